/*
 * Measures and positions children in lines that wrap when the next child would pass the available
 * size. The lines are rows from left to right, or columns from top to bottom for any non-zero
 * orientation. onMeasure does all the placement: it measures each visible child, decides the line
 * breaks, and stores each child's top-left corner in its FlowLayoutParams. onLayout only reads
 * those stored corners back, so it depends on a measure pass having run first. The gap after each
 * child comes from a per-child override in FlowLayoutParams, or from the layout-wide spacing when
 * there is none.
 */
package com.ss.android.article.base.feature.detail2.widget.tagview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.resource.R;

/**
 * A simple flow layout that places views horizontally or vertically and
 * wraps them onto multiple rows/columns based on the available size.
 */
public class FlowLayout extends ViewGroup {
    // any other orientation value flows the children vertically
    private static final int HORIZONTAL = 0;

    /**
     * These are the fallback gaps in pixels. In horizontal flow, horizontalSpacing separates
     * children on a row and verticalSpacing separates rows. Vertical flow swaps those roles.
     */
    private int horizontalSpacing = 0;
    private int verticalSpacing = 0;
    private int orientation = HORIZONTAL;
    /**
     * When true, drawChild draws spacing and line-break markers over each child.
     */
    private boolean debugMarkers = false;

    public FlowLayout(Context context) {
        super(context);
        readAttributes(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(context, attrs);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    /**
     * Returns the child's vertical override if one is set, otherwise the layout's verticalSpacing.
     * An override of 0 counts as set and removes the gap.
     */
    private int getVerticalMargin(FlowLayoutParams lp) {
        return lp.hasVerticalMargin() ? lp.verticalMargin : verticalSpacing;
    }

    private Paint createPaint(int color) {
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeWidth(2f);
        return paint;
    }

    private int getHorizontalMargin(FlowLayoutParams lp) {
        return lp.hasHorizontalMargin() ? lp.horizontalMargin : horizontalSpacing;
    }

    /**
     * Missing attributes keep the defaults: zero spacing, horizontal flow and no markers. The
     * finally block recycles the TypedArray even if a read throws.
     */
    private void readAttributes(Context context, AttributeSet attributeSet) {
        TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.FlowLayout);

        try {
            horizontalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_horizontalSpacing, 0);
            verticalSpacing = a.getDimensionPixelSize(R.styleable.FlowLayout_verticalSpacing, 0);
            orientation = a.getInteger(R.styleable.FlowLayout_orientation, HORIZONTAL);
            debugMarkers = a.getBoolean(R.styleable.FlowLayout_debugMarkers, false);
        } finally {
            a.recycle();
        }
    }

    /**
     * Used when a child is added without params: wrap content on both axes, no spacing overrides
     * and no forced line break.
     */
    protected FlowLayoutParams createDefaultLayoutParams() {
        return new FlowLayoutParams(FlowLayoutParams.WRAP_CONTENT, FlowLayoutParams.WRAP_CONTENT);
    }

