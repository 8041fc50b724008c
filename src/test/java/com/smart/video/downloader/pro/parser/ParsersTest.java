/*
 * Runs each local VideoParser on a page put on LocalServer and collects what it hands to the
 * shared callback. The callback only appends the list, which may be null, to results. parse()
 * waits for exactly one entry and removes it, so results is empty again for the next call. The
 * tests cover what each parser extracts and how it names it, the empty list for a page without
 * videos, null for a failed request, and the site parsers' answer to URLs without a video id.
 */
package com.smart.video.downloader.pro.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.smart.video.downloader.pro.LocalServer;
import com.smart.video.downloader.pro.model.VideoModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The local parsers, each on a page served from 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {
    private LocalServer server;
    private final List<CopyOnWriteArrayList<VideoModel>> results = new ArrayList<>();
    private final VideoParser.Callback callback = (url, videos) -> results.add(videos);

    @Before
    public void start() throws Exception {
        server = new LocalServer();
    }

    @After
    public void stop() {
        server.stop();
    }

    private List<VideoModel> parse(VideoParser parser, String path, String page) throws Exception {
        parser.parse(server.put(path, page), "Clip", callback);
        LocalServer.waitFor(() -> results.size() == 1);
        return results.remove(0);
    }

    @Test
    public void html5PlayerPageGivesLowAndHigh() throws Exception {
        List<VideoModel> videos = parse(new Html5PlayerParser(), "/x", "html5player.setVideoTitle('Song');\n"
                + "html5player.setVideoUrlLow('https://v.example/low.mp4');\n"
                + "html5player.setVideoUrlHigh('https://v.example/high.mp4');\n"
                + "html5player.setThumbSlide('https://v.example/t.jpg');\n");
        assertEquals("https://v.example/low.mp4", videos.get(0).downUrl);
        assertEquals("LOW", videos.get(0).quality);
        assertEquals("https://v.example/high.mp4", videos.get(1).downUrl);
        // The name joins the title from setVideoTitle, -HIGH_ and the file name high.mp4 taken
        // from the URL.
        assertEquals("Song-HIGH_high.mp4", videos.get(1).name);
        assertEquals("https://v.example/t.jpg", videos.get(1).iconUrl);

        // A page with no player calls gives an empty list, not null.
        assertTrue(parse(new Html5PlayerParser(), "/y", "<p>no player</p>").isEmpty());
    }

    @Test
    public void mediaDefinitionPagesGiveOneVideoEach() throws Exception {
        // A later array follows, so exactly two videos come out only if parsing stops where the
        // mediaDefinition array ends.
        List<VideoModel> videos = parse(new MediaDefinitionParser(), "/a",
                "var page_params = {}; page_params.video.mediaDefinition = [{\"videoUrl\":\"https://v.example/1.mp4\"},"
                        + "{\"videoUrl\":\"https://v.example/2.mp4\"}]; var other = [1];");
        assertEquals(2, videos.size());
        // For the second entry the name joins the title Clip, 1 and the file name 2.mp4.
        assertEquals("Clip_1_2.mp4", videos.get(1).name);

        videos = parse(new MediaDefinitionsParser(), "/b", "{\"mediaDefinitions\":[{\"videoUrl\":\"https://v.example/7.mp4\","
                + "\"format\":\"mp4\",\"quality\":\"720\"},{\"videoUrl\":\"https://v.example/4.m3u8\",\"format\":\"hls\",\"quality\":\"480\"}],\"x\":1}");
        // format becomes ext and quality is copied as given, so the hls entry keeps ext hls.
        assertEquals("720", videos.get(0).quality);
        assertEquals("hls", videos.get(1).ext);
        assertTrue(parse(new MediaDefinitionsParser(), "/c", "no definitions").isEmpty());
    }

    @Test
    public void redirectAndVideoUrlPagesGiveTheFirstLink() throws Exception {
        List<VideoModel> videos = parse(new VideoRedirectResolver(), "/r",
                "<a href=\"/video_redirect/?src=https%3A%2F%2Fv.example%2Fa.mp4\"></a><a href=\"/video_redirect/?src=b\"></a>");
        // Only the first of the two redirect links is used, with its src percent-decoded.
        assertEquals(1, videos.size());
        assertEquals("https://v.example/a.mp4", videos.get(0).downUrl);

        videos = parse(new VideoUrlParser(), "/i", "[{\"video_url\":\"https://v.example/v.mp4?a=1\\u0026b=2\",\"video_view_count\":9},"
                + "{\"video_url\":\"https://v.example/w.mp4\",\"video_view_count\":4}]");
        assertEquals("https://v.example/v.mp4?a=1&b=2", videos.get(0).downUrl);
    }

    @Test
    public void failedOrEmptyRequestsMayBeRetriedAndFoundPagesAreNotAskedAgain() throws Exception {
        VideoParser[] parsers = {new VideoUrlParser(), new VideoRedirectResolver(), new Html5PlayerParser(),
                new MediaDefinitionParser(), new MediaDefinitionsParser()};
        for (VideoParser parser : parsers) {
            for (int i = 0; i < 2; i++) {
                // /gone was never put, so the request fails and null is passed; a second call gets
                // null again, so a failure is not remembered.
                parser.parse(server.url("/gone"), "Clip", callback);
                LocalServer.waitFor(() -> results.size() == 1);
                assertNull(results.remove(0));
            }
            for (int i = 0; i < 2; i++) {
                // A page without videos gives an empty list on both calls.
                assertTrue(parse(parser, "/empty", "<p>nothing</p>").isEmpty());
            }
        }
        VideoParser parser = new VideoUrlParser();
        parse(parser, "/found", "{\"video_url\":\"https://v.example/v.mp4\",\"video_view_count\":1}");
        // Asked again for a URL it has already found videos on, the same parser instance makes no
        // callback at all within 200 ms.
        parser.parse(server.url("/found"), "Clip", callback);
        Thread.sleep(200);
        ShadowLooper.idleMainLooper();
        assertTrue(results.isEmpty());
    }

    @Test
    public void siteParsersNeedAVideoId() {
        // No wait is needed, because both site parsers report null at once for a URL without a
        // video id.
        new VimeoParser().parse("https://vimeo.com/", "Clip", callback);
        assertEquals(1, results.size());
        assertNull(results.get(0));
        new DailymotionParser().parse("https://www.dailymotion.com/user/x", "Clip", callback);
        assertEquals(2, results.size());
        assertNull(results.get(1));
    }
}
