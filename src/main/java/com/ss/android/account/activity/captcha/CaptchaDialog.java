/*
 * Shows a server captcha in a dialog fragment and routes the user's answer back. newInstance
 * stores the Base64 image, request code and listener in fields. onCreateView finds the views,
 * wires refresh and confirm to the listener, and calls bind to paint the image and tip.
 * submitCaptcha swaps in a new image and message and repaints, while release drops the listener
 * and dismisses the dialog.
 */
package com.ss.android.account.activity.captcha;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ss.android.account.R;

/**
 * Asks for the captcha the server showed: its image, a hint, a field, refresh and confirm. The
 * answer goes to the listener with the action it was asked for.
 */
public class CaptchaDialog extends DialogFragment {

    public interface CaptchaListener {
        void onRefresh();

        void onCaptchaEntered(String captcha, int requestCode);
    }

    private String captcha;
    private String message;
    private int requestCode;
    private CaptchaListener listener;
    private ImageView imageView;
    private TextView tipView;
    private EditText inputView;

    public static CaptchaDialog newInstance(String captcha, int requestCode, CaptchaListener listener) {
        CaptchaDialog dialog = new CaptchaDialog();
        dialog.captcha = captcha;
        dialog.requestCode = requestCode;
        dialog.listener = listener;
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.account_captcha_dialog, container, false);
        imageView = (ImageView) view.findViewById(R.id.captcha_image);
        tipView = (TextView) view.findViewById(R.id.captcha_tip);
        inputView = (EditText) view.findViewById(R.id.captcha_input);
        view.findViewById(R.id.captcha_refresh).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRefresh();
                }
            }
        });
        view.findViewById(R.id.captcha_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whitespace at the ends is trimmed first, so blank input shows the empty tip and
                // never reaches the listener.
                String text = inputView.getText().toString().trim();
                if (TextUtils.isEmpty(text)) {
                    tipView.setText(R.string.captcha_empty);
                    return;
                }
                if (listener != null) {
                    // requestCode goes back unchanged so the listener knows which action the
                    // captcha was for.
                    listener.onCaptchaEntered(text, requestCode);
                }
            }
        });
        // The first paint; bind needs the views found just above.
        bind();
        return view;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setTitle(R.string.captcha_title);
        return dialog;
    }

    /** A new captcha image (empty keeps the shown one) and the server's message. */
    public void submitCaptcha(String captcha, String message) {
        if (!TextUtils.isEmpty(captcha)) {
            this.captcha = captcha;
        }
        this.message = message;
        if (inputView != null) {
            // The old answer is cleared because it belonged to the previous image.
            inputView.setText("");
        }
        bind();
    }

    private void bind() {
        // Before onCreateView runs the views are null; the values wait in the fields until the
        // first bind shows them.
        if (imageView == null) {
            return;
        }
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(captcha)) {
            try {
                byte[] bytes = Base64.decode(captcha, Base64.DEFAULT);
                // Base64 errors are swallowed and decodeByteArray returns null for bytes that are
                // not an image, so a bad captcha shows an empty image instead of failing.
                bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            } catch (IllegalArgumentException ignored) {
            }
        }
        imageView.setImageBitmap(bitmap);
        tipView.setText(TextUtils.isEmpty(message) ? getString(R.string.captcha_hint) : message);
    }

    /** Closes the dialog and forgets the listener. */
    public void release() {
        // With the listener cleared first, a click that arrives before dismissal does nothing.
        listener = null;
        // When the fragment is not attached there is nothing to dismiss; allowing state loss lets
        // it close even after the state was saved.
        if (getFragmentManager() != null) {
            dismissAllowingStateLoss();
        }
    }
}
