/*
 * Opens a share link when tapped: http links go to the in-app browser with the link title as an
 * extra, while other schemes go to whichever installed app handles a view intent.
 */
package com.ss.android.article.base.feature.detail2.video.controls;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bytedance.article.common.log.MediaUtils;
import com.ss.android.article.base.feature.detail.model.LinkShareInfo;
import com.ss.android.newmedia.activity.browser.BrowserActivity;

class LinkClickListener implements View.OnClickListener {
    final RelatedVideoController host;
    final LinkShareInfo link;

    LinkClickListener(RelatedVideoController relatedVideoController, LinkShareInfo link) {
        host = relatedVideoController;
        this.link = link;
    }

    @Override
    public void onClick(View view) {
        if (MediaUtils.isHttpUrl(this.link.webUrl)) {
            // The page address travels as the intent data and the heading as the "title" extra.
            Intent intent = new Intent(this.host.activity, BrowserActivity.class);
            intent.putExtra("title", this.link.webTitle);
            intent.setData(Uri.parse(this.link.webUrl));
            this.host.activity.startActivity(intent);
        } else {
            // If no app handles the URI, startActivity throws ActivityNotFoundException, and the
            // tap is then ignored.
            Uri uri = Uri.parse(this.link.webUrl);
            // ACTION_VIEW lets the system choose an app registered for the link's scheme.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                this.host.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no installed app handles this link
            }
        }
    }
}
