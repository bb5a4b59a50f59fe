package com.ss.android.wenda.answer.list;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.account.Jobs;
import com.ss.android.article.share.entity.ShareItem;
import com.ss.android.res.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/**
 * The question page as a person uses it: the question and its first answers, the rest when the
 * list end is reached, then the row of the folded answers, which opens their list.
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

    @Test
    public void aQuestionIsSharedToWeChatWithItsLink() throws Exception {
        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AnswerListActivity.class).putExtra("qid", "7002");
        AnswerListActivity activity = Robolectric.buildActivity(AnswerListActivity.class, intent).setup().get();
        final AnswerListFragment fragment = activity.answerListFragment;
        Jobs.waitFor(() -> fragment.question != null);

        // the title bar's share button, then the sheet's WeChat entry (id 2)
        fragment.onShareClicked();
        QuestionShareDialog sheet = (QuestionShareDialog) ShadowDialog.getLatestDialog();
        ShareItem toWeixin = new ShareItem();
        toWeixin.id = 2;
        sheet.onItemClick(toWeixin, null, sheet);
        List<com.tencent.mm.sdk.modelbase.BaseReq> sent = WXAPIFactory.getSentRequests();
        SendMessageToWX.Req req = (SendMessageToWX.Req) sent.get(sent.size() - 1);
        assertEquals("Is it worth putting solar tiles on an old roof?", req.message.title);
        String url = ((WXWebpageObject) req.message.mediaObject).webpageUrl;
        assertTrue(url, url.startsWith("https://api.wenda.example/wenda/v1/page/question/?qid=7002"));
        assertTrue(url, url.contains("tt_from=weixin"));
    }
}
