/*
 * Screen for adding a download by hand. The user enters a URL and an optional name, and tapping
 * start builds a VideoModel and passes it to DownloadHelper. The annotated fields and the click
 * handler are filled in by DownAddActivity$$ViewBinder.
 */
package com.smart.video.downloader.pro.activity;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.Bind;
import butterknife.OnClick;

import com.smart.video.downloader.pro.R;
import com.smart.video.downloader.pro.base.BaseActivity;
import com.smart.video.downloader.pro.down.DownloadHelper;
import com.smart.video.downloader.pro.model.VideoModel;
import com.smart.video.downloader.pro.utils.ToastUtil;
import com.umeng.analytics.MobclickAgent;

public class DownAddActivity extends BaseActivity {

    @Bind(R.id.toolbar)
    Toolbar toolbar;

    @Bind(R.id.edittext_url)
    EditText editUrl;

    @Bind(R.id.edittext_name)
    EditText editName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_add);
        initToolbar(toolbar, true, getString(R.string.title_download));
    }


    @OnClick(R.id.button_start)
    public void download(View view) {
        // An empty URL returns before any toast or analytics event, so the tap shows nothing.
        if (editUrl.getText() == null || TextUtils.isEmpty(editUrl.getText().toString())) {
            return;
        }

        VideoModel videoModel = new VideoModel();
        videoModel.downUrl = editUrl.getText().toString();
        // The name falls back to "default" when the field is left empty.
        videoModel.name = getEditName();
        DownloadHelper.getInstance().startDownload(videoModel);

        ToastUtil.show(this, R.string.start_down);
        // The analytics event is sent only after startDownload returns without throwing.
        MobclickAgent.onEvent(this, "add_downloadtask");
    }

    /**
     * Returns the typed name, or "default" when the field is null or empty.
     */
    private String getEditName() {
        if (editName.getText() == null || TextUtils.isEmpty(editName.getText().toString()))
            return "default";
        return editName.getText().toString();
    }

}
