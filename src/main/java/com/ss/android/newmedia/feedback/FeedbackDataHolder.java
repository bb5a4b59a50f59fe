package com.ss.android.newmedia.feedback;

import java.util.ArrayList;
import java.util.List;

/**
 * The feedback list loaded in this run of the app, shown at once when the screen opens again;
 * cleared on exit.
 */
public class FeedbackDataHolder {
    private static final List<FeedbackResponse.Item> sItems = new ArrayList<>();

    public static synchronized List<FeedbackResponse.Item> getItems() {
        return new ArrayList<>(sItems);
    }

    public static synchronized void setItems(List<FeedbackResponse.Item> items) {
        sItems.clear();
        sItems.addAll(items);
    }

    public static synchronized void clear() {
        sItems.clear();
    }
}
