/*
 * Shows the actions for one video passed as EXTRA_TRACK and closes after most of them. onCreate
 * reads the track, the playlist name and the source flags, and hides each remove entry unless its
 * flag is set. onClick runs the chosen action through MySql or MyUtils. Changes to playlists send
 * ACTION_UPDATE_MAIN_FAVORITE so the favorites page can reload. Adding to a playlist first asks
 * for a name in a dialog.
 */
package silver.total.player;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import silver.total.player.db.MySql;
import silver.total.player.model.Track;
import silver.total.player.utils.MyUtils;

/**
 * The menu of one video: play, open its folder, add it to a playlist, and remove it from its
 * playlist (EXTRA_IS_FAVORITE) or from last view (EXTRA_FROM_LAST_VIEW).
 */
public class MenuActivitymain extends ActivityBaseTPlayer implements
		View.OnClickListener {

	private Track mTrack;
	/**
	 * May be null or empty when no name was passed; MySql.removeFromPlaylist then removes the
	 * track from every playlist.
	 */
	private String mPlaylistName;
	private boolean isFromLastView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		Intent intent = getIntent();
		mTrack = intent.getParcelableExtra("EXTRA_TRACK");
		mPlaylistName = intent.getStringExtra("EXTRA_PLAYLIST_NAME");
		isFromLastView = intent.getBooleanExtra("EXTRA_FROM_LAST_VIEW", false);

		((TextView) findViewById(R.id.menuTitle)).setText(mTrack.getName());
		findViewById(R.id.menuPlay).setOnClickListener(this);
		findViewById(R.id.menuOpenFolder).setOnClickListener(this);
		findViewById(R.id.menuAddToPlaylist).setOnClickListener(this);
		View removeFromPlaylist = findViewById(R.id.menuRemoveFromPlaylist);
		removeFromPlaylist.setOnClickListener(this);
		// The remove-from-playlist entry appears only when the caller set EXTRA_IS_FAVORITE.
		removeFromPlaylist.setVisibility(intent.getBooleanExtra("EXTRA_IS_FAVORITE", false) ? View.VISIBLE : View.GONE);
		View removeFromLastView = findViewById(R.id.menuRemoveFromLastView);
		removeFromLastView.setOnClickListener(this);
		removeFromLastView.setVisibility(isFromLastView ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menuPlay:
			// A replay from last view is not recorded again, as on the last viewed page.
			MyUtils.playVideo(this, mTrack, !isFromLastView);
			finish();
			break;
		case R.id.menuOpenFolder:
			Track folder = new Track();
			// The track's channel title serves as both id and title of the Track handed to the
			// category screen as its folder.
			folder.setId(mTrack.getChannelTitle());
			folder.setTitle(mTrack.getChannelTitle());
			startActivity(new Intent(this, ActivityCategoryTPlayer.class).putExtra("EXTRA_TRACK", folder));
			finish();
			break;
		case R.id.menuAddToPlaylist:
			// Unlike the other entries, this one does not finish the menu; only a valid name in
			// the dialog does.
			addToPlaylist();
			break;
		case R.id.menuRemoveFromPlaylist:
			MySql.removeFromPlaylist(this, mTrack, mPlaylistName);
			// Tells the favorites page to reload after the row is gone.
			sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
			finish();
			break;
		case R.id.menuRemoveFromLastView:
			MySql.removeFromLastView(this, mTrack);
			finish();
			break;
		default:
			break;
		}
	}

	private void addToPlaylist() {
		View view = getLayoutInflater().inflate(R.layout.dialog_edit_video, null);
		final EditText inputTitle = (EditText) view.findViewById(R.id.titleEdit);
		new AlertDialog.Builder(this)
				.setTitle(R.string.dialog_add_to_playlist)
				.setView(view)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						// The name is trimmed, so an all-space entry counts as empty; the dialog
						// still closes and the menu stays open.
						String name = inputTitle.getText().toString().trim();
						if (TextUtils.isEmpty(name)) {
							Toast.makeText(MenuActivitymain.this, R.string.msg_cannot_edit_empty_filed, Toast.LENGTH_LONG).show();
						} else {
							// An existing name adds to that playlist and a new name creates it; a
							// track already in it is not added twice.
							MySql.addToPlaylist(MenuActivitymain.this, mTrack, name);
							sendBroadcast(new Intent("ACTION_UPDATE_MAIN_FAVORITE"));
							finish();
						}
					}
				})
				.setNegativeButton(R.string.cancel, null)
				.show();
	}
}
