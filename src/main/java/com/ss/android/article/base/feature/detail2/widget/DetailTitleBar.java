/*
 * Builds a detail-page title bar by inflating a layout and routing clicks on several children
 * through one shared ClickThrottle, while setters let a host change its style, theme, texts and
 * listeners. Title-bar ad events arrive through the subscriber method. A type 0 event stores the
 * ad model, logs load_finish and starts the ad image load. Type 1 events switch between the ad
 * image, the user avatar and the picture title according to their flags. The ad show report is
 * guarded by hasShown and can come from a flags 1 event or from setVisibility. A tip popup under
 * the more button is held weakly and is closed by a delayed runnable or by dismissPopup.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.RoundingParams;
import com.ss.android.account.share.ClickThrottle;
import com.ss.android.account.share.ViewAnimator;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.detail.model.ImageSizeCard;
import com.ss.android.article.base.feature.detail2.event.TitleBarAdEvent;
import com.ss.android.article.base.ui.SafetyEditText;
import com.ss.android.article.common.NightModeAsyncImageView;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.image.Image;
import com.ss.android.image.drawee.DraweeInitializer;
import com.ss.android.image.drawee.ImageControllerBuilder;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.resources.R;
import com.ss.android.theme.ThemeResolver;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

/**
 * Several fields are package-private, and the helper objects built with this (click throttle,
 * popup task, animator and image listeners) receive the bar itself, so they can reach that state.
 */
public class DetailTitleBar extends RelativeLayout {
    /**
     * Host hook stored by setOnUserAvatarClickListener in a package-private field; no method shown
     * in this class calls it directly.
     */
    public interface UserAvatarClickListener {
        void onUserAvatarClicked();
    }

    /**
     * Host callbacks for the title bar's buttons, stored by setOnChildViewClickCallback; the two
     * default methods mean a host only has to implement the other five.
     */
    public interface ChildViewClickCallback {
        void onBackClicked();

        void onAddressEditClicked(View v);

        void onMoreClicked();

        void onShareClicked();

        void onSearchClicked();

        /** The close button: leaves the page as back does unless the host says otherwise. */
        default void onCloseClicked() {
            onBackClicked();
        }

        /**
         * Left empty, so a host that does not override it ignores info actions.
         */
        default void onInfoClicked() {
        }
    }

    public interface FollowQuestionListener {
        void onFollowQuestionClicked(View v);
    }

    /**
     * Source-retained and empty, so it only marks the int taken by setTitleBarStyle; nothing
     * checks the value, and values other than 0 to 3 pass through the switch without changes.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface TITLE_BAR_STYLE {

    }

    /**
     * One interpolator shared by every instance and used by both pgc slide animations.
     */
    private final static Interpolator decelerateInterpolator = new DecelerateInterpolator();

    ImageView backButton;
    NightModeAsyncImageView userAvatar;
    private Context context;

    private TextView backView;
    private TextView moreButton;
    private TextView followQuestionButton;
    View pgcLayout;
    private NightModeAsyncImageView pgcAvatar;
    private TextView pgcName;
    private View infoTitleBar;
    private TextView infoTitleText;
    private TextView infoTitleAction;
    private View titleBackground;
    private SafetyEditText searchEdit;
    private ImageView wdLogo;
    private ImageView pictureIcon;
    private TextView pictureTitle;
    private ImageView searchIcon;
    NightModeAsyncImageView adImage;

    /**
     * setUserAvatar compares each non-empty url with this and builds a new image controller only
     * on a change, so repeating the same url keeps the current image.
     */
    private String lastAvatarUrl = "";
    /**
     * Set by markSlideIn and cleared by slideInChildren after one run, so the slide-in plays once
     * per mark.
     */
    private boolean pendingSlideIn = false;

