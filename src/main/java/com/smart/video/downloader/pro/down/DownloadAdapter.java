/*
 * Shows download tasks from the OkGo download database in a RecyclerView, mixed with native ads
 * held in DownloadApp.nativeAds. updateData loads one tab's tasks, reverses them, interleaves ads
 * through insertAds and redraws. getItemViewType then tells ads (type 20) from tasks (type 10), so
 * onCreateViewHolder and onBindViewHolder pick the ad holder or the task ViewHolder. Binding a
 * task registers a DownloadTaskListener under a key made of the current tab and the task tag, and
 * that listener pushes progress into the holder whose key still matches. Row buttons start, pause,
 * remove, restart or share the task, and both removal and completion reload the current tab.
 */
package com.smart.video.downloader.pro.down;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okserver.OkDownload;
import com.lzy.okserver.download.DownloadListener;
import com.lzy.okserver.download.DownloadTask;
import com.smart.video.downloader.pro.DownloadApp;
import com.smart.video.downloader.pro.R;
import com.smart.video.downloader.pro.adm.AdmbItemViewHolder;
import com.smart.video.downloader.pro.base.GlideApp;
import com.smart.video.downloader.pro.model.AdConfig;
import com.smart.video.downloader.pro.model.VideoModel;
import com.smart.video.downloader.pro.ui.NumberProgressBar;
import com.smart.video.downloader.pro.utils.FileShareHelper;
import com.smart.video.downloader.pro.utils.MessageDialog;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as the click listener for whole task rows: onCreateViewHolder sets it on each task item
 * view, and onClick reports the position that onBindViewHolder stored in the view's tag.
 */
