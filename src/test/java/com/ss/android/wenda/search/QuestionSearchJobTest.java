package com.ss.android.wenda.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ss.android.account.Jobs;
import com.ss.android.wenda.model.SimpleQuestion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The question search as a person uses it: typing a title suggests the similar questions, and
 * searching shows the results page.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionSearchJobTest {
    @Before
    public void server() throws Exception {
        Jobs.start();
    }

    @Test
    public void typingSuggestsSimilarQuestionsAndSearchingShowsTheResults() throws Exception {
        QuestionSearchActivity activity = Robolectric.buildActivity(QuestionSearchActivity.class).setup().get();
        final SearchFragment fragment = (SearchFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.ss.android.res.R.id.fragment_container);
        fragment.searchInput.setText("solar roof");
        Jobs.waitFor(() -> fragment.searchInput.getAdapter() != null && fragment.searchInput.getAdapter().getCount() > 0);
        SimpleQuestion first = (SimpleQuestion) fragment.searchInput.getAdapter().getItem(0);
        assertEquals("Is it worth putting solar tiles on an old roof?", first.mTitle);

        fragment.searchInput.onEditorAction(3);
        Jobs.waitFor(() -> activity.findViewById(com.ss.android.res.R.id.search_result_container).getVisibility() == 0);
        assertTrue(fragment.getChildFragmentManager().getFragments().size() > 0);
    }
}
