/*
 * Plays one audio item chosen from the list through the static player
 * LauncherActivity.mediaPlayer, which is shared across screens. onCreate reads the intent extras,
 * fills the text views and starts PrepareMediaTask, which prepares the player off the UI thread
 * and then starts playback through togglePlayback. While the player is playing, progressUpdater
 * reposts itself every 100 ms to move the seek bar and the time label. Play and pause swap button
 * visibility so that one button shows at a time. Touching the seek bar seeks the player.
 */
package com.torlarex.joycemeyerministries.podcast.tvaudio;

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

public class TvAudioDetailActivity extends AppCompatActivity implements View.OnClickListener {
	
	TextView titleText, postTimeText, contentText, playTimeText, durationText, positionText;
	SeekBar seekBar;
	Button playButton, pauseButton;
	Context context;

	String title, postTime, content, position, mediaLink;

	private AdBannerManager adsPanel;
	
	/**
	 * The handler is created on the UI thread, so progressUpdater runs there and can update views.
	 */
	private final Handler handler = new Handler();
	
	/**
	 * Reschedules itself only while the player is playing, so after a pause or completion the loop
	 * ends and togglePlayback must post it again. For example, pausing at 42 s leaves the bar near
	 * 42000.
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
	 * Seeks the shared player to the bar's current value on each touch event, but only while
	 * playing, so touching the bar while paused leaves the playback position unchanged.
	 */
	private void seekToProgress(View v) {
		if (LauncherActivity.mediaPlayer != null && LauncherActivity.mediaPlayer.isPlaying()) {
			LauncherActivity.mediaPlayer.seekTo(seekBar.getProgress());
			playTimeText.setText(AppUtils.formatDuration(LauncherActivity.mediaPlayer.getCurrentPosition()));
		}
	}
	
