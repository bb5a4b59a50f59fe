/*
 * Robolectric tests that build QuestionSearchActivity, reach its SearchFragment through the
 * fragment container and drive it as a user would. Typed text fills the suggestion adapter, and
 * clicking a suggestion row starts an activity with that question's link. The search key, the
 * search button or performSearch each load a results URL into the webview. Every test calls
 * Jobs.start() first and then polls with Jobs.waitFor, because suggestions and the webview appear
 * only later.
 */
package com.ss.android.wenda.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.ss.android.account.Jobs;
import com.ss.android.wenda.model.SimpleQuestion;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The question search as a person uses it: typing a title suggests the similar questions, a
 * suggestion opens its question, and searching shows the results page.
 */
@RunWith(RobolectricTestRunner.class)
public class QuestionSearchJobTest {
    @Before
    public void server() throws Exception {
        Jobs.start();
    }

    @Test
    public void typingSuggestsSimilarQuestionsAndSearchingShowsTheResults() throws Exception {
        // setup() takes the activity through create, start and resume, so the fragment is already
        // attached when it is looked up.
        QuestionSearchActivity activity = Robolectric.buildActivity(QuestionSearchActivity.class).setup().get();
        final SearchFragment fragment = (SearchFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.ss.android.res.R.id.fragment_container);
        fragment.searchInput.setText("solar roof");
        // The adapter can be null before the first suggestions arrive, so the condition checks it
        // before counting rows. The title checked below depends on what comes back for "solar
        // roof".
        Jobs.waitFor(() -> fragment.searchInput.getAdapter() != null && fragment.searchInput.getAdapter().getCount() > 0);
        SimpleQuestion first = (SimpleQuestion) fragment.searchInput.getAdapter().getItem(0);
        assertEquals("Is it worth putting solar tiles on an old roof?", first.mTitle);
        // a tapped suggestion opens its question's page (the app's own link, which AdsAppActivity takes)
        assertTrue(fragment.searchInput.getAdapter().getView(0, null, new FrameLayout(activity)).performClick());
        // getNextStartedActivity takes the intent from Robolectric's record of started activities;
        // its data string is the clicked row's link, with qid 7002.
        assertEquals("snssdk1183://wenda_list?qid=7002", shadowOf(activity).getNextStartedActivity().getDataString());

        // the keyboard's search key: the results page opens in the result pane
        fragment.searchInput.onEditorAction(3);
        // The webview may not exist until a search has run, so the condition checks for it before
        // reading its shadow. getLastLoadedUrl stays null until a URL is loaded.
        Jobs.waitFor(() -> activity.findViewById(com.ss.android.res.R.id.webview) != null
                && shadowOf((WebView) activity.findViewById(com.ss.android.res.R.id.webview)).getLastLoadedUrl() != null);
        String url = shadowOf((WebView) activity.findViewById(com.ss.android.res.R.id.webview)).getLastLoadedUrl();
        // The space is form-encoded as '+', and startsWith leaves room for further parameters
        // after keyword; the URL doubles as the failure message.
        assertTrue(url, url.startsWith("https://api.wenda.example/wenda/v1/page/search/?keyword=solar+roof"));
    }

    @Test
    public void theSearchButtonShowsTheResultsOfTheTypedText() throws Exception {
        QuestionSearchActivity activity = Robolectric.buildActivity(QuestionSearchActivity.class).setup().get();
        SearchFragment fragment = (SearchFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.ss.android.res.R.id.fragment_container);
        fragment.searchInput.setText("solar roof");
        assertTrue(activity.findViewById(com.ss.android.res.R.id.search_button).performClick());
        // The click must not close the activity, since the results are shown inside it.
        assertFalse(activity.isFinishing());
        Jobs.waitFor(() -> activity.findViewById(com.ss.android.res.R.id.webview) != null
                && shadowOf((WebView) activity.findViewById(com.ss.android.res.R.id.webview)).getLastLoadedUrl() != null);
        String url = shadowOf((WebView) activity.findViewById(com.ss.android.res.R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://api.wenda.example/wenda/v1/page/search/?keyword=solar+roof"));
    }

    @Test
    public void aSearchWithAnAmpersandSendsTheWholeTextAsSearchWord() throws Exception {
        QuestionSearchActivity activity = Robolectric.buildActivity(QuestionSearchActivity.class).setup().get();
        ((SearchFragment) activity.getSupportFragmentManager()
                .findFragmentById(com.ss.android.res.R.id.fragment_container)).performSearch("solar & roof");
        Jobs.waitFor(() -> activity.findViewById(com.ss.android.res.R.id.webview) != null
                && shadowOf((WebView) activity.findViewById(com.ss.android.res.R.id.webview)).getLastLoadedUrl() != null);
        String url = shadowOf((WebView) activity.findViewById(com.ss.android.res.R.id.webview)).getLastLoadedUrl();
        // getQueryParameter decodes the value, so the whole "solar & roof" comes back only if the
        // ampersand was percent-encoded; a bare '&' would end the value after "solar ".
        assertEquals(url, "solar & roof", Uri.parse(url).getQueryParameter("search_word"));
    }
}
