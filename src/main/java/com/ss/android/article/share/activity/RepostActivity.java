/*
 * Share screen that reposts an item identified by ShareItemIdInfo to the chosen platform. It
 * accepts the intent only when item_info has a positive group id. doShare checks the network and
 * the login and binding before posting the typed text, the utm values and the item ids through
 * SharePostTask.
 */
package com.ss.android.article.share.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.account.activity.AuthorizeActivity;
import com.ss.android.article.share.ShareConstants;
import com.ss.android.article.share.entity.ShareItemIdInfo;
import com.ss.android.article.share.task.SharePostTask;
import com.ss.android.common.util.NetworkUtils;

import java.util.HashMap;

public class RepostActivity extends BaseShareActivity {

    private ShareItemIdInfo mItemInfo;
    
    @Override
    protected boolean parseIntent() {
        // Base fields are filled first; the value returned here depends only on the item check
        // below.
        super.parseIntent();
        
        Intent intent = getIntent();
        
        mItemInfo = (ShareItemIdInfo)intent.getSerializableExtra("item_info");
        boolean success = (null != mItemInfo && mItemInfo.mGroupId > 0);
        if (success) {
            mContentKey = intent.getStringExtra("content_key");
            // A missing or empty content_key falls back to "text" as the form key.
            if (TextUtils.isEmpty(mContentKey))
                mContentKey = "text";
        }
                
        return success;
    }

    @Override
    protected void doShare() {
        if (!NetworkUtils.isNetworkAvailable(RepostActivity.this)) {
            ToastUtils.showToast(RepostActivity.this, ShareConstants.drawable.share_fail_icon, ShareConstants.string.repost_network_unavailable);
            return;
        }

        // A user who is not logged in, or whose platform is not bound, is sent to
        // AuthorizeActivity with request 10005, which BaseShareActivity.onActivityResult handles.
        if (!mAccount.isLogin() || !mAccount.isPlatformBound(mPlatform)) {
            ToastUtils.showToast(RepostActivity.this, ShareConstants.drawable.share_fail_icon, ShareConstants.string.share_auth_needed);
            Intent i = new Intent(this, AuthorizeActivity.class);
            i.putExtra("platform", mPlatform);
            startActivityForResult(i, 10005);
            return;
        }
        
        onPlatformChanged(mPlatform);
        
        mProgressBar.setVisibility(View.VISIBLE);
        String content = mInputView.getText().toString().trim();
        
        HashMap<String, String> data = new HashMap<String, String>();
        data.put(mContentKey, content);
        // Utm pairs go in after the text, so a utm key equal to mContentKey replaces it. The
        // platform and item keys added afterwards win over any utm entry of the same name.
        if (null != mUtm && null != mUtm.getMap())
            data.putAll(mUtm.getMap());
        data.put("platform", mPlatform);
        data.put("group_id", String.valueOf(mItemInfo.mGroupId));
        data.put("aggr_type", String.valueOf(mItemInfo.mAggrType));
        data.put("item_id", String.valueOf(mItemInfo.mItemId));
        data.put("share_type", String.valueOf(mItemInfo.mShareType));
        // ad_id is sent only when the ad id is positive.
        if (mItemInfo.adId > 0)
            data.put("ad_id", String.valueOf(mItemInfo.adId));
        // The post result comes back to handleMsg through mHandler.
        new SharePostTask(this, mHandler, mShareContent.getTargetUrl(), data, 1).start();
    }

}
