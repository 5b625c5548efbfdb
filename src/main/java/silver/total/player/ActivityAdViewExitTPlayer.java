/*
 * Shows an exit prompt with a three-column grid of promoted apps, Yes and No buttons and a
 * privacy-policy link. onCreate prepares an interstitial when Silver_Const.isActive_adMob is set.
 * setContentView then wires the views and either shows the exit ads already held in AdData or
 * starts AdDataExitFetch, whose background POST fills the list before onPostExecute calls showAd
 * on the UI thread. Tapping a tile reports the click through UpdateCounter and opens that
 * package's store page. Yes broadcasts ACTION_CLOSE and finishes, while No shows the interstitial
 * if one has loaded and finishes when it closes.
 */
package silver.total.player;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import silver.total.player.ActivityStartTPlayerTPlayer.AdData;

public class ActivityAdViewExitTPlayer extends Activity implements
		View.OnClickListener {

	private Context mContext;
	private InterstitialAd mInterstitialAd;
	/**
	 * Base address for both service calls; each request appends a script name to it.
	 */
	public static final String HOST_URL = "https://adservice-host.example/prank_adservice/";
	TextView txt_privacyPolicy, txt_nav;
	RecyclerView ad_exit_recycle_view;
	ArrayList<AdData> arrAdData = new ArrayList<AdData>();
	Button btnYes, btnNo;
	/**
	 * Success flag from the last ad-list reply; only the value 1 lets getAdDataExit read the data
	 * array.
	 */
	int success = 0;
	ListView listView;

	/**
	 * Builds a fresh request and starts loading. It is called once at setup and again after each
	 * close, so a later No tap can find a loaded ad.
	 */
	private void requestNewInterstitial() {
		AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(
						"SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
				.build();
		mInterstitialAd.loadAd(adRequest);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adview_layout_exit);

		// Created unconditionally so mInterstitialAd is never null in onClick. When ads are off it
		// gets no ad unit and no request, so isLoaded stays false and No simply finishes.
		mInterstitialAd = new InterstitialAd(this);
		if (Silver_Const.isActive_adMob) {
			try {
				this.mInterstitialAd = new InterstitialAd(this);
				this.mInterstitialAd
						.setAdUnitId(getString(R.string.admob_interstitial));
				// Closing the interstitial loads the next one and then ends this screen,
				// completing the No path.
				this.mInterstitialAd.setAdListener(new AdListener() {
					@Override
					public void onAdClosed() {
						requestNewInterstitial();
						finish();
					}
				});
				requestNewInterstitial();
			} catch (Exception e) {
			}
		}
		mContext = this;
		// Must run after mContext is set, because the listeners, the adapter and the background
		// fetch all use it.
		setContentView();

	}

	private void setContentView() {
		txt_nav = (TextView) findViewById(R.id.txt_nav);
		txt_privacyPolicy = (TextView) findViewById(R.id.txt_exit_privacy);
		Spanned text = Html.fromHtml(Silver_Const.PRIVACY_POLICY);
		txt_privacyPolicy.setTextColor(Color.WHITE);
		txt_privacyPolicy.setText(text);
		txt_privacyPolicy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent newActivity = new Intent(mContext,
						ActivityPrivacyPolicy.class);
				newActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(newActivity);
			}
		});

		btnYes = (Button) findViewById(R.id.btnyes);
		btnNo = (Button) findViewById(R.id.btnno);

		btnYes.setOnClickListener(this);
		btnNo.setOnClickListener(this);

		// A non-empty list in AdData skips the network; otherwise the fetch runs and showAd is
		// called once it finishes.
		arrAdData = AdData.getArrAdDataExit();
		if (arrAdData.size() > 0)
			showAd();
		else
			new AdDataExitFetch().execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnyes:
			// Sends a broadcast with action ACTION_CLOSE for any registered receiver, then
			// finishes this screen either way.
			Intent myIntent = new Intent("ACTION_CLOSE");
			sendBroadcast(myIntent);
			finish();
			break;
		case R.id.btnno:
			// With no ad ready the screen closes at once; with one ready, finish waits for
			// onAdClosed.
			if (mInterstitialAd.isLoaded()) {
				mInterstitialAd.show();
			} else {
				finish();
			}
			break;
		}
	}

	/**
	 * Empty override, so the back key does nothing and only Yes or No close the prompt.
	 */
	@Override
	public void onBackPressed() {
	}

	private void callWhenAdNotVisible() {
	}

	/**
	 * Re-reads the exit list from AdData, where getAdDataExit stores it after a fetch. An empty
	 * list, for example after a failed request, falls through to callWhenAdNotVisible, which does
	 * nothing.
	 */
	private void showAd() {
		arrAdData = AdData.getArrAdDataExit();
		boolean isAdVisible = arrAdData.size() > 0;
		if (isAdVisible) {
			ad_exit_recycle_view = (RecyclerView) findViewById(R.id.ad_exit_recycle_view);

			ad_exit_recycle_view.setHasFixedSize(true);
			// setLayoutFrozen(true) suppresses later layout passes and scrolling, so the grid
			// keeps the items from its first layout.
			ad_exit_recycle_view.setLayoutFrozen(true);
			// Three columns filled row by row, so nine ads make three rows.
			GridLayoutManager llm = new GridLayoutManager(this, 3);
			llm.setOrientation(GridLayoutManager.VERTICAL);
			ad_exit_recycle_view.setLayoutManager(llm);

			AdViewAdapter adViewAdapter = new AdViewAdapter(mContext,
					arrAdData);
			ad_exit_recycle_view.setAdapter(adViewAdapter);
			ItemClickSupport.addTo(ad_exit_recycle_view).setOnItemClickListener(
					new ItemClickSupport.OnItemClickListener() {
						@Override
						public void onItemClicked(RecyclerView recyclerView,
								int position, View v) {
							// The clicked position indexes arrAdData, the same list handed to the
							// adapter, so each tile maps to its own package.
							gotoAppStore(arrAdData.get(position).getApp_name(),
									arrAdData.get(position).getPackage_name());
						}
					});

		} else {
			callWhenAdNotVisible();
		}
	}

	/**
	 * Binds each AdData to a tile inflated from adview_listitem_exit: Picasso loads the icon from
	 * its URL, and the name is shown in 12 sp text. The item count is the list size, so the
	 * no-argument constructor gives an empty grid.
	 */
	public class AdViewAdapter extends
			RecyclerView.Adapter<AdViewHolderView> {

		int layoutResourceId;
		ArrayList<AdData> data = new ArrayList<AdData>();
		Context context;

		public AdViewAdapter() {

		}

		public AdViewAdapter(Context context, ArrayList<AdData> data) {
			this.data = data;
			this.context = context;
		}

		@Override
		public AdViewHolderView onCreateViewHolder(
				ViewGroup parent, int viewType) {
			View v = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.adview_listitem_exit, parent, false);
			AdViewHolderView viewHolder = new AdViewHolderView(v);
			return viewHolder;
		}

		@Override
		public void onBindViewHolder(AdViewHolderView holder, int position) {
			AdData adData = data.get(position);
			Picasso.with(mContext).load(adData.getApp_icon())
					.into(holder.appicon);
			holder.appname.setText(adData.getApp_name());
			holder.appname.setTextSize(12);
		}

		@Override
		public int getItemCount() {
			return data.size();
		}
	}

	/**
	 * Runs getAdDataExit off the UI thread, then showAd in onPostExecute on the UI thread, because
	 * showAd touches views.
	 */
	private class AdDataExitFetch extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			getAdDataExit();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			showAd();
		}

	}

	/**
	 * Blocking POST that reports a tile click, sending this app's package, the clicked package and
	 * adtype 2 as form fields. The reply is only logged, and protocol or I/O failures are caught
	 * and dropped, so the caller never sees the outcome and this must run off the UI thread.
	 */
	private void updateCounter(String clickedpackagename) {
		String adurl = HOST_URL + "updatecount.php";
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(adurl);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
			nameValuePairs.add(new BasicNameValuePair("frompackagename",
					mContext.getPackageName()));
			nameValuePairs.add(new BasicNameValuePair("clickedpackagename",
					clickedpackagename));
			nameValuePairs.add(new BasicNameValuePair("adtype", "2"));

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			String result = EntityUtils.toString(entity);
			Log.i("Response : ", "" + result);
		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		}
	}

	/**
	 * Carries one package name; execute(packagename) puts it at index 0.
	 */
	private class UpdateCounter extends AsyncTask<String, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(String... clickedpackagename) {
			updateCounter(clickedpackagename[0]);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}

	}

	/**
	 * The counter request starts in the background and is not waited for, so the store opens right
	 * away. The market scheme needs an app that handles it; if none does,
	 * ActivityNotFoundException sends the same package to the web listing, so package a.b becomes
	 * details?id=a.b.
	 */
	private void gotoAppStore(String appname, String packagename) {
		new UpdateCounter().execute(packagename);
		try {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("market://details?id=" + packagename)));
		} catch (ActivityNotFoundException anfe) {
			mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri
					.parse("http://play.google.com/store/apps/details?id="
							+ packagename)));
		}
	}

	/**
	 * Blocking POST that sends this app's package and parses the JSON reply. Each data entry must
	 * have app_name, app_desc, package_name and app_icon as strings. Entries are appended to
	 * arrAdData, and the list is stored back in AdData after each one, so a JSONException midway
	 * keeps what was already parsed: with three entries and the second lacking app_icon, only the
	 * first stays. A reply whose success is not 1 adds nothing.
	 */
	private void getAdDataExit() {
		String adurl = HOST_URL + "getadexitnew.php";
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(adurl);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(3);
			nameValuePairs.add(new BasicNameValuePair("packagename",
					mContext.getPackageName()));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			String result = EntityUtils.toString(entity);
			Log.i("Response : ", "" + result);
			JSONObject jsonObject = new JSONObject(result);
			success = jsonObject.getInt("success");
			if (success == 1) {
				JSONArray jsonArray = jsonObject.getJSONArray("data");
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject2 = jsonArray.getJSONObject(i);
					String app_name = jsonObject2.getString("app_name");
					// read but not stored; a missing field still fails the parse
					jsonObject2.getString("app_desc");
					String package_name = jsonObject2.getString("package_name");
					String app_icon = jsonObject2.getString("app_icon");
					AdData adData = new AdData();
					adData.setApp_name(app_name);
					adData.setPackage_name(package_name);
					adData.setApp_icon(app_icon);

					arrAdData.add(adData);
					AdData.setArrAdDataExit(arrAdData);
				}
			}
		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		} catch (JSONException e) {
		}
	}

}
