/*
 * Lists favorite videos, either all of them or one playlist picked in a spinner, and offers
 * reordering, renaming and deleting of the picked playlist. initSpinnerPlaylist fills the spinner
 * from the playlist table with "all videos" first; each selection runs a new favorites query,
 * replaces the grid's adapter and records mCurrentPlaylistName, which the three dialogs then act
 * on. Renaming and deleting run on new threads and then send ACTION_UPDATE_MAIN_FAVORITE. The
 * receiver, registered in onCreate and unregistered in onDestroy, rebuilds the spinner once the
 * fragment is visible.
 */
package silver.total.player.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.LinkedList;

import silver.total.player.ActivityBaseTPlayer;
import silver.total.player.R;
import silver.total.player.adapter.DragListAdapter;
import silver.total.player.adapter.FavoriteAdapter;
import silver.total.player.adapter.SpinnerAdapter;
import silver.total.player.db.MyProvider;
import silver.total.player.db.MySql;
import silver.total.player.dragsortlist.DragSortListView;
import silver.total.player.utils.MyUtils;

public class MainFavorite extends BaseFragment {
private static final String SPINNER_POSITION_FAVORITE = "SPINNER_POSITION_FAVORITE";
protected static int LOADER_ID = "FavoriteAll".hashCode();
private Spinner mTypeSpinner;
private ArrayAdapter<String> mAdapterType;
private ImageView mFavoriteDrag, mFavoriteRename, mFavoriteDelete;
private String mCurrentPlaylistName;
private ImageButton mDragButton;
private AbsListView grid;
private FavoriteAdapter adapter;
/**
 * Matches the broadcast sent by editPlaylist and removePlaylist after they change the database.
 */
private IntentFilter mBroadcastFilterUpdate = new IntentFilter("ACTION_UPDATE_MAIN_FAVORITE");
private BroadcastReceiver mOnResponseRequestUpdate = new BroadcastReceiver() {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Waits one second, then rebuilds the spinner only if the fragment is visible; otherwise
		// the same runnable reposts itself every second until it is.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isVisible()) {
					initSpinnerPlaylist();
				}
				else {
					mHandler.postDelayed(this, 1000);
				}
			}
		}, 1000);
	}
};
/**
 * Bound to the looper of the thread that constructs the fragment; the receiver's runnables run
 * there.
 */
private Handler mHandler = new Handler();

@Override
public void onDestroy() {
	// Pairs with the registration in onCreate.
	getActivity().unregisterReceiver(mOnResponseRequestUpdate);
	// A null token removes every pending runnable, which stops the self-reposting retry.
	mHandler.removeCallbacksAndMessages(null);
	super.onDestroy();
}

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Registered for the fragment's whole life, not only while its view is shown, so updates made
	// while hidden still trigger a rebuild.
	getActivity().registerReceiver(mOnResponseRequestUpdate, mBroadcastFilterUpdate);
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View rootView = inflater.inflate(getLayoutFavorite(), container, false);
	grid = (AbsListView) rootView.findViewById(R.id.grid);
	initList(rootView);
	return rootView;
}

/**
 * sLayout 0 gives the list layout and 1, 2, 3 the grid layouts ending in 2, 3 and 4; any other
 * value keeps the list layout.
 */
private int getLayoutFavorite() {
	int result = R.layout.fragment_favorite_list;
	switch (ActivityBaseTPlayer.sLayout) {
		case 0: {
			result = R.layout.fragment_favorite_list;
			break;
		}
		case 1: {
			result = R.layout.fragment_favorite_grid_2;
			break;
		}
		case 2: {
			result = R.layout.fragment_favorite_grid_3;
			break;
		}
		case 3: {
			result = R.layout.fragment_favorite_grid_4;
			break;
		}
		default:
			break;
	}
	return result;
}

/**
 * One listener serves all three buttons by switching on the view id. initSpinnerPlaylist is called
 * last because its selection listener uses the grid and the rename and delete buttons, which must
 * be found first.
 */
