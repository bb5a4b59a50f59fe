/*
 * Turns a list of Answer items into rows built from Presenter objects, with one Card per subview.
 * A row uses either an expanded layout, which is used only at position 0 when answerType is 1, or
 * a compact one. getItemViewType picks the type, createView builds the matching presenter, and
 * bindItem updates the fold cell's position before the base class binds the data. answerType also
 * selects the action group type. config and answerCount are shared with AnswerCountHolder, which
 * reads them while binding.
 */
package com.ss.android.wenda.answerlist;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.action.cell.ActionBaseCell;
import com.ss.android.action.cell.ActionGroup;
import com.ss.android.action.cell.ActionGroupManager;
import com.ss.android.article.base.feature.detail2.config.DetailViewStyler;
import com.ss.android.presenter.Card;
import com.ss.android.presenter.Presenter;
import com.ss.android.presenter.util.ViewInflater;
import com.ss.android.resource.R;
import com.ss.android.topic.view.ActionListAdapter;
import com.ss.android.wenda.adapter.AnswerFoldCell;
import com.ss.android.wenda.adapter.AnswerTextCell;
import com.ss.android.wenda.adapter.AnswerThumbGridCell;
import com.ss.android.wenda.adapter.BuryAnswerPresenter;
import com.ss.android.wenda.adapter.DiggAnswerPresenter;
import com.ss.android.wenda.model.Answer;
import com.ss.android.wenda.model.response.ChannelRecommendStruct;

public class AnswerListAdapter extends ActionListAdapter<Answer> {
    private String questionId;
    /**
     * AnswerCountHolder reads and writes this field and replaces a value of zero or less with
     * getCount() when it binds. setAnswerCount sets it from outside.
     */
    int answerCount;
    private String apiParam;
    private String enterFrom;
    /**
     * Parsed from the app settings once, at construction. It is passed to every AnswerTextCell,
     * and AnswerCountHolder reads it for the title suffix.
     */
    WendaConfig config;
    /**
     * Given to each AnswerFoldCell when its presenter is built, so setQuestionResponse affects
     * only presenters created after the call.
     */
    private ChannelRecommendStruct questionResponse;

    public int answerType = 0;

    public AnswerListAdapter(String qid, int answerType, String apiParam, String enterFrom) {
        super();
        this.answerType = answerType;
        this.questionId = qid;
        this.config = WendaConfig.fromAppConfig();
        // apiParam stays null when the argument is null or empty, and every cell then receives
        // null.
        if (!StringUtils.isEmpty(apiParam)) {
            this.apiParam = new String(apiParam);
        }
        this.enterFrom = enterFrom;
    }

    /**
     * Maps answerType to the action group type: 1 gives 15, 2 gives 16, and any other value gives
     * 0.
     */
    private int ensureActionManager() {
        int type = 0;
        switch (answerType) {
            case 1:
                type = 15;
                break;
            case 2:
                type = 16;
                break;
        }
        return type;
    }

    @Override
    protected Presenter createView(int position, ViewGroup parent) {
        final Presenter presenter;
        // getItemViewType here returns only 0 or 1, so the null default arises only if a subclass
        // returns another type.
        switch (getItemViewType(position)) {
            case 0:
                presenter = createExpandedViewHolder(position, parent);
                break;
            case 1:
                presenter = createCompactViewHolder(position, parent);
                break;
            default:
                presenter = null;
                break;
        }

        return presenter;
    }

    public void setAnswerCount(int answerCount) {
        this.answerCount = answerCount;
    }

    @Override
    protected void bindItem(int position, Presenter holder) {
        if (holder != null) {
            // A fold cell gets its position in its constructor. Setting it again here keeps it
            // matched to the row now being bound, and this happens before super.bindItem binds the
            // data.
            final Card card = holder.getCard(0);
            if (card instanceof AnswerFoldCell) {
                ((AnswerFoldCell)card).setPosition(position);
            }
            super.bindItem(position, holder);
        }
    }

