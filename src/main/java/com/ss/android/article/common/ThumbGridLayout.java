/*
 * Lays out child thumbnails in a grid. onMeasure sizes each child and stores its position in the
 * custom LayoutParams, and onLayout then only places each child at that stored left and top with
 * its measured size. So a measure pass must come before layout, and children must carry this
 * class's LayoutParams, which checkLayoutParams requires. A single child with a cell size set is
 * sized by ImageSizeUtils according to singleImageUiType. Any other child count gets equal cells,
 * square unless an item height is set.
 */
package com.ss.android.article.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.common.image.ImageSizeUtils;

/**
 * 按网格排列缩略图的ViewGroup；只有一张图且指定了尺寸时按单图样式计算大小。
 */
public class ThumbGridLayout extends ViewGroup {

    private int verticalSpacing = 0;
    private int horizontalSpacing = 0;
    /**
     * Read from attributes with a default of 3. Negative values fall back to 3.
     */
    private int columnCount = 0;

    /**
     * Set through setCellSize. The single-image path is used only when both width and height are
     * above 0.
     */
    private int cellWidth = 0;
    private int cellHeight = 0;

    /**
     * 2 picks fitMiddle, 0 picks fitSmall, and any other value, including the default 1, picks
     * fitLarge.
     */
    private int singleImageUiType = 1;

    /**
     * -1 or any value up to 0 gives square cells. A positive value fixes every grid child's
     * height.
     */
    private int itemHeight = -1;

    public ThumbGridLayout(Context context) {
        this(context, null, 0);
    }

