/*
 * Opens video detail pages under Robolectric, mostly through FeedEnv.openDetail with the flags the
 * feed passes, and checks what the page builds and how it reacts. Checked are the title and
 * related list, the album row, the partner banner and its download info, and diggs counted in the
 * stub server's store. Also checked are the mobile-data prompt, full screen and back, the player's
 * back, and the end screen's share. The network type is set on the shadow connectivity and
 * telephony services before a page opens, because it decides whether the page plays or asks first.
 * Several tests call System.gc() before interacting, so anything held only weakly may be gone by
 * the time of the click.
 */
package com.ss.android.article.base.feature.detail2.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.article.base.feature.detail2.view.NewVideoDetailActivity;
import com.ss.android.article.base.feature.feed.activity.FeedEnv;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.article.lite.ArticleApplication;
import com.ss.android.res.R;
import com.ss.android.stub.server.Store;
import com.ss.android.stub.server.StubServer;
import com.ss.android.video.VideoJobTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

/** A video's detail page: its title and counts under the player, its related videos from the full information, digg, full screen, the player's back and its end screen's share. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class VideoDetailJobTest {
    @BeforeClass
    public static void server() throws Exception {
        FeedEnv.server();
    }

    @Before
    public void start() {
        FeedEnv.start();
    }

    @Test(timeout = 60000)
    public void videoPageShowsItsRelatedVideos() throws Exception {
        // as the feed opens a video: it has one (1) and opens the video page (0x40)
        final NewVideoDetailActivity activity = FeedEnv.openDetail(NewVideoDetailActivity.class, 6501L, 0x41);
        // The fragment is attached after setup, so the test waits for it; the type check shows
        // that the flags chose the video detail fragment.
        FeedEnv.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.detail_fragment_container) != null);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.detail_fragment_container);
        assertTrue(String.valueOf(fragment), fragment instanceof VideoDetailFragment);
        assertEquals("How a violin is made", ((TextView) activity.findViewById(R.id.video_title)).getText().toString());
        final ViewGroup related = (ViewGroup) activity.findViewById(R.id.related_video_list);
        // Exactly three related rows are waited for; any other count never ends the wait.
        FeedEnv.waitFor(() -> related.getChildCount() == 3);
        assertEquals("Best saves of the season",
                ((TextView) related.getChildAt(0).findViewById(R.id.related_item_title)).getText().toString());
        // a finger on the album's title reaches the album row, which opens the album
        View tapped = activity.findViewById(R.id.album_title);
        // Walks up from the title to the first clickable view, the one a tap on the title is
        // handled by.
        while (tapped != null && !tapped.isClickable()) {
            // Stops with null at the root, whose parent is not a View.
            tapped = tapped.getParent() instanceof View ? (View) tapped.getParent() : null;
        }
        // With no clickable ancestor, the id compared is 0, which fails the check.
        assertEquals(R.id.album_root, tapped == null ? 0 : tapped.getId());
    }

    @Test(timeout = 60000)
    public void aVideoOpenedFromItsListIsBuiltOnce() throws Exception {
        Article video = new Article(6503L, 6503L, 1);
        video.groupFlags = 0x41;
        video.videoId = "v6503";
        video.detailVideoLargeImage = new ImageInfo("video/6503", null, 640, 360);
        // Only create() runs here, so the lifecycle callback can be registered before the
        // fragment's view is made.
        final ActivityController<NewVideoDetailActivity> page = Robolectric.buildActivity(NewVideoDetailActivity.class,
                FeedEnv.fromList(NewVideoDetailActivity.class, video, "video")).create();
        // each video page built asks for its information, comments and play urls
        final int[] built = new int[1];
        // Counts every fragment view created from now on. The false argument leaves out child
        // fragment managers.
        page.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager manager, Fragment fragment, View view, Bundle state) {
                // A one-element array lets the anonymous class change a count held in the test's
                // local scope.
                built[0]++;
            }
        }, false);
        // Runs the rest of the steps setup() would run, now that the callback is in place.
        page.start().postCreate(null).resume().visible();
        FeedEnv.waitFor(() -> page.get().getSupportFragmentManager()
                .findFragmentById(R.id.detail_fragment_container) instanceof VideoDetailFragment);
        // FeedEnv.idle(1000) runs before the count is read, so a rebuild after the first
        // attachment would be counted too.
        FeedEnv.idle(1000);
        assertEquals(1, built[0]);
    }

    @Test(timeout = 60000)
    public void aPartnersVideoShowsItsBannerAndHandsItToThePlayer() throws Exception {
        final NewVideoDetailActivity activity = FeedEnv.openDetail(NewVideoDetailActivity.class, 6504L, 0x41);
        // isShown needs the view and all its ancestors to be visible and attached.
        FeedEnv.waitFor(() -> activity.findViewById(R.id.banner_image) != null && activity.findViewById(R.id.banner_image).isShown());
        // the banner stands where the author's row was
        assertEquals(View.GONE, activity.findViewById(R.id.avatar_image).getVisibility());
        VideoDetailFragment page = (VideoDetailFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.detail_fragment_container);
        // The partner's package name must be on the fragment's download info.
        assertEquals("example.partner.video", page.downloadInfo.packageName);
    }

    @Test(timeout = 60000)
    public void diggUnderTheVideoReachesTheServer() throws Exception {
        final NewVideoDetailActivity activity = FeedEnv.openDetail(NewVideoDetailActivity.class, 6503L, 0x41);
        FeedEnv.waitFor(() -> activity.findViewById(R.id.digg_layout) != null);
        final Store store = StubServer.start().store;
        // The digg count is read before the click, so the check is relative and earlier diggs of
        // 6503 do not matter.
        final int diggs = store.count("group", 6503L, "digg");
        activity.findViewById(R.id.digg_layout).performClick();
        FeedEnv.waitFor(() -> store.count("group", 6503L, "digg") == diggs + 1);
    }

    @Test(timeout = 60000)
    public void onLteThePageAsksBeforePlaying() throws Exception {
        // a phone on 4G is on mobile data: the page asks before it plays its video
        Context app = RuntimeEnvironment.getApplication();
        // ShadowNetworkInfo.newInstance takes the detailed state, type, subtype, availability and
        // state; here it is a mobile network with the LTE subtype.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        // The telephony network type is set to LTE as well, so both services report the same
        // network.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        FeedEnv.openDetail(NewVideoDetailActivity.class, 6504L, 0x41);
        // Only a showing alert counts; the latest alert may be one already dismissed.
        FeedEnv.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // The whole message is compared with the string resource, so any extra text fails the
        // check.
        assertEquals(app.getString(R.string.detail_video_mobile_confirm),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test(timeout = 60000)
    public void fullScreenVideoFillsTheScreenAndComesBack() throws Exception {
        // on Wi-Fi the page plays its video at once
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi network with subtype 0, available and connected.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        final NewVideoDetailActivity activity = FeedEnv.openDetail(NewVideoDetailActivity.class, 6504L, 0x41);
        // the page has bound its video's information
        FeedEnv.waitFor(() -> activity.findViewById(R.id.related_video_list) != null
                && ((ViewGroup) activity.findViewById(R.id.related_video_list)).getChildCount() > 0);
        // Full screen is judged by the fragment container growing to the root's height.
        final View screen = activity.findViewById(R.id.detail_root);
        final View content = activity.findViewById(R.id.detail_fragment_container);
        // a while later: what nothing holds is collected
        System.gc();
        activity.findViewById(R.id.fullscreen_btn).performClick();
        FeedEnv.waitFor(() -> content.getHeight() == screen.getHeight());
        // Back in full screen must leave full screen, not the page: the tool bar shows again and
        // the container is shorter than the root.
        activity.onBackPressed();
        FeedEnv.waitFor(() -> activity.findViewById(R.id.detail_tool_bar).isShown()
                && content.getHeight() > 0 && content.getHeight() < screen.getHeight());
        // The title bar stays gone after the page comes back.
        assertEquals(View.GONE, activity.findViewById(R.id.detail_title_bar).getVisibility());
    }

    @Test(timeout = 60000)
    public void thePlayersBackClosesThePageAfterAGc() throws Exception {
        VideoJobTest.network(ConnectivityManager.TYPE_WIFI);
        final NewVideoDetailActivity activity = FeedEnv.openDetail(NewVideoDetailActivity.class, 6503L, 0x41);
        final View page = activity.findViewById(R.id.detail_fragment_container);
        // the page plays its video; a while later what nothing holds is collected
        FeedEnv.waitFor(() -> page.findViewById(R.id.video_surface) != null);
        System.gc();
        // The player's back button must still be visible after the collection before it is
        // clicked.
        assertTrue(page.findViewById(R.id.back).isShown());
        page.findViewById(R.id.back).performClick();
        // isFinishing turns true once finish() has been called on the activity, so the click must
        // lead to that before returning.
        assertTrue(activity.isFinishing());
    }

    @Test(timeout = 60000)
    public void theEndScreensShareReachesThePageAfterAGc() throws Exception {
        // a 2 s video; its end screen offers replay and share
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            // A 2000 ms duration with a 100 ms preparation delay. Rendering-start info is sent 1
            // ms into playback.
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(2000, 100);
            info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
        VideoJobTest.network(ConnectivityManager.TYPE_WIFI);
        final NewVideoDetailActivity activity = FeedEnv.openDetail(NewVideoDetailActivity.class, 6503L, 0x41);
        // findViewById is generic here, so the container is taken as a ViewGroup without a cast.
        final ViewGroup page = activity.findViewById(R.id.detail_fragment_container);
        // the player has its video's urls (their clarities listed) and asks for a surface
        FeedEnv.waitFor(() -> page.findViewById(R.id.clarity_sel_panel) != null
                && ((ViewGroup) page.findViewById(R.id.clarity_sel_panel)).getChildCount() > 0);
        // The collection runs before the surface is handed over, so the whole play-through happens
        // after it.
        System.gc();
        VideoJobTest.surface(page);
        // The replay overlay is waited for, which covers the 2 s of playback.
        FeedEnv.waitFor(() -> page.findViewById(R.id.replay_overlay_btn2).isShown());
        page.findViewById(R.id.replay_overlay_btn2).performClick();
        // The share panel is looked up in the latest dialog, which the click must have opened.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.share_panel_root).isShown());
    }
}
