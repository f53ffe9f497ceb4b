/*
 * Shows either the AdMob banner or a banner served by a fixed ad server, and rotates through the
 * served entries. The constructor looks up the views and starts AdFetchTask. That task downloads
 * the JSON in the background, parses it into an AdData, and downloads the first two icons. Only
 * when the server's status is "true" does the task swap the AdMob view for the custom container
 * and start updateRunnable. Every delayMs milliseconds that runnable advances updateCount, selects
 * the next entries, repaints the text and colours, and fetches new icons through IconLoadTask.
 * adData, handler, updateCount and updateIntervalMs are shared by all of these steps.
 */
package com.torlarex.joycemeyerministries;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public final class AdBannerManager {
    private Handler handler;
    private LinearLayout container;
    private Activity activity;
    public String tag = AdBannerManager.class.getSimpleName();
    private TextView titleView, descriptionView;
    private ImageView imageView, downloadedImageView;
    private AdData adData;
    /**
     * updateIntervalMs starts at 100000 ms (100 s), but applyAdData overwrites it with the
     * server's delayMs before the first rotation is scheduled.
     */
    private int updateCount = 0, updateIntervalMs = 100000;
    private AdView adView;

    /**
     * The views are looked up on the activity, so construct this after setContentView; otherwise
     * the findViewById calls return null.
     */
    public AdBannerManager(Activity activity, int containerId, int imageId, int titleId, int descriptionId, int downloadedImageId) {
        this.activity = activity;
        this.container = (LinearLayout) activity.findViewById(containerId);

        this.imageView = (ImageView) activity.findViewById(imageId);
        this.titleView = (TextView) activity.findViewById(titleId);
        this.descriptionView = (TextView) activity.findViewById(descriptionId);
        this.downloadedImageView = (ImageView) activity.findViewById(downloadedImageId);
        // Unlike the other views, the AdMob view is always looked up by the fixed R.id.adView
        // rather than by a constructor argument.
        this.adView = (AdView) activity.findViewById(R.id.adView);
        new AdFetchTask().execute();
    }

    public class AdData {
        /**
         * Each array comes from splitting one JSON string on ",,,", for example "A,,,B" gives
         * ["A", "B"]. The arrays need not have equal lengths.
         */
        public String[] iconPaths, iconDownloadPaths, titles, descriptions, urls, backgroundColors, titleColors, descriptionColors;
        /**
         * The current* fields stay empty strings until selectAd copies one entry from each list
         * into them.
         */
        public String currentIconPath = "", currentIconDownloadPath = "", currentTitle = "", currentDescription = "", currentUrl = "";
        public String backgroundColor, titleColor, descriptionColor, status = "";
        public Bitmap icon, downloadedIcon;
        /**
         * delayMs is the server's time_delay and is used as the rotation interval in milliseconds.
         */
        public int delayMs;

        /**
         * Blocking network fetch, so it is called only from doInBackground methods. On any
         * exception it logs and keeps the previous bitmap; if the body cannot be decoded,
         * decodeStream returns null and the icon becomes null.
         */
        private void loadIcon(String url) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url)
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                this.icon = BitmapFactory.decodeStream(input);
                input.close();
            } catch (Exception e) {
                Log.i(tag, "ImageAds: " + e.toString());
            }
        }

        /**
         * Same fetch as loadIcon, but the result is stored in downloadedIcon.
         */
        private void loadDownloadedIcon(String url) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url)
                        .openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                this.downloadedIcon = BitmapFactory.decodeStream(input);
                input.close();
            } catch (Exception e) {
                Log.i(tag, "ImageDownloadAds:" + e.toString());
            }
        }

        // Picks the entries for the given rotation step, cycling through each list
        public void selectAd(int count) {
            // Each list wraps on its own length. For example, count 5 picks index 2 of a 3-item
            // list and index 1 of a 2-item list, so entries from different lists can pair up
            // differently on each cycle.
            currentIconPath = iconPaths[count % iconPaths.length];
            currentIconDownloadPath = iconDownloadPaths[count % iconDownloadPaths.length];
            currentTitle = titles[count % titles.length];
            currentDescription = descriptions[count % descriptions.length];
            currentUrl = urls[count % urls.length];
            backgroundColor = backgroundColors[count % backgroundColors.length];
            titleColor = titleColors[count % titleColors.length];
            descriptionColor = descriptionColors[count % descriptionColors.length];
        }

        /**
         * A missing key or a wrong type throws JSONException, which is caught here. Because status
         * is assigned last, any earlier failure leaves it "" and isEnabled false, while icon
         * download failures are caught inside the loaders and do not stop it.
         */
        public void parseJson(String result) {
            try {
                JSONObject json = new JSONObject(result);
                this.delayMs = json.getInt("time_delay");
                this.iconPaths = json.getString("path_icon").split(",,,");
                this.iconDownloadPaths = json.getString("path_icon_download").split(",,,");
                this.titles = json.getString("title").split(",,,");
                this.descriptions = json.getString("description").split(",,,");
                this.urls = json.getString("url_chplay_app").split(",,,");
                this.backgroundColors = json.getString("background_color").split(",,,");
                this.titleColors = json.getString("title_color").split(",,,");
                this.descriptionColors = json.getString("description_color").split(",,,");

                // Selecting entry 0 first fills the current paths that the two icon downloads
                // read.
                selectAd(0);

                loadIcon(currentIconPath);
                loadDownloadedIcon(currentIconDownloadPath);
                this.status = json.getString("status");
            } catch (Exception e) {
                Log.i(tag, "" + e.toString());
            }
        }

        public boolean isEnabled() {
            // Only the exact lowercase string "true" enables the custom banner.
            return "true".equals(status);
        }
    }

    public class AdFetchTask extends AsyncTask<Void, Void, AdData> {
        @Override
        protected AdData doInBackground(Void... params) {
            adData = null;
            String server_url = "http://203.0.113.10/site/my-ads?package_name=com.torlarex.joycemeyerministries" +
                    "&type=BANNER";

            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(server_url)
                        .openConnection();
                InputStream is = connection.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"));
                // Each line is appended with "\n". The JSON parser treats these as whitespace.
                String result = "", line;
                while ((line = reader.readLine()) != null) {
                    result += line + "\n";
                }
                reader.close();
                if (adData == null)
                    adData = new AdData();
                adData.parseJson(result);
            } catch (Exception e) {
                Log.i(tag, e.toString());
            }
            return adData;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Until a result arrives the AdMob banner is shown and the custom container is hidden.
            // This state persists if the ads turn out disabled.
            adView.setVisibility(View.VISIBLE);
            container.setVisibility(View.GONE);
        }

        @Override
        protected void onPostExecute(AdData result) {
            super.onPostExecute(result);
            // Keep the AdMob banner unless the server enabled the own ads
            if (result == null || !adData.isEnabled())
                return;
            adData = result;
            adView.setVisibility(View.GONE);
            container.setVisibility(View.VISIBLE);
            // applyAdData must run before postDelayed, because it copies delayMs into
            // updateIntervalMs and so sets the first delay.
            applyAdData();
            if (adData.icon != null)
                imageView.setImageBitmap(adData.icon);
            if (adData.downloadedIcon != null)
                downloadedImageView.setImageBitmap(adData.downloadedIcon);

            container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // currentUrl is read at tap time, so the click follows whichever entry the
                    // rotation last selected.
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adData.currentUrl)));
                }
            });

            // The Handler is created here on the UI thread, so updateRunnable and its view updates
            // also run on the UI thread.
            handler = new Handler();
            handler.postDelayed(updateRunnable, updateIntervalMs);
        }

    }

    // Rotates to the next ad, loads its icons and schedules itself again
    private Runnable updateRunnable = new Runnable() {
        @Override
        public void run() {
            // The counter is incremented before selecting, so the first rotation shows index 1;
            // index 0 was already shown by onPostExecute.
            updateCount++;
            adData.selectAd(updateCount);
            applyAdData();
            // Text and colours change immediately, while the icons change only after IconLoadTask
            // finishes downloading.
            new IconLoadTask().execute();
            Log.i(tag, "update Ads " + updateCount);
            // The runnable reschedules itself with updateIntervalMs, which applyAdData has just
            // refreshed from delayMs.
            handler.postDelayed(this, updateIntervalMs);
        }
    };

    // Loads the icons of the selected ad off the UI thread, then shows them
    public class IconLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            adData.loadIcon(adData.currentIconPath);
            adData.loadDownloadedIcon(adData.currentIconDownloadPath);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // If a fetch threw, the previous bitmap is shown again. If decoding returned null, the
            // image is cleared.
            imageView.setImageBitmap(adData.icon);
            downloadedImageView.setImageBitmap(adData.downloadedIcon);
        }
    }

    public void stopUpdates() {
        // handler is created only once an enabled ad has been shown, so it is null before that.
        if (handler != null)
            handler.removeMessages(0);
        Log.i(tag, "stopUpdateThread");
    }

    /**
     * Touches views, so it must run on the UI thread. Color.parseColor accepts forms such as
     * "#RRGGBB" or "#AARRGGBB" and throws IllegalArgumentException on any other string; nothing
     * here catches it.
     */
    public void applyAdData() {
        titleView.setText(adData.currentTitle);
        descriptionView.setText(adData.currentDescription);
        this.updateIntervalMs = adData.delayMs;
        container.setBackgroundColor(Color.parseColor(adData.backgroundColor));
        titleView.setTextColor(Color.parseColor(adData.titleColor));
        descriptionView.setTextColor(Color.parseColor(adData.descriptionColor));
    }
}
