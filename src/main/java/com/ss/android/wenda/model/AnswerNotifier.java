package com.ss.android.wenda.model;

/**
 * Runnable that, when run, passes one fixed message to each listener in Answer.LISTENERS, in that
 * collection's iteration order.
 */
final class AnswerNotifier implements Runnable {

    final String message;

    AnswerNotifier(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        for (Answer.AnswerChangeListener listener : Answer.LISTENERS) {
            listener.onAnswerChanged(message);
        }
    }
}