public class DownloadAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * Percent format with at least two fraction digits, so a fraction of 0.1234 shows as 12.34% in
     * a locale that writes percentages that way.
     */
    private NumberFormat percentFormat;
    /**
     * Mixed list of DownloadTask and UnifiedNativeAd objects; a position in this list is the
     * adapter position, ads included.
     */
    private List<Object> items;
    private LayoutInflater inflater;
    /**
     * Tab loaded last by updateData; keyOf and the reloads after remove and finish both read it.
     */
    private int currentTab;
    /** Every tab this adapter has shown, so refreshListeners reaches the keys of each. */
    private final Set<Integer> shownTabs = new HashSet<>();
    private ItemClickListener itemClickListener = null;

    public DownloadAdapter(Context context) {
        this.context = context;
        items = new ArrayList<>();
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMinimumFractionDigits(2);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * 切换列表数据
     */
    public void updateData(int type, boolean showNative) {
        // The tab is recorded before loading so that keys built during the next binds carry it,
        // and so that refreshListeners can reach them later.
        currentTab = type;
        shownTabs.add(type);
        items.clear();
        // Tab 0 restores every stored task, tab 1 the finished ones and tab 2 those still
        // downloading. Any other value adds no tasks, so only ads, if there are any, are shown.
        if (type == 0) {
            List<DownloadTask> allTasks = OkDownload.restore(DownloadManager.getInstance().getAll());
            items.addAll(allTasks);
        }
        if (type == 1) {
            List<DownloadTask> allTasks = OkDownload.restore(DownloadManager.getInstance().getFinished());
            items.addAll(allTasks);
        }
        if (type == 2) {
            List<DownloadTask> allTasks = OkDownload.restore(DownloadManager.getInstance().getDownloading());
            items.addAll(allTasks);
        }

        // Reverses the order the database returned. An error here is swallowed and the unreversed
        // list is kept.
        try{
            if (items != null && items.size() > 0)
                Collections.reverse(items);

        }catch (Throwable th){

        }

        // Ads go in after reversing, so their positions are counted in the final order.
        insertAds();

        notifyDataSetChanged();
    }

    /**
     * Add native ads to this recycler view the given adapter contains
     */
    private void insertAds() {

        try{

            // With no ads loaded, the task list is left as it is.
            if (DownloadApp.nativeAds != null && DownloadApp.nativeAds.size() > 0) {
                int i = 0;
                if (items == null)
                    return;
                // An empty tab still shows one row: a randomly chosen ad. Math.random() stays
                // below 1, so r stays within 0 to size-1.
                if (items.size() == 0) {
                    int r = (int) (Math.random() * DownloadApp.nativeAds.size());
                    items.add(DownloadApp.nativeAds.get(r));
                    return;
                }

                // one ad every five positions, cycling through the loaded ads
                for (int position = 0; position < items.size(); position += 5) {
                    // i is advanced before use, so the first ad placed is index 1 mod the ad
                    // count; with two ads the picks run 1, 0, 1. With seven tasks, an ad goes in
                    // at 0 (size 8), another at 5 (size 9), and position 10 ends the loop. The
                    // result is an ad, four tasks, an ad, then the last three tasks.
                    i++;
                    i %= DownloadApp.nativeAds.size();
                    if (position >= items.size())
                        return;

                    items.add(position, DownloadApp.nativeAds.get(i));

                }
            }

        }catch (Throwable th){

        }

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 20 comes from getItemViewType for UnifiedNativeAd items; every other type gets
        // a task row.
        if (viewType == 20) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adm_native_unfied_listitem, parent, false);
            return new AdmbItemViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_download_manager, parent, false);
            // Only task rows get the adapter as their click listener, and onClick reads from the
            // tag the Integer position that onBindViewHolder put there.
            view.setOnClickListener(this);
            return new ViewHolder(view);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The type follows the item's class, so it stays correct after insertAds shifts tasks
        // down.
        if(items.get(position) instanceof UnifiedNativeAd){
            return 20;
        }else{
            return 10;
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Any error while binding is swallowed, which leaves that row partly bound instead of
        // failing the whole list.
        try{

            if(holder instanceof AdmbItemViewHolder){
                UnifiedNativeAd nativeAd = (UnifiedNativeAd) items.get(position);
                bindAd(nativeAd, ((AdmbItemViewHolder) holder).getAdView());

            }else {

                ViewHolder item = (ViewHolder) holder;
                DownloadTask task = (DownloadTask) items.get(position);
                String key = keyOf(task);
                // The listener is keyed by tab and tag. The same key is given to the holder so the
                // listener can tell whether the row still shows this task after the view is reused
                // for another item.
                task.register(new DownloadTaskListener(key, item)).register(new DefaultDownloadListener());

                item.setKey(key);
                item.setTask(task);
                item.bindThumbnail();
                // Draws the row from the task's current progress right away instead of waiting for
                // the next callback.
                item.updateProgress(task.progress);
                // onClick passes this stored position to the ItemClickListener; it is the adapter
                // position, ads included.
                item.itemView.setTag(position);
            }


        }catch (Throwable th){

        }

    }


    /**
     * Fills the ad view from whatever the ad supplies. A missing icon collapses its view (GONE),
     * while a missing body or call to action keeps its space (INVISIBLE). A missing headline
     * leaves the text already in that view.
     */
    public void bindAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        if(nativeAd.getHeadline()!=null)
            ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
            adView.getBodyView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // This method tells the Google Mobile Ads SDK that you have finished populating your
        // native ad view with this native ad.
        adView.setNativeAd(nativeAd);
    }

    /**
     * Unregisters from every download task the list keys built for it, in each tab shown.
     */
    public void refreshListeners() {
        // Builds keys in the same tab_tag form as keyOf for every tab in shownTabs, since a task
        // may have been bound while different tabs were loaded.
        Map<String, DownloadTask> taskMap = OkDownload.getInstance().getTaskMap();
        for (DownloadTask task : taskMap.values()) {
            for (int tab : shownTabs) {
                task.unRegister(tab + "_" + task.progress.tag);
            }
        }
    }

    /**
     * With currentTab 1 and a tag of x this gives 1_x, the key under which onBindViewHolder
     * registers the task listener.
     */
    private String keyOf(DownloadTask task) {
        return currentTab + "_" + task.progress.tag;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Returns null for an ad position, so callers have to check the result before using it.
     */
    public Progress getProgress(int position) {

        Object obj = items.get(position);
        if(obj instanceof DownloadTask)
            return ((DownloadTask) obj).progress;

        return null;

    }


    @Override
    public void onClick(View v) {
        // Clicks are dropped until setOnItemClickListener has been called.
        if (itemClickListener != null){
            itemClickListener.onItemClick(v, (Integer) v.getTag());

        }


    }

    public void setOnItemClickListener( ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }


    public interface ItemClickListener{
        public void onItemClick(View view, int position);

    }

    /**
     * Row for one download task. The constructor fills the annotated fields through the
     * ViewBinder, and the adapter sets task and key on each bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        @Bind(R.id.icon)
        ImageView icon;
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.downloadSize)
        TextView downloadSize;
        @Bind(R.id.tvProgress)
        TextView tvProgress;
        @Bind(R.id.netSpeed)
        TextView netSpeed;
        @Bind(R.id.pbProgress)
        NumberProgressBar pbProgress;
        @Bind(R.id.imageview_start)
        ImageView pauseBtn;

        private DownloadTask task;
        private String key;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        public void setTask(DownloadTask task) {
            this.task = task;
        }

        /**
         * Takes the title and thumbnail from the VideoModel in progress.extra1 when there is one.
         * An empty iconUrl loads the local file at progress.filePath with a placeholder; any other
         * iconUrl loads the remote icon. Without a model, the stored file name and the local file
         * are used. extra1 of any other type throws on the cast, and onBindViewHolder swallows
         * that error.
         */
        public void bindThumbnail(){

            Progress progress = task.progress;
            VideoModel model = (VideoModel) progress.extra1;
            if(model != null){
                try{
                    // A null iconUrl throws here and the catch skips the image, but the name is
                    // still set below.
                    if (model.iconUrl.isEmpty()) {

                        GlideApp.with(context).load(Uri.fromFile(new File(progress.filePath))).placeholder(R.mipmap.video_placholder).into(icon);

                    }else {

                        Glide.with(context).load(model.iconUrl)
                                .into(icon);

                    }
                }catch (Throwable throwable){

                }

                name.setText(model.name);

            }else{
                name.setText(progress.fileName);
                GlideApp.with(context).load(Uri.fromFile(new File(progress.filePath))).placeholder(R.mipmap.video_placholder).into(icon);

            }

        }

        /**
         * Sets the label, button icon and bar visibility from the task's status. A status not
         * listed in the switch keeps the labels from the previous bind.
         */
        public void updateProgress(Progress progress) {
            //进度更新
            String currentSize = Formatter.formatFileSize(context, progress.currentSize);
            String totalSize = Formatter.formatFileSize(context, progress.totalSize);
            // Shows the current and total sizes, each formatted by the platform Formatter, joined
            // by a slash; FINISH replaces this with the total alone.
            downloadSize.setText(currentSize + "/" + totalSize);

            switch (progress.status) {
                case Progress.NONE:
                    netSpeed.setText(context.getString(R.string.download_stop));
                    pauseBtn.setImageResource(R.mipmap.icon_pause_r);
                    pbProgress.setVisibility(View.VISIBLE);
                    break;
                case Progress.PAUSE:
                    netSpeed.setText(context.getString(R.string.download_pause));
                    pauseBtn.setImageResource(R.mipmap.icon_pause_r);
                    pbProgress.setVisibility(View.VISIBLE);
                    break;
                case Progress.ERROR:
                    netSpeed.setText(context.getString(R.string.download_error));
                    pbProgress.setVisibility(View.VISIBLE);
                    pauseBtn.setImageResource(R.mipmap.icon_try_again);
                    break;
                case Progress.WAITING:
                    pbProgress.setVisibility(View.VISIBLE);
                    netSpeed.setText(context.getString(R.string.download_wait));
                    pauseBtn.setImageResource(R.mipmap.icon_wait);
                    break;
                case Progress.FINISH:
                    netSpeed.setText(context.getString(R.string.download_finish));
                    pauseBtn.setImageResource(R.mipmap.icon_finish);
                    pbProgress.setVisibility(View.GONE);
                    downloadSize.setText(totalSize);
                    break;
                case Progress.LOADING:
                    pbProgress.setVisibility(View.VISIBLE);
                    String speed = Formatter.formatFileSize(context, progress.speed);
                    netSpeed.setText(String.format("%s/s", speed));
                    pauseBtn.setImageResource(R.mipmap.icon_pause);
                    break;
            }

            tvProgress.setText(percentFormat.format(progress.fraction));
            // The bar runs from 0 to 10000 so it keeps two decimal places: a fraction of 0.4567
            // sets progress 4567, matching the 45.67% in the label.
            pbProgress.setMax(10000);
            pbProgress.setProgress((int) (progress.fraction * 10000));
            // A full fraction shows the finished state whatever the status said, so a task at 100%
            // looks done even before its status changes.
            if (progress.fraction >= 1) {
                netSpeed.setText(context.getString(R.string.download_finish));
                pauseBtn.setImageResource(R.mipmap.icon_finish);
                pbProgress.setVisibility(View.GONE);
                downloadSize.setText(totalSize);
            }

        }

        /**
         * Toggles the task by its status. Paused, failed or never-started tasks start, a loading
         * task pauses, and waiting or finished tasks are left alone. The row is then redrawn from
         * the same Progress object, showing whatever status it holds right after the call.
         */
        @OnClick(R.id.imageview_start)
        public void start() {

            Progress progress = task.progress;
            switch (progress.status) {
                case Progress.PAUSE:
                case Progress.ERROR:
                    task.start();
                    break;
                case Progress.NONE:
                    task.start();
                    break;
                case Progress.LOADING:
                    task.pause();
                    break;
            }
            updateProgress(progress);
        }

        @OnClick(R.id.image_remove)
        public void remove() {

            task.remove(true);
            // Reloading the current tab rebuilds the list, so the removed row disappears and the
            // ads are placed again.
            updateData(currentTab, false);
        }

        @OnClick(R.id.restart)
        public void restart() {
            // The list is not reloaded here; the registered listener updates the row as progress
            // arrives.
            task.restart();

        }

        @OnClick(R.id.imageview_share)
        public void shareFile() {
            FileShareHelper.share(context, task.progress.filePath);
        }

        public void setKey(String key) {
            this.key = key;
        }

        public String getKey() {
            return key;
        }
    }

    /**
     * One listener per bound row, created with the tab_tag key as its tag; onProgress compares
     * that tag with the holder's current key.
     */
    private class DownloadTaskListener extends DownloadListener {

        private ViewHolder holder;

        DownloadTaskListener(Object tag, ViewHolder holder) {
            super(tag);
            this.holder = holder;
        }

        @Override
        public void onProgress(final Progress progress) {
            // only refresh the holder that is still bound to this listener's key
            if (tag == holder.getKey()) {
                holder.updateProgress(progress);
            }
        }

        @Override
        public void onStart(Progress progress) {
        }

        @Override
        public void onError(Progress progress) {
            Throwable throwable = progress.exception;
            // The error is only printed; nothing in the row is changed here.
            if (throwable != null) throwable.printStackTrace();

        }

        @Override
        public void onFinish(File file, Progress progress) {
            // Reloads the tab so the list reflects the finished task, for example in the
            // downloading or finished tab.
            updateData(currentTab, false);

            // The cast needs the adapter to have been built with an Activity context, or it
            // throws.
            MessageDialog dialog = new MessageDialog((Activity)context, AdConfig.rateDayTimeCount);
            dialog.show();

        }

        @Override
        public void onRemove(Progress progress) {
        }
    }
}
