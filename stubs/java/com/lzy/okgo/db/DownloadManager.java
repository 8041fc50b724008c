// Stand-in for OkGo/OkServer (com.lzy, not served): downloads over OkHttp 3 with a task store in SQLite.
package com.lzy.okgo.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Progress;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The task store: each Progress, serialized, in one table, so tasks outlive the process. */
public class DownloadManager extends SQLiteOpenHelper {
    private static DownloadManager instance;

    private DownloadManager(Context context) {
        super(context, "okgo_download.db", null, 1);
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager(OkGo.getInstance().getContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE download (tag TEXT PRIMARY KEY, date INTEGER, status INTEGER, progress BLOB)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * The whole Progress goes in as one serialized blob beside tag, date and status; OkGo writes
     * each field to its own column and serializes only the request and extras.
     */
    public synchronized void replace(Progress progress) {
        ContentValues values = new ContentValues();
        values.put("tag", progress.tag);
        values.put("date", progress.date);
        values.put("status", progress.status);
        values.put("progress", toBytes(progress));
        getWritableDatabase().replace("download", null, values);
    }

    public synchronized void delete(String tag) {
        getWritableDatabase().delete("download", "tag = ?", new String[]{tag});
    }

    public List<Progress> getAll() {
        return query(null, null);
    }

    public List<Progress> getFinished() {
        return query("status = ?", new String[]{String.valueOf(Progress.FINISH)});
    }

    public List<Progress> getDownloading() {
        return query("status <> ?", new String[]{String.valueOf(Progress.FINISH)});
    }

    private synchronized List<Progress> query(String selection, String[] args) {
        List<Progress> list = new ArrayList<>();
        Cursor cursor = getReadableDatabase().query("download", new String[]{"progress"}, selection, args, null, null, "date ASC");
        try {
            while (cursor.moveToNext()) {
                Progress progress = fromBytes(cursor.getBlob(0));
                if (progress != null) {
                    list.add(progress);
                }
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    private static byte[] toBytes(Progress progress) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(progress);
            out.close();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Progress fromBytes(byte[] data) {
        try {
            return (Progress) new ObjectInputStream(new ByteArrayInputStream(data)).readObject();
        } catch (IOException | ClassNotFoundException e) {
            // a row written by an older build is left out
            return null;
        }
    }
}
