/*
 * Base for a unit that binds data onto one view. Presenter assigns its view and presenter before
 * each bind; a card counts as bound once its view is set, and the getters that need the view or
 * presenter throw until then. attachCard lets one card drive a nested card on the same view and
 * presenter.
 */
package com.ss.android.presenter;

import android.content.Context;
import android.view.View;

import com.ss.android.presenter.util.ViewHelper;

/**
 * 卡片
 */
public abstract class Card implements DataBinder {

    Presenter presenter;
    View view;
    private ViewHelper finder;

    /**
     * Guards getView, getPresenter and getContext: each throws IllegalArgumentException while view
     * is null.
     */
    private void checkBound() {
        if (!isBound()) {
            throw new IllegalArgumentException("This method should not be invoke before bind.");
        }
    }

    public void reset() {
    }

    protected void attachCard(Card card, View view, Object data) {
        if (card == null) {
            return;
        }
        // A nested card already tied to another presenter or view is refused, so one card never
        // serves two hosts.
        if ((card.presenter != null && card.presenter != presenter) || (card.view != null && card.view != view)) {
            throw new IllegalArgumentException("Must be in same card!");
        }

        card.view = view;
        card.presenter = presenter;
        card.bind(data);
    }

    protected void attachCard(Card card, Object data) {
        attachCard(card, view, data);
    }

    /**
     * @return 卡片的View对象
     */
    public final View getView() {
        checkBound();
        return view;
    }

    public final Presenter getPresenter() {
        checkBound();
        return presenter;
    }

    public final ViewHelper getFinder() {
        if (finder == null) {
            finder = new ViewHelper(getView());
        }
        return finder;
    }

    public Context getContext() {
        checkBound();
        return getPresenter().context;
    }

    public final boolean isBound() {
        return view != null;
    }
}
