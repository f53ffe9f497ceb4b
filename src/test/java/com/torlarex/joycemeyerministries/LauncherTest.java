/*
 * Drives LauncherActivity through its user paths. These are the action bar, the share action and
 * the drawer with styled section titles. Each drawer entry must start its screen, record a screen
 * name with the tracker and close the drawer. The tests also cover the interstitial that holds
 * back a start until it is closed, the header links to the social pages and the home button. Back
 * toggles the drawer, and a quick double press shows a rating dialog and then kills the process.
 */
package com.torlarex.joycemeyerministries;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.webkit.WebView;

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

import org.junit.Test;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LauncherTest extends AppTest {
    /**
     * Store link for this package, expected from Rate this app and from the dialog's Rate now
     * button.
     */
    private static final String STORE = "market://details?id=com.torlarex.joycemeyerministries";

    /** Whether the drawer is open once the device has drawn its slide. */
    private boolean drawerOpen() {
        // Drawing the slide first lets the drawer's animation finish, so the state read is the
        // settled one.
        drawSlide(launcher);
        return LauncherActivity.drawerLayout.isDrawerOpen(Gravity.START);
    }

    /** Whether the last screen tracked is this one. */
    private boolean tracked(String screen) {
        // &cd is the tracker's screen-name field, and this check sees only the last value set.
        return screen.equals(launcher.tracker.get("&cd"));
    }

    private static void assertShowsPage(Intent intent, Class<? extends Activity> screen, String title, String url) {
        Activity activity = open(screen, intent).get();
        // The WebView is the content view's first child because WebPageActivity sets it as the
        // whole content.
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(title, activity.getTitle());
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void startShowsActionBarAndDrawerWithStyledSections() {
        assertEquals("Joyce Meyer Ministries", launcher.getSupportActionBar().getTitle());
        RoboMenu actions = new RoboMenu(launcher);
        launcher.onCreateOptionsMenu(actions);
        assertEquals("Share", actions.findItem(R.id.action_share).getTitle());
        assertTrue(launcher.getApplication() instanceof AnalyticsApplication);
        assertNotNull(launcher.tracker);

        List<MenuItem> entries = drawerEntries(launcher);
        List<String> titles = new ArrayList<>();
        for (MenuItem entry : entries) {
            titles.add(entry.getTitle().toString());
        }
        assertEquals(Arrays.asList("Podcast", "TV Audio Podcast", "Radio Podcast", "Sermons", "A-J Titles",
                "K-S Titles", "T-Z Titles", "Daily Devotional", "Rate & Share", "Rate this app", "More apps"), titles);
        // Indices 0, 3 and 8 of the flattened list are Podcast, Sermons and Rate & Share, and each
        // of those titles must carry exactly one TextAppearanceSpan.
        for (int section : new int[] {0, 3, 8}) {
            Spanned title = (Spanned) entries.get(section).getTitle();
            assertEquals(1, title.getSpans(0, title.length(), TextAppearanceSpan.class).length);
        }
        assertEquals("Google+", text(launcher, R.id.tvGoogle));
        assertFalse(drawerOpen());
    }

    @Test
    public void drawerEntriesOpenTheirScreensTrackThemAndCloseTheDrawer() {
        Object[][] entries = {
                {"TV Audio Podcast", TvAudioActivity.class, "TvAudioActivity"},
                {"Radio Podcast", RadioActivity.class, "RadioActivity"},
                {"A-J Titles", SermonsActivity.class, "SermonsActivity A2J"},
                {"K-S Titles", SermonsActivity.class, "SermonsActivity K2S"},
                {"T-Z Titles", SermonsActivity.class, "SermonsActivity T2Z"},
                {"Daily Devotional", DailyDevotionalActivity.class, "DailyDevotionalActivity"}};
        // The three sermon entries must send sermons_code 1, 2 and 3 in list order. A missing
        // extra reads as 0 and fails.
        int sermonsCode = 1;
        for (Object[] entry : entries) {
            // The drawer is reopened before each tap because every entry is expected to close it.
            LauncherActivity.drawerLayout.openDrawer(Gravity.START);
            Intent intent = tapDrawer((String) entry[0]);
            assertEquals(((Class<?>) entry[1]).getName(), intent.getComponent().getClassName());
            if (entry[1] == SermonsActivity.class) {
                assertEquals(sermonsCode++, intent.getIntExtra("sermons_code", 0));
            }
            assertTrue(tracked((String) entry[2]));
            assertFalse(drawerOpen());
        }

        Intent rate = tapDrawer("Rate this app");
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(STORE, rate.getDataString());
        // More apps opens a store search by publisher and records MoreApp as the screen.
        assertEquals("market://search?q=pub:Christian Living", tapDrawer("More apps").getDataString());
        assertTrue(tracked("MoreApp"));

        LauncherActivity.drawerLayout.openDrawer(Gravity.START);
        // Tapping a section heading starts nothing, yet the drawer still closes.
        assertNull(tapDrawer("Podcast"));
        assertFalse(drawerOpen());
    }

    @Test
    public void aClosedInterstitialOpensTheScreenAndAsksForTheNextAd() {
        final AdListener[] listener = new AdListener[1];
        final int[] requests = new int[1];
        // The ad is replaced after setup, so requests counts only loads asked for from here on.
        // The fake always reports a loaded ad and keeps the listener the launcher gives it.
        launcher.interstitialAd = new InterstitialAd(launcher) {
            @Override
            public boolean isLoaded() {
                return true;
            }

            @Override
            public void setAdListener(AdListener closeListener) {
                listener[0] = closeListener;
            }

            @Override
            public void loadAd(AdRequest request) {
                requests[0]++;
            }
        };
        // With an ad ready, the tap shows the ad instead of starting the screen at once.
        assertNull(tapDrawer("Daily Devotional"));
        // Closing the ad starts the held-back screen and asks for exactly one new ad.
        listener[0].onAdClosed();
        assertEquals(DailyDevotionalActivity.class.getName(),
                shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, requests[0]);
    }

    @Test
    public void dailyDevotionalShowsItsPage() {
        assertShowsPage(tapDrawer("Daily Devotional"), DailyDevotionalActivity.class, "Daily Devotional",
                "https://joycemeyer.org/dailydevo");
    }

    @Test
    @SuppressWarnings("unchecked")
    public void headerLinksShowTheSocialPagesAndCancelClosesTheDrawer() {
        Object[][] links = {
                {R.id.tvFacebook, FacebookActivity.class, "Facebook", "https://www.facebook.com/joycemeyerministries"},
                {R.id.tvTwitter, TwitterActivity.class, "Twitter", "https://twitter.com/JoyceMeyer"},
                {R.id.tvInstagram, InstagramActivity.class, "Instagram", "https://www.instagram.com/joycemeyer/"},
                {R.id.tvGoogle, GoogleActivity.class, "Google+", "https://plus.google.com/+joycemeyer"}};
        // Each header link starts its own page screen. tracked is checked once after the loop, so
        // it sees only the last link, Google+.
        for (Object[] link : links) {
            click(launcher, (Integer) link[0]);
            assertShowsPage(shadowOf(launcher).getNextStartedActivity(), (Class<? extends Activity>) link[1],
                    (String) link[2], (String) link[3]);
        }
        assertTrue(tracked("GoogleActivity"));

        LauncherActivity.drawerLayout.openDrawer(Gravity.START);
        click(launcher, R.id.tvCancel);
        assertFalse(drawerOpen());
    }

    @Test
    public void homeButtonOpensAndClosesTheDrawer() {
        // Home toggles the drawer: the first tap opens it and the second closes it.
        shadowOf(launcher).clickMenuItem(android.R.id.home);
        assertTrue(drawerOpen());
        shadowOf(launcher).clickMenuItem(android.R.id.home);
        assertFalse(drawerOpen());
    }

    @Test
    public void shareSendsTheStoreLink() {
        shadowOf(launcher).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // The shared text is the web store address, not the market link.
        assertEquals("https://play.google.com/store/apps/details?id=com.torlarex.joycemeyerministries",
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    private boolean doubleBackLeaves(String button) {
        // Kill records from earlier calls are cleared, so wasKilled reflects only this double
        // press.
        ShadowProcess.clearKilledProcesses();
        launcher.onBackPressed();
        // Two presses with no clock time between them count as a double back.
        launcher.onBackPressed();
        if (button != null) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // All three button slots are searched by label, so the test does not depend on which
            // slot holds which choice.
            for (int which : new int[] {AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEUTRAL, AlertDialog.BUTTON_NEGATIVE}) {
                if (dialog.getButton(which).getText().toString().equals(button)) {
                    dialog.getButton(which).performClick();
                }
            }
        }
        // 600 ms lets any delayed exit run before the kill is checked.
        idleFor(600);
        return ShadowProcess.wasKilled(android.os.Process.myPid());
    }

    @Test
    public void backTogglesTheDrawerThenADoubleBackAsksForARatingAndLeaves() {
        // The first press with the drawer closed opens it and shows the exit hint toast.
        launcher.onBackPressed();
        assertTrue(drawerOpen());
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        // Waiting 600 ms lets the double-press window lapse, so the next press only closes the
        // drawer and shows no dialog.
        idleFor(600);
        launcher.onBackPressed();
        assertFalse(drawerOpen());
        assertNull(ShadowDialog.getLatestDialog());
        idleFor(600);

        assertTrue(doubleBackLeaves("Later"));
        assertTrue(doubleBackLeaves("Rate now"));
        // Rate now also opens the store page before leaving.
        assertEquals(STORE, shadowOf(launcher).getNextStartedActivity().getDataString());
        assertTrue(doubleBackLeaves("No, thanks"));
        Dialog last = ShadowDialog.getLatestDialog();
        // After No, thanks, a double back still leaves but builds no new dialog, since the latest
        // dialog is still the earlier one.
        assertTrue(doubleBackLeaves(null));
        assertTrue(last == ShadowDialog.getLatestDialog());
    }
}
