/*
 * Shows a popup of actions for one feed cell, anchored near the top-right of the window. The
 * constructor drops actions that cannot apply to the cell, and DislikeAdapter renders the rest,
 * tagging each row with its FeedItem so DislikeItemClickListener can route taps. The host picks
 * the arrow side with setLoadingEnabled and sets arrow margins with setArrowMargins. It then calls
 * setPageRange, which places the window, sizes the body, shows the dialog and plays the scale-in.
 * A type-1 tap on a special-style cell calls showExtraPanel, whose reason grid keeps its
 * selections in static state while the cell key stays the same. Cancel and outside touches close
 * through dismissWithAnimation.
 */
package com.ss.android.article.base.feature.feed.activity;

import com.ss.android.article.base.feature.feed.FeedScrollController;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.feature.feed.FeedPagerController;
import com.ss.android.article.base.feature.feed.model.DislikeWord;
import com.ss.android.article.base.feature.feed.model.FeedItem;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.subscribe.entry.SubscribeManager;
import com.ss.android.article.base.ui.ActivityDialog;
import com.ss.android.article.common.LazyValue;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.res.R;
import com.ss.android.theme.ThemeResolver;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.WeakHashMap;

public class FeedDislikeDialog extends ActivityDialog implements FeedPagerController {

    /**
     * Set by setLoadingEnabled. It chooses which side container gets the reason panel, and which
     * edge of the list the body aligns to in setPageRange.
     */
    private boolean alignedRight;
    public ImageView leftArrow;
    private RelativeLayout leftContainer;
    public View bodyView;
    Resources resources;
    public ImageView rightArrow;
    private RelativeLayout rightContainer;
    DislikeRelativeLayout rootLayout;
    Context context;
    LayoutInflater inflater;
    CellRef model;
    RelativeLayout panelLayout;
    ActionCallback callback;
    ListView listView;
    DislikeAdapter adapter;

    LinearLayout footerLayout;

    TextView titleView;
    TextView actionView;
    GridView gridView;
    boolean nightMode = false;

    /**
     * Number of rows copied from actionList in the constructor; it stays 0 when that list is
     * empty, and bindView uses it to find the last row.
     */
    private int itemCount = 0;
    /**
     * The type-1 item whose tap opened the reason panel; the callback receives a placeholder
     * type-0 item instead.
     */
    FeedItem selectedItem;

    public List<DislikeWord> categories = new ArrayList();

    /**
     * Set through addListener and notified on every window focus change.
     */
    FeedScrollController.Listener focusListener;

    /**
     * DislikeAdapter holds this same list object, so rows added by the constructor after initViews
     * still reach the list view.
     */
    public List<FeedItem> items = new ArrayList();

    // Selected dislike words, cleared whenever the category key changes.
    public static WeakHashMap<String, Object> sSelectedTags = new WeakHashMap<>();
    /**
     * Cell key whose selections sSelectedTags currently holds; setCategories clears the map when a
     * different key arrives.
     */
    public static String sCurrentCategory = "";

    View.OnClickListener itemClickListener = new DislikeItemClickListener(this);

    View extraView;
    /**
     * One shared instance, registered on each newly inflated reason panel; it unregisters itself
     * after its first run.
     */
    private ViewTreeObserver.OnPreDrawListener preDrawListener = new ExtraPanelPreDrawListener(this);
    View.OnClickListener categoryClickListener = new FeedMenuClickListener(this);

