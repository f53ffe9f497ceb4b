/*
 * Base for the app's Robolectric tests. Before each test it makes async tasks and media playback
 * deterministic, then launches LauncherActivity from the package's launch intent. After each test
 * it stops every local HTTP server that test started. Subclasses use its static helpers to walk
 * and tap the drawer, open a started screen, advance the main looper's clock and read views, and
 * they use serve to feed list tasks a fixed body.
 */
package com.torlarex.joycemeyerministries;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Starts the app as the launcher does, with the device's part of playback and tasks run in turn. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    LauncherActivity launcher;
    /**
     * Every server that serve starts is kept here, so stopServers can shut all of them.
     */
    private final List<HttpServer> servers = new ArrayList<>();

    @Before
    public void startApp() {
        // Async tasks run at once on the calling thread, so a task's work is done when execute
        // returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Any data source reports a 60000 ms length with no preparation delay, and single tests
        // replace this provider to make a link fail.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        // The player is a static field, so it is cleared before each launch to keep out a player
        // left by an earlier test.
        LauncherActivity.mediaPlayer = null;
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.torlarex.joycemeyerministries");
        launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
    }

    @After
    public void stopServers() {
        for (HttpServer server : servers) {
            server.stop(0);
        }
    }

    /** The drawer's entries in their order, each section before its own. */
    static List<MenuItem> drawerEntries(Activity launcher) {
        List<MenuItem> entries = new ArrayList<>();
        Menu menu = ((NavigationView) launcher.findViewById(R.id.nav_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem section = menu.getItem(i);
            entries.add(section);
            // hasSubMenu is checked first, so getSubMenu is read only on sections. For example,
            // Podcast is followed by TV Audio Podcast and Radio Podcast.
            for (int j = 0; section.hasSubMenu() && j < section.getSubMenu().size(); j++) {
                entries.add(section.getSubMenu().getItem(j));
            }
        }
        return entries;
    }

    /** Taps the drawer's entry with this title; returns what it started, if anything. */
    Intent tapDrawer(String title) {
        NavigationView navigationView = launcher.findViewById(R.id.nav_view);
        for (MenuItem entry : drawerEntries(launcher)) {
            // Every entry whose title matches is tapped. With no match nothing is tapped, and the
            // result is null unless a start was already queued.
            if (title.equals(entry.getTitle().toString())) {
                navigationView.getMenu().performIdentifierAction(entry.getItemId(), 0);
            }
        }
        // Reading the next started activity takes it off the queue, so each call reports only the
        // starts since the last read.
        return shadowOf(launcher).getNextStartedActivity();
    }

    static <T extends Activity> ActivityController<T> open(Class<T> screen, Intent intent) {
        // Fails first if the intent targets another class, then runs the full lifecycle from
        // create through resume.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /** Serves this body on this machine; returns its address. */
    String serve(String body) throws IOException {
        // Port 0 takes a free port. The context at / answers every path with the same 200 body, so
        // the /list path in the returned address is only a label.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
        servers.add(server);
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/list";
    }

    static void idleFor(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Draws the screen frame by frame for a second, as the device does while the drawer slides. */
    static void drawSlide(Activity activity) {
        View decor = activity.getWindow().getDecorView();
        // The decor must already have a nonzero size, because createBitmap rejects a zero width or
        // height.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        // Sixty frames of 16 ms advance the clock 960 ms in all.
        for (int frame = 0; frame < 60; frame++) {
            idleFor(16);
            decor.draw(canvas);
        }
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static boolean shown(Activity activity, int id) {
        // Only VISIBLE counts, so INVISIBLE and GONE both give false.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
    }
}
