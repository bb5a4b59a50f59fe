/*
 * Shows the expand label when the content view reports true and sets it to GONE otherwise. The
 * holder registers this listener only when its expanded flag is set.
 */
package com.ss.android.article.base.feature.update.presenter;

import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.ui.EllipsisTextView;

class EllipsisStatusListener implements EllipsisTextView.OnEllipsisStatusChangeListener {

    final UpdateViewHolder owner;

    EllipsisStatusListener(UpdateViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public void onEllipsisStatusChange(TextView textView, boolean expanded) {
        ToastUtils.setViewVisibility(owner.expandText, expanded ? View.VISIBLE : View.GONE);
    }

}
