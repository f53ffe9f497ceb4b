/*
 * Lists one group of sermons fetched from a server and plays them through one MediaPlayer held in
 * LauncherActivity, so the player and its position outlive this screen. On each resume,
 * loadSermons fetches a key line, builds the list URL from it, and LoadSermonsTask downloads the
 * JSON, which parseSermons turns into the sermons list before the adapter is rebuilt. Taps on the
 * list and the transport buttons go through playSermonAt, which loads and starts the player, sets
 * the seek bar, and starts the progressUpdater loop. Shuffle and repeat choices are kept in shared
 * preferences and read again when a track completes, to pick what plays next.
 */
package com.torlarex.joycemeyerministries.sermons;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.app.NotificationCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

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
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SermonsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Replaced as a whole by parseSermons on the background thread, so the adapter built in
     * onCreate still holds the old empty list until onPostExecute builds a new one.
     */
    List<Sermon> sermons;
    /**
     * Group code from the launching intent: 1, 2 or 3 picks both the list endpoint in loadSermons
     * and the group label in parseSermons.
     */
    int sermonsCode;
    ListView listView;
    SermonsAdapter adapter;
    Context context;
    TextView titleView;
    TextView playTimeView;
    TextView totalTimeView;
    SeekBar seekBar;
    Button previousButton;
    Button playButton;
    Button pauseButton;
    Button nextButton;
    Button repeatOffButton;
    Button repeatOneButton;
    Button repeatAllButton;
    /**
     * Created on the thread that builds the activity, so progressUpdater is posted back to the UI
     * thread and may touch views.
     */
    private final Handler handler = new Handler();
    /**
     * -1 means nothing has been chosen yet; next, previous and completion treat it as "start at
     * index 0" or do nothing.
     */
    public int currentIndex = -1;
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    /**
     * Static, so the title outlives this activity and bindViews can show it again when a new
     * instance finds the shared player still playing.
     */
    private static String currentTitle;
    Button shuffleOffButton;
    Button shuffleOnButton;
    ShuffleOrder shuffleOrder;
    private AdBannerManager myAds;

    /**
     * Refreshes the seek bar and elapsed time, then posts itself again 100 ms later; the loop ends
     * by itself on the first run that finds the player stopped or paused.
     */
    Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if (LauncherActivity.mediaPlayer != null && LauncherActivity.mediaPlayer.isPlaying()) {
                seekBar.setProgress(LauncherActivity.mediaPlayer.getCurrentPosition());
                playTimeView.setText(AppUtils.formatDuration(LauncherActivity.mediaPlayer
                        .getCurrentPosition()));
                handler.postDelayed(progressUpdater, 100);
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home arrow calls the superclass back handler directly, so unlike the back key it
        // does not open the launcher's drawer.
        if (id == android.R.id.home) {
            super.onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void seekToTouchedProgress(View view) {
        // Seeks only while audio is playing; while paused, a touch moves the bar but the player
        // stays where it is. Returning false from the touch listener lets the SeekBar handle the
        // same event.
        if (LauncherActivity.mediaPlayer != null && LauncherActivity.mediaPlayer.isPlaying()) {
            LauncherActivity.mediaPlayer.seekTo(seekBar.getProgress());
            playTimeView.setText(AppUtils.formatDuration(LauncherActivity.mediaPlayer
                    .getCurrentPosition()));
        }
    }

    /**
     * Pauses whatever is playing, then reuses the player only when the same index is asked for
     * again and a player exists; otherwise the old one is released and a new one gets the URL.
     * prepare() is synchronous, so it blocks the UI thread while the stream opens.
     */
    private void playSermon(String url, final int index) {
        boolean newPlayer = false;
        try {
            if (LauncherActivity.mediaPlayer != null && LauncherActivity.mediaPlayer.isPlaying()) {
                LauncherActivity.mediaPlayer.pause();
            }
            if (index != currentIndex || LauncherActivity.mediaPlayer == null) {
                if (LauncherActivity.mediaPlayer != null) {
                    LauncherActivity.mediaPlayer.release();
                }
                LauncherActivity.mediaPlayer = new MediaPlayer();
                newPlayer = true;
                LauncherActivity.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                LauncherActivity.mediaPlayer.setDataSource(url);
            }
            LauncherActivity.mediaPlayer.prepare();
            if (LauncherActivity.mediaPlayer != null) {
                currentIndex = index;
                // The listener is set again on every call, so it always acts on the currentIndex
                // of the sermon that just finished.
                LauncherActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        boolean shuffle = isShuffleEnabled("shuffle");
                        int repeatMode = getRepeatMode("repeat");
                        // Rewinds and shows the play button first, so with repeat off and shuffle
                        // off the player ends rewound and idle.
                        resetPlayer();
                        // Repeat modes follow the button cycle in onClick: 0 is off, 1 repeats the
                        // current sermon, 2 repeats the whole list.
                        switch (repeatMode) {
                        case 0:
                            if (shuffle) {
                                playSermonAt(shuffleOrder.next(), true);
                            }
                            break;
                        case 1:
                            playSermonAt(currentIndex, true);
                            break;
                        case 2:
                            if (shuffle) {
                                playSermonAt(shuffleOrder.next(), true);
                            } else {
                                int size = sermons.size();
                                if (currentIndex != -1 && size > 0) {
                                    // Wraps past the end: with 5 sermons and index 4, (4 + 1) % 5
                                    // gives 0.
                                    playSermonAt((currentIndex + 1) % size, true);
                                }
                            }
                            break;
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            // A new player that fails to load is dropped; the loaded one of this sermon is kept
            if (newPlayer) {
                LauncherActivity.mediaPlayer.release();
                LauncherActivity.mediaPlayer = null;
            }
        }
    }

    private void setupAds() {
        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.banner_ad_unit_id));
        AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Uses the fixed id 111, so each call replaces the same notification instead of adding
     * another; tapping it opens LauncherActivity.
     */
    private void showNotification() {
        // build notification
        NotificationCompat.Builder n = new NotificationCompat.Builder(this);
        n.setSmallIcon(R.mipmap.ic_launcher);
        n.setContentTitle("Joyce Meyer Ministries");
        n.setContentText("Audio Sermons");
        // prepare intent which is triggered if the
        // notification is selected
        Intent intent = new Intent(this, LauncherActivity.class);
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        n.setContentIntent(pIntent);
        NotificationManager nManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.notify(111, n.build());
    }

    private void setupActionBar() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * Rewinds the shared player to 0 and resets the bar, time and buttons to the stopped state
     * without releasing the player.
     */
    private void resetPlayer() {
        if (LauncherActivity.mediaPlayer != null) {
            LauncherActivity.mediaPlayer.seekTo(0);
            seekBar.setProgress(LauncherActivity.mediaPlayer.getCurrentPosition());
            playTimeView.setText(AppUtils.formatDuration(LauncherActivity.mediaPlayer
                    .getCurrentPosition()));
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the title first, then loads; if loading leaves no player, the screen keeps the new
     * title but duration and progress are not updated. Index must be within the sermons list or
     * get() throws.
     */
    public void playSermonAt(int index, boolean start) {
        showNotification();
        Sermon sermon = sermons.get(index);
        titleView.setText(sermon.getTitle());
        // Stored statically so a later instance of this screen can show the title again.
        currentTitle = sermon.getTitle();
        playSermon(sermon.getMp3Path(), index);
        if (LauncherActivity.mediaPlayer != null) {
            // Max is the duration in milliseconds, the same unit as getCurrentPosition, so
            // progress values line up with the bar.
            seekBar.setMax(LauncherActivity.mediaPlayer.getDuration());
            totalTimeView.setText(AppUtils.formatDuration(LauncherActivity.mediaPlayer
                    .getDuration()));
            if (start) {
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                LauncherActivity.mediaPlayer.start();
            }
            // Called with start false, updateProgress finds the player not playing and shows it as
            // paused at 0.
            updateProgress();
        }
    }

    /**
     * Writes under the fixed key "repeat", the key every reader passes; commit() writes
     * synchronously before returning.
     */
    public void saveRepeatMode(String key, int mode) {
        prefsEditor.putInt("repeat", mode);
        prefsEditor.commit();
    }

    /**
     * Writes under the fixed key "shuffle", the key every reader passes.
     */
    public void saveShuffleMode(String key, boolean enabled) {
        prefsEditor.putBoolean("shuffle", enabled);
        prefsEditor.commit();
    }

    public boolean isShuffleEnabled(String key) {
        return prefs.getBoolean(key, false);
    }

    public int getRepeatMode(String key) {
        return prefs.getInt(key, 0);
    }

    /**
     * Fetches one line in the background, then starts LoadSermonsTask on a URL made of a per-group
     * base plus the MD5 hex of that line joined with a fixed suffix. Codes other than 1, 2 and 3
     * start no list load. Called from every onResume, so the list is fetched again each time the
     * screen returns.
     */
    public void loadSermons(final int i) {
        // The key line is read in the background, then the list loads from the built URL
        new LauncherActivity.ReadUrlLineTask() {
            @Override
            protected void onPostExecute(String line) {
                LoadSermonsTask loadTask = new LoadSermonsTask();
                if (i == 1) {
                    loadTask.execute(AppUtils.decodeBase64("aHR0cDovLzE5OS4yNDEuMTg1LjE3NC90ZWFjaGluZy1hMmovZ2V0LXRvLWNsaWVudD9rZXk9") + AppUtils
                            .md5Hex(line
                                    + AppUtils.decodeBase64("LWR1bmdfbGFuX3R1eWVu")));
                } else if (i == 2) {
                    loadTask.execute(AppUtils.decodeBase64("aHR0cDovLzE5OS4yNDEuMTg1LjE3NC90ZWFjaGluZy1rMnMvZ2V0LXRvLWNsaWVudD9rZXk9") + AppUtils
                            .md5Hex(line
                                    + AppUtils.decodeBase64("LWR1bmdfbGFuX3R1eWVu")));
                } else if (i == 3) {
                    loadTask.execute(AppUtils.decodeBase64("aHR0cDovLzE5OS4yNDEuMTg1LjE3NC90ZWFjaGluZy10MnovZ2V0LXRvLWNsaWVudD9rZXk9") + AppUtils
                            .md5Hex(line
                                    + AppUtils.decodeBase64("LWR1bmdfbGFuX3R1eWVu")));
                }
            }
        }.execute(AppUtils.decodeBase64("aHR0cDovLzE5OS4yNDEuMTg1LjE3NC90ZC1qYWNrZXMtbW90aXZhdGlvbmFsLXNwZWVjaGVzL2dldC1kYXRlLXRpbWU="));
    }

    /**
     * Runs inside LoadSermonsTask.doInBackground and swaps in a new list. Each entry keeps the
     * text after the first comma of its title: "Faith, Part 2" gives " Part 2", and a title with
     * no comma is kept whole because indexOf returns -1, making the start 0.
     */
    public void parseSermons(String json) {
        sermons = new ArrayList<Sermon>();
        // Group label used for every entry; unknown codes keep the first label.
        String title = "A-J Titles";
        switch (sermonsCode) {
        case 1:
            title = "A-J Titles";
            break;
        case 2:
            title = "K-S Titles";
            break;
        case 3:
            title = "T-Z Titles";
            break;
        default:
            break;
        }
        try {
            JSONArray jArr = new JSONArray(json);
            for (int i = 0; i < jArr.length(); i++) {
                // An entry that is not an object or lacks a string title or mp3_path is logged and
                // skipped; invalid JSON as a whole leaves the list empty.
                try {
                    JSONObject json_data = (JSONObject) jArr.get(i);
                    String m_title = (String) json_data.get("title");
                    String m_part = m_title.substring(m_title.indexOf(",") + 1, m_title.length());
                    String m_url = (String) json_data.get("mp3_path");
                    Sermon sermon = new Sermon(m_part, "Joyce Meyer", m_url, title);
                    sermons.add(sermon);
                } catch (Exception e) {
                    Log.e("getfail", "" + e.toString());
                }
            }
        } catch (Exception e) {
            Log.e("getListAudio", "" + e.toString());
        }
    }

    /**
     * Finds the views and, if the shared player is already playing, shows its state and restarts
     * the progress loop, so a new instance of this screen picks up audio started earlier. Shuffle
     * and repeat buttons are then set from the stored preferences.
     */
    public void bindViews() {
        setupActionBar();
        listView = (ListView) findViewById(R.id.lvSermons);
        titleView = (TextView) findViewById(R.id.tvTitleSermonDetail);
        playTimeView = (TextView) findViewById(R.id.tvPlayTimeSermonDetail);
        totalTimeView = (TextView) findViewById(R.id.tvTimeSermonDetail);
        seekBar = (SeekBar) findViewById(R.id.sbSermonDetail);
        shuffleOffButton = (Button) findViewById(R.id.btnSermonShuffleOffDetail);
        shuffleOnButton = (Button) findViewById(R.id.btnSermonShuffleOnDetail);
        previousButton = (Button) findViewById(R.id.btnSermonPreviousDetail);
        playButton = (Button) findViewById(R.id.btnPlaySermonDetail);
        pauseButton = (Button) findViewById(R.id.btnPauseSermonDetail);
        nextButton = (Button) findViewById(R.id.btnSermonNextDetail);
        repeatOffButton = (Button) findViewById(R.id.btnSermonRepeatOffDetail);
        repeatOneButton = (Button) findViewById(R.id.btnSermonRepeatOneDetail);
        repeatAllButton = (Button) findViewById(R.id.btnSermonRepeatAllDetail);
        // set values
        if (LauncherActivity.mediaPlayer != null && LauncherActivity.mediaPlayer.isPlaying()) {
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
            if (currentTitle != null) {
                titleView.setText(currentTitle);
            }
            seekBar.setMax(LauncherActivity.mediaPlayer.getDuration());
            totalTimeView.setText(AppUtils.formatDuration(LauncherActivity.mediaPlayer
                    .getDuration()));
            handler.postDelayed(progressUpdater, 100);
        }
        if (isShuffleEnabled("shuffle")) {
            shuffleOnButton.setVisibility(View.VISIBLE);
            shuffleOffButton.setVisibility(View.GONE);
        }
        switch (getRepeatMode("repeat")) {
        case 1:
            repeatOffButton.setVisibility(View.GONE);
            repeatOneButton.setVisibility(View.VISIBLE);
            repeatAllButton.setVisibility(View.GONE);
            break;
        case 2:
            repeatOffButton.setVisibility(View.GONE);
            repeatOneButton.setVisibility(View.GONE);
            repeatAllButton.setVisibility(View.VISIBLE);
            break;
        // Mode 0 keeps the layout's default buttons.
        default:
            break;
        }
    }

    /**
     * Needs a non-null player; playSermonAt checks this before calling.
     */
    public void updateProgress() {
        if (LauncherActivity.mediaPlayer.isPlaying()) {
            progressUpdater.run();
            handler.postDelayed(progressUpdater, 100);
        } else {
            // Reached right after loading without start, so the screen shows the paused state at 0
            // instead of a stale position.
            LauncherActivity.mediaPlayer.pause();
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
            seekBar.setProgress(0);
            playTimeView.setText(AppUtils.formatDuration(0L));
        }
    }

    public void togglePlayPause() {
        if (LauncherActivity.mediaPlayer != null) {
            if (LauncherActivity.mediaPlayer.isPlaying()) {
                LauncherActivity.mediaPlayer.pause();
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);
            } else {
                playButton.setVisibility(View.GONE);
                pauseButton.setVisibility(View.VISIBLE);
                LauncherActivity.mediaPlayer.start();
            }
            // Posted even after pausing; the runnable then finds the player stopped and does not
            // post again.
            handler.postDelayed(progressUpdater, 100);
        }
    }

    @Override
    public void onBackPressed() {
        // Opens the drawer of the launcher screen before finishing, so the user returns to the
        // open menu.
        LauncherActivity.drawerLayout.openDrawer(Gravity.START);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        int nextIndex;
        int previousIndex;
        int size = sermons.size();
        // Each toggle button saves the state it switches to and shows the other button, so exactly
        // one button of each group is visible. The repeat buttons cycle 0 → 1 → 2 → 0.
        switch (view.getId()) {
        case R.id.btnSermonShuffleOnDetail:
            saveShuffleMode("shuffle", false);
            shuffleOnButton.setVisibility(View.GONE);
            shuffleOffButton.setVisibility(View.VISIBLE);
            break;
        case R.id.btnSermonShuffleOffDetail:
            // A fresh order is built on every switch to shuffle, sized to the current list, so any
            // earlier shuffle cycle restarts.
            shuffleOrder = new ShuffleOrder(sermons.size());
            saveShuffleMode("shuffle", true);
            shuffleOnButton.setVisibility(View.VISIBLE);
            shuffleOffButton.setVisibility(View.GONE);
            break;
        case R.id.btnSermonRepeatOffDetail:
            saveRepeatMode("repeat", 1);
            repeatOffButton.setVisibility(View.GONE);
            repeatOneButton.setVisibility(View.VISIBLE);
            repeatAllButton.setVisibility(View.GONE);
            break;
        case R.id.btnSermonRepeatOneDetail:
            saveRepeatMode("repeat", 2);
            repeatOffButton.setVisibility(View.GONE);
            repeatOneButton.setVisibility(View.GONE);
            repeatAllButton.setVisibility(View.VISIBLE);
            break;
        case R.id.btnSermonRepeatAllDetail:
            saveRepeatMode("repeat", 0);
            repeatOffButton.setVisibility(View.VISIBLE);
            repeatOneButton.setVisibility(View.GONE);
            repeatAllButton.setVisibility(View.GONE);
            break;
        case R.id.btnSermonPreviousDetail:
            if (currentIndex != -1 && size > 0) {
                // Adding size before subtracting keeps the value non-negative: with 5 sermons and
                // index 0, (0 + 5 - 1) % 5 gives 4, the last sermon.
                previousIndex = currentIndex + size - 1;
                playSermonAt(previousIndex % size, true);
            } else if (size > 0) {
                playSermonAt(0, true);
            }
            break;
        case R.id.btnPlaySermonDetail:
            if (LauncherActivity.mediaPlayer != null) {
                togglePlayPause();
            } else {
                // With no player yet, play starts the first sermon, if the list has loaded.
                if (sermons != null && sermons.size() > 0) {
                    playSermonAt(0, true);
                }
            }
            break;
        case R.id.btnPauseSermonDetail:
            if (LauncherActivity.mediaPlayer != null) {
                LauncherActivity.mediaPlayer.pause();
            }
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
            break;
        case R.id.btnSermonNextDetail:
            if (currentIndex != -1 && size > 0) {
                nextIndex = currentIndex + 1;
                playSermonAt(nextIndex % size, true);
            } else if (size > 0) {
                playSermonAt(0, true);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sermons);
        setupAds();
        setTitle("Sermons");
        // allow network in main thread
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
                .build();
        StrictMode.setThreadPolicy(policy);
        context = this;
        prefs = getSharedPreferences("preferences", 0);
        prefsEditor = prefs.edit();
        // getExtras() must be non-null, so the launching intent has to carry extras; a missing
        // code defaults to 1.
        sermonsCode = getIntent().getExtras().getInt("sermons_code", 1);
        bindViews();
        // Starts empty so the list view and click handlers work before the download finishes.
        sermons = new ArrayList<>();
        adapter = new SermonsAdapter(context, sermons);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                playSermonAt(position, true);
            }
        });
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                seekToTouchedProgress(v);
                return false;
            }
        });
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        shuffleOffButton.setOnClickListener(this);
        shuffleOnButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        repeatOffButton.setOnClickListener(this);
        repeatOneButton.setOnClickListener(this);
        repeatAllButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadSermons(sermonsCode);
        // On the first resume the list is still empty, because loading is asynchronous, so the
        // order is then created in onPostExecute instead.
        if (shuffleOrder == null && sermons.size() > 0) {
            shuffleOrder = new ShuffleOrder(sermons.size());
        }
        if (myAds == null) {
            myAds = new AdBannerManager((Activity) context, R.id.llMyAds, R.id.imgMyAds,
                    R.id.tvMyAdsName, R.id.tvMyAdsDescription, R.id.imgDownloadAds);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (myAds != null) {
            myAds.stopUpdates();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending progress updates so they stop after this screen is destroyed; the shared
        // player itself keeps playing.
        handler.removeCallbacks(progressUpdater);
    }

    // Hands out every index once in random order, then reshuffles
    public class ShuffleOrder {
        /**
         * Holds the indices 0..size-1; position is the next slot to hand out.
         */
        ArrayList<Integer> order = new ArrayList<Integer>();
        int position = 0;

        public ShuffleOrder(int size) {
            for (int i = 0; i < size; i++) {
                order.add(i);
            }
            // Starting at the end makes the first next() shuffle before handing out anything.
            position = order.size();
        }

        /**
         * Size 3, for example: the first call shuffles to, say, [2, 0, 1] and returns 2, then 0,
         * then 1, and the fourth call reshuffles. With size 0, get(0) throws, so the list must be
         * non-empty.
         */
        public int next() {
            if (position == order.size()) {
                position = 0;
                Collections.shuffle(order);
            }
            return order.get(position++);
        }
    }

    // get audio from list
    public class LoadSermonsTask extends AsyncTask<String, Void, Void> {
        ProgressDialog progressDialog;
        String url;
        String content = "";

        @Override
        protected Void doInBackground(String... params) {
            // The parameter is stored in the field, and the local URL below shadows it.
            url = params[0];
            try {
                URL url = new URL(this.url);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                InputStream in = conn.getInputStream();
                BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    // Each line gets its newline back, since readLine strips it.
                    content += line + "\n";
                }
                reader.close();
                // Parses here, off the UI thread; the new list is shown only in onPostExecute.
                parseSermons(content);
            } catch (Exception e) {
                Log.e("doInBackground", e.toString());
                return null;
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            try {
                // The dialog may be null if creating it failed in onPreExecute, so dismissal
                // errors are ignored.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
            // A new adapter is needed because parseSermons replaced the list object the old
            // adapter holds.
            adapter = new SermonsAdapter(context, sermons);
            listView.setAdapter(adapter);
            if (shuffleOrder == null && sermons.size() > 0) {
                shuffleOrder = new ShuffleOrder(sermons.size());
            }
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

}
