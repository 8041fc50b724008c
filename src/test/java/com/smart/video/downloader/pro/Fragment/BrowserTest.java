/*
 * Drives the browser screen inside a Robolectric MainActivity. Each test starts the activity with
 * an intent and finds the AgentWebFragment in the container frame. It then clicks views by id and
 * reads back what the shadow WebView last loaded or which activity was started next. Page commits
 * are simulated by pushing history and calling the fragment's WebViewClient by hand, because no
 * web engine runs. Several static fields are shared across tests, so the @After method puts them
 * back after every test. Tests that need HTTP use LocalServer on loopback and pump the main looper
 * until the background work lands.
 */
package com.smart.video.downloader.pro.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.GravityCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.smart.video.downloader.pro.DownloadApp;
import com.smart.video.downloader.pro.LocalServer;
import com.smart.video.downloader.pro.R;
import com.smart.video.downloader.pro.activity.DownAddActivity;
import com.smart.video.downloader.pro.activity.ExitActivity;
import com.smart.video.downloader.pro.activity.MainActivity;
import com.smart.video.downloader.pro.activity.TipsActivity;
import com.smart.video.downloader.pro.down.DownloadAllActivity;
import com.smart.video.downloader.pro.down.DownloadFinishActivity;
import com.smart.video.downloader.pro.down.ParseUrlActivity;
import com.smart.video.downloader.pro.model.AdConfig;
import com.smart.video.downloader.pro.model.VideoModel;
import com.smart.video.downloader.pro.parser.ConfigLoader;
import com.smart.video.downloader.pro.utils.ConfigHelper;
import com.smart.video.downloader.pro.utils.PrefUtils;
import com.smart.video.downloader.pro.utils.SiteUtils;
import com.smart.video.downloader.pro.utils.UrlUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.ConfigServer;

