/*
 * Robolectric tests for the sermon list and player screen. Each test starts from the same state:
 * the list screen is opened through the "K-S Titles" drawer entry and a fixed JSON list is loaded
 * into it. The tests then drive the screen's buttons and advance time to check rows, playback,
 * times, the notification and the repeat and shuffle modes. The shared player is read through
 * LauncherActivity.mediaPlayer.
 */
package com.torlarex.joycemeyerministries;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;

import com.torlarex.joycemeyerministries.sermons.SermonsActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SermonsTest extends AppTest {
    /**
     * Four entries, of which the third has a numeric title. The tests expect that entry to be
     * dropped, leaving three rows.
     */
    private static final String LIST = "[{\"title\":\"Joyce Meyer, Approval Addiction\",\"mp3_path\":\"http://127.0.0.1/1.mp3\"},"
            + "{\"title\":\"Battlefield of the Mind\",\"mp3_path\":\"http://127.0.0.1/2.mp3\"},"
            + "{\"title\":3,\"mp3_path\":\"http://127.0.0.1/bad.mp3\"},"
            + "{\"title\":\"Joyce Meyer, Power Thoughts\",\"mp3_path\":\"http://127.0.0.1/3.mp3\"}]";
    private ActivityController<SermonsActivity> controller;
    private SermonsActivity sermons;
    private ListView list;

    @Before
    public void loadList() throws Exception {
        controller = open(SermonsActivity.class, tapDrawer("K-S Titles"));
        sermons = controller.get();
        // The task is run directly on the served list, and idleFor(0) lets it finish before the
        // ListView is read.
        sermons.new LoadSermonsTask().execute(serve(LIST));
        idleFor(0);
        list = sermons.findViewById(R.id.lvSermons);
    }

    /**
     * Builds a fresh row view from the adapter with no recycled view, so its fields can be read
     * without the list being laid out.
     */
    private View row(int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Fails the test unless the shared player is playing, then returns the title shown on the
     * detail view.
     */
    private String playing() {
        assertTrue(LauncherActivity.mediaPlayer.isPlaying());
        return text(sermons, R.id.tvTitleSermonDetail);
    }

    @Test
    public void listShowsTheTitlesAfterTheFirstCommaAndSkipsBadEntries() {
        assertEquals("Sermons", sermons.getTitle());
        assertEquals(3, list.getAdapter().getCount());
        // "Joyce Meyer, Approval Addiction" splits at its first comma. The part after it, with its
        // leading space, is the title, and the part before it is the author.
        assertEquals(" Approval Addiction", text(row(0), R.id.tvTitleSermons));
        assertEquals("Joyce Meyer", text(row(0), R.id.tvAuthorSermons));
        assertEquals("K-S Titles", text(row(0), R.id.tvPartSermons));
        // A title with no comma is kept whole.
        assertEquals("Battlefield of the Mind", text(row(1), R.id.tvTitleSermons));
        assertEquals(" Power Thoughts", text(row(2), R.id.tvTitleSermons));
    }

    @Test
    public void tappingARowPlaysItWithTimesAndANotification() {
        list.performItemClick(row(1), 1, 1);
        assertEquals("Battlefield of the Mind", playing());
        assertEquals("01:00", text(sermons, R.id.tvTimeSermonDetail));
        NotificationManager notifications = (NotificationManager) sermons.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(111));

        // After 5.1 s of play the clock shows whole seconds, 00:05. The seek bar position is in
        // milliseconds, so it is at least 5000.
        idleFor(5100);
        assertEquals("00:05", text(sermons, R.id.tvPlayTimeSermonDetail));
        assertTrue(((SeekBar) sermons.findViewById(R.id.sbSermonDetail)).getProgress() >= 5000);

        click(sermons, R.id.btnPauseSermonDetail);
        assertFalse(LauncherActivity.mediaPlayer.isPlaying());
        assertTrue(shown(sermons, R.id.btnPlaySermonDetail));
        click(sermons, R.id.btnPlaySermonDetail);
        assertTrue(shown(sermons, R.id.btnPauseSermonDetail));
        assertEquals("Battlefield of the Mind", playing());
    }

    @Test
    public void aSermonThatFailsToLoadLeavesPlayAndLeavingStopsTheTimes() {
        // The provider returns no media info for 2.mp3, so only that sermon fails to load; every
        // other source gets 60 s.
        ShadowMediaPlayer.setMediaInfoProvider(source -> source.equals(DataSource.toDataSource("http://127.0.0.1/2.mp3"))
                ? null : new ShadowMediaPlayer.MediaInfo(60000, 0));
        list.performItemClick(row(1), 1, 1);
        assertNull(LauncherActivity.mediaPlayer);
        assertTrue(shown(sermons, R.id.btnPlaySermonDetail));
        click(sermons, R.id.btnPlaySermonDetail);
        // After the failed load, Play starts the first row.
        assertEquals(" Approval Addiction", playing());

        idleFor(1500);
        assertEquals("00:01", text(sermons, R.id.tvPlayTimeSermonDetail));
        // After the screen is destroyed, two more seconds pass and the play time must stay at
        // 00:01.
        controller.destroy();
        idleFor(2000);
        assertEquals("00:01", text(sermons, R.id.tvPlayTimeSermonDetail));
    }

    @Test
    public void nextAndPreviousWrapAround() {
        // With nothing playing, Next starts at the first row.
        click(sermons, R.id.btnSermonNextDetail);
        assertEquals(" Approval Addiction", playing());
        // Previous from the first row wraps to the last of the three.
        click(sermons, R.id.btnSermonPreviousDetail);
        assertEquals(" Power Thoughts", playing());
        click(sermons, R.id.btnSermonNextDetail);
        assertEquals(" Approval Addiction", playing());
    }

    @Test
    public void repeatAndShuffleDecideWhatPlaysWhenASermonEndsAndAreKept() {
        list.performItemClick(row(1), 1, 1);
        // A full 60 s ends the sermon; with repeat off, playback stops.
        idleFor(60000);
        assertFalse(LauncherActivity.mediaPlayer.isPlaying());
        assertTrue(shown(sermons, R.id.btnPlaySermonDetail));

        // Repeat steps from off to one to all. Under repeat one, the same sermon restarts when it
        // ends.
        click(sermons, R.id.btnSermonRepeatOffDetail);
        assertTrue(shown(sermons, R.id.btnSermonRepeatOneDetail));
        click(sermons, R.id.btnPlaySermonDetail);
        idleFor(60000);
        assertEquals("Battlefield of the Mind", playing());

        // Under repeat all, the next row plays after each sermon ends, and the last row wraps to
        // the first.
        click(sermons, R.id.btnSermonRepeatOneDetail);
        assertTrue(shown(sermons, R.id.btnSermonRepeatAllDetail));
        idleFor(60000);
        assertEquals(" Power Thoughts", playing());
        idleFor(60000);
        assertEquals(" Approval Addiction", playing());

        click(sermons, R.id.btnSermonRepeatAllDetail);
        click(sermons, R.id.btnSermonShuffleOffDetail);
        assertTrue(shown(sermons, R.id.btnSermonShuffleOnDetail));
        idleFor(60000);
        assertTrue(LauncherActivity.mediaPlayer.isPlaying());

        click(sermons, R.id.btnSermonRepeatOffDetail);
        click(sermons, R.id.btnSermonRepeatOneDetail);
        // The modes are opened again through another drawer entry and must still be set there:
        // shuffle on and repeat all.
        SermonsActivity again = open(SermonsActivity.class, tapDrawer("A-J Titles")).get();
        assertTrue(shown(again, R.id.btnSermonShuffleOnDetail));
        assertFalse(shown(again, R.id.btnSermonShuffleOffDetail));
        assertTrue(shown(again, R.id.btnSermonRepeatAllDetail));
        assertFalse(shown(again, R.id.btnSermonRepeatOffDetail));
    }
}
