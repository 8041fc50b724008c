// Stand-in for AgentWeb (com.just.agentweb, not served): a WebView in the given parent with the given clients.
package com.just.agentweb;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Puts a WebView in the parent, under a progress line, and chains the clients: the middleware
 * first, then this class's own handling of other apps' links and main-frame errors, then the
 * caller's WebViewClient.
 */
public class AgentWeb {
    public enum SecurityType {
        DEFAULT_CHECK, STRICT_CHECK
    }

    private final AgentBuilder config;
    private final WebView webView;
    private final FrameLayout frame;
    private final ProgressBar indicator;
    private View errorView;

    private AgentWeb(AgentBuilder config) {
        this.config = config;
        Activity activity = config.activity;
        frame = new FrameLayout(activity);
        webView = new WebView(activity);
        frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
        indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
        if (config.indicatorColor != -1) {
            indicator.getProgressDrawable().setColorFilter(config.indicatorColor, PorterDuff.Mode.SRC_IN);
        }
        int height = (int) (config.indicatorHeightDp * activity.getResources().getDisplayMetrics().density);
        frame.addView(indicator, new FrameLayout.LayoutParams(-1, Math.max(height, 1)));
        config.parent.addView(frame, config.index, config.layoutParams);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        if (config.securityType == SecurityType.STRICT_CHECK) {
            webView.getSettings().setAllowFileAccess(false);
        }
        OwnClient own = new OwnClient();
        own.setNext(config.webViewClient == null ? new WebViewClient() : config.webViewClient);
        WebViewClient head = own;
        if (config.middleware != null) {
            config.middleware.setNext(own);
            head = config.middleware;
        }
        webView.setWebViewClient(head);
        webView.setWebChromeClient(new ChromeClient());
    }

    public static AgentBuilder with(Fragment fragment) {
        return new AgentBuilder(fragment.getActivity());
    }

    public WebCreator getWebCreator() {
        return new WebCreator();
    }

    public WebLifeCycle getWebLifeCycle() {
        return new WebLifeCycle();
    }

    public UrlLoader getUrlLoader() {
        return new UrlLoader();
    }

    /** One step back in the page history; false when there is none. */
    public boolean back() {
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    public class WebCreator {
        public WebView getWebView() {
            return webView;
        }
    }

    public class WebLifeCycle {
        public void onResume() {
            webView.onResume();
            webView.resumeTimers();
        }

        public void onDestroy() {
            webView.stopLoading();
            ((ViewGroup) frame.getParent()).removeView(frame);
            webView.destroy();
        }
    }

    public class UrlLoader {
        public void loadUrl(String url) {
            webView.loadUrl(url);
        }
    }

    private class OwnClient extends MiddlewareWebClientBase {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            return shouldOverrideUrlLoading(view, String.valueOf(request.getUrl()));
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            String scheme = Uri.parse(url).getScheme();
            boolean web = scheme == null || scheme.matches("https?|about|file|data|javascript");
            if (!web) {
                // ASK starts the other app at once, just as DERECT does; AgentWeb's own client
                // asks the user before leaving for another app.
                if (config.openOtherPageWays != DefaultWebClient.OpenOtherPageWays.DISALLOW) {
                    try {
                        config.activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        return true;
                    } catch (ActivityNotFoundException e) {
                        // no app takes it: fall through
                    }
                }
                if (config.interceptUnknownUrl) {
                    return true;
                }
            }
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            if (request.isForMainFrame()) {
                showErrorView();
            }
            super.onReceivedError(view, request, error);
        }
    }

