/*
 * Handles a tap on a shared link in the article header by starting an activity from the header
 * view's activity. URLs that MediaUtils.isHttpUrl accepts go to BrowserActivity with the link
 * title in the "title" extra, and any other URL goes out as an ACTION_VIEW intent.
 */
package com.ss.android.article.base.feature.detail2.article.header;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bytedance.article.common.log.MediaUtils;
import com.ss.android.article.base.feature.detail.model.LinkShareInfo;
import com.ss.android.newmedia.activity.browser.BrowserActivity;

/**
 * 点击链接: http 链接用内置浏览器打开, 其他链接交给系统处理
 */
class LinkClickListener implements View.OnClickListener {
    final LinkShareInfo item;
    final ArticleHeaderView presenter;

    LinkClickListener(ArticleHeaderView headerView, LinkShareInfo aLinkShareInfo) {
        presenter = headerView;
        item = aLinkShareInfo;
    }

    @Override
    public void onClick(View view) {
        if (MediaUtils.isHttpUrl(item.webUrl)) {
            Intent intent = new Intent(presenter.activity, BrowserActivity.class);
            intent.putExtra("title", item.webTitle);
            intent.setData(Uri.parse(item.webUrl));
            presenter.activity.startActivity(intent);
        } else {
            // Only this branch guards startActivity, because an implicit intent for an arbitrary
            // scheme may match no activity, while the http branch names its target class.
            Uri uri = Uri.parse(item.webUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            try {
                presenter.activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // no installed app handles this link
            }
        }
    }
}
