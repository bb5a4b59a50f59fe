/*
 * Opens AnswerListActivity with a qid and works the question page against the stub server, which
 * Jobs.start starts before each test. The tests page to the end of the list and into the
 * folded-answers screen, share to WeChat, follow and unfollow, feed failed responses to the follow
 * callbacks, follow an answer row's app link and check the log event sent when the page gets a new
 * intent. The open, tapFollow, link and logged helpers reach the page the way the app does and
 * read what the log server took. Waits wrap each asynchronous step.
 */
package com.ss.android.wenda.answer.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.account.Jobs;
import com.ss.android.article.common.model.ActionResponse;
import com.ss.android.article.share.entity.ShareItem;
import com.ss.android.article.base.feature.app.schema.AdsAppActivity;
import com.ss.android.common.applog.AppLog;
import com.ss.android.res.R;
import com.ss.android.stub.server.StartApi;
import com.ss.android.wenda.answer.detail2.NewAnswerDetailActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * The question page as a person uses it: the question and its first answers, the rest when the
 * list end is reached, then the row of the folded answers, which opens their list screen; an answer's row,
 * which opens its page; its title bar's share and follow.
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
        // The adapter is created only once the first page arrives, so it is checked for null
        // before its count; 20 is the size of that first page.
        Jobs.waitFor(() -> fragment.answerAdapter != null && fragment.answerAdapter.getCount() == 20);
        assertEquals("Which running shoes are best for a first marathon?", fragment.question.mTitle);

        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.st_listview)).getRefreshableView();
        // Selecting the last row reaches the end of the list, which makes the fragment load the
        // next page. A count of 23 means the remaining 3 answers arrived.
        list.setSelection(list.getCount() - 1);
        Jobs.waitFor(() -> fragment.answerAdapter.getCount() == 23);

        View entry = fragment.getView().findViewById(R.id.fold_answer_entry);
        assertNotNull(entry);
        assertTrue(entry.performClick());
        // The folded entry starts FoldAnswerListActivity with the same qid, and the next step
        // builds that screen from this very intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FoldAnswerListActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("7001", started.getStringExtra("qid"));

        // the folded answers' list screen loads them from the server
        FoldAnswerListActivity fold = Robolectric.buildActivity(FoldAnswerListActivity.class, started).setup().get();
        // The fragment is looked up in its container, and the wait needs its adapter to hold the 2
        // folded answers.
        final FoldAnswerListFragment folded = (FoldAnswerListFragment) fold.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        Jobs.waitFor(() -> folded.answerAdapter != null && folded.answerAdapter.getCount() == 2);
    }

    @Test
    public void aQuestionIsSharedToWeChatWithItsLink() throws Exception {
        // Registers a package under WeChat's name with the shadow package manager before the page
        // opens.
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerListActivity.class).putExtra("qid", "7002");
        AnswerListActivity activity = Robolectric.buildActivity(AnswerListActivity.class, intent).setup().get();
        final AnswerListFragment fragment = activity.answerListFragment;
        Jobs.waitFor(() -> fragment.question != null);

        // the title bar's more button (its throttled click listener calls this), then the sheet's
        // WeChat entry (id 2)
        assertEquals(View.VISIBLE, activity.findViewById(R.id.more_btn).getVisibility());
        fragment.onMoreClicked();
        QuestionShareDialog sheet = (QuestionShareDialog) ShadowDialog.getLatestDialog();
        ShareItem toWeixin = new ShareItem();
        toWeixin.id = 2;
        sheet.onItemClick(toWeixin, null, sheet);
        // The last request sent through WXAPIFactory is the share. Its title must be the
        // question's, and its link must carry the qid and tt_from=weixin.
        List<com.tencent.mm.sdk.modelbase.BaseReq> sent = WXAPIFactory.getSentRequests();
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(sent.size() - 1);
        assertEquals("Is it worth putting solar tiles on an old roof?", req.message.title);
        String url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        assertTrue(url, url.startsWith("https://api.wenda.example/wenda/v1/page/question/?qid=7002"));
        assertTrue(url, url.contains("tt_from=weixin"));
    }

    private static AnswerListActivity open(String qid) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerListActivity.class).putExtra("qid", qid);
        final AnswerListActivity activity = Robolectric.buildActivity(AnswerListActivity.class, intent).setup().get();
        Jobs.waitFor(() -> activity.answerListFragment.question != null);
        return activity;
    }

    /** Taps the title bar's follow button (as its throttled click listener does). */
    private static View tapFollow(AnswerListActivity activity) {
        // The button must be visible; its handler is then called directly, because the throttled
        // listener would delay a tap.
        View follow = activity.findViewById(R.id.follow_question_btn);
        assertEquals(View.VISIBLE, follow.getVisibility());
        activity.answerListFragment.onFollowQuestionClicked(follow);
        return follow;
    }

    @Test
    public void aQuestionIsFollowedFromItsTitleBarAndStaysFollowed() throws Exception {
        // Following needs a signed-in user. The second open builds a new activity, so its selected
        // button shows the state the server kept.
        Jobs.login("13800000001");
        final View follow = tapFollow(open("7003"));
        // The button's selected state marks the question as followed.
        Jobs.waitFor(follow::isSelected);

        // the page opened again shows it followed; a tap unfollows
        final View again = tapFollow(open("7003"));
        Jobs.waitFor(() -> !again.isSelected());
    }

    @Test
    public void aFollowOrUnfollowTheServerFailsIsToldAsAFailure() throws Exception {
        AnswerListActivity activity = open("7003");
        // the server answers with an error status: a response without a body
        Response<ActionResponse> failed = Response.error(500, ResponseBody.create(null, ""));
        new FollowCallback(activity.answerListFragment).onResponse(null, failed);
        new UnfollowCallback(activity.answerListFragment).onResponse(null, failed);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("操作失败", ShadowToast.getTextOfLatestToast());
        // Neither failed call may leave the button looking followed.
        assertFalse(activity.findViewById(R.id.follow_question_btn).isSelected());
    }

    @Test
    public void anAnswerRowOpensTheAnswersPage() throws Exception {
        AnswerListActivity activity = open("7002");
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.st_listview)).getRefreshableView();
        // Waits until more than two rows are laid out, so that the answer rows are there to
        // search.
        Jobs.waitFor(() -> list.getChildCount() > 2);
        View row = null;
        // Finds the row by the author name it shows. If no row matches, row stays null and the
        // click below fails.
        for (int i = 0; i < list.getChildCount() && row == null; i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.wd_answer_name);
            if (name != null && "Valley Daily".contentEquals(name.getText())) row = list.getChildAt(i);
        }
        assertTrue(row.performClick());
        // the app link goes through the scheme activity to the answer's page
        Intent link = shadowOf(activity).getNextStartedActivity();
        // The row starts the app link with ansid and qid rather than the answer page itself. The
        // scheme activity built from that link passes ansid on as the group_id extra, 8004 here.
        assertEquals("sslocal://wenda_detail?ansid=8004&qid=7002", link.getDataString());
        AdsAppActivity router = Robolectric.buildActivity(AdsAppActivity.class, link).setup().get();
        Intent page = shadowOf(router).getNextStartedActivity();
        assertEquals(NewAnswerDetailActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(8004L, page.getLongExtra("group_id", 0));
    }
    /** The question page's link, as the app's scheme activity opens it. */
    private static Intent link(String url) {
        // Builds the scheme activity on an ACTION_VIEW intent for the url and returns the intent
        // it started next, which is the intent the app would open the page with.
        AdsAppActivity router = Robolectric.buildActivity(AdsAppActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(url))).setup().get();
        return shadowOf(router).getNextStartedActivity();
    }

    /** Whether the log server took the event. */
    private static boolean logged(String tag, String label, long value) {
        // Scans every event that StartApi has received for one with the same tag, label and value;
        // value is read only after tag and label match.
        for (JsonElement record : StartApi.EVENTS) {
            JsonObject event = record.getAsJsonObject();
            if (event.has("tag") && tag.equals(event.get("tag").getAsString()) && event.has("label")
                    && label.equals(event.get("label").getAsString()) && value == event.get("value").getAsLong()) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void aQuestionPageGivenAnotherLinkReportsTheNewQuestionAndWhereItCameFrom() throws Exception {
        // The page is first opened from the category link for 7001, then given a second link, for
        // 7002 from search, through newIntent, so the running activity is reused instead of
        // rebuilt.
        ActivityController<AnswerListActivity> page = Robolectric.buildActivity(AnswerListActivity.class,
                link("sslocal://wenda_list?qid=7001&enter_from=click_category")).setup();
        page.newIntent(link("sslocal://wenda_list?qid=7002&enter_from=click_search"));
        // Flushes AppLog so its queued events reach the log server, then waits for a go_detail
        // event whose label is click_search and whose value is the new qid.
        AppLog.flush();
        Jobs.waitFor(() -> logged("go_detail", "click_search", 7002L));
    }
}
