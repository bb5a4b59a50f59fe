package com.ss.android.article.base.ui;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListAdapter;

import com.ss.android.article.base.feature.detail2.view.NewVideoDetailActivity;
import com.ss.android.article.base.feature.feed.activity.FeedEnv;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.res.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The video album: a video page opened from the feed lists the album the video belongs to; a tap
 * on it opens the album dialog, which fetches and lists the album's videos.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoAlbumJobTest {

    @BeforeClass
    public static void server() throws Exception {
        FeedEnv.server();
    }

    /** The album dialog's list, in a window of its own. */
    private static DragDismissListView albumList() {
        List<View> roots = ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
        for (View root : roots) {
            View list = root.findViewById(R.id.album_list);
            if (list instanceof DragDismissListView) {
                return (DragDismissListView) list;
            }
        }
        return null;
    }

    @Test(timeout = 60000)
    public void theAlbumDialogListsTheAlbumsVideos() throws Exception {
        FeedEnv.start();
        // as the feed opens a video: it has one (1) and opens the video page (0x40)
        final NewVideoDetailActivity activity = FeedEnv.openDetail(NewVideoDetailActivity.class, 6501L, 0x41);
        // the page's album row, under the player
        FeedEnv.waitFor(() -> activity.findViewById(R.id.album_list) != null
                && ((ViewGroup) activity.findViewById(R.id.album_list)).getChildCount() == 1);
        ((ViewGroup) activity.findViewById(R.id.album_list)).getChildAt(0).findViewById(R.id.album_root).performClick();
        // the dialog fetches the album and draws a row per video
        FeedEnv.waitFor(() -> albumList() != null && albumList().getChildCount() == 2);
        ListAdapter items = albumList().getAdapter();
        assertEquals(2, items.getCount());
        assertEquals("How a violin is made", ((Article) items.getItem(0)).title);
        assertEquals("Time-lapse: a city wakes up", ((Article) items.getItem(1)).title);
    }
}
