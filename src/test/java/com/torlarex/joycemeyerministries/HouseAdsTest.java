/*
 * Checks the in-house ad panel on the TV audio screen. With the stub ad file served, the panel
 * replaces the AdMob banner and shows each entry's name, description, colors and icon. It rotates
 * to the next entry, opens that entry's store page on a tap, and stops rotating once the screen is
 * paused. A file whose status is false, or no server at all, leaves the banner in place.
 */
package com.torlarex.joycemeyerministries;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.torlarex.joycemeyerministries.podcast.tvaudio.TvAudioActivity;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import houseads.HouseAdsServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HouseAdsTest extends AppTest {
    private static final File ADS = new File("stubs/server/my-ads.json");
    private HouseAdsServer houseAds;

    @After
    public void stopHouseAds() {
        if (houseAds != null) {
            houseAds.stop();
        }
    }

    /**
     * A null file starts no server. The idle after opening runs main-thread work posted during
     * startup, so the panel's state is set before the caller checks it.
     */
    private ActivityController<TvAudioActivity> openTvAudio(File ads) throws Exception {
        if (ads != null) {
            houseAds = new HouseAdsServer(ads);
            houseAds.start();
        }
        ActivityController<TvAudioActivity> screen = open(TvAudioActivity.class, tapDrawer("TV Audio Podcast"));
        idleFor(0);
        return screen;
    }

    private static int iconColor(Activity screen, int id) {
        // Reads only the top-left pixel, so a solid-color icon is identified by that one pixel.
        // The cast requires a BitmapDrawable.
        return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static void assertAdMobBannerStays(Activity screen) {
        assertTrue(shown(screen, R.id.adView));
        assertFalse(shown(screen, R.id.llMyAds));
    }

    @Test
    public void ownPanelReplacesTheBannerRotatesOpensTheStoreAndStopsOnPause() throws Exception {
        ActivityController<TvAudioActivity> controller = openTvAudio(ADS);
        Activity screen = controller.get();
        assertFalse(shown(screen, R.id.adView));
        assertTrue(shown(screen, R.id.llMyAds));
        assertEquals("Daily Bible Verses", text(screen, R.id.tvMyAdsName));
        assertEquals("A verse for every morning", text(screen, R.id.tvMyAdsDescription));
        assertEquals(0xFFBF360C, ((TextView) screen.findViewById(R.id.tvMyAdsName)).getCurrentTextColor());
        assertEquals(0xFFFFF3E0, ((ColorDrawable) screen.findViewById(R.id.llMyAds).getBackground()).getColor());
        assertEquals(0xFFD32F2F, iconColor(screen, R.id.imgMyAds));
        assertTrue(((ImageView) screen.findViewById(R.id.imgDownloadAds)).getDrawable() instanceof BitmapDrawable);

        // The panel still shows the first entry at 2900 ms but the second at 3000 ms, so the
        // switch falls due at 3 seconds.
        idleFor(2900);
        assertEquals("Daily Bible Verses", text(screen, R.id.tvMyAdsName));
        idleFor(100);
        assertEquals("Worship Radio", text(screen, R.id.tvMyAdsName));
        assertEquals(0xFFE3F2FD, ((ColorDrawable) screen.findViewById(R.id.llMyAds).getBackground()).getColor());
        assertEquals(0xFF1976D2, iconColor(screen, R.id.imgMyAds));
        click(screen, R.id.llMyAds);
        assertEquals("market://details?id=com.example.worshipradio",
                shadowOf(screen).getNextStartedActivity().getDataString());

        // 9000 ms more would cover three switches at that pace, so the name staying put shows that
        // pausing stops the rotation.
        controller.pause();
        idleFor(9000);
        assertEquals("Worship Radio", text(screen, R.id.tvMyAdsName));
    }

    @Test
    public void statusFalseKeepsTheAdMobBanner() throws Exception {
        File ads = File.createTempFile("my-ads", ".json");
        ads.deleteOnExit();
        String data = new String(Files.readAllBytes(ADS.toPath()), StandardCharsets.UTF_8);
        // The replace must match the stub's exact status text, spacing included. If the stub
        // writes it any other way, the copy comes out unchanged.
        Files.write(ads.toPath(), data.replace("\"status\": \"true\"", "\"status\": \"false\"").getBytes(StandardCharsets.UTF_8));
        assertAdMobBannerStays(openTvAudio(ads).get());
    }

    @Test
    public void noServerKeepsTheAdMobBanner() throws Exception {
        assertAdMobBannerStays(openTvAudio(null).get());
    }
}
