/*
 * Opens the user agreement page in the in-app browser on click, after logging a settings click.
 */
package com.ss.android.mine;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ss.android.newmedia.activity.browser.BrowserActivity;

class AgreementClickListener implements View.OnClickListener {
    final BaseSettingActivity activity;

    AgreementClickListener(BaseSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.logSettingClick("click_agreement");
        Intent intent = new Intent(activity, BrowserActivity.class);
        intent.setData(Uri.parse("http://www.news.example/user_agreement/?hideAll=1"));
        // Passes use_swipe as true and the privacy text string resource as the title extra.
        intent.putExtra("use_swipe", true);
        intent.putExtra("title", activity.getString(R.string.privacy_text));
        activity.startActivity(intent);
    }
}