/** The browser screen, through the real AgentWebFragment in MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class BrowserTest {
    /**
     * Kept so a test can drive the lifecycle after setup, as pause().resume() does; each call to
     * start replaces it along with activity and fragment.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * The cast assumes the container holds an AgentWebFragment, and would throw a
     * ClassCastException if it held any other fragment type.
     */
    private AgentWebFragment fragment;

    @Before
    public void open() {
        // A plain ACTION_MAIN intent carries no extras, so nothing is loaded at open.
        // sharedTextOpensTheAddressInIt calls start again with its own intent.
        start(new Intent(Intent.ACTION_MAIN));
    }

    @After
    public void reset() {
        // These lists and fields are static, so anything a test adds would otherwise carry into
        // later tests in the same JVM. @After runs even when the test fails.
        ConfigHelper.notJianceUrls.clear();
        ConfigHelper.notSupportUrls.clear();
        ConfigHelper.nativeLoadUrls.clear();
        ConfigHelper.onlyShowFirst.clear();
        // 1 is the value the other tests rely on; downloadButtonSendsThePageToTheParser raises it
        // to 2.
        AdConfig.noVideoShowDialog = 1;
        ConfigLoader.appInfo = null;
    }

    private void start(Intent intent) {
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // The lookup comes after setup(), so the fragment's views already exist when tests touch
        // them.
        fragment = (AgentWebFragment) activity.getSupportFragmentManager().findFragmentById(R.id.container_framelayout);
        // Runs messages queued during creation, so loads posted at start are recorded before a
        // test reads them.
        ShadowLooper.idleMainLooper();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Idling after the click runs handlers the click posted, such as activity starts and
        // delayed loads, before the test asserts.
        ShadowLooper.idleMainLooper();
    }

    /** The drawer slides as it is drawn; Robolectric draws nothing, so the slide is stepped here. */
    private void settleDrawer() {
        // 40 steps of 20 ms advance 800 ms of looper time. computeScroll after each step moves the
        // drawer along with the clock, and the total must outlast the slide for isDrawerOpen to
        // change.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            activity.drawerLayout.computeScroll();
        }
    }

    /** Loads the page, and calls back as the web engine does when it commits it. */
    private void visit(String url) {
        // Going through the fragment records the address as the shadow's last loaded URL, which
        // loaded() reads.
        fragment.loadUrl(url);
        // Pushing a history entry is what makes getUrl and back or forward navigation see this
        // page as committed.
        shadowOf(webView()).pushEntryToHistory(url);
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        client.onPageStarted(webView(), url, null);
        client.onLoadResource(webView(), url + "style.css");
    }

    private WebView webView() {
        // The WebView is fetched fresh on each call through the web creator, rather than cached
        // alongside the fragment.
        return fragment.agentWeb.getWebCreator().getWebView();
    }

    private String loaded() {
        return shadowOf(webView()).getLastLoadedUrl();
    }

    private Intent nextStarted() {
        // The shadow hands out queued intents one at a time, so each call consumes one start and
        // returns null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    private String nextScreen() {
        // Throws a NullPointerException when nothing was started, which fails the test at that
        // point.
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void homeTilesOpenTheirSites() {
        // The first tile's address is checked literally; any tile click hides the home layout and
        // shows the web layout.
        click(R.id.layout_inst);
        assertEquals("https://www.instagram.com", loaded());
        assertEquals(View.GONE, fragment.homeLayout.getVisibility());
        assertEquals(View.VISIBLE, fragment.webLayout.getVisibility());
        // Each pair is {view id, index into fragment.siteUrls}. The indexes 4, 2, 0 and 3 show
        // that tile order and array order differ.
        for (int[] tile : new int[][]{{R.id.layout_google, 4}, {R.id.layout_facebook, 2}, {R.id.layout_da, 0}, {R.id.layout_vm, 3}}) {
            click(tile[0]);
            assertEquals(fragment.siteUrls[tile[1]], loaded());
        }
        click(R.id.text_demo);
        assertEquals(AdConfig.demoVideoUrl, loaded());
    }

    @Test
    public void searchBoxLoadsAddressesAndSearches() {
        // With empty text the search button must load nothing; TextUtils.isEmpty covers both null
        // and "".
        fragment.searchEditText.setText("");
        click(R.id.textview_search);
        assertTrue(TextUtils.isEmpty(loaded()));

        fragment.searchEditText.setText("example.com/videos");
        assertEquals(View.VISIBLE, fragment.clearButton.getVisibility());
        click(R.id.textview_search);
        assertEquals("http://example.com/videos", loaded());

        // Text with a space is treated as a search: "funny cats" becomes the query "funny%20cats".
        // The IME action goes through the editor listener, so the looper is idled before reading.
        fragment.searchEditText.setText("funny cats");
        fragment.searchEditText.onEditorAction(EditorInfo.IME_ACTION_GO);
        ShadowLooper.idleMainLooper();
        assertEquals("https://www.google.com/search?q=funny%20cats", loaded());

        // Clear empties the box and hides its own button again.
        click(R.id.button_clear);
        assertEquals("", fragment.searchEditText.getText().toString());
        assertEquals(View.GONE, fragment.clearButton.getVisibility());
    }

    @Test
    public void sharedTextOpensTheAddressInIt() {
        // Only the address is taken from the shared text; the words around it are dropped.
        Intent send = new Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_TEXT, "look at this https://www.example.com/v/1 now");
        // Starting again builds a second MainActivity and repoints all three fields at it.
        start(send);
        assertEquals("https://www.example.com/v/1", loaded());
    }

    @Test
    public void helpMenuDrawerAndBack() {
        click(R.id.text_help);
        assertEquals(TipsActivity.class.getName(), nextScreen());
        // Pausing and resuming runs the resume path, after which the help overlay is expected to
        // be hidden.
        controller.pause().resume();
        assertEquals(View.GONE, fragment.helpView.getVisibility());

        click(R.id.imageview_menu);
        settleDrawer();
        assertTrue(activity.drawerLayout.isDrawerOpen(GravityCompat.START));
        // With the drawer open, back closes the drawer instead of navigating.
        activity.onBackPressed();
        settleDrawer();
        assertFalse(activity.drawerLayout.isDrawerOpen(GravityCompat.START));

        // Each menu entry starts one screen; nextScreen pops each intent in turn, so the three
        // checks do not see each other's starts.
        click(R.id.menu_downloading);
        assertEquals(DownloadAllActivity.class.getName(), nextScreen());
        click(R.id.menu_finished);
        assertEquals(DownloadFinishActivity.class.getName(), nextScreen());
        click(R.id.menu_add);
        assertEquals(DownAddActivity.class.getName(), nextScreen());

        // Two visits build the history a then b. Back returns to a, and the forward entry in the
        // menu goes to b again.
        visit("https://a.example/");
        visit("https://b.example/");
        activity.onBackPressed();
        assertEquals("https://a.example/", webView().getUrl());
        click(R.id.menu_forward);
        assertEquals("https://b.example/", webView().getUrl());

        // From b, the first press goes back to a, and the second, with no history left, is
        // expected to show the home layout. A third press on home opens ExitActivity and finishes
        // MainActivity.
        activity.onBackPressed();
        activity.onBackPressed();
        assertEquals(View.VISIBLE, fragment.homeLayout.getVisibility());
        activity.onBackPressed();
        assertEquals(ExitActivity.class.getName(), nextScreen());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void resourcesOfAPageAreSpotted() throws Exception {
        // Serves a 1234-byte body; put returns its full loopback URL.
        LocalServer server = new LocalServer();
        String media = server.put("/a.mp4", new byte[1234]);
        fragment.loadUrl("https://www.example.com/watch");
        WebViewClient client = shadowOf(webView()).getWebViewClient();
        // Only the media address is collected for the page; the stylesheet is ignored, so the list
        // has one entry keyed by the page URL.
        client.onLoadResource(webView(), media);
        client.onLoadResource(webView(), server.url("/style.css"));
        List<VideoModel> spotted = fragment.videosByUrl.get("https://www.example.com/watch");
        assertEquals(1, spotted.size());
        assertEquals(media, spotted.get(0).downUrl);
        // After a find, the download button is expected to carry tag "10" and to be animating.
        assertEquals("10", fragment.downImageView.getTag());
        assertNotNull(fragment.downImageView.getAnimation());
        // The size is filled in later from a request to the server; waiting pumps the looper until
        // it equals the body length of 1234.
        LocalServer.waitFor(() -> spotted.get(0).size == 1234);

        // The JSON is served under a path that starts with the player's host name. Its progressive
        // list has 360p then 720p, and the test expects that order kept, so index 1 is 720p.
        String config = server.put("/player.vimeo.com/video/7/config",
                "{\"request\":{\"files\":{\"progressive\":[{\"url\":\"" + server.url("/360.mp4") + "\",\"quality\":\"360p\"},"
                        + "{\"url\":\"" + server.url("/720.mp4") + "\",\"quality\":\"720p\"}]}}}");
        fragment.loadUrl("https://vimeo.com/7");
        client.onLoadResource(webView(), config);
        LocalServer.waitFor(() -> fragment.videosByUrl.get("https://vimeo.com/7") != null);
        assertEquals("720p", fragment.videosByUrl.get("https://vimeo.com/7").get(1).quality);
        // The server stops once both asynchronous fetches are done; the later steps make no
        // request that has to succeed.
        server.stop();

        // A host in notJianceUrls hides the download button as soon as the page starts.
        ConfigHelper.notJianceUrls.add("blocked.example");
        client.onPageStarted(webView(), "https://blocked.example/x", null);
        assertEquals(View.GONE, fragment.downImageView.getVisibility());
        // A host in notSupportUrls sets tag "20", and resources on that page are not collected at
        // all.
        ConfigHelper.notSupportUrls.add("gray.example");
        client.onPageStarted(webView(), "https://gray.example/x", null);
        assertEquals("20", fragment.downImageView.getTag());
        fragment.loadUrl("https://gray.example/x");
        client.onLoadResource(webView(), media);
        assertNull(fragment.videosByUrl.get("https://gray.example/x"));
    }

    @Test
    public void downloadButtonSendsThePageToTheParser() {
        // On a blocked page the download button shows a dialog and starts no screen.
        ConfigHelper.notJianceUrls.add("blocked.example");
        fragment.loadUrl("https://blocked.example/v");
        click(R.id.imageview_download);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted());

        // Once one mp4 is spotted, the parser screen gets the page as "website" and the one-item
        // list as "videos".
        fragment.loadUrl("https://www.example.com/with-videos");
        shadowOf(webView()).getWebViewClient().onLoadResource(webView(), "https://cdn.example.com/a.mp4");
        click(R.id.imageview_download);
        Intent intent = nextStarted();
        assertEquals(ParseUrlActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("https://www.example.com/with-videos", intent.getStringExtra("website"));
        assertEquals(1, ((List<?>) intent.getSerializableExtra("videos")).size());

        // Each of these pages loads only a stylesheet, so nothing is collected. All three still
        // open the parser with just the page and no "videos" extra.
        ConfigHelper.nativeLoadUrls.add("supported.example");
        for (String page : Arrays.asList("https://www.instagram.com/p/1", "https://supported.example/v", "https://other.example/")) {
            visit(page);
            click(R.id.imageview_download);
            intent = nextStarted();
            assertEquals(page, intent.getStringExtra("website"));
            assertFalse(intent.hasExtra("videos"));
        }

        // With the value 2, a page without videos first shows a confirmation. Only its positive
        // button starts the parser, for the page still loaded from the last loop pass.
        AdConfig.noVideoShowDialog = 2;
        click(R.id.imageview_download);
        assertNull(nextStarted());
        Dialog confirm = ShadowDialog.getLatestDialog();
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("https://other.example/", nextStarted().getStringExtra("website"));
    }

    @Test
    public void remoteAppEntryChangesTheGoogleTile() throws Exception {
        // ConfigLoader reads its address from the "config_url" preference, so that preference is
        // set before fetchConfig. Once appInfo arrives, the tile's title and target are expected
        // to come from the app entry.
        ConfigServer server = new ConfigServer("{\"app\":{\"image\":\"http://127.0.0.1:1/i.png\","
                + "\"title\":\"Partner\",\"url\":\"https://partner.example/\"}}", 0);
        PrefUtils.put(DownloadApp.appContext, "config_url", server.url());
        ConfigLoader.getInstance().fetchConfig();
        LocalServer.waitFor(() -> ConfigLoader.appInfo != null);
        server.stop();
        assertEquals("Partner", ((TextView) activity.findViewById(R.id.textview_google)).getText().toString());
        click(R.id.layout_google);
        assertEquals("https://partner.example/", loaded());
    }

    @Test
    public void videosAreMergedByAddressUnlessTheSiteReplacesThem() {
        // Lists for the same key are merged by download URL. a,b then b,c gives a,b,c: the
        // duplicate b is kept once and order of first sight is kept.
        fragment.loadUrl("https://www.example.com/p");
        fragment.addVideos("p", list("a", "b"));
        fragment.addVideos("p", list("b", "c"));
        assertEquals(Arrays.asList("a", "b", "c"), urls(fragment.videosByUrl.get("p")));

        // For a host in onlyShowFirst, a later list replaces the earlier one, so a then d leaves
        // only d.
        ConfigHelper.onlyShowFirst.add("q.example");
        fragment.addVideos("https://q.example/", list("a"));
        fragment.addVideos("https://q.example/", list("d"));
        assertEquals(Arrays.asList("d"), urls(fragment.videosByUrl.get("https://q.example/")));
    }

    @Test
    public void siteAndUrlRules() {
        assertTrue(SiteUtils.isVideoSite("https://m.facebook.com/watch"));
        assertFalse(SiteUtils.isVideoSite("https://www.example.com/"));
        // An empty entry in the list must not mark an ordinary site as unsupported.
        ConfigHelper.notSupportUrls.add("");
        assertFalse(SiteUtils.isUnsupportedSite("https://www.example.com/"));

        // A bare domain counts as an address, while text with spaces does not. extractUrl returns
        // the address inside text, or null when there is none.
        assertTrue(UrlUtils.isUrl("example.com"));
        assertTrue(UrlUtils.isUrl("https://www.example.com/a?b=c"));
        assertFalse(UrlUtils.isUrl("funny cats"));
        assertEquals("https://x.example/v", UrlUtils.extractUrl("see https://x.example/v !"));
        assertNull(UrlUtils.extractUrl("no address here"));
    }

    /**
     * Builds the CopyOnWriteArrayList type that addVideos takes; each model gets size 1 and only
     * its download URL set.
     */
    private static CopyOnWriteArrayList<VideoModel> list(String... urls) {
        CopyOnWriteArrayList<VideoModel> list = new CopyOnWriteArrayList<>();
        for (String url : urls) {
            VideoModel model = new VideoModel();
            model.downUrl = url;
            model.size = 1;
            list.add(model);
        }
        return list;
    }

    /**
     * Reduces videos to their download URLs so whole lists can be compared with assertEquals.
     */
    private static List<String> urls(List<VideoModel> videos) {
        List<String> urls = new ArrayList<>();
        for (VideoModel video : videos) {
            urls.add(video.downUrl);
        }
        return urls;
    }
}
