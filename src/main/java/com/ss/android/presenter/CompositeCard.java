package com.ss.android.presenter;

/**
 * Two cards registered on the same view (Presenter.addCard without exclusive): both are bound to
 * each item and reset together, the earlier one first.
 */
public class CompositeCard extends Card {
    private final Card first;
    private final Card second;

    public CompositeCard(Card first, Card second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public void bind(Object data) {
        attachCard(first, data);
        attachCard(second, data);
    }

    @Override
    public void reset() {
        if (first != null && first.isBound()) {
            first.reset();
        }
        if (second != null && second.isBound()) {
            second.reset();
        }
    }
}
