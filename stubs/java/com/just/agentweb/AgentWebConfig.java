// Stand-in for AgentWeb (com.just.agentweb, not served): a WebView in the given parent with the given clients.
package com.just.agentweb;

import android.webkit.CookieManager;
import android.webkit.WebView;

public class AgentWebConfig {
    /** The cookies the WebView keeps for this URL, or null when it has none. */
    public static String getCookiesByUrl(String url) {
        return url == null ? null : CookieManager.getInstance().getCookie(url);
    }

    public static void debug() {
        WebView.setWebContentsDebuggingEnabled(true);
    }
}
