/*
 * Checks the share and repost flows against the Jobs test server and the recording stubs of the
 * messaging SDKs. Before each test, app installs packages under the two messaging app names so
 * targets that look for them find them installed. share builds one message with a fixed title,
 * text and URL for the chosen ShareAction. lastToWeixin, Tencent.getSentShares and
 * ShareApi.REPOSTS/REPORTS expose what each target or the server received. Repost tests first bind
 * a platform through AccountManager2 and wait for isPlatformBound before opening the repost
 * screen. The report runs on a ReportThread whose message code arrives on a main-looper Handler.
 */
package com.ss.android.article.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.Jobs;
import com.ss.android.account.wechat.AccountUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.detail.view.CommentInputDialog;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.share.ReportThread;
import com.ss.android.article.base.feature.share.RepostActivity2;
import com.ss.android.article.common.share.weixin.WeixinShareHelper;
import com.ss.android.article.share.activity.ShareForwardActivity;
import com.ss.android.article.share.activity.ShareUgcActivity;
import com.ss.android.article.share.entity.BaseShareContent;
import com.ss.android.article.share.entity.ShareAction;
import com.ss.android.article.share.target.ShareBuilder;
import com.ss.android.model.FeedItemRef;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.res.R;
import com.ss.android.stub.server.ShareApi;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The share targets get the built message; repost to a bound platform; report content. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {
    private static final String URL = "http://m.newsapp.example/group/6101/";
    private Application app;

    @Before
    public void app() throws Exception {
        app = Jobs.start();
        // Registers a PackageInfo with only the package name set for each of the two apps in the
        // shadow package manager.
        for (String pkg : new String[]{"com.tencent.mm", Tencent.QQ_PACKAGE}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /**
     * Every call uses the same title, text and URL, so the assertions can compare each target's
     * output with these fixed values.
     */
    private boolean share(ShareAction action) {
        return new ShareBuilder(app).setAction(action).setTitle("Chips").setText("A new chip plant")
                .setTargetUrl(URL).share();
    }

    private static SendMessageToWX.Req lastToWeixin() {
        List<BaseReq> sent = WXAPIFactory.getSentRequests();
        // The newest request is last in the list; the cast fails the test if that request is not a
        // SendMessageToWX.
        return (SendMessageToWX.Req) sent.get(sent.size() - 1);
    }

    @Test
    public void eachTargetGetsTheBuiltMessage() throws Exception {
        assertTrue(share(ShareAction.wx));
        // The same builder output goes to the chat scene for wx and to the timeline scene for
        // wxtimeline.
        assertEquals(SendMessageToWX.Req.WXSceneSession, lastToWeixin().scene);
        assertEquals("Chips", lastToWeixin().message.title);
        assertEquals(URL, ((WXWebpageObject) lastToWeixin().message.mediaObject).webpageUrl);
        assertTrue(share(ShareAction.wxtimeline));
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, lastToWeixin().scene);

        assertTrue(share(ShareAction.qq));
        // sendShareAlternate adds one more QQ share after the qq action. The action's share is
        // therefore second to last, with qzone false, and the alternate one is last, with qzone
        // true.
        AccountUtils.sendShareAlternate(app, URL, "Chips", "A new chip plant", null, null, "News Lite", "tag");
        List<Bundle> toQq = Tencent.getSentShares();
        Bundle friend = toQq.get(toQq.size() - 2);
        assertEquals(URL, friend.getString("targetUrl"));
        assertFalse(friend.getBoolean("qzone"));
        assertTrue(toQq.get(toQq.size() - 1).getBoolean("qzone"));

        // Clearing earlier intents makes the next started activity the one this share opens.
        shadowOf(app).clearNextStartedActivities();
        assertTrue(share(ShareAction.link));
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the SEND intent in EXTRA_INTENT, and its text is the built text rather
        // than the URL.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("A new chip plant", send.getStringExtra(Intent.EXTRA_TEXT));

        assertTrue(share(ShareAction.copy_link));
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // copy_link puts the target URL, not the text, on the clipboard.
        assertEquals(URL, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void anArticleSharedToWeixinCarriesItsPage() throws Exception {
        Article video = new Article(6501L, 6501L, 1);
        video.title = "How a violin is made";
        video.shareUrl = "http://www.news.example/group/6501/";
        assertTrue(WeixinShareHelper.getInstanceWithType(app, AppData.getInstance3(), 0).share(video, 0));
        String url = ((WXWebpageObject) lastToWeixin().message.mediaObject).webpageUrl;
        // The shared URL is the article's shareUrl followed by a query that starts with these
        // parameters; more follow the trailing ampersand.
        assertTrue(url, url.startsWith(video.shareUrl + "?wxshare_count=1&tt_from=weixin&utm_source=weixin&"));
    }

    @Test
    public void aCommentIsForwardedToThePickedPlatform() throws Exception {
        Jobs.logout();
        MediaAppData.getInstance().tryInit(app); // the settings, the comment's length limit among them
        Activity host = Robolectric.setupActivity(Activity.class);
        // Binding goes through a login with a code, and the wait ensures the platform is bound
        // before the dialog offers it.
        AccountManager2.getInstance().loginWithCode(host, "weixin", "wx-code-21");
        Jobs.waitFor(() -> AccountManager2.getInstance().isPlatformBound("weixin"));
        CommentInputDialog dialog = new CommentInputDialog(host, true);
        dialog.openComment(new Article(6101L, 6101L, 1), 6101L, null, 6101L);
        // Clicking the platform item picks the bound platform as the forward target before the
        // text is entered and sent.
        dialog.findViewById(R.id.account_platform_item).performClick();
        ((EditText) dialog.findViewById(R.id.comment_input)).setText("worth a read");
        // The count before submitting is the index the new repost lands at.
        int before = ShareApi.REPOSTS.size();
        dialog.findViewById(R.id.submit_btn).performClick();
        Jobs.waitFor(() -> ShareApi.REPOSTS.size() > before);
        assertEquals("weixin", ShareApi.REPOSTS.get(before).get("platform").getAsString());
    }

    @Test
    public void theForwardScreenOpensWithItsPrefilledText() throws Exception {
        BaseShareContent content = new BaseShareContent();
        content.setTargetUrl(URL);
        content.setText("A new chip plant");
        Intent intent = new Intent().putExtra("platform", "sina_weibo").putExtra("share_content", content);
        ShareForwardActivity forward = Robolectric.buildActivity(ShareForwardActivity.class, intent).setup().get();
        // The forward screen fills its input from the text inside share_content.
        assertEquals("A new chip plant", ((EditText) forward.findViewById(R.id.share_input)).getText().toString());
    }

    @Test
    public void aUgcPostWithNoPrefilledTextOpensItsShareScreen() throws Exception {
        BaseShareContent content = new BaseShareContent();
        content.setTargetUrl(URL);
        Intent intent = new Intent().putExtra("platform", "sina_weibo").putExtra("ugc_id", 7101L)
                .putExtra("share_content", content);
        // With a ugc_id and no text, the screen must still open rather than finish at once.
        assertFalse(Robolectric.buildActivity(ShareUgcActivity.class, intent).setup().get().isFinishing());
    }

    @Test
    public void repostToTheBoundQzoneThenReport() throws Exception {
        Activity host = Robolectric.setupActivity(Activity.class);
        AccountManager2.getInstance().loginWithAccessToken(host, "qzone_sns", "qq-token-9", "qq-open-9", "7776000");
        Jobs.waitFor(() -> AccountManager2.getInstance().isPlatformBound("qzone_sns"));

        Intent intent = new Intent().putExtra("platform", "qzone_sns").putExtra("item_id", 6101L)
                .putExtra("group_item_id", 6101L).putExtra("aggr_type", 1);
        final RepostActivity2 repost = Robolectric.buildActivity(RepostActivity2.class, intent).setup().get();
        ((EditText) repost.findViewById(R.id.content_edit)).setText("worth a read");
        int before = ShareApi.REPOSTS.size();
        repost.findViewById(R.id.send_btn).performClick();
        // The repost screen finishes after sending, so the wait on isFinishing ends once the
        // repost has been posted.
        Jobs.waitFor(repost::isFinishing);
        JsonObject kept = ShareApi.REPOSTS.get(before);
        assertEquals("qzone_sns", kept.get("platform").getAsString());
        assertEquals("worth a read", kept.get("text").getAsString());

        final List<Integer> answers = new ArrayList<>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                answers.add(msg.what);
            }
        };
        // The handler records each message code; the report is expected to answer 1034, and the
        // server keeps the report text.
        new ReportThread(app, handler, 2, "misleading title", new FeedItemRef(6101L, 6101L, 1), null, 0, null).start();
        Jobs.waitFor(() -> !answers.isEmpty());
        assertEquals(Integer.valueOf(1034), answers.get(0));
        JsonObject report = ShareApi.REPORTS.get(ShareApi.REPORTS.size() - 1);
        assertEquals("misleading title", report.get("report_content").getAsString());
    }
}
