/*
 * Binds an Answer to a list row card and wires two kinds of clicks. One AnswerClickListener is
 * created on the first bind and then pointed at each new answer. On a click it logs an event
 * chosen by the hosting activity's type and opens the answer detail from the answer's schema. On
 * every bind the row's position is compared with foldInfo.pos. On a match the fold block is
 * inflated once from its ViewStub, styled, filled with foldInfo.text and given a
 * CategoryClickListener that reads foldInfo back from this cell; otherwise the block is hidden and
 * the divider shown.
 */
package com.ss.android.wenda.adapter;

import android.content.res.Resources;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.presenter.Card;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.NumberUtils;
import com.ss.android.resource.R;
import com.ss.android.wenda.answer.detail2.NewAnswerDetailActivity;
import com.ss.android.wenda.answer.list.AnswerListActivity;
import com.ss.android.wenda.answer.list.FoldAnswerListActivity;
import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.model.response.ChannelRecommendStruct;

/**
 * Answer row card. When foldInfo.pos equals this card's position, it also shows an extra
 * block inflated from a ViewStub and hides the divider.
 */
public class AnswerFoldCell extends Card {
	/**
	 * foldInfo may be null, in which case every bind takes the branch that hides the fold block
	 * and shows the divider.
	 */
	public AnswerFoldCell(ChannelRecommendStruct foldInfo, int pos,
			String detailSchema, String source, int viewType, String qid) {
		super();
		this.foldInfo = foldInfo;
		this.position = pos;
		this.schemaUrl = detailSchema;
		this.source = source;
		this.viewType = viewType;
		this.qid = qid;
	}
	
	/**
	 * Read by CategoryClickListener through the cell, so replacing it changes what later clicks on
	 * the fold block open.
	 */
	ChannelRecommendStruct foldInfo;
	int position;
	String schemaUrl;
	String source;
	int viewType;
	String qid;
	/**
	 * Null until the first matching bind inflates the stub; the inflated views are cached here
	 * because a ViewStub can be inflated only once.
	 */
	ViewGroup foldContainer;
	ImageView foldIcon;
	TextView foldTitle;
	TextView foldHint;
	
	/**
	 * Created once and then reused, with setAnswer swapping in each newly bound answer.
	 */
	AnswerClickListener clickListener;
	
	/**
	 * Lets a reused card take a new row position; bind compares it with foldInfo.pos, so call this
	 * before bind.
	 */
	public void setPosition(int pos) {
		position = pos;
	}

    @Override
    public void bind(Object data) {
        if (data instanceof Answer) {
        	Answer answerData = (Answer)data;
			if (clickListener == null) {
				clickListener = new AnswerClickListener(answerData);
			} else {
				clickListener.setAnswer(answerData);
			}
			getView().setOnClickListener(clickListener);
			// The divider is looked up in the presenter's view rather than in this card's own
			// view.
			View divider = getPresenter().getView().findViewById(R.id.divider);
			// Example: foldInfo.pos 3 and position 3 show the fold block and hide the divider;
			// position 4 hides the block and shows the divider.
			if (foldInfo != null && foldInfo.pos == position && foldInfo != null) {
				if (foldContainer == null) {
					foldContainer = (ViewGroup)((ViewStub)getView().findViewById(R.id.hot_question_layout)).inflate();
					foldIcon = (ImageView)foldContainer.findViewById(R.id.iconImageView);
					foldTitle = (TextView)foldContainer.findViewById(R.id.titleTextView);
					foldHint = (TextView)foldContainer.findViewById(R.id.hintTextView);
				}
				Resources resources = getView().getContext().getResources();
				ToastUtils.setViewVisibility(foldContainer, View.VISIBLE);
				ToastUtils.setViewVisibility(divider, View.GONE);
				if (foldContainer != null) {
					foldContainer.setVisibility(View.VISIBLE);
					foldIcon.setImageResource(R.drawable.fold_icon);
					foldTitle.setTextColor(resources.getColorStateList(R.color.text_category));
					foldHint.setText(foldInfo.text);
					foldHint.setTextColor(resources.getColor(R.color.text_answer_6));
					foldContainer.setBackgroundResource(R.drawable.bg_statistics_wenda_light);
					// The listener keeps this cell rather than a URL, so a click uses whatever
					// foldInfo the cell holds at that moment.
					CategoryClickListener categoryClickListener = new CategoryClickListener(this);
					foldTitle.setOnClickListener(categoryClickListener);
					foldContainer.setOnClickListener(categoryClickListener);
				}
			} else {
				ToastUtils.setViewVisibility(foldContainer, View.GONE);
				ToastUtils.setViewVisibility(divider, View.VISIBLE);
			}
        }
    }
    
    class AnswerClickListener implements OnClickListener {

		Answer answer;
		public AnswerClickListener(Answer answer) {
			this.answer = answer;
		}
		public void setAnswer(Answer answer) {
			this.answer = answer;
		}

		@Override
		public void onClick(View v) {
			// A listener with no answer ignores the click.
			if (answer != null) {
				// Only answer-list and fold-list contexts log an event; the answer list passes the
				// answer id parsed as a long, with 0 as the fallback. Any context still opens the
				// detail below.
				if (v.getContext() instanceof AnswerListActivity) {
					AdEventTracker.onEventWithValue(v.getContext(), "question", "answer",
							NumberUtils.parseLong(answer.mAnsId, 0L), 0L);
				} else if (v.getContext() instanceof FoldAnswerListActivity) {
					AdEventTracker.onEvent(v.getContext(), "question", "fold_answer");
				}
				NewAnswerDetailActivity.openDetail(v.getContext(), answer.mSchema);
			}
		}
	}

}
