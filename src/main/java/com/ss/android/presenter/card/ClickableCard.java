/*
 * Card that stores the bound data and registers itself as click listener on its finder's current
 * view; a click passes that view and the last bound data to onBind, and reset clears both.
 */
package com.ss.android.presenter.card;

import android.view.View;

import com.ss.android.presenter.Card;

/**
 * 点击视图之后触发onBind方法
 */
public abstract class ClickableCard extends Card implements View.OnClickListener {

    private Object data;

    @Override
    public void reset() {
        data = null;
        getFinder().setOnClickListener(null);
    }

    @Override
    public void bind(Object data) {
        this.data = data;
        onDataChanged(data);
        getFinder().setOnClickListener(this);
    }

    protected void onDataChanged(Object data) {
    }

    @Override
    public void onClick(View v) {
        onBind(v, data);
    }

    protected abstract void onBind(View v, Object data);
}
