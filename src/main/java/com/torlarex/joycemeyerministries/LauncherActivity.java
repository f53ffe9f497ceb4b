/*
 * Main screen of the app, built around a navigation drawer. Each drawer entry and each social link
 * in the drawer header first shows the interstitial ad if one is loaded; the target screen then
 * opens from the ad's close callback, which also requests the next ad. If no ad is loaded, the
 * screen opens at once. Each of these choices is recorded as a screen view on the shared analytics
 * tracker. onCreate must run initInterstitialAd, requestAd and the tracker setup before any
 * listener fires. A double back press hands over to AppRater, whose every path ends in exitApp.
 * readUrlLine and ReadUrlLineTask offer a blocking and a background way to read the first line of
 * a URL.
 */
package com.torlarex.joycemeyerministries;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.torlarex.joycemeyerministries.dailydevotional.DailyDevotionalActivity;
import com.torlarex.joycemeyerministries.podcast.radio.RadioActivity;
import com.torlarex.joycemeyerministries.podcast.tvaudio.TvAudioActivity;
import com.torlarex.joycemeyerministries.sermons.SermonsActivity;
import com.torlarex.joycemeyerministries.socialnetwork.FacebookActivity;
import com.torlarex.joycemeyerministries.socialnetwork.GoogleActivity;
import com.torlarex.joycemeyerministries.socialnetwork.InstagramActivity;
import com.torlarex.joycemeyerministries.socialnetwork.TwitterActivity;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;

