/*
 * A simpler popup with an icon image, title, message, a close button and a text action button. It
 * logs its show, open and cancel events under a tag the caller gives, through its listener
 * classes. Callers fill it with setContent and setActionButton before show().
 */
package com.ss.android.article.base.feature.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.article.base.ResourceIds;
import com.ss.android.common.event.AdEventTracker;

public class PopupDialog extends Dialog {

    private ImageView closeButton;
    private TextView titleView;
    private TextView messageView;
    private ImageView iconView;
    private Button actionButton;
    Context context;
    String tag;

    public PopupDialog(Context context, String tag) {
        super(context, ResourceIds.style.popupDialogTheme);
        setContentView(ResourceIds.layout.popupDialog);
        // initViews runs before context and tag are set. This works because the close listener
        // reads them only when it is clicked.
        initViews();
        this.context = context;
        this.tag = tag;
    }

    private void initViews() {
        closeButton = (ImageView)findViewById(ResourceIds.id.closeButton);
        titleView = (TextView)findViewById(ResourceIds.id.title);
        messageView = (TextView)findViewById(ResourceIds.id.message);
        iconView = (ImageView)findViewById(ResourceIds.id.dialogIcon);
        actionButton = (Button)findViewById(ResourceIds.id.openButton);
        closeButton.setOnClickListener(new PopupDialogCancelListener(this));
        this.setCanceledOnTouchOutside(true);
    }

    /**
     * Dismisses only for a live Activity context while the dialog is showing. Any other kind of
     * context leaves the dialog open.
     */
    final void dismissIfActivityAlive() {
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
        // The wrapper logs the open event, runs the caller's listener and then dismisses.
        actionButton.setOnClickListener(new PopupDialogOpenListener(this, listener));
    }

    @Override
    public void show() {
        super.show();
        AdEventTracker.onEvent(context, "pop", tag + "_show");
    }
}
