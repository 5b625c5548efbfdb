/*
 * Hosts the start screen: three buttons swap the page fragment and one opens settings. A search
 * field autocompletes video titles from the media store and plays the chosen one. Back opens the
 * exit ad screen instead of leaving. A broadcast receiver, registered in onCreate and unregistered
 * in onDestroy, lets other screens close this activity by sending ACTION_CLOSE. The nested AdData
 * class keeps static ad lists that stay shared between the ad screens.
 */
package silver.total.player;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.FilterQueryProvider;

import java.util.ArrayList;

import silver.total.player.adapter.SearchCursorAdapter;
import silver.total.player.app.SettingsActivity;
import silver.total.player.db.MySql;
import silver.total.player.fragment.MainCategories;
import silver.total.player.fragment.MainFavorite;
import silver.total.player.fragment.MainLastView;
import silver.total.player.model.Track;
import silver.total.player.utils.MyUtils;

/**
 * The start screen: folders, favorites and last viewed pages, the search field and the settings.
 */
public class ActivityStartTPlayerTPlayer extends ActivityBaseTPlayer implements
		View.OnClickListener {

	/**
	 * Any sender of "ACTION_CLOSE" finishes this screen; since onBackPressed never finishes it,
	 * this receiver is how it gets closed.
	 */
	private BroadcastReceiver mCloseReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			finish();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		registerReceiver(mCloseReceiver, new IntentFilter("ACTION_CLOSE"));
		findViewById(R.id.btnCategories).setOnClickListener(this);
		findViewById(R.id.btnFavorite).setOnClickListener(this);
		findViewById(R.id.btnLastView).setOnClickListener(this);
		findViewById(R.id.btnSettings).setOnClickListener(this);
		initSearch();
		// Skipped when the activity is recreated from saved state, so the folders page and the
		// interstitial come only on a fresh start.
		if (savedInstanceState == null) {
			changePage(new MainCategories());
			startActivity(new Intent(this, ActivityAdViewInterstitial.class));
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mCloseReceiver);
		super.onDestroy();
	}

	private void initSearch() {
		final AutoCompleteTextView search = (AutoCompleteTextView) findViewById(R.id.search);
		String[] uiBindFrom = { MediaStore.Video.Media.TITLE };
		int[] uiBindTo = { R.id.title };
		final SearchCursorAdapter adapter = new SearchCursorAdapter(this, null, uiBindFrom, uiBindTo);
		// Column 1 of the projection below is TITLE, so picking a suggestion puts that video's
		// title into the field.
		adapter.setStringConversionColumn(1);
		adapter.setFilterQueryProvider(new FilterQueryProvider() {
			@Override
			public Cursor runQuery(CharSequence constraint) {
				String[] projection = { MediaStore.Video.Media._ID, MediaStore.Video.Media.TITLE,
						MediaStore.Video.Media.DATA };
				// The typed text is wrapped as %text% and passed as a selection argument, so "cat"
				// matches any title containing it anywhere; results are sorted by title.
				return getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
						MediaStore.Video.Media.TITLE + " LIKE ?", new String[] { "%" + constraint + "%" },
						MediaStore.Video.Media.TITLE);
			}
		});
		search.setAdapter(adapter);
		search.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row holds _ID, TITLE and DATA, which are exactly the columns initMediaTrack
				// reads.
				Track track = MySql.initMediaTrack((Cursor) parent.getItemAtPosition(position));
				// true, as for a tap on a folder entry, has the searched video recorded in last
				// view.
				MyUtils.playVideo(ActivityStartTPlayerTPlayer.this, track, true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCategories:
			changePage(new MainCategories());
			break;
		case R.id.btnFavorite:
			changePage(new MainFavorite());
			break;
		case R.id.btnLastView:
			changePage(new MainLastView());
			break;
		case R.id.btnSettings:
			startActivity(new Intent(this, SettingsActivity.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back never finishes this activity itself; it only opens the exit ad screen on top of it.
		startActivity(new Intent(this, ActivityAdViewExitTPlayer.class));
	}

	/**
	 * One app of the maker's ads, and the ads that the exit and interstitial screens last fetched.
	 */
	public static class AdData {
		/**
		 * Static, so these lists outlive any screen and are shared by every reader; the setters
		 * replace the list object, not its contents.
		 */
		private static ArrayList<AdData> sArrAdDataExit = new ArrayList<AdData>();
		private static ArrayList<AdData> sArrAdDataInterstitial = new ArrayList<AdData>();
		private String app_name;
		private String package_name;
		private String app_icon;

		public static ArrayList<AdData> getArrAdDataExit() {
			return sArrAdDataExit;
		}

		public static void setArrAdDataExit(ArrayList<AdData> arrAdDataExit) {
			sArrAdDataExit = arrAdDataExit;
		}

		public static ArrayList<AdData> getArrAdDataInterstitial() {
			return sArrAdDataInterstitial;
		}

		public static void setArrAdDataInterstitial(ArrayList<AdData> arrAdDataInterstitial) {
			sArrAdDataInterstitial = arrAdDataInterstitial;
		}

		public String getApp_name() {
			return app_name;
		}

		public void setApp_name(String app_name) {
			this.app_name = app_name;
		}

		public String getPackage_name() {
			return package_name;
		}

		public void setPackage_name(String package_name) {
			this.package_name = package_name;
		}

		public String getApp_icon() {
			return app_icon;
		}

		public void setApp_icon(String app_icon) {
			this.app_icon = app_icon;
		}
	}
}