public class LauncherActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    TextView facebookText, twitterText, instagramText, googleText, cancelText;
    boolean backPressedOnce = false;
    Context appContext;
    InterstitialAd interstitialAd;
    AnalyticsApplication application;
    Tracker tracker;
    /**
     * drawerLayout is static and is reassigned from findViewById in several handlers before it is
     * used.
     */
    public static DrawerLayout drawerLayout;
    public static MediaPlayer mediaPlayer;

    /**
     * Returns the first line of the response body. It returns "" on any exception and when the
     * body is empty, because readLine returns null at end of stream. The try-with-resources block
     * closes the reader.
     */
    public static String readUrlLine(String urlString) {
        String line = "";
        try {
            URL url = new URL(urlString);
            try (BufferedReader in = new BufferedReader(new InputStreamReader(
                    url.openConnection().getInputStream()))) {
                line = in.readLine();
            }
        } catch (Exception e) {
            line = "";
        }
        if (line != null) {
            return line;
        } else {
            return "";
        }
    }

    // Reads the first line of the given URL off the UI thread, for onPostExecute to use
    public abstract static class ReadUrlLineTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... urls) {
            // Only urls[0] is read; any further arguments are ignored.
            return readUrlLine(urls[0]);
        }
    }

    /**
     * Kills the whole process at once instead of finishing activities, so later lifecycle
     * callbacks such as onDestroy do not run.
     */
    public static void exitApp() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    private void enableHomeButton() {
        // The up arrow's taps arrive in onOptionsItemSelected as android.R.id.home, which toggles
        // the drawer.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * All four social links follow the same pattern, and the screen view is tracked at tap time
     * whether or not an ad is shown. The cancel link only closes the drawer.
     */
    private void setupSocialClickListeners() {
        facebookText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    // This listener replaces the default one from initInterstitialAd, so opening
                    // the screen has to happen here, after the ad closes. The listener stays
                    // attached until a later show sets another one.
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            // The next ad is requested before the new screen starts, so it can
                            // load while the user is away.
                            requestAd();
                            Intent openIntent = new Intent(appContext, FacebookActivity.class);
                            startActivity(openIntent);
                        }
                    });
                } else {
                    // No ad is ready, so the screen opens immediately.
                    Intent openIntent = new Intent(appContext, FacebookActivity.class);
                    startActivity(openIntent);
                }
                trackScreen("FacebookActivity");
            }
        });

        twitterText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            requestAd();
                            Intent openIntent = new Intent(appContext, TwitterActivity.class);
                            startActivity(openIntent);
                        }
                    });
                } else {
                    Intent openIntent = new Intent(appContext, TwitterActivity.class);
                    startActivity(openIntent);
                }
                trackScreen("TwitterActivity");
            }
        });

        instagramText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            requestAd();
                            Intent openIntent = new Intent(appContext, InstagramActivity.class);
                            startActivity(openIntent);
                        }
                    });
                } else {
                    Intent openIntent = new Intent(appContext, InstagramActivity.class);
                    startActivity(openIntent);
                }
                trackScreen("InstagramActivity");
            }
        });

        googleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            requestAd();
                            Intent openIntent = new Intent(appContext, GoogleActivity.class);
                            startActivity(openIntent);
                        }
                    });
                } else {
                    Intent openIntent = new Intent(appContext, GoogleActivity.class);
                    startActivity(openIntent);
                }
                trackScreen("GoogleActivity");
            }
        });

        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the drawer without opening anything or tracking.
                drawerLayout.closeDrawer(Gravity.START);
            }
        });
    }

    /**
     * loadAd runs asynchronously; interstitialAd.isLoaded becomes true only after the load
     * completes.
     */
    private void requestAd() {
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID");
        AdRequest adRequest = builder.build();
        interstitialAd.loadAd(adRequest);
    }

    /**
     * The screen name is set on the shared tracker before the hit is built, so the hit carries it;
     * the name also stays on the tracker for later hits.
     */
    public void trackScreen(String screenName) {
        tracker.setScreenName(screenName);
        tracker.send(
                new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Every handled branch overwrites this value, and the unknown-item branch returns before
        // tracking, so trackScreen never receives the empty string.
        String trackingScreenName = "";

        // The three sermon entries open the same activity and differ only in the sermons_code
        // extra: 1, 2 or 3.
        if (id == R.id.nav_sermons_a2j) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        requestAd();
                        Intent openIntent = new Intent(appContext, SermonsActivity.class);
                        openIntent.putExtra("sermons_code", 1);
                        startActivity(openIntent);
                    }
                });
            } else {
                Intent openIntent = new Intent(appContext, SermonsActivity.class);
                openIntent.putExtra("sermons_code", 1);
                startActivity(openIntent);
            }

            trackingScreenName = "SermonsActivity A2J";
        } else if (id == R.id.nav_sermons_k2s) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        requestAd();
                        Intent openIntent = new Intent(appContext, SermonsActivity.class);
                        openIntent.putExtra("sermons_code", 2);
                        startActivity(openIntent);
                    }
                });
            } else {
                Intent openIntent = new Intent(appContext, SermonsActivity.class);
                openIntent.putExtra("sermons_code", 2);
                startActivity(openIntent);
            }
            trackingScreenName = "SermonsActivity K2S";
        } else if (id == R.id.nav_sermons_t2z) {
            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        requestAd();
                        Intent openIntent = new Intent(appContext, SermonsActivity.class);
                        openIntent.putExtra("sermons_code", 3);
                        startActivity(openIntent);
                    }
                });
            } else {
                Intent openIntent = new Intent(appContext, SermonsActivity.class);
                openIntent.putExtra("sermons_code", 3);
                startActivity(openIntent);
            }
            trackingScreenName = "SermonsActivity T2Z";
        } else if (id == R.id.nav_podcast_audio) {

            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        requestAd();
                        Intent openIntent = new Intent(appContext, TvAudioActivity.class);
                        startActivity(openIntent);
                    }
                });
            } else {
                Intent openIntent = new Intent(appContext, TvAudioActivity.class);
                startActivity(openIntent);
            }

            trackingScreenName = "TvAudioActivity";
        } else if (id == R.id.nav_podcast_radio) {

            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        requestAd();
                        Intent openIntent = new Intent(appContext, RadioActivity.class);
                        startActivity(openIntent);
                    }
                });
            } else {
                Intent openIntent = new Intent(appContext, RadioActivity.class);
                startActivity(openIntent);
            }

            trackingScreenName = "RadioActivity";
        } else if (id == R.id.nav_daily_devotional) {

            if (interstitialAd.isLoaded()) {
                interstitialAd.show();
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        requestAd();
                        Intent openIntent = new Intent(appContext, DailyDevotionalActivity.class);
                        startActivity(openIntent);
                    }
                });
            } else {
                Intent openIntent = new Intent(appContext, DailyDevotionalActivity.class);
                startActivity(openIntent);
            }

            trackingScreenName = "DailyDevotionalActivity";
        } else if (id == R.id.nav_rateandshare_thisapp) {
            // FLAG_ACTIVITY_NEW_TASK is needed because this is started from the application
            // context, not from an activity.
            Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=com.torlarex.joycemeyerministries"));
            browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(browserIntent);
            trackingScreenName = "RateApp";
        } else if (id == R.id.nav_rateandshare_moreapps) {
            // Opens a store search limited to one publisher name.
            Uri uri = Uri.parse("market://search?q=pub:Christian Living");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            goToMarket.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            appContext.startActivity(goToMarket);
            trackingScreenName = "MoreApp";
        } else {
            // Unknown item: only close the drawer, nothing is tracked
            drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
            drawerLayout.closeDrawer(Gravity.START);
            return true;
        }

        // Tracking happens at tap time, before any interstitial has closed.
        trackScreen(trackingScreenName);

        // Every handled entry ends by closing the drawer and returning true, which marks the item
        // as handled.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Must run before requestAd and before any click handler reads interstitialAd. The default
     * listener only reloads after a close; the handlers replace it when they show the ad.
     */
    public void initInterstitialAd() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_ad_unit_id));
        // Prepare an Interstitial Ad Listener
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestAd();
            }
        });
    }

    /**
     * super.onBackPressed is never called, so back never finishes the activity. Each press toggles
     * the drawer. A second press within 500 ms calls checkRateReminder, which shows the rate
     * dialog or exits directly. For example, presses at 0 ms and 300 ms reach the reminder, while
     * presses at 0 ms and 700 ms only re-arm the flag, since it was reset at 500 ms.
     */
    @Override
    public void onBackPressed() {
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
        } else {
            drawerLayout.openDrawer(Gravity.START);
        }

        if (backPressedOnce) {
            AppRater.checkRateReminder(this);
            return;
        }

        this.backPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                backPressedOnce = false;
            }
        }, 500);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // permitAll lifts every thread-policy check, including network and disk access, for the UI
        // thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);

        setContentView(R.layout.activity_launcher);

        // The cast holds only when AnalyticsApplication is the app's application class. tracker
        // must be set before any trackScreen call.
        application = (AnalyticsApplication) getApplication();
        tracker = application.getTracker();

        initInterstitialAd();
        // The first ad starts loading during onCreate so isLoaded can be true by the first tap.
        requestAd();

        // appContext is used for the intents and also in onDestroy.
        appContext = getApplicationContext();

        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // No toolbar is passed. syncState sets the indicator to match the drawer's current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // A null tint list keeps each menu icon's own colours.
        navigationView.setItemIconTintList(null);

        // The social links live in drawer header 0, so they are found through the header view
        // rather than the activity.
        View headerView = navigationView.getHeaderView(0);
        facebookText = (TextView) headerView.findViewById(R.id.tvFacebook);
        twitterText = (TextView) headerView.findViewById(R.id.tvTwitter);
        instagramText = (TextView) headerView.findViewById(R.id.tvInstagram);
        googleText = (TextView) headerView.findViewById(R.id.tvGoogle);
        cancelText = (TextView) headerView.findViewById(R.id.tvCancel);

        // The three group headers (podcast, sermons and rate) get TextAppearance44 spanned over
        // their whole titles.
        Menu m = navigationView.getMenu();
        MenuItem mi = m.findItem(R.id.podcast);
        SpannableString s = new SpannableString(mi.getTitle());
        s.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, s.length(), 0);
        mi.setTitle(s);

        mi = m.findItem(R.id.sermons);
        SpannableString s2 = new SpannableString(mi.getTitle());
        s2.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, s2.length(), 0);
        mi.setTitle(s2);

        mi = m.findItem(R.id.rate);
        SpannableString s3 = new SpannableString(mi.getTitle());
        s3.setSpan(new TextAppearanceSpan(this, R.style.TextAppearance44), 0, s3.length(), 0);
        mi.setTitle(s3);

        navigationView.setNavigationItemSelectedListener(this);

        enableHomeButton();

        setupSocialClickListeners();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.launcher, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        NotificationManager mNotifyMgr = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes any notification shown under id 111 when this activity is destroyed.
        mNotifyMgr.cancel(111);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch(id) {
            // Sends the app's store link as plain text to whichever app the user picks.
            case R.id.action_share:
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = "https://play.google.com/store/apps/details?id=com.torlarex.joycemeyerministries";
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(sharingIntent);
                return true;
            case android.R.id.home:
                // The home button opens the drawer when it is closed and closes it otherwise.
                if (!drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.openDrawer(Gravity.START);
                } else {
                    drawerLayout.closeDrawer(Gravity.START);
                }
                return true;
        }
        // All other items go to the default handling.
        return super.onOptionsItemSelected(item);
    }
}