    /**
     * Draws an arrow from the child's right edge and another from its bottom edge, each showing
     * the gap that follows. One paint marks per-child margins, another marks layout spacing, and a
     * third draws the tick on a child that forces a new line. A margin override of 0 draws no
     * arrow on that axis, because the spacing branch only runs when there is no override.
     */
    private void drawMarkers(Canvas canvas, View child) {
        if (!debugMarkers) {
            return;
        }

        Paint marginPaint = createPaint(0xFFFFFF00);
        Paint spacePaint = createPaint(0xFF00FF00);
        Paint newLinePaint = createPaint(0xFFFF0000);

        FlowLayoutParams flp = (FlowLayoutParams) child.getLayoutParams();
        if (flp.horizontalMargin > 0) {
            float x = child.getRight();
            float y = child.getTop() + child.getHeight() / 2f;
            canvas.drawLine(x, y, x + flp.horizontalMargin, y, marginPaint);

            canvas.drawLine(x + flp.horizontalMargin - 4f, y - 4f,
                    x + flp.horizontalMargin, y, marginPaint);
            canvas.drawLine(x + flp.horizontalMargin - 4f, y + 4f,
                    x + flp.horizontalMargin, y, marginPaint);
        } else if (!flp.hasHorizontalMargin() && horizontalSpacing > 0) {
            float x = child.getRight();
            float y = child.getTop() + child.getHeight() / 2f;
            canvas.drawLine(x, y, x + horizontalSpacing, y, spacePaint);

            canvas.drawLine(x + horizontalSpacing - 4f, y - 4f,
                    x + horizontalSpacing, y, spacePaint);
            canvas.drawLine(x + horizontalSpacing - 4f, y + 4f,
                    x + horizontalSpacing, y, spacePaint);
        }

        if (flp.verticalMargin > 0) {
            float x = child.getLeft() + child.getWidth() / 2f;
            float y = child.getBottom();
            canvas.drawLine(x, y, x, y + flp.verticalMargin, marginPaint);

            canvas.drawLine(x - 4f, y + flp.verticalMargin - 4f,
                    x, y + flp.verticalMargin, marginPaint);
            canvas.drawLine(x + 4f, y + flp.verticalMargin - 4f,
                    x, y + flp.verticalMargin, marginPaint);
        } else if (!flp.hasVerticalMargin() && verticalSpacing > 0) {
            float x = child.getLeft() + child.getWidth() / 2f;
            float y = child.getBottom();
            canvas.drawLine(x, y, x, y + verticalSpacing, spacePaint);

            canvas.drawLine(x - 4f, y + verticalSpacing - 4f,
                    x, y + verticalSpacing, spacePaint);
            canvas.drawLine(x + 4f, y + verticalSpacing - 4f,
                    x, y + verticalSpacing, spacePaint);
        }

        // The tick is vertical at the left edge for rows and horizontal at the top edge for
        // columns.
        if (flp.newLine) {
            if (orientation == HORIZONTAL) {
                float x = child.getLeft();
                float y = child.getTop() + child.getHeight() / 2f;
                canvas.drawLine(x, y - 6f, x, y + 6f, newLinePaint);
            } else {
                float x = child.getLeft() + child.getWidth() / 2f;
                float y = child.getTop();
                canvas.drawLine(x - 6f, y, x + 6f, y, newLinePaint);
            }
        }
    }

    public FlowLayoutParams createLayoutParams(AttributeSet attrs) {
        return new FlowLayoutParams(getContext(), attrs);
    }

    /**
     * Copying a plain LayoutParams keeps only width and height. The spacing overrides start unset
     * and newLine starts false.
     */
    protected FlowLayoutParams copyLayoutParams(ViewGroup.LayoutParams vlp) {
        return new FlowLayoutParams(vlp);
    }

    /**
     * Returning false for other param types makes addView convert them through
     * generateLayoutParams(LayoutParams).
     */
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof FlowLayoutParams;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        // The markers are drawn after the child, so they sit on top of it.
        boolean more = super.drawChild(canvas, child, drawingTime);
        drawMarkers(canvas, child);
        return more;
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return createDefaultLayoutParams();
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return copyLayoutParams(p);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Places each child at the corner stored by onMeasure, sized to its measured size. The l,
        // t, r, b bounds are not needed, because the stored corners already include padding.
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();
            child.layout(lp.left, lp.top, lp.left + child.getMeasuredWidth(),
                    lp.top + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Space inside the padding on each axis. Only the value for the flow axis is used to
        // decide wrapping.
        int sizeRemaining = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
        int heightRemaining = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int growMode = MeasureSpec.getMode(heightMeasureSpec);
        // sizeRemaining and growMode describe the axis the children flow along
        if (orientation == HORIZONTAL) {
            growMode = widthMode;
        } else {
            sizeRemaining = heightRemaining;
        }

        // Running state for the loop. left is where the next child starts on the current line.
        // currentLineControlSize is the cross size of the current line, including the cross
        // spacing after it. controlSize is the cross offset where the current line starts.
        // childMaxGrowDimension is the largest child cross size on the line, without spacing.
        // sizeDimension is the longest line end seen so far.
        int currentLineControlSize = 0;
        int childMaxGrowDimension = 0;
        int left = 0;
        int controlSize = 0;
        int sizeDimension = 0;

        final int count = getChildCount();
        // Cross extent of the content: the offset of the last line plus its largest child. The
        // spacing after the last line is not counted.
        int controlMaxGrowDimension = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            // GONE children are neither measured nor placed, and they do not move left forward.
            if (child.getVisibility() == View.GONE) {
                continue;
            }

            FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();
            // Each child is measured against the whole parent spec minus padding, not against the
            // space left on the line. A wide child is therefore not shrunk to fit what remains; it
            // moves to the next line instead.
            child.measure(
                    getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height)
            );