    /** The error layout covers the page; a tap on it (or on its clickId view) loads the page again. */
    private void showErrorView() {
        if (config.errorLayout == -1) {
            return;
        }
        if (errorView == null) {
            errorView = LayoutInflater.from(config.activity).inflate(config.errorLayout, frame, false);
            errorView.setBackgroundColor(Color.WHITE);
            frame.addView(errorView);
            View target = config.errorClickId == -1 ? errorView : errorView.findViewById(config.errorClickId);
            target.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    errorView.setVisibility(View.GONE);
                    webView.reload();
                }
            });
        }
        errorView.setVisibility(View.VISIBLE);
    }

    private class ChromeClient extends WebChromeClient {
        private WebChromeClient next() {
            return config.webChromeClient == null ? new WebChromeClient() : config.webChromeClient;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            indicator.setProgress(newProgress);
            indicator.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            next().onProgressChanged(view, newProgress);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            next().onReceivedTitle(view, title);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (config.uiController == null) {
                return next().onJsAlert(view, url, message, result);
            }
            config.uiController.onJsAlert(view, url, message);
            result.confirm();
            return true;
        }

        @Override
        public void onPermissionRequest(PermissionRequest request) {
            if (config.permissionInterceptor != null && config.permissionInterceptor.intercept(
                    webView.getUrl(), request.getResources(), "onPermissionRequest")) {
                request.deny();
                return;
            }
            next().onPermissionRequest(request);
        }
    }

    public static class AgentBuilder {
        final Activity activity;
        ViewGroup parent;
        int index;
        ViewGroup.LayoutParams layoutParams;
        int indicatorColor = -1;
        int indicatorHeightDp = 2;
        WebViewClient webViewClient;
        WebChromeClient webChromeClient;
        PermissionInterceptor permissionInterceptor;
        SecurityType securityType = SecurityType.DEFAULT_CHECK;
        AgentWebUIController uiController;
        MiddlewareWebClientBase middleware;
        int errorLayout = -1;
        int errorClickId = -1;
        DefaultWebClient.OpenOtherPageWays openOtherPageWays = DefaultWebClient.OpenOtherPageWays.ASK;
        boolean interceptUnknownUrl;

        AgentBuilder(Activity activity) {
            this.activity = activity;
        }

        public AgentBuilder setAgentWebParent(ViewGroup parent, int index, ViewGroup.LayoutParams layoutParams) {
            this.parent = parent;
            this.index = index;
            this.layoutParams = layoutParams;
            return this;
        }

        public AgentBuilder useDefaultIndicator(int color, int heightDp) {
            this.indicatorColor = color;
            this.indicatorHeightDp = heightDp;
            return this;
        }

        public AgentBuilder setWebViewClient(WebViewClient client) {
            this.webViewClient = client;
            return this;
        }

        public AgentBuilder setWebChromeClient(WebChromeClient client) {
            this.webChromeClient = client;
            return this;
        }

        public AgentBuilder setPermissionInterceptor(PermissionInterceptor interceptor) {
            this.permissionInterceptor = interceptor;
            return this;
        }

        public AgentBuilder setSecurityType(SecurityType type) {
            this.securityType = type;
            return this;
        }

        public AgentBuilder setAgentWebUIController(AgentWebUIController controller) {
            this.uiController = controller;
            return this;
        }

        public AgentBuilder useMiddlewareWebClient(MiddlewareWebClientBase middleware) {
            this.middleware = middleware;
            return this;
        }

        public AgentBuilder setMainFrameErrorView(int layoutRes, int clickId) {
            this.errorLayout = layoutRes;
            this.errorClickId = clickId;
            return this;
        }

        public AgentBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays ways) {
            this.openOtherPageWays = ways;
            return this;
        }

        public AgentBuilder interceptUnkownUrl() {
            this.interceptUnknownUrl = true;
            return this;
        }

        /**
         * Builds nothing here: the frame and WebView are made only in go, while AgentWeb builds
         * them in createAgentWeb and returns a separate pre-build object.
         */
        public AgentBuilder createAgentWeb() {
            return this;
        }

        public AgentBuilder ready() {
            return this;
        }

        /** Builds the WebView and loads the first URL. */
        public AgentWeb go(String url) {
            AgentWeb agentWeb = new AgentWeb(this);
            if (url != null && !url.isEmpty()) {
                agentWeb.webView.loadUrl(url);
            }
            return agentWeb;
        }
    }
}