    /**
     * Held weakly and replaced on each showPopup; dismissPopup clears it after dismissing.
     */
    WeakReference<PopupWindow> popupWindowRef;
    View popupView;
    /**
     * When true, setUserAvatar hides the avatar and ad events swap the ad image in and out in its
     * place; when false, those swaps are skipped and only the picture title and more button
     * change.
     */
    boolean avatarDisabled;
    /**
     * Read when a flags 0 ad event fades out the ad image, to decide whether the avatar is shown
     * again.
     */
    boolean avatarVisibleAfterLoad;
    /**
     * One instance is reused so that removeCallbacks in dismissPopup matches the runnable posted
     * by showPopup.
     */
    Runnable hideRunnable = new PopupDismissTask(this);
    /**
     * Ad model plus the three values copied from it by a type 0 event; reportShow reads adId,
     * trackUrls and logExtra.
     */
    private ImageSizeCard adInfo;
    private long adId;
    private List<String> trackUrls;
    private String logExtra;
    /**
     * Guards reportShow, so the show report and the track url hits happen at most once while it
     * stays true.
     */
    boolean hasShown;
    /**
     * Ensures only the first type 1 event with nonzero flags forces the ad image visible.
     */
    private boolean imageShown;

    ChildViewClickCallback childViewClickCallback;
    UserAvatarClickListener userAvatarClickListener;
    FollowQuestionListener followQuestionListener;

    /**
     * One throttled listener shared by the back text, more, follow question, avatar, back icon,
     * search edit and info action views, so all seven route their clicks through the same
     * ClickThrottle.
     */
    private ClickThrottle clickListener = new TitleBarClickListener(this);


    public DetailTitleBar(Context context) {
        this(context, null);
    }

    public DetailTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All three constructors end here, so every instance is inflated and themed before it is
     * returned.
     */
    public DetailTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's children to the bar; every
        // findViewById below depends on it, and applyTheme at the end needs all of them found.
        inflate(getContext(), R.layout.detail_titlebar, this);
        context = getContext();
        backView = (TextView) findViewById(R.id.back_btn);
        backView.setOnClickListener(clickListener);
        moreButton = (TextView) findViewById(R.id.more_btn);
        moreButton.setOnClickListener(clickListener);
        followQuestionButton = (TextView) findViewById(R.id.follow_question_btn);
        followQuestionButton.setOnClickListener(clickListener);

        userAvatar = (NightModeAsyncImageView) findViewById(R.id.user_decoration_icon);
        userAvatar.setOnClickListener(clickListener);

        titleBackground = findViewById(R.id.title_background);
        backButton = (ImageView) findViewById(R.id.back_icon);
        backButton.setOnClickListener(clickListener);
        searchEdit = (SafetyEditText) findViewById(R.id.title_bar_edit);
        searchEdit.setOnClickListener(clickListener);

        infoTitleBar = findViewById(R.id.info_title_bar);
        infoTitleText = (TextView) infoTitleBar.findViewById(R.id.info_title_text);
        infoTitleAction = (TextView) infoTitleBar.findViewById(R.id.info_title_action);
        infoTitleAction.setOnClickListener(clickListener);
        wdLogo = (ImageView) findViewById(R.id.title_wd_logo);
        pgcLayout = findViewById(R.id.user_layout);
        pgcAvatar = (NightModeAsyncImageView) findViewById(R.id.user_avatar_small);
        pictureIcon = (ImageView) findViewById(R.id.user_decoration_small);
        pgcName = (TextView) findViewById(R.id.info_small);

