package com.ss.android.article.base.feature.detail2.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.account.Jobs;
import com.ss.android.account.v2.view.AccountLoginActivity;
import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.schema.AdsAppActivity;
import com.ss.android.article.base.feature.detail2.article.header.ArticleHeaderView;
import com.ss.android.article.base.feature.detail2.comment.CommentViewHolder;
import com.ss.android.article.base.feature.detail2.view.NewDetailActivity;
import com.ss.android.article.base.feature.detail2.widget.cards.TextImageView;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.feed.activity.FeedEnv;
import com.ss.android.article.base.ui.BaseActionDialog;
import com.ss.android.article.lite.ArticleApplication;
import com.ss.android.res.R;
import com.ss.android.stub.server.Store;
import com.ss.android.stub.server.StubServer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * The article page from the stand-in server: content, the information call's extras and the
 * comments; writing a comment (login on send), digging the article and a comment, the share panel;
 * the limit on detail pages opened one from another; the article's video in full screen and its
 * player's back.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class ArticleDetailJobTest {
    /** The data's first tech article, with three comments. */
    static final long GROUP = 6101L;

    @BeforeClass
    public static void server() throws Exception {
        FeedEnv.server();
    }

    @Before
    public void start() {
        FeedEnv.start();
    }

    static NewArticleDetailFragment open(long groupId) throws Exception {
        return open(FeedEnv.detail(NewDetailActivity.class, groupId, 0));
    }

    static NewArticleDetailFragment open(Intent intent) throws Exception {
        return open(Robolectric.buildActivity(NewDetailActivity.class, intent).setup());
    }

    static NewArticleDetailFragment open(ActivityController<NewDetailActivity> screen) throws Exception {
        final NewDetailActivity activity = screen.get();
        FeedEnv.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.detail_fragment_container) != null);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.detail_fragment_container);
        assertTrue(String.valueOf(fragment), fragment instanceof NewArticleDetailFragment);
        final NewArticleDetailFragment page = (NewArticleDetailFragment) fragment;
        // the first comment page is in
        FeedEnv.waitFor(() -> page.detailViews.presenter.loaded[page.detailViews.presenter.index]);
        return page;
    }

    /** A person's tap, then time for the answer (taps are throttled for 500 ms). */
    static void tap(View view) throws Exception {
        view.performClick();
        // 800 ms of the looper's clock too, so that the throttle's reset has run before the next tap
        FeedEnv.idle(800);
    }

    @Test(timeout = 60000)
    public void articleShowsContentExtrasAndComments() throws Exception {
        final NewArticleDetailFragment page = open(GROUP);
        String html = shadowOf(page.detailViews.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Quiet chip cuts phone charging time in half"));
        // the like bar and the related news rows under the article
        final ViewGroup sections = (ViewGroup) page.detailViews.headerView.findViewById(R.id.header_sections);
        FeedEnv.waitFor(() -> sections.getChildCount() == 2);
        assertEquals(3, page.detailViews.state.articleInfo.relatedNews.size());
        // a related row shows its title within the row
        View header = page.detailViews.headerView;
        header.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        header.layout(0, 0, 480, header.getMeasuredHeight());
        View row = page.detailViews.state.relatedNewsView.getChildAt(0);
        View title = row.findViewById(R.id.title);
        int bottom = title.getHeight();
        for (View v = title; v != row; v = (View) v.getParent()) {
            bottom += v.getTop();
        }
        assertTrue(bottom + " > " + row.getHeight(), bottom <= row.getHeight());
        assertEquals(3, page.detailViews.presenter.lists[page.detailViews.presenter.index].items.size());
    }

    /** Once the JS bundle that the settings name is in, the page's template loads its scripts and style from it. */
    @Test(timeout = 60000)
    public void thePageLoadsTheDownloadedJsBundle() throws Exception {
        final AppData app = AppData.inst();
        open(GROUP); // a screen of the app in front: the settings are fetched, then the bundle
        FeedEnv.waitFor(() -> app.getJsResourcePath().endsWith("/101"), 20);
        String html = shadowOf(open(6102L).detailViews.webView).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<script src=\"file://" + app.getJsResourcePath() + "/v55/js/android.js\">"));
    }

    @Test(timeout = 60000)
    public void aWrittenCommentAsksForLoginThenIsListedFirst() throws Exception {
        final NewArticleDetailFragment page = open(6102L);
        final int before = page.detailViews.detailState.getCount();
        tap(page.getActivity().findViewById(R.id.write_comment));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // the box stays open once its window is laid out
        FeedEnv.idle(300);
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.comment_input)).setText("See you at the harbour");
        tap(dialog.findViewById(R.id.submit_btn));
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), login.getComponent().getClassName());
        Jobs.login("13800000009"); // a number new to the server: a new user, "User 0009"
        FeedEnv.waitFor(() -> page.detailViews.detailState.getCount() == before + 1);
        ActionRecord posted = page.detailViews.presenter.lists[page.detailViews.presenter.index].items.get(0).comment;
        assertEquals("See you at the harbour", posted.text);
        assertEquals("User 0009", posted.userName);
        assertEquals(page.getString(R.string.detail_comment_count_format, page.article.commentCount),
                page.detailViews.titleView.getText().toString());
    }

    @Test(timeout = 60000)
    public void diggsReachTheServerAndShareOpensThePanel() throws Exception {
        final NewArticleDetailFragment page = open(GROUP);
        final Store store = StubServer.start().store;
        final int articleDiggs = store.count("group", GROUP, "digg");
        final ViewGroup sections = (ViewGroup) page.detailViews.headerView.findViewById(R.id.header_sections);
        FeedEnv.waitFor(() -> sections.findViewById(R.id.digg_layout) != null);
        tap(sections.findViewById(R.id.digg_layout));
        FeedEnv.waitFor(() -> store.count("group", GROUP, "digg") == articleDiggs + 1);

        long commentId = page.detailViews.presenter.lists[0].items.get(0).comment.id;
        final int commentDiggs = store.count("comment", commentId, "digg");
        // the reader scrolls down to the comments
        final ListView list = page.detailViews.listView;
        final int first = list.getHeaderViewsCount();
        list.setSelection(first);
        FeedEnv.waitFor(() -> list.getChildAt(first - list.getFirstVisiblePosition()) != null);
        View row = list.getChildAt(first - list.getFirstVisiblePosition());
        tap(row.findViewById(R.id.digg_layout));
        FeedEnv.waitFor(() -> store.count("comment", commentId, "digg") == commentDiggs + 1);

        tap(page.getActivity().findViewById(R.id.share_icon));
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(String.valueOf(panel), panel instanceof BaseActionDialog && panel.isShowing());
        assertNotNull(panel.findViewById(R.id.share_panel_root));
    }

    @Test(timeout = 60000)
    public void aCommentRowShowsItsReplyButton() throws Exception {
        final NewArticleDetailFragment page = open(GROUP);
        final ListView list = page.detailViews.listView;
        final int first = list.getHeaderViewsCount();
        list.setSelection(first);
        FeedEnv.waitFor(() -> list.getChildAt(first - list.getFirstVisiblePosition()) != null
                && list.getChildAt(first - list.getFirstVisiblePosition()).getTag() instanceof CommentViewHolder);
        View row = list.getChildAt(first - list.getFirstVisiblePosition());
        assertEquals(View.VISIBLE, ((CommentViewHolder) row.getTag()).replyView.getVisibility());
    }

    /** A header card of text over a picture shows its text. */
    @Test(timeout = 60000)
    public void aTextImageCardShowsItsText() throws Exception {
        TextImageView card = new TextImageView(RuntimeEnvironment.getApplication());
        card.applyTheme(false);
        card.setText("Harbour");
        assertEquals("Harbour", ((TextView) card.findViewById(R.id.text_image_text)).getText().toString());
    }

    @Test(timeout = 60000)
    public void anUnknownArticleSaysSoAndOffersRetry() throws Exception {
        final NewDetailActivity activity = Robolectric.buildActivity(NewDetailActivity.class,
                FeedEnv.detail(NewDetailActivity.class, 9999L, 0)).setup().get();
        final View retry = activity.findViewById(R.id.no_data_button);
        FeedEnv.waitFor(() -> retry != null && retry.isShown() && retry.getWidth() > 0);
        // the message is as wide as its words, not squeezed under the picture
        TextView message = (TextView) activity.findViewById(R.id.no_data_title);
        assertTrue(message.getWidth() >= (int) message.getPaint().measureText(message.getText().toString()));
        // with the tool bar hidden, "Not interested" stays at the bottom, clear of the title bar
        assertTrue(activity.findViewById(R.id.dislike_tip_footer).getTop() >= activity.findViewById(R.id.detail_title_bar).getBottom());
    }

    @Test(timeout = 60000)
    public void anArticlesVideoFillsTheScreenAndComesBack() throws Exception {
        // on Wi-Fi the video plays without asking first
        com.ss.android.video.VideoJobTest.network(ConnectivityManager.TYPE_WIFI);
        final ActivityController<NewDetailActivity> screen = Robolectric.buildActivity(NewDetailActivity.class,
                FeedEnv.detail(NewDetailActivity.class, 6302L, 0)).setup();
        NewArticleDetailFragment page = open(screen);
        // the article's web page plays its video
        page.onMediaEvent("play", "v6504", 0, 0);
        final View all = screen.get().findViewById(R.id.detail_root);
        final View content = screen.get().findViewById(R.id.detail_fragment_container);
        // a while later: what nothing holds is collected
        System.gc();
        final View video = (View) page.rootView.findViewById(R.id.surface_container).getParent();
        video.findViewById(R.id.fullscreen_btn).performClick();
        FeedEnv.waitFor(() -> content.getHeight() == all.getHeight());
        // the screen turns as the player asks, and the page stays
        Configuration landscape = new Configuration(all.getResources().getConfiguration());
        landscape.orientation = Configuration.ORIENTATION_LANDSCAPE;
        screen.configurationChange(landscape);
        assertTrue(screen.get() == page.getActivity());
        screen.get().onBackPressed();
        FeedEnv.waitFor(() -> screen.get().findViewById(R.id.detail_tool_bar).isShown()
                && content.getHeight() > 0 && content.getHeight() < all.getHeight());
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.detail_title_bar).getVisibility());
        // the ad video under the article too: its player leaves its card for the screen, back brings it back
        FeedEnv.waitFor(() -> page.detailViews.state.articleCardView != null);
        final ViewGroup card = page.detailViews.state.articleCardView;
        card.findViewById(R.id.ad_video_click_area).performClick();
        final View player = (View) card.findViewById(R.id.surface_container).getParent();
        player.findViewById(R.id.fullscreen_btn).performClick();
        FeedEnv.waitFor(() -> player.getHeight() == all.getHeight());
        screen.get().onBackPressed();
        FeedEnv.waitFor(() -> screen.get().findViewById(R.id.detail_tool_bar).isShown() && player.getParent() == card);
        assertFalse(screen.get().isFinishing());
        // the article's player's back closes the page
        video.findViewById(R.id.back).performClick();
        assertTrue(screen.get().isFinishing());
    }

    @Test(timeout = 60000)
    public void closingThePageStopsItsPlayingVideo() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(60000, 100);
            info.scheduleInfoAtOffset(1, MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START, 0);
            return info;
        });
        com.ss.android.video.VideoJobTest.network(ConnectivityManager.TYPE_WIFI);
        final ActivityController<NewDetailActivity> screen = Robolectric.buildActivity(NewDetailActivity.class,
                FeedEnv.detail(NewDetailActivity.class, 6302L, 0)).setup();
        final NewArticleDetailFragment page = open(screen);
        page.onMediaEvent("play", "v6504", 0, 0);
        final IVideoController video = page.videoController;
        FeedEnv.waitFor(() -> page.rootView.findViewById(R.id.clarity_sel_panel) != null
                && ((ViewGroup) page.rootView.findViewById(R.id.clarity_sel_panel)).getChildCount() > 0);
        com.ss.android.video.VideoJobTest.surface((ViewGroup) page.rootView);
        FeedEnv.waitFor(video::isVideoPlaying);
        // the reader closes the page while the video plays
        screen.get().finish();
        screen.pause().stop().destroy();
        assertFalse(video.isVideoPlaying());
    }

    @Test(timeout = 90000)
    public void aFifthDetailPageOpenedFromTheLastFinishesTheOldest() throws Exception {
        List<NewDetailActivity> pages = new ArrayList<>();
        NewArticleDetailFragment page = open(6106L);
        pages.add((NewDetailActivity) page.getActivity());
        while (pages.size() < 5) {
            // a related news row under the article opens the next page through the app's link opener
            final ArticleHeaderView header = page.detailViews.state;
            FeedEnv.waitFor(() -> header.relatedNewsView != null && header.relatedNewsView.getChildCount() > 0);
            tap(header.relatedNewsView.getChildAt(0));
            Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Robolectric.buildActivity(AdsAppActivity.class, link).setup();
            page = open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
            pages.add((NewDetailActivity) page.getActivity());
        }
        assertTrue(pages.get(0).isFinishing());
        for (int i = 1; i < pages.size(); i++) {
            assertFalse(pages.get(i).isFinishing());
        }
    }
}
