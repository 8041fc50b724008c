/*
 * Lists the downloads in DownloadAdapter's data set 1, reusing the all-downloads layout with the
 * pause and start buttons hidden so that only remove all stays active. It registers with the
 * OkDownload singleton in onCreate and unregisters in onDestroy, redraws the rows on each resume,
 * and after a bulk removal reloads set 1 and redraws.
 */
package com.smart.video.downloader.pro.down;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import butterknife.Bind;
import butterknife.OnClick;

import com.lzy.okserver.OkDownload;
import com.lzy.okserver.task.XExecutor;
import com.smart.video.downloader.pro.R;
import com.smart.video.downloader.pro.base.BaseActivity;

public class DownloadFinishActivity extends BaseActivity implements XExecutor.OnAllTaskEndListener {
    @Bind(R.id.recyclerView)
    RecyclerView recyclerView;
    @Bind(R.id.pauseAll)
    Button pauseAll;
    @Bind(R.id.startAll)
    Button startAll;
    private DownloadAdapter adapter;
    private OkDownload downloadManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Shares activity_download_all with DownloadAllActivity, so that layout must keep every
        // view this screen's binder requires.
        setContentView(R.layout.activity_download_all);

        // Hidden because this screen attaches no click handlers to them.
        pauseAll.setVisibility(View.GONE);
        startAll.setVisibility(View.GONE);

        downloadManager = OkDownload.getInstance();

        adapter = new DownloadAdapter(this);
        adapter.updateData(1,true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

        downloadManager.addOnAllTaskEndListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        downloadManager.removeOnAllTaskEndListener(this);
        adapter.refreshListeners();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onAllTaskEnd() {

    }




    @OnClick(R.id.removeAll)
    public void removeAll(View view) {
        // removeAll is called on the singleton, so it acts on every task OkDownload holds, not
        // only the rows shown here.
        OkDownload.getInstance().removeAll();
        adapter.updateData(1,false);
        adapter.notifyDataSetChanged();
    }
}
