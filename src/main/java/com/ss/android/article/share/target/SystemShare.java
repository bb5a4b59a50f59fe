/*
 * Opens the system share chooser with the content's text as plain text and its title, when
 * present, as the subject.
 */
package com.ss.android.article.share.target;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.ss.android.article.share.ShareConstants;
import com.ss.android.article.share.entity.BaseShareContent;

public class SystemShare extends ShareTarget{

    private Context context;

    public SystemShare(Context context) {
        this.context = context;
    }

    @Override
    public boolean share(BaseShareContent shareContent){
        // Only the text is sent, so content with no text fails even if it has a target URL.
        if (TextUtils.isEmpty(shareContent.getText())) {
            return false;
        }

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shareIntent.setType("text/plain");
        if (!TextUtils.isEmpty(shareContent.getTitle())) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareContent.getTitle());
        }
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent.getText());
        // The chooser wraps the original intent, so the new-task flag is set again on the chooser
        // to allow starting it from a context that is not an activity.
        shareIntent = Intent.createChooser(shareIntent, context.getString(ShareConstants.string.shareChooserTitle));
        shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(shareIntent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
