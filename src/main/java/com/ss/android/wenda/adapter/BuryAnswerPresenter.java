/*
 * Handles a tap on an answer card's bury control. If the answer is neither dug nor buried, it
 * plays the bury animation, marks the answer buried locally, logs an analytics event chosen by
 * card type and sends the bury request with a BuryCallback. If the answer is already dug or
 * buried, it only shows a toast naming that state. onDataChanged redraws the control from the
 * answer's state: it either hides the control or sets its selection, count text, text color and
 * icon. The local model and view change before the request is sent, so the control shows the bury
 * at once.
 */
package com.ss.android.wenda.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.common.utility.view.DrawableCenterTextView;
import com.ss.android.action.ActionAnimView;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.module.res.ColorRes;
import com.ss.android.module.res.DrawableRes2;
import com.ss.android.module.res.IdRes;
import com.ss.android.module.res.StringRes;
import com.ss.android.presenter.card.ClickableCard;
import com.ss.android.wenda.answerlist.WendaActionHelper;
import com.ss.android.wenda.model.Answer;

import org.json.JSONException;
import org.json.JSONObject;

public class BuryAnswerPresenter extends ClickableCard {
    /**
     * Picks the analytics label: 1 sends "Bury", 2 sends "fold_Bury", and any other value sends no
     * event.
     */
    private int mType;
    /**
     * Passed through to WendaActionHelper.buryAnswer with each request.
     */
    private String enterFrom;

    public BuryAnswerPresenter(int type, String enterFrom) {
        mType = type;
        this.enterFrom = enterFrom;
    }

    @Override
    protected void onBind(View v, Object data) {
        if (data instanceof Answer) {
            final Answer answer = (Answer) data;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("is_Buryed", answer.mSync.isBury);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // Dig and bury exclude each other here. An answer that is already dug or buried only
            // gets a toast, so repeated taps never send a second request.
            if (answer.isDigg()) {
                ToastUtils.showToast(getContext(), StringRes.already_digg);
            } else if (answer.isBury()) {
                ToastUtils.showToast(getContext(), StringRes.already_bury);
            } else {
                ((ActionAnimView) getPresenter().getViewFinder().select(IdRes.bury_anim_view)
                        .getCurrentView())
                        .playAnim();
                // Runs before the request, so the count and icon change without waiting for any
                // server response.
                doBury(answer);
                switch (mType) {
                    case 1:
                        AdEventTracker.trackEvent(v.getContext(), "question", "Bury");
                        break;
                    case 2:
                        AdEventTracker.trackEvent(v.getContext(), "question", "fold_Bury");
                        break;
                }

                // Sends the answer id with the fixed source "question" and this card's enterFrom.
                WendaActionHelper.buryAnswer(answer.mAnsId, "question", enterFrom, new BuryCallback(this));
            }
        }
    }

    /**
     * Selects the control, updates the model through buryAnswer, then redraws through
     * onDataChanged so the count and icon come from the updated answer.
     */
    private void doBury(Answer answer) {
        getFinder()
                .setSelected(true);
        answer.buryAnswer();
        onDataChanged(answer);
    }

    @Override
    protected void onDataChanged(Object data) {
        if (data instanceof Answer) {
            Answer answer = (Answer) data;
            // When bury is not shown, the bury button's right margin becomes 15 dp in pixels (30
            // px at density 2.0) and the control is hidden.
            if (!answer.mIsShowBury) {
                TextView btnBury = (TextView) getPresenter().view.findViewById(
                        IdRes.bury_btn);
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) btnBury
                        .getLayoutParams();
                params.rightMargin = (int) com.bytedance.common.utility.ToastUtils.dip2Px(btnBury.getContext(), 15);
                btnBury.setLayoutParams(params);
                getFinder()
                        .hide();
            } else {
                getFinder()
                        .setSelected(answer.isBury());

                int buryCount = answer.getBuryCount();
                // A count of 3 shows "3"; zero or a negative count shows the bury_text string.
                if (buryCount > 0) {
                    getFinder().setText(String.valueOf(buryCount));
                } else {
                    getFinder().setTextRes(StringRes.bury_text);
                }
                // Buried wins over dug. A buried answer gets the selected color and icon, a dug
                // one gets the disabled style, and anything else gets the normal style.
                if (answer.isBury()) {
                    ((DrawableCenterTextView) getFinder().getCurrentView())
                            .setTextColor(
                                    getFinder().getContext().getResources()
                                            .getColor(ColorRes.action_selected_text));
                    ((DrawableCenterTextView) getFinder().getCurrentView())
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    DrawableRes2.ic_bury_selected, 0, 0,
                                    0);
                } else if (answer.isDigg()) {
                    ((DrawableCenterTextView) getFinder().getCurrentView())
                            .setTextColor(
                                    getFinder().getContext().getResources()
                                            .getColor(ColorRes.action_disabled_text));
                    ((DrawableCenterTextView) getFinder().getCurrentView())
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    DrawableRes2.ic_bury_disabled, 0, 0,
                                    0);
                } else {
                    ((DrawableCenterTextView) getFinder().getCurrentView())
                            .setTextColor(
                                    getFinder().getContext().getResources()
                                            .getColor(ColorRes.action_normal_text));
                    ((DrawableCenterTextView) getFinder().getCurrentView())
                            .setCompoundDrawablesWithIntrinsicBounds(
                                    DrawableRes2.ic_bury_normal, 0, 0,
                                    0);
                }
            }
        }
    }
}
