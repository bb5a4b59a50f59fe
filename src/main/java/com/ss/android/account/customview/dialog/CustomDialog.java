/*
 * Builds the account alert dialog: a titleless window with a message, an optional close icon and
 * up to two buttons. The constructor inflates the layout, scales it with AutoUtils and sets the
 * width before bindViews caches the child views. Every setter therefore relies on the constructor
 * having completed. The Builder stores values and applies them in create. Button clicks go to
 * PositiveClickListener and NegativeClickListener, which do not dismiss the dialog. Only the close
 * icon dismisses it, through DismissClickListener.
 */
package com.ss.android.account.customview.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.account.R;

import im.quar.autolayout.utils.AutoUtils;

public class CustomDialog extends Dialog {

  private ImageView closeView;
  private TextView messageView;
  private Button positiveButton;
  private Button negativeButton;

  public CustomDialog(Context context) {
    super(context, R.style.account_alert_dialog);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.account_alert_dialog);
    View container = findViewById(R.id.dialog_container);
    AutoUtils.auto(container);
    // Width is the screen width minus a margin scaled from 48 layout units. For example, if
    // scaleValue(48) gave 72 on a 1080 px screen, the dialog would be 1008 px wide.
    int margin = AutoUtils.scaleValue(48);
    WindowManager.LayoutParams lp = this.getWindow().getAttributes();
    lp.width = getContext().getResources().getDisplayMetrics().widthPixels - margin;
    // lp is the window's own attributes object; this call reports the new width so it applies to
    // the shown window.
    this.onWindowAttributesChanged(lp);
    bindViews();
  }

  private void bindViews() {
    closeView = (ImageView) findViewById(R.id.close_button);
    messageView = (TextView) findViewById(R.id.message_text);
    positiveButton = (Button) findViewById(R.id.positive_button);
    negativeButton = (Button) findViewById(R.id.negative_button);
    // Only the close icon gets a click handler here. Button handlers are attached later by the
    // setPositiveButton and setNegativeButton setters.
    closeView.setOnClickListener(new DismissClickListener(this));
  }

  public void setMessage(CharSequence message) {
    messageView.setText(message);
  }

  public void setPositiveButton(CharSequence text, OnClickListener listener) {
    // A button stays at the layout's visibility until this setter runs. Calling the setter is what
    // reveals it.
    if (positiveButton.getVisibility() != View.VISIBLE) {
      positiveButton.setVisibility(View.VISIBLE);
    }
    positiveButton.setText(text);
    // The wrapper passes this dialog and BUTTON_POSITIVE to the listener but does not dismiss the
    // dialog; the listener must dismiss it if needed.
    positiveButton.setOnClickListener(new PositiveClickListener(this, listener));
  }

  public void setCloseVisible(boolean closeVisible) {
    closeView.setVisibility(closeVisible ? View.VISIBLE : View.GONE);
    // Showing the close icon pushes the message down by a scaled 20 units. A later call with false
    // hides the icon but leaves that margin in place.
    if (closeVisible) {
      RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) messageView.getLayoutParams();
      params.topMargin = AutoUtils.scaleValue(20);
    }
  }

  public void setNegativeButton(CharSequence text, OnClickListener listener) {
    if (negativeButton.getVisibility() != View.VISIBLE) {
      negativeButton.setVisibility(View.VISIBLE);
    }
    negativeButton.setText(text);
    negativeButton.setOnClickListener(new NegativeClickListener(this, listener));

  }


  /**
   * Collects dialog content without needing a built dialog; nothing is applied until create.
   * closeVisible starts false and no Builder method changes it, so dialogs from create have the
   * close icon hidden.
   */
  public static class Builder {
    private Context context;
    private boolean closeVisible;
    private CharSequence message;
    private CharSequence positiveText;
    private OnClickListener positiveListener;
    private CharSequence negativeText;
    private OnClickListener negativeListener;

    public Builder(Context context) {
      this.context = context;
    }

    public Builder setMessage(CharSequence text) {
      message = text;
      return this;
    }

    public Builder setPositiveButton(CharSequence buttonText, OnClickListener listener) {
      positiveText = buttonText;
      positiveListener = listener;
      return this;
    }

    public Builder setNegativeButton(CharSequence buttonText, OnClickListener listener) {
      negativeText = buttonText;
      negativeListener = listener;
      return this;
    }

    public CustomDialog create() {
      CustomDialog dialog = new CustomDialog(context);
      dialog.setCloseVisible(closeVisible);
      dialog.setMessage(message);
      // A button is added when it has text or a listener. For example, null text with a non-null
      // listener still shows a button, with empty text. Both null leave the button at its layout
      // visibility.
      if (!TextUtils.isEmpty(positiveText) || positiveListener != null) {
        dialog.setPositiveButton(positiveText, positiveListener);
      }
      if (!TextUtils.isEmpty(negativeText) || negativeListener != null) {
        dialog.setNegativeButton(negativeText, negativeListener);
      }
      return dialog;
    }
  }
}
