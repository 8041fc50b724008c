// Stand-in for OkGo/OkServer (com.lzy, not served): downloads over OkHttp 3 with a task store in SQLite.
package com.lzy.okserver;

import com.lzy.okgo.model.Progress;
import com.lzy.okgo.request.Request;
import com.lzy.okserver.download.DownloadTask;
import com.lzy.okserver.task.XExecutor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Holds the download tasks by tag and the pool they run in. */
public class OkDownload {
    private static final OkDownload INSTANCE = new OkDownload();
    private final XExecutor threadPool = new XExecutor();
    private final Map<String, DownloadTask> taskMap = Collections.synchronizedMap(new LinkedHashMap<String, DownloadTask>());
    private String folder;

    public static OkDownload getInstance() {
        return INSTANCE;
    }

    /** The task for this tag: the one already known, or a new one for the request. */
    public static DownloadTask request(String tag, Request<?, ?> request) {
        Map<String, DownloadTask> tasks = INSTANCE.taskMap;
        synchronized (tasks) {
            DownloadTask task = tasks.get(tag);
            if (task == null) {
                task = new DownloadTask(tag, request);
                tasks.put(tag, task);
            }
            return task;
        }
    }

    /** Tasks for stored progress, reusing those already in memory. */
    public static List<DownloadTask> restore(List<Progress> progressList) {
        List<DownloadTask> tasks = new ArrayList<>();
        Map<String, DownloadTask> map = INSTANCE.taskMap;
        synchronized (map) {
            for (Progress progress : progressList) {
                DownloadTask task = map.get(progress.tag);
                if (task == null) {
                    task = new DownloadTask(progress);
                    map.put(progress.tag, task);
                }
                tasks.add(task);
            }
        }
        return tasks;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public String getFolder() {
        return folder;
    }

    public XExecutor getThreadPool() {
        return threadPool;
    }

    public Map<String, DownloadTask> getTaskMap() {
        return taskMap;
    }

    public void removeTask(String tag) {
        taskMap.remove(tag);
    }

    public void startAll() {
        for (DownloadTask task : tasks()) {
            task.start();
        }
    }

    public void pauseAll() {
        for (DownloadTask task : tasks()) {
            task.pause();
        }
    }

    /** Removes every task with its file. */
    public void removeAll() {
        for (DownloadTask task : tasks()) {
            task.remove(true);
        }
    }

    private List<DownloadTask> tasks() {
        synchronized (taskMap) {
            return new ArrayList<>(taskMap.values());
        }
    }

    public void addOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        threadPool.addOnAllTaskEndListener(listener);
    }

    public void removeOnAllTaskEndListener(XExecutor.OnAllTaskEndListener listener) {
        threadPool.removeOnAllTaskEndListener(listener);
    }
}
