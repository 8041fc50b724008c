// Stand-in for OkGo/OkServer (com.lzy, not served): downloads over OkHttp 3 with a task store in SQLite.
package com.lzy.okserver.download;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.db.DownloadManager;
import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.Request;
import com.lzy.okserver.OkDownload;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

/**
 * One download. It resumes from the bytes already in its file with a Range request, and starts
 * over when the server answers the whole file instead.
 */
public class DownloadTask implements Runnable {
    public Progress progress;
    private final Map<Object, DownloadListener> listeners = new LinkedHashMap<>();
    private boolean removed;
    /** Counts the runs, so that a run that a pause ended stops even when the task is started again. */
    private int runs;
    private final Object fileLock = new Object();

    public DownloadTask(String tag, Request<?, ?> request) {
        progress = new Progress();
        progress.tag = tag;
        progress.url = request.getUrl();
        progress.request = request;
        progress.folder = OkDownload.getInstance().getFolder();
        progress.date = System.currentTimeMillis();
        fileName(null);
    }

    /** A task stored while it was queued or running was cut off: it comes back paused. */
    public DownloadTask(Progress progress) {
        this.progress = progress;
        if (progress.status == Progress.WAITING || progress.status == Progress.LOADING) {
            progress.status = Progress.PAUSE;
        }
    }

    public DownloadTask priority(int priority) {
        progress.priority = priority;
        return this;
    }

    public DownloadTask extra1(Serializable extra) {
        progress.extra1 = extra;
        return this;
    }

    /** A null name takes the last part of the URL. */
    public DownloadTask fileName(String name) {
        if (name == null || name.isEmpty()) {
            String path = progress.url.replaceAll("[?#].*$", "");
            name = path.substring(path.lastIndexOf('/') + 1);
            if (name.isEmpty()) {
                name = "download";
            }
        }
        progress.fileName = name;
        progress.filePath = new File(progress.folder, name).getAbsolutePath();
        return this;
    }

    public DownloadTask save() {
        synchronized (this) {
            if (!removed) {
                DownloadManager.getInstance().replace(progress);
            }
        }
        return this;
    }

    /** A null listener is not kept; one with the tag of another replaces it. */
    public DownloadTask register(DownloadListener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.put(listener.tag, listener);
            }
        }
        return this;
    }

    public void unRegister(String tag) {
        synchronized (listeners) {
            listeners.remove(tag);
        }
    }

    /** Queues the task unless it is queued, running or finished. */
    public synchronized void start() {
        // In this stub, start() needs no earlier save() and simply returns for a finished task.
        // OkServer's DownloadTask throws IllegalStateException when the task was not saved first.
        // For a finished task it posts onFinish again, or onError when the file no longer matches
        // the stored size.
        int status = progress.status;
        if (removed || status == Progress.WAITING || status == Progress.LOADING || status == Progress.FINISH) {
            return;
        }
        progress.status = Progress.WAITING;
        save();
        OkDownload.getInstance().getThreadPool().execute(this);
    }

    public synchronized void pause() {
        if (progress.status == Progress.WAITING) {
            OkDownload.getInstance().getThreadPool().remove(this);
        } else if (progress.status != Progress.LOADING) {
            return;
        }
        progress.status = Progress.PAUSE;
        progress.speed = 0;
        save();
        post(Event.PROGRESS);
    }

    /** Deletes what was fetched and starts again from the first byte. */
    public void restart() {
        pause();
        new File(progress.filePath).delete();
        synchronized (this) {
            progress.status = Progress.NONE;
            progress.currentSize = 0;
            progress.fraction = 0;
            progress.totalSize = -1;
        }
        start();
    }

    public void remove(boolean deleteFile) {
        pause();
        synchronized (this) {
            removed = true;
            DownloadManager.getInstance().delete(progress.tag);
        }
        OkDownload.getInstance().removeTask(progress.tag);
        if (deleteFile) {
            new File(progress.filePath).delete();
        }
        post(Event.REMOVE);
    }

    @Override
    public void run() {
        final int run;
        synchronized (this) {
            if (progress.status != Progress.WAITING) {
                return;
            }
            progress.status = Progress.LOADING;
            run = ++runs;
        }
        // Listeners hear onStart only once a pool thread begins the run, and nothing while the
        // task waits in the queue. OkServer's task posts onStart as soon as start() queues it.
        post(Event.START);
        File file = new File(progress.filePath);
        try {
            // an earlier run that a pause ended may still be writing: it stops at its next chunk
            synchronized (fileLock) {
                download(file, run);
            }
        } catch (Exception e) {
            synchronized (this) {
                if (!running(run)) {
                    return;
                }
                progress.status = Progress.ERROR;
                progress.speed = 0;
                progress.exception = e;
            }
            save();
            post(Event.ERROR);
        }
    }

    private synchronized boolean running(int run) {
        return progress.status == Progress.LOADING && run == runs;
    }

    private void download(File file, int run) throws IOException {
        file.getParentFile().mkdirs();
        long start = file.exists() ? file.length() : 0;
        okhttp3.Request.Builder builder = progress.request.buildRequest();
        if (start > 0) {
            builder.header("Range", "bytes=" + start + "-");
        }
        Response response = OkGo.getInstance().getOkHttpClient().newCall(builder.build()).execute();
        try {
            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + response.code());
            }
            if (response.code() != 206) {
                start = 0;
            }
            long length = response.body().contentLength();
            progress.totalSize = length < 0 ? -1 : start + length;
            progress.currentSize = start;
            InputStream in = response.body().byteStream();
            RandomAccessFile out = new RandomAccessFile(file, "rw");
            try {
                out.setLength(start);
                out.seek(start);
                byte[] buffer = new byte[8192];
                long lastTime = System.currentTimeMillis();
                long lastSize = start;
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (!running(run)) {
                        return;
                    }
                    out.write(buffer, 0, read);
                    progress.currentSize += read;
                    if (progress.totalSize > 0) {
                        progress.fraction = progress.currentSize * 1f / progress.totalSize;
                    }
                    long now = System.currentTimeMillis();
                    if (now - lastTime >= 300) {
                        progress.speed = (progress.currentSize - lastSize) * 1000 / (now - lastTime);
                        lastTime = now;
                        lastSize = progress.currentSize;
                        post(Event.PROGRESS);
                    }
                }
            } finally {
                out.close();
            }
        } finally {
            response.close();
        }
        synchronized (this) {
            if (!running(run)) {
                return;
            }
            progress.totalSize = progress.currentSize;
            progress.fraction = 1;
            progress.speed = 0;
            progress.status = Progress.FINISH;
        }
        save();
        post(Event.PROGRESS);
        post(Event.FINISH);
    }

    private enum Event { START, PROGRESS, ERROR, FINISH, REMOVE }

    private void post(final Event event) {
        final List<DownloadListener> targets;
        synchronized (listeners) {
            targets = new ArrayList<>(listeners.values());
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : targets) {
                    switch (event) {
                        case START:
                            listener.onStart(progress);
                            break;
                        case PROGRESS:
                            listener.onProgress(progress);
                            break;
                        case ERROR:
                            listener.onError(progress);
                            break;
                        case FINISH:
                            listener.onFinish(new File(progress.filePath), progress);
                            break;
                        default:
                            listener.onRemove(progress);
                    }
                }
            }
        });
    }
}
