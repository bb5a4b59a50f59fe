/*
 * Draws the header of the section holding the first visible data row over the top of the list,
 * after the list's own children are drawn, and slides it up as the next section's header arrives.
 * The SectionListAdapter is taken out of a HeaderViewListAdapter when the list has header views.
 * The last header view and its section are kept so the view can be reused on the next frame.
 */
package com.ss.android.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list over a {@link SectionListAdapter} that keeps the header of the section at the top pinned
 * there while its rows scroll under it; the next header pushes it up.
 */
public class PinnedHeaderListView extends ListView {

    private boolean mDrawPinnedHeader = true;
    private View mPinnedHeader;
    /**
     * The section mPinnedHeader was bound to; -1 means none yet, so the first draw asks for a
     * fresh view.
     */
    private int mPinnedSection = -1;

    public PinnedHeaderListView(Context context) {
        super(context);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawPinnedHeader(boolean draw) {
        mDrawPinnedHeader = draw;
        invalidate();
    }

    private SectionListAdapter<?> sectionAdapter() {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
            adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter instanceof SectionListAdapter ? (SectionListAdapter<?>) adapter : null;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        SectionListAdapter<?> adapter = sectionAdapter();
        if (!mDrawPinnedHeader || adapter == null || getChildCount() == 0) {
            return;
        }
        // Adapter rows do not count the list's own header views, so they are subtracted; a
        // negative row means a list header is still at the top and nothing is pinned.
        int row = getFirstVisiblePosition() - getHeaderViewsCount();
        int section = adapter.getSectionForPosition(Math.max(row, 0));
        if (row < 0 || section < 0) {
            return;
        }
        // The kept view is offered for reuse only when it was bound to this same section.
        View header = adapter.getPinnedHeaderView(section, section == mPinnedSection ? mPinnedHeader : null, this);
        if (header == null) {
            return;
        }
        mPinnedHeader = header;
        mPinnedSection = section;
        // The header is not a child of the list, so it is measured here at the list's inner width
        // with any height, then laid out at the origin.
        int widthSpec = MeasureSpec.makeMeasureSpec(getWidth() - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        header.measure(widthSpec, heightSpec);
        header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());

        // the header of the next section pushes the pinned one up
        int offset = 0;
        int nextHeader = adapter.getPositionForSection(section + 1) + getHeaderViewsCount();
        int childIndex = nextHeader - getFirstVisiblePosition();
        // Example: with a 40 px header and the next section's header at top 25, the offset is -15
        // and the pinned header slides up; child 0 is skipped.
        if (childIndex > 0 && childIndex < getChildCount()) {
            int top = getChildAt(childIndex).getTop();
            if (top < header.getMeasuredHeight()) {
                offset = top - header.getMeasuredHeight();
            }
        }
        canvas.save();
        canvas.translate(getPaddingLeft(), offset);
        header.draw(canvas);
        canvas.restore();
    }
}
