package com.ss.android.article.base.feature.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.ss.android.article.base.feature.detail2.view.NewDetailActivity;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.lite.activity.MainActivity;
import com.ss.android.res.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's feed as a person uses it: the __all__ tab fills from the server, a tap on an
 * article cell opens its detail page, and the call ad's button dials its number.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedScreenJobTest {

    @BeforeClass
    public static void server() throws Exception {
        FeedEnv.server();
    }

    /** The main looper and the app's own threads both get time, as on a device. */
    private static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    private static Intent nextStarted(MainActivity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent != null ? intent : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** The list row of the cell, scrolled into view. */
    private static View row(ListView list, int index) throws InterruptedException {
        int position = index + list.getHeaderViewsCount();
        list.setSelection(position);
        idle(300);
        return list.getChildAt(position - list.getFirstVisiblePosition());
    }

    @Test
    public void feedOpensAnArticleAndTheCallAdDials() throws Exception {
        FeedEnv.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(3000);
        ArticleRecentFragment feed = null;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ArticleRecentFragment && fragment.getUserVisibleHint()) {
                feed = (ArticleRecentFragment) fragment;
            }
        }
        assertNotNull(feed);
        assertEquals("__all__", feed.getCategory());
        List<CellRef> cells = feed.getItemList();
        assertFalse(cells.isEmpty());
        ListView list = (ListView) activity.findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);

        row(list, 0).findViewById(R.id.root_layout).performClick();
        idle(300);
        Intent detail = nextStarted(activity);
        assertEquals(NewDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("__all__", detail.getStringExtra("category"));

        int call = -1;
        for (int i = 0; i < cells.size() && call < 0; i++) {
            if (cells.get(i).cellType == 16) {
                call = i;
            }
        }
        ArrayList<View> buttons = new ArrayList<>();
        row(list, call).findViewsWithText(buttons, "Call", View.FIND_VIEWS_WITH_TEXT);
        ((View) buttons.get(0).getParent()).performClick();
        idle(300);
        Intent dial = nextStarted(activity);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4000000000", dial.getDataString());
    }
}
