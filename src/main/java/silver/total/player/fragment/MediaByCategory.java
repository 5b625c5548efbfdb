/*
 * Lists the videos of one folder from the media store as a list or grid chosen by getLayout.
 * newInstance stores the folder name in the arguments, and onCreateView reads it back.
 * onCreateView binds a VideoAdapter that starts with no cursor and restarts the loader; DBFragment
 * then hands the loaded cursor to the adapter. Tapping an entry plays it, with the later loaded
 * rows queued after it.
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

/**
 * The videos of one folder, or of every folder for the "all" entry.
 */
public class MediaByCategory extends DBFragment {
/**
 * The hash of a fixed string, shared by every instance, so each restart replaces the previous
 * folder's load.
 */
protected static int LOADER_ID = "MediaByCategory".hashCode();
protected AbsListView grid;
private String mCategory;

public static MediaByCategory newInstance(String category) {
	MediaByCategory frag = new MediaByCategory();
	Bundle b = new Bundle();
	b.putString("EXTRA_CATEGORY", category);
	frag.setArguments(b);
	return frag;
}

@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	mCategory = getArguments().getString("EXTRA_CATEGORY");
	View rootView = inflater.inflate(getLayout(), container, false);
	grid = (AbsListView) rootView.findViewById(R.id.grid);
	String[] uiBindFrom = { MediaStore.Video.Media.TITLE };
	int[] uiBindTo = { R.id.title };
	adapter = new VideoAdapter(getActivity(), R.layout.row_video, null, uiBindFrom, uiBindTo);
	grid.setAdapter(adapter);
	// Restarting rather than initializing makes a newly opened folder query again instead of
	// reusing the last folder's cursor.
	getActivity().getLoaderManager().restartLoader(LOADER_ID, null, this);
	grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Cursor cursor = (Cursor) parent.getItemAtPosition(position);
			// BaseFragment copies every cursor row into a list and starts at this position, so the
			// rows after it play next; true records it in last view.
			playVideos(getActivity(), cursor, position, true);
		}
	});
	return rootView;
}

@Override
protected Loader<Cursor> getCursorLoader(int id, Bundle args) {
	// The localized "all" string selects the unfiltered query over every video.
	if (getString(R.string.all).equals(mCategory)) {
		return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
	}
	// Matching on the bucket display name alone lists together folders that share a name in
	// different paths.
	String where = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
	return new CursorLoader(getActivity(), MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, where,
			new String[] { mCategory }, null);
}
}