    public FeedDislikeDialog(Activity context2, CellRef model2, ActionCallback callback2) {
        super(context2, R.style.dislike_dialog);
        this.context = context2;
        this.resources = context2.getResources();
        this.inflater = (LayoutInflater) context2.getSystemService("layout_inflater");
        // The root layout must exist before initViews, which looks up every child view through it.
        this.rootLayout = (DislikeRelativeLayout) this.inflater.inflate(R.layout.dislike_dialog, null);

        this.callback = callback2;
        this.model = model2;
        initViews();
        setContentView(this.rootLayout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Offsets start at 0 and are replaced by setPageRange; with top-right gravity, x counts
        // inward from the right edge.
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        lp.x = 0;
        lp.y = 0;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.alpha = 1.0f;
        // No window animation is set; playAnimation supplies the open and close effects.
        lp.windowAnimations = 0;
        lp.dimAmount = 0.3f;
        window.setAttributes(lp);
        this.rootLayout.setCallback(new DislikeOutsideTouchListener(this));
        // A null actionList is replaced on the model itself, so later readers of the cell also see
        // an empty list.
        if (this.model.actionList == null) {
            this.model.actionList = new ArrayList();
        }
        List<FeedItem> actionList = this.model.actionList;
        // Filtering removes entries from model.actionList in place, so dropped actions are gone
        // from the cell as well, not only from this dialog.
        filterItems(actionList);
        if (actionList != null && actionList.size() > 0) {
            this.items.clear();
            this.items.addAll(actionList);
            this.itemCount = this.items.size();
        }
    }

    /**
     * Does nothing until initExtraViews has found titleView and actionView. A positive count shows
     * the formatted count text with only the character at index 2 tinted by the theme color. A
     * count of zero or less restores the plain prompt. Both branches also set the action button
     * text.
     */
    void updateTitle(int filterCount) {
        if (this.resources != null && this.titleView != null && this.actionView != null) {
            String actionText;
            if (filterCount > 0) {
                actionText = this.resources.getString(R.string.dislike_confirm_with_reason);
                String countString = String.format(this.context.getResources().getString(R.string.dislike_selected_count), new Object[]{Integer.valueOf(filterCount)});
                SpannableString spannableString = new SpannableString(countString);
                spannableString.setSpan(new ForegroundColorSpan(this.context.getResources().getColor(ThemeResolver.resolveColor(R.color.dislike_count_highlight, this.nightMode))), 2, 3, 34);
                this.titleView.setText(spannableString);
            } else {
                actionText = this.context.getResources().getString(R.string.dislike_confirm);
                String titleText = this.context.getResources().getString(R.string.dislike_choose_reason);
                this.titleView.setText(titleText);
            }
            this.actionView.setText(actionText);
        }
    }

    /**
     * Flips a reason chip's selected state on both the view and its DislikeWord. The state read
     * before the flip decides the map change: a chip that was selected is removed from
     * sSelectedTags, and one that was not is added. Words with an empty id change on screen but
     * are never recorded.
     */
    void toggleSelection(View view) {
        if (view != null) {
            Object tag = view.getTag();
            if (tag instanceof DislikeWord) {
                DislikeWord dislikeWord = (DislikeWord) tag;
                boolean selected = view.isSelected();
                view.setSelected(!selected);
                dislikeWord.isSelected = !selected;
                if (!StringUtils.isEmpty(dislikeWord.id)) {
                    if (selected) {
                        sSelectedTags.remove(dislikeWord.id);
                    } else {
                        sSelectedTags.put(dislikeWord.id, tag);
                    }
                }
            }
        }
    }

    // Drops the actions that cannot apply to this cell.
    private void filterItems(List<FeedItem> list) {
        // Removal goes through the iterator, because removing from the list directly during this
        // loop would throw ConcurrentModificationException.
        if (list != null && list.size() != 0) {
            Iterator<FeedItem> iterator = list.iterator();
            while (iterator.hasNext()) {
                // Each removal matches a field that bindView reads without a null check. Type 3
                // needs article.mediaInfo, 6 needs a positive topicId plus topicSchema, and 7 needs
                // article. Type 4 is kept only for cellType 32. Type 9 is kept for cellType 0 with
                // an article, or for cellType 32. Other types are always kept.
                switch (iterator.next().type) {
                    case 3:
                        if (this.model.article == null) {
                            iterator.remove();
                            break;
                        } else if (this.model.article.mediaInfo == null) {
                            iterator.remove();
                            break;
                        }
                        break;
                    case 4:
                        if (this.model.cellType != 32) {
                            iterator.remove();
                            break;
                        }
                        break;
                    case 6:
                        if (this.model.article == null || this.model.article.topicId <= 0 || StringUtils.isEmpty(this.model.article.topicSchema)) {
                            iterator.remove();
                            break;
                        }
                        break;
                    case 7:
                        if (this.model.article == null) {
                            iterator.remove();
                            break;
                        } else {
                            break;
                        }
                    case 9:
                        if (this.model.cellType == 0) {
                            if (this.model.article != null) {
                                break;
                            } else {
                                iterator.remove();
                                break;
                            }
                        } else if (this.model.cellType != 32) {
                            iterator.remove();
                            break;
                        }
                        break;
                }
            }
        }
    }

    // Returns false when the layout has not been measured yet.
    private boolean playAnimation(boolean show, Animation.AnimationListener listener) {
        // Builds a scale animation pivoting near the visible arrow, plus a fade when hiding.
        boolean playAnimation = false;
        int dialogWidth = this.rootLayout.getMeasuredWidth();
        int dialogHeight = this.rootLayout.getMeasuredHeight();
        if (isEmpty()) {
            int topMargin = 0;
            int bottomMargin = 0;
            float left = 0.0f;
            float top = 0.0f;
            if (this.leftArrow.getVisibility() == View.VISIBLE && (this.leftArrow.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                // Pivot x is a 0..1 fraction of the width from the left, set one third of the
                // arrow's width inside its right margin. Example: width 1000, rightMargin 40 and
                // arrow width 30 give 1 - (40 + 10) / 1000 = 0.95. With the left arrow the pivot
                // is the top edge, and the room left up to getItemCount becomes bottom padding.
                left = 1.0f - ((float) (((ViewGroup.MarginLayoutParams) this.leftArrow.getLayoutParams()).rightMargin + (this.leftArrow.getWidth() / 3))) / ((float) dialogWidth);
                top = 0.0f;
                bottomMargin = getItemCount() - dialogHeight;
            } else if (this.rightArrow.getVisibility() == View.VISIBLE && (this.rightArrow.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
                left = 1.0f - ((float) (((ViewGroup.MarginLayoutParams) this.rightArrow.getLayoutParams()).rightMargin + (this.rightArrow.getWidth() / 3))) / ((float) dialogWidth);
                // With the right arrow the pivot moves to the bottom edge, and the spare height
                // goes to top padding instead.
                top = 1.0f;
                topMargin = getItemCount() - dialogHeight;
            }
            // Large margins on a narrow layout push the fraction below 0, so it is clamped into
            // the layout.
            if (left < 0.0f) {
                left = 0.0f;
            } else if (left > 1.0f) {
                left = 1.0f;
            }
            AnimationSet set = new AnimationSet(false);
            // Showing grows from 0 to 1 and hiding shrinks from 1 to 0, on both axes.
            ScaleAnimation scale = new ScaleAnimation((float) (show ? 0 : 1), (float) (show ? 1 : 0), (float) (show ? 0 : 1), (float) (show ? 1 : 0), 1, left, 1, top);
            scale.setInterpolator(new OvershootInterpolator(1.5f));
            // The listener sits on the scale, so PopupHideAnimationListener's dismiss runs when
            // the 300 ms shrink ends.
            scale.setAnimationListener(listener);
            scale.setDuration(300);
            if (!show) {
                AlphaAnimation alpha = new AlphaAnimation(1.0f, 0.0f);
                alpha.setInterpolator(new DecelerateInterpolator(3.0f));
                alpha.setDuration(300);
                set.addAnimation(alpha);
            }
            set.addAnimation(scale);
            // Clearing first keeps a running show animation from competing with a hide started
            // before it finishes.
            this.rootLayout.clearAnimation();
            this.rootLayout.startAnimation(set);
            if (show) {
                // Padding is set only when showing. Example: getItemCount 756 and a measured
                // height of 500 give 256 px on the side away from the pivot; a taller layout makes
                // it negative.
                this.listView.setPadding(this.listView.getPaddingLeft(), topMargin, this.listView.getPaddingRight(), bottomMargin);
            }
            playAnimation = true;
        }
        return playAnimation;
    }

    /**
     * Binds the panel views from rootLayout and attaches DislikeAdapter; refresh must come last
     * because it reads panelLayout, which is set here.
     */
    private void initViews() {
        if (this.rootLayout != null) {
            this.panelLayout = (RelativeLayout) this.rootLayout.findViewById(R.id.panel);
            this.leftArrow = (ImageView) this.rootLayout.findViewById(R.id.left_arrow);
            this.leftContainer = (RelativeLayout) this.rootLayout.findViewById(R.id.left_container);
            this.rightContainer = (RelativeLayout) this.rootLayout.findViewById(R.id.right_container);
            this.rightArrow = (ImageView) this.rootLayout.findViewById(R.id.right_arrow);
            this.bodyView = this.rootLayout.findViewById(R.id.body);
            this.listView = (ListView) this.rootLayout.findViewById(R.id.action_list);
            // Rows carry their own divider view, handled in bindView, so the list divider is
            // removed.
            this.listView.setDivider(null);
            this.adapter = new DislikeAdapter(this.items);
            this.listView.setAdapter(this.adapter);

            this.rootLayout.setDislikeView(this.bodyView);

            this.rootLayout.requestLayout();

            refresh();
        }
    }

    final void showExtraPanel() {
        // Each call inflates and adds a new panel. attachToRoot is false because the panel goes
        // into one of the side containers, not rootLayout.
        this.extraView = this.inflater.inflate(R.layout.dislike_reason_panel, this.rootLayout, false);
        if (this.alignedRight) {
            this.rightContainer.setVisibility(View.VISIBLE);
            this.rightContainer.addView(this.extraView);
        } else {
            this.leftContainer.setVisibility(View.VISIBLE);
            this.leftContainer.addView(this.extraView);
        }
        // The pre-draw listener runs after this panel is laid out, when its height is known.
        this.extraView.getViewTreeObserver().addOnPreDrawListener(this.preDrawListener);
        initExtraViews();
        // setCategories needs the gridView that initExtraViews finds, so this order is required.
        setCategories(this.model.filterWords, this.model.cellKey);
    }

    private void initExtraViews() {
        if (this.extraView != null) {
            // Looked up inside extraView, so this id resolves in the panel layout, not the
            // dialog's own panel.
            this.footerLayout = (LinearLayout) this.extraView.findViewById(R.id.panel);
            this.titleView = (TextView) this.extraView.findViewById(R.id.title);
            this.gridView = (GridView) this.extraView.findViewById(R.id.reason_grid);
            this.actionView = (TextView) this.extraView.findViewById(R.id.action);
            DislikeClickListener clickListener = new DislikeClickListener(this);
            this.actionView.setOnClickListener(clickListener);
        }
    }

    final boolean hasExtraItems() {
        // Gates both the reason panel on type-1 taps and the row's more indicator in bindView.
        return this.model != null && this.model.isSpecialStyle();
    }

    @Override
    public int getCurrentIndex() {
        // Measured height of the root layout, which is 0 before the first measure.
        return this.rootLayout.getMeasuredHeight();
    }

    @Override
    public void setPageRange(int offset, int end) {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.TOP | Gravity.RIGHT);
        // offset and end become the window's x and y offsets from the top-right corner.
        lp.x = offset;
        lp.y = end;
        window.setAttributes(lp);
        RelativeLayout.LayoutParams bodyLayoutParams = (RelativeLayout.LayoutParams) this.bodyView.getLayoutParams();
        // Body height equals the list's content height. Example: list height 900 with top padding
        // 256 and bottom padding 0 gives 644.
        bodyLayoutParams.height = (this.listView.getHeight() - this.listView.getPaddingBottom()) - this.listView.getPaddingTop();
        // Passing 0 as the anchor clears the opposite rule, so only one alignment stays in force.
        // When aligned right, the body's top aligns to the list's top; otherwise its bottom aligns
        // to the list's bottom.
        if (this.alignedRight) {
            bodyLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.action_list);
            bodyLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, 0);
        } else {
            bodyLayoutParams.addRule(RelativeLayout.ALIGN_TOP, 0);
            bodyLayoutParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.action_list);
        }
        this.bodyView.setLayoutParams(bodyLayoutParams);
        show();
        // If the layout is not measured yet, playAnimation returns false and the dialog appears
        // without scaling.
        playAnimation(true, null);
    }

    /**
     * Both arrows get the same margins, and playAnimation later reads rightMargin to place its
     * pivot. No layout is requested here.
     */
    public void setArrowMargins(int left, int top, int right, int bottom) {
        if (this.leftArrow != null && (this.leftArrow.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            ((ViewGroup.MarginLayoutParams) this.leftArrow.getLayoutParams()).setMargins(left, top, right, bottom);
        }
        if (this.rightArrow != null && (this.rightArrow.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            ((ViewGroup.MarginLayoutParams) this.rightArrow.getLayoutParams()).setMargins(left, top, right, bottom);
        }
    }

    @Override
    public void addListener(FeedScrollController.Listener listener) {
        this.focusListener = listener;
    }

    public void setCategories(List<DislikeWord> list, String categoryKey) {
        // Does nothing before initExtraViews sets gridView, on a null list, or on an empty key.
        if (this.context != null && list != null && this.gridView != null && !StringUtils.isEmpty(categoryKey)) {
            // Selections survive across dialogs for the same key; a new key discards them.
            if (!categoryKey.equals(sCurrentCategory)) {
                sSelectedTags.clear();
                sCurrentCategory = categoryKey;
            }
            if (this.categories != null) {
                this.categories.clear();
            } else {
                this.categories = new ArrayList(list.size());
            }
            // The words are copied into categories, and a new adapter is built on every call.
            this.categories.addAll(list);
            DislikeWords.GridAdapter gridAdapter = new DislikeWords.GridAdapter(this.context, this.categories, this.categoryClickListener);
            this.gridView.setAdapter(gridAdapter);
        }
    }

    @Override
    public void setLoadingEnabled(boolean enabled) {
        // true shows the left arrow and hides the right one; false does the reverse.
        this.alignedRight = enabled;
        ToastUtils.setViewVisibility((View) this.leftArrow, !enabled ? View.GONE : View.VISIBLE);
        ToastUtils.setViewVisibility((View) this.rightArrow, !enabled ? View.VISIBLE : View.GONE);
        this.rootLayout.invalidate();
    }

    @Override
    public boolean isEmpty() {
        // True only after layout has given the root both a width and a height; playAnimation uses
        // this to avoid animating an unmeasured view.
        return this.rootLayout.getMeasuredWidth() > 0 && this.rootLayout.getMeasuredHeight() > 0;
    }

    @Override
    public int getItemCount() {
        // Half of the screen below the status bar, less 48 dp and 10 dp. Example: screen 1920,
        // status bar 60, density 3 give 930 - 144 - 30 = 756 px.
        return ((ToastUtils.getScreenHeight(this.context) - ToastUtils.getStatusBarHeight(this.context)) / 2) - ((int) ToastUtils.dip2Px(this.context, 48.0f)) - ((int) ToastUtils.dip2Px(this.context, 10.0f));
    }

    @Override
    public void cancel() {
        // Cancellation from a back press or an outside touch lands here and becomes the animated
        // close.
        dismissWithAnimation();
    }

    @Override
    public void refresh() {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.panelLayout.getLayoutParams();
        int defaultWidth = this.resources.getDimensionPixelSize(R.dimen.dislike_panel_width);
        // The panel gets a fixed width, aligned right, when the screen is wider than the panel
        // width plus a margin on each side; otherwise it is full width. Example: with screen 1080,
        // panel 900 and margin 100, 1080 is not above 1100, so the panel fills the width.
        if (ToastUtils.getScreenWidth(this.context) > (this.resources.getDimensionPixelSize(R.dimen.dislike_panel_margin) * 2) + defaultWidth) {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.width = defaultWidth;
        } else {
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        this.panelLayout.setLayoutParams(layoutParams);
    }

    public void dismissWithAnimation() {
        // Nothing happens if the dialog is already hidden or isActivityAlive is false.
        if (isShowing() && isActivityAlive()) {
            // When the animation cannot run because the layout is unmeasured, the dialog is
            // dismissed at once; otherwise PopupHideAnimationListener dismisses it when the
            // animation ends.
            if (!playAnimation(false, new PopupHideAnimationListener(this)) && isShowing()) {
                dismiss();
            }
        }
    }

    /**
     * Renders the filtered actions as rows, each tagged with its FeedItem.
     */
    class DislikeAdapter extends BaseAdapter {

        List<FeedItem> items;

        public DislikeAdapter(List<FeedItem> list) {
            this.items = list;
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return this.items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return (long) position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated for every position, so state set once in bindView, such as
            // divider or more visibility, never carries over to another item.
            View v = FeedDislikeDialog.this.inflater.inflate(R.layout.dislike_action_item, parent, false);
            if (!(this.items == null || this.items.size() == 0)) {
                // Background by position: a lone item gets the single background; otherwise the
                // first is top, the last is bottom and the rest are middle. With 3 items: top,
                // middle, bottom.
                v.setBackgroundResource(this.items.size() == 1 ? R.drawable.bg_action_item_single : position == 0 ? R.drawable.bg_action_item_top : position == this.items.size() + -1 ? R.drawable.bg_action_item_bottom : R.drawable.bg_action_item_middle);
                FeedItem item = this.items.get(position);
                v.setTag(item);
                bindView(v, item, position);
            }
            return v;
        }

        private void bindView(View view, FeedItem item, int position) {
            String text;
            int resId;
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView textView = (TextView) view.findViewById(R.id.text);
            int type = item.type;
            String itemText = item.text;
            switch (type) {
                case 1:
                    // Types 1 and 2 fall back to the default action text when the item has none.
                    if (StringUtils.isEmpty(itemText)) {
                        itemText = FeedDislikeDialog.this.context.getResources().getString(R.string.dislike_default_action);
                    }
                    text = itemText;
                    resId = R.drawable.ic_action_dislike;
                    break;
                case 2:
                    if (StringUtils.isEmpty(itemText)) {
                        itemText = FeedDislikeDialog.this.context.getResources().getString(R.string.dislike_default_action);
                    }
                    text = itemText;
                    resId = R.drawable.ic_action_default;
                    break;
                case 3:
                    // filterItems already dropped type 3 unless article and article.mediaInfo exist.
                    long userId = FeedDislikeDialog.this.model.article.mediaInfo.mediaId;
                    boolean subscribed = SubscribeManager.getInstance().isSubscribedCached(userId, FeedDislikeDialog.this.model.article.mediaInfo.isSubscribed());
                    String sourceTitle = FeedDislikeDialog.this.context.getResources().getString(subscribed ? R.string.unsubscribe_source : R.string.subscribe_source);
                    // When LazyValue reports 2, the alternate subscribe strings are used.
                    if (LazyValue.getValue() == 2) {
                        sourceTitle = FeedDislikeDialog.this.context.getResources().getString(subscribed ? R.string.unsubscribe_source_alt : R.string.subscribe_source_alt);
                    }
                    text = sourceTitle + "「" + FeedDislikeDialog.this.model.article.source + "」";
                    resId = subscribed ? R.drawable.ic_action_unsubscribe : R.drawable.ic_action_subscribe;
                    break;
                case 4:
                    text = itemText;
                    // Resource 0 leaves the row without an icon.
                    resId = 0;
                    break;
                case 6:
                    // filterItems kept type 6 only when article exists with a positive topicId and
                    // a topicSchema; the label and icon flip on topicFollowed.
                    boolean hasFavor = FeedDislikeDialog.this.model.article.topicFollowed > 0;
                    text = FeedDislikeDialog.this.context.getResources().getString(hasFavor ? R.string.unfollow_topic : R.string.follow_topic) + FeedDislikeDialog.this.model.article.topicName;
                    resId = hasFavor ? R.drawable.ic_action_unfollow : R.drawable.ic_action_follow;
                    break;
                case 7:
                    text = FeedDislikeDialog.this.context.getResources().getString(R.string.article_action);
                    resId = R.drawable.ic_action_article;
                    break;
                case 8:
                    text = itemText;
                    resId = 0;
                    break;
                case 9:
                    text = FeedDislikeDialog.this.context.getResources().getString(R.string.cell_action);
                    resId = R.drawable.ic_action_cell;
                    break;
                case 10:
                    text = FeedDislikeDialog.this.context.getResources().getString(R.string.extra_action);
                    resId = R.drawable.ic_action_extra;
                    break;
                default:
                    // Unknown types render as an empty row with no icon.
                    text = "";
                    resId = 0;
                    break;
            }
            view.setOnClickListener(FeedDislikeDialog.this.itemClickListener);
            icon.setImageResource(resId);
            textView.setSingleLine(true);
            textView.setText(text);
            textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            // itemCount equals items.size() here because only the constructor fills items.
            if (position == FeedDislikeDialog.this.itemCount - 1) {
                ToastUtils.setViewVisibility(view.findViewById(R.id.divider), View.INVISIBLE);
            }
            // The more indicator marks rows whose tap opens the reason panel, matching the check
            // in DislikeItemClickListener.
            if (type == 1 && FeedDislikeDialog.this.hasExtraItems()) {
                ToastUtils.setViewVisibility(view.findViewById(R.id.more), View.VISIBLE);
            }
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Fires on both gaining and losing focus, passing this dialog to the listener.
        if (this.focusListener != null) {
            this.focusListener.onEvent(this);
        }
    }
}
