/*
 * Shows a feed item's dislike menu as a dialog pinned to the top right of the window. It lists up
 * to six reason words from the cell in a grid, keeps the picked words in a static map keyed by
 * word id, and retitles the header and bottom button from that count. A caller places it through
 * the FeedScrollController methods: arrow margins and which arrow is visible, then setRange, which
 * shows the window and runs the grow animation. Closing goes through dismissWithAnimation, which
 * the bottom button, outside touches and cancel all call, and the dialog is dismissed once the
 * shrink animation ends. An analytics event is sent on creation and on cancel, labelled by whether
 * the cell has filter words.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.feed.FeedScrollController;
import com.ss.android.article.base.feature.feed.model.DislikeWord;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.ui.ActivityDialog;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.resource.R;
import com.ss.android.theme.ThemeResolver;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class DislikeDialog extends ActivityDialog implements FeedScrollController {

    /**
     * Selections shared by every dialog instance, keyed by word id with the DislikeWord as value.
     * It is cleared only when showItems sees a cell key different from lastKey, so reopening the
     * same cell keeps the earlier picks.
     */
    static WeakHashMap<String, Object> selectedItems = new WeakHashMap<String, Object>();

    /**
     * Cell key of the last shown item; compared in showItems to decide whether selectedItems
     * belongs to the current cell.
     */
    public static String lastKey = "";
    LinearLayout container;
    TextView cancelText;
    public ImageView leftIcon;

    FeedScrollController.Callback callback;
    FeedScrollController.Listener listener;


    /**
     * Each focus change notifies the listener and reapplies the theme, so a night mode switch made
     * elsewhere takes effect when the dialog regains focus; applyNightMode does nothing if the
     * mode is unchanged.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        if (listener != null){
            listener.onEvent(this);
        }
        applyNightMode(AppData.getInstance3().isSystemDialogEnabled());
    }

    /**
     * Grid adapter for reason words. It inflates a fresh cell on every call and ignores
     * convertView, tags each word view with its DislikeWord so the shared click listener can read
     * it back, and marks the view selected from the static map.
     */
    public static class DislikeAdapter extends BaseAdapter {

        View.OnClickListener clickListener;
        List<DislikeWord> items;

        Resources resources;
        boolean nightMode;

        LayoutInflater inflater;

        public DislikeAdapter(Context context, List<DislikeWord> items, View.OnClickListener clickListener) {
            inflater = LayoutInflater.from(context);
            nightMode = AppData.getInstance3().isSystemDialogEnabled();
            resources = context.getResources();
            this.clickListener = clickListener;

            // Only the first six words are shown; a list of eight keeps the words at indexes 0 to
            // 5.
            if (items.size() > 6) {
                this.items = items.subList(0, 6);
            } else {
                this.items = items;
            }
        }

        /**
         * Null or empty keys count as unselected, so words without an id never render as selected.
         */
        public boolean isSelected(String key) {
            return !TextUtils.isEmpty(key) && DislikeDialog.selectedItems != null && DislikeDialog.selectedItems.containsKey(key);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            DislikeWord item = items.get(position);
            // Inflated against the grid without attaching, so the layout's own params apply; the
            // word text is the first child.
            ViewGroup tv = (ViewGroup) inflater.inflate(R.layout.dislike_grid_item, parent, false);
            TextView wordView = (TextView) tv.getChildAt(0);
            wordView.setText(item.name);
            wordView.setSelected(isSelected(item.id));
            wordView.setClickable(true);
            wordView.setOnClickListener(clickListener);
            wordView.setTag(item);
            // Text color and background are resolved with the night mode read in the constructor,
            // so a theme change needs a new adapter to show up in the grid.
            wordView.setTextColor(resources.getColorStateList(ThemeResolver.resolve(R.color.dislike_item_txt_normal, nightMode)));
            ToastUtils.setBackgroundResource(wordView, ThemeResolver.resolve(R.drawable.dislike_grid_item_bg, nightMode));
            return tv;

        }



    }

    public ImageView rightIcon;
    TextView titleText;

    GridView gridView;

    Context context;
    int position;

    boolean initialized = false;
    DislikeRelativeLayout rootLayout;




    boolean nightMode = false;
    public List<DislikeWord> items = new ArrayList<DislikeWord>();

    LayoutInflater inflater;
    private CellRef cellRef;
    public String categoryName;

    Resources resources;

    /**
     * Field initializers run before the constructor body, so this listener exists when the
     * constructor attaches it to cancelText.
     */
    View.OnClickListener cancelClickListener = new DislikeCancelListener(this);


    /**
     * Builds the whole view tree up front, then sets the window to a full-width, top-right panel
     * with a 0.3 dim and no window animation, because the popup animates its root layout instead.
     * initViews must run first: cancelText needs its listener, and showItems uses gridView and,
     * through reset, container and titleText.
     */
    public DislikeDialog(Activity context, CellRef ref, int position,
                         String categoryName) {
        super(context, R.style.DislikeDialogTheme);
        this.context = context;
        this.position = position;
        this.cellRef = ref;
        this.categoryName = categoryName;
        resources = context.getResources();

        // Looks up the inflater by its system service name, which gives the same inflater as
        // LayoutInflater.from.
        inflater = (LayoutInflater) context.getSystemService("layout_inflater");
        rootLayout = (DislikeRelativeLayout) inflater.inflate(R.layout.dislike_layout, null);
        initViews();
        cancelText.setOnClickListener(this.cancelClickListener);
        setContentView(rootLayout);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        win.setGravity(Gravity.TOP | Gravity.RIGHT);
        params.x = 0;
        params.y = 0;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.alpha = 1.0f;
        params.windowAnimations = 0;
        params.dimAmount = 0.3F;
        win.setAttributes(params);


        // showItems returns early when the word list is null or the cell key is empty; the grid
        // then stays empty and reset is not applied.
        showItems(ref.filterWords, cellRef.cellKey);
        rootLayout.setCallback(new DislikeLayoutCallback(this));

        // The menu event label depends on whether any reason words exist, the same split cancel
        // uses for its labels.
        if(ref.filterWords != null && !ref.filterWords.isEmpty()){
            trackDislike(context,"menu_with_reason");
        }else{
            trackDislike(context,"menu_no_reason");
        }
    }

    /**
     * Though declared after the constructor, this initializer runs before the constructor body, so
     * the showItems call in the constructor already receives it.
     */
    View.OnClickListener itemClickListener = new DislikeWordClickListener(this);

    /**
     * Sends a dislike event with the given label, the article's group id (0 when the cell has no
     * article) and the category name in the extra JSON.
     */
    private void trackDislike(Context context,String label){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("category_name",this.categoryName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEventTracker.trackEvent(context,"dislike",label,cellRef.article!=null? cellRef.article.groupId :0,0,jsonObject);
    }

    /**
     * Flips the view's selected state and copies it into the word and the static map. The old
     * state is read from the view, not the word. A word with an empty id changes on screen but is
     * never added to the map, so it does not count.
     */
    void toggleWord(View v) {
        if (v != null) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof DislikeWord) {
                DislikeWord word = (DislikeWord) tag;
                boolean oldSelected = v.isSelected();
                v.setSelected(!oldSelected);
                word.isSelected = !oldSelected;
                if (!StringUtils.isEmpty(word.id)) {
                    if (oldSelected) {
                        DislikeDialog.selectedItems.remove(word.id);
                    } else {
                        DislikeDialog.selectedItems.put(word.id, tag);
                    }
                }
            }
        }
    }


    /**
     * Runs the grow or shrink animation on the root layout. It returns false without animating
     * when the layout has not been measured, so the caller can dismiss at once instead. The pivot
     * goes under whichever arrow is visible: the left icon pivots at the top, the right icon at
     * the bottom, and a quarter of the height is added as padding on the side away from the arrow.
     */
    private boolean animatePopup(boolean show, Animation.AnimationListener listener) {
        boolean enabled = isLoading();
        if (!enabled)
            return false;
        final int w = rootLayout.getMeasuredWidth();
        final int h = rootLayout.getMeasuredHeight();

        float pivotX = 0.f;
        int paddingTop = 0;
        int paddingBottom = 0;
        float pivotXMax = 1.f;

        float pivotY = 0.f;

        // Scale around the visible arrow icon so the popup grows out of it
        if(this.leftIcon.getVisibility() == ImageView.VISIBLE && this.leftIcon.getLayoutParams() instanceof ViewGroup.MarginLayoutParams){
              // Pivot as a fraction of the width, measured in from the right edge. With w 1000, a
              // right margin of 60 and an icon 30 wide, pivotX = 1 - (60 + 10) / 1000 = 0.93.
              pivotX = pivotXMax - (float)(((ViewGroup.MarginLayoutParams) this.leftIcon.getLayoutParams()).rightMargin + this.leftIcon.getWidth()/3)/w;
              pivotY = 0;
              paddingTop = 0;
              paddingBottom = h/4;
        }else if (this.rightIcon.getVisibility() == ImageView.VISIBLE && this.rightIcon.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            pivotX = pivotXMax - (float)(((ViewGroup.MarginLayoutParams)this. rightIcon.getLayoutParams()).rightMargin + this.rightIcon.getWidth()/3)/w;
            pivotY = 1;
            paddingTop = h/4;
            paddingBottom = 0;

        }

        // Kept within 0..1, since a margin wider than the layout would push it below 0.
        if(pivotX < 0){
            pivotX = 0;
        }else if(pivotX > pivotXMax){
            pivotX = pivotXMax;
        }

        // The interpolator is not shared, so the scale overshoots while the fade decelerates.
        AnimationSet set = new AnimationSet(false);
        // Scales from 0 to 1 on show and from 1 to 0 on hide, on both axes, around the pivot. The
        // listener is attached to the scale, so a dismiss listener fires when the 300 ms shrink
        // ends.
        ScaleAnimation animSet = new ScaleAnimation(show ? 0.0F : 1.0F, show ? 1.0F : 0.0F, show ? 0.0F : 1.0F,
            show ? 1.0F : 0.0F, ScaleAnimation.RELATIVE_TO_SELF, pivotX,
            ScaleAnimation.RELATIVE_TO_SELF, pivotY);
        animSet.setInterpolator(new OvershootInterpolator(1.5F));
        animSet.setAnimationListener(listener);
        animSet.setDuration(300L);
        if(!show){
            AlphaAnimation animAlpha = new AlphaAnimation(1.0F, 0.0F);
            animAlpha.setInterpolator(new DecelerateInterpolator(3.0F));
            animAlpha.setDuration(300L);
            set.addAnimation(animAlpha);
        }
        set.addAnimation(animSet);

        // Clears any running animation so that a hide started during the show replaces it.
        rootLayout.clearAnimation();
        rootLayout.startAnimation(set);
        // Padding is set only when showing, so a hide keeps the padding from the last show.
        if (show) {
            rootLayout.setPadding(rootLayout.getPaddingLeft(), paddingTop, rootLayout.getPaddingRight(), paddingBottom);
        }
        return true;


    }

    /**
     * Sets the title and button text from the number of selected words. Above zero, the title is
     * the dispatch format filled with the count and the button shows the OK string; at zero, the
     * plain title and the cancel string are used. Nothing happens until resources and both text
     * views exist.
     */
    final void updateCount(int count) {
        if (resources == null || titleText == null || cancelText == null) {
            return;
        }
        String leftStr;
        if (count > 0) {
            leftStr = resources.getString(R.string.dislike_dialog_ok);
            String fmt = context.getResources().getString(R.string.dislike_dialog_dispatch);
            String titleStr = String.format(fmt, Integer.valueOf(count));
            SpannableString span = new SpannableString(titleStr);
            // Tints only the character at index 2 of the formatted title with the theme's text
            // color.
            span.setSpan(new ForegroundColorSpan(context.getResources().getColor(
                ThemeResolver.resolve(R.color.dislike_text_color, nightMode))), 2, 3,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            titleText.setText(span);
        } else {
            leftStr = context.getResources().getString(R.string.dislike_dialog_cancel);
            String txt = context.getResources().getString(R.string.dislike_dialog_title);
            titleText.setText(txt);
        }
        cancelText.setText(leftStr);
    }


    /**
     * Binds the child views by id and passes container to the root layout through setDislikeView.
     */
    private void initViews() {

        if (this.rootLayout != null) {

            this.leftIcon = ((ImageView) this.rootLayout.findViewById(R.id.dislike_icon_left));
            this.container = ((LinearLayout) this.rootLayout.findViewById(R.id.dislike_container));
            this.titleText = ((TextView) this.rootLayout.findViewById(R.id.dislike_title));
            this.gridView = ((GridView) this.rootLayout.findViewById(R.id.dislike_grid_view));
            this.cancelText = ((TextView) this.rootLayout.findViewById(R.id.dislike_text_right));
            this.rightIcon = ((ImageView) this.rootLayout.findViewById(R.id.dislike_arrow));
            rootLayout.setDislikeView(container);
        }
    }

    /**
     * Reports the root layout's measured height, which is 0 before the first measure.
     */
    @Override
    public int getPosition() {
        return this.rootLayout.getMeasuredHeight();
    }

    /**
     * Moves the left arrow by setting its right margin in pixels; animatePopup later reads this
     * margin to place its pivot.
     */
    @Override
    public void setPosition(int x) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) leftIcon.getLayoutParams();
        params.rightMargin = x;
        this.leftIcon.setLayoutParams(params);

    }

    /**
     * Places the window at this offset from the top-right corner, shows it and starts the grow
     * animation. If the layout is not yet measured, animatePopup returns false and the dialog
     * appears without animating.
     */
    @Override
    public void setRange(int x, int y) {
        Window win = getWindow();
        WindowManager.LayoutParams params = win.getAttributes();
        win.setGravity(Gravity.TOP | Gravity.RIGHT);
        params.x = x;
        params.y = y;

        win.setAttributes(params);
        show();
        animatePopup(true, null);
    }


    public void setCallback(FeedScrollController.Callback callback) {
        this.callback = callback;
    }


    @Override
    public void setListener(Listener listener) {
        this.listener = listener;
    }


    /**
     * Replaces the word list for a cell. A new key first clears the shared selections. Then items
     * is emptied in place, reset refreshes the title and container width, the words are copied in
     * and a new adapter is bound. It returns without changes when context, list or gridView is
     * null or the key is empty.
     */
    public void showItems(List<DislikeWord> list, String key) {

        if (context == null || list == null || gridView == null || StringUtils.isEmpty(key)) {
            return;
        }

        if (!key.equals(DislikeDialog.lastKey)) {
            DislikeDialog.selectedItems.clear();
            DislikeDialog.lastKey = key;
        }
        if (items != null) {
            items.clear();
        } else {
            items = new ArrayList<DislikeWord>(list.size());
        }
        // Runs after the possible clear, so a new cell starts with the zero-count title and the
        // cancel text.
        reset();
        items.addAll(list);

        DislikeAdapter adapter = new DislikeAdapter(this.context, items, itemClickListener);
        gridView.setAdapter(adapter);


    }


    /**
     * Shows exactly one arrow: the left icon when leftVisible is true, otherwise the right one.
     */
    @Override
    public void setEnabled(boolean leftVisible) {
        ToastUtils.setViewVisibility(this.leftIcon, leftVisible ? ImageView.VISIBLE : ImageView.GONE);
        ToastUtils.setViewVisibility(this.rightIcon, !leftVisible ? ImageView.VISIBLE : ImageView.GONE);
        this.rootLayout.invalidate();
    }

    /**
     * Sets the right arrow's right margin in pixels, the counterpart of setPosition for the left
     * arrow.
     */
    @Override
    public void setSelectedIndex(int index) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) this.rightIcon.getLayoutParams();
        params.rightMargin = index;
        this.rightIcon.setLayoutParams(params);
    }

    /**
     * Reskins the icons, container background, title and button for the given mode. The stored
     * flag starts false, so a call with false before any call with true changes nothing.
     */
    public void applyNightMode(boolean enabled) {
        if (nightMode != enabled) {
            nightMode = enabled;
            this.leftIcon.setImageResource(ThemeResolver.resolve(R.drawable.dislike_left_icon, enabled));
            ToastUtils.setBackgroundResource(container, ThemeResolver.resolve(R.drawable.dislike_shadow_bg,
                    enabled));
            titleText.setTextColor(resources.getColor(ThemeResolver.resolve(R.color.dislike_title,
                    enabled)));
            ToastUtils.setBackgroundResource(cancelText,
                    ThemeResolver.resolve(R.drawable.dislike_bv_text_img, enabled));
            cancelText.setTextColor(resources.getColor(ThemeResolver.resolve(R.color.dislike_text_color_on,
                    enabled)));
            rightIcon.setImageResource(ThemeResolver.resolve(R.drawable.dislike_right_icon, enabled));
        }

    }


    /**
     * True once the root layout has a nonzero measured width and height; animatePopup only
     * animates when this is true.
     */
    @Override
    public boolean isLoading() {
        return this.rootLayout.getMeasuredWidth() > 0 && this.rootLayout.getMeasuredHeight() > 0;
    }

    /**
     * Refreshes the title from the selection count, then sizes the container. If the screen is
     * wider than the dialog width plus padding on both sides, the container keeps that fixed width
     * aligned right; otherwise it spans the full width. With a width of 300 and padding of 10, the
     * screen must be wider than 320.
     */
    @Override
    public void reset() {
        updateCount(DislikeDialog.selectedItems.size());

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) container.getLayoutParams();
        int dialogWidth = resources.getDimensionPixelSize(R.dimen.dislike_dialog_width);
        int padding = resources.getDimensionPixelSize(R.dimen.dislike_dialog_padding);
        int screenWidth = ToastUtils.getScreenWidth(this.context);
        if (screenWidth > dialogWidth + padding * 2) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.width = dialogWidth;
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        }
        this.container.setLayoutParams(params);
    }

    /**
     * Replaces the default cancel with the animated dismiss, then logs cancel_dislike, labelled by
     * whether the cell has reason words.
     */
    @Override
    public void cancel() {
        dismissWithAnimation();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.putOpt("category_name",this.categoryName);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if(cellRef.filterWords!=null && !cellRef.filterWords.isEmpty()){
            AdEventTracker.trackEvent(context,"cancel_dislike", "cancel_dislike_with_reason" ,cellRef.article!=null? cellRef.article.groupId :0,0,jsonObject);
        }else{
            AdEventTracker.trackEvent(context,"cancel_dislike", "cancel_dislike_no_reason" ,cellRef.article!=null? cellRef.article.groupId :0,0,jsonObject);
        }
    }

    /**
     * Does nothing when the dialog is hidden or its activity is gone. Otherwise it animates out
     * and lets DislikeDismissListener dismiss at the end, or dismisses at once when the layout
     * cannot animate.
     */
    public void dismissWithAnimation() {
        if (!isShowing() || !isActivityAlive()) {
            return;
        }
        if (!animatePopup(false, new DislikeDismissListener(this)))
            if (isShowing()) {
                dismiss();
            }
    }


}
