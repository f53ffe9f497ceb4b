/*
 * Shows a list of radio podcast episodes fetched as JSON over HTTP. Each onResume calls
 * loadRadioList. It first reads one line from a URL through LauncherActivity.ReadUrlLineTask. It
 * then builds the list URL from decoded constants and the AppUtils.md5Hex of that line, and starts
 * LoadRadioTask with it. That task downloads the body off the UI thread, and parseRadioJson fills
 * the shared radioItems field. Its onPostExecute then wraps that list in a new RadioAdapter on
 * radioList. onCreate must run first: it sets context for the task's dialog and attaches an empty
 * adapter so the list is valid before data arrives.
 */
package com.torlarex.joycemeyerministries.podcast.radio;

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
import com.torlarex.joycemeyerministries.LauncherActivity;
import com.torlarex.joycemeyerministries.R;
import com.torlarex.joycemeyerministries.AppUtils;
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

public class RadioActivity extends AppCompatActivity {

    /**
     * Replaced by a new list in onCreate, loadRadioList and parseRadioJson. An adapter keeps the
     * list it was built with, so a replaced list is shown only through a new adapter.
     */
    List<RadioItem> radioItems;
    ListView radioList;
    RadioAdapter adapter;
    /**
     * Set to this activity in onCreate; LoadRadioTask uses it for its dialog and adapter, and
     * onResume casts it back to Activity.
     */
    Context context;

    /**
     * Created once in onResume and stopped in onPause; stays null until the first resume.
     */
    private AdBannerManager adsPanel;

    private void setupAds() {

        // Must run after setContentView, since the AdView is looked up in the inflated layout.
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.banner_ad_unit_id));
        AdView adView = (AdView) findViewById(R.id.adView);

        adView.loadAd(new AdRequest.Builder().build());
    }

    private void setupActionBar() {

        // The up arrow's click arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Expects a top-level JSON array of objects, each with five string fields. Runs on
     * LoadRadioTask's background thread.
     */
    public void parseRadioJson(String jsondata) {
        radioItems = new ArrayList<>();

        // If the text is not a JSON array, this outer catch logs it and radioItems stays the empty
        // list made above.
        try {
            JSONArray jsonRootObject = new JSONArray(jsondata);

            for (int c = 0; c < jsonRootObject.length(); c++) {
                // Each element has its own try, so an element that is missing a key or holds a
                // non-string value is logged and skipped while the rest still load. For example,
                // with 3 elements where the second lacks "title", 2 items are added.
                try {
                    JSONObject jsonObject = (JSONObject) jsonRootObject.get(c);
                    String title, duration, pubDate, description, mp3Path;
                    title = (String) jsonObject.get("title");
                    duration = "" + (String) jsonObject.get("duration");
                    pubDate = "" + (String) jsonObject.get("pubDate");
                    description = "" + (String) jsonObject.get("decription");
                    mp3Path = (String) jsonObject.get("mp3_path");

                    RadioItem radioItem = new RadioItem(title, duration, pubDate, description, mp3Path);

                    radioItems.add(radioItem);

                } catch (Exception ex) {
                    Log.e("getfail", "" + ex.toString());
                }

            }
        } catch (Exception ex) {
            Log.e("getListAudio", "" + ex.toString());
        }
    }

    public void loadRadioList() {

        // Clears the data, but the visible adapter keeps its older list until LoadRadioTask's
        // onPostExecute installs a new adapter.
        radioItems = new ArrayList<RadioItem>();

        // The key line is read in the background, then the list loads from the built URL
        new LauncherActivity.ReadUrlLineTask() {
            @Override
            protected void onPostExecute(String line) {
                // onPostExecute runs on the UI thread, so the second task is started from there. A
                // null line still concatenates, as the text "null".
                new LoadRadioTask().execute(AppUtils.decodeBase64("aHR0cDovLzE5OS4yNDEuMTg1LjE3NC9qb2VsLW1leWVyL2dldC10by1jbGllbnQtcmFkaW8/a2V5PQ==")
                        + AppUtils.md5Hex(line
                        + AppUtils.decodeBase64("LWR1bmdfbGFuX3R1eWVu")));
            }
        }.execute(AppUtils.decodeBase64("aHR0cDovLzE5OS4yNDEuMTg1LjE3NC90ZC1qYWNrZXMtbW90aXZhdGlvbmFsLXNwZWVjaGVzL2dldC1kYXRlLXRpbWU="));
    }

    /**
     * Inner class, so it writes the activity's radioItems and reads context and radioList
     * directly.
     */
    public class LoadRadioTask extends AsyncTask<String, Void, Void> {
        String url;
        /**
         * Starts empty and gathers the whole response body before parsing.
         */
        String content = "";
        ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(String... params) {
            // Only the first parameter is used.
            url = params[0];

            InputStream inStream = null;
            HttpURLConnection urlConnection = null;

            try {
                URL targetUrl = new URL(url);

                urlConnection = (HttpURLConnection) targetUrl.openConnection();


                inStream = urlConnection.getInputStream();

                BufferedReader reader = new BufferedReader(new InputStreamReader(inStream, "UTF-8"));
                String temp;
                while ((temp = reader.readLine()) != null) {
                    // Each line is rejoined with a newline; this does not change how the JSON
                    // parses.
                    content += temp + "\n";
                }
                reader.close();

                // A network or read failure is caught before this call, leaving radioItems as the
                // empty list from loadRadioList, so onPostExecute shows an empty list.
                parseRadioJson(content);

            } catch (Exception e) {
                Log.e("doInBackground", e.toString());
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // The dialog may be null if onPreExecute failed to create it, so dismiss is guarded.
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }


            // A new adapter is needed because parseRadioJson replaced the list reference held by
            // the old one.
            adapter = new RadioAdapter(context, radioItems);
            radioList.setAdapter(adapter);

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("Loading data");
                progressDialog.show();
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Opens the drawer on the static LauncherActivity.drawerLayout before the default back
        // handling finishes this activity.
        LauncherActivity.drawerLayout.openDrawer(Gravity.START);
        super.onBackPressed();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio);

        setupAds();

        setTitle("Radio Podcast");
        context = this;


        radioList = (ListView) findViewById(R.id.lvRadio);

        radioItems = new ArrayList<RadioItem>();
        adapter = new RadioAdapter(context, radioItems);
        radioList.setAdapter(adapter);

        setupActionBar();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                // Calls the superclass directly, so the up arrow skips the drawer opening in this
                // class's onBackPressed.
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
        // The list is refetched on every resume, including when returning from the detail screen.
        loadRadioList();

        if (adsPanel == null) {
            adsPanel = new AdBannerManager((Activity) context,
                    R.id.llMyAds, R.id.imgMyAds, R.id.tvMyAdsName,
                    R.id.tvMyAdsDescription, R.id.imgDownloadAds);
        }
    }
}
