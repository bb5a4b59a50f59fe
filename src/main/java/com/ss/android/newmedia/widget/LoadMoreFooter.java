/*
 * Shows the footer's states as text, either in the given view when it is a TextView or in a
 * TextView created and added to it. A tap switches to loading and calls the subclass's onLoadMore.
 * Since loading makes the footer unclickable, the owner must call showMore or hide once the page
 * arrives.
 */
package com.ss.android.newmedia.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.res.R;

/**
 * A list footer that loads the next page: "loading" while a page comes, "more" to tap for the
 * next one, or hidden.
 */
public abstract class LoadMoreFooter {
    protected final View rootView;
    private final TextView textView;

    public LoadMoreFooter(View view) {
        this.rootView = view;
        if (view instanceof TextView) {
            textView = (TextView) view;
        } else {
            textView = new TextView(view.getContext());
            textView.setGravity(Gravity.CENTER);
            // 12dp in pixels, e.g. 24 px at density 2.
            int padding = (int) (12 * view.getResources().getDisplayMetrics().density);
            textView.setPadding(0, padding, 0, padding);
            if (view instanceof ViewGroup) {
                ((ViewGroup) view).addView(textView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // showLoading runs first and disables clicks, so a second tap cannot start another
                // load while one is running.
                showLoading();
                onLoadMore();
            }
        });
    }

    protected abstract void onLoadMore();

    public void hide() {
        rootView.setVisibility(View.GONE);
    }

    public void showLoading() {
        rootView.setVisibility(View.VISIBLE);
        rootView.setClickable(false);
        textView.setText(R.string.load_more_loading);
    }

    public void showMore() {
        rootView.setVisibility(View.VISIBLE);
        // Clicks come back only here, ready for the next page.
        rootView.setClickable(true);
        textView.setText(R.string.load_more_tap);
    }
}