    public ThumbGridLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ThumbGridLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.styleable.ThumbGridLayout, defStyle, 0);
        verticalSpacing = typedArray.getDimensionPixelOffset(ResourceIds.styleable.ThumbGridLayout_verticalSpacing, 0);
        horizontalSpacing = typedArray.getDimensionPixelOffset(ResourceIds.styleable.ThumbGridLayout_horizontalSpacing, 0);
        columnCount = typedArray.getInt(ResourceIds.styleable.ThumbGridLayout_columnCount, 3);
        typedArray.recycle();
        // Negative spacings from attributes are clamped to 0.
        if (verticalSpacing < 0) {
            verticalSpacing = 0;
        }

        if (horizontalSpacing < 0) {
            horizontalSpacing = 0;
        }

        if (columnCount < 0) {
            columnCount = 3;
        }
    }

    protected LayoutParams newDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public LayoutParams createLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    protected LayoutParams copyLayoutParams(ViewGroup.LayoutParams layoutParams) {
        // Keeps only width and height, so left and top start at 0 until the next measure.
        return new LayoutParams(layoutParams.width, layoutParams.height);
    }

    public void setCellSize(int width, int height) {
        this.cellWidth = width;
        this.cellHeight = height;
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejecting other types makes the casts in onMeasure and onLayout safe, because the
        // framework converts foreign params through generateLayoutParams.
        return p instanceof LayoutParams;
    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return newDefaultLayoutParams();
    }

    @Override
    public android.view.ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return createLayoutParams(attrs);
    }

    @Override
    protected android.view.ViewGroup.LayoutParams generateLayoutParams(android.view.ViewGroup.LayoutParams p) {
        return copyLayoutParams(p);
    }

    public int getChildWidth() {
        // Based on screen width, not this view's measured width. For example, 1080 px, 3 columns
        // and 6 px spacing give (1080 - 12) / 3 = 356.
        return (ToastUtils.getScreenWidth(getContext().getApplicationContext()) - (columnCount - 1) * horizontalSpacing)
                / columnCount;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = getChildCount();
        for (int index = 0; index < childCount; index++) {
            final View child = getChildAt(index);
            // The l and t arguments are ignored, and positions come only from the last onMeasure.
            LayoutParams lInfo = (LayoutParams) child.getLayoutParams();
            child.layout(lInfo.left, lInfo.top, lInfo.left + child.getMeasuredWidth(), lInfo.top
                    + child.getMeasuredHeight());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int childHeightMeasureSpec;
        int childCount;
        int childWidth;
        int thumbHeight;

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int paddingTop = getPaddingTop();
        int paddingLeft = getPaddingLeft();

        if (widthMode == MeasureSpec.UNSPECIFIED) {
            throw new IllegalArgumentException("Not support UNSPECIFIED mode in width!");
        } else {
            childCount = getChildCount();
            int totalWidth = MeasureSpec.getSize(widthMeasureSpec);

            if (childCount == 1 && cellWidth > 0 && cellHeight > 0) {
                ImageSizeUtils.ImageSize imageSize = new ImageSizeUtils.ImageSize(cellWidth, cellHeight);
                // fitMiddle and fitSmall get the screen width minus this layout's width, while
                // fitLarge gets only the image size.
                if (singleImageUiType == 2) {
                    ImageSizeUtils.fitMiddle(imageSize, ToastUtils.getScreenWidth(getContext()) - totalWidth);
                } else if (singleImageUiType == 0) {
                    ImageSizeUtils.fitSmall(imageSize, ToastUtils.getScreenWidth(getContext()) - totalWidth);
                } else {
                    ImageSizeUtils.fitLarge(imageSize);
                }

                // The height here is just the fitted image height. Unlike the grid path, it adds
                // no padding.
                thumbHeight = imageSize.height;
                View child = getChildAt(0);
                child.measure(MeasureSpec.makeMeasureSpec(imageSize.width, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(imageSize.height, MeasureSpec.EXACTLY));
                LayoutParams thumbInfo = (LayoutParams) child.getLayoutParams();
                thumbInfo.left = paddingLeft;
                thumbInfo.top = paddingTop;
            } else {
                // This local copy only changes how children are placed. childWidth below still
                // divides by the field, so four children are placed two per row at the field's
                // column width.
                int columnCount = this.columnCount;
                // 四张图时按两列排列
                if (childCount == 4) {
                    columnCount = 2;
                }

                // For example, width 1000, three columns and 10 px spacing give (1000 - 20) / 3 =
                // 326. With four children the lefts are padding plus 0 and 336, on two rows.
                childWidth = (totalWidth - (this.columnCount - 1) * horizontalSpacing) / this.columnCount;

                int childWidthSpec = MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);

                if (itemHeight > 0) {
                    childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY);
                } else {
                    // Reusing the width spec makes every cell square.
                    childHeightMeasureSpec = childWidthSpec;
                }

                int childHeight = MeasureSpec.getSize(childHeightMeasureSpec);

                int top = paddingTop;

                for (int i = 0; i < childCount; i++) {
                    int left = paddingLeft + (i % columnCount) * (childWidth + horizontalSpacing);
                    // After the loop, top holds the last row's top. With no children it stays
                    // paddingTop, so the height still includes one cell.
                    top = paddingTop + (i / columnCount) * (childHeight + verticalSpacing);
                    View child = getChildAt(i);

                    child.measure(childWidthSpec, childHeightMeasureSpec);
                    LayoutParams thumbInfo = (LayoutParams) child.getLayoutParams();
                    thumbInfo.left = left;
                    thumbInfo.top = top;
                }

                // For example, four children with 326 px cells, 10 px vertical spacing and no
                // padding put the last row at 336, so the height is 662.
                thumbHeight = top + childHeight + getPaddingBottom();
            }
            // The width is always the spec size, whether the mode is EXACTLY or AT_MOST.
            setMeasuredDimension(totalWidth, thumbHeight);
        }
    }

    public void setItemHeight(int height) {
        itemHeight = height;
    }

    public void setSingleImageUiType(int singleImageUiType) {
        this.singleImageUiType = singleImageUiType;
    }

    public static class LayoutParams extends android.view.ViewGroup.LayoutParams {

        /**
         * Written by onMeasure and read by onLayout, relative to this layout's top-left corner.
         */
        public int left;
        public int top;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }
    }
}
