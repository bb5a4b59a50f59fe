package com.ss.android.wenda.answer.detail2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.ss.android.account.Jobs;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An answer's page as a person uses it: the answer, then the bar that leads to the next answer of
 * the question.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerDetailJobTest {
    @Before
    public void server() throws Exception {
        Jobs.start();
    }

    @Test
    public void answerPageShowsTheAnswerAndLeadsToTheNextOne() throws Exception {
        // as the app link sslocal://wenda_detail?ansid=8001 opens it
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewAnswerDetailActivity.class)
                .putExtra("view_single_id", true).putExtra("group_id", 8001L).putExtra("item_id", 8001L);
        final NewAnswerDetailActivity activity = Robolectric.buildActivity(NewAnswerDetailActivity.class, intent).setup().get();
        Jobs.waitFor(() -> activity.detailFragment instanceof AnswerDetailFragment
                && ((AnswerDetailFragment) activity.detailFragment).nextPage != null);
        AnswerDetailFragment fragment = (AnswerDetailFragment) activity.detailFragment;
        assertTrue(activity.detailResponse.summary.contains("half a size up"));
        assertEquals("Which running shoes are best for a first marathon?", activity.detailResponse.title);

        View next = fragment.nextAnswerView.findViewById(com.ss.android.resmodule.res.IdRes.T);
        assertEquals(View.VISIBLE, fragment.nextAnswerView.getVisibility());
        assertEquals("Next answer", ((TextView) next).getText().toString());
        assertTrue(next.performClick());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("wenda_detail", opened.getData().getHost());
        assertEquals(fragment.nextPage.nextAnswerSchema, opened.getData().toString());
    }
}
