/*
 * Shows one of two themed drawables chosen by its own selected flag, and can play a
 * fade-and-shrink hide animation. Raw resource ids come either from XML attributes in init or from
 * setResIds. setNightMode turns them into themed ids, and updateResIds picks which one is current
 * for the selection state. While animating is true, which playHideAnimation sets and
 * clearAnimation resets, setSelected does nothing, so the image cannot be swapped mid-animation.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.ss.android.article.base.ResourceIds;
import com.ss.android.theme.ThemeResolver;

/**
 * Image view that shows one of two theme-dependent images depending on its
 * selected state and can play a fade/scale hide animation.
 */
public class AnimationImageView extends ImageView {
    /**
     * Drawable shown now and the other one; updateResIds recomputes both from the two themed ids
     * below.
     */
    public int currentImageRes;
    public int alternateImageRes;

    /**
     * Themed ids derived from defaultResId and selectedResId in setNightMode; 0 means no drawable.
     */
    public int defaultDrawableRes;
    public int selectedDrawableRes;

    /**
     * Unthemed ids from XML or setResIds, passed through ThemeResolver again on every mode change.
     */
    public int defaultResId;
    public int selectedResId;

    AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
    AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);

    /**
     * Both scales pivot on the view's centre (0.5 of its own size) and run between 60% and full
     * size.
     */
    ScaleAnimation scaleUpAnimation = new ScaleAnimation(0.6f, 1.0f, 0.6f,
            1.0f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
            0.5f);
    ScaleAnimation scaleDownAnimation = new ScaleAnimation(1.0f, 0.6f, 1.0f,
            0.6f,
            Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
            0.5f);

    /**
     * Tension 2.0 makes each scale pass its end size before settling back.
     */
    OvershootInterpolator overshootInterpolator =
            new OvershootInterpolator(2.0f);
    /**
     * Passing false lets each child keep its own interpolator instead of sharing the set's.
     */
    AnimationSet hideAnimationSet = new AnimationSet(false);
    AnimationSet showAnimationSet = new AnimationSet(false);

    /**
     * Local selection flag, separate from the View's own; isSelected returns this one.
     */
    boolean selected = false;
    boolean animating = false;
    private boolean nightMode = false;

    /**
     * True makes the default drawable current and the selected drawable the alternate; false swaps
     * them.
     */
    private void updateResIds(boolean isSelected) {
        if (isSelected) {
            currentImageRes = defaultDrawableRes;
            alternateImageRes = selectedDrawableRes;
        } else {
            currentImageRes = selectedDrawableRes;
            alternateImageRes = defaultDrawableRes;
        }
    }

    /**
     * Stores the raw ids and themes and shows them at once through setNightMode, so it works on a
     * view built without XML attributes.
     */
    public void setResIds(int defaultResId, int selectedResId, boolean nightMode) {
        this.defaultResId = defaultResId;
        this.selectedResId = selectedResId;
        setNightMode(nightMode);
    }

    /**
     * Runs from the three-argument constructor, after field initialisers. Without attributes the
     * ids stay 0, and currentImageRes is still 0 when it is applied at the end.
     */
    public void init(Context context, AttributeSet attrs, int defStyle) {
        if (attrs != null) {
            TypedArray typedArray =
                    context.obtainStyledAttributes(attrs,
                            ResourceIds.styleable.AnimationImageView, defStyle, 0);

            defaultResId = typedArray.getResourceId(ResourceIds.styleable.AnimationImageView_defaultImage, 0);
            selectedResId = typedArray.getResourceId(ResourceIds.styleable.AnimationImageView_selectedImage, 0);

            // Themes the attribute ids with the current night flag, false at this point, and sets
            // the drawable; recycle has to come after the reads.
            setNightMode(nightMode);

            typedArray.recycle();
        }

        // Hide parts run 100 ms and show parts 200 ms; each scale uses the same duration as its
        // fade.
        fadeOutAnimation.setDuration(100);
        fadeInAnimation.setDuration(200);

        scaleDownAnimation.setDuration(100);
        scaleDownAnimation.setInterpolator(overshootInterpolator);

        scaleUpAnimation.setDuration(200);
        scaleUpAnimation.setInterpolator(overshootInterpolator);

        hideAnimationSet.addAnimation(fadeOutAnimation);
        hideAnimationSet.addAnimation(scaleDownAnimation);
        showAnimationSet.addAnimation(fadeInAnimation);
        showAnimationSet.addAnimation(scaleUpAnimation);

        hideAnimationSet.setAnimationListener(new FlipAnimationListener(this));
        showAnimationSet.setAnimationListener(new ToggleAnimationListener(
                this));

        setImageResource(currentImageRes);
    }

    /**
     * Re-resolves both ids for the mode and shows the drawable for the current selection. Id 0
     * clears the image instead of loading a resource.
     */
    public void setNightMode(boolean mode) {
        nightMode = mode;
        defaultDrawableRes = ThemeResolver.getThemedResId(defaultResId, nightMode);
        selectedDrawableRes = ThemeResolver.getThemedResId(selectedResId, nightMode);

        updateResIds(selected);
        if(currentImageRes == 0) {
            setImageDrawable(null);
        } else {
            setImageDrawable(getResources().getDrawable(currentImageRes));
        }

    }

    public AnimationImageView(Context context) {
        this(context, null);
    }

    public AnimationImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimationImageView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs, defStyle);
    }

    public boolean isAnimating() {
        return animating;
    }

    /**
     * Sets animating before starting, so setSelected calls during the animation are dropped until
     * clearAnimation.
     */
    public void playHideAnimation() {
        animating = true;
        startAnimation(hideAnimationSet);
    }

    /**
     * Resets animating so selection changes take effect again.
     */
    @Override
    public void clearAnimation() {
        super.clearAnimation();
        animating = false;
    }

    @Override
    public boolean isSelected() {
        return selected;
    }

    /**
     * Wraps the given listener; a null listener is ignored.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // Clicks go through AnimationClickListener, which is given this view and the caller's
        // listener.
        if (listener != null) {
            super.setOnClickListener(new AnimationClickListener(this,
                    listener));
        }
    }

    /**
     * While animating, neither the flag nor the image changes. The image comes from the ids last
     * themed by setNightMode.
     */
    @Override
    public void setSelected(boolean isSelected) {
        if (!animating) {
            selected = isSelected;
            updateResIds(selected);

            setImageResource(currentImageRes);
        }
    }

}
