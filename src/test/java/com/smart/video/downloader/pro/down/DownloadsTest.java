/*
 * Runs real downloads from a LocalServer through the parse, add-by-URL, all-downloads and finished
 * screens, with DownloadHelper and OkDownload doing the transfers. Before each test, saved tasks
 * are restored and then removed, so every test starts with an empty task map and a Wi-Fi
 * connection. After each test, all tasks are paused before the server stops. Rows are read by
 * laying out each RecyclerView at a fixed size. Waits go through LocalServer.waitFor on the status
 * of a task in OkDownload's task map, which is keyed by download URL.
 */
package com.smart.video.downloader.pro.down;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.TextView;

import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadTask;
import com.smart.video.downloader.pro.DownloadApp;
import com.smart.video.downloader.pro.Fragment.AgentWebFragment;
import com.smart.video.downloader.pro.LocalServer;
import com.smart.video.downloader.pro.R;
import com.smart.video.downloader.pro.activity.DownAddActivity;
import com.smart.video.downloader.pro.model.VideoModel;
import com.smart.video.downloader.pro.utils.HashUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import cn.jzvd.Jzvd;

/** Downloads from a file server on 127.0.0.1, through the real screens and DownloadHelper. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    private LocalServer server;

    @Before
    public void start() throws Exception {
        server = new LocalServer();
        // Restoring first puts tasks saved by earlier tests into the map, so that removeAll
        // reaches them as well.
        OkDownload.restore(DownloadManager.getInstance().getAll());
        OkDownload.getInstance().removeAll();
        network(ConnectivityManager.TYPE_WIFI);
    }

    @After
    public void stop() {
        // Running transfers are paused before the server they read from goes away.
        OkDownload.getInstance().pauseAll();
        server.stop();
    }

    private static void network(int type) {
        ConnectivityManager manager = (ConnectivityManager) DownloadApp.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A negative type means no active network at all; any other value is a connected network
        // of that type.
        shadowOf(manager).setActiveNetworkInfo(type < 0 ? null : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static DownloadTask task(String url) {
        return OkDownload.getInstance().getTaskMap().get(url);
    }

    private static void finished(final String url) throws Exception {
        LocalServer.waitFor(() -> task(url) != null && task(url).progress.status == Progress.FINISH);
    }

    private static View row(RecyclerView list, int position, int id) {
        // The list is measured and laid out at 1080 by 1920 because view holders exist only after
        // layout. An id of 0 returns the row itself.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        View item = list.findViewHolderForAdapterPosition(position).itemView;
        return id == 0 ? item : item.findViewById(id);
    }

    private static String text(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position, id)).getText().toString();
    }

    private String startFile(String path, int size) {
        // The body is all zeros of the given size, and the path doubles as the display name.
        String url = server.put(path, new byte[size]);
        VideoModel model = new VideoModel();
        model.downUrl = url;
        model.name = path;
        DownloadHelper.getInstance().startDownload(model);
        return url;
    }

    @Test
    public void rowButtonStartsADownloadIntoTheFolder() throws Exception {
        // the page's cookies stay with the page; the file's own host gets its own
        AgentWebFragment.cookies = "page=1";
        // The cookie is set for the server's root, and the file request must carry it ("sid=1")
        // rather than the page's "page=1".
        CookieManager.getInstance().setCookie(server.url("/"), "sid=1");
        VideoModel clip = new VideoModel(server.put("/clip.mp4", new byte[5000]), "page", "Clip", "mp4", "HD");
        VideoModel other = new VideoModel(server.put("/other.mp4", new byte[10]), "page", "Other", "mp4", "SD");
        VideoModel empty = new VideoModel("", "page", "Empty", "mp4", "SD");
        Intent intent = new Intent(DownloadApp.appContext, ParseUrlActivity.class).putExtra("website", "https://www.example.com/")
                .putExtra("videos", new ArrayList<>(Arrays.asList(empty, other, clip)));
        ParseUrlActivity activity = Robolectric.buildActivity(ParseUrlActivity.class, intent).setup().get();

        row(activity.recyclerView, 0, R.id.down_click).performClick();
        assertNotNull(activity.navigationRightBtn.getAnimation());
        finished(clip.downUrl);
        // The file name is the hash of name, "_", the last path segment and quality, here
        // "Clip_clip.mp4HD", plus ".mp4". The stored name becomes "Clip_clip.mp4".
        File file = new File(OkDownload.getInstance().getFolder(), HashUtil.hash("Clip_clip.mp4HD") + ".mp4");
        assertEquals(file.getAbsolutePath(), task(clip.downUrl).progress.filePath);
        assertEquals(5000, file.length());
        assertEquals("sid=1", server.cookies.get("/clip.mp4"));
        assertEquals("Clip_clip.mp4", ((VideoModel) task(clip.downUrl).progress.extra1).name);
        assertEquals(View.VISIBLE, activity.redTipImageView.getVisibility());

        // On mobile data a click only shows a confirmation; the task appears after its positive
        // button.
        network(ConnectivityManager.TYPE_MOBILE);
        ParseUrlTest.click(row(activity.recyclerView, 1, R.id.down_click));
        assertNull(task(other.downUrl));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ParseUrlTest.click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        finished(other.downUrl);

        network(ConnectivityManager.TYPE_WIFI);
        // The empty download URL yields the download_error toast instead of a task.
        ParseUrlTest.click(row(activity.recyclerView, 2, R.id.down_click));
        assertEquals(activity.getString(R.string.download_error), ShadowToast.getTextOfLatestToast());

        // With no network at all, clicking a row creates no task.
        network(-1);
        OkDownload.getInstance().removeAll();
        ParseUrlTest.click(row(activity.recyclerView, 0, R.id.down_click));
        assertTrue(OkDownload.getInstance().getTaskMap().isEmpty());
    }

    @Test
    public void addByUrlStartsADownload() throws Exception {
        DownAddActivity activity = Robolectric.buildActivity(DownAddActivity.class).setup().get();
        // With an empty address, start creates nothing.
        ParseUrlTest.click(activity.findViewById(R.id.button_start));
        assertTrue(OkDownload.getInstance().getTaskMap().isEmpty());
        String url = server.put("/added.bin", new byte[100]);
        ((TextView) activity.findViewById(R.id.edittext_url)).setText(url);
        ParseUrlTest.click(activity.findViewById(R.id.button_start));
        assertEquals(activity.getString(R.string.start_down), ShadowToast.getTextOfLatestToast());
        finished(url);
        // A download added by URL is named "default", and its file name is the hash of "default".
        assertEquals("default", ((VideoModel) task(url).progress.extra1).name);
        assertEquals(HashUtil.hash("default"), task(url).progress.fileName);
    }

    @Test
    public void downloadListManagesTasks() throws Exception {
        String done = startFile("/done.mp4", 2000);
        finished(done);
        // At 8 KB per 40 ms, 400000 bytes take about 2 s, so the task is still loading when the
        // list opens.
        String slow = startFile("/slow/big.mp4", 400000);
        LocalServer.waitFor(() -> task(slow).progress.status == Progress.LOADING);

        DownloadAllActivity activity = Robolectric.buildActivity(DownloadAllActivity.class).setup().get();
        RecyclerView list = activity.recyclerView;
        assertEquals(2, list.getAdapter().getItemCount());
        // Row 0 holds the later task, so rows are expected newest first.
        assertEquals("/slow/big.mp4", text(list, 0, R.id.name));
        assertEquals(activity.getString(R.string.download_finish), text(list, 1, R.id.netSpeed));
        assertEquals("100.00%", text(list, 1, R.id.tvProgress));

        // The start button toggles the task: the first click pauses it and the second resumes it.
        ParseUrlTest.click(row(list, 0, R.id.imageview_start));
        assertEquals(Progress.PAUSE, task(slow).progress.status);
        assertEquals(activity.getString(R.string.download_pause), text(list, 0, R.id.netSpeed));
        ParseUrlTest.click(row(list, 0, R.id.imageview_start));
        finished(slow);
        // Finishing shows a dialog from the list screen; the wait lasts until it exists, then the
        // whole file must be on disk.
        LocalServer.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals(400000, new File(task(slow).progress.filePath).length());

        // Clicking a finished row opens the player; it is released so it does not linger into
        // later steps.
        ParseUrlTest.click(row(list, 0, 0));
        assertNotNull(Jzvd.CURRENT_JZVD);
        Jzvd.releaseAllVideos();

        ParseUrlTest.click(row(list, 1, R.id.imageview_share));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // Sharing goes through a chooser, and the stream inside it must be a content URI, not a
        // file path.
        Uri shared = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", shared.getScheme());

        File doneFile = new File(task(done).progress.filePath);
        // Restart downloads again into the same path, and the file is 2000 bytes again afterwards.
        ParseUrlTest.click(row(list, 1, R.id.restart));
        finished(done);
        assertEquals(2000, doneFile.length());

        // With the file gone, clicking its row shows the file_deleted toast.
        doneFile.delete();
        ParseUrlTest.click(row(list, 1, 0));
        assertEquals(activity.getString(R.string.file_deleted), ShadowToast.getTextOfLatestToast());

        // Removing one row deletes its task. removeAll then also deletes the file of the remaining
        // task.
        ParseUrlTest.click(row(list, 1, R.id.image_remove));
        assertNull(task(done));
        assertEquals(1, list.getAdapter().getItemCount());

        File slowFile = new File(task(slow).progress.filePath);
        assertTrue(slowFile.exists());
        ParseUrlTest.click(activity.findViewById(R.id.removeAll));
        assertEquals(0, list.getAdapter().getItemCount());
        assertFalse(slowFile.exists());
    }

    @Test
    public void eachStateHasItsText() {
        String url = server.url("/never.mp4");
        // The task is saved but never started, so its status can be set by hand and the row
        // rebound.
        OkDownload.request(url, com.lzy.okgo.OkGo.get(url)).save();
        DownloadAllActivity activity = Robolectric.buildActivity(DownloadAllActivity.class).setup().get();
        RecyclerView list = activity.recyclerView;
        int[][] states = {{Progress.NONE, R.string.download_stop}, {Progress.WAITING, R.string.download_wait},
                {Progress.ERROR, R.string.download_error}, {Progress.PAUSE, R.string.download_pause}};
        for (int[] state : states) {
            task(url).progress.status = state[0];
            list.getAdapter().notifyDataSetChanged();
            assertEquals(activity.getString(state[1]), text(list, 0, R.id.netSpeed));
        }
        task(url).progress.status = Progress.LOADING;
        task(url).progress.speed = 2048;
        // While loading, speed shows as the formatted size plus "/s". Fraction 0.1234 shows as
        // "12.34%", with two decimals.
        task(url).progress.fraction = 0.1234f;
        list.getAdapter().notifyDataSetChanged();
        assertEquals(android.text.format.Formatter.formatFileSize(activity, 2048) + "/s", text(list, 0, R.id.netSpeed));
        assertEquals("12.34%", text(list, 0, R.id.tvProgress));
    }

    @Test
    public void leavingTheListLetsGoOfTheRowsOfEveryTabShown() throws Exception {
        String url = server.put("/later.mp4", new byte[10]);
        OkDownload.request(url, com.lzy.okgo.OkGo.get(url)).save();
        ActivityController<DownloadAllActivity> controller = Robolectric.buildActivity(DownloadAllActivity.class).setup();
        RecyclerView list = controller.get().recyclerView;
        row(list, 0, 0);
        ((DownloadAdapter) list.getAdapter()).updateData(2, false);
        row(list, 0, 0);
        controller.pause().stop().destroy();
        // The task runs only after the screen is destroyed. The extra 200 ms and idle give a late
        // callback time to show a dialog, and none may appear.
        task(url).start();
        finished(url);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void startAllAndPauseAll() throws Exception {
        String slow = startFile("/slow/a.mp4", 400000);
        DownloadAllActivity activity = Robolectric.buildActivity(DownloadAllActivity.class).setup().get();
        ParseUrlTest.click(activity.findViewById(R.id.pauseAll));
        assertEquals(Progress.PAUSE, task(slow).progress.status);
        ParseUrlTest.click(activity.findViewById(R.id.startAll));
        // Either status is accepted, because the task may not have begun loading when this is
        // read.
        assertTrue(task(slow).progress.status == Progress.WAITING || task(slow).progress.status == Progress.LOADING);
    }

    @Test
    public void finishedScreenListsOnlyFinishedTasks() throws Exception {
        String done = startFile("/f.mp4", 10);
        finished(done);
        // Nothing is served at this path, so the request fails and the task ends in ERROR.
        String missing = server.url("/nothing.mp4");
        VideoModel model = new VideoModel();
        model.downUrl = missing;
        DownloadHelper.getInstance().startDownload(model);
        LocalServer.waitFor(() -> task(missing).progress.status == Progress.ERROR);

        DownloadFinishActivity activity = Robolectric.buildActivity(DownloadFinishActivity.class).setup().get();
        // Only the finished task is listed, and the pause-all button is hidden on this screen.
        assertEquals(1, activity.recyclerView.getAdapter().getItemCount());
        assertEquals(View.GONE, activity.pauseAll.getVisibility());
        ParseUrlTest.click(activity.findViewById(R.id.removeAll));
        assertEquals(0, activity.recyclerView.getAdapter().getItemCount());
    }

    @Test
    public void tasksComeBackAfterARestart() throws Exception {
        String done = startFile("/kept.mp4", 10);
        finished(done);
        // Clearing the in-memory map and running onCreate again shows the task coming back from
        // the database with its FINISH status.
        OkDownload.getInstance().getTaskMap().clear();
        ((DownloadApp) RuntimeEnvironment.getApplication()).onCreate();
        assertEquals(Progress.FINISH, task(done).progress.status);
        assertEquals(1, DownloadManager.getInstance().getFinished().size());
        assertEquals(0, DownloadManager.getInstance().getDownloading().size());
    }
}