protected void initList(View rootView) {
	mTypeSpinner = (Spinner) rootView.findViewById(R.id.spinnerPlaylist);
	View.OnClickListener click = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.favoriteDrag:
					showDragDialog();
					break;
				case R.id.favoriteDelete:
					removePlaylist();
					break;
				case R.id.favoriteRename:
					editPlaylist();
					break;
				default:
					break;
			}
		}
	};
	mFavoriteDrag = (ImageView) rootView.findViewById(R.id.favoriteDrag);
	mFavoriteRename = (ImageView) rootView.findViewById(R.id.favoriteRename);
	mFavoriteDelete = (ImageView) rootView.findViewById(R.id.favoriteDelete);
	
	mFavoriteDrag.setOnClickListener(click);
	mFavoriteRename.setOnClickListener(click);
	mFavoriteDelete.setOnClickListener(click);
	
	grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The item is the adapter's cursor moved to the tapped row; it is passed on together
			// with that position.
			Cursor cursor = (Cursor) parent.getItemAtPosition(position);
			playVideosDB(getActivity(), cursor, position, true);
		}
	});
	
	initSpinnerPlaylist();
}

/**
 * Queries the playlist names on the calling thread, builds a fresh adapter and listener each call,
 * then restores the saved position; the broadcast receiver calls it again after every change.
 */
private void initSpinnerPlaylist() {
	ArrayList<String> data = new ArrayList<String>();
	String[] uiBindFromPlaylist = { "playlist_name" };
	data.add(getString(R.string.all_videos));
	// Only the name column is requested.
	Cursor cursor = getActivity().getContentResolver().query(MyProvider.PLAYLIST_URI, uiBindFromPlaylist, null, null, null);
	// No cursor or no playlists: the spinner holds just the "all videos" entry.
	if (cursor == null || !cursor.moveToFirst()) {
		if (cursor != null) {
			cursor.close();
		}
	}
	else {
		do {
			String name = cursor.getString(cursor.getColumnIndex("playlist_name"));
			data.add(name);
		} while (cursor.moveToNext());
		cursor.close();
	}
	
	mAdapterType = new SpinnerAdapter(getActivity(), data.toArray(new String[] {}), SpinnerAdapter.PageType.FAVORITE);
	mAdapterType.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
	mTypeSpinner.setAdapter(mAdapterType);
	mTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			String[] uiBindFrom = { "track_name", "publishedAt" };
			int[] uiBindTo = { R.id.title, R.id.titlePublishedAt };
			String sort = null;
			String where = null;
			String[] selArg = null;
			String playlistName = "";
			String item = (String) parent.getItemAtPosition(position);
			// Any other position filters by that playlist and sorts by position_playlist; for
			// example picking "Road" at position 2 gives the selection "playlist_name = ?" with
			// {"Road"}.
			if (position != 0) {
				sort = "position_playlist";
				where = "playlist_name = ?";
				selArg = new String[] { item };
				playlistName = item;
				mCurrentPlaylistName = item;
				mFavoriteRename.setVisibility(View.VISIBLE);
				mFavoriteDelete.setVisibility(View.VISIBLE);
			}
			else if (position == 0) {
				// Position 0 has no filter, sorts by position_video and passes an empty playlist
				// name to the adapter.
				sort = "position_video";
				// The drag dialog uses this constant to save the order of the full list; rename
				// and delete are hidden so they never act on it.
				mCurrentPlaylistName = MySql.ALL_VIDEOS;
				mFavoriteRename.setVisibility(View.GONE);
				mFavoriteDelete.setVisibility(View.GONE);
			}
			// A new cursor and adapter are built per selection; the earlier cursor is closed.
			if (adapter != null) {
				adapter.changeCursor(null);
			}
			// Runs on the main thread at every selection.
			Cursor cursor = getActivity().getContentResolver().query(MyProvider.FAVORITE_URI, null, where, selArg, sort);
			adapter = new FavoriteAdapter(getActivity(), R.layout.row_video, cursor, uiBindFrom, uiBindTo, playlistName);
			grid.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// Read back by the next rebuild of the spinner.
			MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_FAVORITE, position);
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	});
	// Keeps the saved index inside the new count: with 3 entries left, a saved 4 selects "all
	// videos".
	int selectionPos = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_FAVORITE, 0);
	if (selectionPos < mAdapterType.getCount()) {
		mTypeSpinner.setSelection(selectionPos);
	}
	else {
		mTypeSpinner.setSelection(0);
	}
}

/**
 * Opens a dialog prefilled with the current playlist name and the caret at its end. An unchanged
 * or empty name only shows a toast; otherwise the rename runs on a new thread.
 */
