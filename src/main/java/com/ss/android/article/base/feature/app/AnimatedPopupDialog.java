/*
 * Builds a popup with an icon, title, message, a cancel button and an action button, and logs its
 * show, open and cancel events under a tag the caller gives. Callers fill it through setContent
 * and setActionButton, then call show(). The click listener classes read context and tag back from
 * this dialog's package-visible fields. An AnimationDrawable given as the icon is started by
 * show() and stopped by dismiss(). Both buttons dim while pressed through onTouch.
 */
package com.ss.android.article.base.feature.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.AppData;
import com.ss.android.common.event.AdEventTracker;

/**
 * Popup dialog whose icon may be an animation
 */
public class AnimatedPopupDialog extends Dialog implements View.OnTouchListener {

    private FrameLayout container;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private ImageView cancelButton;
    private TextView actionButton;
    /**
     * Kept from setContent so show() and dismiss() can start and stop it when it is an
     * AnimationDrawable. It stays null until setContent runs, and then neither method touches it.
     */
    private Drawable iconDrawable;

    /**
     * Package-visible so the listener classes can log with them. The tag prefixes every event
     * name, so tag "x" logs "x_show", "x_open" and "x_cancel".
     */
    Context context;
    String tag;

    public AnimatedPopupDialog(Context context, String tag) {
        super(context, ResourceIds.style.popupDialogTheme);
        setContentView(ResourceIds.layout.animatedPopupDialog);
        this.context = context;
        this.tag = tag;
        initViews();
    }

    private void initViews() {
        container = (FrameLayout)findViewById(ResourceIds.id.popupContainer);
        iconView = (ImageView)findViewById(ResourceIds.id.popupIcon);
        titleView = (TextView)findViewById(ResourceIds.id.title);
        messageView = (TextView)findViewById(ResourceIds.id.message);
        cancelButton = (ImageView)findViewById(ResourceIds.id.cancelButton);
        actionButton = (TextView)findViewById(ResourceIds.id.confirmButton);
        cancelButton.setOnClickListener(new AnimatedPopupCancelListener(this));

        // When this AppData flag is true, the icon and the cancel button are drawn at half
        // opacity. The text colors below do not depend on it.
        final boolean nightMode = AppData.getInstance3().isSystemDialogEnabled();

        container.setBackgroundResource(ResourceIds.drawable.popupBackground);
        iconView.setAlpha(nightMode ? 0.5f : 1.0f);
        cancelButton.setAlpha(nightMode ? 0.5f : 1.0f);
        titleView.setTextColor(context.getResources().getColor(ResourceIds.FeedThemeResources.titleTextColor));
        messageView.setTextColor(context.getResources().getColor(ResourceIds.FeedThemeResources.messageTextColor));
        actionButton.setTextColor(context.getResources().getColor(ResourceIds.FeedThemeResources.confirmTextColor));
        cancelButton.setOnTouchListener(this);
        actionButton.setOnTouchListener(this);
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Dismisses only when the context is an Activity that is not finishing and the dialog is
     * showing. With any other kind of context it never dismisses.
     */
    final void dismissIfActivityAlive() {
        if (context instanceof Activity && !((Activity)context).isFinishing() && isShowing()) {
            dismiss();
        }
    }

    public void setContent(int image, int title, int message) {
        iconDrawable = context.getResources().getDrawable(image);
        iconView.setBackgroundDrawable(iconDrawable);
        titleView.setText(title);
        messageView.setText(message);
    }

    public void setActionButton(int text, View.OnClickListener listener) {
        actionButton.setText(text);
        // The wrapper logs each action click, runs the caller's listener and then dismisses. It
        // calls the listener without a null check, so the listener must be non-null.
        actionButton.setOnClickListener(new AnimatedPopupOpenListener(this, listener));
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    @Override
    public void dismiss() {
        // Stops a running animation before the window closes. A plain drawable, or no drawable at
        // all, is left alone.
        if (iconDrawable != null && iconDrawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = ((AnimationDrawable) iconDrawable);
            if (animationDrawable.isRunning()) {
                animationDrawable.stop();
            }
        }
        super.dismiss();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            v.setAlpha(0.5f);
            break;
        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            v.setAlpha(1.0f);
            break;
        default:
        }
        // Returning false leaves the event unconsumed, so the buttons' click listeners still fire.
        return false;
    }

    @Override
    public void show() {
        super.show();
        // Started only after super.show(), once the dialog is on screen. An animation that is
        // already running is not restarted.
        if (iconDrawable != null && iconDrawable instanceof AnimationDrawable) {
            AnimationDrawable animationDrawable = ((AnimationDrawable) iconDrawable);
            if (!animationDrawable.isRunning()) {
                animationDrawable.start();
            }
        }
        AdEventTracker.onEvent(context, "pop", tag + "_show");
    }
}
