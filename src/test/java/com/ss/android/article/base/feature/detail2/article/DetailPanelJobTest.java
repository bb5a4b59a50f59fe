/*
 * Opens an article page, taps its "more" button, finds the link entry in the panel's first row by
 * its label, taps it, then checks the intent the app started. The chooser's wrapped send intent
 * must carry the article's share url in its text and the title in its subject. Opening the page
 * and tapping go through helper methods of ArticleDetailJobTest.
 */
package com.ss.android.article.base.feature.detail2.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ss.android.article.base.feature.feed.activity.FeedEnv;
import com.ss.android.article.lite.ArticleApplication;
import com.ss.android.article.share.adapter.ShareTargetAdapter;
import com.ss.android.res.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** The article page's "more" panel: its channels show in one row; the link entry shares the article by mail. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ArticleApplication.class)
public class DetailPanelJobTest {
    /**
     * JUnit runs this once for the class, before start runs for any test.
     */
    @BeforeClass
    public static void server() throws Exception {
        FeedEnv.server();
    }

    /**
     * Runs before each test, after the class-level server setup.
     */
    @Before
    public void start() {
        FeedEnv.start();
    }

    @Test(timeout = 90000)
    public void panelLinkEntrySharesTheArticle() throws Exception {
        final long group = 6104L;
        final NewArticleDetailFragment page = ArticleDetailJobTest.open(group);
        ArticleDetailJobTest.tap(page.getActivity().findViewById(R.id.more_btn));
        // The panel is the latest dialog Robolectric recorded, so no other dialog may open between
        // the tap and this lookup.
        Dialog panel = ShadowDialog.getLatestDialog();
        final RecyclerView row = (RecyclerView) panel.findViewById(R.id.first_row);
        // Entries are matched by their visible label, not by position, so the link entry may sit
        // anywhere in the row.
        String link = page.getString(R.string.share_text_link);
        // item stays null until a label matches; the loop ends at the first match or after the
        // last entry.
        View item = null;
        // the row scrolls sideways; each entry is bound once it is scrolled into view
        for (int i = 0; item == null && i < row.getAdapter().getItemCount(); i++) {
            // A final copy of i, so the lambda below can capture it.
            final int at = i;
            row.scrollToPosition(at);
            // The holder is not bound as soon as scrollToPosition returns, so the test polls for
            // it before the cast.
            FeedEnv.waitFor(() -> row.findViewHolderForAdapterPosition(at) != null);
            ShareTargetAdapter.ShareItemHolder holder = (ShareTargetAdapter.ShareItemHolder) row.findViewHolderForAdapterPosition(at);
            item = link.contentEquals(holder.label.getText()) ? holder.itemView : null;
        }
        // The link string is the failure message, so a missing entry names the label that was
        // looked for.
        assertNotNull(link, item);
        ArticleDetailJobTest.tap(item);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // String.valueOf turns a missing text extra into "null", so the check below fails on its
        // message instead of throwing.
        String text = String.valueOf(send.getCharSequenceExtra(Intent.EXTRA_TEXT));
        assertTrue(text, text.contains(page.article.shareUrl));
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).contains(page.article.title));
    }
}
