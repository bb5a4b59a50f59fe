/*
 * Web view scroll listener that updates the fragment's progress from each scroll offset. Once the
 * web view exists, it keeps the page progress's maxScrollHeight at the largest scrollY seen so
 * far.
 */
package com.ss.android.wenda.answer.detail2;

import com.ss.android.article.base.ui.ScrollNotifyWebView;

class ProgressListener implements ScrollNotifyWebView.OnScrollChangeListener {

    final AnswerDetailFragment host;

    ProgressListener(AnswerDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onScrolled(int scrollY) {
        host.setProgressByPosition(scrollY);
        // The progress is set even without views; only the maximum tracking needs the web view.
        if (host.detailViews == null || host.detailViews.webView == null) {
            return;
        }

        AnswerDetailFragment.PageProgress pageProgress = host.getPageProgress();
        if (pageProgress != null) {
            pageProgress.maxScrollHeight = Math.max(pageProgress.maxScrollHeight, scrollY);
        }
    }

}
