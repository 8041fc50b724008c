// Stand-in for OkGo/OkServer (com.lzy, not served): downloads over OkHttp 3 with a task store in SQLite.
package com.lzy.okserver.download;

import com.lzy.okgo.model.Progress;

import java.io.File;

/** Told of one task's changes on the main thread; a task keeps one listener per tag. */
public abstract class DownloadListener {
    public final Object tag;

    public DownloadListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(Progress progress);

    public abstract void onProgress(Progress progress);

    public abstract void onError(Progress progress);

    public abstract void onFinish(File file, Progress progress);

    public abstract void onRemove(Progress progress);
}
