package silver.total.player.fragment;

import android.app.LoaderManager;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.SimpleCursorAdapter;

import silver.total.player.ActivityBaseTPlayer;
import silver.total.player.R;

/**
 * A page whose list or grid shows the cursor of a loader.
 */
public abstract class DBFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {
protected SimpleCursorAdapter adapter;

/**
 * Layout values 0 to 3 choose a list or grids of 2, 3 or 4 columns, each with the view id grid.
 */
protected int getLayout() {
	// Any value outside 1 to 3 gives the list layout.
	switch (ActivityBaseTPlayer.sLayout) {
		case 1:
			return R.layout.fragment_video_grid_2;
		case 2:
			return R.layout.fragment_video_grid_3;
		case 3:
			return R.layout.fragment_video_grid_4;
		default:
			return R.layout.fragment_video_list;
	}
}

protected abstract Loader<Cursor> getCursorLoader(int id, Bundle args);

@Override
public Loader<Cursor> onCreateLoader(int id, Bundle args) {
	return getCursorLoader(id, args);
}

@Override
public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
	// swapCursor leaves the old cursor open, since the loader owns it and closes it.
	adapter.swapCursor(data);
}

@Override
public void onLoaderReset(Loader<Cursor> loader) {
	// The adapter lets go of the cursor before the loader closes it.
	adapter.swapCursor(null);
}
}
