/*
 * On a long press of a reply, shows a themed menu titled from reply_menu_title with copy and
 * report entries; ReplierMenuListener handles the choice.
 */
package com.ss.android.article.base.feature.update.activity;

import android.view.View;

import com.ss.android.article.base.R;
import com.ss.android.article.base.feature.update.model.ReplyItem;
import com.ss.android.common.dialog.ThemedDialog;

class ReplierLongClickListener implements View.OnLongClickListener {

    final ReplyItem reply;
    final UpdateDetailFragment.CommentListAdapter adapter;

    ReplierLongClickListener(final UpdateDetailFragment.CommentListAdapter adapter, final ReplyItem reply) {
        this.adapter = adapter;
        this.reply = reply;
    }

    @Override
    public boolean onLongClick(final View aView) {
        ThemedDialog.Builder builder = adapter.fragment.appConfig.createDialogBuilder(adapter.context);
        builder.setTitle(R.string.reply_menu_title);
        // Item order fixes the indexes ReplierMenuListener switches on: 0 copies, 1 reports.
        builder.setItems(new String[] { adapter.context.getString(R.string.menu_copy),
                adapter.context.getString(R.string.menu_report) }, new ReplierMenuListener(
                this));
        builder.setCancelable(true);
        builder.show();

        // Returning false leaves the long press unconsumed.
        return false;
    }

}
