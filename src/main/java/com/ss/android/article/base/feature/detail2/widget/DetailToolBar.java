/*
 * A detail-screen toolbar that inflates its own layout and wires the write-comment box, favor
 * icon, comment area and share icon to one shared ClickThrottle listener. ToolBarClickListener
 * reads the package-private callback field and forwards each click to whatever
 * ChildViewClickCallback setOnChildViewClickCallback stored; with none set, clicks do nothing.
 * setCommentCount stores commentCount, and updateFavorState writes it back into the badge when it
 * swaps collectIcon and collectedContainer. The four slide animations are built once and reused,
 * and they only play after setAnimateEnabled(true), which a write-comment click also triggers.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.account.share.ClickThrottle;
import com.ss.android.article.base.ui.AnimationImageView;
import com.ss.android.res.R;
import com.ss.android.theme.ThemeResolver;

public class DetailToolBar extends LinearLayout
{
    /**
     * Comment-count badge, shown only for a positive count.
     */
    private TextView countText;
    /**
     * Shown in place of collectIcon when updateFavorState gets false; it has no click listener
     * here.
     */
    private View collectedContainer;
    private AnimationImageView favorIcon;
    private TextView writeCommentView;
    private ImageView shareIcon;
    private ImageView collectIcon;
    private View commentContainer;
    private ImageView commentIcon;
    /**
     * Last positive count accepted by setCommentCount. It stays 0 until then, and a later count of
     * 0 or less hides the badge without resetting it.
     */
    private int commentCount = 0;
    /**
     * Package-private so ToolBarClickListener can read it at click time; null means clicks are
     * ignored.
     */
    ChildViewClickCallback callback;
    /**
     * One listener instance serves every clickable child and dispatches on view id, so layout ids
     * must match the ones it checks.
     */
    private ClickThrottle clickListener = new ToolBarClickListener(this);
    /**
     * RELATIVE_TO_SELF 1.0 starts the view one full own height below its final spot and -1.0 one
     * height above; horizontal movement is 0 in all four.
     */
    private Animation slideInFromBottom = new TranslateAnimation(Animation.ABSOLUTE, 0F, Animation.ABSOLUTE, 0F, Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0f);
    private Animation slideInFromTop = new TranslateAnimation(Animation.ABSOLUTE, 0F, Animation.ABSOLUTE, 0F, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0f);
    private Animation slideOutToTop = new TranslateAnimation(Animation.ABSOLUTE, 0F, Animation.ABSOLUTE, 0F, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1.0f);
    private Animation slideOutToBottom = new TranslateAnimation(Animation.ABSOLUTE, 0F, Animation.ABSOLUTE, 0F, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1.0f);
    /**
     * False until setAnimateEnabled(true); it gates only the slides in updateFavorState.
     */
    private boolean animateEnabled;

    public DetailToolBar(Context context)
    {
        this(context, null);
    }

    public DetailToolBar(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initViews();
    }

    private void initViews()
    {
        // Using this as the root attaches the layout as children, so every findViewById below must
        // come after it.
        inflate(getContext(), R.layout.detail_tool_bar, this);
        // 15 dp of padding on the left and right, converted to pixels and truncated to int.
        setPadding((int)ToastUtils.dip2Px(getContext(), 15.0F), 0, (int)ToastUtils.dip2Px(getContext(), 15.0F), 0);
        this.countText = ((TextView)findViewById(R.id.comment_count));
        this.favorIcon = ((AnimationImageView)findViewById(R.id.favor_icon));
        this.favorIcon.setOnClickListener(this.clickListener);
        this.writeCommentView = ((TextView)findViewById(R.id.write_comment));
        this.writeCommentView.setOnClickListener(this.clickListener);
        // The hint is read once from the AppData singleton here and is not set again anywhere in
        // this class.
        this.writeCommentView.setText(AppData.getInstance().getWriteCommentHint());
        this.commentContainer = findViewById(R.id.comment_layout);
        this.commentIcon = ((ImageView)findViewById(R.id.comment_icon));
        // The whole comment container is the click target, not the icon, matching the
        // comment_layout id the listener checks.
        this.commentContainer.setOnClickListener(this.clickListener);
        this.shareIcon = ((ImageView)findViewById(R.id.share_icon));
        this.shareIcon.setOnClickListener(this.clickListener);
        this.collectedContainer = findViewById(R.id.collected_layout);
        this.collectIcon = ((ImageView)findViewById(R.id.collect_icon));
        // refreshTheme touches every view looked up above, so it must run after them.
        refreshTheme();
        // All slides last 200 ms. fillAfter keeps each view at its end position instead of
        // snapping back when the animation stops.
        this.slideInFromBottom.setDuration(200L);
        this.slideInFromTop.setDuration(200L);
        this.slideOutToTop.setDuration(200L);
        this.slideOutToBottom.setDuration(200L);
        this.slideInFromBottom.setFillAfter(true);
        this.slideInFromTop.setFillAfter(true);
        this.slideOutToTop.setFillAfter(true);
        this.slideOutToBottom.setFillAfter(true);
    }

    public void refreshTheme()
    {
        // This AppData flag is the mode switch handed to ThemeResolver.resolve for every themed
        // resource. Calling the method again reapplies the full set for the current flag.
        boolean bool = AppData.getInstance().isSystemDialogEnabled();
        ToastUtils.setViewBackground(this, ThemeResolver.resolve(R.drawable.detail_tool_bar_bg, bool));
        ToastUtils.setViewBackground((View)this.countText, ThemeResolver.resolve(R.drawable.comment_count_bg, bool));
        this.countText.setTextColor(getContext().getResources().getColor(ThemeResolver.resolve(R.color.comment_count_text, bool)));
        this.writeCommentView.setTextColor(getContext().getResources().getColorStateList(ThemeResolver.resolve(R.color.write_comment_text, bool)));
        ToastUtils.setViewBackground((View)this.writeCommentView, ThemeResolver.resolve(R.drawable.write_comment_bg, bool));
        this.commentIcon.setImageResource(ThemeResolver.resolve(R.drawable.ic_comment, bool));
        this.shareIcon.setImageResource(ThemeResolver.resolve(R.drawable.ic_share, bool));
        // Unlike the other views, the favor icon gets its plain and selected ids unresolved
        // together with the flag, and setNightMode passes the flag again.
        this.favorIcon.setResIds(R.drawable.ic_favor, R.drawable.ic_favor_selected, bool);
        this.favorIcon.setNightMode(bool);
        this.collectIcon.setImageResource(ThemeResolver.resolve(R.drawable.ic_collect, bool));
    }

    /**
     * For count 12, the badge shows "12", one comment icon margin becomes comment_icon_margin, and
     * commentCount becomes 12. For 0 or a negative count, the badge is GONE, that margin goes back
     * to 0, and commentCount keeps its old value. LAYOUT_PARAMS_KEEP_OLD leaves the other three
     * margins unchanged.
     */
    public void setCommentCount(int count)
    {
        if (count > 0)
        {
            ToastUtils.updateLayoutMargin(this.commentIcon, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, getResources().getDimensionPixelOffset(R.dimen.comment_icon_margin), ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
            ToastUtils.setViewVisibility(this.countText, View.VISIBLE);
            try
            {
                this.countText.setText(String.valueOf(count));
                // The count is stored only after setText returns, so if setText throws,
                // commentCount keeps its previous value.
                this.commentCount = count;
            }
            catch (Throwable t)
            {
            }
        }
        else
        {
            ToastUtils.setViewVisibility(this.countText, View.GONE);
            ToastUtils.updateLayoutMargin(this.commentIcon, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
        }
    }

    /**
     * Only stores the flag; it takes effect on the next updateFavorState call that changes
     * visibility.
     */
    public void setAnimateEnabled(boolean enabled)
    {
        this.animateEnabled = enabled;
    }

    /**
     * Does nothing unless the video-detail related-button setting is on. isFavored true shows
     * collectIcon and hides collectedContainer; false does the reverse. nightMode is the flag
     * passed to ThemeResolver.
     */
    public void updateFavorState(boolean isFavored, boolean nightMode)
    {
        // i records whether either view's visibility actually changed. Animations play only then,
        // so a repeat call with the same state just resets the drawables.
        int i = 0;
        if (AppData.getInstance().getAbSettings().isVideoDetailRelatedButtonEnabled())
        {
            if (isFavored)
            {
                // Either view being off its target state counts as a change.
                if ((this.collectIcon.getVisibility() != View.VISIBLE) || (this.collectedContainer.getVisibility() != View.GONE))
                {
                    ToastUtils.setViewVisibility(this.collectIcon, View.VISIBLE);
                    ToastUtils.setViewVisibility(this.collectedContainer, View.GONE);
                    i = 1;
                }
                this.collectIcon.setImageResource(ThemeResolver.resolve(R.drawable.ic_collect, nightMode));
                if ((this.animateEnabled) && (i != 0))
                {
                    // collectIcon rises in from one height below while collectedContainer rises
                    // out to one height above.
                    this.collectIcon.startAnimation(this.slideInFromBottom);
                    this.collectedContainer.startAnimation(this.slideOutToTop);
                }
            }
            else
            {
                if ((this.collectIcon.getVisibility() != View.GONE) || (this.collectedContainer.getVisibility() != View.VISIBLE))
                {
                    ToastUtils.setViewVisibility(this.collectIcon, View.GONE);
                    ToastUtils.setViewVisibility(this.collectedContainer, View.VISIBLE);
                    i = 1;
                }
                // Writes the stored commentCount into the badge but leaves its visibility as
                // setCommentCount set it.
                this.countText.setText(String.valueOf(this.commentCount));
                this.commentIcon.setImageResource(ThemeResolver.resolve(R.drawable.ic_comment, nightMode));
                if ((this.animateEnabled) && (i != 0))
                {
                    // The reverse motion: collectIcon drops out downward while the container drops
                    // in from above.
                    this.collectIcon.startAnimation(this.slideOutToBottom);
                    this.collectedContainer.startAnimation(this.slideInFromTop);
                }
            }
        }
    }

    public boolean isFavorSelected()
    {
        return this.favorIcon.isSelected();
    }

    public void clearFavorAnimation()
    {
        this.favorIcon.clearAnimation();
    }

    public void setFavorIconSelected(boolean selected)
    {
        this.favorIcon.setSelected(selected);
    }

    public void setOnChildViewClickCallback(ChildViewClickCallback callback)
    {
        this.callback = callback;
    }

    /**
     * Only the two picgroup styles change anything; any other style returns first. Both share the
     * child styling below and differ only in the bar's background color. These ids skip
     * ThemeResolver and favorIcon gets a false flag, so a later refreshTheme overwrites every one
     * of them.
     */
    public void setToolBarStyle(DetailStyle style)
    {
        if (style == DetailStyle.NATIVE_PICGROUP_STYLE)
            setBackgroundResource(R.color.picgroup_tool_bar_bg);
        else
        {
            if (style != DetailStyle.WAP_PICGROUP_STYLE)
                return;
            setBackgroundResource(R.color.wap_picgroup_tool_bar_bg);
        }
        this.writeCommentView.setTextColor(getContext().getResources().getColor(R.color.picgroup_write_comment_text));
        ToastUtils.setViewBackground((View)this.writeCommentView, R.drawable.picgroup_write_comment_bg);
        this.commentIcon.setImageResource(R.drawable.ic_comment_picgroup);
        this.countText.setTextColor(getContext().getResources().getColor(R.color.picgroup_comment_count_text));
        ToastUtils.setViewBackground((View)this.countText, R.drawable.picgroup_comment_count_bg);
        this.favorIcon.setResIds(R.drawable.ic_favor_picgroup, R.drawable.ic_favor_selected_picgroup, false);
        this.shareIcon.setImageResource(R.drawable.ic_share_picgroup);
    }

    public void setWriteCommentEnabled(boolean enabled)
    {
        this.writeCommentView.setEnabled(enabled);
    }

    /**
     * One method per clickable child; ToolBarClickListener calls exactly one per click, chosen by
     * view id.
     */
    public static abstract interface ChildViewClickCallback
    {
        public abstract void onCommentClick();

        public abstract void onFavorClick();

        public abstract void onShareClick();

        public abstract void onWriteCommentClick();
    }
}
