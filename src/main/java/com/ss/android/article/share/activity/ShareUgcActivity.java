/*
 * Share screen for user-generated content. It accepts the intent only when the base parse succeeds
 * and there is either a positive ugc_id or non-empty prefilled text. It then posts the typed text
 * under the content key together with any utm values.
 */
package com.ss.android.article.share.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.account.activity.AuthorizeActivity;
import com.ss.android.article.share.ShareConstants;
import com.ss.android.article.share.task.SharePostTask;
import com.ss.android.common.util.NetworkUtils;

import java.util.HashMap;

/**
 * ugc 转发到新浪 腾讯 人人 开心
 * 
 */
public class ShareUgcActivity extends BaseShareActivity {

    private long mUgcId;
    
    @Override
    protected boolean parseIntent() {
        boolean success = super.parseIntent();
        
        Intent intent = getIntent();
        if (success) {
            mContentKey = intent.getStringExtra("content_key");
            // The default form key here is "data".
            if (TextUtils.isEmpty(mContentKey))
                mContentKey = "data";
            mUgcId = intent.getLongExtra("ugc_id", 0);
        }

        // For example, ugc_id 0 with empty prefilled text returns false, and the base init then
        // finishes the activity.
        return success && (mUgcId > 0 || !TextUtils.isEmpty(mText));
    }

    @Override
    protected void doShare() {
        if (!NetworkUtils.isNetworkAvailable(ShareUgcActivity.this)) {
            ToastUtils.showToast(ShareUgcActivity.this, ShareConstants.drawable.share_fail_icon, ShareConstants.string.repost_network_unavailable);
            return;
        }

        // Unauthorized users are sent to AuthorizeActivity with request 10005, and nothing is
        // posted.
        if (!mAccount.isLogin() || !mAccount.isPlatformBound(mPlatform)) {
            ToastUtils.showToast(ShareUgcActivity.this, ShareConstants.drawable.share_fail_icon, ShareConstants.string.share_auth_needed);
            Intent i = new Intent(this, AuthorizeActivity.class);
            i.putExtra("platform", mPlatform);
            startActivityForResult(i, 10005);
            return;
        }
        
        String content = mInputView.getText().toString().trim();
        
        HashMap<String, String> data = new HashMap<String, String>();
        data.put(mContentKey, content);
        // Utm entries are added after the text, so a utm key equal to mContentKey replaces the
        // typed text.
        if (null != mUtm && null != mUtm.getMap())
            data.putAll(mUtm.getMap());
        
        mProgressBar.setVisibility(View.VISIBLE);
        new SharePostTask(this, mHandler, mShareContent.getTargetUrl(), data, 1).start();
    }

}
