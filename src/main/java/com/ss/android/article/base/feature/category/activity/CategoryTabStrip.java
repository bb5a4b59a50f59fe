/*
 * Horizontal, scrolling strip of category tabs bound to a ViewPager. setViewPager installs an
 * internal page listener, then builds one inflated tab view per adapter page; the adapter must
 * also implement TabItemProvider. Pager scroll callbacks update selectedPosition and
 * positionOffset. These two fields drive auto-scrolling through scrollToTab and tabRect, the
 * sliding underline in onDraw, and the highlight-colored title overlay in draw. Style and
 * nightMode choose colors in applyTabStyle. Page and tab-click events go to optional listeners,
 * and a click on another tab locks auto-scrolling until the pager settles.
 */
package com.ss.android.article.base.feature.category.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.category.manager.CategoryManager;
import com.ss.android.article.base.feature.model.ActionItem;
import com.ss.android.common.ui.view.TextDrawable;
import com.ss.android.theme.NightModeHelper;
import com.ss.android.theme.ThemeResolver;

/**
 * Horizontally scrolling category tabs that follow a ViewPager.
 */
public class CategoryTabStrip extends HorizontalScrollView {

    /**
     * Saves selectedPosition across instance state. The single int is written after the superclass
     * state and read back in the same order, so both sides must stay in step.
     */
    static class SavedState extends BaseSavedState {
        int currentPosition;

        /**
         * Parcelable factory the framework uses to rebuild a SavedState from a Parcel.
         */
        public static final Parcelable.Creator<SavedState> CREATOR
                = new SavedStateCreator();

        SavedState(Parcel in) {
            super(in);
            currentPosition = in.readInt();
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(currentPosition);
        }
    }

    public interface OnTabClickListener {
        /**
         * This is called when the user has done a button down followed by a button up on
         * the tab.
         *
         * @param position The position of the tab that the user chose.
         */
        void onTabSelected(int position);

        /**
         * This is called when the user has done a button down followed by a button up on
         * a tab that is already selected.
         *
         * @param position The position of the tab that the user chose.
         */
        void onTabReselected(int position);
    }


    /**
     * Stored as each tab view's tag. It links the title, the badge icon and the ActionItem whose
     * checked flag decides whether the badge shows.
     */
    static class TabHolder {
        TextView titleView;
        ImageView iconView;
        ActionItem item;
    }

    /**
     * populateTabs casts the pager's adapter to this interface, so an adapter that does not
     * implement it causes a ClassCastException there.
     */
    public interface TabItemProvider {
        ActionItem getTabItem(int position);
    }

    public enum Style {
        Light,
        Dark,
        Search
    }

    /**
     * Returns null for a null view or a view whose tag is not a TabHolder, so the bounds and
     * drawing code can skip such children.
     */
    private TextView getTabTextView(View tabContainer) {
        if (tabContainer == null) {
            return null;
        }

        TabHolder tag = tabContainer.getTag() instanceof TabHolder ?
                (TabHolder) tabContainer.getTag() : null;

        return tag == null ? null : tag.titleView;
    }

