/*
 * Wraps the text in a SpannableString with one ForegroundColorSpan per match, searching a
 * lower-cased copy so "Cat" also marks "cat".
 */
package com.ss.android.article.base.feature.detail.text;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Marks words of a text in a colour: every occurrence of each word, case-insensitive.
 */
public class TextHighlighter {

    public static CharSequence highlight(String text, String word, int color) {
        // A null word becomes a null list, so the text comes back unchanged.
        return highlight(text, word == null ? null : Collections.singletonList(word), color);
    }

    public static CharSequence highlight(String text, List<String> words, int color) {
        if (TextUtils.isEmpty(text) || words == null || words.isEmpty()) {
            // Nothing to mark: the plain string is returned, not a span.
            return text;
        }
        SpannableString span = new SpannableString(text);
        String lower = text.toLowerCase(Locale.getDefault());
        for (String word : words) {
            // Empty words are skipped, since an empty match would never move start forward.
            if (TextUtils.isEmpty(word)) {
                continue;
            }
            String w = word.toLowerCase(Locale.getDefault());
            int start = lower.indexOf(w);
            while (start >= 0) {
                span.setSpan(new ForegroundColorSpan(color), start, start + w.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                // The search resumes after the match, so overlaps are not marked: "aa" in "aaa"
                // marks only 0 to 2.
                start = lower.indexOf(w, start + w.length());
            }
        }
        return span;
    }
}
