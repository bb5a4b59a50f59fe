/*
 * Handles clicks on an AnswerFoldCell's fold block by taking the owner's foldInfo.openUrl,
 * replacing its local scheme, appending common parameters and passing the result with the click's
 * context to AppUtil.isSchemeSupported.
 */
package com.ss.android.wenda.adapter;

import android.view.View;
import android.view.View.OnClickListener;

import com.ss.android.article.base.feature.category.activity.CategoryWebActivity;
import com.ss.android.newmedia.adbrowser.AdsAppBaseActivity;
import com.ss.android.newmedia.util.AppUtil;

class CategoryClickListener implements OnClickListener {
	final AnswerFoldCell owner;

	CategoryClickListener(AnswerFoldCell owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		// foldInfo is read at click time; AnswerFoldCell attaches this listener only after
		// checking that foldInfo is non-null.
		String schema = CategoryWebActivity.appendCommonParams(AdsAppBaseActivity.replaceLocalScheme(owner.foldInfo.openUrl));
		AppUtil.isSchemeSupported(v.getContext(), schema);
	}
}
