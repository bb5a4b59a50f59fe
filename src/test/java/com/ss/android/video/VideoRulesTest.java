/*
 * Checks one at a time the rules under VideoJobTest's jobs: SSMediaPlayerWrapper's states and
 * messages, VideoRef's clarity choice, MediaViewLayout's skip countdown text, and when the
 * mobile-network dialog and the retry view appear. It reuses VideoJobTest's static helpers for
 * waiting, networks, surfaces and video articles, and StubServer for video URLs. The player tests
 * record every message the wrapper sends to a main-looper Handler, then check message codes and
 * states by number.
 */
package com.ss.android.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.video.VideoInfo;
import com.ss.android.article.base.feature.video.VideoRef;
import com.ss.android.common.net.NetworkClient;
import com.ss.android.newmedia.network.DefaultHttpHandler;
import com.ss.android.stub.server.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/** The rules the video jobs rest on: player states, clarity choice, ad countdown, the mobile-network warning. */
@RunWith(RobolectricTestRunner.class)
public class VideoRulesTest {

    /**
     * Same setup as VideoJobTest: each test class starts StubServer and installs the handler
     * itself.
     */
    @BeforeClass
    public static void server() throws Exception {
        StubServer.startAndApply();
        NetworkClient.setDefault(new DefaultHttpHandler());
    }

    /**
     * A clip of the given milliseconds that prepares in 100 ms and reports rendering start at 1
     * ms.
     */
    private static ShadowMediaPlayer.MediaInfo media(int duration) {
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(duration, 100);
        info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
        return info;
    }

