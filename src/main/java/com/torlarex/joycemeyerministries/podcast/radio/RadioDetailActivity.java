/*
 * Plays one radio episode in a MediaPlayer held in the static LauncherActivity.mediaPlayer, so the
 * player is shared beyond this screen. onCreate reads the episode's extras, fills the views and
 * starts AudioLoadTask. That task prepares the player off the UI thread through playMedia, then on
 * the UI thread calls togglePlayback to start playback and sets the seek bar's range to the
 * duration. Play and pause clicks go through onClick. progressUpdater reposts itself every 100 ms
 * while the player is playing and stops on its own once it is not. Completion rewinds to the start
 * through onPlaybackComplete.
 */
package com.torlarex.joycemeyerministries.podcast.radio;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torlarex.joycemeyerministries.AdBannerManager;
import com.torlarex.joycemeyerministries.AppUtils;
import com.torlarex.joycemeyerministries.LauncherActivity;
import com.torlarex.joycemeyerministries.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class RadioDetailActivity extends AppCompatActivity implements View.OnClickListener {

    TextView positionText, postTimeText, durationText,
            titleText, contentText, playTimeText;
    String title, postTime, content, mediaLink, position;
    SeekBar seekBar;
    Button playButton, pauseButton;
    Context context;


    /**
     * Created during construction on the UI thread, so posted runnables run there and may update
     * views.
     */
    private final Handler handler = new Handler();

    private AdBannerManager adsPanel;

    /**
     * Positions are in milliseconds, matching the seek bar's max set from getDuration. It
     * reschedules only while the player is playing, so a pause ends the loop and togglePlayback
     * starts it again.
     */
    Runnable progressUpdater = new Runnable() {
        public void run() {
            if (LauncherActivity.mediaPlayer != null && LauncherActivity.mediaPlayer.isPlaying()) {
                seekBar.setProgress(LauncherActivity.mediaPlayer.getCurrentPosition());
                playTimeText.setText(AppUtils.formatDuration(LauncherActivity.mediaPlayer.getCurrentPosition()));
                handler.postDelayed(progressUpdater, 100);
            }
        }
    };

    /**
     * Called for each touch event before the SeekBar handles it, so it seeks to the bar's progress
     * from before this event. It acts only while playing; touches while paused move the bar but
     * not the player.
     */
    private void seekFromTouch(View v) {
        if (LauncherActivity.mediaPlayer != null && LauncherActivity.mediaPlayer.isPlaying()) {
            LauncherActivity.mediaPlayer.seekTo(seekBar.getProgress());
            playTimeText.setText(AppUtils.formatDuration(LauncherActivity.mediaPlayer.getCurrentPosition()));
        }
    }

    /**
     * prepare blocks until the stream is ready, so this is only called off the UI thread: from
     * AudioLoadTask and the play button's worker thread. Any existing shared player is released
     * first, so starting here stops whatever that player was doing.
     */
    private void playMedia(final String url) {

        try {
            if (LauncherActivity.mediaPlayer != null) {
                LauncherActivity.mediaPlayer.release();
            }
            LauncherActivity.mediaPlayer = new MediaPlayer();
            LauncherActivity.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            LauncherActivity.mediaPlayer.setDataSource(url);

            LauncherActivity.mediaPlayer.prepare();

            if (LauncherActivity.mediaPlayer != null) {
                // Set after prepare; the callback rewinds the player and resets the controls.
                LauncherActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    public void onCompletion(MediaPlayer mp) {
                        onPlaybackComplete();
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
            LauncherActivity.mediaPlayer.release();
            LauncherActivity.mediaPlayer = null;
        }

    }


    private void setupAds() {

        MobileAds.initialize(getApplicationContext(), getResources().getString(R.string.banner_ad_unit_id));
        AdView adView = (AdView) findViewById(R.id.adView);

        adView.loadAd(new AdRequest.Builder().build());
    }

    private void setupActionBar() {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    /**
     * The player stays prepared, and the play button loads only when no player exists, so the next
     * play click resumes from the start without reloading.
     */
    private void onPlaybackComplete() {
        if (LauncherActivity.mediaPlayer != null) {
            LauncherActivity.mediaPlayer.seekTo(0);
            seekBar.setProgress(LauncherActivity.mediaPlayer.getCurrentPosition());
            playTimeText.setText(AppUtils.formatDuration(LauncherActivity.mediaPlayer.getCurrentPosition()));
            playButton.setVisibility(View.VISIBLE);
            pauseButton.setVisibility(View.GONE);
        }
    }

    public void bindViews() {
        positionText = (TextView) findViewById(R.id.tvPositionRadioDetail);
        postTimeText = (TextView) findViewById(R.id.tvPostTimeRadioDetail);
        titleText = (TextView) findViewById(R.id.tvTitleRadioDetail);
        contentText = (TextView) findViewById(R.id.tvContentRadioDetail);
        playTimeText = (TextView) findViewById(R.id.tvPlayTimeRadioDetail);
        durationText = (TextView) findViewById(R.id.tvTimeRadioDetail);

        seekBar = (SeekBar) findViewById(R.id.sbRadioDetail);
        playButton = (Button) findViewById(R.id.btnPlayRadioDetail);
        pauseButton = (Button) findViewById(R.id.btnPauseRadioDetail);
    }

    /**
     * Flips between playing and paused and swaps the button visibility to match. It posts
     * progressUpdater in both cases; after a pause, that runnable's first run sees the player is
     * not playing and stops.
     */
    public void togglePlayback() {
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
            handler.postDelayed(progressUpdater, 100);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnPlayRadioDetail:

                // Runs on its own thread because playMedia blocks. It loads only when no shared
                // player exists, otherwise it reuses the existing one. It then switches to the UI
                // thread to toggle playback.
                final Thread audioLoad = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        if (LauncherActivity.mediaPlayer == null) {

                            playMedia(mediaLink);

                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                togglePlayback();
                            }
                        });
                    }
                });

                audioLoad.start();

                break;
            case R.id.btnPauseRadioDetail:
                // Hides the pause button without calling togglePlayback; progressUpdater stops on
                // its next tick because the player is no longer playing.
                if (LauncherActivity.mediaPlayer != null) {
                    LauncherActivity.mediaPlayer.pause();
                }
                playButton.setVisibility(View.VISIBLE);
                pauseButton.setVisibility(View.GONE);

                break;
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_radio_detail);

        context = this;

        setupAds();

        setTitle("Radio Podcast");

        bindViews();

        // Play stays visible until AudioLoadTask's togglePlayback starts playback and swaps the
        // buttons.
        playButton.setVisibility(View.VISIBLE);
        pauseButton.setVisibility(View.GONE);
        playButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);


        // Extras come from RadioAdapter's row click; any missing key reads as the empty string.
        Bundle bundle = getIntent().getExtras();
        title = bundle.getString("title", "");
        bundle.getString("time", "");
        postTime = bundle.getString("posttime", "");
        content = bundle.getString("content", "");
        mediaLink = bundle.getString("medialink", "");
        position = bundle.getString("position", "");

        positionText.setText(position);
        postTimeText.setText(AppUtils.formatRelativeDate(postTime));
        titleText.setText(title);
        contentText.setText(content);

        // Loading starts right away, so playback begins by itself once the player is prepared.
        new AudioLoadTask().execute();


        // Returning false lets the SeekBar still process the touch and move its thumb.
        seekBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                seekFromTouch(v);
                return false;
            }
        });

        setupActionBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops pending progress updates so they do not touch this screen's views after it is
        // destroyed.
        handler.removeCallbacks(progressUpdater);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        notificationManager.cancel(111);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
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

        if (adsPanel == null) {
            adsPanel = new AdBannerManager((Activity) context,
                    R.id.llMyAds, R.id.imgMyAds, R.id.tvMyAdsName,
                    R.id.tvMyAdsDescription, R.id.imgDownloadAds);
        }
    }

    /**
     * Shows a progress dialog while playMedia prepares the stream off the UI thread, then starts
     * playback and sizes the seek bar.
     */
    class AudioLoadTask extends AsyncTask<String, String, String> {

        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {

            try {
                playMedia(mediaLink);
            } catch (Exception e) {

            }

            return null;
        }


        @Override
        protected void onProgressUpdate(String... message) {

        }

        @Override
        protected void onPostExecute(String result) {
            // On a newly prepared player, which is not yet playing, this starts playback. If
            // playMedia failed, the player is null and nothing changes.
            togglePlayback();

            progressDialog.dismiss();

            if (LauncherActivity.mediaPlayer != null) {
                // getDuration is in milliseconds, so the seek bar shares the player's scale. For
                // example, a max of 1800000 and a progress of 900000 means halfway.
                durationText.setText(AppUtils.formatDuration(LauncherActivity.mediaPlayer.getDuration()));
                seekBar.setMax(LauncherActivity.mediaPlayer.getDuration());
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Loading data");
            progressDialog.show();
        }
    }
}
