/*
 * Builds the main feed's first page through ArticleQueryThread, finds the Q&A cell of question
 * 7002 by its cell type and question id, renders that cell with WendaAnswerAdapter and taps it to
 * check which link it opens. FeedEnv.server runs once for the class and FeedEnv.start before every
 * test. The query runs on the test thread, because run is called directly instead of start, so its
 * cells are ready on the next line.
 */
package com.ss.android.wenda.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ss.android.article.base.feature.feed.activity.FeedEnv;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryObj;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryThread;
import com.ss.android.article.base.feature.feedlist.AdapterContext;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.common.util.NetworkStatusMonitor;
import com.ss.android.res.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The Q&A cells of the main feed: a question with its best answer, which opens the question's page.
 */
@RunWith(RobolectricTestRunner.class)
public class WendaFeedCellJobTest {
    @BeforeClass
    public static void server() throws Exception {
        FeedEnv.server();
    }

    @Before
    public void start() throws Exception {
        FeedEnv.start();
    }

    @Test
    public void mainFeedCarriesQuestionCellsThatOpenTheQuestionPage() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ArticleQueryObj query = new ArticleQueryObj(1, "__all__", false, 0, 0, 50, false, false, null, null, null, null, 1, 0L);
        new ArticleQueryThread(activity, new Handler(Looper.getMainLooper()), query).run();
        int position = -1;
        // Stops at the first match. position stays -1 when no cell matches, and the assert then
        // fails with its message instead of an index error.
        for (int i = 0; i < query.cells.size() && position < 0; i++) {
            CellRef cell = query.cells.get(i);
            if (cell.cellType == 36 && "7002".equals(cell.wendaEntity.question.qid)) position = i;
        }
        assertTrue("a Q&A cell in the main feed", position >= 0);

        // The adapter takes its items, context and category from this AdapterContext, so it must
        // be filled before getCellView; position indexes the same query.cells list.
        AdapterContext context = new AdapterContext();
        context.context = activity;
        context.items = query.cells;
        context.categoryId = "__all__";
        context.networkMonitor = new NetworkStatusMonitor(activity);
        WendaAnswerAdapter adapter = new WendaAnswerAdapter();
        adapter.setCellListener(context);
        View cell = adapter.getCellView(position, null, new FrameLayout(activity), false, false);
        assertNotNull(cell);
        assertEquals("Is it worth putting solar tiles on an old roof?",
                ((TextView) cell.findViewById(R.id.wd_title_tv)).getText().toString());

        // performClick returns true only when a click listener ran. The started intent is then
        // read from the activity's shadow, and the host and qid of its data Uri are checked.
        assertTrue(cell.findViewById(R.id.item_layout).performClick());
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("wenda_list", opened.getData().getHost());
        assertEquals("7002", opened.getData().getQueryParameter("qid"));
    }
}
