/*
 * Overrides AgentWeb's alert handling so that a page's JavaScript alert appears as a short toast
 * on the activity given at construction; the view and URL are not used.
 */
package com.smart.video.downloader.pro.controller;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.Toast;

import com.just.agentweb.AgentWebUIController;

/**
 * Shows the page's alerts as toasts over the browser.
 */
public class WebUiController extends AgentWebUIController {
    private final Activity activity;

    public WebUiController(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onJsAlert(WebView view, String url, String message) {
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
