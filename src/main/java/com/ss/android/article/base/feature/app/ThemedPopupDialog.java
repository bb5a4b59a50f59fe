/*
 * A popup like the animated one, but with a static icon and with text colors resolved through
 * ThemeResolver according to an AppData flag. Callers fill it with setContent and setActionButton,
 * then call show(). The cancel and action buttons log under the caller's tag through listener
 * classes that read context and tag from this dialog's package-visible fields. Both buttons dim
 * while pressed.
 */
package com.ss.android.article.base.feature.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.AppData;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.theme.ThemeResolver;

public class ThemedPopupDialog extends Dialog implements View.OnTouchListener {

    private FrameLayout container;
    private ImageView iconView;
    private TextView titleView;
    private TextView messageView;
    private TextView cancelButton;
    private TextView actionButton;

    Context context;
    String tag;

    public ThemedPopupDialog(Context context, String tag) {
        super(context, ResourceIds.style.popupDialogTheme);
        setContentView(ResourceIds.layout.themedPopupDialog);
        this.context = context;
        this.tag = tag;
        // initViews has to come after context is set, because it resolves the themed colors from
        // context.
        initViews();
    }

    private void initViews() {
        container = (FrameLayout)findViewById(ResourceIds.id.popupContainer);
        iconView = (ImageView)findViewById(ResourceIds.id.popupIcon);
        titleView = (TextView)findViewById(ResourceIds.id.title);
        messageView = (TextView)findViewById(ResourceIds.id.message);
        cancelButton = (TextView)findViewById(ResourceIds.id.cancelButton);
        actionButton = (TextView)findViewById(ResourceIds.id.confirmButton);
        cancelButton.setOnClickListener(new ThemedPopupCancelListener(this));

        // When this flag is true, the icon drops to half opacity. The flag is also passed to
        // ThemeResolver for each text color.
        final boolean nightMode = AppData.getInstance3().isSystemDialogEnabled();

        container.setBackgroundResource(nightMode ? ResourceIds.drawable.popupBackground : ResourceIds.drawable.popupBackground);
        iconView.setAlpha(nightMode ? 0.5f : 1.0f);
        titleView.setTextColor(ThemeResolver.getThemedColor(context, ResourceIds.FeedThemeResources.titleTextColor, nightMode));
        messageView.setTextColor(ThemeResolver.getThemedColor(context, ResourceIds.FeedThemeResources.messageTextColor, nightMode));
        cancelButton.setTextColor(ThemeResolver.getThemedColor(context, ResourceIds.FeedThemeResources.cancelTextColor, nightMode));
        actionButton.setTextColor(ThemeResolver.getThemedColor(context, ResourceIds.FeedThemeResources.confirmTextColor, nightMode));
        cancelButton.setOnTouchListener(this);
        actionButton.setOnTouchListener(this);
        this.setCanceledOnTouchOutside(true);
    }

    final void dismissIfActivityAlive() {
        // Dismisses only for a live Activity context while the dialog is showing. Any other kind
        // of context leaves the dialog open.
        if (context instanceof Activity && !((Activity)context).isFinishing() && isShowing()) {
            dismiss();
        }
    }

    public void setContent(int image, int title, int message) {
        iconView.setImageResource(image);
        titleView.setText(title);
        messageView.setText(message);
    }

    public void setActionButton(int text, View.OnClickListener listener) {
        actionButton.setText(text);
        // The wrapper logs "_open", runs the caller's listener and then dismisses. The listener
        // must be non-null.
        actionButton.setOnClickListener(new ThemedPopupOpenListener(this, listener));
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
        // Returning false leaves the event unconsumed, so the buttons still get their clicks. The
        // pressed alpha of 0.5 goes back to full on up or cancel.
        return false;
    }

    @Override
    public void show() {
        super.show();
        // Logs the tag plus "_show" under "pop" on every call, after the window is shown.
        AdEventTracker.onEvent(context, "pop", tag + "_show");
    }
}
