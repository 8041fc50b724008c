// Stand-in for AgentWeb (com.just.agentweb, not served): a WebView in the given parent with the given clients.
package com.just.agentweb;

public class DefaultWebClient {
    /** What a link to another app (a scheme that is not the web's) does. */
    public enum OpenOtherPageWays {
        DERECT, ASK, DISALLOW
    }
}
