/*
 * Share dialog for a question: three share targets on top, and below them delete, edit and display
 * entries chosen from the question's flags.
 */
package com.ss.android.wenda.answer.list;

import android.app.Activity;

import com.ss.android.article.base.feature.detail.view.DetailActionDialog;
import com.ss.android.article.base.ui.BaseActionDialog;
import com.ss.android.article.common.share.entry.Action;
import com.ss.android.article.share.entity.ShareAction;
import com.ss.android.article.share.model.ShareItem;
import com.ss.android.article.share.util.ListUtils;
import com.ss.android.resource.table.DrawableRes2;
import com.ss.android.resource.table.StringRes;
import com.ss.android.wenda.model.Question;

import java.util.ArrayList;
import java.util.EnumSet;

public class QuestionShareDialog extends DetailActionDialog {

    private Question question;
    private Activity activity2;

    public QuestionShareDialog(Activity activity, QuestionShareHelper listener, Question question) {
        super(activity, listener, 214, "", BaseActionDialog.DisplayMode.QUESTION_ACTION,
                EnumSet.of(BaseActionDialog.CtrlFlag.hasHtmlShare));

        this.question = question;
        this.activity2 = activity;
    }

    /**
     * Action.thread_delete is a shared object that initItemLists may switch to its disabled icon
     * and status. dismiss puts it back so the next dialog starts from the normal state.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        Action.thread_delete.iconId = DrawableRes2.ic_delete;
        Action.thread_delete.status = false;
    }

    @Override
    protected void initItemLists() {
        setTitle(StringRes.share_title);
        topItems = ListUtils
                .listOf(ShareAction.wxtimeline, ShareAction.wx, ShareAction.qq);

        middleItems = new ArrayList<ShareItem>();
        // Delete appears only when mShowDelete is set; when mCanDelete is false it still appears,
        // but with the disabled icon and status true. Edit depends on mShowEdit, and display is
        // always added.
        if (question.mShowDelete) {
            if (!question.mCanDelete) {
                Action.thread_delete.iconId = DrawableRes2.ic_delete_disabled;
                Action.thread_delete.status = true;
            }
            middleItems.add(Action.thread_delete);
        }

        if (question.mShowEdit) {
            middleItems.add(Action.edit);
        }
        middleItems.add(Action.display);
    }

}