            int childHorizontalSpacing = getHorizontalMargin(lp);
            int childVerticalSpacing = getVerticalMargin(lp);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            int childSize = childWidth;
            int childControlSize = childHeight;
            // For vertical flow the axes swap: size runs along the column and control size across
            // it. The two spacings also trade places, so verticalSpacing separates children within
            // a column.
            if (orientation != HORIZONTAL) {
                childSize = childHeight;
                childControlSize = childWidth;
                int t = childHorizontalSpacing;
                childHorizontalSpacing = childVerticalSpacing;
                childVerticalSpacing = t;
            }

            // end of this child along the current line
            int lineEnd = left + childSize;
            // left already includes this child's trailing spacing, but lineEnd leaves it out. A
            // child that ends exactly at sizeRemaining therefore still fits.
            left = lineEnd + childHorizontalSpacing;
            int lineControlSize;
            // Breaks before this child when it asks for a new line, or when the flow axis is
            // bounded and the child would end past the available size. Example: 100 px available,
            // spacing 10 on both axes, and three children of 40 by 20. The first ends at 40 and
            // the second at 50 + 40 = 90, which fits. The third would end at 140, so it starts a
            // new line at cross offset 0 + 30 = 30.
            if (lp.newLine || growMode != MeasureSpec.UNSPECIFIED && lineEnd > sizeRemaining) {
                // On a break the new line starts from this child alone. Its cross size resets the
                // line maximum, the previous line's cross size is added to controlSize, and left
                // and lineEnd restart as if the child sat at 0. A break on the first child adds 0,
                // so that child still starts at the top.
                childMaxGrowDimension = childControlSize;
                lineControlSize = childControlSize + childVerticalSpacing;
                left = childHorizontalSpacing + childSize;
                controlSize += currentLineControlSize;
                lineEnd = childSize;
            } else {
                lineControlSize = currentLineControlSize;
            }

            // The line's cross size grows to its largest child plus the cross spacing. In the
            // example that is 20 + 10 = 30.
            currentLineControlSize = Math.max(lineControlSize, childVerticalSpacing + childControlSize);
            childMaxGrowDimension = Math.max(childMaxGrowDimension, childControlSize);

            if (orientation == HORIZONTAL) {
                // The stored corner is the child's start on its line plus padding. For the
                // example's third child that is (padding left + 0, padding top + 30).
                lp.setPosition(getPaddingLeft() + lineEnd - childSize, getPaddingTop() + controlSize);
            } else {
                lp.setPosition(getPaddingLeft() + controlSize, getPaddingTop() + lineEnd - childHeight);
            }

