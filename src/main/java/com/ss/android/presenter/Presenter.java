/*
 * Holds cards keyed by view ID under one root view and gives each the same data. putCard registers
 * cards; bind stores the data, then for every entry resolves its view through the shared
 * ViewHelper, assigns it to the card and calls that card's bind. ID 0 stands for the root view
 * itself.
 */
package com.ss.android.presenter;

import android.content.Context;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;

import com.ss.android.presenter.util.ViewHelper;

/**
 * Presenter是卡片容器，responsible to找到每一张卡片的View并且分发data
 */
public final class Presenter implements DataBinder {

    public final Context context;
    public final View view;
    private final ViewHelper finder;
    private final SparseArray<Card> cards;

    /**
     * Data
     */
    public Object data;

    /**
     * @param view 根View
     */
    public Presenter(View view) {
        this.view = view;
        this.context = view.getContext();
        this.finder = new ViewHelper(this.view);
        this.cards = new SparseArray<Card>();
    }

    /**
     * 为Card绑定视图，视图ID为0时使用根View
     *
     * @param index 卡片索引
     */
    private Card bindCard(int index) {
        int cid = cards.keyAt(index);
        // select also moves the shared finder's current view; with ID 0 no lookup is done.
        View cardView = cid == 0 ? view : getViewFinder().select(cid).getCurrentView();

        // An ID absent from the layout is logged in hex and that card is skipped for this bind,
        // keeping whatever view it had before.
        if (cardView == null) {
            Log.w("Presenter", "IGNORED, VIEW ID NOT FOUND:" + Integer.toHexString(cards.keyAt(index)));
            return null;
        }
        final Card card = cards.valueAt(index);
        card.view = cardView;
        return card;
    }

    public View getView() {
        return view;
    }

    public Presenter addCard(int viewId, Card card) {
        return putCard(viewId, card, false);
    }

    public Presenter putCard(int viewId, final Card card, boolean exclusive) {
        // A null card only matters when exclusive: the entry is then removed, after a reset if it
        // was bound; otherwise nothing changes.
        if (card == null) {
            if (exclusive) {
                final Card existing = cards.get(viewId);
                if (existing != null && existing.isBound()) {
                    existing.reset();
                }
                cards.remove(viewId);
            }
            return this;
        }

        final Card existing = cards.get(viewId);
        if (existing == card) {
            return this;
        }

        card.presenter = this;
        // Non-exclusive adds stack, so two addCard calls on one ID leave a single CompositeCard
        // entry wrapping the old and new cards.
        if (!exclusive && existing != null) {
            Card composite = new CompositeCard(existing, card);
            composite.presenter = this;
            cards.put(viewId, composite);
        } else {
            cards.put(viewId, card);
        }

        // The replaced card is reset only after the new one is stored, and only if it had been
        // bound.
        if (exclusive && existing != null && existing.isBound()) {
            existing.reset();
        }
        return this;
    }

    public Presenter addRootCard(Card rootCard) {
        return addCard(0, rootCard);
    }

    public Card getCard(int viewId) {
        return cards.get(viewId);
    }

    @Override
    public void bind(Object data) {
        this.data = data;
        for (int i = 0; i < cards.size(); i++) {
            DataBinder card = bindCard(i);
            if (card != null) {
                card.bind(data);
            }
        }
    }

    public ViewHelper getViewFinder() {
        return finder;
    }

}
