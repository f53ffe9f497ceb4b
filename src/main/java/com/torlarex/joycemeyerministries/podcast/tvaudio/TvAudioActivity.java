/*
 * Shows a list of audio podcast entries fetched as JSON over HTTP. On each resume, loadAudioList
 * reads a line from one URL and builds a keyed URL from it. FetchAudioListTask then downloads the
 * list, and parseAudioList fills audioItems on the worker thread. onPostExecute binds a fresh
 * TvAudioAdapter on the UI thread. audioItems is replaced rather than appended to, so the worker
 * and the UI thread each see whole lists. A banner ad and an AdBannerManager panel are set up
 * alongside, and the panel's updates stop in onPause.
 */
package com.torlarex.joycemeyerministries.podcast.tvaudio;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.widget.ListView;

import com.torlarex.joycemeyerministries.AdBannerManager;
import com.torlarex.joycemeyerministries.AppUtils;
import com.torlarex.joycemeyerministries.LauncherActivity;
import com.torlarex.joycemeyerministries.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class TvAudioActivity extends AppCompatActivity {

	/**
	 * Holds this activity and is set in onCreate. The fetch task uses it for its progress dialog
	 * and for the adapter it builds.
	 */
	Context context;
	/**
	 * loadAudioList and parseAudioList each assign a new list here. An adapter built on an earlier
	 * list keeps showing that list until onPostExecute rebinds.
	 */
	List<TvAudioItem> audioItems;
	TvAudioAdapter adapter;
	ListView listView;

	private AdBannerManager adsPanel;
	
	private void setupBannerAd() {
		MobileAds.initialize(getApplicationContext(), getResources()
				.getString(R.string.banner_ad_unit_id));
		AdView mAdView = (AdView) findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().build());
	}
	
	private void setupActionBar(){
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
	}
	
	/**
	 * Expects a JSON array of objects, each with the keys title, duration, pubDate, decription and
	 * mp3_path. An element that lacks a key or holds a non-string value throws inside the inner
	 * try, is logged and skipped, so the other elements still load. For example, three elements
	 * where the second lacks mp3_path yield two items. Text that is not a JSON array leaves the
	 * list empty. It is called from doInBackground, so it runs off the UI thread.
	 */
	public void parseAudioList(String json){
		audioItems = new ArrayList<TvAudioItem>();
		
		try {
			JSONArray jArr = new JSONArray(json);
			for (int i = 0; i<jArr.length(); i++){
				JSONObject jObj;
				try {
					jObj = (JSONObject) jArr.get(i);
					String title = (String) jObj.get("title");
					String duration = (String) jObj.get("duration")+"";
					String pubDate = (String) jObj.get("pubDate")+"";
					String desc = (String) jObj.get("decription")+"";
					String mp3Path = (String) jObj.get("mp3_path");
					
					TvAudioItem audio = new TvAudioItem(title, duration, pubDate, desc, mp3Path);
					audioItems.add(audio);
					
				} catch (Exception e) {
					Log.e("getfail", e.toString()+"");
				}
				
			}
			
		} catch (Exception e) {
			Log.e("getListAudio", e.toString()+"");
		}
		
	}
	
	/**
	 * Resets audioItems first, so the list is empty until the fetch finishes. The key part of the
	 * URL is the md5 hex of a line read from a second URL plus a fixed suffix. That line is read
	 * in the background, and the task starts once it is there.
	 */
	public void loadAudioList(){
		audioItems = new ArrayList<TvAudioItem>();
		
		new LauncherActivity.ReadUrlLineTask() {
			@Override
			protected void onPostExecute(String line) {
				String url = AppUtils.decodeBase64("aHR0cDovLzE5OS4yNDEuMTg1LjE3NC9qb2VsLW1leWVyL2dldC10by1jbGllbnQtdHYtYXVkaW8/a2V5PQ==") + AppUtils.md5Hex(line + AppUtils.decodeBase64("LWR1bmdfbGFuX3R1eWVu"));
				
				FetchAudioListTask task = new FetchAudioListTask();
				// The list fetch starts from inside the first task's onPostExecute, so the two
				// requests always run one after the other.
				task.execute(url);
			}
		}.execute(AppUtils.decodeBase64("aHR0cDovLzE5OS4yNDEuMTg1LjE3NC90ZC1qYWNrZXMtbW90aXZhdGlvbmFsLXNwZWVjaGVzL2dldC1kYXRlLXRpbWU="));

	}
	
	@Override
	public void onBackPressed() {
		// Opens the navigation drawer held in the static LauncherActivity.drawerLayout before the
		// normal back handling finishes this screen. It relies on that field already being set.
		LauncherActivity.drawerLayout.openDrawer(Gravity.START);
		super.onBackPressed();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tv_audio);

		setupBannerAd();
		setTitle("TV Audio Podcast");
		
		context = this;
		
		listView = (ListView) findViewById(R.id.lvTvAudio);
		// An empty list and adapter give the ListView something to show before the first fetch
		// completes.
		audioItems = new ArrayList<TvAudioItem>();
		adapter = new TvAudioAdapter(context, audioItems);
		listView.setAdapter(adapter);

		setupActionBar();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The Up button calls the superclass back handling directly, so it skips the drawer
			// opening done in this class's onBackPressed.
			super.onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (adsPanel != null) {
			adsPanel.stopUpdates();
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every resume, including a return from the detail screen, so the list is
		// downloaded again each time.
		loadAudioList();
		
		// The panel is created once and kept across pauses; onPause only stops its updates.
		if (adsPanel == null) {
			adsPanel = new AdBannerManager((Activity) context, R.id.llMyAds,
					R.id.imgMyAds, R.id.tvMyAdsName, R.id.tvMyAdsDescription,
					R.id.imgDownloadAds);
		}
	}
	
	/**
	 * Shows a dialog in onPreExecute, reads and parses the response in doInBackground, and rebinds
	 * the list in onPostExecute.
	 */
	public class FetchAudioListTask extends AsyncTask<String, Void, Void> {
		
		String url;
		ProgressDialog progressDialog;
		
		public FetchAudioListTask(){
		}

		@Override
		protected Void doInBackground(String... params) {
			url = params[0];
			try {
				URL link = new URL(url);
				HttpURLConnection conn = (HttpURLConnection) link.openConnection();
				InputStream in = conn.getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						in, "UTF-8"));
				
				String line = "";
				String text = "";
				while ((line = reader.readLine()) != null) {
					// Reads the whole body line by line and adds a newline after each line.
					text += line + "\n";				
				}
				reader.close();
				
				// Any network or read error is logged here and leaves audioItems as loadAudioList
				// reset it, empty.
				parseAudioList(text);
			} catch (Exception e) {
				Log.e("doInBackground", e.toString());
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			try {
				// The dismiss is guarded because onPreExecute may have failed to create the
				// dialog, which would leave it null.
				progressDialog.dismiss();
			} catch (Exception e) {
			}
			
			// Builds a new adapter instead of notifying the old one, because parseAudioList
			// replaced the list object the old adapter holds.
			adapter = new TvAudioAdapter(context, audioItems);
			listView.setAdapter(adapter);
			
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			try {
				progressDialog = new ProgressDialog(context);
				progressDialog.setMessage("Loading data");
				progressDialog.show();
			} catch (Exception e) {
			}
		}
		
	}
	
}
