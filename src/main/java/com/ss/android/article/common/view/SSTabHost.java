/*
 * Runs a TabHost whose tab content is either a plain view inserted into this host or a Fragment
 * managed through a FragmentManager. setup(Context, FragmentManager) or its three-argument form
 * must run before any addTab, because it builds or finds the content frame and stores the manager.
 * Tabs are kept in mTabs in the order they were added and are matched to the TabHost's selection
 * by tag. Both onAttachedToWindow and onTabChanged go through doTabChanged, which hides the last
 * tab and shows, attaches or creates the next one in a single transaction. mAttached blocks
 * fragment transactions until the host is attached to a window.
 */
package com.ss.android.article.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;

import java.util.ArrayList;

public class SSTabHost extends TabHost implements TabHost.OnTabChangeListener {
    /**
     * True between onAttachedToWindow and onDetachedFromWindow; while false, tab changes only
     * notify the outer listener and addTab skips the fragment lookup.
     */
    private boolean mAttached;
    private int mContainerId;
    private Context mContext;
    private FragmentManager mFragmentManager;
    private OnLayoutChangeListener mLayoutChangeListener;
    /**
     * Tab whose content is currently shown; doTabChanged compares it by identity, so selecting it
     * again changes nothing.
     */
    private TabInfo mLastTab;
    /**
     * Bottom edge from the previous layout pass, starting at 0, so the first changed layout
     * reports the full bottom value.
     */
    private int mLastLayoutBottom;
    private OnTabChangeListener mOnTabChangeListener;
    private FrameLayout mRealTabContent;
    /**
     * When tabs are added only through these addTab overloads, positions here line up with the
     * TabHost's tab indexes, which getFragment, tryReplaceTab and dispatchWindowFocusChanged rely
     * on.
     */
    private final ArrayList<TabInfo> mTabs;

    static class SavedStateCreator implements Parcelable.Creator<SavedState> {
        SavedStateCreator() {
        }

        @Override
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    }

    /**
     * Either a view tab (use_view true, view set) or a fragment tab (clss and args set); for a
     * fragment tab, fragment is found by tag or created on first selection.
     */
    static final class TabInfo {
        private final Bundle args;
        private final Class<?> clss;
        private Fragment fragment;
        private final String tag;
        private final View view;
        private final boolean use_view;

        TabInfo(String tag, View view) {
            this.use_view = true;
            this.tag = tag;
            this.clss = null;
            this.args = null;
            this.view = view;
        }

        TabInfo(String tag, Class<?> _class, Bundle args) {
            this.use_view = false;
            this.tag = tag;
            this.clss = _class;
            this.args = args;
            this.view = null;
        }
    }

    public interface OnLayoutChangeListener {
        void onLayoutChanged(int i);
    }

    /**
     * Gives TabHost an empty view of zero minimum size for each spec, because the real content
     * lives in mRealTabContent or in views inserted into the host.
     */
    static class DummyTabFactory implements TabContentFactory {
        private final Context mContext;

        public DummyTabFactory(Context context) {
            this.mContext = context;
        }

        @Override
        public View createTabContent(String tag) {
            View v = new View(this.mContext);
            v.setMinimumWidth(0);
            v.setMinimumHeight(0);
            return v;
        }
    }

