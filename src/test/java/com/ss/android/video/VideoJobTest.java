/*
 * Drives VideoController, MediaViewLayout, SSMediaPlayerWrapper, the video cache proxy and
 * MediaPlayerActivity from end to end under Robolectric, with the MediaPlayer shadow as the
 * device. Class setup starts StubServer and installs DefaultHttpHandler. Before each test,
 * device() sets a default media info, makes Wi-Fi the active network and shows a fresh Host with
 * an empty FrameLayout. A test starts a play, waits with until() while the main looper advances,
 * fires surface() so the player gets its surface, then checks the data source the shadow player
 * received. VideoRulesTest shares the static helpers here.
 */
package com.ss.android.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.detail2.ad.layout.AdVideoView;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.VideoArticle;
import com.ss.android.article.base.feature.video.MediaHelper;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.video.ThirdVideoPartnerData;
import com.ss.android.article.base.feature.video.VideoInfo;
import com.ss.android.article.base.feature.video.cache.VideoCacheController;
import com.ss.android.article.base.feature.video.cache.VideoCacheManager;
import com.ss.android.common.app.BaseActivity;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.common.net.NetworkClient;
import com.ss.android.newmedia.network.DefaultHttpHandler;
import com.ss.android.stub.server.StubServer;
import com.ss.android.video.diagnosis.VideoDiagnosisRequest;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

