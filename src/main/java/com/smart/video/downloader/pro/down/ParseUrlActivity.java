/*
 * Turns a page link passed in through the Intent into a list of downloadable videos and shows it.
 * onCreate reads the link, title and an optional video list, then takes one of three paths: a
 * local parser chosen by host and AdConfig flags, a supplied list shown reversed with load-more,
 * or a POST to the parse server whose reply is read as JSON. All of them fill the shared videoList
 * and show results through refreshVideoViews. A background thread fills unknown sizes and flags
 * the largest entry. A native ad is shown when AdConfig allows it.
 */
package com.smart.video.downloader.pro.down;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.utils.HttpUtils;
import com.just.agentweb.AgentWebConfig;
import com.smart.video.downloader.pro.DownloadApp;
import com.smart.video.downloader.pro.R;
import com.smart.video.downloader.pro.activity.TipsActivity;
import com.smart.video.downloader.pro.base.BaseActivity;
import com.smart.video.downloader.pro.base.GlideApp;
import com.smart.video.downloader.pro.model.AdConfig;
import com.smart.video.downloader.pro.model.VideoModel;
import com.smart.video.downloader.pro.parser.DailymotionParser;
import com.smart.video.downloader.pro.parser.Html5PlayerParser;
import com.smart.video.downloader.pro.parser.MediaDefinitionParser;
import com.smart.video.downloader.pro.parser.MediaDefinitionsParser;
import com.smart.video.downloader.pro.parser.VideoRedirectResolver;
import com.smart.video.downloader.pro.parser.VideoUrlParser;
import com.smart.video.downloader.pro.parser.VideoParser;
import com.smart.video.downloader.pro.parser.VimeoParser;
import com.smart.video.downloader.pro.utils.HashUtil;
import com.smart.video.downloader.pro.utils.NetworkUtils;
import com.smart.video.downloader.pro.utils.Logger;
import com.smart.video.downloader.pro.utils.TextDecoder;
import com.smart.video.downloader.pro.utils.ToastUtil;
import com.smart.video.downloader.pro.utils.googlereg.Pattern;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParseUrlActivity extends BaseActivity {

    /**
     * ParseUrlActivity$$ViewBinder assigns these fields from outside the class, so none of them
     * can be private.
     */
    @Bind(R.id.toolbar)
    Toolbar toolbar;
    @Bind(R.id.imageview_loading)
    ImageView loadingIV;
    @Bind(R.id.header_view)
    View headerView;
    @Bind(R.id.error_layout)
    View errorView;
    @Bind(R.id.down_recyclerview)
    RecyclerView recyclerView;
    @Bind(R.id.button_loadmore)
    Button loadMoreBtn;

    @Bind(R.id.textview_name)
    TextView nameTv;
    @Bind(R.id.icon_imageview)
    ImageView iconIv;
    @Bind(R.id.icon_navigation_right)
    RelativeLayout navigationRightBtn;
    @Bind(R.id.imageview_red_tip)
    ImageView redTipImageView;

    /**
     * Spins loadingIV. It is created in initLoadingAnimation, which onCreate runs before any
     * parser or request can call startLoading.
     */
    private ObjectAnimator loadingAnimator;
    /**
     * Created on the first refreshVideoViews call with videoList passed in. Later refreshes only
     * notify it.
     */
    private ParseUrlAdapter listAdapter;

    private String websiteUrl;
    private String websiteTitle;

    /**
     * Shared by every loading path. parseVideoList inserts at index 0, and supplied lists and
     * parser results are reversed before they are shown.
     */
    private ArrayList<VideoModel> videoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parse_url);

        // This must run before requestParse, which posts to AdConfig.parseServerUrl.
        AdConfig.parseServerUrl = NetworkUtils.getParseServerUrl();

        initToolbar(toolbar, true,
                getString(R.string.title_download));

        // The container is filled only if the ad loader returns an ad. A failed load is only
        // logged.
        if (AdConfig.canShowAd()) {
            loadNativeAd(R.id.container_admob_native, R.layout.adm_native_unfied_listitem, AdConfig.parseNativeAdUnitId);
        }

        // The animator must exist before startParser or requestParse call startLoading below.
        initLoadingAnimation();

        // Missing extras leave these fields null. A failed cast is caught here and leaves them as
        // they were.
        try {
            websiteUrl = this.getIntent().getStringExtra("website");
            websiteTitle = this.getIntent().getStringExtra("website_title");

            videoList = (ArrayList<VideoModel>) this.getIntent().getSerializableExtra("videos");
        } catch (Throwable e) {
        }

        // isSupportedUrl reads videoList, so two of its host checks pass only when no list was
        // supplied. An empty link returns false and goes to the else branch.
        if (isSupportedUrl(websiteUrl)) {

            if (videoList == null) {
                videoList = new ArrayList<>();
            }
            startParser(websiteUrl);

        } else {

            // A supplied list is shown at once and load-more is offered so the parse server can
            // add entries. Sizes are fetched only after the first display.
            if (videoList != null && videoList.size() > 0) {
                Collections.reverse(videoList);
                markBiggestVideo();

                refreshVideoViews();
                loadMoreBtn.setVisibility(View.VISIBLE);

                fetchVideoSizes(videoList);
            } else {
                videoList = new ArrayList<>();
                // With no list and no local parser, the parse server is the only source.
                requestParse(websiteUrl);
            }
        }
    }

    /**
     * Reset at the start of each pass, since the list may have been reversed or grown since the
     * last one.
     */
    int biggestIndex = 0;

    /**
     * Flags the entry with the largest known size. Sizes below 0 are skipped. Example: sizes [10,
     * -1, 30] flag index 2, and so do [-1, 10, 30]. With one entry, or no pair of known sizes,
     * nothing is flagged.
     */
    private void markBiggestVideo() {
        boolean hasSize = false;
        biggestIndex = 0;
        if (videoList.size() > 1) {
            // Every flag is cleared during the pass, in lists of two or more, so an entry flagged
            // earlier loses its flag once sizes change.
            videoList.get(0).bigest = false;
            for (int i = 1; i < videoList.size(); i++) {
                VideoModel cur = videoList.get(i);
                cur.bigest = false;
                VideoModel big = videoList.get(biggestIndex);

                // A known size always replaces an unknown candidate, so an unknown first entry is
                // passed over.
                if (cur.size >= 0 && big.size < 0) {
                    biggestIndex = i;
                } else if (cur.size >= 0 && big.size >= 0) {
                    if (cur.size > big.size) {
                        biggestIndex = i;
                    }
                    // hasSize is set only when both sizes are known. For example, [-1, 10] moves
                    // biggestIndex to 1 but flags nothing.
                    hasSize = true;
                }
            }
        }

        if (hasSize) {
            videoList.get(biggestIndex).bigest = true;
        }
    }

    /**
     * Fills in unknown sizes one link at a time on a background thread. A size of -1 (length
     * unknown) stays at or below 0, so a later call tries that link again. The thread walks a copy
     * taken on the UI thread, so entries that load-more adds meanwhile do not break the walk.
     */
    private void fetchVideoSizes(ArrayList<VideoModel> list) {
        final ArrayList<VideoModel> videos = new ArrayList<>(list);
        new Thread() {
            @Override
            public void run() {
                if (videos != null && videos.size() > 0) {
                    for (VideoModel model : videos) {
                        try {
                            // A size at or below 0 counts as unknown. Entries that already have a
                            // positive size cost no request.
                            if (model.size <= 0) {
                                URL url = new URL(model.downUrl);
                                HttpURLConnection conn = (HttpURLConnection) url
                                        .openConnection();
                                conn.setRequestProperty("Accept", "*/*");
                                conn.setRequestProperty("Accept-Encoding", "deflate,gzip");
                                // Sends the browser's cookies for the link's own address, which
                                // some links may need.
                                String cookies = AgentWebConfig.getCookiesByUrl(model.downUrl);
                                if (!TextUtils.isEmpty(cookies)) {
                                    conn.setRequestProperty("Cookie", cookies);
                                }
                                conn.connect();
                                // getContentLength returns -1 when the server sends no length, and
                                // also when the length is too large for an int. This thread writes
                                // the field and the UI thread reads it.
                                model.size = conn.getContentLength();
                                conn.disconnect();
                                // Each size that arrives triggers a re-mark and a full list
                                // refresh on the UI thread, so the flag can move as sizes come in.
                                HttpUtils.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        markBiggestVideo();
                                        listAdapter.notifyDataSetChanged();
                                    }
                                });
                            }
                        } catch (Exception e) {
                            // A failure on one link is printed and the loop goes on to the next
                            // link.
                            e.printStackTrace();
                        }
                    }
                }
            }
        }.start();
    }

    private void initLoadingAnimation() {
        // One full turn every 650 ms at constant speed, repeating until stopLoading calls end.
        loadingAnimator = ObjectAnimator.ofFloat(loadingIV, "rotation", 0, 360);
        loadingAnimator.setDuration(650L);
        loadingAnimator.setInterpolator(new LinearInterpolator());
        loadingAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        loadingAnimator.setRepeatMode(ObjectAnimator.RESTART);
    }

    /**
     * Without network this returns before the spinner starts, so nothing on screen changes and no
     * error is shown. The link is encoded by HashUtil with the decoded AdConfig key and sent as a
     * form field whose name also comes from TextDecoder.
     */
    private void requestParse(final String url) {

        try {
            if (NetworkUtils.isNetworkUnavailable(DownloadApp.appContext)) {
                return;
            }

            String parserUrl = AdConfig.parseServerUrl;
            String encodedUrl = HashUtil.encode(url, TextDecoder.decode(AdConfig.parseKey));

            startLoading();

            // Tagging the request with the activity lets OkGo cancel calls by that tag.
            OkGo.<String>post(parserUrl).tag(this)
                    .params(TextDecoder.decode("wwwparw"), encodedUrl)
                    .execute(new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // The spinner stops before the body is read, so every outcome below
                            // leaves it hidden.
                            stopLoading();
                            try {
                                String result = response.body();
                                if (!TextUtils.isEmpty(result)) {

                                    parseVideoList(result);

                                    // The check counts the whole list and not just the new items.
                                    // A reply with no items still counts as success if earlier
                                    // loads left entries, and the load-more button is hidden.
                                    if (videoList.size() > 0) {
                                        refreshVideoViews();
                                        loadMoreBtn.setVisibility(View.GONE);
                                        return;
                                    }
                                }

                                // Reached when the body is empty or the list is still empty after
                                // parsing.
                                showParseError(url);
                            } catch (Throwable e) {
                                // Malformed JSON after the separator lands here, thrown by
                                // parseVideoList.
                                showParseError(url);
                            }
                        }

                        @Override
                        public void onError(Response<String> response) {
                            super.onError(response);

                            showParseError(url);
                        }
                    });

        } catch (Throwable e) {

        }
    }

    // The video list is the JSON array after the "###" separator
    private void parseVideoList(String jsonString) throws JSONException {
        if (!TextUtils.isEmpty(jsonString)) {

            // For example, "x###[{a},{b}]" splits into two parts and only the second is read. Any
            // text after a further separator is ignored.
            String[] splits = jsonString.split("###");
            if (splits.length > 1) {
                JSONArray array = new JSONArray(splits[1]);

                if (array != null) {

                    for (int i = 0; i < array.length(); i++) {
                        JSONObject json = array.optJSONObject(i);
                        VideoModel item = new VideoModel(json);
                        // Inserting at index 0 reverses the array order, so the last element of
                        // the reply ends up first.
                        videoList.add(0, item);
                    }
                }
            }
        }
    }

    /**
     * Shows the first entry's icon and name in the header and switches from the error layout to
     * the list. With an empty list, only the adapter is created or notified. Any exception is
     * swallowed.
     */
    private void refreshVideoViews() {

        try {
            if (videoList.size() > 0) {
                VideoModel video = videoList.get(0);

                // The placeholder shows while the icon loads.
                GlideApp.with(ParseUrlActivity.this).load(video.iconUrl)
                        .placeholder(R.mipmap.video_placholder)
                        .into(iconIv);

                nameTv.setText(video.name);

                recyclerView.setVisibility(View.VISIBLE);
                headerView.setVisibility(View.VISIBLE);
                errorView.setVisibility(View.GONE);
            }

            if (listAdapter == null) {
                listAdapter = new ParseUrlAdapter(ParseUrlActivity.this, videoList);
                recyclerView.setLayoutManager(new LinearLayoutManager(this));
                recyclerView.setAdapter(listAdapter);
            }
            listAdapter.notifyDataSetChanged();
        } catch (Throwable e) {

        }
    }

    @OnClick(R.id.error_layout)
    public void errorClick() {
        // Hiding the error layout first keeps it from being tapped again while the request is out.
        // showParseError shows it again if the list is still empty.
        errorView.setVisibility(View.GONE);

        requestParse(websiteUrl);
    }

    @OnClick(R.id.tip_view)
    public void helpClick() {
        Intent intent = new Intent(this, TipsActivity.class);
        // Started for a result with request code 1.
        this.startActivityForResult(intent, 1);
    }

    @OnClick(R.id.icon_navigation_right)
    public void openDownloadManagerActivity() {
        Intent intent = new Intent(this, DownloadAllActivity.class);
        this.startActivity(intent);
    }

    @OnClick(R.id.button_loadmore)
    public void loadMoreClick() {
        // The reply is prepended through parseVideoList. The button comes back only from
        // showParseError, when a failure leaves the list non-empty.
        requestParse(websiteUrl);
        loadMoreBtn.setVisibility(View.GONE);
    }

    /**
     * With nothing loaded, the header and list are hidden and the tappable error layout is shown.
     * With entries already present, those views stay and load-more returns. The toast appears in
     * both cases.
     */
    private void showParseError(String url) {
        stopLoading();

        boolean isEmpty = videoList == null || videoList.size() == 0;
        if (isEmpty) {
            headerView.setVisibility(View.GONE);
            errorView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            loadMoreBtn.setVisibility(View.VISIBLE);
        }

        ToastUtil.show(ParseUrlActivity.this, R.string.title_not_support_download);
    }

    private void startLoading() {
        loadingIV.setVisibility(View.VISIBLE);
        loadingAnimator.start();
    }

    private void stopLoading() {
        loadingIV.setVisibility(View.GONE);
        // end jumps the animation to its final frame and stops the infinite repeat.
        loadingAnimator.end();
    }

    // Whether one of the local parsers handles this link
    public boolean isSupportedUrl(String string) {
        // Each host check also needs its AdConfig type flag to equal 1, so a flag from AdConfig
        // can switch a host off and send the link to requestParse instead.
        if (TextUtils.isEmpty(string)) return false;

        if (isVideoPageUrl(string)) {
            return true;
        }

        if (isTwinSiteUrl(string)) {
            return true;
        }

        if (isStreamPageUrl(string)) {
            return true;
        }

        // This host and the next are handled locally only while videoList is null or empty. With a
        // supplied list, onCreate shows that list instead.
        if (isInstagramUrl(string)
                && (videoList == null || videoList.size() == 0)) {
            return true;
        }

        if (isFacebookUrl(string)
                && (videoList == null || videoList.size() == 0)) {
            return true;
        }

        if (isClipPageUrl(string)) {
            return true;
        }

        if (isVimeoUrl(string)) {
            return true;
        }

        return false;
    }

    public void startParser(String url) {
        // The checks run in the same order as in isSupportedUrl, so the first match wins when a
        // link fits more than one.
        VideoParser parser;
        if (isVideoPageUrl(url)) {
            parser = new MediaDefinitionsParser();
        } else if (isTwinSiteUrl(url)) {
            parser = new Html5PlayerParser();
        } else if (isStreamPageUrl(url)) {
            parser = new MediaDefinitionParser();
        } else if (isInstagramUrl(url)) {
            parser = new VideoUrlParser();
        } else if (isFacebookUrl(url)) {
            parser = new VideoRedirectResolver();
        } else if (isClipPageUrl(url)) {
            parser = new DailymotionParser();
        } else if (isVimeoUrl(url)) {
            parser = new VimeoParser();
        } else {
            // With no match there is no spinner and no callback, so the screen stays as it is.
            parser = null;
        }

        if (parser != null) {
            startLoading();
            parser.parse(url, websiteTitle, new VideoParser.Callback() {
                @Override
                public void onParsed(String pageUrl, CopyOnWriteArrayList<VideoModel> list) {
                    // The list is only changed when the parser returns at least one entry.
                    stopLoading();
                    if (list != null && list.size() > 0) {
                        // Vimeo player results replace what is already in the list
                        if (pageUrl.contains("player.vimeo.com/video")) {
                            videoList.clear();
                        }
                        videoList.addAll(list);
                        if (videoList != null && videoList.size() > 1) {
                            // The whole list is reversed, including entries that were already
                            // there, not just the new ones.
                            Collections.reverse(videoList);
                        }
                        refreshVideoViews();
                        // The size fetch walks a copy of the full list and skips entries whose
                        // size is already above 0.
                        fetchVideoSizes(videoList);
                        loadMoreBtn.setVisibility(View.GONE);
                    } else {
                        // The error uses the page link reported by the parser callback.
                        showParseError(pageUrl);
                    }
                }
            });
        }
    }

    public static boolean isVideoPageUrl(String uri) {
        // Each of these checks pairs a decoded host fragment with an AdConfig flag that must be 1.
        // contains matches the fragment anywhere in the link.
        return uri.contains(TextDecoder.decode("c2c2d3d3d3LnBvcm5odWIuY29tL3ZpZXdfdmlk!?ZW8=")) && AdConfig.prnType == 1;
    }

    public static boolean isTwinSiteUrl(String uri) {
        return (uri.contains(TextDecoder.decode("hnbvc6eHZpZGVvcy5jb20vdmlk!?ZW8=")) || uri.contains(TextDecoder.decode("c67ykdeG54eC5jb20vdmlkZ!?W8="))) && AdConfig.twinSiteType == 1;
    }

    public static boolean isStreamPageUrl(String uri) {
        return uri.contains(TextDecoder.decode("mcoaiseW91cG9ybi5jb20vd2F0Y!?2g=")) && AdConfig.nyType == 1;
    }

    public static boolean isInstagramUrl(String uri) {
        return uri.contains("instagram.com") && AdConfig.insType == 1;
    }

    public static boolean isFacebookUrl(String uri) {
        return uri.contains("facebook.com") && AdConfig.fbType == 1;
    }

    public static boolean isClipPageUrl(String uri) {
        return uri.contains(TextDecoder.decode("JUWw8aZGFpbHltb3Rpb24uY29tL3Zp!?ZGVv")) && AdConfig.daType == 1;
    }

    public static boolean isVimeoUrl(String uri) {
        // The check also needs a run of digits right after the host path in the pattern. find
        // accepts that match anywhere in the link, so a link with a word in that place fails.
        return uri.contains(TextDecoder.decode("iuo08xdmltZW8uY29tL!?w==")) && AdConfig.vimeoType == 1 && Pattern.compile("/vimeo.com/([0-9]+)").matcher(uri).find();
    }

    //=======================================================admob native ad======================================================================================================
    public void loadNativeAd(final int containerId, final int layoutRes, final String adUnitId) {
        try {

            AdLoader.Builder builder = new AdLoader.Builder(this, adUnitId);
            builder.forUnifiedNativeAd(
                    new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                        @Override
                        public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                            populateAdContainer(unifiedNativeAd, containerId, layoutRes);
                        }
                    });

            VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
            NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

            builder.withNativeAdOptions(adOptions);

            AdLoader adLoader = builder.withAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int errorCode) {
                    Logger.log("admob", "load native ad Failed: " + errorCode);
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    AdConfig.incrementAdClickCount();
                }
                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }

            }).build();

            AdRequest adRequest = new AdRequest.Builder().addTestDevice("").build();
            adLoader.loadAd(adRequest);

        } catch (Throwable e) {

        }
    }

    public void populateAdContainer(UnifiedNativeAd nativeAd, int containerId, int layoutRes) {
        if (nativeAd != null) {
            try {
                // The container stays hidden until an ad arrives.
                FrameLayout container = findViewById(containerId);
                container.setVisibility(View.VISIBLE);
                // The view is inflated without a parent so that it can be added to the container
                // below.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(layoutRes, null);
                populateAdView(nativeAd, adView);
                container.addView(adView);
            } catch (Throwable e) {
                Logger.log(e);
            }
        }
    }

    public void populateAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {

        try {
            // The media and icon views are optional in the layout. Headline, body and
            // call-to-action are used without null checks, so if one is missing the exception
            // falls into the empty catch.
            MediaView mediaView = adView.findViewById(R.id.ad_media);
            if (mediaView != null) {
                adView.setMediaView(mediaView);
            }

            if (adView.findViewById(R.id.adm_con) != null) {
                adView.setIconView(adView.findViewById(R.id.adm_con));
            }

            adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
            adView.setBodyView(adView.findViewById(R.id.ad_body));
            adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));

            if (nativeAd.getCallToAction() == null) {
                // INVISIBLE keeps the button's space in the layout, so the layout does not shift.
                adView.getCallToActionView().setVisibility(View.INVISIBLE);
            } else {
                adView.getCallToActionView().setVisibility(View.VISIBLE);
                ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
            }

            if (nativeAd.getIcon() == null) {
                if (adView.getIconView() != null) {
                    // GONE lets the layout close up around the missing icon.
                    adView.getIconView().setVisibility(View.GONE);
                }
            } else {
                if (adView.getIconView() != null) {
                    ((ImageView) adView.getIconView()).setImageDrawable(
                            nativeAd.getIcon().getDrawable());
                    adView.getIconView().setVisibility(View.VISIBLE);
                }
            }

            if (nativeAd.getHeadline() != null) {
                ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
            }

            if (nativeAd.getBody() == null) {
                adView.getBodyView().setVisibility(View.INVISIBLE);
            } else {
                ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
                adView.getBodyView().setVisibility(View.VISIBLE);
            }

            // This runs last, after every asset view has been registered and filled, as the Google
            // Mobile Ads native API expects.
            adView.setNativeAd(nativeAd);

        } catch (Throwable e) {
        }
    }
}
