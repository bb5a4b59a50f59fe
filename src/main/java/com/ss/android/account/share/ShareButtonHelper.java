/*
 * Builds the row of share-platform buttons for weixin and qzone and supplies a slide-in animation
 * for such buttons. A button is shown only when the account's platform list allows it and its
 * static show flag is set. addShareButtons wraps the row in a horizontal scroll view centered in
 * the parent, records each new button in the caller's list, and sends clicks through one
 * PlatformClickListener.
 */
package com.ss.android.account.share;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.account.R;
import com.ss.android.account.v2.AccountService;
import com.ss.android.common.ui.view.AlphaImageView;
import com.ss.android.common.util.IntentUtils;

import im.quar.autolayout.utils.AutoUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class ShareButtonHelper {

    /**
     * Static flags affect every later addShareButtons call in the process, until they are changed
     * again through the setters below.
     */
    private static boolean showWeixin = true;
    private static boolean showQzone = true;

    /**
     * Every button starts xOffset pixels left of its place and slides to its layout position.
     * Buttons in the fade list also fade in over 100 ms; for example, xOffset 50 moves each from
     * -50 to 0.
     */
    public static AnimatorSet createSlideAnimator(int xOffset, List<ImageView> slideButtons,
            List<ImageView> fadeButtons) {
        List<Animator> btnAnims = new ArrayList<Animator>();
        for (ImageView btn : slideButtons) {
            btnAnims.add(ViewAnimator.translateX(btn, -xOffset, 0));
        }
        for (ImageView btn : fadeButtons) {
            btnAnims.add(ViewAnimator.translateX(btn, -xOffset, 0));
            btnAnims.add(ViewAnimator.fadeInWithDuration(btn, 100L));
        }
        AnimatorSet btnAnimSet = new AnimatorSet();
        // All slides and fades start at once, so the set lasts as long as its longest animator.
        btnAnimSet.playTogether(btnAnims);
        return btnAnimSet;
    }

    /**
     * The returned view is the first element of buttons, which may be one the caller put there
     * earlier, or null when the list is empty.
     */
    public static View addShareButtons(Context context, RelativeLayout parent,
            List<ImageView> buttons, List<ImageView> otherButtons, OnPlatformSelectedListener onPlatformSelectedListener) {
        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setGravity(Gravity.CENTER);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        int btnSize =
                context.getResources().getDimensionPixelSize(R.dimen.platform_button_size);
        int margin =
                context.getResources().getDimensionPixelOffset(R.dimen.platform_button_spacing);
        // Pixel sizes from resources are passed through AutoUtils before use, for both the button
        // size and the gap.
        int scaledBtnSize = AutoUtils.scaleValue(btnSize);
        int spacing = AutoUtils.scaleValue(margin);
        PlatformClickListener mClickListener = new PlatformClickListener(onPlatformSelectedListener);

        List<String> enablePlatforms = getEnabledPlatforms();

        List<View> showingBtn = new ArrayList<View>();

        // An empty list of enabled platforms allows every platform
        if ((enablePlatforms.isEmpty() || enablePlatforms.contains("weixin")) && showWeixin) {
            ImageView imageView = new AlphaImageView(context);
            imageView.setId(R.id.weixin_button);
            imageView.setImageResource(R.drawable.weixin_button_icon);
            imageView.setOnClickListener(mClickListener);
            linearLayout
                    .addView(imageView, new LinearLayout.LayoutParams(scaledBtnSize,
                            scaledBtnSize));
            buttons.add(imageView);
            showingBtn.add(imageView);
        }

        // Only qzone gets the left margin, which separates it from weixin when both are shown.
        if ((enablePlatforms.isEmpty() || enablePlatforms.contains("qzone_sns")) && showQzone) {
            ImageView imageView1 = new AlphaImageView(context);
            imageView1.setId(R.id.qzone_button);
            imageView1.setImageResource(R.drawable.qzone_button_icon);
            imageView1.setOnClickListener(mClickListener);
            LinearLayout.LayoutParams frameLayout1 = new LinearLayout.LayoutParams(scaledBtnSize, scaledBtnSize);
            frameLayout1.leftMargin = spacing;
            linearLayout.addView(imageView1, frameLayout1);
            buttons.add(imageView1);
            showingBtn.add(imageView1);
        }

        // The scroll view lets the row scroll sideways when it is wider than the space the parent
        // gives it.
        HorizontalScrollView horizontalScrollView = new HorizontalScrollView(context);
        horizontalScrollView.addView(linearLayout, new FrameLayout.LayoutParams(
               FrameLayout.LayoutParams.WRAP_CONTENT,   FrameLayout.LayoutParams.WRAP_CONTENT));
        RelativeLayout.LayoutParams frameLayout = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        frameLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        parent.addView(horizontalScrollView, frameLayout);
        // The id is set after the view is added to the parent, and lets other code find this
        // container.
        horizontalScrollView.setId(R.id.platform_buttons_container);


        return buttons != null && buttons.size() > 0 ? buttons.get(0) : null;
    }

    /**
     * Collects the account's platform names, skipping null and empty entries; a missing list gives
     * an empty result. For example, ["weixin", null, ""] gives ["weixin"], so qzone is hidden,
     * while an empty result shows both.
     */
    private static List<String> getEnabledPlatforms() {
        List<String> result = new ArrayList<String>();

        AccountService spiBean = SingletonRegistry.get(AccountService.class);
        JSONArray allPlatforms = spiBean.getAccountData().getPlatformList();
        if (null != allPlatforms) {
            for (int i = 0; i < allPlatforms.length(); i++) {
                String platform;
                if (!allPlatforms.isNull(i)) {
                    platform = allPlatforms.optString(i);
                    if (!TextUtils.isEmpty(platform)) {
                        result.add(platform);
                    }
                }
            }
        }
        return result;
    }

    public static void setWeixinShown(boolean show) {
        showWeixin = show;
    }

    /**
     * Checks whether the app with package name com.tencent.mm is installed; it does not affect
     * which buttons addShareButtons adds.
     */
    public static boolean isWeixinInstalled(Context context) {
        return IntentUtils.isAppInstalled(context, "com.tencent.mm");
    }

    public static void setQzoneShown(boolean b) {
        showQzone = b;
    }

    /**
     * Receives the platform name that PlatformClickListener derives from the clicked view.
     */
    public interface OnPlatformSelectedListener {
        void onPlatformSelected(String platform);
    }
}
