/*
 * Shows a section title link when it is tapped. Urls that MediaUtils.isHttpUrl accepts open in the
 * in-app BrowserActivity, with the link's browser title passed as the "title" extra. Any other url
 * goes out as an ACTION_VIEW intent for an installed app to handle.
 */
package com.ss.android.article.base.feature.detail2.picgroup.holder;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bytedance.article.common.log.MediaUtils;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.newmedia.activity.browser.BrowserActivity;

    class AdClickListener implements View.OnClickListener {
        final PicGroupTitleBar owner;
        /**
         * Article info whose sectionLink supplies the url and browser title; it is read again on
         * every tap.
         */
        final ArticleInfo info;

        AdClickListener(PicGroupTitleBar ownerINP,
            ArticleInfo infoINP) {
            owner = ownerINP;
            info = infoINP;
        }

        @Override
        public void onClick(View view) {
            // Without a section link the tap is ignored.
            if (info.sectionLink != null) {
                if (MediaUtils.isHttpUrl(info.sectionLink.url)) {
                    // The explicit intent always targets the in-app browser, so it needs no
                    // ActivityNotFoundException guard.
                    Intent intent = new Intent(owner.activity, BrowserActivity.class);
                    intent.putExtra("title", info.sectionLink.browserTitle);
                    intent.setData(Uri.parse(info.sectionLink.url));
                    owner.activity.startActivity(intent);
                }
                else {
                    // If no installed app handles this uri, startActivity throws
                    // ActivityNotFoundException, and the tap is then ignored.
                    Uri uri = Uri.parse(info.sectionLink.url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        owner.activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // no app handles this uri
                    }
                }
            }
        }
    }
