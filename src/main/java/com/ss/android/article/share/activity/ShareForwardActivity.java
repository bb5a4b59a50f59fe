/*
 * Share screen that forwards the typed text to the platform named in the intent, relying on the
 * base class's intent parsing unchanged. Network and authorization are checked before the post is
 * sent through SharePostTask.
 */
package com.ss.android.article.share.activity;

import android.content.Intent;
import android.view.View;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.account.activity.AuthorizeActivity;
import com.ss.android.article.share.ShareConstants;
import com.ss.android.article.share.task.SharePostTask;
import com.ss.android.common.util.NetworkUtils;

import java.util.HashMap;

/**
 * 转发到
 */
public class ShareForwardActivity extends BaseShareActivity {

    @Override
    protected void doShare() {
        if (!NetworkUtils.isNetworkAvailable(ShareForwardActivity.this)) {
            ToastUtils.showToast(ShareForwardActivity.this, ShareConstants.drawable.share_fail_icon, ShareConstants.string.forward_network_unavailable);
            return;
        }

        // Unauthorized users are sent to AuthorizeActivity with request 10005, and nothing is
        // posted.
        if (!mAccount.isLogin() || !mAccount.isPlatformBound(mPlatform)) {
            ToastUtils.showToast(ShareForwardActivity.this, ShareConstants.drawable.share_fail_icon, ShareConstants.string.share_auth_needed);
            Intent i = new Intent(this, AuthorizeActivity.class);
            i.putExtra("platform", mPlatform);
            startActivityForResult(i, 10005);
            return;
        }
        
        String content = mInputView.getText().toString().trim();
        
        HashMap<String, String> data = new HashMap<String, String>();
        data.put("forward_to", mPlatform);
        // The utm map goes in first, so forward_content, utm_medium and utm_campaign always take
        // the values set after it. These can be null when the utm extra was absent.
        if (null != mUtm && null != mUtm.getMap())
            data.putAll(mUtm.getMap());
        data.put("forward_content", content);
        data.put("utm_medium", mUtmMedium);
        data.put("utm_campaign", mUtmCampaign);
        
        // The progress bar is shown only after all checks pass; handleMsg hides it again.
        mProgressBar.setVisibility(View.VISIBLE);
        new SharePostTask(this, mHandler, mShareContent.getTargetUrl(), data, 2).start();
    }

}
