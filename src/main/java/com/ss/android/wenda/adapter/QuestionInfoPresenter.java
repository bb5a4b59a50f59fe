/*
 * Binds a Question to the title, description, concern tags or header background, chosen by the
 * root view's id. The title and description use font sizes indexed by the app's font size mode.
 * The description starts collapsed: a line limit from config, an appended suffix and a
 * DescEllipsisListener that swaps in a tappable copy. That copy's span sets descExpanded through
 * ImageLinkListener. Concern tags are added only to an empty TagLayout, so rebinding does not
 * duplicate them.
 */
package com.ss.android.wenda.adapter;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.detail2.widget.tagview.TagLayout;
import com.ss.android.article.base.ui.EllipsisAppendSuffixTextView;
import com.ss.android.module.res.ColorRes;
import com.ss.android.module.res.IdRes;
import com.ss.android.presenter.Card;
import com.ss.android.wenda.answer.detail2.WDFontUtils;
import com.ss.android.wenda.answerlist.WendaConfig;
import com.ss.android.wenda.model.ConcernTag;
import com.ss.android.wenda.model.Question;
import com.ss.android.wenda.ui.MultiStyleTextView;

import im.quar.autolayout.utils.AutoUtils;

public class QuestionInfoPresenter extends Card {
    /**
     * Set to true by ImageLinkListener. Once true, later binds skip the collapsed setup and leave
     * the expanded text in place.
     */
    boolean descExpanded = false;

    @Override
    public void bind(Object data) {
        if (data instanceof Question) {
            // Indexes WDFontUtils' size arrays, so it must fall within their length.
            final int fontSizeMode = AppData.getInstance3().getFontSizeMode();
            final Resources res = getView().getResources();
            final Question question = (Question) data;
            int rootId = getView().getId();
            if (rootId == IdRes.question_title) {
                MultiStyleTextView textView = (MultiStyleTextView) getView();
                // Fixed layout in dp: 40 padding, 16 multi-line vertical padding and 4 line
                // spacing. Text sizes are converted from sp.
                textView.setPadding((int) ToastUtils.dip2Px(textView.getContext(), 40));
                textView.setAlignRight(true);
                textView.setQuestionTextSize(
                        ToastUtils.sp2Px(textView.getContext(), WDFontUtils.questionTitleSizes[fontSizeMode]));
                textView.setQuestionTextType(Typeface.DEFAULT_BOLD);
                textView.setAnswerCountTextSize(
                        ToastUtils.sp2Px(textView.getContext(), WDFontUtils.captionSizes[fontSizeMode]));
                textView.setMultiLineVerticalPadding((int) ToastUtils.dip2Px(textView.getContext(), 16));
                textView.setLineSpacing((int) ToastUtils.dip2Px(textView.getContext(), 4));
                textView.setQuestionTextColor(res.getColor(ColorRes.question_title_text));
                textView.setTexts(question.mTitle, "");
            } else if (rootId == IdRes.question_desc) {
                final View divider = getPresenter().view.findViewById(IdRes.desc_divider);
                // A missing or empty description hides both this view and its divider.
                if (question.mQuestionDesc == null || StringUtils.isEmpty(question.mQuestionDesc.mContent)) {
                    getFinder()
                            .hide();
                    divider.setVisibility(View.GONE);
                } else {
                    divider.setBackgroundColor(res.getColor(ColorRes.divider));
                    // The line limit applies only in collapsed mode, through setMaxLines below.
                    final int maxL = WendaConfig.fromAppConfig().getHeaderFoldMaxCount();
                    final EllipsisAppendSuffixTextView tvContent = (EllipsisAppendSuffixTextView) getFinder().getCurrentView();
                    final TextView more = (TextView) this.getPresenter().view.findViewById(IdRes.question_desc_more);
                    tvContent.setTextSize(WDFontUtils.questionContentSizes[fontSizeMode]);
                    more.setTextSize(WDFontUtils.questionContentSizes[fontSizeMode]);
                    if (!descExpanded) {
                        boolean forceEllipsis = false;
                        // When the description has thumbnails that config does not show inline,
                        // ellipsis is forced. The expand link then appears even if the text fits,
                        // which is the way to reach the images.
                        if (!CollectionUtils.isEmpty(question.mQuestionDesc.mThumbImages) && !WendaConfig.fromAppConfig()
                                .isBrowShowPicture()) {
                            forceEllipsis = true;
                            tvContent.setForceEllipsis(forceEllipsis);
                        }
                        // The plain copy stays hidden until DescEllipsisListener finds truncation
                        // and shows it.
                        more.setVisibility(View.GONE);
                        tvContent.setMaxLines(maxL);
                        tvContent.setAppendSuffix("展开");
                        getFinder().setTextColor(res.getColor(ColorRes.question_desc_text));
                        // The listener is installed before setText, so the draw that follows the
                        // new text is checked.
                        tvContent.setDispatchDrawListener(
                                new DescEllipsisListener(this, tvContent, more, question, res));
                        getFinder().show().setText("描述: " + question.mQuestionDesc.mContent);
                    }
                }
            } else if (rootId == IdRes.concern_tags) {
                if (CollectionUtils.isEmpty(question.mConcernTags)) {
                    getFinder().hide();
                } else {
                    TagLayout tagLayout = (TagLayout) getView();
                    // An empty layout means tags were not added yet. A later bind with children
                    // present leaves the existing tags alone.
                    if (tagLayout.getChildCount() == 0) {
                        for (ConcernTag tag : question.mConcernTags) {
                            // Spacing is set inside the loop with the same value of 12, scaled by
                            // AutoUtils, each time.
                            tagLayout.setHorizontalSpacing(AutoUtils.scaleValue(12));
                            tagLayout.setVerticalSpacing(AutoUtils.scaleValue(12));
                            tagLayout.addTag(tag.mName, new ConcernTagClickListener(this, tag, tagLayout));
                        }
                    }
                }
            } else if (rootId == IdRes.header_root) {
                // Only the background is set for the header root.
                getView().setBackgroundColor(res.getColor(ColorRes.header_background));
            }
        }
    }
}
