/*
 * Opens picture-group detail pages through NewDetailActivity, with the intent FeedEnv.detail
 * builds, and checks the gallery that results. The first test checks the fragment type, the
 * pager's pages, the caption's text and color, the first picture's bitmap and size, and the
 * caption change on swiping. The second test checks that a favorite click adds one repin to the
 * stub server's store. Each assertion on state that arrives later is preceded by a FeedEnv.waitFor
 * poll.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.base.feature.detail2.view.NewDetailActivity;
import com.ss.android.article.base.feature.feed.activity.FeedEnv;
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
import org.robolectric.annotation.Config;

/** A picture group opens as the native gallery: its pictures show and swipe, each with its caption. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class GalleryJobTest {
    @BeforeClass
    public static void server() throws Exception {
        FeedEnv.server();
    }

    @Before
    public void start() {
        FeedEnv.start();
    }

    @Test(timeout = 60000)
    public void galleryPicturesSwipeWithCaptions() throws Exception {
        // as the feed opens the group (its cell carries the picture-group flag)
        final NewDetailActivity activity = Robolectric.buildActivity(NewDetailActivity.class,
                FeedEnv.detail(NewDetailActivity.class, 6401L, 0x20000).putExtra("article_type", 0)).setup().get();
        // The fragment is attached after setup returns, so it is polled for before its type is
        // checked.
        FeedEnv.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.detail_fragment_container) != null);
        Fragment fragment = activity.getSupportFragmentManager().findFragmentById(R.id.detail_fragment_container);
        // The picture-group flag in the intent must select PicGroupDetailFragment; the fragment
        // itself is printed on failure.
        assertTrue(String.valueOf(fragment), fragment instanceof PicGroupDetailFragment);
        final ViewPager pager = (ViewPager) activity.findViewById(R.id.viewpager);
        // Waits for an adapter with at least four pages, not an exact count.
        FeedEnv.waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() >= 4);
        final TextView caption = (TextView) activity.findViewById(R.id.content_text);
        // At this point the caption belongs to the first picture; its text is the failure message.
        assertTrue(String.valueOf(caption.getText()), caption.getText().toString().contains("Fog in the valley"));
        // light text, readable on the gallery's black
        assertTrue(Color.luminance(caption.getCurrentTextColor()) > 0.5f);
        // the first picture comes from the image server and shows
        FeedEnv.waitFor(() -> activity.findViewById(R.id.zoom_image) instanceof ImageView
                && ((ImageView) activity.findViewById(R.id.zoom_image)).getDrawable() instanceof BitmapDrawable);
        // the picture fills its page
        final ImageView picture = (ImageView) activity.findViewById(R.id.zoom_image);
        // The height is zero until layout runs, so it is polled before being compared with the
        // pager's.
        FeedEnv.waitFor(() -> picture.getHeight() > 0);
        // Only the heights are compared; the picture's width is not checked.
        assertEquals(pager.getHeight(), picture.getHeight());
        // Selects the second picture. Its caption arrives later, so the wait below polls for it.
        pager.setCurrentItem(1);
        FeedEnv.waitFor(() -> caption.getText().toString().contains("The first red leaves"));
    }

    @Test(timeout = 60000)
    public void favoriteOnTheGalleryIsSent() throws Exception {
        final NewDetailActivity activity = Robolectric.buildActivity(NewDetailActivity.class,
                FeedEnv.detail(NewDetailActivity.class, 6402L, 0x20000).putExtra("article_type", 0)).setup().get();
        // Waits for the gallery fragment itself, not just any fragment in the container.
        FeedEnv.waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.detail_fragment_container) instanceof PicGroupDetailFragment);
        final Store store = StubServer.start().store;
        // The repin count is read before the click, so the check is relative and earlier repins of
        // 6402 do not matter.
        final int repins = store.count("group", 6402L, "repin");
        activity.findViewById(R.id.favor_icon).performClick();
        // Exactly one more repin is needed; a count that jumps by two never ends the wait.
        FeedEnv.waitFor(() -> store.count("group", 6402L, "repin") == repins + 1);
    }
}
