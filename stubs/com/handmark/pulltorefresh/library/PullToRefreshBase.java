// Stand-in for the Android-PullToRefresh fork (com.handmark.pulltorefresh.library): a layout that pulls a header out to refresh its content view.
package com.handmark.pulltorefresh.library;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.internal.FlipLoadingLayout;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;
import com.handmark.pulltorefresh.library.internal.RotateLoadingLayout;
import com.ss.android.res.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stub of a pull-to-refresh layout modelled on the public Android-PullToRefresh library. It is a
 * LinearLayout holding a wrapped content view, with header and footer loading layouts hidden
 * behind negative padding. These layouts are scrolled out by touch drags, over-scroll or
 * setRefreshing, and a State value decides when the refresh listeners run. The creator hook, touch
 * hook, statistics and scroll listeners have no counterpart in the public library, so the code
 * proves nothing about the app's real class.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    static final float FRICTION = 2.0f;
    static final int SMOOTH_SCROLL_DURATION_MS = 200;
    private static final String STATE_STATE = "ptr_state";
    private static final String STATE_MODE = "ptr_mode";
    private static final String STATE_SUPER = "ptr_super";

    private static LoadingLayoutCreator sLoadingLayoutCreator;

    private Mode mMode = Mode.getDefault();
    private Mode mCurrentMode;
    private State mState = State.RESET;
    private AnimationStyle mLoadingAnimationStyle = AnimationStyle.getDefault();
    T mRefreshableView;
    private FrameLayout mRefreshableViewWrapper;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    private final LoadingLayoutProxy mLoadingLayoutProxy = new LoadingLayoutProxy();
    private boolean mScrollingWhileRefreshingEnabled;
    private boolean mOverScrollEnabled = true;
    private boolean mIsBeingDragged;
    private float mInitialMotionX, mInitialMotionY, mLastMotionX, mLastMotionY;
    private int mTouchSlop;
    private ValueAnimator mScrollAnimator;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private OnStatisticsListener mStatisticsListener;
    private OnTouchHook mOnTouchHook;
    private OnViewScrollListener mOnViewScrollListener;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        mMode = mode;
        init(context, null);
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        super(context);
        mMode = mode;
        mLoadingAnimationStyle = animStyle;
        init(context, null);
    }

    /** Sets the creator that makes the loading layouts of every pull-to-refresh view made afterwards. */
    public static void setAnimationStyle(LoadingLayoutCreator creator) {
        sLoadingLayoutCreator = creator;
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? HORIZONTAL : VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Only ptrMode and ptrScrollingWhileRefreshingEnabled are read here. The public library
        // also reads attributes such as ptrAnimationStyle and ptrOverScroll, so those XML settings
        // have no effect in this stub.
        TypedArray a = attrs != null ? context.obtainStyledAttributes(attrs, R.styleable.PullToRefresh) : null;
        if (a != null) {
            mMode = Mode.mapIntToValue(a.getInteger(R.styleable.PullToRefresh_ptrMode, mMode.getIntValue()));
            mScrollingWhileRefreshingEnabled = a.getBoolean(R.styleable.PullToRefresh_ptrScrollingWhileRefreshingEnabled, false);
        }
        mRefreshableView = createRefreshableView(context, attrs);
        mRefreshableViewWrapper = new FrameLayout(context);
        mRefreshableViewWrapper.addView(mRefreshableView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        super.addView(mRefreshableViewWrapper, -1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1.0f));
        mHeaderLayout = createLoadingLayout(context, Mode.PULL_FROM_START, a);
        mFooterLayout = createLoadingLayout(context, Mode.PULL_FROM_END, a);
        if (a != null) {
            a.recycle();
        }
        updateUIForMode();
    }

    protected LoadingLayout createLoadingLayout(Context context, Mode mode, TypedArray attrs) {
        LoadingLayout layout = sLoadingLayoutCreator != null
                ? sLoadingLayoutCreator.createLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs)
                : mLoadingAnimationStyle.createLoadingLayout(context, mode, getPullToRefreshScrollDirection(), attrs);
        layout.setVisibility(View.INVISIBLE);
        return layout;
    }

    /** Puts the loading layouts the mode needs on either side of the content, hidden behind negative padding. */
    protected void updateUIForMode() {
        if (this == mHeaderLayout.getParent()) {
            removeView(mHeaderLayout);
        }
        if (mMode.showHeaderLoadingLayout()) {
            super.addView(mHeaderLayout, 0, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        if (this == mFooterLayout.getParent()) {
            removeView(mFooterLayout);
        }
        if (mMode.showFooterLoadingLayout()) {
            super.addView(mFooterLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        refreshLoadingViewsSize();
        mCurrentMode = mMode != Mode.BOTH ? mMode : Mode.PULL_FROM_START;
    }

    /** Hides the loading layouts whole: a layout's content size may leave out a part (an ad) shown only on a longer pull. */
    protected void refreshLoadingViewsSize() {
        // The public library sizes each loading layout to 1.2 times the maximum pull distance and
        // hides it behind padding of that size. This stub instead uses the larger of the layout's
        // content size and its current height.
        int pTop = mMode.showHeaderLoadingLayout() ? -Math.max(mHeaderLayout.getContentSize(), mHeaderLayout.getHeight()) : 0;
        int pBottom = mMode.showFooterLoadingLayout() ? -Math.max(mFooterLayout.getContentSize(), mFooterLayout.getHeight()) : 0;
        setPadding(0, pTop, 0, pBottom);
    }

    /** The loading layouts change size as their parts show or hide (an ad header drops its labels): the padding follows them. */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int pTop = mMode.showHeaderLoadingLayout() ? -mHeaderLayout.getMeasuredHeight() : 0;
        int pBottom = mMode.showFooterLoadingLayout() ? -mFooterLayout.getMeasuredHeight() : 0;
        if (pTop != getPaddingTop() || pBottom != getPaddingBottom()) {
            setPadding(0, pTop, 0, pBottom);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        post(new Runnable() {
            @Override
            public void run() {
                refreshLoadingViewsSize();
                requestLayout();
            }
        });
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            updateUIForMode();
        }
    }

    public final State getState() {
        return mState;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING || mState == State.MANUAL_REFRESHING;
    }

    public final void setScrollingWhileRefreshingEnabled(boolean allowScrollingWhileRefreshing) {
        mScrollingWhileRefreshingEnabled = allowScrollingWhileRefreshing;
    }

    public final void setPullToRefreshOverScrollEnabled(boolean enabled) {
        mOverScrollEnabled = enabled;
    }

    public final boolean isPullToRefreshOverScrollEnabled() {
        return mOverScrollEnabled;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public void setStatisticsListener(OnStatisticsListener listener) {
        mStatisticsListener = listener;
    }

    public void setOnTouchHook(OnTouchHook hook) {
        mOnTouchHook = hook;
    }

    public void setOnViewScrollListener(OnViewScrollListener listener) {
        mOnViewScrollListener = listener;
    }

    public final ILoadingLayout getLoadingLayoutProxy() {
        return mLoadingLayoutProxy;
    }

    public final LoadingLayout getHeaderLayout() {
        return mHeaderLayout;
    }

    public final LoadingLayout getFooterLayout() {
        return mFooterLayout;
    }

    public List<LoadingLayout> getHeaderLayoutList() {
        return mMode.showHeaderLoadingLayout() ? Collections.singletonList(mHeaderLayout) : new ArrayList<LoadingLayout>();
    }

    /** Shows the header and calls the refresh listener once it has scrolled into view. */
    public final void setRefreshing() {
        setRefreshing(true);
    }

    /** As setRefreshing(); without doScroll the view does not scroll the header into sight. */
    public final void setRefreshing(boolean doScroll) {
        if (!isRefreshing()) {
            // The public library leaves the current mode unchanged here. This stub picks the
            // footer only for a pullable mode without a header (PULL_FROM_END) and the header in
            // every other case.
            mCurrentMode = mMode.permitsPullToRefresh() && !mMode.showHeaderLoadingLayout() ? Mode.PULL_FROM_END : Mode.PULL_FROM_START;
            setState(State.MANUAL_REFRESHING, doScroll, true);
        }
    }

    /** Shows the refreshing header for work the caller already started; no listener is called. */
    public final void setRefreshingWithoutListener() {
        if (!isRefreshing()) {
            mCurrentMode = Mode.PULL_FROM_START;
            setState(State.MANUAL_REFRESHING, true, false);
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET, false, false);
        }
    }

    private void setState(State state, boolean doScroll, boolean notify) {
        mState = state;
        switch (state) {
            case RESET:
                mIsBeingDragged = false;
                mHeaderLayout.reset();
                mFooterLayout.reset();
                smoothScrollTo(0, null);
                break;
            case PULL_TO_REFRESH:
                (mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout).pullToRefresh();
                break;
            case RELEASE_TO_REFRESH:
                (mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout).releaseToRefresh();
                break;
            case REFRESHING:
            case MANUAL_REFRESHING:
                onRefreshing(doScroll, notify);
                break;
            default:
                break;
        }
    }

    private void onRefreshing(boolean doScroll, final boolean notify) {
        LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout;
        layout.setVisibility(View.VISIBLE);
        layout.refreshing();
        Runnable then = notify ? new Runnable() {
            @Override
            public void run() {
                callRefreshListener();
            }
        } : null;
        if (doScroll) {
            int size = layout.getContentSize();
            smoothScrollTo(mCurrentMode == Mode.PULL_FROM_END ? size : -size, then);
        } else if (then != null) {
            then.run();
        }
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (mCurrentMode == Mode.PULL_FROM_END) {
                mOnRefreshListener2.onPullUpToRefresh(this);
            } else {
                mOnRefreshListener2.onPullDownToRefresh(this);
            }
        }
    }

    /** Moves the layout so that |value| pixels of a loading layout show; negative values show the header. */
    public final void setHeaderScroll(int value) {
        if (mScrollAnimator != null && mScrollAnimator.isRunning()) {
            mScrollAnimator.cancel();
        }
        int max = Math.round(Math.max(getHeight(), getWidth()) / FRICTION);
        value = Math.min(max, Math.max(-max, value));
        mHeaderLayout.setVisibility(value < 0 ? View.VISIBLE : (isRefreshing() ? mHeaderLayout.getVisibility() : View.INVISIBLE));
        mFooterLayout.setVisibility(value > 0 ? View.VISIBLE : (isRefreshing() ? mFooterLayout.getVisibility() : View.INVISIBLE));
        if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
            scrollTo(value, 0);
        } else {
            scrollTo(0, value);
        }
    }

    private int getHeaderScroll() {
        return getPullToRefreshScrollDirection() == Orientation.HORIZONTAL ? getScrollX() : getScrollY();
    }

    protected final void smoothScrollTo(int newScrollValue, final Runnable onFinished) {
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        int oldScrollValue = getHeaderScroll();
        if (oldScrollValue == newScrollValue) {
            if (onFinished != null) {
                onFinished.run();
            }
            return;
        }
        // The public library animates with its own smooth-scroll runnable and interpolator. This
        // stub uses a 200 ms ValueAnimator, and onFinished runs only when the animation ends
        // without being cancelled.
        mScrollAnimator = ValueAnimator.ofInt(oldScrollValue, newScrollValue);
        mScrollAnimator.setDuration(SMOOTH_SCROLL_DURATION_MS);
        mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();
                if (getPullToRefreshScrollDirection() == Orientation.HORIZONTAL) {
                    scrollTo(value, 0);
                } else {
                    scrollTo(0, value);
                }
            }
        });
        if (onFinished != null) {
            mScrollAnimator.addListener(new AnimatorListenerAdapter() {
                private boolean canceled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    canceled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (!canceled) {
                        onFinished.run();
                    }
                }
            });
        }
        mScrollAnimator.start();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mOnViewScrollListener != null) {
            mOnViewScrollListener.onViewScroll(l, t, oldl, oldt);
        }
    }

    private boolean isReadyForPull() {
        switch (mMode) {
            case PULL_FROM_START:
                return isReadyForPullStart();
            case PULL_FROM_END:
                return isReadyForPullEnd();
            case BOTH:
                return isReadyForPullEnd() || isReadyForPullStart();
            default:
                return false;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        boolean handled = super.dispatchTouchEvent(event);
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (mOnTouchHook != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
            mOnTouchHook.onTouch();
        }
        return handled;
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh()) {
            return false;
        }
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        if (action == MotionEvent.ACTION_DOWN) {
            if (isReadyForPull()) {
                mLastMotionY = mInitialMotionY = event.getY();
                mLastMotionX = mInitialMotionX = event.getX();
                mIsBeingDragged = false;
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
                return true;
            }
            if (isReadyForPull()) {
                float y = event.getY(), x = event.getX();
                boolean vertical = getPullToRefreshScrollDirection() == Orientation.VERTICAL;
                float diff = vertical ? y - mLastMotionY : x - mLastMotionX;
                float oppositeDiff = vertical ? x - mLastMotionX : y - mLastMotionY;
                if (Math.abs(diff) > mTouchSlop && Math.abs(diff) > Math.abs(oppositeDiff)) {
                    if (mMode.showHeaderLoadingLayout() && diff >= 1f && isReadyForPullStart()) {
                        startDrag(x, y, Mode.PULL_FROM_START);
                    } else if (mMode.showFooterLoadingLayout() && diff <= -1f && isReadyForPullEnd()) {
                        startDrag(x, y, Mode.PULL_FROM_END);
                    }
                }
            }
        }
        return mIsBeingDragged;
    }

    private void startDrag(float x, float y, Mode mode) {
        mLastMotionY = y;
        mLastMotionX = x;
        mIsBeingDragged = true;
        mCurrentMode = mode;
        if (mStatisticsListener != null) {
            mStatisticsListener.onPullStart();
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!mMode.permitsPullToRefresh()) {
            return false;
        }
        if (!mScrollingWhileRefreshingEnabled && isRefreshing()) {
            return true;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (isReadyForPull()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = mInitialMotionX = event.getX();
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    mLastMotionX = event.getX();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    if (mState == State.RELEASE_TO_REFRESH && (mOnRefreshListener != null || mOnRefreshListener2 != null)) {
                        if (mStatisticsListener != null) {
                            mStatisticsListener.onRefreshRelease();
                        }
                        setState(State.REFRESHING, true, true);
                        return true;
                    }
                    if (isRefreshing()) {
                        smoothScrollTo(0, null);
                        return true;
                    }
                    if (mStatisticsListener != null) {
                        mStatisticsListener.onPullCancel(Math.abs(getHeaderScroll()));
                    }
                    setState(State.RESET, false, false);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    private void pullEvent() {
        boolean vertical = getPullToRefreshScrollDirection() == Orientation.VERTICAL;
        float initial = vertical ? mInitialMotionY : mInitialMotionX;
        float last = vertical ? mLastMotionY : mLastMotionX;
        int newScrollValue;
        int itemDimension;
        if (mCurrentMode == Mode.PULL_FROM_END) {
            newScrollValue = Math.round(Math.max(initial - last, 0) / FRICTION);
            itemDimension = mFooterLayout.getContentSize();
        } else {
            newScrollValue = Math.round(Math.min(initial - last, 0) / FRICTION);
            itemDimension = mHeaderLayout.getContentSize();
        }
        setHeaderScroll(newScrollValue);
        if (newScrollValue != 0 && !isRefreshing()) {
            float scale = Math.abs(newScrollValue) / (float) Math.max(itemDimension, 1);
            (mCurrentMode == Mode.PULL_FROM_END ? mFooterLayout : mHeaderLayout).onPull(scale);
            if (mState != State.PULL_TO_REFRESH && itemDimension >= Math.abs(newScrollValue)) {
                setState(State.PULL_TO_REFRESH, false, false);
            } else if (mState == State.PULL_TO_REFRESH && itemDimension < Math.abs(newScrollValue)) {
                setState(State.RELEASE_TO_REFRESH, false, false);
            }
        }
    }

    /** Shows an over-scroll of the content as a header offset (see OverscrollHelper). */
    final void overScrollTo(int value) {
        if (value == 0) {
            if (mState == State.OVERSCROLLING) {
                setState(State.RESET, false, false);
            }
            return;
        }
        if (mState == State.RESET) {
            mState = State.OVERSCROLLING;
        }
        if (mState == State.OVERSCROLLING) {
            setHeaderScroll(value);
        }
    }

    @Override
    protected final Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();
        onPtrSaveInstanceState(bundle);
        // The public library also saves the current mode and its scrolling-while-refreshing and
        // show-while-refreshing flags. This stub saves only the state ordinal and the mode.
        bundle.putInt(STATE_STATE, mState.ordinal());
        bundle.putInt(STATE_MODE, mMode.getIntValue());
        bundle.putParcelable(STATE_SUPER, super.onSaveInstanceState());
        return bundle;
    }

    @Override
    protected final void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            setMode(Mode.mapIntToValue(bundle.getInt(STATE_MODE, 0)));
            super.onRestoreInstanceState(bundle.getParcelable(STATE_SUPER));
            State viewState = State.values()[bundle.getInt(STATE_STATE, 0)];
            if (viewState == State.REFRESHING || viewState == State.MANUAL_REFRESHING) {
                mCurrentMode = Mode.PULL_FROM_START;
                // In this stub a restored refresh always shows the header and calls no listener.
                // The public library restores the saved current mode and, on this path, calls the
                // refresh listener again once its scroll ends.
                setState(viewState, true, false);
            }
            onPtrRestoreInstanceState(bundle);
            return;
        }
        super.onRestoreInstanceState(state);
    }

    protected void onPtrSaveInstanceState(Bundle saveState) {
    }

    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    protected abstract boolean isReadyForPullStart();

    protected abstract boolean isReadyForPullEnd();

    public abstract Orientation getPullToRefreshScrollDirection();

    private class LoadingLayoutProxy implements ILoadingLayout {

        private List<LoadingLayout> layouts() {
            List<LoadingLayout> list = new ArrayList<>(2);
            list.add(mHeaderLayout);
            list.add(mFooterLayout);
            return list;
        }

        @Override
        public void setPullLabel(CharSequence pullLabel) {
            for (LoadingLayout layout : layouts()) {
                layout.setPullLabel(pullLabel);
            }
        }

        @Override
        public void setRefreshingLabel(CharSequence refreshingLabel) {
            for (LoadingLayout layout : layouts()) {
                layout.setRefreshingLabel(refreshingLabel);
            }
        }

        @Override
        public void setReleaseLabel(CharSequence releaseLabel) {
            for (LoadingLayout layout : layouts()) {
                layout.setReleaseLabel(releaseLabel);
            }
        }

        @Override
        public void setLoadingDrawable(Drawable drawable) {
            for (LoadingLayout layout : layouts()) {
                layout.setLoadingDrawable(drawable);
            }
        }

        @Override
        public void setProgressDrawable(Drawable drawable) {
            for (LoadingLayout layout : layouts()) {
                layout.setProgressDrawable(drawable);
            }
        }

        @Override
        public void setTextColor(int color) {
            for (LoadingLayout layout : layouts()) {
                layout.setTextColor(color);
            }
        }

        @Override
        public void setTheme(boolean nightMode) {
            for (LoadingLayout layout : layouts()) {
                layout.setTheme(nightMode);
            }
        }
    }

    public enum Mode {
        DISABLED(0x0), PULL_FROM_START(0x1), PULL_FROM_END(0x2), BOTH(0x3), MANUAL_REFRESH_ONLY(0x4);

        private final int mIntValue;

        Mode(int modeInt) {
            mIntValue = modeInt;
        }

        static Mode getDefault() {
            return PULL_FROM_START;
        }

        static Mode mapIntToValue(int modeInt) {
            for (Mode value : Mode.values()) {
                if (modeInt == value.getIntValue()) {
                    return value;
                }
            }
            return getDefault();
        }

        boolean permitsPullToRefresh() {
            return !(this == DISABLED || this == MANUAL_REFRESH_ONLY);
        }

        public boolean showHeaderLoadingLayout() {
            return this == PULL_FROM_START || this == BOTH;
        }

        public boolean showFooterLoadingLayout() {
            return this == PULL_FROM_END || this == BOTH || this == MANUAL_REFRESH_ONLY;
        }

        int getIntValue() {
            return mIntValue;
        }
    }

    public enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING, MANUAL_REFRESHING, OVERSCROLLING
    }

    public enum Orientation {
        VERTICAL, HORIZONTAL
    }

    public enum AnimationStyle {
        ROTATE, FLIP;

        static AnimationStyle getDefault() {
            return ROTATE;
        }

        public LoadingLayout createLoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs) {
            if (this == FLIP) {
                return new FlipLoadingLayout(context, mode, scrollDirection, attrs);
            }
            return new RotateLoadingLayout(context, mode, scrollDirection, attrs);
        }
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** Makes the header and footer layouts (set once for the whole app). */
    public interface LoadingLayoutCreator {
        LoadingLayout createLoadingLayout(Context context, Mode mode, Orientation scrollDirection, TypedArray attrs);
    }

    /** Hears the pull gestures: a pull starts, a pull ends short of refreshing (by how far), a pull is released to refresh. */
    public interface OnStatisticsListener {
        void onPullStart();

        void onPullCancel(float distance);

        void onRefreshRelease();
    }

    /** Called when a touch gesture on the view ends. */
    public interface OnTouchHook {
        void onTouch();
    }

    /** Hears the scroll offset of the layout (the pulled-out header or footer). */
    public interface OnViewScrollListener {
        void onViewScroll(int l, int t, int oldl, int oldt);
    }

    /** Hears the over-scroll of the content view with the arguments of View.overScrollBy. */
    public interface OnOverScrollListener {
        void onOverScroll(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY,
                int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent);
    }
}
