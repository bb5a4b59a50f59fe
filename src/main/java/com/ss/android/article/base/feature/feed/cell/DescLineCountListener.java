/*
 * Decides, once the title has been laid out, where a feed cell's info row goes. If the title wraps
 * past two lines, the side info layout is hidden and the same info is bound into the bottom layout
 * instead. Otherwise it may pad a one-line title to two lines.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.ViewGroup;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.feature.feed.activity.InfoLayout;
import com.ss.android.feed.R;

class DescLineCountListener implements android.view.ViewTreeObserver.OnPreDrawListener {
    final FeedCellView holder;

    DescLineCountListener(FeedCellView fcv) {
        this.holder = fcv;
    }

    public boolean onPreDraw() {
        android.view.ViewTreeObserver.OnPreDrawListener listener = this;
        // The listener removes itself first, so it runs for only one pre-draw per registration.
        holder.titleView.getViewTreeObserver().removeOnPreDrawListener(listener);
        if (holder.titleView.getLineCount() > 2) {
            // Visibility 8 is GONE and 0 is VISIBLE. The side layout is cleared so none of its old
            // content stays.
            holder.rightInfoLayout.setVisibility(8);
            holder.rightInfoLayout.resetContent();
            holder.bottomInfoLayout.setVisibility(0);
            holder.bottomInfoLayout.setDislikeOnClickListener(holder.dislikeClickListener);
            holder.bottomInfoLayout.setMoreActionClickListener(holder.moreActionClickListener);
            // Each bind call adds one field of the cell to the same builder, and then the whole
            // builder is bound to the bottom layout in one step.
            InfoLayout.Builder builder = InfoLayout.Builder.obtain();
            holder.bindSource(builder);
            holder.bindCommentCount(builder);
            holder.bindLabel(builder);
            holder.bindPublishTime(builder);
            holder.bindWatchCount(builder);
            holder.bindDiggCount(builder);
            holder.bindAuthor(builder);
            holder.bottomInfoLayout.bind(builder);
            holder.refreshInfoLayout();
            ((ViewGroup.MarginLayoutParams) holder.contentLayout.getLayoutParams()).bottomMargin = 0;
            ((ViewGroup.MarginLayoutParams) holder.bottomInfoLayout.getLayoutParams()).topMargin = holder.context.getResources().getDimensionPixelSize(R.dimen.info_layout_top_margin);
            // the layout changed, so this frame is skipped
            return false;
        } else {
            // A one-line title with a visible subtitle is given two minimum lines. Example: a
            // title that needs 1 line is stretched to 2.
            if (holder.titleView.getLineCount() <= 1 && ToastUtils.isViewVisible(holder.subtitleView)) {
                holder.titleView.setMinLines(2);
            }
        }
        return true;
    }
}