    /**
     * The one listener set on the ViewPager. It keeps the strip's scroll and highlight state in
     * step with the pager and forwards every callback to pageChangeListener.
     */
    private class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once the pager is idle, the click lock from TabClickListener ends. The first
                // page snaps to scroll 0, the last page to the full scroll range, and other pages
                // scroll only enough to show the tab.
                scrollLocked = false;
                if (viewPager.getCurrentItem() == 0) {
                    scrollTo(0, 0);
                } else if (viewPager.getCurrentItem() == tabCount - 1) {
                    scrollTo(getScrollRange(), 0);
                } else {
                    scrollToTab(viewPager.getCurrentItem(), 0);
                }
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset,
                                   int positionOffsetPixels) {
            // These are the values computeIndicatorBounds and onDraw interpolate with. For
            // example, halfway from page 2 to page 3 gives position 2 and offset 0.5.
            selectedPosition = position;
            CategoryTabStrip.this.positionOffset = positionOffset;

            // Skips callbacks that arrive before that tab exists. In that case the forwarded
            // onPageScrolled is skipped too.
            if (tabContainer != null && tabContainer.getChildCount() > position) {
                scrollToTab(position,
                        (int) (tabContainer.getChildAt(position).getWidth() * positionOffset));
                invalidate();
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrolled(position, positionOffset,
                            positionOffsetPixels);
                }
            }
        }

        @Override
        public void onPageSelected(int position) {
            // Only the Search style resizes titles on selection: the selected tab gets 18sp and
            // every other tab 16sp.
            if (style == Style.Search && tabContainer != null) {
                for (int i = 0; i < tabContainer.getChildCount(); i++) {
                    int fontSize = 16;
                    if (i < 0) {
                        continue;
                    }
                    TextView tv = getTabTextView(tabContainer.getChildAt(i));
                    if (tv == null) {
                        continue;
                    }
                    if (i == position) {
                        fontSize = 18;
                    }
                    tv.setTextSize(fontSize);
                }
            }
            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * A PageChangeListener proxy
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    private final PageChangeListener pageListener = new PageChangeListener();

    /**
     * A TabClickListener proxy
     */
    OnTabClickListener tabClickListener;

    private CategoryManager categoryManager;

    private LayoutInflater inflater;

    /**
     * The only child of this scroll view, holding one tab view per page at the index equal to its
     * page position.
     */
    private LinearLayout tabContainer;

    /**
     * The first tab gets params with no margin, while every later tab shares tabParams, whose
     * leftMargin is tabMargin in pixels.
     */
    private LinearLayout.LayoutParams firstTabParams;
    private LinearLayout.LayoutParams tabParams;

    private Paint backgroundPaint;

    private Paint indicatorPaint;

    private boolean nightMode;

    private Style style = Style.Light;

    private int tabCount;

    // it's ViewPager's current item
    int selectedPosition = 0;
    /**
     * Fraction of the way from selectedPosition toward the next page, as reported by the pager; it
     * is 0 when the pager rests on a page.
     */
    private float positionOffset = 0;

    /**
     * Touch bookkeeping written by onTouchEvent and reset to 0 and false on ACTION_UP.
     */
    private int lastTouchX;
    private int touchDownX;
    private boolean dragging;

    ViewPager viewPager;

    /**
     * Highlight rect in this view's content coordinates. scrollToTab refreshes it, and draw uses
     * it as the clip for the overlay text. It keeps its previous value whenever scrollToTab
     * returns early.
     */
    private Rect tabRect = new Rect();
    private Rect indicatorBounds = new Rect();

    /**
     * Given in dp here; the constructor replaces it with the pixel value, as it does tabMargin.
     */
    private int scrollPadding = 10;

    private int tabMargin = 0;

    /**
     * Three reusable text drawables for the previous, selected and next tab in draw, indexed by i
     * - selectedPosition + 1.
     */
    private TextDrawable[] indicators;
    /**
     * While set, scrollToTab ignores every position except the pager's current item, so the strip
     * does not scroll through the tabs passed during a jump.
     */
    boolean scrollLocked;

    private int lastScrollX = 0;

    public CategoryTabStrip(Context context) {
        this(context, null);
    }

    public CategoryTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Creates the LinearLayout child, converts scrollPadding and tabMargin from dp to px, and
     * prepares the paints and the three indicator drawables. setWillNotDraw(false) lets onDraw run
     * for this ViewGroup.
     */
    public CategoryTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.indicators = new TextDrawable[3];
        // initialize components
        categoryManager = CategoryManager.getInstance(context);
        inflater = LayoutInflater.from(context);
        setWillNotDraw(false);
        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        addView(tabContainer);

        DisplayMetrics dm = getResources().getDisplayMetrics();
        scrollPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                scrollPadding, dm);
        tabMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                tabMargin, dm);

        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setStyle(Paint.Style.FILL);

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);

        firstTabParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tabParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        // just setup layout params of others like this.
        tabParams.leftMargin = tabMargin;

        for (int i = 0; i < indicators.length; i++) {
            indicators[i] = new TextDrawable(getContext());
        }
    }

    /**
     * Scrolls only enough to keep tabRect plus scrollPadding on screen, and does nothing when
     * there are no tabs. Example: scrollX 0, width 400, no container padding, padding 30 and a
     * rect spanning 380 to 460 give newScrollX = 460 - 400 + 30 = 90.
     */
    void scrollToTab(int position, int offset) {
        if (tabCount == 0 || (scrollLocked && position != viewPager.getCurrentItem())) {
            return;
        }

        // The rect comes from selectedPosition and positionOffset, not from the position argument.
        computeIndicatorBounds(tabRect);

        // getScrollX() is the baseline, so no scroll is issued unless the target differs from the
        // current position.
        int newScrollX = getScrollX();

        // A left edge too close is placed scrollPadding from the left side. A right edge too close
        // is placed scrollPadding inside the visible right edge, not counting the container's
        // right padding.
        if (tabRect.left < getScrollX() + scrollPadding) {
            newScrollX = tabRect.left - scrollPadding;
        } else if (tabRect.right > getScrollX() + (getWidth() - tabContainer.getPaddingRight())
                - scrollPadding) {
            newScrollX = tabRect.right - (getWidth() - tabContainer.getPaddingRight()) + scrollPadding;
        }

        if (newScrollX != getScrollX()) {
            scrollTo(newScrollX, 0);
            lastScrollX = newScrollX;
        }
    }

    /**
     * Inflates one tab view, tags it with a TabHolder, applies the mode or style padding and text
     * size, and inserts it at position. Only index 0 gets the margin-free params.
     */
    private void addTab(int position, CharSequence title, ActionItem item) {
        View tabWrapper = inflater.inflate(ResourceIds.layout.category_tab, this, false);
        TabHolder tab = new TabHolder();
        tab.titleView = (TextView) tabWrapper.findViewById(ResourceIds.id.category_tab_title);
        tab.iconView = (ImageView) tabWrapper.findViewById(ResourceIds.id.category_tab_badge);
        tab.item = item;

        tabWrapper.setTag(tab);

        // Info-structure mode 1 with the search button enabled wins over the Search style, so
        // Search text sizes are not set here in that case.
        if (AppData.getInstance3().isSearchButtonEnabled()
                && AppData.getInstance3().getInfoStructureMode(false) == 1) {
            int padding = (int) ToastUtils.dipToPx(tabWrapper.getContext(), 3);
            tabWrapper.setPadding(padding, 0, padding, 0);
            padding = (int) ToastUtils.dipToPx(tabWrapper.getContext(), 4);
            int sidePadding = (int) ToastUtils.dipToPx(tabWrapper.getContext(), 6);
            tab.titleView.setPadding(sidePadding, padding, sidePadding, padding);
        } else if (style == Style.Search) {
            int padding = (int) ToastUtils.dipToPx(tabWrapper.getContext(), 4);
            tabWrapper.setPadding(padding, 0, padding, 0);

            int sidePadding = (int) ToastUtils.dipToPx(tabWrapper.getContext(), 6);
            tab.titleView.setPadding(sidePadding, 0, sidePadding, 0);

            // Sets the starting size to match what onPageSelected applies later.
            if (selectedPosition == position) {
                tab.titleView.setTextSize(18);
            } else {
                tab.titleView.setTextSize(16);
            }
        }

        TextView titleView = tab.titleView;
        titleView.setText(title);
        titleView.setGravity(Gravity.CENTER);
        titleView.setSingleLine();

        // item is dereferenced here, so getTabItem must not return null.
        tab.iconView.setVisibility(tab.item.checked ? View.VISIBLE : View.INVISIBLE);
        tabWrapper.setFocusable(true);
        // Each listener is bound to its index, so tab indexes must match the pager's page order.
        tabWrapper.setOnClickListener(new TabClickListener(CategoryTabStrip.this, position));

        if (position == 0) {
            tabContainer.addView(tabWrapper, position, firstTabParams);
        } else {
            tabContainer.addView(tabWrapper, position, tabParams);
        }
    }

    /**
     * Sets bounds to the selected tab's title rect, blended toward the next tab's title by
     * positionOffset. Example: title left 100, next title left 220 and offset 0.25 give 0.75*100 +
     * 0.25*220 = 130. If a title view is missing, bounds are left unchanged.
     */
    private void computeIndicatorBounds(Rect bounds) {
        View opticalTabContainer = tabContainer.getChildAt(selectedPosition);
        TextView titleView = getTabTextView(opticalTabContainer);

        if (titleView == null) {
            return;
        }

        float tabLeft = opticalTabContainer.getLeft() + titleView.getLeft();
        float tabRight = tabLeft + titleView.getWidth();

        // Blending happens only while the pager is moving and a next tab exists.
        if (positionOffset > 0 && selectedPosition < tabCount - 1) {
            View nextTabContainer = tabContainer.getChildAt(selectedPosition + 1);
            TextView nextTitleView = getTabTextView(nextTabContainer);

            if (nextTitleView == null)
                return;

            float nextTabLeft = nextTabContainer.getLeft() + nextTitleView.getLeft();
            float nextTabRight = nextTabLeft + nextTitleView.getWidth();

            tabLeft = (positionOffset * nextTabLeft +
                    (1f - positionOffset) * tabLeft);
            tabRight = (positionOffset * nextTabRight +
                    (1f - positionOffset) * tabRight);
        }

        // Adds this view's own padding, the same shift draw and onDraw use for tab positions.
        bounds.set((int) tabLeft + getPaddingLeft(),
                getPaddingTop() + opticalTabContainer.getTop() + titleView.getTop(),
                (int) tabRight + getPaddingLeft(),
                getPaddingTop() + opticalTabContainer.getTop() + titleView.getTop()
                        + titleView.getHeight());
    }

    /**
     * Copies the title's pixel size, typeface and text so the overlay lines up with the title. It
     * then applies the style's highlight color; the Search color ignores night mode.
     */
    private void styleIndicator(TextDrawable indicator, TextView titleView) {
        indicator.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleView.getTextSize());
        indicator.setTypeface(titleView.getTypeface());
        indicator.setText(titleView.getText());

        if (style == Style.Light) {
            indicator.setTextColor(getResources().getColor(
                    ThemeResolver.getThemedResId(ResourceIds.FeedThemeResources.category_tab_highlight, nightMode)));
        } else if (style == Style.Dark) {
            indicator.setTextColor(getResources().getColor(ThemeResolver.getThemedResId(
                    ResourceIds.FeedThemeResources.category_tab_highlight_dark, nightMode)));
        } else if (style == Style.Search) {

            indicator.setTextColor(getResources().getColor(ResourceIds.FeedThemeResources.category_tab_highlight));
        }
    }

    /**
     * Returns 0, instead of failing, for a position past the last tab.
     */
    private int getTabCenterX(int position) {
        return position >= tabContainer.getChildCount() ?
                0 : (tabContainer.getChildAt(position).getLeft() +
                tabContainer.getChildAt(position).getRight()) / 2;
    }

    /**
     * Syncs badge visibility with item.checked, then sets the title color and badge image for the
     * current style. Dark uses the dark highlight at alpha 178 of 255, about 70 percent. The tag
     * is cast directly here, unlike in getTabTextView.
     */
    private void applyTabStyle(View tabContainer) {
        TabHolder tab = (TabHolder) tabContainer.getTag();

        if (tab != null && tab.item != null) {
            tab.iconView.setVisibility(tab.item.checked ? View.VISIBLE : View.INVISIBLE);
            if (style == Style.Light) {
                tab.titleView.setTextColor(getResources().getColor(
                        ThemeResolver.getThemedResId(ResourceIds.FeedThemeResources.category_tab_text, nightMode)));
                if (tab.iconView.getVisibility() == View.VISIBLE) {
                    tab.iconView.setImageResource(
                            ThemeResolver.getThemedResId(ResourceIds.drawable.category_tab_badge, nightMode));
                }
            } else if (style == Style.Dark) {
                tab.titleView.setTextColor(ToastUtils.applyAlpha(
                        getResources().getColor(ThemeResolver.getThemedResId(
                                ResourceIds.FeedThemeResources.category_tab_highlight_dark, nightMode)),
                        178));
                if (tab.iconView.getVisibility() == View.VISIBLE) {
                    tab.iconView.setImageResource(
                            ThemeResolver.getThemedResId(ResourceIds.drawable.category_tab_badge_dark, nightMode));
                }
            } else if (style == Style.Search) {
                tab.titleView.setTextColor(getResources().getColor(
                        ResourceIds.FeedThemeResources.category_tab_text_search));
                if (tab.iconView.getVisibility() == View.VISIBLE) {
                    tab.iconView.setImageResource(ThemeResolver.getThemedResId(
                            ResourceIds.drawable.category_tab_badge, nightMode));
                }
            }
            NightModeHelper.applyNightMode(tabContainer);
        }
    }

    private void refreshAllTabs() {
        updateAllTabStyles();
        invalidate();
    }

    /**
     * Largest useful scrollX: content width minus the width left after this view's padding and the
     * container's right padding, floored at 0. For example, content 1000 and width 400 with no
     * padding give 600.
     */
    private int getScrollRange() {
        return getChildCount() > 0 ? Math.max(0, getChildAt(0).getWidth()
                - (getWidth() - this.getPaddingLeft() - getPaddingRight() - tabContainer
                .getPaddingRight())) : 0;
    }

    /**
     * Populate tab strip with tabs
     */
    public void populateTabs() {
        tabContainer.removeAllViews();
        // tabCount bounds the loops in updateAllTabStyles and the early exit in scrollToTab; it
        // stays 0 until this runs.
        tabCount = viewPager.getAdapter().getCount();
        PagerAdapter adapter = viewPager.getAdapter();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, adapter.getPageTitle(i), ((TabItemProvider) adapter).getTabItem(i));
        }
        updateAllTabStyles();
        getViewTreeObserver().addOnGlobalLayoutListener(new TabStripGlobalLayoutListener(this));
    }

    /**
     * Positions outside the current tabs are ignored.
     */
    public void updateTab(int position) {
        if (position >= 0 && position < tabContainer.getChildCount()) {
            View tabContainer = this.tabContainer.getChildAt(position);
            applyTabStyle(tabContainer);
        }
    }

    public void updateAllTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            View tabContainer = this.tabContainer.getChildAt(i);
            applyTabStyle(tabContainer);
        }
    }

    /**
     * After normal drawing, overlays highlight-colored copies of the titles of the selected tab
     * and its two neighbors, each clipped to tabRect. Only the part of the text under the moving
     * highlight rect appears in the highlight color.
     */
    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        for (int i = 0; i < tabContainer.getChildCount(); i++) {
            if (i < selectedPosition - 1 || i > selectedPosition + 1) {
                // do not bother if i is too far away from selectedPosition(current selected
                // position of ViewPager)
                continue;
            }
            View tabContainer = this.tabContainer.getChildAt(i);
            TextView titleView = getTabTextView(tabContainer);
            if (titleView == null) {
                continue;
            }

            // The range check above keeps this index at 0, 1 or 2.
            TextDrawable indicator = indicators[i - selectedPosition + 1];
            int saveCount = canvas.save();

            canvas.clipRect(tabRect);

            styleIndicator(indicator, titleView);

            // Centers the drawable on the title horizontally and aligns its top with the title's
            // text area, in the same padded coordinates as tabRect.
            int left = tabContainer.getLeft() + titleView.getLeft()
                    + (titleView.getWidth() - indicator.getIntrinsicWidth()) / 2
                    + getPaddingLeft();
            int top = tabContainer.getTop() + titleView.getTop()
                    + titleView.getPaddingTop() + getPaddingTop();

            indicatorBounds.set(left, top, left + indicator.getIntrinsicWidth(),
                    top + indicator.getIntrinsicHeight());
            indicator.setBounds(indicatorBounds);

            indicator.draw(canvas);
            canvas.restoreToCount(saveCount);
        }

        int saveCount = canvas.save();
        canvas.translate(getScrollX(), 0);

        canvas.restoreToCount(saveCount);
    }

    /**
     * Walks tabs from the left, in content coordinates that ignore the current scroll. It returns
     * the index before the first tab whose right edge passes width minus left padding. Example:
     * tabs ending at 100, 200 and 300 in a 250px view give 1. The result is never below 1, even
     * with no tabs.
     */
    public int getLastFullVisibleChildPosition() {
        int lastPosition = tabContainer.getChildCount() - 1;
        int position = 0;
        while (position < tabContainer.getChildCount()) {
            final View tabContainer = this.tabContainer.getChildAt(position);
            if (tabContainer.getRight() <= getWidth() - getPaddingLeft()) {
                position++;
            } else {
                position--;
                return Math.max(1, position);
            }
        }

        return Math.max(1, lastPosition);
    }

    /**
     * Draws a 24dp by 1.5dp underline 2.5dp above the bottom, starting 12dp left of the selected
     * tab's center, then shifts it toward the next tab's center by positionOffset. Example: tab
     * 100 to 200, next center 250 and offset 0.5 give a start of 150 - 12dp + 50. Any exception is
     * printed instead of thrown.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        try {
            int height = getHeight() - (int) ToastUtils.dipToPx(getContext(), 2.5f) ;
            View activeTab = tabContainer.getChildAt(selectedPosition);
            if (activeTab != null) {
                int left = activeTab.getLeft();
                int right = activeTab.getRight();
                int centerX = ((left + right) / 2) - (int) ToastUtils.dipToPx(getContext(), 12);
                centerX = (int) (centerX + positionOffset * (getTabCenterX(selectedPosition + 1) - getTabCenterX(selectedPosition)));
                if (style == Style.Light) {
                    indicatorPaint.setColor(getResources().getColor(
                            ThemeResolver.getThemedResId(ResourceIds.FeedThemeResources.category_tab_highlight, nightMode)));
                } else if (style == Style.Dark) {
                    indicatorPaint.setColor(getResources().getColor(
                            ThemeResolver.getThemedResId(ResourceIds.FeedThemeResources.category_tab_highlight_dark, nightMode)));
                } else if (style == Style.Search) {
                    indicatorPaint.setColor(getResources().getColor(ResourceIds.FeedThemeResources.category_tab_highlight));
                }
                canvas.drawRect(centerX, height, centerX + ToastUtils.dipToPx(getContext(), 24), height + ToastUtils.dipToPx(getContext(), 1.5f), indicatorPaint);
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects state produced by onSaveInstanceState; only selectedPosition is restored.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        selectedPosition = savedState.currentPosition;
        requestLayout();
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.currentPosition = selectedPosition;
        return savedState;
    }

    /**
     * Records only the touch-down x and the dragging flag; the scrolling itself is left to
     * HorizontalScrollView. A move with no recorded down point takes its own x as the down point.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = (int) event.getX();
        }

        if (MotionEvent.ACTION_MOVE == event.getAction()) {
            if (touchDownX == 0) {
                touchDownX = (int) event.getX();
            }

            dragging = true;
        }

        if (MotionEvent.ACTION_UP == event.getAction()) {
            lastTouchX = (int) event.getX();
            lastTouchX = touchDownX = 0;
            dragging = false;
        }
        return super.onTouchEvent(event);
    }

    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        refreshAllTabs();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnTabClickListener(OnTabClickListener listener) {
        this.tabClickListener = listener;
    }

    /**
     * Recolors existing tabs at once. Padding and the initial text size are set only in addTab, so
     * they follow the new style after the next populateTabs.
     */
    public void setStyle(Style style) {
        this.style = style;
        refreshAllTabs();
    }

    /**
     * Throws if the pager has no adapter. Otherwise it replaces the pager's page change listener
     * with the internal one, so outside code should observe pages through setOnPageChangeListener,
     * and then builds the tabs.
     */
    public void setViewPager(ViewPager pager) {
        viewPager = pager;

        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }

        viewPager.setOnPageChangeListener(pageListener);

        populateTabs();
    }
}
