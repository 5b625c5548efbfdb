package silver.total.player.fragment;

import android.app.Activity;
import android.database.Cursor;
import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.function.Function;

import silver.total.player.R;
import silver.total.player.db.MySql;
import silver.total.player.model.Track;
import silver.total.player.utils.MyUtils;

/**
 * A page of the start screen, in R.id.container; a page may hold a sub page in R.id.subContainer.
 */
public class BaseFragment extends Fragment {

protected void changePage(Fragment fragment) {
	getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
}

/**
 * support-v4 r7 has no child fragment manager, so the sub page is added to the activity's
 * manager, in this page's container.
 */
protected void changeSubPage(Fragment fragment) {
	getFragmentManager().beginTransaction().replace(R.id.subContainer, fragment).commit();
}

/**
 * Plays the media store row at position; the rows after it are its next videos.
 */
protected void playVideos(Activity activity, Cursor cursor, int position, boolean isAddToLastView) {
	playRows(activity, cursor, position, isAddToLastView, MySql::initMediaTrack);
}

/**
 * Plays the table_favorite row at position; the rows after it are its next videos.
 */
protected void playVideosDB(Activity activity, Cursor cursor, int position, boolean isAddToLastView) {
	playRows(activity, cursor, position, isAddToLastView, MySql::initTrack);
}

/**
 * The whole cursor becomes the play list; playback starts at position.
 */
private void playRows(Activity activity, Cursor cursor, int position, boolean isAddToLastView,
		Function<Cursor, Track> initTrack) {
	ArrayList<Track> list = new ArrayList<Track>();
	// The cursor must hold at least one row: the do-while reads the first row before any check.
	cursor.moveToFirst();
	do {
		list.add(initTrack.apply(cursor));
	} while (cursor.moveToNext());
	// The walk leaves the cursor past the last row; it is put back on the tapped row for the
	// adapter that shares it.
	cursor.moveToPosition(position);
	MyUtils.playVideo(activity, list, position, isAddToLastView);
}
}