    /** A player with the messages it sends; commands given before its thread runs wait for 309. */
    private static SSMediaPlayerWrapper player(final List<Message> events) {
        // The one-slot array lets the anonymous Handler, built before the wrapper exists, reach
        // the wrapper it is passed to.
        final SSMediaPlayerWrapper[] player = new SSMediaPlayerWrapper[1];
        player[0] = new SSMediaPlayerWrapper(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) keeps a copy, because the looper recycles msg after
                // handleMessage returns.
                events.add(Message.obtain(msg));
                if (msg.what == 309) {
                    player[0].execPendingActions();
                }
            }
        }, true);
        return player[0];
    }

    /**
     * True if any recorded message has that what; order and count are ignored.
     */
    private static boolean sent(List<Message> events, int what) {
        for (Message m : events) {
            if (m.what == what) return true;
        }
        return false;
    }

    @Test
    public void playerStatesFollowTheDeviceToTheEnd() throws Exception {
        // A 2000 ms clip, so the play ends within the waits.
        ShadowMediaPlayer.setMediaInfoProvider(source -> media(2000));
        List<Message> events = new ArrayList<>();
        SSMediaPlayerWrapper player = player(events);
        player.setDataSource("http://v2.video-cdn.example/media/v6501/360p.mp4");
        player.start(true, -1L, true);
        VideoJobTest.until(player::isPlaying);
        // 305 must have been sent by the time the wrapper plays.
        assertTrue(sent(events, 305));
        player.pause();
        VideoJobTest.until(player::isPaused);
        player.start(false, -1L, true);
        VideoJobTest.until(player::isPlaying);
        // Waits for state 209 after the clip ends; by then 302 must have been sent and 303 never.
        VideoJobTest.until(() -> player.getCurrentState() == 209);
        assertTrue(sent(events, 302));
        assertFalse(sent(events, 303));
    }

    @Test
    public void aDeviceErrorEndsThePlayInTheErrorState() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = media(60000);
            // The error comes at 500 ms with extra -1004.
            info.scheduleErrorAtOffset(500, MediaPlayer.MEDIA_ERROR_UNKNOWN, -1004);
            return info;
        });
        List<Message> events = new ArrayList<>();
        SSMediaPlayerWrapper player = player(events);
        player.setDataSource("http://v2.video-cdn.example/media/v6501/360p.mp4");
        player.start(true, -1L, true);
        // Waits for 302 even though the play fails; the last 303's arg2 must carry the extra,
        // -1004, and the state must be 200.
        VideoJobTest.until(() -> sent(events, 302));
        Message error = null;
        for (Message m : events) {
            if (m.what == 303) error = m;
        }
        assertEquals(-1004, error.arg2);
        assertEquals(200, player.getCurrentState());
    }

    @Test
    public void clarityIsTheLabelPickedLastElseTheLowest() throws Exception {
        VideoRef ref = new VideoRef();
        ref.mVideo1 = clarity("360p");
        ref.mVideo2 = clarity("480p");
        ref.mVideo3 = clarity("720p");
        // the server's setting that lets the user pick a clarity
        AppData.getInstance3().getAbSettings().tryUpdateAppSetting(new JSONObject().put("video_multi_resolution_enabled", 1));
        // With the label 480p saved, the 480p info is picked from mVideo1 to mVideo3.
        AppData.getInstance3().setVideoResolutionLabel("480p");
        assertEquals("480p", ref.getSelectedVideoInfo().mDefinitionStr);
        VideoRef other = new VideoRef();
        other.mVideo1 = clarity("360p");
        other.mVideo3 = clarity("720p");
        // 1080p matches nothing and mVideo2 is empty, so the lowest, 360p, is picked.
        AppData.getInstance3().setVideoResolutionLabel("1080p");
        assertEquals("360p", other.getSelectedVideoInfo().mDefinitionStr);
    }

    /**
     * A VideoInfo with only a label and a main URL built from it, for example
     * .../media/x/480p.mp4.
     */
    private static VideoInfo clarity(String label) {
        VideoInfo info = new VideoInfo();
        info.mDefinitionStr = label;
        info.mMainUrl = "http://v2.video-cdn.example/media/x/" + label + ".mp4";
        return info;
    }

    @Test
    public void skipCountdownShowsTheSmallerOfSkipAndLeftTime() {
        VideoJobTest.Host host = Robolectric.buildActivity(VideoJobTest.Host.class).setup().get();
        VideoController controller = new VideoController(host, new FrameLayout(host), true);
        MediaViewLayout layout = (MediaViewLayout) controller.mMediaLayout;
        // With (3, 5) the text shows 3 and the panel's tag keeps 5; with (3, 0) the text turns to
        // ad_skip.
        layout.updateAdLeftTime(3, 5);
        TextView skip = (TextView) layout.patchPanel.findViewById(R.id.skip_time);
        assertEquals(host.getString(R.string.ad_skip_countdown, 3), skip.getText().toString());
        assertEquals(5, layout.patchPanel.getTag());
        layout.updateAdLeftTime(3, 0);
        assertEquals(host.getString(R.string.ad_skip), skip.getText().toString());
    }

    @Test
    public void noWarningWithoutANetworkOrOnceAllowed() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> media(60000));
        VideoJobTest.network(ConnectivityManager.TYPE_WIFI);
        VideoJobTest.Host host = Robolectric.buildActivity(VideoJobTest.Host.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        VideoController controller = new VideoController(host, container, true);
        View cover = new View(host);
        container.addView(cover);
        controller.play(new CellRef("video", 0L, VideoJobTest.video(6504, "v6504")), 0, 0, cover, null, false);
        VideoJobTest.until(() -> controller.videoDataContainer != null);
        VideoJobTest.surface(container);
        VideoJobTest.until(controller::isVideoPlaying);

        // With no active network, a CONNECTIVITY_ACTION broadcast must show no dialog and leave
        // the video playing.
        shadowOf((ConnectivityManager) host.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        host.getApplicationContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        VideoJobTest.settle(500);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(controller.isVideoPlaying());

        // Once setAllowPlayWithMobile(true) is saved, a switch to mobile shows no dialog either.
        AppData.getInstance3().setAllowPlayWithMobile(true);
        VideoJobTest.network(ConnectivityManager.TYPE_MOBILE);
        host.getApplicationContext().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        VideoJobTest.settle(500);
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(controller.isVideoPlaying());
    }

    @Test
    public void anUnknownVideoShowsRetryAndTheApiError() throws Exception {
        VideoJobTest.Host host = Robolectric.buildActivity(VideoJobTest.Host.class).setup().get();
        FrameLayout container = new FrameLayout(host);
        host.setContentView(container);
        VideoController controller = new VideoController(host, container, true);
        View cover = new View(host);
        container.addView(cover);
        // v6599 is the unknown video of the test name. play() must bring up retry_layout and a
        // toast whose second child's text ends in the API error -980, without playing.
        controller.play(new CellRef("video", 0L, VideoJobTest.video(6599, "v6599")), 0, 0, cover, null, false);
        VideoJobTest.until(() -> container.findViewById(R.id.retry_layout).getVisibility() == View.VISIBLE);
        TextView toast = (TextView) ((android.view.ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(1);
        assertTrue(toast.getText().toString().endsWith("-980"));
        assertFalse(controller.isVideoPlaying());
    }
}
