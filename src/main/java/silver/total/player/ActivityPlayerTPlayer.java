/*
 * Plays a list of videos from the starting intent in one VideoView, one at a time, beginning at a
 * given index. onCreate reads the list, the start index and the last-view flag, routes the view's
 * prepared and completion callbacks to this activity, then calls play. onPrepared applies the
 * app's video volume to each newly prepared player. onCompletion either moves to the next index
 * and calls play again, or closes the screen. mPosition is the state that play and onCompletion
 * share.
 */
package silver.total.player;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import java.util.ArrayList;

import silver.total.player.app.MyApp;
import silver.total.player.db.MySql;
import silver.total.player.model.Track;

/**
 * The built-in player: plays EXTRA_TRACKS from EXTRA_POSITION on; when a video ends, the next one
 * follows if the next video setting is on, else the player closes.
 */
public class ActivityPlayerTPlayer extends ActivityBaseTPlayer implements
		MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener {

	private VideoView mVideoView;
	private ArrayList<Track> mTracks;
	/**
	 * Index into mTracks of the video now playing; onCompletion checks the bound before
	 * incrementing, so it stays below mTracks.size().
	 */
	private int mPosition;
	/**
	 * Only the videos reached by auto-advance are recorded here; this activity does not record the
	 * first one.
	 */
	private boolean isAddToLastView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		mTracks = getIntent().getParcelableArrayListExtra("EXTRA_TRACKS");
		mPosition = getIntent().getIntExtra("EXTRA_POSITION", 0);
		isAddToLastView = getIntent().getBooleanExtra("EXTRA_IS_ADD_TO_LAST_VIEW", false);

		mVideoView = (VideoView) findViewById(R.id.videoView);
		mVideoView.setMediaController(new MediaController(this));
		// Both listeners are set before play(), so the first video's prepare and completion events
		// already reach this activity.
		mVideoView.setOnPreparedListener(this);
		mVideoView.setOnCompletionListener(this);
		play();
	}

	private void play() {
		mVideoView.setVideoPath(mTracks.get(mPosition).getPath());
		// start may be called before preparation ends; VideoView begins playback once the source
		// is prepared.
		mVideoView.start();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// The stored volume is divided by 100 to give the 0 to 1 gain; for example, 75 gives 0.75f
		// on both channels.
		float volume = MyApp.getInstance().getPlayerVolumeVideo() / 100f;
		mp.setVolume(volume, volume);
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// For example, with 3 tracks and mPosition 2, the check 3 < 3 fails and the player closes
		// even when the setting is on.
		if (isSwitchNextVideo && mPosition + 1 < mTracks.size()) {
			mPosition++;
			if (isAddToLastView) {
				MySql.addToLastView(this, mTracks.get(mPosition));
			}
			play();
		} else {
			finish();
		}
	}
}