	/**
	 * Releases any earlier shared player, then replaces it in the shared static field. prepare()
	 * blocks until the source is ready, which is why it runs off the UI thread. On failure the new
	 * player is released and the field is left empty, so a tap on play prepares it again.
	 */
	private void prepareMedia(String mediaLink) {
		try {
			if (LauncherActivity.mediaPlayer != null) {
				LauncherActivity.mediaPlayer.release();
			}
			LauncherActivity.mediaPlayer = new MediaPlayer();
			LauncherActivity.mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);

			LauncherActivity.mediaPlayer.setDataSource(mediaLink);
			LauncherActivity.mediaPlayer.prepare();
			
			if (LauncherActivity.mediaPlayer != null) {
				LauncherActivity.mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					public void onCompletion(MediaPlayer mp) {
						// On completion the player rewinds to 0 and the play button comes back, so
						// the same prepared source can play again without another prepare.
						resetPlayback();
					} 
				});
			}
		} 
        catch (Exception e) {
            e.printStackTrace();
            LauncherActivity.mediaPlayer.release();
            LauncherActivity.mediaPlayer = null;
        }
	}
	
	/**
	 * Prepares the mediaLink field set in onCreate and ignores its execute arguments. A freshly
	 * prepared player is not playing, so togglePlayback in onPostExecute starts it.
	 */
	class PrepareMediaTask extends AsyncTask<String, String, String> {
		ProgressDialog progressDialog;
		
		@Override
		protected void onProgressUpdate(String... values) {
		}
		
		@Override
		protected String doInBackground(String... params) {
			try {
				prepareMedia(mediaLink);
			} 
			catch (Exception e) {
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(String unused) {
			// If preparation failed, the field is null, togglePlayback does nothing, and the play
			// button stays visible so the user can try again.
			togglePlayback();
			progressDialog.dismiss();
			if (LauncherActivity.mediaPlayer != null) {
				durationText.setText(AppUtils.formatDuration(LauncherActivity.mediaPlayer.getDuration()));
				// The bar's range is in milliseconds, the same unit as getCurrentPosition, so
				// progress maps one to one. For example, a 30-minute track gets a max of 1800000.
				seekBar.setMax(LauncherActivity.mediaPlayer.getDuration());	
			}
		}
		
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialog = new ProgressDialog(context);
			progressDialog.setMessage("Loading data");
			progressDialog.show();
		}
	}
	
	private void setupBannerAd() {
		MobileAds.initialize(getApplicationContext(), getResources()
				.getString(R.string.banner_ad_unit_id));
		AdView mAdView = (AdView) findViewById(R.id.adView);
		mAdView.loadAd(new AdRequest.Builder().build());
	}
	
	private void setupActionBar() {
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
	}

	/**
	 * Rewinds and moves the bar and label back to zero but does not start playback, so the play
	 * button becomes the visible control again.
	 */
	private void resetPlayback() {
		if(LauncherActivity.mediaPlayer != null){
			LauncherActivity.mediaPlayer.seekTo(0);
			seekBar.setProgress(LauncherActivity.mediaPlayer.getCurrentPosition());
			playTimeText.setText(AppUtils.formatDuration(LauncherActivity.mediaPlayer.getCurrentPosition()));
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
		}
	}
	
	public void bindViews(){
		positionText = (TextView) findViewById(R.id.tvPositionAudioDetail);
		postTimeText = (TextView) findViewById(R.id.tvPostTimeAudioDetail);
		titleText = (TextView) findViewById(R.id.tvTitleAudioDetail);
		contentText = (TextView) findViewById(R.id.tvContentAudioDetail);
		playTimeText = (TextView) findViewById(R.id.tvPlayTimeAudioDetail);
		durationText = (TextView) findViewById(R.id.tvTimeAudioDetail);
		seekBar = (SeekBar) findViewById(R.id.sbAudioDetail);
		playButton = (Button) findViewById(R.id.btnPlayAudioDetail);
		pauseButton = (Button) findViewById(R.id.btnPauseAudioDetail);
	}

	/**
	 * Pauses a playing player or starts a stopped one, setting the buttons to match. It posts
	 * progressUpdater in both cases; when paused, that updater finds the player not playing and
	 * does not reschedule.
	 */
	public void togglePlayback(){
			if (LauncherActivity.mediaPlayer != null) {
				if (LauncherActivity.mediaPlayer.isPlaying()) {
					LauncherActivity.mediaPlayer.pause();
					playButton.setVisibility(View.VISIBLE);
					pauseButton.setVisibility(View.GONE);
				}
				else{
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
		case R.id.btnPlayAudioDetail:
			// The worker thread prepares the player when none exists yet, as prepareMedia blocks,
			// then posts the toggle back to the UI thread.
			new Thread(new Runnable() {
	            public void run() {
	                if (LauncherActivity.mediaPlayer == null) {
	                    prepareMedia(mediaLink);
	                }
	                runOnUiThread(new Runnable() {
	                    public void run() {
	        				togglePlayback();
	                    }
	                });
	                
	            }
	        }).start();
			
			break;
		case R.id.btnPauseAudioDetail:
			// Pauses the shared player if one exists; the buttons swap even when there is none.
			if (LauncherActivity.mediaPlayer != null) {
				LauncherActivity.mediaPlayer.pause();
			}
			playButton.setVisibility(View.VISIBLE);
			pauseButton.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tv_audio_detail);

		context = this;
		
		setupBannerAd();
		setTitle("TV Audio Podcast");
		
		bindViews();
		
		playButton.setVisibility(View.VISIBLE);
		pauseButton.setVisibility(View.GONE);

		playButton.setOnClickListener(this);
		pauseButton.setOnClickListener(this);
		
		// These extras come from TvAudioAdapter, and each key falls back to an empty string when
		// it is absent.
		Bundle bd = getIntent().getExtras();
		
		title = bd.getString("title", "");
		bd.getString("time", "");
		postTime = bd.getString("posttime", "");
		content = bd.getString("content", "");
		mediaLink = bd.getString("medialink", "");
		position = bd.getString("position", "");
		
		positionText.setText(position);
		postTimeText.setText(AppUtils.formatRelativeDate(postTime));
		
		titleText.setText(title);
		contentText.setText(content);
		
		PrepareMediaTask task = new PrepareMediaTask();
		// Preparation starts as soon as the screen opens, so playback begins without a tap once
		// the source is ready. It also releases any player another screen left in the shared
		// field.
		task.execute();
		
		seekBar.setOnTouchListener(new View.OnTouchListener() {				
			public boolean onTouch(View v, MotionEvent event) {
				seekToProgress(v);
				// Returning false leaves the event to the SeekBar, so the thumb still moves.
				return false;
			}
		});

		setupActionBar();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the progress loop so it no longer posts to this activity's views. The shared
		// player is not released here and keeps its state. The next line cancels the notification
		// with that id.
		handler.removeCallbacks(progressUpdater);
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(111);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// The Up button takes the same path as a plain back press.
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
		// The panel is created once and kept across pauses; onPause only stops its updates.
		if (adsPanel == null) {
			adsPanel = new AdBannerManager((Activity) context, R.id.llMyAds,
					R.id.imgMyAds, R.id.tvMyAdsName, R.id.tvMyAdsDescription,
					R.id.imgDownloadAds);
		}
	}
}