            // sizeDimension keeps the longest line end, without trailing spacing.
            // controlMaxGrowDimension is recomputed on each pass, so after the loop it describes
            // the last line. In the example the content is 90 wide and 30 + 20 = 50 high.
            sizeDimension = Math.max(sizeDimension, lineEnd);
            controlMaxGrowDimension = controlSize + childMaxGrowDimension;
        }

        int widthSize;
        int heightSize;
        // Content sizes plus padding, mapped back from the flow and cross axes to width and
        // height.
        if (orientation == HORIZONTAL) {
            widthSize = sizeDimension + getPaddingLeft() + getPaddingRight();
            heightSize = controlMaxGrowDimension + getPaddingTop() + getPaddingBottom();
        } else {
            widthSize = controlMaxGrowDimension + getPaddingLeft() + getPaddingRight();
            heightSize = sizeDimension + getPaddingTop() + getPaddingBottom();
        }

        // resolveSize keeps the content size under UNSPECIFIED, caps it at the spec size under
        // AT_MOST, and uses the spec size under EXACTLY.
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(
                    resolveSize(widthSize, widthMeasureSpec),
                    resolveSize(heightSize, heightMeasureSpec)
            );
        } else {
            setMeasuredDimension(
                    resolveSize(widthSize, widthMeasureSpec),
                    resolveSize(heightSize, heightMeasureSpec)
            );
        }
    }

    /**
     * Sets/updates the horizontal spacing between views/controls.
     *
     * @param horizontalSpacing Horizontal spacing between views/controls, in pixels.
     */
    public void setHorizontalSpacing(int horizontalSpacing) {
        // Only stores the value. It takes effect on the next measure pass, which this method does
        // not request.
        this.horizontalSpacing = horizontalSpacing;
    }

    /**
     * Sets/updates the vertical spacing between views/controls when they flow onto multiple
     * rows/columns.
     *
     * @param verticalSpacing Vertical spacing between view/controls, in pixels.
     */
    public void setVerticalSpacing(int verticalSpacing) {
        // As with setHorizontalSpacing, no new layout is requested here.
        this.verticalSpacing = verticalSpacing;
    }

    /**
     * The FlowLayoutParams let children override the spacing and force a line break
     * before the view.
     */
    public static class FlowLayoutParams extends ViewGroup.LayoutParams {
        /**
         * Marks a missing override. The XML reader uses it as the default when an attribute is
         * absent, and both has*Margin checks compare against it.
         */
        private static int UNSET = -1;

        /**
         * The horizontal spacing to apply after this view. When unset, the layout's
         * horizontal spacing is used.
         */
        private int horizontalMargin = UNSET;

        /**
         * The vertical spacing to apply after this view. When unset, the layout's
         * vertical spacing is used.
         */
        private int verticalMargin = UNSET;

        /**
         * When value is {@code true} a new row/column is inserted before placing this view. The
         * default is {@code false}.
         */
        private boolean newLine = false;

        /**
         * Top-left corner in this layout's coordinates, padding included. onMeasure writes it
         * through setPosition and onLayout reads it.
         */
        private int left;
        private int top;

        public FlowLayoutParams(int width, int height) {
            super(width, height);
        }

        /**
         * Built from a child's XML attributes during inflation, with the per-child overrides read
         * from them.
         */
        public FlowLayoutParams(Context context, AttributeSet attributeSet) {
            super(context, attributeSet);

            readAttributes(context, attributeSet);
        }

        public FlowLayoutParams(LayoutParams lp) {
            super(lp);
        }

        /**
         * Absent attributes leave both margins at UNSET and newLine false. The TypedArray is
         * recycled in finally.
         */
        private void readAttributes(Context context, AttributeSet attributeSet) {
            TypedArray a = context.obtainStyledAttributes(attributeSet, R.styleable.FlowLayout_LayoutParams);

            try {
                horizontalMargin = a.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_horizontalMargin, UNSET);
                verticalMargin = a.getDimensionPixelSize(R.styleable.FlowLayout_LayoutParams_verticalMargin, UNSET);
                newLine = a.getBoolean(R.styleable.FlowLayout_LayoutParams_newLine, false);
            } finally {
                a.recycle();
            }
        }

        /**
         * Stores the view's layout position, computed during measuring.
         *
         * @param position The left coordinate of the view.
         * @param line     The top coordinate of the view.
         */
        public void setPosition(int position, int line) {
            this.left = position;
            this.top = line;
        }

        /**
         * Checks whether a horizontal margin override is set for the child.
         *
         * @return {@code true} if a horizontal margin override is set, {@code false} otherwise.
         */
        public boolean hasHorizontalMargin() {
            return horizontalMargin != UNSET;
        }

        /**
         * Checks whether a vertical margin override is set for the child.
         *
         * @return {@code true} if a vertical margin override is set, {@code false} otherwise.
         */
        public boolean hasVerticalMargin() {
            return verticalMargin != UNSET;
        }
    }
}
