// Stand-in for AgentWeb (com.just.agentweb, not served): a WebView in the given parent with the given clients.
package com.just.agentweb;

import android.graphics.Bitmap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/** A link of the client chain: each call it does not override goes on to the next client. */
public class MiddlewareWebClientBase extends WebViewClient {
    /**
     * Only the callbacks overridden here reach the next client; any other WebViewClient callback
     * gets the platform default, whereas AgentWeb's middleware base passes nearly all of them on.
     */
    private WebViewClient next = new WebViewClient();

    void setNext(WebViewClient next) {
        this.next = next;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return next.shouldOverrideUrlLoading(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return next.shouldOverrideUrlLoading(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return next.shouldInterceptRequest(view, request);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        next.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        next.onPageFinished(view, url);
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        next.onLoadResource(view, url);
    }

    @Override
    public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
        next.doUpdateVisitedHistory(view, url, isReload);
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        next.onReceivedError(view, request, error);
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
        next.onReceivedHttpError(view, request, errorResponse);
    }
}
