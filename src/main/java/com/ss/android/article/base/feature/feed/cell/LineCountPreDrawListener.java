/*
 * One-shot pre-draw check that AppAdViewHolder3 registers in its top-image mode. When the card
 * title wraps past two lines, it hides and resets the card's own info row and binds the holder's
 * main infoLayout instead, this time with time info and the same dislike and more-action
 * listeners, then adjusts margins. Returning false cancels the current frame so the changed layout
 * is measured before anything is drawn; otherwise drawing proceeds unchanged.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.feature.feed.activity.InfoLayout;

class LineCountPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final AppAdViewHolder3 owner;

    LineCountPreDrawListener(AppAdViewHolder3 owner) {
        this.owner = owner;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first makes the check run once per registration even when it returns
        // true.
        owner.cardTitle.getViewTreeObserver().removeOnPreDrawListener(this);
        if (owner.cardTitle.getLineCount() > 2) {
            owner.cardInfoLayout.setVisibility(View.GONE);
            owner.cardInfoLayout.reset();

            owner.infoLayout.setVisibility(View.VISIBLE);
            owner.infoLayout.setDislikeOnClickListener(owner.dislikeClickListener);
            owner.infoLayout.setMoreActionClickListener(owner.moreClickListener);

            InfoLayout.Builder info = InfoLayout.Builder.obtain();
            owner.fillNoticeFlag(info);
            owner.fillTimeInfo(info);
            owner.fillLabelInfo(info);
            owner.fillAdLabelInfo(info);
            owner.infoLayout.bind(info);

            ((ViewGroup.MarginLayoutParams) owner.cardLayout.getLayoutParams()).bottomMargin = 0;
            ((ViewGroup.MarginLayoutParams) owner.infoLayout.getLayoutParams()).topMargin =
                (int) ToastUtils.dip2Px(owner.context, 8f);
            return false;
        }
        return true;
    }
}
