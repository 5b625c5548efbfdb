/*
 * Lists the device's videos whose MediaStore ids appear in the app's last-view table.
 * getCursorLoader first reads those track ids on the calling thread, joins them into a comma list
 * and builds an IN selection on the MediaStore video _ID column for a CursorLoader. initList binds
 * a VideoAdapter that starts empty and restarts the loader; tapping a row passes the row's cursor
 * and position to playVideos.
 */
package silver.total.player.fragment;

import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;

import silver.total.player.R;
import silver.total.player.adapter.VideoAdapter;
import silver.total.player.db.MyProvider;

public class MainLastView extends DBFragment {
protected static int LOADER_ID = "MainLastView".hashCode();
protected AbsListView grid;

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View rootView = inflater.inflate(getLayout(), container, false);
	grid = (AbsListView) rootView.findViewById(R.id.grid);
	initList();
	return rootView;
}

protected void initList() {
	String[] uiBindFrom = { MediaStore.Video.Media.TITLE };
	int[] uiBindTo = { R.id.title };
	adapter = new VideoAdapter(getActivity(), R.layout.row_video, null, uiBindFrom, uiBindTo);
	grid.setAdapter(adapter);
	// restartLoader, so each new view builds its query again from the current history.
	getActivity().getLoaderManager().restartLoader(getLoaderId(), null, this);
	
	grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Cursor cursor = (Cursor) parent.getItemAtPosition(position);
			playVideos(getActivity(), cursor, position, false);
		}
	});
}

protected int getLoaderId() {
	// The same id each time, so a restart replaces the earlier loader.
	return LOADER_ID;
}

@Override
protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
	// comma-separated ids of the last viewed tracks, newest first
	StringBuilder sb = new StringBuilder();
	// Sorted newest first only here; the CursorLoader below passes no sort order, so the videos
	// come in the MediaStore's own order, not history order.
	Cursor cursor = getActivity().getContentResolver().query(MyProvider.LAST_VIEW_URI, null, null, null, "date_added DESC");
	if (cursor == null || !cursor.moveToFirst()) {
		if (cursor != null) {
			cursor.close();
		}
	}
	else {
		do {
			String trackId = cursor.getString(cursor.getColumnIndex("track_id"));
			sb.append(trackId);
			// No comma after the last row: ids 12, 7 and 3 give "12,7,3".
			if (!cursor.isLast()) {
				sb.append(",");
			}
		} while (cursor.moveToNext());
		cursor.close();
	}
	String ids = sb.toString();
	// With that list the selection reads "_id IN (12,7,3)".
	String where = MediaStore.Video.Media._ID + " IN (" + ids + ")";
	return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where, null,
			null);
}
}
