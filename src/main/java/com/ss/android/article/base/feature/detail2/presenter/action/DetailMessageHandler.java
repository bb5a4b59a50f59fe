/*
 * Forwards messages from the presenter's WeakHandler to its action helper, dropping them while no
 * view is attached or before initShare has created the helper.
 */
package com.ss.android.article.base.feature.detail2.presenter.action;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;


class DetailMessageHandler implements WeakHandler.IHandler {

    final DetailActionPresenter presenter;

    DetailMessageHandler(DetailActionPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void handleMsg(Message msg) {
        if (presenter.isViewAttached()
                && presenter.actionHelper != null) {
            presenter.actionHelper.handleMessage(msg);
        }
    }
}
