/*
 * Builds the reason chips of a dislike grid from a list of DislikeWord items. GridAdapter makes or
 * reuses one single-line TextView per word and paints it red when the word is selected, dark grey
 * otherwise. Each click is passed first to the listener given by the caller, then the chip's
 * colour is read again from the word stored in its tag.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ss.android.article.base.feature.feed.model.DislikeWord;

import java.util.List;

/**
 * The dislike reasons of a cell shown as a grid of toggle chips (FeedDislikeDialog's reason
 * grid). Each chip carries its DislikeWord as tag and shows it selected; the click listener
 * toggles it.
 */
final class DislikeWords {
    /**
     * Only a holder for the nested adapter, so it is never instantiated.
     */
    private DislikeWords() {
    }

    static class GridAdapter extends BaseAdapter {
        private final Context context;
        private final List<DislikeWord> words;
        private final View.OnClickListener clickListener;

        GridAdapter(Context context, List<DislikeWord> words, View.OnClickListener clickListener) {
            this.context = context;
            this.words = words;
            this.clickListener = clickListener;
        }

        @Override
        public int getCount() {
            // A null list counts as empty, so the grid shows no chips.
            return words == null ? 0 : words.size();
        }

        @Override
        public DislikeWord getItem(int position) {
            return words.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView chip;
            // A recycled chip keeps its padding, gravity, text size and layout params; only the
            // per-word state below is set again.
            if (convertView instanceof TextView) {
                chip = (TextView) convertView;
            } else {
                chip = new TextView(context);
                // 8dp is turned into pixels for this screen's density.
                int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                        context.getResources().getDisplayMetrics());
                chip.setPadding(pad, pad, pad, pad);
                chip.setGravity(Gravity.CENTER);
                chip.setSingleLine(true);
                chip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
                chip.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            DislikeWord word = getItem(position);
            chip.setText(word.name);
            // The tag is how the click handler gets this chip's word back, because the position
            // captured here would be stale after recycling.
            chip.setTag(word);
            chip.setSelected(word.isSelected);
            chip.setTextColor(word.isSelected ? Color.rgb(0xF8, 0x59, 0x59) : Color.rgb(0x22, 0x22, 0x22));
            chip.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The caller's listener runs first, so any change it makes to the word's
                    // isSelected is already in place when the colour is picked below.
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                    // The colour is recomputed from the tagged word rather than flipped, so it
                    // always matches isSelected after the outer listener has run.
                    DislikeWord w = (DislikeWord) v.getTag();
                    ((TextView) v).setTextColor(w.isSelected ? Color.rgb(0xF8, 0x59, 0x59)
                            : Color.rgb(0x22, 0x22, 0x22));
                }
            });
            return chip;
        }
    }
}
