/*
 * Opens answer pages of NewAnswerDetailActivity through intent extras and waits until the fragment
 * has the answer's information. Each test then works the page through its views: the next-answer
 * bar, the digg button, the ad video's full-screen toggle, writing a comment with a sign-in in
 * between, and the author's more panel. Store and StubServer let the tests read what the server
 * recorded after an action. Loading, server calls and layout run asynchronously, so most steps end
 * in Jobs.waitFor on a condition. The tap and find helpers reach dialog entries by the text they
 * show.
 */
package com.ss.android.wenda.answer.detail2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.ss.android.account.Jobs;
import com.ss.android.account.v2.view.AccountLoginActivity;
import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.feed.activity.FeedEnv;
import com.ss.android.res.R;
import com.ss.android.stub.server.Store;
import com.ss.android.stub.server.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/**
 * An answer's page as a person uses it: the answer, then the bar that leads to the next answer of
 * the question; liking it; the ad video under it in full screen; writing a comment before signing in;
 * its author's more panel, which closes its comments and deletes it.
 */
@RunWith(RobolectricTestRunner.class)
public class AnswerDetailJobTest {
    @Before
    public void server() throws Exception {
        Jobs.start();
    }

    /** Opens an answer's page as the app link sslocal://wenda_detail?ansid=ID does, once its information is in. */
    private static NewAnswerDetailActivity open(long ansid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewAnswerDetailActivity.class)
                .putExtra("view_single_id", true).putExtra("group_id", ansid).putExtra("item_id", ansid);
        final NewAnswerDetailActivity activity = Robolectric.buildActivity(NewAnswerDetailActivity.class, intent).setup().get();
        // Waits for articleInfo as well as for the fragment type, because the fragment exists
        // before its data arrives; the tests read articleInfo and detailState as soon as open
        // returns.
        Jobs.waitFor(() -> activity.detailFragment instanceof AnswerDetailFragment
                && ((AnswerDetailFragment) activity.detailFragment).detailViews.state.articleInfo != null);
        return activity;
    }

    @Test
    public void answerPageShowsTheAnswerAndLeadsToTheNextOne() throws Exception {
        NewAnswerDetailActivity activity = open(8001L);
        AnswerDetailFragment fragment = (AnswerDetailFragment) activity.detailFragment;
        assertTrue(activity.detailResponse.summary.contains("half a size up"));
        assertEquals("Which running shoes are best for a first marathon?", activity.detailResponse.title);

        // The click goes to the text view inside the bar. The started intent's whole Uri must
        // equal the schema that the fragment holds for the next page.
        View next = fragment.nextAnswerView.findViewById(com.ss.android.resmodule.res.IdRes.next_answer_text);
        assertEquals(View.VISIBLE, fragment.nextAnswerView.getVisibility());
        assertEquals("Next answer", ((TextView) next).getText().toString());
        assertTrue(next.performClick());
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("wenda_detail", opened.getData().getHost());
        assertEquals(fragment.nextPage.nextAnswerSchema, opened.getData().toString());
    }

    @Test
    public void likingTheAnswerCountsADiggOnIt() throws Exception {
        AnswerDetailFragment fragment = (AnswerDetailFragment) open(8002L).detailFragment;
        ArticleInfo info = fragment.detailViews.state.articleInfo;
        int before = info.likeCount;
        // Reads the server's count before the click, so the wait below checks a rise of exactly
        // one whatever earlier diggs on 8002 there were.
        final Store store = StubServer.start().store;
        final int counted = store.count("answer", 8002L, "digg");
        assertTrue(fragment.detailViews.state.admireView.findViewById(R.id.digg_layout).performClick());
        // likeCount rises at once on the click, before the server answers; only the server's count
        // needs a wait.
        assertEquals(before + 1, info.likeCount);
        // the server counts it on the answer, as a digg from the question page
        Jobs.waitFor(() -> store.count("answer", 8002L, "digg") == counted + 1);
    }

    @Test
    public void theAdVideoUnderTheAnswerFillsTheScreenAndComesBack() throws Exception {
        // on Wi-Fi the video plays without asking first
        com.ss.android.video.VideoJobTest.network(ConnectivityManager.TYPE_WIFI);
        final NewAnswerDetailActivity activity = open(8003L);
        final ViewGroup card = ((AnswerDetailFragment) activity.detailFragment).detailViews.state.articleCardView;
        card.findViewById(R.id.ad_video_click_area).performClick();
        // The player is the parent of its surface container. Holding that reference lets the test
        // follow the player as it moves out of the card and back.
        final View player = (View) card.findViewById(R.id.surface_container).getParent();
        player.findViewById(R.id.fullscreen_btn).performClick();
        // its player leaves the card for the page's frame, which fills the screen once the bars are gone
        final View all = activity.findViewById(R.id.root_view);
        Jobs.waitFor(() -> player.getHeight() == all.getHeight());
        activity.onBackPressed();
        // Back must first leave full screen rather than finish the page. The title bar shows
        // again, and the player returns to the card, smaller than the root view.
        Jobs.waitFor(() -> activity.findViewById(R.id.title_bar).isShown() && player.getParent() == card);
        assertTrue(player.getHeight() < all.getHeight() && !activity.isFinishing());
    }

    @Test
    public void aWrittenCommentAsksForLoginThenIsListedFirstAndCounted() throws Exception {
        final AnswerDetailFragment page = (AnswerDetailFragment) open(8003L).detailFragment;
        final int before = page.detailViews.detailState.getCount();
        page.getActivity().findViewById(R.id.write_comment).performClick();
        // Advances the main looper so that the comment dialog is shown before ShadowDialog is
        // asked for it.
        FeedEnv.idle(800);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.comment_input)).setText("Good answer");
        dialog.findViewById(R.id.submit_btn).performClick();
        // Submitting while signed out starts the login screen instead of posting. After login the
        // pending comment is posted, which the wait on the count confirms.
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), login.getComponent().getClassName());
        Jobs.login("13800000011"); // a number new to the server: a new user, "User 0011"
        Jobs.waitFor(() -> page.detailViews.detailState.getCount() == before + 1);
        // The new comment must be item 0 of the presenter's current list, that is listed first.
        ActionRecord posted = page.detailViews.presenter.lists[page.detailViews.presenter.index].items.get(0).comment;
        assertEquals("Good answer", posted.text);
        assertEquals("User 0011", posted.userName);
        // The title shows the answer's comment count through the format string, so it has to
        // follow the count after the post.
        assertEquals(page.getString(R.string.detail_comment_count_format, page.answer.commentCount),
                page.detailViews.titleView.getText().toString());
    }

    /** Taps the entry that shows text in the latest dialog (a panel's row scrolls to it), as a person does. */
    private static void tap(String text) {
        // Runs pending main-looper work so that the dialog's views exist before the search.
        shadowOf(Looper.getMainLooper()).idle();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        RecyclerView row = (RecyclerView) dialog.findViewById(R.id.first_row);
        // Scrolls the row one position at a time until the text appears, because a RecyclerView
        // lays out only the entries in view; when the dialog has no first_row the loop is skipped.
        for (int i = 0; row != null && i < row.getAdapter().getItemCount() && find(dialog, text) == null; i++) {
            row.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        View v = find(dialog, text);
        while (!v.isClickable()) v = (View) v.getParent();
        assertTrue(v.performClick());
    }

    private static View find(View v, String text) {
        // Depth-first search over the view tree; contentEquals compares characters whatever
        // CharSequence type the view holds.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void itsAuthorClosesTheCommentsAndDeletesTheAnswerFromTheMorePanel() throws Exception {
        Jobs.login("13800000003");  // Ode wrote 8043 (on question 7002)
        final NewAnswerDetailActivity activity = open(8043L);
        // Holds the server's own JSON object for the answer, so the waits below see the fields the
        // server sets on it.
        final JsonObject answer = Store.find(StubServer.start().store.answers, "ansid", 8043L);
        activity.findViewById(R.id.share_icon).performClick();
        tap(activity.getString(R.string.action_ban_comment));
        // comments_closed may be absent until the server sets it, hence the has check before it is
        // read.
        Jobs.waitFor(() -> answer.has("comments_closed") && answer.get("comments_closed").getAsBoolean());

        activity.findViewById(R.id.share_icon).performClick();
        tap(activity.getString(R.string.action_delete_answer));
        // Delete asks for confirmation first. After that the page finishes, and the server has
        // marked the answer deleted.
        tap(activity.getString(R.string.share_confirm));
        Jobs.waitFor(activity::isFinishing);
        assertTrue(answer.get("deleted").getAsBoolean());
    }
}