/**
 * The video jobs through VideoController and MediaViewLayout as the pages use them: URLs from the
 * stand-in server's /video/urls/, the player over the ijkplayer stand-in on MediaPlayer, whose
 * Robolectric shadow is the device (60 s videos that render at once).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoJobTest {
    /**
     * A BaseActivity the tests can build with Robolectric; VideoRulesTest builds it too.
     */
    public static class Host extends BaseActivity {
    }

    /**
     * Built anew by device() before each test; tests read its requested orientation and the
     * intents it starts.
     */
    private Host host;
    /**
     * The host's content view. VideoController builds its layout into it, so tests find player
     * views here by id.
     */
    private FrameLayout container;
    /** The controller holds the partner's listener weakly: the test keeps it, as the video page does. */
    private IVideoController.IThirdPartnerListner partnerListener;

    /**
     * Runs once for the class: StubServer starts and is applied before any fetch, then
     * DefaultHttpHandler becomes NetworkClient's default for the app's HTTP calls.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.startAndApply();
        NetworkClient.setDefault(new DefaultHttpHandler());
    }

    /**
     * Runs before each test, so each one starts on Wi-Fi with a new activity and the default
     * media; tests that need other media set the provider again after this.
     */
    @Before
    public void device() {
        // Every data source gets a 60000 ms clip with a 100 ms preparation delay; the
        // rendering-start info at 1 ms makes it render at once.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 100);
            info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
        // Wi-Fi by default, so no mobile-network dialog interrupts a play;
        // mobileNetworkWarnsAndScreenOffPauses switches to mobile itself.
        network(ConnectivityManager.TYPE_WIFI);
        // setup() takes the activity through create, start, resume and visible, so the views added
        // to it count as shown, which surface() asserts.
        host = Robolectric.buildActivity(Host.class).setup().get();
        container = new FrameLayout(host);
        host.setContentView(container);
    }

    /**
     * Replaces the network the shadow ConnectivityManager reports with a connected one of the
     * given type, for example TYPE_MOBILE; tests then send CONNECTIVITY_ACTION so that receivers
     * see it.
     */
    public static void network(int type) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0,
                true, NetworkInfo.State.CONNECTED));
    }

    /** The fetch and the player run on threads of their own: time passes for them and the main looper. */
    static void until(BooleanSupplier done) throws InterruptedException {
        // Polls for at most 20000 ms of wall time. Each round sleeps 10 ms so the background
        // threads run, then moves the main looper's clock 50 ms and runs whatever falls due.
        long deadline = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        // Checked once more after the loop, so a condition first met in the last round passes, and
        // a timeout fails with "timed out".
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Lets ms of time pass for the threads and the main looper. */
    static void settle(int ms) throws InterruptedException {
        // Rounds down to whole 50 ms steps: settle(1000) makes 20 rounds of 10 ms real sleep plus
        // 50 ms of looper time, while settle(30) makes none.
        for (int i = 0; i < ms / 50; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    /** What the window does once a view's surface is there. */
    public static void surface(ViewGroup root) {
        // findViewById returns the first video_surface under root, so root should hold a single
        // player.
        SurfaceView view = root.findViewById(R.id.video_surface);
        assertTrue("a window makes surfaces for shown views only", view.isShown());
        // Robolectric creates no surfaces by itself; calling surfaceCreated on each registered
        // callback hands the player its surface. Tests call this after the player layout exists
        // and before they wait for playing.
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
    }

    /**
     * The group id fills both id arguments. The title is "video " plus the id, so v6501 gives the
     * "video v6501" that the feed test reads back. A duration of 60 matches the 60000 ms media.
     * videoId may be null, as it is for the ad card's article.
     */
    static Article video(long groupId, String videoId) {
        Article article = new Article(groupId, groupId, 0);
        article.videoId = videoId;
        article.title = "video " + videoId;
        article.videoDuration = 60;
        return article;
    }

    private VideoController playInList(String videoId, long groupId) throws InterruptedException {
        return playInList(video(groupId, videoId));
    }

    /**
     * Plays the article inline the way a feed cell does. A 320 by 180 cover view stands for the
     * cell, play() must accept the CellRef, and surface() fires only once videoDataContainer is
     * set, after the URLs come from the server.
     */
    private VideoController playInList(Article article) throws InterruptedException {
        VideoController controller = new VideoController(host, container, true);
        // as the main screen's feed does when a page is shown, before any video plays
        controller.releaseMedia();
        View cover = new View(host);
        container.addView(cover, new FrameLayout.LayoutParams(320, 180));
        assertTrue(controller.play(new CellRef("video", 0L, article), 0, 0, cover, null, false));
        // The URL fetch runs on another thread, so play() returns before videoDataContainer
        // exists.
        until(() -> controller.videoDataContainer != null);
        surface(container);
        return controller;
    }

    /** Whether the device plays the chosen clarity of the video now. */
    static boolean playsMain(VideoController controller, String videoId) {
        // Takes the clarity VideoRef selects and turns its main URL into a source with
        // MediaHelper. Both the /media/<id>/ path and the shadow's data source must match, so an
        // ad's URL fails this check.
        VideoInfo chosen = controller.videoDataContainer.videoRef.getSelectedVideoInfo();
        String url = MediaHelper.getVideoSource(chosen.mMainUrl);
        return url.contains("/media/" + videoId + "/") && plays(controller, url);
    }

    /** Whether the device plays url now. */
    static boolean plays(VideoController controller, String url) {
        // Reaches the system MediaPlayer through the ijk AndroidMediaPlayer, so the cast throws if
        // the wrapper holds another player. Comparing DataSource values means a proxy URL matches
        // only that same proxy URL.
        return DataSource.toDataSource(url).equals(shadowOf(((tv.danmaku.ijk.media.player.AndroidMediaPlayer)
                controller.mMediaPlayer.mMediaPlayer).getInternalMediaPlayer()).getDataSource());
    }

    @Test
    public void feedVideoPlaysInlineAndHandsOverToTheDetailPage() throws Exception {
        VideoController controller = playInList("v6501", 6501);
        until(controller::isVideoPlaying);
        assertEquals("v6501", controller.getVideoId());
        assertTrue(playsMain(controller, "v6501"));
        assertEquals("video v6501", ((TextView) container.findViewById(R.id.video_title)).getText().toString());

        // Pauses as the list does; isPauseFromList() must then report it, and continuePlay(false)
        // followed by a new surface must bring playing back.
        controller.pauseAtList();
        until(controller::isVideoPaused);
        assertTrue(controller.isPauseFromList());
        controller.continuePlay(false);
        surface(container);
        until(controller::isVideoPlaying);
    }

    /**
     * In detail mode the controller is built with false and played at 480 by 270. The wait also
     * needs mDuration above 0 before the seek and touch steps run.
     */
    @Test
    public void detailVideoGoesFullScreenSeeksAndBack() throws Exception {
        VideoController controller = new VideoController(host, container, false);
        assertTrue(controller.play(null, "video", "Detail video", 0L, video(6504, "v6504"), "v6504", 0, 480, 270,
                null, 0L, null, false, null, null));
        until(() -> controller.videoDataContainer != null);
        surface(container);
        until(() -> controller.isVideoPlaying() && controller.mDuration > 0);

        container.findViewById(R.id.fullscreen_btn).performClick();
        assertTrue(controller.isFullScreen());
        // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE; the 1 checked after backPress is
        // SCREEN_ORIENTATION_PORTRAIT.
        assertEquals(0, host.getRequestedOrientation());

        SeekBar bar = container.findViewById(R.id.seek_bar);
        // Half the bar's max must seek to at least 30000 ms, half of the 60000 ms clip.
        bar.setProgress(bar.getMax() / 2);
        // The listener's onStopTrackingTouch is called directly, as the end of a drag would call
        // it.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        until(() -> controller.mMediaPlayer.mMediaPlayer.getCurrentPosition() >= 30000);

        AudioManager audio = (AudioManager) host.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        // The container's first child is the player layout that takes the gestures.
        View root = container.getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // An upward drag of 150 px, from y 300 to y 150, on the player must raise STREAM_MUSIC
        // above the 2 set just before.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 150, 0));
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 2);

        // While full screen, backPress() consumes the press and leaves full screen.
        assertTrue(controller.backPress(host));
        assertFalse(controller.isFullScreen());
        assertEquals(1, host.getRequestedOrientation());
    }

    @Test
    public void choosingAClarityPlaysItWhereTheVideoWas() throws Exception {
        // Multi-resolution is turned on before the play, so the clarity panel gets one child per
        // clarity.
        com.ss.android.article.base.app.AppData.getInstance3().getAbSettings()
                .tryUpdateAppSetting(new org.json.JSONObject().put("video_multi_resolution_enabled", 1));
        VideoController controller = playInList("v6503", 6503);
        until(() -> controller.isVideoPlaying() && controller.getCurrentPlayPosition() > 0);
        ViewGroup panel = container.findViewById(R.id.clarity_sel_panel);
        // Three children, one per clarity the server lists for v6503; each child's tag is its
        // VideoInfo, which the loop reads to find 720p.
        assertEquals(3, panel.getChildCount());
        View best = null;
        for (int i = 0; i < panel.getChildCount(); i++) {
            if ("720p".equals(((VideoInfo) panel.getChildAt(i).getTag()).mDefinitionStr)) best = panel.getChildAt(i);
        }
        best.performClick();
        surface(container);
        until(controller::isVideoPlaying);
        // After the click the player must reopen with the 720p URL rather than the clarity chosen
        // at the start.
        assertTrue(plays(controller, "http://v2.video-cdn.example/media/v6503/720p.mp4"));
        assertTrue(best.isSelected());
    }

    @Test
    public void preRollAdCountsDownIsSkippedThenTheVideoPlays() throws Exception {
        VideoController controller = playInList("v6502", 6502);
        until(controller::isVideoPlaying);
        // v6502 comes with a pre-roll, so ad7101's 360p file plays first and isPatchVideo() is
        // true.
        assertTrue(controller.isPatchVideo());
        assertTrue(plays(controller, "http://v2.video-cdn.example/media/ad7101/360p.mp4"));
        TextView skip = container.findViewById(R.id.skip_time);
        // The countdown starts at 5.
        assertEquals(host.getString(R.string.ad_skip_countdown, 5), skip.getText().toString());

        // A tap on the panel during the countdown must leave the ad playing.
        container.findViewById(R.id.panel).performClick();
        assertTrue("no skipping before the countdown ends", controller.isPatchVideo());

        // The label changes to ad_skip only once 5000 ms of the ad have played, which the position
        // check confirms.
        until(() -> host.getString(R.string.ad_skip).equals(skip.getText().toString()));
        assertTrue("the countdown lasts the ad's 5 s", controller.getCurrentPlayPosition() >= 5000);
        // Now the tap skips the ad, and the main video needs a surface again before it plays.
        container.findViewById(R.id.panel).performClick();
        assertFalse(controller.isPatchVideo());
        surface(container);
        until(controller::isVideoPlaying);
        assertTrue(playsMain(controller, "v6502"));
    }

    @Test
    public void mobileNetworkWarnsAndScreenOffPauses() throws Exception {
        VideoController controller = playInList("v6501", 6501);
        until(controller::isVideoPlaying);

        // Switching to mobile and broadcasting CONNECTIVITY_ACTION through the application context
        // must pause the play and show a ThemedDialog; its positive button resumes it.
        network(ConnectivityManager.TYPE_MOBILE);
        host.getApplicationContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        until(controller::isVideoPaused);
        ThemedDialog dialog = (ThemedDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        until(controller::isVideoPlaying);

        // ACTION_SCREEN_OFF, sent the same way, must pause the play as well.
        host.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        until(controller::isVideoPaused);
    }

    @Test
    public void cachingProxyServesTheVideoAndKeepsIt() throws Exception {
        String origin = "http://v2.video-cdn.example/media/v6504/360p.mp4";
        VideoCacheManager cache = VideoCacheManager.inst();
        String local = cache.proxyUrl("v6504360p", origin, null, null, null);
        assertTrue(local.startsWith("http://127.0.0.1"));
        HttpURLConnection conn = (HttpURLConnection) new URL(local).openConnection();
        byte[] bytes;
        try (InputStream in = conn.getInputStream()) {
            bytes = in.readAllBytes();
        }
        assertEquals(200, conn.getResponseCode());
        // Bytes 4 to 7 of an MP4 file hold the ftyp box type, so the proxy must pass the file's
        // start through unchanged.
        assertEquals("ftyp", new String(bytes, 4, 4, "US-ASCII"));
        // The key may be marked cached only after the response has been read, hence the wait.
        until(() -> cache.isCached("v6504360p"));
    }

    @Test
    public void videoOfAnotherSitePlaysInTheFullScreenPlayer() throws Exception {
        // the page video's redirects are followed with HttpURLConnection (StubServer.apply's proxy setting)
        MediaHelper.startActivity(host, "http://video.other.example/watch/1", null, "http://news.example/a/1",
                "UA", null);
        // A page on another site opens MediaPlayerActivity rather than the inline controller.
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(MediaPlayerActivity.class.getName(), started.getComponent().getClassName());
        // the manifest declares it: landscape, keeping itself through turns of the device
        ActivityInfo declared = started.resolveActivityInfo(host.getPackageManager(), 0);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, declared.screenOrientation);
        assertTrue((declared.configChanges & ActivityInfo.CONFIG_ORIENTATION) != 0);
        // The activity is built from the very intent that was started, so it sees the same extras
        // startActivity put there.
        MediaPlayerActivity player = Robolectric.buildActivity(MediaPlayerActivity.class, started).setup().get();
        until(player::isPlaying);
        assertNotNull(player.mediaPlayer);
    }

    @Test
    public void theFullScreenPlayerLeftWhileItPreparesPlaysOnReturn() throws Exception {
        // Preparation here takes 3000 ms and no rendering info is scheduled, so the player is
        // still preparing when the screen pauses.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 3000));
        MediaHelper.startActivity(host, "http://video.other.example/watch/3", null, "http://news.example/a/3",
                "UA", null);
        org.robolectric.android.controller.ActivityController<MediaPlayerActivity> screen =
                Robolectric.buildActivity(MediaPlayerActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        MediaPlayerActivity player = screen.get();
        // as a device does, a call the player's state does not allow is answered by its error callback
        shadowOf(player.mediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
        // Pauses and resumes the activity mid-preparation; afterwards it must reach playing and
        // not finish.
        until(() -> shadowOf(player.mediaPlayer).getState() == ShadowMediaPlayer.State.PREPARING);
        screen.pause().resume();
        until(player::isPlaying);
        assertFalse("the player keeps its source and stays open", player.isFinishing());
    }

    @Test
    public void aSourceRedirectedToAPathOnItsHostResolvesOnThatHost() throws Exception {
        // a video site's address that sends the player on to a file of the same host by its path
        StubServer.start().route("/watch/redirect/1", call -> {
            call.setHeader("Location", "/media/v6504/360p.mp4");
            call.send(302, null, null);
        });
        java.util.HashMap<String, String> headers = new java.util.HashMap<>();
        headers.put("Referer", "http://news.example/a/1");
        // Resolving "/media/v6504/360p.mp4" against the requested host, video.other.example, gives
        // the expected URL; the Referer header travels with the request.
        assertEquals("http://video.other.example/media/v6504/360p.mp4",
                AbstractVideoPlayer.resolveRedirects("http://video.other.example/watch/redirect/1", headers));
    }

    /** An article's video ad with the given id, tapped in its card: its video, playing. */
    private View playingAd(long id) throws Exception {
        // the setting that gives an article's video ad a player of its own (EmbeddedAdController)
        com.ss.android.article.base.app.AppData.getInstance3().getAbSettings()
                .tryUpdateAppSetting(new org.json.JSONObject().put("video_rec_detail_ad", 1));
        // The ad is parsed from JSON as the server sends it: id, title, and a video_info for v6504
        // at 640 by 360.
        VideoArticle ad = new VideoArticle(2);
        ad.parseJson(new org.json.JSONObject().put("id", id).put("title", "An ad").put("video_info",
                new org.json.JSONObject().put("video_id", "v6504").put("width", 640).put("height", 360)));
        // The card gets its host article, group 6302 with no video id, before bindData binds the
        // ad.
        AdVideoView card = new AdVideoView(host);
        card.setArticle(video(6302, null));
        card.bindData(ad);
        container.addView(card);

        // The click area starts the ad's player inside the card; the surface view's parent is the
        // player view the tests touch.
        card.findViewById(R.id.ad_video_click_area).performClick();
        View video = (View) card.findViewById(R.id.video_surface).getParent();
        surface(card);
        // The cover hides once the video renders, then settle(1000) lets one second of play pass
        // before the view is returned.
        until(() -> !video.findViewById(R.id.video_cover).isShown());
        settle(1000);
        return video;
    }

    @Test
    public void videoAdInAnArticlePlaysInItsOwnPlayer() throws Exception {
        View video = playingAd(7201);
        assertTrue("the video stays in the card", video.isShown());
        long t = SystemClock.uptimeMillis();
        // A touch down brings up the controls, and the play button's drawable shows the state:
        // video_pause_icon while the ad plays.
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ImageView button = video.findViewById(R.id.video_play_button);
        assertEquals("the control offers pause: the ad plays", R.drawable.video_pause_icon,
                shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void videoAdPausesAndResumesFromItsControl() throws Exception {
        // the ad of videoAdInAnArticlePlaysInItsOwnPlayer: a tap on its control pauses, the next one resumes
        View video = playingAd(7202);
        ImageView button = video.findViewById(R.id.video_play_button);
        long t = SystemClock.uptimeMillis();
        // One touch brings up the controls before the click that pauses; after a second of
        // settling, two more touches come before the icon is read.
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        button.performClick();
        settle(1000);
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("the tap paused the ad", R.drawable.video_play_icon,
                shadowOf(button.getDrawable()).getCreatedFromResId());
        // The next click resumes; the cover must hide again before a touch and the pause icon
        // check.
        button.performClick();
        settle(1000);
        until(() -> !video.findViewById(R.id.video_cover).isShown());
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals("the second tap resumed the ad", R.drawable.video_pause_icon,
                shadowOf(button.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void liveStreamPlaysItsStream() throws Exception {
        Article live = video(6601, "l6601");
        // With videoType set to 1, the source must be l6601's live.mp4 instead of a clarity file.
        live.videoType = 1;
        VideoController controller = playInList(live);
        until(controller::isVideoPlaying);
        assertTrue(plays(controller, "http://v2.video-cdn.example/media/l6601/live.mp4"));
    }

    @Test
    public void partnerBannerShowsAtTheEndAndTakesTheClick() throws Exception {
        // A 2000 ms clip, so its end, where the banner shows, comes well within the wait.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(2000, 100);
            info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
        ThirdVideoPartnerData partner = new ThirdVideoPartnerData();
        partner.packageName = "com.partner.example";
        partner.androidOpenUrl = "partner://open";
        partner.androidDownloadUrl = "http://www.partner.example/app.apk";
        partner.inBannerDownloadImgUrl = "http://img.example/partner/download~300x60.png";
        java.util.List<String> events = new java.util.ArrayList<>();
        VideoController controller = new VideoController(host, container, false);
        // The listener also goes into the field, which keeps it reachable while the controller
        // holds it weakly.
        controller.showThirdPartnerGuide(partner, partnerListener = new IVideoController.IThirdPartnerListner() {
            @Override
            public void onClick() {
                events.add("click");
            }

            @Override
            public void onShowEvent(String source) {
                events.add(source);
            }
        });
        assertTrue(controller.play(null, "video", "Detail video", 0L, video(6504, "v6504"), "v6504", 0, 480, 270,
                null, 0L, null, false, null, null));
        until(() -> controller.videoDataContainer != null);
        surface(container);
        // onShowEvent gets "player_show_download" once the banner shows; events records the show
        // sources and "click" in order.
        until(() -> events.contains("player_show_download"));
        // The banner, third_image, must be shown, and its click must reach onClick.
        View banner = container.findViewById(R.id.third_image);
        assertTrue(banner.isShown());
        banner.performClick();
        assertTrue(events.contains("click"));
    }

    @Test
    public void aFeedCellsVideoIsDownloadedBeforeItPlaysThroughTheProxy() throws Exception {
        // the app setting that turns pre-downloading on, as the settings answer applies it
        java.lang.reflect.Method settings = AppData.class.getDeclaredMethod("applyRemoteSettings",
                org.json.JSONObject.class);
        settings.setAccessible(true);
        settings.invoke(AppData.inst(), new org.json.JSONObject().put("video_preloading_flag", 1));
        try {
            // Pre-downloading picks one clarity, so a key of the id plus any of the three labels
            // counts.
            VideoCacheController.getInstance().tryPreLoadVideoInCell(video(6501, "v6501"));
            VideoCacheManager cache = VideoCacheManager.inst();
            until(() -> cache.isCached("v6501360p") || cache.isCached("v6501480p") || cache.isCached("v6501720p"));
            // the player then reads it through the local proxy
            Article article = video(6501, "v6501");
            // The article's video_detail_info carries its own preloading flag as well.
            article.parseFields(new org.json.JSONObject().put("video_detail_info",
                    new org.json.JSONObject().put("video_id", "v6501").put("video_preloading_flag", 1)));
            VideoController controller = playInList(article);
            until(controller::isVideoPlaying);
            VideoInfo chosen = controller.videoDataContainer.videoRef.getSelectedVideoInfo();
            // The expected source is the proxy URL for the chosen clarity's key and origin;
            // plays() compares it with what the shadow player got.
            assertTrue(plays(controller, cache.proxyUrl("v6501" + chosen.mDefinitionStr,
                    MediaHelper.getVideoSource(chosen.mMainUrl), null, null, null)));
        } finally {
            settings.invoke(AppData.inst(), new org.json.JSONObject().put("video_preloading_flag", 0));
        }
    }

    @Test
    public void aVideoThatFailsOnEveryUrlIsDiagnosed() throws Exception {
        // Diagnosis is turned on through the AB settings before the play.
        AppData.getInstance3().getAbSettings()
                .tryUpdateAppSetting(new org.json.JSONObject().put("video_play_diagnosis_enabled", 1));
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 100);
            info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            // An error at 500 ms with extra -1004 on every source, so the backup URL fails too.
            info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
            return info;
        });
        // The diagnosis writes its trace files here, under the app's cache dir.
        File logs = new File(com.ss.android.common.util.IntentUtils.getCacheDir(host), "ss_monitor_trace_logs");
        // the backup URL fails too: the failure is reported with the probe of the video's URL
        VideoDiagnosisRequest.recentLogs.clear();
        VideoController controller = playInList("v6503", 6503);
        // Waits for a diagnosis log and player state 204 before the surface is given.
        until(() -> !VideoDiagnosisRequest.recentLogs.isEmpty() && controller.mMediaPlayer.getCurrentState() == 204);
        surface(container);
        // Polls the trace files until one holds "type_player". A file still being written can fail
        // to read; the IOException only skips that file for this round.
        until(() -> {
            File[] files = logs.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                try {
                    if (new String(java.nio.file.Files.readAllBytes(files[i].toPath()), "UTF-8")
                            .contains("type_player")) return true;
                } catch (java.io.IOException e) {
                    // written meanwhile
                }
            }
            return false;
        });
    }

    @Test
    public void aSplashPlayersErrorsLeaveTheNextVideoOnTheIjkPlayer() throws Exception {
        // sNewPlayerFailTime is a private static field, so reflection resets it before this test
        // counts failures.
        java.lang.reflect.Field failures = SSMediaPlayerWrapper.class.getDeclaredField("sNewPlayerFailTime");
        failures.setAccessible(true);
        failures.setInt(null, 0); // earlier tests' retries count too
        // a splash video's system player, then a feed video's ijk player; the splash fails 3 times
        SSMediaPlayerWrapper splash = new SSMediaPlayerWrapper(null, true);
        SSMediaPlayerWrapper feed = new SSMediaPlayerWrapper(null);
        splash.initMediaPlayer();
        feed.initMediaPlayer();
        // Three error callbacks from the splash wrapper's system MediaPlayer; after them, a
        // wrapper built with one argument must hold an IjkMediaPlayer.
        for (int i = 0; i < 3; i++) {
            shadowOf(((tv.danmaku.ijk.media.player.AndroidMediaPlayer) splash.mMediaPlayer).getInternalMediaPlayer())
                    .invokeErrorListener(MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
        SSMediaPlayerWrapper next = new SSMediaPlayerWrapper(null);
        next.initMediaPlayer();
        assertTrue(next.mMediaPlayer instanceof tv.danmaku.ijk.media.player.IjkMediaPlayer);
        // Each wrapper is destroyed so its player doesn't run on into later tests.
        splash.onDestroy();
        feed.onDestroy();
        next.onDestroy();
    }
}
