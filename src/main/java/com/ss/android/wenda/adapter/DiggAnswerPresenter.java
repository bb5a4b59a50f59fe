/*
 * Handles a tap on an answer card's dig control. If the answer is neither dug nor buried, it plays
 * the dig animation, marks the answer dug locally, logs an event chosen by card type and sends the
 * dig request with a DiggCallback. If it is already dug or buried, only a toast appears.
 * onDataChanged sets the control's selection, count text, color and icon from the answer, and runs
 * before the request so the view updates at once.
 */
package com.ss.android.wenda.adapter;

import android.view.View;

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

public class DiggAnswerPresenter extends ClickableCard {
    /**
     * Package-private because DiggCallback reads it for its failure log. A value of 1 sends
     * "digg", 2 sends "fold_digg", and any other value sends no event.
     */
    int mType;

    private String enterFrom;

    public DiggAnswerPresenter(int type, String enterFrom) {
        mType = type;
        this.enterFrom = enterFrom;
    }

    @Override
    protected void onBind(View v, Object data) {
        if (data instanceof Answer) {
            final Answer answer = (Answer) data;
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("is_digged", answer.mSync.isDigg);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            // A second tap on a dug answer, or any tap on a buried one, only shows a toast and
            // sends no request.
            if (answer.isDigg()) {
                ToastUtils.showToast(getContext(), StringRes.already_digg);
            } else if (answer.isBury()) {
                ToastUtils.showToast(getContext(), StringRes.already_bury);
            } else {
                ((ActionAnimView) getPresenter().getViewFinder().select(IdRes.digg_anim_view)
                        .getCurrentView())
                        .playAnim();
                // Updates the model and view before the network call, so the result shows without
                // waiting for a response.
                doDigg(answer);

                switch (mType) {
                    case 1:
                        AdEventTracker.trackEvent(v.getContext(), "question", "digg");
                        break;
                    case 2:
                        AdEventTracker.trackEvent(v.getContext(), "question", "fold_digg");
                        break;
                }
                // The answer is passed along so the callback can log its id.
                WendaActionHelper.diggAnswer(answer.mAnsId, "question", enterFrom, new DiggCallback(this, answer));
            }
        }
    }

    private void doDigg(Answer answer) {
        getFinder()
                .setSelected(true);
        answer.diggAnswer();
        onDataChanged(answer);
    }

    /**
     * Casts with no type check, so data that is not an Answer throws ClassCastException.
     */
    @Override
    protected void onDataChanged(Object data) {
        Answer answer = (Answer) data;
        getFinder()
                .setSelected(answer.isDigg());

        int diggCount = answer.getDiggCount();
        // A count of 7 shows "7"; zero or below shows the digg_text string.
        if (diggCount > 0) {
            getFinder().setText(String.valueOf(diggCount));
        } else {
            getFinder().setTextRes(StringRes.digg_text);
        }
        // Buried wins. A buried answer shows dig as disabled, a dug one shows it selected, and any
        // other answer shows it normal.
        if (answer.isBury()) {
            ((DrawableCenterTextView) getFinder().getCurrentView())
                    .setTextColor(
                            getFinder().getContext().getResources()
                                    .getColor(ColorRes.action_disabled_text));
            ((DrawableCenterTextView) getFinder().getCurrentView())
                    .setCompoundDrawablesWithIntrinsicBounds(
                            DrawableRes2.ic_digg_disabled, 0, 0, 0);
        } else if (answer.isDigg()) {
            ((DrawableCenterTextView) getFinder().getCurrentView())
                    .setTextColor(
                            getFinder().getContext().getResources()
                                    .getColor(
                                            ColorRes.action_selected_text));
            ((DrawableCenterTextView) getFinder().getCurrentView())
                    .setCompoundDrawablesWithIntrinsicBounds(
                            DrawableRes2.ic_digg_selected, 0, 0, 0);
        } else {
            ((DrawableCenterTextView) getFinder().getCurrentView())
                    .setTextColor(
                            getFinder().getContext().getResources()
                                    .getColor(ColorRes.action_normal_text));
            ((DrawableCenterTextView) getFinder().getCurrentView())
                    .setCompoundDrawablesWithIntrinsicBounds(
                            DrawableRes2.ic_digg_normal, 0, 0, 0);
        }
    }
}
