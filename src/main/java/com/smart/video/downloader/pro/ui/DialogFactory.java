package com.smart.video.downloader.pro.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

import com.smart.video.downloader.pro.R;

public class DialogFactory {
    /** A message with one button. */
    public static Dialog createTipDialog(Context context, String title, String message, String button,
                                         DialogInterface.OnClickListener listener) {
        return builder(context, title, message, button, listener).create();
    }

    /** Asks before a page with no known video is sent to the parser. */
    public static Dialog createConfirmDialog(Context context, DialogInterface.OnClickListener listener) {
        return createConfirmDialog(context, context.getString(R.string.confirm_parse_title),
                context.getString(R.string.confirm_parse_message), context.getString(R.string.sure), listener);
    }

    /** The listener runs on the positive button only; the other one just closes. */
    public static Dialog createConfirmDialog(Context context, String title, String message, String button,
                                             DialogInterface.OnClickListener listener) {
        return builder(context, title, message, button, listener).setNegativeButton(R.string.cancel, null).create();
    }

    private static AlertDialog.Builder builder(Context context, String title, String message, String button,
                                               DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setMessage(message).setPositiveButton(button, listener);
    }
}