    /**
     * Adds the current tab tag to the base view state; the tag is written after the parent's
     * fields and read back in the same order.
     */
    static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR;
        String curTab;

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in) {
            super(in);
            this.curTab = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeString(this.curTab);
        }

        @Override
        public String toString() {
            return "FragmentTabHost.SavedState{" + Integer.toHexString(System.identityHashCode(this)) + " curTab=" + this.curTab + "}";
        }

        static {
            CREATOR = new SavedStateCreator();
        }
    }

    private void initFragmentTabHost(Context context, AttributeSet attrs) {
        // Reads a single resource-id attribute from the layout attributes as the default container
        // id, falling back to 0 when it is absent.
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{16842995}, 0, 0);
        this.mContainerId = a.getResourceId(0, 0);
        a.recycle();
        // Registers this host with the base class so every selection reaches onTabChanged; the
        // public setter is overridden to store the caller's listener instead.
        super.setOnTabChangedListener(this);
    }

    @Override
    @Deprecated
    public void setup() {
        // The no-argument form is refused because switching tabs needs a Context and a
        // FragmentManager.
        throw new IllegalStateException("Must call setup() that takes a Context and FragmentManager");
    }

    public void setup(Context context, FragmentManager manager) {
        // Must come before super.setup(), which looks up the tabs and tabcontent children that
        // ensureHierarchy may create.
        ensureHierarchy(context);
        super.setup();
        this.mContext = context;
        this.mFragmentManager = manager;
        ensureContent();
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        ensureHierarchy(context);
        super.setup();
        this.mContext = context;
        this.mFragmentManager = manager;
        this.mContainerId = containerId;
        ensureContent();
        // Re-applies the id because ensureHierarchy may have created the frame with the earlier
        // mContainerId.
        this.mRealTabContent.setId(containerId);
        // -1 is View.NO_ID; a host without an id gets the standard tabhost id.
        if (getId() == -1) {
            setId(android.R.id.tabhost);
        }
    }

    // Builds the default tab widget and content layout when none was inflated.
    private void ensureHierarchy(Context context) {
        if (findViewById(android.R.id.tabs) == null) {
            LinearLayout ll = new LinearLayout(context);
            ll.setOrientation(LinearLayout.VERTICAL);
            addView(ll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            TabWidget tw = new TabWidget(context);
            tw.setId(android.R.id.tabs);
            tw.setOrientation(LinearLayout.HORIZONTAL);
            ll.addView(tw, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0.0f));
            FrameLayout fl = new FrameLayout(context);
            fl.setId(android.R.id.tabcontent);
            // The stock tabcontent frame is kept at zero size and only holds the DummyTabFactory
            // placeholders.
            ll.addView(fl, new LinearLayout.LayoutParams(0, 0, 0.0f));
            this.mRealTabContent = new FrameLayout(context);
            this.mRealTabContent.setId(this.mContainerId);
            // Weight 1 gives the real content frame all the remaining height; fragments are added
            // to it through mContainerId.
            ll.addView(this.mRealTabContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        }
    }

    private void ensureContent() {
        if (this.mRealTabContent == null) {
            // Used when the layout already defines the container; if no frame has that id, setup
            // fails at once with the id in the message.
            this.mRealTabContent = (FrameLayout) findViewById(this.mContainerId);
            if (this.mRealTabContent == null) {
                throw new IllegalStateException("No tab content FrameLayout found for id " + this.mContainerId);
            }
        }
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener l) {
        // Stores the listener without touching the base registration, so onTabChanged can switch
        // content first and then forward.
        this.mOnTabChangeListener = l;
    }

    /**
     * The given view is inserted as a direct child of this host, with its top margin copied from
     * the content frame's top padding; top_margin decides whether the bottom padding is copied as
     * well.
     */
    public void addTab(TabSpec tabSpec, View view, boolean top_margin) {
        tabSpec.setContent(new DummyTabFactory(this.mContext));
        String tag = tabSpec.getTag();
        TabInfo info = new TabInfo(tag, view);
        FrameLayout.LayoutParams lp = generateDefaultLayoutParams();
        View tabview = getRealTabContent();
        lp.topMargin = tabview.getPaddingTop();
        if (top_margin) {
            lp.bottomMargin = tabview.getPaddingBottom();
        }
        // The index reported for the content frame is used as the insert position only when it
        // falls within this host's children; otherwise -1 appends the view at the end.
        int index = ToastUtils.getIndexInParent(tabview);
        if (index < 0 || index >= getChildCount()) {
            index = -1;
        }
        addView(view, index, lp);
        this.mTabs.add(info);
        // super.addTab may select the first tab and call onTabChanged, so the mTabs entry must
        // exist before this call or an attached host's doTabChanged would throw.
        addTab(tabSpec);
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        tabSpec.setContent(new DummyTabFactory(this.mContext));
        String tag = tabSpec.getTag();
        TabInfo info = new TabInfo(tag, clss, args);
        // A fragment already registered under this tag is detached, so only the selected tab's
        // fragment stays attached; doTabChanged reattaches it when its tab is selected.
        if (this.mAttached) {
            info.fragment = this.mFragmentManager.findFragmentByTag(tag);
            if (!(info.fragment == null || info.fragment.isDetached())) {
                FragmentTransaction ft = this.mFragmentManager.beginTransaction();
                ft.detach(info.fragment);
                ft.commit();
            }
        }
        this.mTabs.add(info);
        addTab(tabSpec);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        String currentTag = getCurrentTabTag();
        FragmentTransaction ft = null;
        // Every tab except the current one is put away: view tabs become invisible, and existing
        // attached fragments are detached in one shared transaction.
        for (int i = 0; i < this.mTabs.size(); i++) {
            TabInfo tab = this.mTabs.get(i);
            if (tab.use_view) {
                if (tab.tag.equals(currentTag)) {
                    // Recording the current tab as the last one makes doTabChanged leave it as it
                    // is.
                    this.mLastTab = tab;
                } else {
                    tab.view.setVisibility(View.INVISIBLE);
                }
            } else {
                tab.fragment = this.mFragmentManager.findFragmentByTag(tab.tag);
                if (!(tab.fragment == null || tab.fragment.isDetached())) {
                    if (tab.tag.equals(currentTag)) {
                        this.mLastTab = tab;
                    } else {
                        if (ft == null) {
                            ft = this.mFragmentManager.beginTransaction();
                        }
                        ft.detach(tab.fragment);
                    }
                }
            }
        }
        // Set before doTabChanged so that later tab changes commit their transactions.
        this.mAttached = true;
        // ft is null when nothing was detached; doTabChanged begins a transaction only if the
        // selection differs from mLastTab.
        FragmentTransaction ft2 = doTabChanged(currentTag, ft);
        if (ft2 != null) {
            // commit throws IllegalStateException once state has been saved; here the exception is
            // only printed.
            try {
                ft2.commit();
                this.mFragmentManager.executePendingTransactions();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.mAttached = false;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.curTab = getCurrentTabTag();
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state was produced by onSaveInstanceState above.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        // Selecting the saved tag runs onTabChanged, which switches content only if the host is
        // attached.
        setCurrentTabByTag(ss.curTab);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed && this.mLayoutChangeListener != null) {
            // Passes the change in bottom edge; for example, going from 1920 to 1800 passes -120.
            this.mLayoutChangeListener.onLayoutChanged(b - this.mLastLayoutBottom);
        }
        // Updated on every pass, even when changed is false.
        this.mLastLayoutBottom = b;
    }

    @Override
    public void onTabChanged(String tabId) {
        if (this.mAttached) {
            FragmentTransaction ft = doTabChanged(tabId, null);
            if (ft != null) {
                try {
                    // Unlike the commit in onAttachedToWindow, this allows state loss, so a switch
                    // after state has been saved does not throw; executePendingTransactions then
                    // applies it at once.
                    ft.commitAllowingStateLoss();
                    this.mFragmentManager.executePendingTransactions();
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }
            }
        }
        // The outer listener is told after content switching, whether or not the host is attached.
        if (this.mOnTabChangeListener != null) {
            this.mOnTabChangeListener.onTabChanged(tabId);
        }
    }

    // Hides the previously selected tab and shows, attaches or creates the selected one.
    private FragmentTransaction doTabChanged(String tabId, FragmentTransaction ft) {
        TabInfo next = null;
        // The last entry with a matching tag wins; when no tag matches, the method throws.
        for (int i = 0; i < this.mTabs.size(); i++) {
            TabInfo tab = this.mTabs.get(i);
            if (tab.tag.equals(tabId)) {
                next = tab;
            }
        }
        if (next == null) {
            throw new IllegalStateException("No tab known for tag " + tabId);
        }
        Log.d("MainTabHost", "doTabChanged " + tabId + " " + (this.mLastTab != null ? this.mLastTab.tag : "--"));
        // When the tab is selected again, ft is returned untouched and may be null.
        if (this.mLastTab != next) {
            if (ft == null) {
                ft = this.mFragmentManager.beginTransaction();
            }
            if (this.mLastTab != null) {
                if (this.mLastTab.use_view) {
                    this.mLastTab.view.setVisibility(View.INVISIBLE);
                } else if (this.mLastTab.fragment != null) {
                    // Fragments are hidden rather than detached, so their views are kept; only
                    // onAttachedToWindow and addTab detach fragments.
                    ft.hide(this.mLastTab.fragment);
                }
            }
            if (next != null) {
                if (next.use_view) {
                    next.view.setVisibility(View.VISIBLE);
                } else if (next.fragment == null) {
                    // The first selection creates the fragment from the class name and args and
                    // adds it under the tab's tag, which is how findFragmentByTag finds it later.
                    next.fragment = Fragment.instantiate(this.mContext, next.clss.getName(), next.args);
                    ft.add(this.mContainerId, next.fragment, next.tag);
                } else {
                    // A fragment detached by onAttachedToWindow or addTab is reattached, and one
                    // hidden by an earlier switch is shown again.
                    if (next.fragment.isDetached()) {
                        ft.attach(next.fragment);
                    }
                    if (next.fragment.isHidden()) {
                        ft.show(next.fragment);
                    }
                }
            }
            this.mLastTab = next;
        }
        return ft;
    }

    // Replaces a tab that is not current and has not created its content yet.
    public boolean tryReplaceTab(int index, String tabName, Class<?> cls, Bundle args) {
        // The selected index, indexes outside mTabs, an empty name and a null class are all
        // refused; tabName is only checked and is never stored.
        if (index == getCurrentTab() || index < 0 || index >= this.mTabs.size()) {
            return false;
        }
        if (StringUtils.isEmpty(tabName) || cls == null) {
            return false;
        }
        TabInfo info = this.mTabs.get(index);
        // Only a tab whose fragment has not been created can be replaced; a view tab that has a
        // view never can.
        if (info == null || info.fragment != null || (info.use_view && info.view != null)) {
            return false;
        }
        // Only the mTabs entry changes. It keeps the widget spec's tag, since selection matches
        // entries by tag.
        this.mTabs.set(index, new TabInfo(info.tag, cls, args));
        return true;
    }

    public void setOnLayoutChangeListener(OnLayoutChangeListener listener) {
        this.mLayoutChangeListener = listener;
    }

    public Fragment getFragment(int index) {
        // Null for an index out of range or for a fragment tab that has not been selected or found
        // yet.
        return (index < 0 || index >= this.mTabs.size()) ? null : this.mTabs.get(index).fragment;
    }

    public ViewGroup getRealTabContent() {
        return this.mRealTabContent;
    }

    public SSTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mTabs = new ArrayList<>();
        initFragmentTabHost(context, attrs);
    }

    public SSTabHost(Context context) {
        // With null attributes the container id starts at 0 unless the three-argument setup
        // supplies one.
        super(context, null);
        this.mTabs = new ArrayList<>();
        initFragmentTabHost(context, null);
    }

    @Override
    public void dispatchWindowFocusChanged(boolean hasFocus) {
        super.dispatchWindowFocusChanged(hasFocus);
        int index = getCurrentTab();
        if (index >= 0 && index < this.mTabs.size()) {
            TabInfo tab = this.mTabs.get(index);
            if (tab != null) {
                View v;
                if (tab.use_view) {
                    v = tab.view;
                } else if (tab.fragment == null || !tab.fragment.isVisible()) {
                    v = null;
                } else {
                    v = tab.fragment.getView();
                }
                if (v != null && v.getVisibility() == View.VISIBLE) {
                    v.dispatchWindowFocusChanged(hasFocus);
                }
            }
        }
    }
}