    public void setQuestionResponse(ChannelRecommendStruct response) {
        this.questionResponse = response;
    }

    @Override
    public ActionGroup createActionManager() {
        // Created once on first use and then reused. It is keyed by the type from
        // ensureActionManager and by questionId, so changing the public answerType later does not
        // change an existing group.
        if (actionManager == null) {
            actionManager = ActionGroupManager.getInstance().createGroup(ensureActionManager(), questionId, null);
        }
        return actionManager;
    }

    @Override
    public int getViewTypeCount() {
        // Must agree with getItemViewType, which yields exactly two types, 0 and 1.
        return 2;
    }

    // Only the first item of a type-1 list uses the expanded layout.
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && answerType == 1) {
            return 0;
        }
        return 1;
    }

    protected Presenter createExpandedViewHolder(int position, ViewGroup parent) {
        final Presenter presenter;
        View itemView = ViewInflater.inflate(parent, R.layout.answer_list_item_expanded);
        // Only the expanded layout gets this background update and the AnswerCountHolder bound to
        // answer_count_text.
        DetailViewStyler.updateBackgroundColor(1, itemView);
        // Each subview gets its own new card instance. The fold cell is added as the root card and
        // starts with the position this presenter is first created for.
        presenter = new Presenter(itemView)
            .addCard(R.id.wd_answer_portrait_iv, new AnswerTextCell(answerType, config, apiParam))
            .addCard(
                R.id.wd_answer_name,
                new AnswerTextCell(answerType, config, apiParam))
            .addCard(
                R.id.wd_answer_intro,
                new AnswerTextCell(answerType, config, apiParam))
            .addCard(R.id.wd_itemCell_mid_container, new AnswerTextCell(answerType, config, apiParam))
            .addCard(R.id.answer_thumb_grid, new AnswerThumbGridCell(answerType))
            .addCard(R.id.answer_digg_view, new DiggAnswerPresenter(answerType, enterFrom))
            .addCard(R.id.answer_bury_view, new BuryAnswerPresenter(answerType, enterFrom))
            .addCard(R.id.answer_count_text, new AnswerCountHolder(this))
            .addRootCard(new AnswerFoldCell(questionResponse, position, apiParam, enterFrom, answerType, questionId));

        return presenter;
    }

    protected Presenter createCompactViewHolder(int position, ViewGroup parent) {
        final Presenter presenter;
        final View itemView = ViewInflater.inflate(parent, R.layout.answer_list_item_compact);
        // Registers the same cards as the expanded form except the count header, so compact rows
        // show no answer count.
        presenter = new Presenter(itemView)
                .addCard(R.id.wd_answer_portrait_iv, new AnswerTextCell(answerType, config, apiParam))
                .addCard(R.id.wd_answer_name, new AnswerTextCell(answerType, config, apiParam))
                .addCard(R.id.wd_answer_intro, new AnswerTextCell(answerType, config, apiParam))
                .addCard(R.id.wd_itemCell_mid_container, new AnswerTextCell(answerType, config, apiParam))
                .addCard(R.id.answer_thumb_grid, new AnswerThumbGridCell(answerType))
                .addCard(R.id.answer_digg_view, new DiggAnswerPresenter(answerType, enterFrom))
                .addCard(R.id.answer_bury_view, new BuryAnswerPresenter(answerType, enterFrom))
                .addRootCard(new AnswerFoldCell(questionResponse, position, apiParam, enterFrom, answerType, questionId));
        return presenter;
    }

    @Override
    public void bindActionCell(int position, ActionBaseCell cell) {
        // Nothing is initialised when the cell or the item at this position is null. Otherwise the
        // cell is set up with the constant 39 and the answer's id.
        if (cell != null) {
            Answer answer = getItem(position);
            if (answer != null) {
                cell.init(39, answer.mAnsId);
            }
        }
    }
}
