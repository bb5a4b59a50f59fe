package com.ss.android.article.base.feature.update.presenter;

import android.text.Layout;
import android.view.View;

/**
 * Posted after the author's verification text is set: a text cut down to (almost) nothing by the
 * ellipsis is hidden with its icon.
 */
class ReplierAvatarClickListener implements Runnable {
    final UpdateViewHolder owner;

    ReplierAvatarClickListener(UpdateViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Layout layout = owner.tagText.getLayout();
        if (layout == null) {
            return;
        }
        int lineCount = layout.getLineCount();
        if (lineCount <= 0 || (layout.getEllipsisCount(lineCount - 1) > 0 && layout.getEllipsisStart(lineCount - 1) < 2)) {
            owner.tagText.setVisibility(View.GONE);
            owner.tagIcon.setVisibility(View.GONE);
        }
    }
}
