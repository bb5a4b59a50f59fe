/*
 * Measures a RecyclerView from its first item only. The height is that item's measured height plus
 * its top and bottom margins, and the width comes from the width spec or the minimum width. The
 * item is taken from the recycler, measured and handed back before layout. An empty adapter falls
 * back to the LinearLayoutManager measure.
 */
package com.ss.android.article.share.widget;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public class ShareLayoutManager extends LinearLayoutManager {

    /**
     * One-element out array that measureChild fills with the item's height including margins; it
     * keeps its last value when no view is measured.
     */
    private int[] measuredHeights;

    public ShareLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        measuredHeights = new int[1];
    }

    private void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec,
                               int heightSpec, int[] measuredDimension) {
        // Binds a view for the position; recycling it at the end lets the layout pass reuse it
        // instead of holding an extra view.
        View view = recycler.getViewForPosition(position);

        if (view != null) {
            RecyclerView.LayoutParams p = (RecyclerView.LayoutParams) view.getLayoutParams();

            // The child spec is derived from the passed spec minus this manager's padding,
            // honouring the child's own layout width and height.
            int childWidthSpec = ViewGroup.getChildMeasureSpec(widthSpec,
                    getPaddingLeft() + getPaddingRight(),
                    p.width);
            int childHeightSpec = ViewGroup.getChildMeasureSpec(heightSpec,
                    getPaddingTop() + getPaddingBottom(),
                    p.height);
            view.measure(childWidthSpec, childHeightSpec);

            // Example: a measured height of 40, a bottom margin of 6 and a top margin of 4 give
            // 50.
            int h = view.getMeasuredHeight() + p.bottomMargin;

            measuredDimension[0] = h + p.topMargin                // top + bottom spacing of view
                   ;

            recycler.recycleView(view);
        }
    }

    @Override
    public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        // Capped at 1, so at most the first item is ever measured. The state's count: before the
        // first layout step the recycler has no item to give.
        int itemCount = Math.min(state.getItemCount(), 1);

        if (itemCount < 1) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return;
        }

        int widthMode = View.MeasureSpec.getMode(widthSpec);
        int heightMode = View.MeasureSpec.getMode(heightSpec);

        int widthSize = View.MeasureSpec.getSize(widthSpec);
        int heightSize = View.MeasureSpec.getSize(heightSpec);

        int width;
        int height;

        height = 0;
        for (int i = 0; i <  itemCount; i++) {
            measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED),
                    measuredHeights);

            // Measureheight for current index
            height = measuredHeights[0];
        }

        // Exact and at-most widths keep the given size, otherwise the minimum width is used
        switch (widthMode) {
            case View.MeasureSpec.EXACTLY:
            case View.MeasureSpec.AT_MOST:
                width = widthSize;
                break;
            default:
                width = getMinimumWidth();
        }

        // An exact height overrides the measured child height
        switch (heightMode) {
            case View.MeasureSpec.EXACTLY:
                height = heightSize;
            // EXACTLY falls through to here; AT_MOST and any other mode keep the measured child
            // height, which is 50 in the example.
            case View.MeasureSpec.AT_MOST:
                break;
            default:
        }

        setMeasuredDimension(width, height);
    }
}