private void editPlaylist() {
	final Activity ctx = getActivity();
	View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_edit_video, null);
	final EditText inputTitle = (EditText) view.findViewById(R.id.titleEdit);
	inputTitle.setText(mCurrentPlaylistName);
	inputTitle.setSelection(mCurrentPlaylistName.length());
	AlertDialog.Builder alert = new AlertDialog.Builder(ctx);
	alert.setTitle(R.string.dialog_edit_playlist);
	alert.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			// Trimmed, so a name of only spaces counts as empty and surrounding spaces do not
			// count as a change.
			final String title = inputTitle.getText().toString().trim(); // get new name
			if (title.equals(mCurrentPlaylistName)) {
				// nothing update
				Toast.makeText(ctx, R.string.msg_nothing_update, Toast.LENGTH_LONG).show();
			}
			else {
				if (TextUtils.isEmpty(title)) {
					Toast.makeText(ctx, R.string.msg_cannot_edit_empty_filed, Toast.LENGTH_LONG).show();
				}
				else {
					new Thread(new Runnable() {
						public void run() {
							// rename in db
							MySql.renamePlaylist(ctx, mCurrentPlaylistName, title);
							// Sent after the rename returns on the same thread, so the rebuilt
							// spinner reads the new name.
							ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
						}
					}).start();
				}
			}
		}
	});
	
	alert.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			dialog.cancel();
		}
	});
	AlertDialog ad = alert.create();
	ad.setView(view);
	ad.show();
	// getButton returns null until the dialog is shown, so the colours are set after show.
	ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
	ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
}

/**
 * Does nothing when no playlist name is set; otherwise asks for confirmation, with a checkbox
 * choosing which removal is run.
 */
private void removePlaylist() {
	if (TextUtils.isEmpty(mCurrentPlaylistName)) {
	}
	else {
		final Activity ctx = getActivity();
		View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_remove_playlist, null);
		final CheckBox checkbox = (CheckBox) view.findViewById(R.id.checkboxIsRemoveItems);
		AlertDialog.Builder adb = new AlertDialog.Builder(ctx);
		String deleteBody = getString(R.string.dialog_delete_playlist_body);
		adb.setTitle(deleteBody + " " + mCurrentPlaylistName + " ?");
		adb.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				Log.e("checkbox.isChecked()", "" + checkbox.isChecked());
				// Checked runs MySql.removePlaylist, unchecked
				// MySql.removePlaylistWithoutElements; both run on a new thread.
				if (checkbox.isChecked()) {
					new Thread(new Runnable() {
						public void run() {
							boolean result = MySql.removePlaylist(ctx.getApplicationContext(), mCurrentPlaylistName);
							if (result) {
								// Set back to 0 only when removal succeeds, so the rebuilt spinner
								// selects "all videos" instead of an index that now points at
								// another playlist.
								MyUtils.putPrefInt(ctx, SPINNER_POSITION_FAVORITE, 0);
								ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
							}
						}
					}).start();
				}
				else {
					new Thread(new Runnable() {
						public void run() {
							boolean result = MySql.removePlaylistWithoutElements(ctx.getApplicationContext(), mCurrentPlaylistName);
							if (result) {
								MyUtils.putPrefInt(ctx, SPINNER_POSITION_FAVORITE, 0);
								ctx.sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
							}
						}
					}).start();
				}
			}
		});
		adb.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog ad = adb.create();
		ad.setView(view);
		ad.show();
		ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
		ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
	}
}

/**
 * Needs the grid adapter's current cursor; without an adapter or cursor nothing happens. The drag
 * list uses that same cursor, and on OK the new order is written for mCurrentPlaylistName on the
 * main thread.
 */
private void showDragDialog() {
	final Activity ctx = getActivity();
	Cursor c;
	if (adapter == null || (c = adapter.getCursor()) == null) {
	}
	else {
		View view = LayoutInflater.from(ctx).inflate(R.layout.fragment_list_drag, null);
		String[] cols = { "track_name" };
		int[] ids = { R.id.title };
		final DragListAdapter adapterDrag = new DragListAdapter(ctx, R.layout.row_video_drag, c, cols, ids, 0);
		DragSortListView dslv = (DragSortListView) view.findViewById(R.id.grid);
		dslv.setAdapter(adapterDrag);
		AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				LinkedList<String> dragModel = adapterDrag.getDragModel();
				MySql.setNewPosition(ctx, dragModel, mCurrentPlaylistName);
				// A fresh MainFavorite replaces this page, and its spinner restores the saved
				// position, so the same playlist shows in its new order.
				changePage(new MainFavorite());
				dialog.dismiss();
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog ad = builder.create();
		ad.setView(view);
		ad.show();
		ad.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.parseColor("#ffffff"));
		ad.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.parseColor("#ffffff"));
	}
}
}
