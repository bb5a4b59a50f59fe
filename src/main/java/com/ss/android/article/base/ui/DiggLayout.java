package com.ss.android.article.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

/**
 * A digg (or bury) button: its icon and count. Selected once the user has digged; a digg pops a
 * "+1" badge over it.
 */
public class DiggLayout extends TextView {
    private ScaleBadgeImageView diggAnimationView;
    private boolean nightMode;

    public DiggLayout(Context context) {
        super(context);
    }

    public DiggLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDiggAnimationView(ScaleBadgeImageView view) {
        this.diggAnimationView = view;
    }

    /**
     * Shows the badge over this button and gives the button itself a short bounce.
     */
    public void playDiggAnimation() {
        if (diggAnimationView != null) {
            diggAnimationView.showAt(this, 0, 0);
        }
        ScaleAnimation bounce = new ScaleAnimation(1f, 1.2f, 1f, 1.2f, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        bounce.setDuration(150);
        bounce.setRepeatMode(Animation.REVERSE);
        bounce.setRepeatCount(1);
        startAnimation(bounce);
    }

    public void setDrawablePadding(float padding) {
        setCompoundDrawablePadding((int) padding);
    }

    public void setDiggEnabled(boolean enabled) {
        setEnabled(enabled);
        setClickable(enabled);
    }

    public void setNightMode(boolean nightMode) {
        if (this.nightMode != nightMode) {
            this.nightMode = nightMode;
            if (diggAnimationView != null) {
                diggAnimationView.applyTheme(nightMode);
            }
            refreshDrawableState();
        }
    }

    /**
     * The icon to the left of the count: selectedRes once the user has digged (buried), normalRes
     * before; both in their night forms when nightMode (ThemeResolver).
     */
    public void setIconResources(int selectedRes, int normalRes, boolean nightMode) {
        android.graphics.drawable.StateListDrawable icon = new android.graphics.drawable.StateListDrawable();
        icon.addState(new int[] {android.R.attr.state_selected},
                getResources().getDrawable(com.ss.android.theme.ThemeResolver.getResId(selectedRes, nightMode)));
        icon.addState(new int[0],
                getResources().getDrawable(com.ss.android.theme.ThemeResolver.getResId(normalRes, nightMode)));
        setCompoundDrawablesWithIntrinsicBounds(icon, null, null, null);
    }

    /**
     * The count's colour: selectedColorRes once digged, normalColorRes before.
     */
    public void setTextColor(int normalColorRes, int selectedColorRes) {
        setTextColor(new android.content.res.ColorStateList(new int[][] {{android.R.attr.state_selected}, {}},
                new int[] {getResources().getColor(selectedColorRes), getResources().getColor(normalColorRes)}));
    }

    public void reset() {
        clearAnimation();
        setSelected(false);
        setText("");
    }
}
