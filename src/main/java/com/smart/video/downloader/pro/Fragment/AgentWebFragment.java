/*
 * Runs an in-app browser that tracks the page being viewed and lets the user send it, with any
 * videos collected for it, to ParseUrlActivity. onViewCreated binds views, registers a local
 * receiver for "com.loadconfig", preloads two interstitial ads when AdConfig allows it, and loads
 * startUrl. The first loadUrl builds the AgentWeb instance, whose ResourceSniffer middleware
 * records the current URL, updates the address bar and download button, and hands every loaded
 * resource to a MimeSniffer. addVideos keeps one merged video list per page URL in videosByUrl,
 * which the download button reads. Ad-gated actions store their target in pendingUrl/pendingVideos
 * or pendingLoadUrl and finish it in the ad's onAdClosed.
 */
package com.smart.video.downloader.pro.Fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.MiddlewareWebClientBase;
import com.just.agentweb.PermissionInterceptor;
import com.smart.video.downloader.pro.DownloadApp;
import com.smart.video.downloader.pro.R;
import com.smart.video.downloader.pro.activity.MainActivity;
import com.smart.video.downloader.pro.activity.TipsActivity;
import com.smart.video.downloader.pro.base.GlideApp;
import com.smart.video.downloader.pro.controller.WebUiController;
import com.smart.video.downloader.pro.down.ParseUrlActivity;
import com.smart.video.downloader.pro.model.AdConfig;
import com.smart.video.downloader.pro.model.VideoModel;
import com.smart.video.downloader.pro.parser.ConfigLoader;
import com.smart.video.downloader.pro.parser.MimeSniffer;
import com.smart.video.downloader.pro.parser.PlayerUrlSniffer;
import com.smart.video.downloader.pro.ui.DialogFactory;
import com.smart.video.downloader.pro.utils.Logger;
import com.smart.video.downloader.pro.utils.PrefUtils;
import com.smart.video.downloader.pro.utils.SearchUtils;
import com.smart.video.downloader.pro.utils.SiteUtils;
import com.smart.video.downloader.pro.utils.TextDecoder;
import com.smart.video.downloader.pro.utils.ToastUtil;
import com.smart.video.downloader.pro.utils.UrlUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 内部浏览器界面
 */

public class AgentWebFragment extends AdFragment {

    public static final String TAG = "AgentWebFragment";
    public ImageView googleLogoView;
    public TextView googleTextView;
    public View homeLayout;
    public ImageView menuButton;
    public EditText searchEditText;
    public TextView searchTextView;
    public ImageView clearButton;
    /**
     * Read once in onViewCreated. Text that is not itself a URL has a URL extracted from it before
     * loading.
     */
    public String startUrl;
    protected AgentWeb agentWeb;
    /**
     * Static, so the cookies captured by the latest openParseActivity call can be read without a
     * fragment reference. Each call overwrites them.
     */
    public static String cookies = "";
    /**
     * parseAd gates opening the parse screen from the download button. urlLoadAd gates the loads
     * started by logo clicks.
     */
    private InterstitialAd parseAd;
    private InterstitialAd urlLoadAd;
    /**
     * Held while parseAd is showing and consumed by its onAdClosed, which clears pendingVideos.
     * startDownload assigns pendingVideos only in the branch that has a video list; the other
     * branches set pendingUrl alone.
     */
    String pendingUrl;
    CopyOnWriteArrayList<VideoModel> pendingVideos = null;

