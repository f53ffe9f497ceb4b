/*
 * Tests the TV audio and radio podcast lists and their detail players against a list served from a
 * local HTTP server. Each list task is run directly with the served address, and its rows show the
 * title, the relative date, and the duration joined to the description. Tapping a row opens a
 * detail screen that plays at once through LauncherActivity's shared static player and shows
 * position, total and elapsed times. The tests also cover the track ending and rewinding, a link
 * that fails until Play is tapped, a body that is not an array, and the old player being released
 * when another episode opens.
 */
package com.torlarex.joycemeyerministries;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListView;

import com.torlarex.joycemeyerministries.podcast.radio.RadioActivity;
import com.torlarex.joycemeyerministries.podcast.radio.RadioDetailActivity;
import com.torlarex.joycemeyerministries.podcast.tvaudio.TvAudioActivity;
import com.torlarex.joycemeyerministries.podcast.tvaudio.TvAudioDetailActivity;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PodcastTest extends AppTest {

    private static String list() {
        String threeDaysAgo = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss Z", Locale.US)
                .format(new Date(System.currentTimeMillis() - 3 * 24 * 3600 * 1000L));
        // The second pubDate, last week, fails to parse and is shown unchanged. The shadow player
        // takes each mp3 address's info from the provider set in startApp.
        return "[{\"title\":\"Living Beyond Your Feelings\",\"duration\":\"28:30\",\"pubDate\":\"" + threeDaysAgo
                + "\",\"decription\":\"Emotions in their place\",\"mp3_path\":\"http://127.0.0.1/tv1.mp3\"},"
                + "{\"title\":\"Never Give Up\",\"duration\":\"29:00\",\"pubDate\":\"last week\","
                + "\"decription\":\"Keep going\",\"mp3_path\":\"http://127.0.0.1/tv2.mp3\"}]";
    }

    private static View row(Activity screen, int listId, int position) {
        ListView list = screen.findViewById(listId);
        // Builds a fresh row view with no recycled view. Clicking it starts the detail screen, so
        // the click listener sits on the row itself.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void tvAudioListOpensADetailThatPlaysAtOnceAndRewindsAtTheEnd() throws Exception {
        TvAudioActivity tvAudio = open(TvAudioActivity.class, tapDrawer("TV Audio Podcast")).get();
        // With the synchronous executor, the task's fetch and parse finish inside execute, and
        // idleFor(0) then runs any work it posted to the main thread.
        tvAudio.new FetchAudioListTask().execute(serve(list()));
        idleFor(0);
        assertEquals(2, ((ListView) tvAudio.findViewById(R.id.lvTvAudio)).getAdapter().getCount());
        View first = row(tvAudio, R.id.lvTvAudio, 0);
        assertEquals("Living Beyond Your Feelings", text(first, R.id.tvTitleAudio));
        assertEquals("3 days ago", text(first, R.id.tvPosttimeAudio));
        assertEquals("28:30 - Emotions in their place", text(first, R.id.tvContentAudio));
        View second = row(tvAudio, R.id.lvTvAudio, 1);
        assertEquals("last week", text(second, R.id.tvPosttimeAudio));

        second.performClick();
        Intent detailIntent = shadowOf(tvAudio).getNextStartedActivity();
        TvAudioDetailActivity detail = open(TvAudioDetailActivity.class, detailIntent).get();
        idleFor(0);
        // Position counts from 1, so the second row shows 2 of 2.
        assertEquals("2 of 2", text(detail, R.id.tvPositionAudioDetail));
        assertEquals("last week", text(detail, R.id.tvPostTimeAudioDetail));
        assertEquals("Never Give Up", text(detail, R.id.tvTitleAudioDetail));
        assertEquals("Keep going", text(detail, R.id.tvContentAudioDetail));
        assertTrue(LauncherActivity.mediaPlayer.isPlaying());
        // The 60000 ms length reads 01:00. After 2100 ms of play the elapsed time reads 00:02,
        // with partial seconds dropped.
        assertEquals("01:00", text(detail, R.id.tvTimeAudioDetail));
        idleFor(2100);
        assertEquals("00:02", text(detail, R.id.tvPlayTimeAudioDetail));

        click(detail, R.id.btnPauseAudioDetail);
        assertFalse(LauncherActivity.mediaPlayer.isPlaying());
        assertTrue(shown(detail, R.id.btnPlayAudioDetail));
        click(detail, R.id.btnPlayAudioDetail);
        // Polls up to 200 times, sleeping 10 ms of real time and running posted main-thread work
        // each time, until Pause shows. This gives any work the Play path finishes off the main
        // thread time to land.
        for (int i = 0; i < 200 && !shown(detail, R.id.btnPauseAudioDetail); i++) {
            Thread.sleep(10);
            idleFor(0);
        }
        assertTrue(LauncherActivity.mediaPlayer.isPlaying());

        // Running past the 60-second end stops playback, rewinds to 0 and brings Play back.
        idleFor(60000);
        assertFalse(LauncherActivity.mediaPlayer.isPlaying());
        assertEquals(0, LauncherActivity.mediaPlayer.getCurrentPosition());
        assertTrue(shown(detail, R.id.btnPlayAudioDetail));

        MediaPlayer played = LauncherActivity.mediaPlayer;
        first.performClick();
        open(TvAudioDetailActivity.class, shadowOf(tvAudio).getNextStartedActivity());
        // Opening another episode releases the previous player, which the shadow reports as END.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());
    }

    /** The link fails at first: Play stays, a tap loads it again, and leaving the screen stops the times. */
    private static <T extends Activity> void aFailedLinkLoadsOnATap(Class<T> screen, Intent intent, int play, int pause,
            int playTime) throws Exception {
        boolean[] reachable = {false};
        // While unreachable, the provider gives no media info, so the link fails and, as the
        // assertions show, no shared player is set.
        ShadowMediaPlayer.setMediaInfoProvider(source -> reachable[0] ? new ShadowMediaPlayer.MediaInfo(60000, 0) : null);
        ActivityController<T> controller = open(screen, intent);
        idleFor(0);
        assertNull(LauncherActivity.mediaPlayer);
        assertTrue(shown(controller.get(), play));

        reachable[0] = true;
        click(controller.get(), play);
        for (int i = 0; i < 200 && !shown(controller.get(), pause); i++) {
            Thread.sleep(10);
            idleFor(0);
        }
        assertTrue(LauncherActivity.mediaPlayer.isPlaying());
        // 1500 ms of play reads 00:01.
        idleFor(1500);
        assertEquals("00:01", text(controller.get(), playTime));
        // After destroy, 2000 ms more would make the time 00:03, yet it stays 00:01, showing the
        // periodic updates stop with the screen.
        controller.destroy();
        idleFor(2000);
        assertEquals("00:01", text(controller.get(), playTime));
    }

    @Test
    public void aTvAudioLinkThatFailsLoadsOnATap() throws Exception {
        TvAudioActivity tvAudio = open(TvAudioActivity.class, tapDrawer("TV Audio Podcast")).get();
        tvAudio.new FetchAudioListTask().execute(serve(list()));
        idleFor(0);
        row(tvAudio, R.id.lvTvAudio, 0).performClick();
        aFailedLinkLoadsOnATap(TvAudioDetailActivity.class, shadowOf(tvAudio).getNextStartedActivity(),
                R.id.btnPlayAudioDetail, R.id.btnPauseAudioDetail, R.id.tvPlayTimeAudioDetail);
    }

    @Test
    public void aRadioLinkThatFailsLoadsOnATap() throws Exception {
        RadioActivity radio = open(RadioActivity.class, tapDrawer("Radio Podcast")).get();
        radio.new LoadRadioTask().execute(serve(list()));
        idleFor(0);
        row(radio, R.id.lvRadio, 0).performClick();
        aFailedLinkLoadsOnATap(RadioDetailActivity.class, shadowOf(radio).getNextStartedActivity(),
                R.id.btnPlayRadioDetail, R.id.btnPauseRadioDetail, R.id.tvPlayTimeRadioDetail);
    }

    @Test
    public void aBodyThatIsNoJsonArrayLeavesTheListEmpty() throws Exception {
        TvAudioActivity tvAudio = open(TvAudioActivity.class, tapDrawer("TV Audio Podcast")).get();
        // A JSON object instead of an array leaves the adapter with zero rows, and the screen
        // stays up.
        tvAudio.new FetchAudioListTask().execute(serve("{\"error\":\"no such key\"}"));
        idleFor(0);
        assertEquals(0, ((ListView) tvAudio.findViewById(R.id.lvTvAudio)).getAdapter().getCount());
    }

    @Test
    public void radioListOpensADetailThatPlays() throws Exception {
        RadioActivity radio = open(RadioActivity.class, tapDrawer("Radio Podcast")).get();
        assertEquals("Radio Podcast", radio.getTitle());
        radio.new LoadRadioTask().execute(serve(list()));
        idleFor(0);
        View first = row(radio, R.id.lvRadio, 0);
        assertEquals("Living Beyond Your Feelings", text(first, R.id.tvTitleRadio));
        assertEquals("3 days ago", text(first, R.id.tvPosttimeRadio));
        assertEquals("28:30 - Emotions in their place", text(first, R.id.tvContentRadio));

        first.performClick();
        RadioDetailActivity detail = open(RadioDetailActivity.class, shadowOf(radio).getNextStartedActivity()).get();
        idleFor(0);
        // The first row opens as 1 of 2.
        assertEquals("1 of 2", text(detail, R.id.tvPositionRadioDetail));
        assertEquals("Living Beyond Your Feelings", text(detail, R.id.tvTitleRadioDetail));
        assertTrue(LauncherActivity.mediaPlayer.isPlaying());
        assertEquals("01:00", text(detail, R.id.tvTimeRadioDetail));
        // Once playback runs past the end, Play shows again.
        idleFor(60000);
        assertTrue(shown(detail, R.id.btnPlayRadioDetail));

        MediaPlayer played = LauncherActivity.mediaPlayer;
        row(radio, R.id.lvRadio, 1).performClick();
        open(RadioDetailActivity.class, shadowOf(radio).getNextStartedActivity());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(played).getState());
    }
}
