/*
 * Keeps a per-day counter in preferences under a key built from today's date, and shows the rating
 * dialog only while that count is below the daily limit. Each showing raises the counter first,
 * and the positive button opens the app's store page.
 */
package com.smart.video.downloader.pro.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

import com.smart.video.downloader.pro.R;
import com.smart.video.downloader.pro.model.AdConfig;

/**
 * Asks the user to rate the app when a download has finished, at most timesPerDay times a day.
 */
public class MessageDialog {
    private final Activity activity;
    private final int timesPerDay;

    public MessageDialog(Activity activity, int timesPerDay) {
        this.activity = activity;
        this.timesPerDay = timesPerDay;
    }

    public void show() {
        // The date prefix gives a fresh key, and with it a zero count, each day; old keys stay in
        // the preferences.
        String key = AdConfig.getTodayDate() + "rate_count";
        int shown = PrefUtils.getInt(activity, key, 0);
        // A finishing activity gets no dialog, and the call is not counted.
        if (shown >= timesPerDay || activity.isFinishing()) {
            return;
        }
        PrefUtils.putInt(activity, key, shown + 1);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.download_finish)
                .setMessage(R.string.rate_message)
                .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no app to handle the market scheme, the error is logged and nothing
                        // opens.
                        try {
                            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + activity.getPackageName())));
                        } catch (ActivityNotFoundException e) {
                            Logger.log(e);
                        }
                    }
                })
                .setNegativeButton(R.string.later, null)
                .show();
    }
}
