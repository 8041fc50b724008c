// Stand-in for OkGo/OkServer (com.lzy, not served): downloads over OkHttp 3 with a task store in SQLite.
package com.lzy.okgo.model;

import com.lzy.okgo.request.Request;

import java.io.Serializable;

/** The state of one download task, kept in the task store. */
public class Progress implements Serializable {
    public static final int NONE = 0;
    public static final int WAITING = 1;
    public static final int LOADING = 2;
    public static final int PAUSE = 3;
    public static final int ERROR = 4;
    public static final int FINISH = 5;

    public String tag;
    public String url;
    public String folder;
    public String filePath;
    public String fileName;
    public float fraction;
    public long totalSize = -1;
    public long currentSize;
    public transient long speed;
    public int status = NONE;
    public int priority;
    public long date;
    public Request<?, ?> request;
    public Serializable extra1;
    public transient Throwable exception;
}
