/*
 * Runs once after the fragment's views exist, reading the fragment's package fields directly. When
 * the fragment was opened from "detail", it slides and fades the hint in. When neither lastKeyword
 * nor keyword is set, it does one of two things. If history exists, it re-sets the input's text.
 * If there is no history and tips are not hidden, it reveals the history container, also animated
 * for "detail".
 */
package com.ss.android.article.base.feature.search;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;

class SearchStartRunnable implements Runnable {
    final WebSearchFragment host;

    SearchStartRunnable(WebSearchFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        if ("detail".equals(host.openedFrom)) {
            // show hint
            host.hintView.setTranslationX(ToastUtils.dip2Px(host.context, 50.0f));
            host.hintView.setAlpha(0f);
            host.hintView.animate().translationX(0f).alpha(1f).setDuration(200L).setInterpolator(new DecelerateInterpolator()).setStartDelay(100L).start();
        }

        if (StringUtils.isEmpty(host.lastKeyword) && StringUtils.isEmpty(host.keyword)) {
            final boolean hasNoHistory = host.hasNoHistory();
            if (host.searchInput != null && !hasNoHistory) {
                final String text = host.searchInput.getText().toString();
                final int cursorPos = host.searchInput.getSelectionStart();
                // Setting the same text again makes the input handle a text change. The cursor is
                // read before and restored after, because setText moves it.
                host.searchInput.setText(text);
                host.searchInput.setSelection(cursorPos);
            } else if (host.searchInput != null && hasNoHistory && !host.hideTips) {
                host.historyContainer.setVisibility(View.VISIBLE);
                if ("detail".equals(host.openedFrom)) {
                    host.historyContainer.setTranslationY(ToastUtils.dip2Px(host.context, 50.0f));
                    host.historyContainer.setAlpha(0f);
                    host.historyContainer.animate().translationY(0f).alpha(1f).setDuration(200L).setInterpolator(new DecelerateInterpolator()).setStartDelay(100L).start();
                }
            }
        }
    }
}
