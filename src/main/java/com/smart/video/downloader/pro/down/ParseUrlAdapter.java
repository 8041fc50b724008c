/*
 * Shows the download choices for a page as a RecyclerView list, one row per VideoModel. Each row
 * shows the format, a size or quality label, a marker on the first row and a star on a model
 * flagged bigest. Tapping a row first checks the network and asks for confirmation when not on
 * Wi-Fi. It then hands the model to DownloadHelper and signals the new task through the owning
 * ParseUrlActivity's right navigation button and red tip image.
 */
package com.smart.video.downloader.pro.down;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.smart.video.downloader.pro.DownloadApp;
import com.smart.video.downloader.pro.R;
import com.smart.video.downloader.pro.model.VideoModel;
import com.smart.video.downloader.pro.ui.DialogFactory;
import com.smart.video.downloader.pro.utils.FileSizeFormatter;
import com.smart.video.downloader.pro.utils.NetworkUtils;
import com.smart.video.downloader.pro.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class ParseUrlAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater inflater;
    /**
     * The caller's list is kept by reference, so later changes to it are what the rows read.
     */
    private List<VideoModel> videos;
    /**
     * The activity supplies the dialog context, the string resources, and the navigation button
     * and red tip that downloadVideo changes.
     */
    private ParseUrlActivity activity;


    public ParseUrlAdapter(ParseUrlActivity activity, List<VideoModel> videos) {
        this.activity = activity;
        this.videos = videos;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Every row uses the same holder type, so the cast always holds.
        bindItemViewHolder((ViewHolder) holder, position);
    }


    //Create the Item View Holder
    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false lets the row take the parent's layout params
        // without being added to it here.
        View v = inflater.inflate(R.layout.downurl_item, parent, false);
        ViewHolder holder = new ViewHolder(v);
        return holder;
    }

    public void bindItemViewHolder(ViewHolder holder, int position) {
        VideoModel model = videos.get(position);
        holder.bindModel(model, position);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return videos == null ? 0 : videos.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        @Bind(R.id.imageview_ne)
        ImageView neImageView;
        @Bind(R.id.imageview_star)
        ImageView starImage;
        @Bind(R.id.down_quality)
        TextView mQuality;
        @Bind(R.id.down_format)
        TextView mFormat;

        /**
         * bindModel sets this and the download path reads it, so a recycled holder always acts on
         * the model of the row it last showed.
         */
        VideoModel model;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void bindModel(VideoModel model, int position) {
            this.model = model;

            // When ext is empty the format label is cleared, so a recycled row shows no old format.
            if (!TextUtils.isEmpty(model.ext)) {
                mFormat.setText(model.ext.toUpperCase());
            } else {
                mFormat.setText("");
            }

            // For example, a model read from JSON with no size holds 0 and shows its quality text,
            // while one with a size shows the formatted byte count.
            if (model.size <= 0) {
                mQuality.setText(model.quality);
            } else {
                mQuality.setText(FileSizeFormatter.formatSize(model.size));
            }

            // The marker follows the adapter position, not the model, so whichever model sits
            // first gets it.
            if (position == 0) {
                neImageView.setVisibility(View.VISIBLE);
            } else {
                neImageView.setVisibility(View.GONE);
            }

            if (model.bigest) {
                starImage.setVisibility(View.VISIBLE);
            } else {
                starImage.setVisibility(View.GONE);
            }
        }

        @OnClick(R.id.down_click)
        public void startDown() {
            try {
                // With no network the tap does nothing and shows no message.
                if (NetworkUtils.isNetworkAvailable(DownloadApp.appContext)) {
                    // On mobile data the download waits until the user confirms in a dialog, and
                    // on Wi-Fi it starts at once.
                    if (!NetworkUtils.isWifi(DownloadApp.appContext)) {
                        DialogFactory.createConfirmDialog(ParseUrlAdapter.this.activity, ParseUrlAdapter.this.activity.getString(R.string.title_liuliang), ParseUrlAdapter.this.activity.getString(R.string.desc_liuliang), ParseUrlAdapter.this.activity.getString(R.string.continue_download),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        downloadVideo();
                                    }
                                }).show();
                    } else {
                        downloadVideo();
                    }
                }
            } catch (Throwable th) {
            }
        }

        private void downloadVideo() {
            try {
                // The analytics event is sent before the URL check, so taps on rows without a URL
                // are counted too.
                MobclickAgent.onEvent(ParseUrlAdapter.this.activity, "start_download");
                // An empty URL shows an error toast and starts nothing.
                if (TextUtils.isEmpty(this.model.downUrl)) {
                    ToastUtil.show(DownloadApp.appContext, R.string.download_error);
                    return;
                }
                DownloadHelper.getInstance().startDownload(this.model);
                // The shake and the red tip come only after startDownload returns, so they do not
                // appear if that call throws.
                Animation animation = AnimationUtils.loadAnimation(ParseUrlAdapter.this.activity, R.anim.shake);
                ParseUrlAdapter.this.activity.navigationRightBtn.startAnimation(animation);
                ParseUrlAdapter.this.activity.redTipImageView.setVisibility(View.VISIBLE);
            } catch (Throwable th) {
            }
        }
    }
}
