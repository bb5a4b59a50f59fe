/*
 * Click handler for one concern tag chip in a TagLayout. QuestionInfoPresenter creates one per
 * tag. On a tap it rewrites the tag's schema through replaceLocalScheme and passes the result,
 * with the layout's context, to AppUtil.isSchemeSupported.
 */
package com.ss.android.wenda.adapter;

import android.view.View;

import com.ss.android.article.base.feature.detail2.widget.tagview.TagLayout;
import com.ss.android.newmedia.adbrowser.AdsAppBaseActivity;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.wenda.model.ConcernTag;

class ConcernTagClickListener implements View.OnClickListener {
    final QuestionInfoPresenter presenter;
    final ConcernTag tag;
    final TagLayout tagLayout;

    ConcernTagClickListener(QuestionInfoPresenter presenter, ConcernTag tag, TagLayout tagLayout) {
        this.presenter = presenter;
        this.tag = tag;
        this.tagLayout = tagLayout;
    }

    @Override
    public void onClick(View view) {
        // The schema is read from the tag when the tap happens, not when the listener is built.
        String scheme = AdsAppBaseActivity.replaceLocalScheme(tag.mSchema);
        AppUtil.isSchemeSupported(tagLayout.getContext(), scheme);
    }
}
