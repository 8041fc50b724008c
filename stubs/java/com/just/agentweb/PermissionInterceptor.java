// Stand-in for AgentWeb (com.just.agentweb, not served): a WebView in the given parent with the given clients.
package com.just.agentweb;

public interface PermissionInterceptor {
    /** True refuses the page's request for these permissions. */
    boolean intercept(String url, String[] permissions, String action);
}
