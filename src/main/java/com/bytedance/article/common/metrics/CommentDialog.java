/*
 * Holds one immutable name, label and float value, set once in the constructor.
 */
package com.bytedance.article.common.metrics;

public class CommentDialog {
    final String label;
    final String name;
    final float value;

    public CommentDialog(String str, String str2, float f) {
        this.name = str;
        this.label = str2;
        this.value = f;
    }
}