    /**
     * The page title is attached only together with a non-empty url, and the video list only when
     * it has entries. The cookies are still read for url in every case, even when it is empty.
     */
    private void openParseActivity(String url, CopyOnWriteArrayList<VideoModel> videos) {
        Intent intent = new Intent(getActivity(), ParseUrlActivity.class);
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("website", url);
            intent.putExtra("website_title", this.pageTitle);
        }
        if (videos != null && videos.size() > 0) {
            intent.putExtra("videos", videos);
        }
        cookies = AgentWebConfig.getCookiesByUrl(url);
        this.startActivity(intent);
    }

    /**
     * A null bundle leaves the fragment without arguments instead of setting an empty set.
     */
    public static AgentWebFragment newInstance(Bundle bundle) {
        AgentWebFragment agentWebFragment = new AgentWebFragment();
        if (bundle != null) {
            agentWebFragment.setArguments(bundle);
        }
        return agentWebFragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_agentweb, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Binding has to come first, because initViews reads demoTextView and the receiver path
        // later uses the bound views.
        ButterKnife.bind(this, view);

        // Paired with the unregister call in onDestroyView, so each view lifetime holds one
        // registration.
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        this.configReceiver = new ConfigReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.loadconfig");
        broadcastManager.registerReceiver(this.configReceiver, filter);

        // clickListener must exist before initViews attaches it to the search and clear buttons.
        // In the reverse order both buttons would get a null listener.
        initClickListener();
        initViews(view);

        if (AdConfig.canShowAd()) {
            loadParseAd();
            loadUrlAd();
            loadNativeAd(R.id.container_admob_native, R.layout.admob_native_unified_main,
                    "ca-app-pub-0000000000000000/0000000000");
        }

        if (!TextUtils.isEmpty(startUrl)) {
            if (!UrlUtils.isUrl(startUrl)) {
                startUrl = UrlUtils.extractUrl(startUrl);
            }
            if (UrlUtils.isUrl(startUrl)) {
                loadUrl(startUrl);
            }
        }
    }

    /**
     * Runs lazily on the first loadUrl call and starts loading that URL. ResourceSniffer sits in
     * the middleware chain, so every loaded resource reaches its onLoadResource.
     */
    private void initAgentWeb(String startUrl) {
        // go(startUrl) begins the first load while the instance is built. loadUrl then passes the
        // same URL to the URL loader again right after this returns.
        this.agentWeb = AgentWeb.with(this)
                .setAgentWebParent(this.webFrame, -1, new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator(-1, 3)
                .setWebViewClient(this.webViewClient)
                .setWebChromeClient(this.webChromeClient)
                .setPermissionInterceptor(permissionInterceptor)
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
                .setAgentWebUIController(new WebUiController(this.getActivity()))
                .useMiddlewareWebClient(new ResourceSniffer())
                .setMainFrameErrorView(R.layout.agentweb_error_page_default, -1)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .go(startUrl);
        // Web contents debugging only in a debuggable build.
        if ((getActivity().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            AgentWebConfig.debug();
        }
        // Overscroll can be set only here, because the WebView exists only after createAgentWeb
        // has run.
        this.agentWeb.getWebCreator()
                .getWebView()
                .setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    protected void initClickListener() {
        this.clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.button_clear:
                        AgentWebFragment.this.searchEditText.setText("");
                        break;
                    case R.id.textview_search:
                        // The search button loads whatever is typed, as a URL or as a search, and
                        // then hides the keyboard.
                        if (AgentWebFragment.this.searchEditText.getText() != null) {
                            String url = AgentWebFragment.this.searchEditText.getText().toString();
                            AgentWebFragment.this.normalizeAndLoad(url);
                            AgentWebFragment.this.hideKeyboard();
                        }
                        break;
                }
            }
        };
    }

    public View.OnClickListener clickListener;
    @Bind(R.id.text_demo)
    TextView demoTextView;
    @Bind(R.id.text_help)
    View helpView;
    @Bind(R.id.imageview_download)
    ImageView downImageView;
    @Bind(R.id.webview_frame)
    FrameLayout webFrame;
    @Bind(R.id.web_layout)
    RelativeLayout webLayout;

    /**
     * Last page URL seen by ResourceSniffer. It stays empty until the first resource loads, and
     * until then getCurrentUrl asks the WebView.
     */
    private String currentUrl = "";

    /**
     * Each call turns the download button active with a shake. For pages where
     * SiteUtils.replacesVideos holds, the new list replaces the stored one and no sizes are
     * fetched. Otherwise the incoming list is merged by downUrl. For example, stored [a, b] plus
     * incoming [b, c] gives [a, b, c], kept in the same list object. The first list for a page is
     * stored as given.
     */
    public void addVideos(String pageUrl, CopyOnWriteArrayList<VideoModel> videos) {
        this.setDownloadState(true, true);

        if (SiteUtils.replacesVideos(pageUrl)) {
            this.videosByUrl.put(pageUrl, videos);
            return;
        }

        CopyOnWriteArrayList<VideoModel> videoModels = this.videosByUrl.get(pageUrl);
        CopyOnWriteArrayList<VideoModel> filterVideos = new CopyOnWriteArrayList<>();
        if (videoModels != null) {
            // Only stored entries are compared, so two incoming entries with the same downUrl are
            // both added.
            for (VideoModel video : videos) {
                boolean exist = false;
                for (VideoModel stored : videoModels) {
                    if (video.downUrl.equals(stored.downUrl)) {
                        exist = true;
                        break;
                    }
                }
                if (!exist) {
                    filterVideos.add(video);
                }
            }
            videoModels.addAll(filterVideos);
            videos = videoModels;
        }
        this.videosByUrl.put(pageUrl, videos);

        // Sizes are fetched for the whole merged list, and entries that already have a size are
        // skipped.
        fetchVideoSizes(videos);
    }

    /**
     * Opens a GET connection for each entry whose size is not yet known and keeps the reported
     * Content-Length. This runs on a new thread so the network calls stay off the caller's thread.
     * The for-each loop walks a snapshot of the CopyOnWriteArrayList, so entries added after the
     * thread starts are not seen. A failure on one entry is printed and the loop moves on to the
     * next.
     */
    private void fetchVideoSizes(final CopyOnWriteArrayList<VideoModel> videos) {
        try {
            new Thread() {
                @Override
                public void run() {
                    if (videos != null && videos.size() > 0) {
                        for (VideoModel videoModel : videos) {
                            try {
                                if (videoModel.size <= 0) {
                                    URL url = new URL(videoModel.downUrl);
                                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                                    conn.setRequestProperty("Accept", "*/*");
                                    conn.setRequestProperty("Accept-Encoding", "deflate,gzip");
                                    conn.connect();

                                    // getContentLength returns -1 when the length is missing or
                                    // too large for an int. That leaves size at or below zero, so
                                    // the entry is tried again the next time addVideos runs.
                                    videoModel.size = conn.getContentLength();
                                    conn.disconnect();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }.start();
        } catch (Throwable e) {
            Logger.log(e);
        }
    }

    /**
     * Always makes the button visible, even after updateDownloadButton hid it. The string tag
     * records which of the two states is shown.
     */
    private void setDownloadState(boolean download, boolean animate) {
        this.downImageView.setVisibility(View.VISIBLE);
        if (download) {
            this.downImageView.setImageResource(R.mipmap.icon_down);
            this.downImageView.setTag(String.valueOf(10));
        } else {
            this.downImageView.setImageResource(R.mipmap.icon_down_gray);
            this.downImageView.setTag(String.valueOf(20));
        }

        if (animate) {
            Animation shake = AnimationUtils.loadAnimation(this.getActivity(), R.anim.shake);
            this.downImageView.startAnimation(shake);
        }
    }

    /**
     * Uses the application context and the search field's window token, so it does not depend on
     * getActivity.
     */
    public void hideKeyboard() {
        InputMethodManager manager =
                (InputMethodManager) DownloadApp.appContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(this.searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }


    private void normalizeAndLoad(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (UrlUtils.isUrl(url)) {
                if (!url.contains("://")) {
                    url = "http://" + url;
                }
            } else {
                url = SearchUtils.buildSearchUrl(url);
            }
        }
        this.loadUrl(url);
    }

    /**
     * Does nothing until ConfigLoader.appInfo is set. It is called from initViews and from
     * ConfigReceiver, so a config that arrives later still updates the logo and title. The
     * placeholder shows until the icon loads.
     */
    private void updateSiteInfo() {
        if (ConfigLoader.appInfo != null) {
            this.googleTextView.setText(ConfigLoader.appInfo.title);
            GlideApp.with(this.getActivity())
                    .load(ConfigLoader.appInfo.iconUrl)
                    .placeholder(R.mipmap.logo_google)
                    .into(this.googleLogoView);
            Animation shake = AnimationUtils.loadAnimation(this.getActivity(), R.anim.shake);
            this.googleLogoView.startAnimation(shake);
        }
    }

    protected void initViews(View view) {
        long currentTime = System.currentTimeMillis();
        long showTime = AdConfig.firstLaunchTime;
        // This only shows the demo text. onResume runs after view creation and then sets its
        // visibility from the "key_click_demo" preference, which decides what is finally shown.
        if (currentTime > showTime) {
            this.demoTextView.setVisibility(View.VISIBLE);
        }

        this.googleLogoView = view.findViewById(R.id.imageview_google);
        this.googleTextView = view.findViewById(R.id.textview_google);
        this.homeLayout = view.findViewById(R.id.layout_home);
        this.searchEditText = view.findViewById(R.id.edittext_search);
        this.menuButton = view.findViewById(R.id.imageview_menu);
        this.searchTextView = view.findViewById(R.id.textview_search);
        this.clearButton = view.findViewById(R.id.button_clear);

        this.searchTextView.setOnClickListener(this.clickListener);
        this.clearButton.setOnClickListener(this.clickListener);
        setupSearchInput();

        // Saving "key_click_help" makes onResume hide the help view from then on. The result comes
        // back to the host activity with request code 1.
        view.findViewById(R.id.text_help).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), TipsActivity.class);
                getActivity().startActivityForResult(intent, 1);
                PrefUtils.putBoolean(getActivity(), "key_click_help", true);
            }
        });

        // The cast assumes the host activity is MainActivity, and it throws for any other host.
        this.menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((MainActivity) getActivity()).drawerLayout.openDrawer(Gravity.LEFT);
            }
        });

        updateSiteInfo();
    }

    /**
     * logoClick reads these by index: 0 for layout_da, 1 for instagram, 2 for facebook, 3 for
     * layout_vm, and 4 as the fallback for layout_google. Reordering the array changes which
     * button opens which site.
     */
    public String[] siteUrls = new String[]{
            "https://dailymotion.com",
            "https://www.instagram.com",
            "https://m.facebook.com",
            "https://www.vimeo.com/watch",
            "https://www.google.com"};

    @OnClick(value = {R.id.layout_google, R.id.layout_inst, R.id.layout_facebook,
            R.id.layout_da, R.id.layout_vm, R.id.text_demo})
    public void logoClick(View logoView) {
        // Used only when the clicked view's id matches no case.
        String url = "https://www.google.com";

        switch (logoView.getId()) {
            case R.id.layout_google:
                if (ConfigLoader.appInfo != null) {
                    url = ConfigLoader.appInfo.url;
                } else {
                    url = siteUrls[4];
                }
                break;
            case R.id.layout_inst:
                url = siteUrls[1];
                break;
            case R.id.layout_facebook:
                url = siteUrls[2];
                break;
            case R.id.layout_da:
                url = siteUrls[0];
                break;
            case R.id.layout_vm:
                url = siteUrls[3];
                break;
            case R.id.text_demo:
                // Saving "key_click_demo" makes onResume hide the demo text from then on.
                url = TextDecoder.decode(AdConfig.demoVideoUrl);
                PrefUtils.putBoolean(getActivity(), "key_click_demo", true);
                break;
            default:
                break;
        }

        // When the ad is shown, the load waits in pendingLoadUrl until urlLoadAd's onAdClosed
        // calls loadUrl. Otherwise the page loads at once.
        if (this.isAdReady(this.urlLoadAd) && AdConfig.shouldShowAd(AdConfig.logoKeyIndex)) {
            pendingLoadUrl = url;
            this.showAd(this.urlLoadAd);
        } else {
            this.loadUrl(url);
        }
    }

    @OnClick(value = {R.id.imageview_download})
    public void downloadClick(View view) {

        MobclickAgent.onEvent(getActivity(), "downloadbtn_click");

        startDownload();
    }

    /**
     * The checks run in order: blacklisted pages get a tip dialog, then stored videos for this
     * URL, then video sites, then supported sites, then every other page. Each branch except the
     * first and the last may show parseAd first. In that case onAdClosed opens the parse screen
     * with pendingUrl.
     */
    private void startDownload() {
        final String url = this.getCurrentUrl();
        CopyOnWriteArrayList<VideoModel> videos = this.videosByUrl.get(url);

        if (SiteUtils.isBlacklisted(url)) {
            DialogFactory.createTipDialog(this.getContext(), this.getString(R.string.canot_title),
                    this.getString(R.string.canot_title), this.getString(R.string.sure), null).show();
        } else if (videos != null && videos.size() > 0) {
            if (isAdReady(parseAd) && AdConfig.shouldShowAd(AdConfig.downClickKeyIndex)) {
                pendingVideos = videos;
                pendingUrl = url;
                showAd(parseAd);
            } else {
                openParseActivity(url, videos);
            }
        } else if (SiteUtils.isVideoSite(url)) {
            if (isAdReady(parseAd) && AdConfig.shouldShowAd(AdConfig.downClickKeyIndex)) {
                showAd(parseAd);
                pendingUrl = url;
            } else {
                // In this branch videos is null or empty, so openParseActivity attaches no video
                // list.
                openParseActivity(url, videos);
            }
        } else if (SiteUtils.isSupportedSite(url)) {
            if (isAdReady(parseAd) && AdConfig.shouldShowAd(AdConfig.downClickKeyIndex)) {
                showAd(parseAd);
                pendingUrl = url;
            } else {
                openParseActivity(url, null);
            }
        } else {
            // When noVideoShowDialog is 2, the user must confirm before an unrecognized page is
            // parsed. Otherwise it is parsed directly, behind parseAd only while noVideoShowAd is 0.
            if (AdConfig.noVideoShowDialog != 2) {
                if (isAdReady(parseAd) && AdConfig.shouldShowAd(AdConfig.downClickKeyIndex)
                        && (AdConfig.noVideoShowAd == 0)) {
                    showAd(parseAd);
                    pendingUrl = url;
                } else {
                    openParseActivity(url, null);
                }
            } else {
                DialogFactory.createConfirmDialog(this.getContext(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        openParseActivity(url, null);
                    }
                }).show();
            }
        }
    }

    private void setupSearchInput() {
        this.searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Only ASCII spaces are removed, so a field holding nothing but spaces hides the
                // clear button, while tabs still count as content.
                String content = String.valueOf(editable.toString()).replace(" ", "");
                if (content.length() > 0) {
                    clearButton.setVisibility(View.VISIBLE);
                } else {
                    clearButton.setVisibility(View.GONE);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }
        });
        this.searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // loadUrl hides the keyboard itself. Returning false lets the editor's default
                // handling of the action run as well.
                if (id == EditorInfo.IME_ACTION_GO) {
                    normalizeAndLoad(searchEditText.getText().toString());
                }
                return false;
            }
        });
    }

    ConfigReceiver configReceiver;

    @Override
    public void onResume() {
        // The WebView is resumed only if the first loadUrl has already created it.
        if (this.agentWeb != null) {
            this.agentWeb.getWebLifeCycle().onResume();
        }

        boolean helpClicked = PrefUtils.getBoolean(getActivity(), "key_click_help", false);
        boolean demoClicked = PrefUtils.getBoolean(getActivity(), "key_click_demo", false);
        // Once a flag is saved, its view stays hidden on every later resume.
        this.helpView.setVisibility(helpClicked ? View.GONE : View.VISIBLE);
        this.demoTextView.setVisibility(demoClicked ? View.GONE : View.VISIBLE);

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        // The WebView is destroyed before the view hierarchy is torn down, and the config receiver
        // is unregistered with it.
        if (this.agentWeb != null) {
            this.agentWeb.getWebLifeCycle().onDestroy();
        }

        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.unregisterReceiver(this.configReceiver);

        super.onDestroyView();
    }

    /**
     * about:blank is the page showHome loads, so the home screen reports no history to go back to.
     */
    public boolean canGoBack() {
        if (this.agentWeb == null) {
            return false;
        }
        String url = this.agentWeb.getWebCreator().getWebView().getUrl();
        if ("about:blank".equals(url)) {
            return false;
        }

        return this.agentWeb.getWebCreator().getWebView().canGoBack();
    }

    public void goBack() {
        if (this.agentWeb == null) {
            return;
        }
        // With no history left, this falls back to the home screen, which loads about:blank.
        if (this.agentWeb.getWebCreator().getWebView().canGoBack()) {
            this.agentWeb.back();
        } else {
            this.showHome();
        }
    }

    public void goForward() {
        if (this.agentWeb == null) {
            return;
        }
        String url = this.agentWeb.getWebCreator().getWebView().getUrl();
        // Switches to the web layout whenever the WebView has any URL, even when there is no
        // forward entry.
        if (!TextUtils.isEmpty(url)) {
            this.showWebLayout();
        }
        if (this.agentWeb.getWebCreator().getWebView().canGoForward()) {
            this.agentWeb.getWebCreator().getWebView().goForward();
        }
    }

    public void showWebLayout() {
        this.webLayout.setVisibility(View.VISIBLE);
        this.homeLayout.setVisibility(View.GONE);
    }

    /**
     * Failures are swallowed. For example, when agentWeb is null the first call throws, and none
     * of the layout changes happen.
     */
    public void showHome() {
        try {
            this.agentWeb.getWebCreator().getWebView().loadUrl("about:blank");
            this.webLayout.setVisibility(View.GONE);
            this.homeLayout.setVisibility(View.VISIBLE);
            this.searchEditText.setText("");
            this.hideKeyboard();
        } catch (Throwable e) {
        }
    }

    private String pendingLoadUrl;

    public void loadUrl(String url) {
        // 启动google play应用市场
        if (!TextUtils.isEmpty(url) && url.contains("market://details?id=")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            if (intent.resolveActivity(getActivity().getPackageManager()) != null) { //可以接收
                startActivity(intent);
            }
            return;
        }

        if (this.agentWeb == null) {
            this.initAgentWeb(url);
        }

        this.agentWeb.getUrlLoader().loadUrl(url);
        this.showWebLayout();
        this.hideKeyboard();
    }

    /**
     * When currentUrl is still empty, agentWeb must already exist, because this reads the
     * WebView's URL directly.
     */
    public String getCurrentUrl() {
        if (TextUtils.isEmpty(currentUrl)) {
            return agentWeb.getWebCreator().getWebView().getUrl();
        }
        return currentUrl;
    }

    /**
     * The ad object and its listener are created once, and each call requests a new ad. onAdClosed
     * requests the next ad and then opens the parse screen for the pending target. Exceptions are
     * swallowed, so ad setup cannot break view creation.
     */
    private void loadParseAd() {
        try {
            if (this.parseAd == null) {
                this.parseAd = new InterstitialAd(this.getContext());
                this.parseAd.setAdUnitId(AdConfig.getAdChaId());
                this.parseAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadParseAd();
                        openParseActivity(pendingUrl, pendingVideos);
                        // Only pendingVideos is cleared here, so the next ad-gated download sets
                        // pendingUrl again before use.
                        pendingVideos = null;
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        AdConfig.incrementAdClickCount();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }
                });
            }

            requestAd(this.parseAd);
        } catch (Throwable e) {
        }
    }

    /**
     * Builds a new request each time, because each show uses up the loaded ad.
     */
    private void requestAd(InterstitialAd ad) {
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice("")
                .build();
        ad.loadAd(adRequest);
    }

    /**
     * The loading toast appears even when no ad is loaded, so callers check isAdReady first.
     */
    public void showAd(InterstitialAd ad) {
        ToastUtil.show(this.getContext(), R.string.loading);

        if (ad != null && ad.isLoaded()) {
            ad.show();
        }
    }

    public boolean isAdReady(InterstitialAd ad) {
        return (ad != null && ad.isLoaded());
    }

    /**
     * Checked in order: blacklisted pages hide the button, unsupported pages get the grey icon,
     * video and supported sites get the active icon, and any other page gets grey. None of these
     * animate.
     */
    private void updateDownloadButton(String url) {
        if (SiteUtils.isBlacklisted(url)) {
            // 黑名单
            this.downImageView.setVisibility(View.GONE);
        } else if (SiteUtils.isUnsupportedSite(url)) {
            this.setDownloadState(false, false);
        } else if (SiteUtils.isVideoSite(url)) {
            this.setDownloadState(true, false);
        } else if (SiteUtils.isSupportedSite(url)) {
            this.setDownloadState(true, false);
        } else {
            this.setDownloadState(false, false);
        }
    }

    /**
     * Mirrors loadParseAd: it is created once and reloaded after each close. The close handler
     * then loads pendingLoadUrl.
     */
    private void loadUrlAd() {
        try {
            if (this.urlLoadAd == null) {
                this.urlLoadAd = new InterstitialAd(this.getContext());
                this.urlLoadAd.setAdUnitId(AdConfig.logoAdUnitId);
                this.urlLoadAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int i) {
                        super.onAdFailedToLoad(i);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                    }

                    @Override
                    public void onAdOpened() {
                        super.onAdOpened();
                    }

                    @Override
                    public void onAdClosed() {
                        super.onAdClosed();
                        loadUrlAd();
                        loadUrl(pendingLoadUrl);
                    }

                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                        AdConfig.incrementAdClickCount();
                    }

                    @Override
                    public void onAdLeftApplication() {
                        super.onAdLeftApplication();
                    }
                });
            }

            requestAd(this.urlLoadAd);
        } catch (Throwable e) {
        }
    }

    /**
     * Sent to ParseUrlActivity as website_title. It keeps "video" until a page reports a title.
     */
    private String pageTitle = "video";
    protected WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            Log.i(TAG, "onProgressChanged:" + newProgress + "  view:" + view);
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
            pageTitle = title;
        }
    };

    class ResourceSniffer extends MiddlewareWebClientBase {

        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            super.doUpdateVisitedHistory(view, url, isReload);
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);

            // 更新地址
            currentUrl = view.getUrl();

            // The address bar is rewritten only when the URL has changed. Setting the same text
            // for every resource would re-run the text watcher and the button logic over and over.
            if (!TextUtils.isEmpty(currentUrl)
                    && (searchEditText.getText() == null || !currentUrl.equals(searchEditText.getText().toString()))) {
                searchEditText.setText(currentUrl);
                updateDownloadButton(currentUrl);
            }

            String videoUrl = agentWeb.getWebCreator().getWebView().getUrl();
            if (videoUrl == null) {
                return;
            }

            // 黑名单或不支持的网站不解析
            if (SiteUtils.isBlacklisted(videoUrl) || SiteUtils.isUnsupportedSite(videoUrl)) {
                return;
            }

            MimeSniffer parser = null;
            if (videoUrl.startsWith("https://vimeo.com")) {
                parser = new PlayerUrlSniffer();
            } else {
                parser = new MimeSniffer();
            }

            String title = "";
            // If reading the title throws, the empty title is passed on instead.
            try {
                title = agentWeb.getWebCreator().getWebView().getTitle();
            } catch (Throwable e) {
            }
            parser.sniff(AgentWebFragment.this, getCurrentUrl(), url, title);
        }
    }

    /**
     * Keyed by page URL exactly as getCurrentUrl returns it. startDownload finds a list only when
     * the current URL matches the key character for character.
     */
    Map<String, CopyOnWriteArrayList<VideoModel>> videosByUrl = new HashMap<>();
    protected PermissionInterceptor permissionInterceptor = new PermissionInterceptor() {
        @Override
        public boolean intercept(String url, String[] permissions, String action) {
            return true;
        }
    };

    protected WebViewClient webViewClient = new WebViewClient() {

        // Start time per URL. A repeat load of the same URL overwrites the earlier entry.
        private HashMap<String, Long> loadTimes = new HashMap<>();

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(webView, request, error);
        }

        @RequiresApi(api = 21)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Converts the request's Uri to a string and reuses the String overload, so both API
            // paths apply the same rule.
            return shouldOverrideUrlLoading(view, request.getUrl() + "");
        }

        @Nullable
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            Logger.log(TAG, "shouldInterceptRequest:" + request.getUrl());

            return super.shouldInterceptRequest(view, request);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            if (url.startsWith("intent://")) {
                return true;
            }

            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {

            // 更新加载时间
            loadTimes.put(url, System.currentTimeMillis());

            // The home screen loads about:blank, so the address bar is cleared instead of showing
            // that URL.
            if (!TextUtils.isEmpty(url) && url.contains("about:blank")) {
                searchEditText.setText("");
            } else {
                searchEditText.setText(url);
            }

            updateDownloadButton(url);
        }

        @Override
        public void onPageFinished(WebView webView, String url) {
            super.onPageFinished(webView, url);

            // The load time is logged only when onPageStarted recorded this exact URL. A page that
            // finishes under a different URL, such as after a redirect, logs nothing.
            if (loadTimes.get(url) != null) {
                long end = System.currentTimeMillis();
                Long begin = loadTimes.get(url);
                Log.i(TAG, "  page mUrl:" + url + "  used time:" + (end - begin));
            }
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    };

    class ConfigReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Config broadcasts can arrive while views are changing, so a failure while updating
            // is swallowed.
            try {
                AgentWebFragment.this.updateSiteInfo();
            } catch (Throwable e) {
            }
        }
    }
}
