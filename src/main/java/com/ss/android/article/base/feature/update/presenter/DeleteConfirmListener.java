/*
 * Holds what a confirmation dialog is about to delete, and hands it to UpdateDataFactory.delete
 * once the positive button is pressed.
 */
package com.ss.android.article.base.feature.update.presenter;

import android.content.Context;
import android.content.DialogInterface;

/**
 * The "delete" button of the confirmation: sends the deletion.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final UpdateDataFactory factory;
    final Context context;
    final long id;
    /**
     * Type 4 deletes an update; type 6 deletes a comment.
     */
    final int type;
    /**
     * For a comment this is the id of its update, so the factory can drop the comment there. For
     * an update it is 0.
     */
    final long parentId;

    DeleteConfirmListener(UpdateDataFactory factory, Context context, long id, int type, long parentId) {
        this.factory = factory;
        this.context = context;
        this.id = id;
        this.type = type;
        this.parentId = parentId;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        factory.delete(context, id, type, parentId);
    }
}
