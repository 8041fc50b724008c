/*
 * Drives ParseUrlActivity under Robolectric against two local HTTP servers: LocalServer serves the
 * pages and media files, and ParseServer answers the parse requests for pages that no local parser
 * handles. Each test opens the activity with open(), with or without already spotted videos. It
 * then waits on background work with LocalServer.waitFor and reads rows through rows(), which
 * forces a layout so view holders exist. Static state shared with the activity, such as
 * AdConfig.fbType, AgentWebFragment.cookies and the preference set in servers(), is set before
 * open() is called.
 */
package com.smart.video.downloader.pro.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.smart.video.downloader.pro.DownloadApp;
import com.smart.video.downloader.pro.Fragment.AgentWebFragment;
import com.smart.video.downloader.pro.LocalServer;
import com.smart.video.downloader.pro.R;
import com.smart.video.downloader.pro.activity.TipsActivity;
import com.smart.video.downloader.pro.model.AdConfig;
import com.smart.video.downloader.pro.model.VideoModel;
import com.smart.video.downloader.pro.utils.PrefUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

import standin.ParseServer;

/** ParseUrlActivity as AgentWebFragment opens it, against pages and the parse server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ParseUrlTest {
    private LocalServer pages;
    private ParseServer parseServer;
    private ParseUrlActivity activity;

    @Before
    public void servers() throws Exception {
        pages = new LocalServer();
        parseServer = new ParseServer(AdConfig.parseKey, 0);
        // Saved before any activity is opened, because otherPagesGoToTheParseServer relies on
        // parse requests reaching this server.
        PrefUtils.put(DownloadApp.appContext, "down_hos", parseServer.url());
    }

    @After
    public void stop() {
        // Both servers are stopped after every test, so a URL from one test is not served in the
        // next.
        pages.stop();
        parseServer.stop();
    }

    /**
     * Each call replaces activity without finishing the previous one. With videos null the intent
     * carries no videos extra, and the activity has to find the videos itself.
     */
    private void open(String website, ArrayList<VideoModel> videos) {
        Intent intent = new Intent(DownloadApp.appContext, ParseUrlActivity.class)
                .putExtra("website", website).putExtra("website_title", "Page");
        if (videos != null) {
            intent.putExtra("videos", videos);
        }
        // setup() takes the activity through create, start and resume with this intent, and idling
        // the main looper then runs the work those callbacks posted.
        activity = Robolectric.buildActivity(ParseUrlActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
    }

    private static VideoModel video(String url, String ext) {
        // Title Clip and quality HD are where the row texts below come from, such as the file name
        // Clip_small.webm and the HD quality label.
        VideoModel model = new VideoModel(url, "page", "Clip", ext, "HD");
        return model;
    }

    /** The list's rows, laid out as the screen would. */
    private RecyclerView rows() {
        RecyclerView list = activity.recyclerView;
        // RecyclerView creates and binds rows only during layout, and Robolectric runs no layout
        // pass by itself. A fixed 1080 by 1920 size is therefore measured and laid out before any
        // view holder is looked up.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list;
    }

    /** ButterKnife takes one click a frame: the frame is run after each. */
    static void click(View view) {
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    private View row(int position, int id) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so only
        // rows that fit the 1920-pixel height can be read.
        return rows().findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(int position, int id) {
        return ((TextView) row(position, id)).getText().toString();
    }

    @Test
    public void spottedVideosAreListedSizedAndExtended() throws Exception {
        // Two spotted clips of 3000 and 1000 bytes; the sizes shown later can only come from
        // requests to the page server.
        String big = pages.put("/big.mp4", new byte[3000]);
        String small = pages.put("/small.webm", new byte[1000]);
        String page = pages.put("/page", "<title>More</title><a href=\"" + pages.url("/more.mp4") + "\">");
        // Set before open; the check below expects the page server to record no cookie for
        // /big.mp4 all the same.
        AgentWebFragment.cookies = "page=1";
        open(page, new ArrayList<>(Arrays.asList(video(big, "mp4"), video(small, "webm"))));

        // The expected order puts the webm clip in row 0 and the mp4 in row 1, and the name shown
        // is the webm clip's, Clip plus its file name.
        assertEquals("Clip_small.webm", activity.nameTv.getText().toString());
        assertEquals(View.VISIBLE, activity.headerView.getVisibility());
        assertEquals("WEBM", text(0, R.id.down_format));
        // 3000 bytes over 1024 is about 2.93, shown with one decimal as 2.9 KB. waitFor is needed
        // because the size arrives from a background request.
        LocalServer.waitFor(() -> text(1, R.id.down_quality).equals("2.9 KB"));
        assertNull(pages.cookies.get("/big.mp4"));
        // Only the 3000-byte row gets the star, and only the 1000-byte row gets the ne icon.
        assertEquals(View.VISIBLE, row(1, R.id.imageview_star).getVisibility());
        assertEquals(View.GONE, row(0, R.id.imageview_star).getVisibility());
        assertEquals(View.VISIBLE, row(0, R.id.imageview_ne).getVisibility());
        assertEquals(View.GONE, row(1, R.id.imageview_ne).getVisibility());

        // Load more reads the page and adds its one /more.mp4 link as a new row 0, after which the
        // button is hidden.
        click(activity.loadMoreBtn);
        LocalServer.waitFor(() -> rows().getAdapter().getItemCount() == 3);
        assertEquals("MP4", text(0, R.id.down_format));
        assertEquals(View.GONE, activity.loadMoreBtn.getVisibility());
    }

    @Test
    public void loadMoreWhileSizesAreFetchedLeavesTheFetchGoing() throws Exception {
        // Three 100-byte clips whose sizes may still be in flight when load more is clicked.
        ArrayList<VideoModel> videos = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            videos.add(video(pages.put("/late/" + i + ".mp4", new byte[100]), "mp4"));
        }
        open(pages.put("/more", "<a href=\"" + pages.url("/more.mp4") + "\">"), videos);
        click(activity.loadMoreBtn);
        // The new row takes position 0, so the original clips move to rows 1 to 3, and each must
        // still end with 100 B from its own size request.
        LocalServer.waitFor(() -> rows().getAdapter().getItemCount() == 4);
        for (int i = 1; i < 4; i++) {
            final int row = i;
            LocalServer.waitFor(() -> text(row, R.id.down_quality).equals("100 B"));
        }
    }

    @Test
    public void localParsersHandleInstagramAndFacebookPages() throws Exception {
        String clip = pages.url("/clip.mp4");
        String insta = pages.put("/instagram.com/p/1", "{\"video_url\":\"" + clip.replace(".mp4", "\\u002emp4") + "\",\"video_view_count\":3}");
        open(insta, null);
        LocalServer.waitFor(() -> activity.recyclerView.getAdapter() != null && activity.recyclerView.getAdapter().getItemCount() == 1);
        assertEquals("...", text(0, R.id.down_quality));

        // The clip URL is percent-encoded into the src parameter of a /video_redirect/ link, and
        // the test only checks that one row results.
        String fb = pages.put("/facebook.com/story", "<a href=\"/video_redirect/?src=" + java.net.URLEncoder.encode(clip, "UTF-8") + "\">");
        open(fb, null);
        LocalServer.waitFor(() -> activity.recyclerView.getAdapter() != null && activity.recyclerView.getAdapter().getItemCount() == 1);

        // The page has no video_url, only a bare link, so the local parse is expected to fail with
        // the not-supported toast. Clicking errorView retries, and the one row must then come from
        // that bare link.
        String empty = pages.put("/instagram.com/p/2", "<p>no video, but a link: " + clip + "</p>");
        open(empty, null);
        LocalServer.waitFor(() -> activity.errorView.getVisibility() == View.VISIBLE);
        assertEquals(activity.getString(R.string.title_not_support_download), ShadowToast.getTextOfLatestToast());
        click(activity.errorView);
        LocalServer.waitFor(() -> activity.recyclerView.getAdapter() != null && activity.recyclerView.getAdapter().getItemCount() == 1);
        assertEquals(View.GONE, activity.errorView.getVisibility());
    }

    @Test
    public void otherPagesGoToTheParseServer() throws Exception {
        String page = pages.put("/watch", "<title>Watch</title><video src=\"" + pages.url("/v.mp4") + "\"></video>");
        open(page, null);
        LocalServer.waitFor(() -> activity.recyclerView.getAdapter() != null);
        assertEquals("Watch", activity.nameTv.getText().toString());

        open(pages.put("/nothing", "<p>nothing</p>"), null);
        LocalServer.waitFor(() -> activity.errorView.getVisibility() == View.VISIBLE);

        // /missing was never put on the server, so the page cannot be read; the error view shows
        // and the header stays hidden.
        open(pages.url("/missing"), null);
        LocalServer.waitFor(() -> activity.errorView.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, activity.headerView.getVisibility());

        ConnectivityManager manager = (ConnectivityManager) DownloadApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the activity is expected to ask nothing: no adapter, and neither
        // the loading nor the error view shown.
        shadowOf(manager).setActiveNetworkInfo(null);
        open(page, null);
        // There is no condition to wait for, so the test sleeps to let any background request end
        // and idles the looper to run what it posted.
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(activity.recyclerView.getAdapter());
        assertEquals(View.GONE, activity.loadingIV.getVisibility());
        assertEquals(View.GONE, activity.errorView.getVisibility());
    }

    @Test
    public void helpAndDownloadManagerOpenTheirScreens() {
        open("https://www.example.com/", new ArrayList<>(Arrays.asList(video("https://cdn.example.com/a.mp4", ""))));
        // An empty ext gives an empty format label, and the quality column shows the model's HD.
        assertEquals("", text(0, R.id.down_format));
        assertEquals("HD", text(0, R.id.down_quality));
        click(activity.findViewById(R.id.tip_view));
        // getNextStartedActivity removes the intent it returns, so the next check sees only the
        // one started by navigationRightBtn.
        assertEquals(TipsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click(activity.navigationRightBtn);
        assertEquals(DownloadAllActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyAUrlWithAVideoIdIsALocalPage() {
        assertFalse(ParseUrlActivity.isVimeoUrl("https://vimeo.com/channels"));
        assertTrue(ParseUrlActivity.isInstagramUrl("https://www.instagram.com/p/x"));
        // fbType is static and shared with other tests. With 0, a facebook.com URL is not taken as
        // a local page, and the test leaves the field at 1 afterwards.
        AdConfig.fbType = 0;
        assertFalse(ParseUrlActivity.isFacebookUrl("https://m.facebook.com/x"));
        AdConfig.fbType = 1;
    }
}
