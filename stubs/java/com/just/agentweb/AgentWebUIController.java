// Stand-in for AgentWeb (com.just.agentweb, not served): a WebView in the given parent with the given clients.
package com.just.agentweb;

import android.webkit.WebView;

/** Shows what the page asks the user. */
public abstract class AgentWebUIController {
    public abstract void onJsAlert(WebView view, String url, String message);
}
