/*
 * Builds a small transparent popup that holds one confirm button themed for night mode. The
 * content is measured up front so callers can read its size before showing it. A caller sets the
 * confirm listener, places the popup with show, which plays an entry animation and logs the
 * no-reason menu event, and closes it with dismiss.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.resource.R;
import com.ss.android.theme.ThemeResolver;

public class DislikePopup {
    
    Context context;
    View contentView;
    PopupWindow popupWindow;
    TextView confirmView;
    
    /**
     * With a null context nothing is built: show and setOnConfirmClickListener then do nothing,
     * and the size getters return 0.
     */
    public DislikePopup(Context context) {
        if (context != null) {
            this.context = context;
            LayoutInflater inflater = LayoutInflater.from(context);
            boolean nightMode = AppData.getInstance3().isSystemDialogEnabled();
            contentView = inflater.inflate(R.layout.dislike_popup_layout, null);
            if (contentView != null) {
                popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
                confirmView = (TextView) (contentView.findViewById(R.id.dislike_confirm));
                confirmView.setTextColor(context.getResources().getColor(
                    ThemeResolver.resolve(R.color.dislike_text_color_on, nightMode)));
                ToastUtils.setBackgroundDrawable(confirmView, context.getResources().getDrawable(
                    ThemeResolver.resolve(R.drawable.dislike_bv_text_img, nightMode)));
                // A transparent background drawable keeps only the content visible; with focusable
                // set, the popup takes key and touch focus while shown.
                popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                popupWindow.setFocusable(true);
                // Measured with unspecified bounds so getWidth and getHeight report the content's
                // natural size before the popup is shown.
                int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                contentView.measure(spec, spec);
            }
        }
    }
    
    public int getWidth() {
        return contentView == null ? 0 : contentView.getMeasuredWidth();
    }
    
    public void setOnConfirmClickListener(final View.OnClickListener listener) {
        if (listener != null && confirmView != null) {
            // Wrapped so that each confirm click logs its event before the caller's listener runs.
            confirmView.setOnClickListener(new DislikePopupConfirmListener(this, listener));
        }
    }
    
    public void show(View parent, int gravity, int x, int y) {
        if (popupWindow != null) {
            // The entry animation runs on the content view, and the event is logged only when the
            // window exists.
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.dislike_popup_show);
            if (anim != null && contentView != null) {
                contentView.startAnimation(anim);
            }
            popupWindow.showAtLocation(parent, gravity, x, y);
            AdEventTracker.trackEvent(context,"dislike", "menu_no_reason");
        }
    }
    
    public int getHeight() {
        return contentView == null ? 0 : contentView.getMeasuredHeight();
    }
    
    public void dismiss() {
        popupWindow.dismiss();
    }
    
}
