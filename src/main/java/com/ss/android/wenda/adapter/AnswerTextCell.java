/*
 * Binds one Answer to whichever single view of an answer row this card is attached to, choosing
 * the work by that view's id. The cases are the avatar image, the user name with a verified badge
 * and a top margin that depends on whether an intro exists, the intro line, the abstract text with
 * a suffix and font-size-dependent sizing, or the first thumbnail. Views with other ids are left
 * untouched. The abstract's line limit comes from getMaxLines, which uses contentType and the
 * optional WendaConfig.
 */
package com.ss.android.wenda.adapter;

import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.ui.MultiStyleTextView;
import com.ss.android.presenter.Card;
import com.ss.android.resource.R;
import com.ss.android.wenda.answer.detail2.WDFontUtils;
import com.ss.android.wenda.answerlist.WendaConfig;
import com.ss.android.wenda.model.Answer;

public class AnswerTextCell extends Card {

	private int contentType = 0;
	private WendaConfig thumbStyleProvider;
	private String extraTag;

	public AnswerTextCell(int contentType, WendaConfig tProvider, String extraTag) {
		super();
		this.contentType = contentType;
		thumbStyleProvider = tProvider;
		this.extraTag = extraTag;
	}

	/**
	 * Picks the abstract's line limit. contentType 2 uses the more-list count, an answer with a
	 * thumbnail the image-text count, and any other answer the text count. Without a WendaConfig
	 * the first two fall back to 3 and the last to 9, so a plain text answer shows 9 lines and one
	 * with a thumbnail shows 3.
	 */
	private int getMaxLines(Answer answer) {
		int maxLines = 3;
		if (contentType == 2) {
			maxLines = thumbStyleProvider != null ? thumbStyleProvider
					.getMoreListTextMaxCount() : maxLines;
		} else if (answer.hasThumbImage()) {
			maxLines = thumbStyleProvider != null ? thumbStyleProvider
					.getImgTextMaxCount() : maxLines;
		} else {
			maxLines = thumbStyleProvider != null ? thumbStyleProvider
					.getTextMaxCount() : 9;
		}
		return maxLines;
	}

	private OnClickListener buildClickListener(final Answer answer) {
		return null;
	}

	@Override
	public void bind(Object data) {
		if (data instanceof Answer) {
			Resources res = getView().getResources();
			Answer answerData = (Answer) data;
			// Used directly as an index into WDFontUtils.answerContentSizes, so it must lie within
			// that array's bounds.
			int currentLevel = AppData.inst()
					.getFontSizeMode();
			final int viewId = getView().getId();
			if (viewId == R.id.wd_answer_portrait_iv) {
				getFinder()
						.setImageUrl(answerData.mUser == null ? "" : answerData.mUser.mAvatarUrl,
								R.color.ssxinxian4).setOnClickListener(buildClickListener(answerData));
			} else if (viewId == R.id.wd_answer_name) {
				// The name view is fetched from the presenter's view so the badge and top margin
				// can be set on it directly.
				TextView view = (TextView) getPresenter().view
						.findViewById(R.id.wd_answer_name);
				if (answerData.mUser != null && !TextUtils.isEmpty(answerData.mUser.mUserName)) {
					getFinder().setText(answerData.mUser.mUserName).setOnClickListener(buildClickListener(answerData));
				} else {
					// No user or an empty name shows the anonymous label instead.
					getFinder().setTextRes(R.string.anonymous_question);
				}
				// A non-zero verify flag puts the verified drawable at the right end of the name;
				// otherwise all compound drawables are cleared so a recycled row loses the badge.
				if (answerData.mUser != null && answerData.mUser.mIsVerify != 0) {
					view.setCompoundDrawablesWithIntrinsicBounds(0, 0,
							R.drawable.context_v, 0);
				} else {
					view.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
				}
				// With an intro present the name sits flush at the top (margin 0) to leave room
				// for the intro line; otherwise it is pushed down by 8.
				if (answerData.mUser != null && !StringUtils.isEmpty(answerData.mUser.mUserIntro)) {
					ToastUtils.setTopMargin(view, 0.0F);
				} else {
					ToastUtils.setTopMargin(view, 8.0F);
				}
			} else if (viewId == R.id.wd_answer_intro) {
				if (answerData.mUser != null && !TextUtils.isEmpty(answerData.mUser.mUserIntro)) {
					getFinder().show()
                    .setText(answerData.mUser.mUserIntro)
                    .setOnClickListener(buildClickListener(answerData));
				} else {
					// INVISIBLE rather than GONE keeps the intro's space, so the neighbouring
					// views do not shift.
					getFinder().setVisibility(View.INVISIBLE);
				}
			} else if (viewId == R.id.wd_itemCell_mid_container) {
				// A missing abstract or empty content hides the whole middle container.
				if (answerData.mAnswerAbstract == null || TextUtils.isEmpty(answerData.mAnswerAbstract.mContent)) {
					getFinder().hide();
				} else {
					getFinder().show();
					final MultiStyleTextView textView = ((MultiStyleTextView) getView().findViewById(R.id.wd_answer_detail_content));
					textView.setMaxLines(getMaxLines(answerData));
					textView.setContentWithSuffix(answerData.mAnswerAbstract.mContent, "全文");
					textView.setContentTextSize(WDFontUtils.answerContentSizes[currentLevel]);
					textView.setSuffixTextSize(WDFontUtils.answerContentSizes[currentLevel]);
					textView.setContentTextColor(res.getColor(R.color.text_answer_6));
					textView.setSuffixTextColor(res.getColor(R.color.ssxinzi1_nightvariant));
				}
			} else if (viewId == R.id.wd_cell_image) {
				if (answerData.hasThumbImage()) {
					// Only the first thumbnail is shown, using the same color resource as the
					// avatar.
					getFinder().show().setImage(answerData.mAnswerAbstract.mThumbImageList.get(0),R.color.ssxinxian4);
				} else {
					getFinder().hide();
				}
			}
		}
	}
}
