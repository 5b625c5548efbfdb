/*
 * Shows a full-screen grid of promoted apps with a back area and a privacy-policy link; no ad
 * network is involved. setContentView either shows the interstitial list already held in AdData or
 * starts AdDataInterstitialFetch, whose background POST fills the list before showAd builds the
 * three-column grid on the UI thread. Tapping a tile sends a click count tagged adtype 3 and opens
 * that package's store page. The back area and the back key both finish the activity.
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
import android.widget.LinearLayout;
import android.widget.TextView;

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

public class ActivityAdViewInterstitial extends Activity implements
		View.OnClickListener {

	private Context mContext;
	/**
	 * Same address as the exit screen's HOST_URL but declared separately, so changing one does not
	 * change the other.
	 */
	public static final String HOST_URL = "https://adservice-host.example/prank_adservice/";
	TextView txt_privacyPolicy, txt_nav;
	RecyclerView ad_inter_recycle_view;
	LinearLayout lin_ad_back;
	ArrayList<AdData> arrAdDataInterstitial = new ArrayList<AdData>();
	/**
	 * Success flag from the last reply; only 1 lets getAdDataInterstitial read the data array.
	 */
	int success = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.adview_layout_inter);

		mContext = this;
		// Runs after mContext is set, because the click handlers, the adapter and the fetch all
		// use it.
		setContentView();

	}

	private void setContentView() {
		txt_nav = (TextView) findViewById(R.id.txt_nav);
		lin_ad_back = (LinearLayout) findViewById(R.id.lin_ad_back);
		// Taps on the back area reach onClick, which finishes the screen.
		lin_ad_back.setOnClickListener(this);
		txt_privacyPolicy = (TextView) findViewById(R.id.txt_inter_privacy);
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

		// A non-empty list in AdData skips the network; otherwise the fetch runs and showAd
		// follows once it completes.
		arrAdDataInterstitial = AdData.getArrAdDataInterstitial();
		if (arrAdDataInterstitial.size() > 0)
			showAd();
		else
			new AdDataInterstitialFetch().execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lin_ad_back:
			finish();
			break;
		}
	}

	/**
	 * Unlike the exit prompt, the back key closes this screen directly.
	 */
	@Override
	public void onBackPressed() {
		finish();
	}

	private void callWhenAdNotVisible() {
	}

	private void showAd() {
		// Reads the list again from AdData, where the fetch stores it; if it is still empty,
		// callWhenAdNotVisible runs and does nothing.
		arrAdDataInterstitial = AdData.getArrAdDataInterstitial();
		boolean isAdVisible = arrAdDataInterstitial.size() > 0;
		if (isAdVisible) {
			ad_inter_recycle_view = (RecyclerView) findViewById(R.id.ad_inter_recycle_view);

			ad_inter_recycle_view.setHasFixedSize(true);
			// Suppresses later layout passes and scrolling once the grid is set up.
			ad_inter_recycle_view.setLayoutFrozen(true);
			GridLayoutManager llm = new GridLayoutManager(this, 3);
			llm.setOrientation(GridLayoutManager.VERTICAL);
			ad_inter_recycle_view.setLayoutManager(llm);

			AdViewAdapter adViewAdapter = new AdViewAdapter(mContext,
					arrAdDataInterstitial);
			ad_inter_recycle_view.setAdapter(adViewAdapter);
			ItemClickSupport.addTo(ad_inter_recycle_view).setOnItemClickListener(
					new ItemClickSupport.OnItemClickListener() {
						@Override
						public void onItemClicked(RecyclerView recyclerView,
								int position, View v) {
							// The position indexes arrAdDataInterstitial, the list the adapter was
							// built with, so the tile and the package match.
							gotoAppStore(arrAdDataInterstitial.get(position).getApp_name(),
									arrAdDataInterstitial.get(position).getPackage_name());
						}
					});

		} else {
			callWhenAdNotVisible();
		}
	}

	/**
	 * Same binding as the exit adapter but inflates adview_listitem_inter: Picasso loads the icon
	 * URL and the name is set in 12 sp. The no-argument constructor leaves data empty, so the
	 * count is zero.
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
					R.layout.adview_listitem_inter, parent, false);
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
	 * Fetches off the UI thread, then builds the grid in onPostExecute on the UI thread.
	 */
	private class AdDataInterstitialFetch extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {
			getAdDataInterstitial();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			showAd();
		}

	}

	/**
	 * Blocking POST that records a click with this app's package, the clicked package and adtype
	 * 3. The reply is only logged, and protocol or I/O errors are caught and dropped.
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
			nameValuePairs.add(new BasicNameValuePair("adtype", "3"));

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
	 * Expects exactly one package name at index 0, as passed by gotoAppStore.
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
	 * Starts the counter in the background without waiting, then opens the market link. If no app
	 * handles that scheme, it falls back to the web store page for the same package.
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
	 * Blocking POST that sends this app's package. Each data entry must have app_name,
	 * package_name and app_icon as strings; app_desc is not read here. A reply whose success is
	 * not 1 adds nothing.
	 */
	private void getAdDataInterstitial() {
		String adurl = HOST_URL + "getadinterstitial.php";
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(adurl);
		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(11);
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
					String package_name = jsonObject2.getString("package_name");
					String app_icon = jsonObject2.getString("app_icon");
					AdData adData = new AdData();
					adData.setApp_name(app_name);
					adData.setPackage_name(package_name);
					adData.setApp_icon(app_icon);
					// Appends to the list taken in setContentView and stores it back after every
					// entry, so a later JSONException keeps the entries parsed before it.
					arrAdDataInterstitial.add(adData);
					AdData.setArrAdDataInterstitial(arrAdDataInterstitial);
				}
			}
		} catch (ClientProtocolException e) {

		} catch (IOException e) {

		} catch (JSONException e) {
		}
	}

}
