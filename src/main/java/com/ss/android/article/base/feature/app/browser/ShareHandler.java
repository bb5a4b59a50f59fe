/*
 * Handles taps in the share dialog for a browser page. Each known item id maps to a ShareAction
 * and an analytics label. For the link action it builds one text line from the host's
 * shareContent. For the other actions it shares shareContent itself through ShareBuilder, first
 * substituting a bundled image when the wx or wxtimeline image is not in the disk cache.
 */
package com.ss.android.article.base.feature.app.browser;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.R;
import com.ss.android.article.share.dialog.ShareDialog;
import com.ss.android.article.share.entity.ShareAction;
import com.ss.android.article.share.entity.ShareImageBean;
import com.ss.android.article.share.entity.ShareItem;
import com.ss.android.article.share.listener.ShareActionListener;
import com.ss.android.article.share.target.ShareBuilder;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.image.ImageLoader;

import java.io.ByteArrayOutputStream;

class ShareHandler implements ShareActionListener {
    final BrowserFragment host;

    ShareHandler(BrowserFragment host) {
        this.host = host;
    }

    /**
     * 分享到各个方式之后写的统计打点
     */
    private void logShareEvent(String label) {
        // An empty label logs nothing.
        if (!StringUtils.isEmpty(label)) {
            AdEventTracker.onEvent(host.getHostContext(), "wap_share", label, 0, 0);
        }
    }

    @Override
    public boolean onItemClick(ShareItem item, View view, ShareDialog dialog) {
        ShareAction shareAction = null;
        // Only ids 1, 2, 3, 10 and 11 map to an action; any other id leaves shareAction null and
        // nothing is shared.
        switch (item.id) {
            case 1:
                logShareEvent("share_weixin_moments");
                shareAction = ShareAction.wxtimeline;
                break;
            case 2:
                logShareEvent("share_weixin");
                shareAction = ShareAction.wx;
                break;
            case 3:
                logShareEvent("share_qq");
                shareAction = ShareAction.qq;
                break;
            case 10:
                logShareEvent("share_system");
                shareAction = ShareAction.link;
                break;
            case 11:
                logShareEvent("share_content");
                shareAction = ShareAction.text;
                break;
        }

        if (shareAction != null) {
            if (shareAction.equals(ShareAction.link)) {
                // Each present part is appended after a space. Title "T", text "X" and url "U"
                // give "T X U". When the text equals the url, it is written only once ("T U").
                // With no title, the line starts with a space (" X U").
                String shareSubTitle =
                        "";
                if (!TextUtils.isEmpty(host.shareContent.getTitle())) {
                    shareSubTitle += host.shareContent.getTitle();
                }
                if (!TextUtils.isEmpty(host.shareContent.getText()) && !TextUtils.isEmpty(host.shareContent
                        .getTargetUrl())) {

                    if (host.shareContent.getTargetUrl().equals(host.shareContent.getText())) {
                        shareSubTitle +=
                                " " + host.shareContent.getTargetUrl();
                    } else {
                        shareSubTitle +=
                                " " + host.shareContent.getText() + " " + host.shareContent.getTargetUrl();
                    }
                } else {
                    if (!TextUtils.isEmpty(host.shareContent.getText())) {
                        shareSubTitle +=
                                " " + host.shareContent.getText();
                    }
                    if (!TextUtils.isEmpty(host.shareContent.getTargetUrl())) {
                        shareSubTitle +=
                                " " + host.shareContent.getTargetUrl();
                    }
                }
                new ShareBuilder(host.getHostContext()).setAction(shareAction).setText(shareSubTitle)
                        .share();
            } else {
                // 如果wx & timeline的分享图片为空的情况下，使用默认图片
                if ((shareAction.equals(ShareAction.wx) || shareAction.equals(ShareAction.wxtimeline))
                        && !ImageLoader.isInDiskCache(Uri.parse(host.shareContent
                                .getMedia().getUrl()))) {
                    // The bundled image is PNG-encoded; PNG is lossless, so the quality value of
                    // 100 has no effect. If decoding fails, the uncached media is kept.
                    Bitmap bm = BitmapFactory.decodeResource(host.getHostResources(), R.drawable.default_share_image);
                    if (bm != null) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
                        // setMedia changes the host's shared shareContent, so the default image
                        // stays in place for later shares from the same page.
                        host.shareContent
                                .setMedia(new ShareImageBean(baos.toByteArray()));
                    }
                }
                new ShareBuilder(host.getHostContext()).setAction(shareAction)
                        .setContent(host.shareContent).share();
            }
        }

        // The tap is always reported as handled, even when the id was unknown.
        return true;
    }

}
