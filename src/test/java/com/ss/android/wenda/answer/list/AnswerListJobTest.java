package com.ss.android.wenda.answer.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.account.Jobs;
import com.ss.android.article.base.feature.app.schema.AdsAppActivity;
import com.ss.android.res.R;
import com.ss.android.wenda.answer.detail2.NewAnswerDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


/**
 * The question page as a person uses it: the question and its first answers, the rest when the
 * list end is reached, then the row of the folded answers, which opens their list; an answer's row,
 * which opens its page.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerListJobTest {
    @Before
    public void server() throws Exception {
        Jobs.start();
    }

    @Test
    public void questionPageLoadsItsAnswersPageByPageAndOpensTheFoldedOnes() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerListActivity.class).putExtra("qid", "7001");
        AnswerListActivity activity = Robolectric.buildActivity(AnswerListActivity.class, intent).setup().get();
        final AnswerListFragment fragment = activity.answerListFragment;
        Jobs.waitFor(() -> fragment.adapter2 != null && fragment.adapter2.getCount() == 20);
        assertEquals("Which running shoes are best for a first marathon?", fragment.question.mTitle);

        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.st_listview)).getRefreshableView();
        list.setSelection(list.getCount() - 1);
        Jobs.waitFor(() -> fragment.adapter2.getCount() == 23);

        View entry = fragment.getView().findViewById(R.id.fold_answer_entry);
        assertNotNull(entry);
        assertTrue(entry.performClick());
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FoldAnswerListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("7001", started.getStringExtra("qid"));
    }

    private static AnswerListActivity open(String qid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerListActivity.class).putExtra("qid", qid);
        final AnswerListActivity activity = Robolectric.buildActivity(AnswerListActivity.class, intent).setup().get();
        Jobs.waitFor(() -> activity.answerListFragment.question != null);
        return activity;
    }

    @Test
    public void anAnswerRowOpensTheAnswersPage() throws Exception {
        AnswerListActivity activity = open("7002");
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.st_listview)).getRefreshableView();
        Jobs.waitFor(() -> list.getChildCount() > 2);
        View row = null;
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.wd_answer_name);
            if (name != null && "Valley Daily".contentEquals(name.getText())) row = list.getChildAt(i);
        }
        assertTrue(row.performClick());
        // the app link goes through the scheme activity to the answer's page
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals("sslocal://wenda_detail?ansid=8004&qid=7002", link.getDataString());
        AdsAppActivity router = Robolectric.buildActivity(AdsAppActivity.class, link).setup().get();
        Intent page = shadowOf(router).getNextStartedActivity();
        assertEquals(NewAnswerDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(8004L, page.getLongExtra("group_id", 0));
    }
}
