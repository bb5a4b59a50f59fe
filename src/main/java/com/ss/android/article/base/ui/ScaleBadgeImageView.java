/*
 * A small badge image that pops in above a target view, then grows and fades away. createAndAttach
 * builds it inside a supported parent, measures it at its natural size and stores that size in
 * static fields. showAt turns dip offsets into pixels, positions the badge through its margins and
 * starts the pop-in. The show listener then starts the scale-out-and-fade set, and the hide
 * listener sets the badge GONE at its end, so one showAt call runs the whole show-then-hide
 * sequence.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.R;
import com.ss.android.theme.DialogFactory;
import com.ss.android.theme.ThemeResolver;

public class ScaleBadgeImageView extends ImageView {

    /**
     * These are static, so every instance shares them. Each createAndAttach overwrites them, and
     * showAt reads whatever the last call stored.
     */
    private static int badgeWidth = 0;
    private static int badgeHeight = 0;
    /**
     * Base drawable resource; applyTheme maps it to the day or night variant.
     */
    int drawableResId = R.drawable.badge_icon;
    // 缩放大小
    ScaleAnimation scaleInAnimation = new ScaleAnimation(
            0, 1, 0, 1,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    /**
     * Grows from full size to 1.5 times around the center; it runs inside animationSet at the same
     * time as the fade.
     */
    ScaleAnimation scaleOutAnimation = new ScaleAnimation(
            1, 1.5f, 1, 1.5f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
    // 淡出效果
    AlphaAnimation fadeAnimation = new AlphaAnimation(1, 0);
    // 组合
    AnimationSet animationSet = new AnimationSet(false);
    /**
     * Filled once in init from the default display; showAt uses it to convert dip to pixels.
     */
    DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * A tension of 2.0 makes the pop-in overshoot past full size before it settles.
     */
    private OvershootInterpolator overshootInterpolator = new OvershootInterpolator(2.0f);
    private LinearInterpolator linearInterpolator = new LinearInterpolator();

    public ScaleBadgeImageView(Context context) {
        super(context);
        init(context);
    }

    public static ScaleBadgeImageView createAndAttach(ViewGroup parent) {
        if (!isSupportedParent(parent)) {
            // Returns null for any parent other than RelativeLayout, LinearLayout or FrameLayout,
            // so callers must check for null.
            return null;
        }
        Context context = parent.getContext();
        ScaleBadgeImageView badge = new ScaleBadgeImageView(context);
        badge.setId(R.id.badge_view);
        boolean linearLayout = (parent instanceof LinearLayout);
        // GONE keeps the badge from taking a slot among a LinearLayout's children; other parents
        // get INVISIBLE.
        badge.setVisibility(linearLayout ? View.GONE : View.INVISIBLE);
        // UNSPECIFIED specs let the badge measure at its drawable's natural size.
        badge.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        badgeWidth = badge.getMeasuredWidth();
        badgeHeight = badge.getMeasuredHeight();
        // The parent converts these plain params into its own margin-capable type, which showAt's
        // instanceof check depends on.
        parent.addView(badge, new ViewGroup.LayoutParams(badgeWidth, badgeHeight));
        return badge;
    }

    private void init(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        // The drawable is set here, so the measure in createAndAttach already sees the image.
        applyTheme(DialogFactory.isNightMode());

        scaleInAnimation.setInterpolator(overshootInterpolator);
        scaleInAnimation.setDuration(300);
        scaleOutAnimation.setInterpolator(linearInterpolator);
        scaleOutAnimation.setDuration(100);
        fadeAnimation.setDuration(100);

        // The set is built with false, so each child keeps its own interpolator; both children
        // last 100 ms and run together.
        animationSet.addAnimation(scaleOutAnimation);
        animationSet.addAnimation(fadeAnimation);
        scaleInAnimation.setAnimationListener(new BadgeShowListener(this));
        animationSet.setAnimationListener(new BadgeHideListener(this));
    }

    private static boolean isSupportedParent(ViewGroup parent) {
        return parent instanceof RelativeLayout
                || parent instanceof LinearLayout
                || parent instanceof FrameLayout;
    }

    /**
     *
     * @param targetView target view
     * @param offsetX in dip
     * @param offsetY in dip
     */
    public void showAt(View targetView, float offsetX, float offsetY) {
        int offsetXPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsetX, displayMetrics);
        int offsetYPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, offsetY, displayMetrics);
        int[] location = new int[2];
        ToastUtils.getLocationInAncestor(targetView, this, location, false);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Params without margins skip both the placement and the animation, so nothing is shown.
        if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
            int origLeftMargin = marginLayoutParams.leftMargin;
            // (target width - badge width) / 2 centers the badge horizontally: a 100-wide target
            // and a 20-wide badge give 40, before the offset and the location. The old margin is
            // added back, so the result is relative to the current position.
            marginLayoutParams.leftMargin = -location[0]
                    + (targetView.getWidth() - badgeWidth) / 2
                    + offsetXPx
                    + origLeftMargin;
            // The top margin is also changed relative to its current value, so the badge ends
            // badgeHeight plus offsetYPx above the target's top padding edge.
            marginLayoutParams.topMargin += -location[1] - badgeHeight - offsetYPx + targetView.getPaddingTop();
            setLayoutParams(marginLayoutParams);
            startAnimation(scaleInAnimation);
        }
    }

    public void applyTheme(boolean isNightMode) {
        int resId = ThemeResolver.getThemedResId(drawableResId, isNightMode);
        setImageDrawable(getResources().getDrawable(resId));
    }
}