        searchIcon = (ImageView) findViewById(R.id.search_icon);
        adImage = (NightModeAsyncImageView) findViewById(R.id.ad_image);
        applyTheme();

    }

    /**
     * Used by styles 1 and 2: the back icon follows the swipe-back setting, using the back arrow
     * when it is on and the x icon when it is off, and the background strip is hidden.
     */
    private void applyBackStyle() {
        int backResId = AppData.getInstance3().getAbSettings().isSwipeBackEnabled() ? R.drawable.title_bar_back_icon
                : R.drawable.title_bar_x_icon;
        backView.setCompoundDrawablesWithIntrinsicBounds(backResId, 0, 0, 0);
        moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.title_bar_more_icon, 0);
        // pictureTitle is first looked up here, so setPictureTitleText and
        // setPictureTitleVisibility reach it only after setTitleBarStyle has applied style 1 or 2.
        pictureTitle = (TextView) findViewById(R.id.user_info_small);
        ToastUtils.setViewVisibility(titleBackground, View.GONE);
    }


    /**
     * Runs after a type 0 ad event: the controller loads adInfo.imageUrl and reports to
     * TitleImageLoadedListener, and the view is sized from the ad's pixel size.
     */
    private void loadAdImage() {
        if (adInfo != null) {
            TitleImageLoadedListener listener = new TitleImageLoadedListener(this);
            com.facebook.drawee.interfaces.DraweeController controller =
                    ((ImageControllerBuilder) DraweeInitializer.getControllerBuilder().setControllerListener(
                            listener)).setUri(Uri.parse(adInfo.imageUrl)).build();
            adImage.setController(controller);
            ViewGroup.LayoutParams lp = adImage.getLayoutParams();

            int imageWidth = adInfo.imageWidth;
            int imageHeight = adInfo.imageHeight;
            // Zero or negative sizes skip both the resize and the FIT_XY scaling, so the view
            // keeps its layout size.
            if (imageWidth > 0 && imageHeight > 0) {
                final int MAX_IMAGE_WIDTH_IN_DP = 180;
                final int MAX_IMAGE_HEIGHT_IN_DP = 24;
                // Each side is halved and capped before dip2Px: width 300 gives 150, width 500
                // exceeds 360 and gives 180; height 40 gives 20, height 60 gives 24; integer
                // division drops odd pixels, so 301 gives 150.
                int adImageWidth =
                        (int) ToastUtils.dip2Px(context, imageWidth > 2 * MAX_IMAGE_WIDTH_IN_DP ? MAX_IMAGE_WIDTH_IN_DP : imageWidth / 2);
                int adImageHeight =
                        (int) ToastUtils.dip2Px(context, imageHeight > 2 * MAX_IMAGE_HEIGHT_IN_DP ? MAX_IMAGE_HEIGHT_IN_DP : imageHeight / 2);
                if (lp != null) {
                    lp.width = adImageWidth;
                    lp.height = adImageHeight;
                    adImage.setLayoutParams(lp);
                }

                // FIT_XY stretches the image to fill the box just set, without keeping its aspect
                // ratio.
                adImage.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY);
            }
        }
    }

    /**
     * Builds the log_extra payload, hits the track urls when any exist, logs the title_bar show
     * event with adId, and sets hasShown; org.json drops a key put with a null value, so a null
     * logExtra sends an empty object.
     */
    final void reportShow() {
        if (!hasShown) {
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("log_extra", logExtra);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (trackUrls != null && !trackUrls.isEmpty()) {
                AppUtil.sendUrls(trackUrls, context);
            }
            AdEventLogger.logUmengAdEvent(getContext(), "title_bar", "show", adId, 0, jsonObj, 1);
            hasShown = true;
        }
    }

    /**
     * Picks day or night variants through ThemeResolver using the flag from isSystemDialogEnabled,
     * and is also called at the end of initViews; the picture icon, pgc name color, follow button
     * background and wd logo use fixed resources, so they look the same in both modes.
     */
    public void applyTheme() {
        boolean night = AppData.getInstance3().isSystemDialogEnabled();
        int backIconId = ThemeResolver.resolve(R.drawable.title_bar_back, night);
        backView.setCompoundDrawablesWithIntrinsicBounds(backIconId, 0, 0, 0);
        int moreIconId = ThemeResolver.resolve(R.drawable.title_bar_more, night);
        moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, moreIconId, 0);
        int bgId = ThemeResolver.resolve(R.drawable.title_bar_bg, night);
        int bgId1 = ThemeResolver.resolve(R.color.title_bar_bg_mask, night);
        titleBackground.setBackgroundResource(bgId1);
        setBackgroundResource(bgId);

        int colorId = ThemeResolver.resolve(R.color.title_bar_info_color, night);
        infoTitleText.setTextColor(getContext().getResources().getColor(colorId));
        int colorId2 = ThemeResolver.resolve(R.drawable.title_bar_info_color_action_1, night);
        infoTitleAction.setTextColor(getContext().getResources().getColorStateList(colorId2));
        int bgId2 = ThemeResolver.resolve(R.drawable.title_bar_bg, night);
        infoTitleBar.setBackgroundResource(bgId2);
        pictureIcon.setImageResource(R.drawable.detail_title_wd);

        pgcName.setTextColor(getResources().getColor(R.color.ssxinzi4_light));
        pgcAvatar.applyNightMode(night);

        adImage.applyNightMode(night);
        RoundingParams params = pgcAvatar.getHierarchy().getRoundingParams();
        int overlayColorId = getResources().getColor(R.color.ssxinmian11);
        // Because & binds tighter than |, the border keeps the RGB of ssxinmian11 and forces alpha
        // to 0x80, so 0xFFE8E8E8 becomes 0x80E8E8E8; the width is 1 dp converted to pixels.
        params.setBorder(0x80000000 | 0xffffff & overlayColorId, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        1f,
                        getResources().getDisplayMetrics()));
        pgcAvatar.getHierarchy().setRoundingParams(params);
        int searchIconId = ThemeResolver.resolve(R.drawable.search, night);
        searchIcon.setImageResource(searchIconId);
        int colorId3 = ThemeResolver.resolve(R.color.follow_question_state_color_1, night);
        followQuestionButton.setTextColor(getResources().getColorStateList(colorId3));
        followQuestionButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.follow_question_button_bg));
        wdLogo.setImageDrawable(getResources().getDrawable(R.drawable.detail_title_wd_marker));
    }

    /**
     * GONE rather than INVISIBLE, so a hidden icon frees its space.
     */
    public void setIconVisible(boolean visible) {
        ToastUtils.setViewVisibility(pictureIcon, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Posts only while the back icon is not visible; each call made in that state posts another
     * ShowTitleRunnable 300 ms later.
     */
    public void delayShowBackButton() {
        if (backButton != null && backButton.getVisibility() != View.VISIBLE) {
            backButton.postDelayed(new ShowTitleRunnable(this), 300L);
        }
    }

    /**
     * Alpha is reset to 0 first so the fade always starts from hidden, then rises to 1 after a 50
     * ms delay.
     */
    public void fadeInPgc() {
        pgcLayout.setAlpha(0f);
        pgcLayout.animate()
                .alpha(1f)
                .setStartDelay(50)
                .setListener(new ShowIfHiddenAnimatorListener(this))
                .start();
    }

    /**
     * Cancels any running animation on pgcLayout, then slides it down from its own height above
     * while fading it in over 360 ms; the set is saved as pgcLayout's tag, the same view passed to
     * cancelAnimation at the start of both slide methods. With a zero height, only the fade shows.
     */
    public void slideInPgc() {
        ViewAnimator.cancelAnimation(pgcLayout);

        AnimatorSet animatorSet = new AnimatorSet();
        Animator translateAnim = ViewAnimator.translateY(pgcLayout, -pgcLayout.getHeight(), 0);
        Animator showAnim = ViewAnimator.fadeIn(pgcLayout);
        animatorSet.addListener(new ShowOnAnimationStartListener(this));
        animatorSet.playTogether(translateAnim, showAnim);
        animatorSet.setDuration(360);
        animatorSet.setInterpolator(decelerateInterpolator);
        animatorSet.start();
        pgcLayout.setTag(animatorSet);
    }

    /**
     * Mirror of slideInPgc: slides up by its own height while fading out, with
     * HideOnAnimationEndListener attached instead.
     */
    public void slideOutPgc() {
        ViewAnimator.cancelAnimation(pgcLayout);

        AnimatorSet animatorSet = new AnimatorSet();
        Animator translateAnim = ViewAnimator.translateY(pgcLayout, 0, -pgcLayout.getHeight());
        Animator hideAnim = ViewAnimator.fadeOut(pgcLayout);
        animatorSet.addListener(new HideOnAnimationEndListener(this));
        animatorSet.playTogether(translateAnim, hideAnim);
        animatorSet.setDuration(360);
        animatorSet.setInterpolator(decelerateInterpolator);
        animatorSet.start();
        pgcLayout.setTag(animatorSet);
    }

    /**
     * Shows a non-focusable tip popup whose top-left corner sits at the centre of the more button
     * plus 2 dp down: a button at (1000, 50) sized 96 by 88 gives x 1048 and y 94 plus 2 dp.
     */
    public void showPopup() {
        Context ctx = moreButton.getContext();
        popupView = LayoutInflater.from(ctx).inflate(R.layout.pop_up_tip_view, null);
        PopupWindow popupWindow = new PopupWindow(popupView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);

        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(false);
        View anchor = moreButton;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int xPos = location[0] + anchor.getWidth() / 2;
        int yPos = location[1] + anchor.getHeight() / 2 + (int) ToastUtils.dip2Px(ctx, 2);

        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
        // hideRunnable fires after ten seconds; each call replaces popupView and popupWindowRef,
        // so dismissPopup reaches only the latest popup.
        popupView.postDelayed(hideRunnable, 10000L);
        popupView.setOnClickListener(new TitleBarMenuClickListener(this));
        popupWindowRef = new WeakReference<>(popupWindow);
    }

    /**
     * Does nothing when no popup was shown; clearing the reference makes a second call skip the
     * dismiss, and removing hideRunnable stops the pending ten-second callback.
     */
    public void dismissPopup() {
        if (popupWindowRef != null) {
            PopupWindow popupWindow = popupWindowRef.get();
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            popupWindowRef.clear();
        }

        if (popupView != null) {
            popupView.removeCallbacks(hideRunnable);
        }
    }

    public void markSlideIn() {
        pendingSlideIn = true;
    }

    /**
     * After markSlideIn, every visible child except the last is shifted 15 dp left and animated
     * back to 0 over 200 ms; the child at the last index is never moved.
     */
    public void slideInChildren() {
        ViewPropertyAnimator anim;
        if (pendingSlideIn) {
            for (int i = 0; i < getChildCount() - 1; i++) {
                if (getChildAt(i).getVisibility() == View.VISIBLE) {
                    getChildAt(i).setTranslationX(-ToastUtils.dip2Px(context, 15));
                    anim = getChildAt(i).animate().translationX(0).setDuration(200).setInterpolator(
                            new DecelerateInterpolator());
                    anim.start();
                }
            }
            pendingSlideIn = false;
        }
    }

    /**
     * Switches the label between the followed and follow strings and sets the selected state to
     * match.
     */
    public void setFollowQuestionBtnSeleted(boolean isQuestionFollow){
        if(isQuestionFollow){
            followQuestionButton.setText(context.getString(R.string.followed_question_str));
            followQuestionButton.setSelected(true);
        }else{
            followQuestionButton.setText(context.getString(R.string.follow_question_str));
            followQuestionButton.setSelected(false);
        }
    }

    public void setFollowQuestionBtnShow(boolean isShow){
        if (isShow){
            followQuestionButton.setVisibility(VISIBLE);
        }else{
            followQuestionButton.setVisibility(GONE);
        }
    }

    public void setInfoTitle(String text) {
        infoTitleText.setText(text);
    }

    public void setInfoTitleBarVisibility(boolean visible) {
        ToastUtils.setViewVisibility(infoTitleBar, visible ? View.VISIBLE : View.GONE);
    }

    /**
     * INVISIBLE rather than GONE, so the more button keeps its space when hidden.
     */
    public void setMoreBtnVisibility(boolean visible) {
        ToastUtils.setViewVisibility(moreButton, visible ? View.VISIBLE : View.INVISIBLE);
    }

    public void setOnChildViewClickCallback(ChildViewClickCallback callback) {
        this.childViewClickCallback = callback;
    }

    public void setOnFollowQuestionListener(FollowQuestionListener listener) {
        this.followQuestionListener = listener;
    }

    public void setOnUserAvatarClickListener(UserAvatarClickListener listener) {
        this.userAvatarClickListener = listener;
    }

    public void setPgcAvatar(Uri avatarUri) {
        pgcAvatar.setImageURI(avatarUri);
    }

    public void setPgcClickListener(View.OnClickListener listener) {
        pgcLayout.setOnClickListener(listener);
    }

    /**
     * Takes a View visibility constant as is.
     */
    public void setPgcLayoutVisibility(int visible) {
        pgcLayout.setVisibility(visible);
    }

    public void setPgcName(CharSequence nameText) {
        pgcName.setText(nameText);
    }

    public void setPictureTitleText(String title) {
        pictureTitle.setText(title);
    }

    public void setPictureTitleVisibility(boolean visible) {
        if (visible) {
            ToastUtils.setViewVisibility(pictureTitle, View.VISIBLE);
        } else {
            ToastUtils.setViewVisibility(pictureTitle, View.GONE);
        }
    }

    public void setSearchClickListener(View.OnClickListener listener) {
        searchIcon.setOnClickListener(listener);
    }

    /**
     * Pgc layout margins widen to 88 dp a side when the search icon is VISIBLE; INVISIBLE and GONE
     * both take the 50 dp branch. Editing the existing params in place does not trigger a layout
     * pass, hence requestLayout in each branch.
     */
    public void setSearchIconVisibility(int visible) {
        ToastUtils.setViewVisibility(searchIcon, visible);
        if (visible == View.VISIBLE) {
            ((MarginLayoutParams) pgcLayout.getLayoutParams()).leftMargin = (int) ToastUtils.dip2Px(context, 88);
            ((MarginLayoutParams) pgcLayout.getLayoutParams()).rightMargin = (int) ToastUtils.dip2Px(context, 88);
            pgcLayout.requestLayout();
        } else {
            ((MarginLayoutParams) pgcLayout.getLayoutParams()).leftMargin = (int) ToastUtils.dip2Px(context, 50);
            ((MarginLayoutParams) pgcLayout.getLayoutParams()).rightMargin = (int) ToastUtils.dip2Px(context, 50);
            pgcLayout.requestLayout();
        }
    }

    /**
     * Style 0 shows the default background, back and more icons and the background strip; 1 is
     * transparent and 2 a solid color, both through applyBackStyle; 3 hides the back icon, more
     * button, pgc layout, avatar, picture title and info bar. Styles 0 and 3 set the base
     * drawables, not the ThemeResolver variants chosen by applyTheme.
     */
    public void setTitleBarStyle(@TITLE_BAR_STYLE int style) {
        switch (style) {
            case 0:
                setBackgroundResource(R.drawable.title_bar_bg);
                backView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_bar_back, 0, 0, 0);
                moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.title_bar_more, 0);
                ToastUtils.setViewVisibility(titleBackground, View.VISIBLE);
                break;
            case 2:
                setBackgroundResource(R.color.ssxinmian5);
                applyBackStyle();
                break;
            case 1:
                setBackgroundResource(R.color.transparent);
                applyBackStyle();
                break;
            case 3:
                setBackgroundResource(R.drawable.title_bar_bg);
                backView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.title_bar_back, 0, 0, 0);
                ToastUtils.setViewVisibility(titleBackground, View.VISIBLE);
                ToastUtils.setViewVisibility(backButton, View.GONE);
                ToastUtils.setViewVisibility(moreButton, View.GONE);
                ToastUtils.setViewVisibility(pgcLayout, View.GONE);
                ToastUtils.setViewVisibility(userAvatar, View.GONE);
                ToastUtils.setViewVisibility(pictureTitle, View.GONE);
                ToastUtils.setViewVisibility(infoTitleBar, View.GONE);
                break;
        }
    }

    /**
     * An empty url or avatarDisabled hides the avatar and the picture icon; otherwise the avatar
     * is shown and reloaded only for a new url. lastAvatarUrl is kept while hidden, so showing the
     * same url again reuses the old controller.
     */
    public void setUserAvatar(String url) {
        if (StringUtils.isEmpty(url) || avatarDisabled) {
            ToastUtils.setViewVisibility(userAvatar, View.GONE);
            setIconVisible(false);
        } else {
            ToastUtils.setViewVisibility(userAvatar, View.VISIBLE);

            if (!lastAvatarUrl.equals(url)) {
                lastAvatarUrl = url;
                Image image = new Image();
                image.url = url;
                image.type = 0;
                TitleImageReadyListener listener = new TitleImageReadyListener(this);
                com.facebook.drawee.interfaces.DraweeController controller =
                        ((ImageControllerBuilder) DraweeInitializer.getControllerBuilder()
                                .setControllerListener(listener)).setUri(Uri.parse(url))
                                .build();
                userAvatar.setController(controller);
            }
        }
    }

    @Override
    public void setVisibility(int visibility) {
        // The show report runs before super.setVisibility, and only when avatarDisabled is set
        // and a loaded ad image is showing.
        // This covers the case where the ad was already displayed while the bar was hidden.
        if (visibility == VISIBLE) {
            if (!hasShown && avatarDisabled && adInfo != null
                    && adImage.getVisibility() == VISIBLE && adImage.getAlpha() > 0f) {
                reportShow();
            }
        }
        super.setVisibility(visibility);
    }

    public void setWdlogoShow(boolean isShow) {
        wdLogo.setVisibility(isShow ? VISIBLE : GONE);
    }

    /**
     * Type 0 stores the ad and starts the image load, type 1 switches what the bar shows by flags,
     * and other types or a null event do nothing.
     */
    @Subscriber
    public void showTitlebarMidIdFromSubscriber(final TitleBarAdEvent event) {
        if (event != null) {
            switch (event.type) {
                case 0:
                    // adInfo is assigned before the null check, so an event with no model clears
                    // it, which then stops setVisibility from reporting a show.
                    adInfo = event.model;
                    if (adInfo != null) {
                        adId = adInfo.adId;
                        logExtra = adInfo.logExtra;
                        trackUrls = adInfo.trackUrls;
                        JSONObject jsonObj = new JSONObject();
                        try {
                            jsonObj.put("log_extra", logExtra);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        AdEventTracker.trackEvent(context, "title_bar", "load_finish", adInfo.adId, 0, jsonObj);
                        loadAdImage();
                    }
                    break;
                case 1:
                    // A flags 0 event never forces the ad image visible here; it only fades it out
                    // below.
                    if (!imageShown && event.flags != 0) {
                        ToastUtils.setViewVisibility(adImage, View.VISIBLE);
                        imageShown = true;
                    }
                    switch (event.flags) {
                        case 0:
                            // Flags 0: the ad fades out, and the avatar is shown again only when
                            // avatarVisibleAfterLoad is set.
                            if (avatarDisabled) {
                                ViewAnimator.fadeOut(adImage).start();
                                if (avatarVisibleAfterLoad) {
                                    userAvatar.setVisibility(View.VISIBLE);
                                }
                            }
                            setPictureTitleVisibility(false);
                            setMoreBtnVisibility(true);
                            break;
                        case 1:
                            // Flags 1: the ad image is shown and faded in when its alpha is below
                            // 0.5, the show is reported if the bar is visible, and the avatar goes
                            // INVISIBLE so its space is kept.
                            if (avatarDisabled) {
                                adImage.setVisibility(View.VISIBLE);
                                if (adImage.getAlpha() < 0.5f) {
                                    ViewAnimator.fadeIn(adImage).start();
                                }
                                // A hidden bar skips the report here; setVisibility sends it later
                                // when the bar becomes visible.
                                if (!hasShown && getVisibility() == VISIBLE) {
                                    reportShow();
                                }
                                userAvatar.setVisibility(View.INVISIBLE);
                            }
                            setPictureTitleVisibility(false);
                            setMoreBtnVisibility(true);
                            break;
                        // Flags 2 and 3: the ad hides, the picture title replaces the more button,
                        // setUserAvatar(null) hides the avatar and picture icon, and the bar is
                        // made visible; the setVisibility report cannot fire here, because either
                        // the ad image was just made invisible or avatarDisabled is off.
                        case 2:  //fall through
                        case 3:
                            if (avatarDisabled) {
                                adImage.setVisibility(View.INVISIBLE);
                            }
                            setPictureTitleVisibility(true);
                            setMoreBtnVisibility(false);
                            setUserAvatar(null);
                            setVisibility(View.VISIBLE);
                            break;

                    }
                    break;
            }
        }
    }
}
