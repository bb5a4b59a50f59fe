package com.ss.android.article.base.feature.feed.model;

/**
 * A reason offered with a dislike (one of a cell's filter_words).
 */
public class DislikeWord {
    public final String id;
    public final String name;
    public boolean isSelected;

    public DislikeWord(String id, String name, boolean isSelected) {
        this.id = id;
        this.name = name;
        this.isSelected = isSelected;
    }
}
