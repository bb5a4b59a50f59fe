/*
 * Tests article and media search against the server Jobs.start brings up before each test.
 * Suggestions are read straight from SuggestionApi. The search screens are driven through their
 * input field and button or editor action, and the resulting page is fetched with NetworkUtils
 * from the fragment's own buildSearchUrl rather than from a web view. The history test also reads
 * the local ArticleDataStore, before and after the clear-history listener's positive button.
 */
package com.ss.android.article.base.feature.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.inputmethod.EditorInfo;

import com.ss.android.account.Jobs;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.pgc.PgcSearchActivity;
import com.ss.android.article.base.feature.subscribe.activity.PgcSearchFragment;
import com.ss.android.res.R;
import com.ss.android.common.util.NetworkUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;

/**
 * Article search: suggestions from the titles, a search from the search screen (its results page,
 * the word kept in the local history, the history cleared) and the discover page.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchJobTest {
    @Before
    public void server() throws Exception {
        Jobs.start();
    }

    @Test
    public void suggestionsMatchTitlesInAnyCase() {
        // The upper-case NIGHT still finds both titles, in this order, so matching ignores case.
        assertEquals(Arrays.asList("Night market returns to the old square", "Street food of the night market"),
                SuggestionApi.getSuggestions("NIGHT", 0));
        assertEquals(Collections.singletonList("City Desk"), SuggestionApi.getSuggestions("city", 2));
        // A word found in no title gives an empty list; a null result would throw here.
        assertTrue(SuggestionApi.getSuggestions("violins", 0).isEmpty());
    }

    @Test
    public void searchKeepsHistoryAndShowsResults() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, new Intent()).setup().get();
        WebSearchFragment fragment = activity.searchFragment;
        fragment.searchInput.setText("satellite");
        // The click is what puts the word into the history read below, while buildSearchUrl reads
        // the same input text.
        fragment.searchButton.performClick();

        String page = NetworkUtils.executeGet(-1, fragment.buildSearchUrl());
        assertTrue(page.contains("Weather satellite sends its first pictures"));
        assertTrue(page.contains("Inside the weather satellite"));
        assertFalse(page.contains("Snow day"));
        ArticleDataStore store = ArticleDataStore.getInstance(activity);
        // The searched word must be the first of up to five history entries.
        assertEquals("satellite", store.getSearchHistory(0, 5).get(0));

        // Calls the listener the way the dialog's positive button would, without a dialog object.
        new ClearHistoryListener(fragment).onClick(null, DialogInterface.BUTTON_POSITIVE);
        assertTrue(store.getSearchHistory(0, 5).isEmpty());
    }

    @Test
    public void mediaSearchShowsTheMatchingMedia() throws Exception {
        PgcSearchActivity activity = Robolectric.buildActivity(PgcSearchActivity.class, new Intent()).setup().get();
        PgcSearchFragment fragment = (PgcSearchFragment) activity.getSupportFragmentManager()
                .findFragmentById(R.id.search_fragment_container);
        fragment.searchInput.setText("field");
        // IME_ACTION_SEARCH on the input acts like pressing search on the keyboard, starting the
        // search for field.
        fragment.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);

        String page = NetworkUtils.executeGet(-1, fragment.buildSearchUrl());
        // The page text doubles as the failure message, so a miss shows what the server sent back.
        assertTrue(page, page.contains("Field Report"));
    }

    @Test
    public void discoverPageListsTheMedia() throws Exception {
        // The fragment is never attached; only its URL builder is used to find the discover page.
        String page = NetworkUtils.executeGet(-1, new SearchHeaderFragment().buildBrowserUrl());
        assertTrue(page.contains("Valley Daily"));
        assertTrue(page.contains("Lens Club"));
    }
}
