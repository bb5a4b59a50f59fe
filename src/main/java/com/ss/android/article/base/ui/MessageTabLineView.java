/*
 * Draws a tab indicator line: a colored segment at the current tab position over an inactive
 * background color. Attributes set the tab count, both colors and the segment width. onMeasure
 * splits the measured width into equal tab widths, and setLocation stores a position and redraws.
 * bindViewPager adds a TabLinePageListener built on this view to a pager's page change listeners.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.ss.android.article.base.ResourceIds;

public class MessageTabLineView extends View {
    private Context context;
    private int gapWidth;
    private int inactiveColorRes;
    private Paint inactivePaint;
    /**
     * Left edge of the current tab as a fraction of the view width, not a tab index.
     */
    private float offset;
    /**
     * Defaults to 1; onMeasure divides the width by it.
     */
    int tabCount;
    private int tabWidth;
    private int viewHeight;
    private int viewWidth;
    private Resources resources;
    private int activeColorRes = ResourceIds.color.tab_line_active;
    private Paint activePaint = null;

    public MessageTabLineView(Context context) {
        this(context, null);
    }

    public MessageTabLineView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessageTabLineView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
        this.inactiveColorRes = ResourceIds.color.light_gray;
        this.gapWidth = 0;
        this.tabCount = 1;
        initAttributes(context, attrs, defaultStyle);
    }

    private void initAttributes(Context context, AttributeSet attrs, int defaultStyle) {
        this.context = context;
        this.resources = this.context.getResources();
        if (attrs != null) {
            TypedArray ta = this.context.obtainStyledAttributes(attrs, ResourceIds.styleable.MessageTabLineView, defaultStyle, 0);
            this.tabCount = ta.getInt(ResourceIds.styleable.MessageTabLineView_tabCount, 1);
            this.activeColorRes = ta.getResourceId(ResourceIds.styleable.MessageTabLineView_activeColor, ResourceIds.color.tab_line_active);
            this.inactiveColorRes = ta.getResourceId(ResourceIds.styleable.MessageTabLineView_inactiveColor, ResourceIds.color.light_gray);
            this.gapWidth = ta.getDimensionPixelSize(ResourceIds.styleable.MessageTabLineView_gapWidth, 0);
            ta.recycle();
        }
        this.inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Colors are resolved once here, so later theme changes are not picked up.
        this.inactivePaint.setColor(this.resources.getColor(this.inactiveColorRes));
        this.activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.activePaint.setColor(this.resources.getColor(this.activeColorRes));
    }

    public void bindViewPager(ViewPager viewPager) {
        TabLinePageListener tabLinePageListener = new TabLinePageListener(this);
        viewPager.addOnPageChangeListener(tabLinePageListener);
    }

    // Draws the active segment under the current tab and the inactive color on both sides.
    @Override
    protected void onDraw(Canvas canvas) {
        // Example: width 300 with 3 tabs (tabWidth 100), offset 0.5 and gapWidth 40 gives left
        // 150, right 250 and an inset of (100 - 40) / 2 = 30, so the active bar spans 180 to 220.
        // gapWidth is therefore the active bar's width, centered in the tab; 0 gives an empty bar.
        int left = (int) (this.viewWidth * this.offset);
        int right = left + this.tabWidth;
        int offset = ((right - left) - this.gapWidth) / 2;
        canvas.drawRect(0.0f, 0.0f, left + offset, this.viewHeight, this.inactivePaint);
        canvas.drawRect(left + offset, 0.0f, right - offset, this.viewHeight, this.activePaint);
        canvas.drawRect(right - offset, 0.0f, this.viewWidth, this.viewHeight, this.inactivePaint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.viewWidth = getMeasuredWidth();
        this.viewHeight = getMeasuredHeight();
        // Integer division drops the remainder: 320 wide with 3 tabs gives 106.
        this.tabWidth = this.viewWidth / this.tabCount;
    }

    public void setLocation(float offset) {
        this.offset = offset;
        // invalidate may only be called on the UI thread; from any other thread, postInvalidate
        // schedules the redraw instead.
        if (Thread.currentThread() == this.context.getMainLooper().getThread()) {
            invalidate();
        } else {
            postInvalidate();
        }
    }
}
