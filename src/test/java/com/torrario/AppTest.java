/*
 * Robolectric tests that drive the app's activities and check which HTTP requests WebViewActivity
 * makes. A local HttpServer records each request as "METHOD path" in a queue and answers 204 with
 * no body. start() points every *_url extra at that server, so each test polls the queue to see
 * which URL was hit. Other tests cover deep-link routing, the countdown timer and the item detail
 * screen.
 */
package com.torrario;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.SECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;
import android.widget.ImageView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The server's thread fills this queue and the test thread drains it, so poll can wait with a
     * timeout for requests sent asynchronously.
     */
    private final LinkedBlockingQueue<String> requests = new LinkedBlockingQueue<>();
    private HttpServer server;

    @Before
    public void startServer() throws Exception {
        // Port 0 asks the OS for a free port, which start() reads back through getAddress().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI());
            // Status 204 with length -1 sends no body, so the exchange can be closed at once.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private ActivityController<WebViewActivity> start(Intent intent) {
        for (String name : new String[] {"close", "back", "home", "overview", "focusout"})
            intent.putExtra(name + "_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/" + name);
        // setup() runs create, start, resume and visible, so views are laid out and receivers
        // registered before the test acts.
        return Robolectric.buildActivity(WebViewActivity.class, intent.setClass(app, WebViewActivity.class)).setup();
    }

    @Test
    public void deepLinkOpensAdvancedWebViewOnTheLink() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("torrario://open")).addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(DeepLinkActivity.class.getName(), app.getPackageManager().resolveActivity(link, 0).activityInfo.name);
        DeepLinkActivity deepLink = Robolectric.buildActivity(DeepLinkActivity.class, link).setup().get();
        // The deep link must set the "facebook" flag in the "loveapp" preferences before it
        // finishes.
        assertTrue(app.getSharedPreferences("loveapp", 0).getBoolean("facebook", false));
        assertTrue(deepLink.isFinishing());

        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class,
                shadowOf(deepLink).getNextStartedActivity()).setup().get();
        assertTrue(activity.advancedWebView.isShown());
        assertFalse(activity.closeView.isShown());
        assertFalse(activity.timerView.isShown());
        assertEquals("http://links.example/XhNJRy", shadowOf(activity.advancedWebView).getLastLoadedUrl());
    }

    @Test
    public void plainWebViewLoadsHtmlAndKeepsFollowedLinks() {
        WebView view = start(new Intent().putExtra("content", "<p>hi</p>")).get().webView;
        assertTrue(view.isShown());
        assertEquals("<p>hi</p>", shadowOf(view).getLastLoadData().data);
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "http://a.example/"));
        assertEquals("http://a.example/", shadowOf(view).getLastLoadedUrl());
    }

    @Test
    public void closeRequestsCloseUrlAndFinishesWithoutFocusout() throws Exception {
        ActivityController<WebViewActivity> controller = start(new Intent().putExtra("can_close", true));
        assertTrue(controller.get().closeView.isShown());
        controller.get().closeView.performClick();
        assertTrue(controller.get().isFinishing());
        // Pausing is the step that would send focusout, so the empty poll after "GET /close"
        // checks that closing skips it.
        controller.pause();
        assertEquals("GET /close", requests.poll(5, SECONDS));
        assertNull(requests.poll(1, SECONDS));
    }

    @Test
    public void timerCountsDownAndFinishes() {
        WebViewActivity activity = start(new Intent().putExtra("timeout", 3)).get();
        assertEquals("3", activity.timerView.getText().toString());
        // idleFor advances the paused main looper's clock and runs the per-second ticks: 3 becomes
        // 2 after one second, and three more seconds carry it past zero.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("2", activity.timerView.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backFinishesUnlessBlockedAndPauseRequestsFocusout() throws Exception {
        ActivityController<WebViewActivity> blocked = start(new Intent().putExtra("block_back", true));
        blocked.get().onBackPressed();
        // The back URL is requested even when block_back keeps the activity open.
        assertEquals("GET /back", requests.poll(5, SECONDS));
        assertFalse(blocked.get().isFinishing());
        blocked.pause();
        assertEquals("GET /focusout", requests.poll(5, SECONDS));

        WebViewActivity activity = start(new Intent()).get();
        activity.onBackPressed();
        assertEquals("GET /back", requests.poll(5, SECONDS));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void homeAndRecentAppsKeysRequestTheirUrlsUntilDestroyed() throws Exception {
        ActivityController<WebViewActivity> controller = start(new Intent());
        Intent closeDialogs = new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        app.sendBroadcast(closeDialogs.putExtra("reason", "homekey"));
        // Broadcasts are delivered on the main looper, so idle() runs the receiver before the
        // poll.
        shadowOf(getMainLooper()).idle();
        assertEquals("GET /home", requests.poll(5, SECONDS));
        // putExtra overwrites "reason" on the same intent, which lets the second key reuse it.
        app.sendBroadcast(closeDialogs.putExtra("reason", "recentapps"));
        shadowOf(getMainLooper()).idle();
        assertEquals("GET /overview", requests.poll(5, SECONDS));
        controller.destroy();
        // After destroy, no receiver for the close-dialogs action stays registered.
        assertTrue(shadowOf(app).getReceiversForIntent(closeDialogs).isEmpty());
    }

    @Test
    public void itemDetailShowsTitleAndPicture() {
        // Index 0 is padding, so pictures[id] lines up with IDs 1 and 2.
        int[] pictures = {0, R.drawable.w1, R.drawable.w2};
        for (int id = 1; id <= 2; id++) {
            Intent intent = new Intent(app, ItemDetailActivity.class).putExtra(ItemDetailFragment.ARG_ITEM_ID, "" + id);
            ItemDetailActivity activity = Robolectric.buildActivity(ItemDetailActivity.class, intent).setup().get();
            assertEquals("Item " + id, ((CollapsingToolbarLayout) activity.findViewById(R.id.toolbar_layout)).getTitle());
            ImageView image = activity.findViewById(R.id.item_image);
            assertEquals(pictures[id], shadowOf(image.getDrawable()).getCreatedFromResId());
        }
    }
}
