/*
 * Shows the tracks saved under one playlist name. createInstance stores the playlist id and name
 * as arguments, onCreate reads them back into fields, and onCreateView inflates the inherited
 * layout and calls initList. initList binds a FavoriteAdapter and restarts a loader whose query,
 * built in getCursorLoader, selects favorite rows by that playlist name. Tapping a row turns the
 * row's cursor into a Track and plays it only when it is a video. initTracks separately turns any
 * cursor with the same columns into a list of Track objects and closes that cursor.
 */
package silver.total.player.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import java.util.ArrayList;

import silver.total.player.R;
import silver.total.player.adapter.FavoriteAdapter;
import silver.total.player.db.MyProvider;
import silver.total.player.db.MySql;
import silver.total.player.model.Track;
import silver.total.player.utils.MyUtils;

public class Favorite extends DBFragment {
/**
 * Static and not final, so every Favorite instance uses the same loader id in the activity's
 * loader manager.
 */
protected static int LOADER_ID = "Favorite".hashCode();
protected AbsListView grid;
private String mPlaylistId, mPlaylistName;

/**
 * Use this factory so onCreate finds both argument keys; a Favorite made any other way keeps a
 * null playlist name.
 */
public static Favorite createInstance(final String playlistId, final String playlistName) {
	Favorite frag = new Favorite();
	Bundle b = new Bundle();
	b.putString("EXTRA_PLAYLIST_ID", playlistId);
	b.putString("EXTRA_PLAYLIST_NAME", playlistName);
	frag.setArguments(b);
	return frag;
}

@Override
public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	Bundle arg = getArguments();
	if (arg != null) {
		mPlaylistId = arg.getString("EXTRA_PLAYLIST_ID");
		mPlaylistName = arg.getString("EXTRA_PLAYLIST_NAME");
	}
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View rootView = inflater.inflate(getLayout(), container, false);
	grid = (AbsListView) rootView.findViewById(R.id.grid);
	initList();
	return rootView;
}

/**
 * Reads each column by name from every row, fills one Track per row, and returns the list in
 * cursor order; a null or empty cursor gives an empty list. The cursor is always closed here, so
 * callers must not use it afterwards.
 */
protected ArrayList<Track> initTracks(Cursor cursor) {
	ArrayList<Track> list = new ArrayList<Track>();
	// Null or no rows: nothing to read, the list stays empty.
	if (cursor == null || !cursor.moveToFirst()) {
	}
	else {
		do {
			Track track = new Track();
			String trackId = cursor.getString(cursor.getColumnIndex("track_id"));
			String trackName = cursor.getString(cursor.getColumnIndex("track_name"));
			String stream = cursor.getString(cursor.getColumnIndex("stream"));
			String artwork = cursor.getString(cursor.getColumnIndex("artwork"));
			String duration = cursor.getString(cursor.getColumnIndex("track_duration"));
			String publishedAt = cursor.getString(cursor.getColumnIndex("publishedAt"));
			String type = cursor.getString(cursor.getColumnIndex("type"));
			track.setId(trackId);
			track.setTitle(trackName);
			track.setPath(stream);
			track.setType(type);
			track.setThumbnailURL(artwork);
			track.setDuration(duration);
			track.setPublishedAt(publishedAt);
			list.add(track);
		} while (cursor.moveToNext());
	}
	// Closed on both branches once reading is done.
	if (cursor != null) {
		cursor.close();
	}
	return list;
}

protected void initList() {
	String[] uiBindFrom = {"track_name"};
	int[] uiBindTo = {R.id.title};
	// Starts with no cursor; rows arrive through the loader restarted below.
	adapter = new FavoriteAdapter(getActivity(), R.layout.row_video, null, uiBindFrom, uiBindTo, mPlaylistName);
	grid.setAdapter(adapter);
	// restartLoader instead of initLoader: the id is shared by every Favorite in this activity, so
	// a new instance for another playlist drops the old loader and runs its own query.
	getActivity().getLoaderManager().restartLoader(getLoaderId(), null, this);
	grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The adapter item at a position is the cursor moved to that row; tracks that are not
			// videos are ignored.
			Cursor c = (Cursor) parent.getItemAtPosition(position);
			Track track = MySql.initTrack(c);
			if (track.isVideo()) {
				MyUtils.playVideo(getActivity(), track, true);
			}
		}
	});
}

protected int getLoaderId() {
	// The same id each time, so a restart replaces the earlier loader; the value comes from the
	// hash of "Favorite".
	return LOADER_ID;
}

@Override
protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
	// The name is bound as a selection argument rather than pasted in, so quotes in a playlist
	// name do not change the query; no sort order is given.
	String where = "playlist_name = ?";
	String[] selArg = {mPlaylistName};
	return new CursorLoader(getActivity(), MyProvider.FAVORITE_URI, null, where, selArg, null);
}
}
