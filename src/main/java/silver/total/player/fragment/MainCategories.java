/*
 * Shows a spinner of album names for videos and puts the chosen category in a sub page.
 * onCreateView starts a background loader; when its set of names arrives, it is kept in listAlbums
 * and initSpinner builds the spinner with an "all" entry first. Picking an entry opens
 * MediaByCategory for that text and saves the position in preferences, and the next spinner build
 * restores it.
 */
package silver.total.player.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.ArrayList;
import java.util.HashSet;

import silver.total.player.R;
import silver.total.player.adapter.SpinnerAdapter;
import silver.total.player.loader.SqlLoader;
import silver.total.player.utils.MyUtils;

public class MainCategories extends BaseFragment {
private static final String SPINNER_POSITION_CATEGORIES = "SPINNER_POSITION_CATEGORIES";
private static final int LOADER_INIT_ID = "MainCategories".hashCode();
private ArrayAdapter<String> mAdapter;
private Spinner mSpinner;
private HashSet<String> listAlbums = new HashSet<String>();
/**
 * A null result is ignored, so the spinner keeps whatever it showed before.
 */
private LoaderManager.LoaderCallbacks<HashSet<String>> loaderCallback = new LoaderManager.LoaderCallbacks<HashSet<String>>() {
	@Override
	public void onLoaderReset(Loader<HashSet<String>> loader) {
	}
	
	@Override
	public void onLoadFinished(Loader<HashSet<String>> loader, HashSet<String> map) {
		if (map != null) {
			listAlbums = map;
			initSpinner(map);
		}
	}
	
	@Override
	public Loader<HashSet<String>> onCreateLoader(int id, Bundle args) {
		return SqlLoader.initVideosAlbums(getActivity().getApplicationContext());
	}
};


@Override
public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	View rootView = inflater.inflate(R.layout.fragment_videos_and_categories, container, false);
	mSpinner = (Spinner) rootView.findViewById(R.id.spinner);
	// initLoader reuses a loader already held under this id, and forceLoad makes it load again so
	// the names are fresh each time the view is built.
	getActivity().getLoaderManager().initLoader(LOADER_INIT_ID, savedInstanceState, loaderCallback).forceLoad();
	return rootView;
}

/**
 * HashSet has no fixed order, so the album entries after index 0 follow the set's iteration order.
 */
private void initSpinner(HashSet<String> map) {
	ArrayList<String> data = new ArrayList<String>();
	// Index 0 is always the "all" label; the albums start at index 1.
	data.add(getString(R.string.all));
	for (String item : map) {
		data.add(item);
	}
	mAdapter = new SpinnerAdapter(getActivity(), data.toArray(new String[] {}), SpinnerAdapter.PageType.FOLDERS);
	mAdapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
	mSpinner.setAdapter(mAdapter);
	mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			String item = (String) parent.getItemAtPosition(position);
			// The selected text, including the "all" label at index 0, is what MediaByCategory
			// receives.
			changeSubPage(MediaByCategory.newInstance(item));
			MyUtils.putPrefInt(getActivity(), SPINNER_POSITION_CATEGORIES, position);
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	});
	// The saved index is checked against the new entry count: a saved 5 with only 3 entries falls
	// back to 0.
	int selectionPos = MyUtils.getPrefInt(getActivity(), SPINNER_POSITION_CATEGORIES, 0);
	if (selectionPos < mAdapter.getCount()) {
		mSpinner.setSelection(selectionPos);
	}
	else {
		mSpinner.setSelection(0);
	}
}
}
