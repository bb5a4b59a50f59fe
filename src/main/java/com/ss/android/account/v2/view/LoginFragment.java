/*
 * Shows the phone login screen: a phone field, a code field with a send-code button, a confirm
 * button and a row of third-party login icons. The MobileLoginPresenter made in createPresenter
 * does the work, and small listener classes wire the views to it: send-code and confirm call the
 * presenter, the text watchers clear errors and refresh the confirm button. The presenter calls
 * back through the view methods for loading, errors, the countdown and captcha. Each text change
 * posts StartInputEvent so the hosting activity knows whether to confirm before closing. Focus on
 * a touched field waits until the soft keyboard is up, polled through the weak handler.
 */
package com.ss.android.account.v2.view;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.account.R;
import com.ss.android.account.bus.event.StartInputEvent;
import com.ss.android.account.customview.dialog.CaptchaHelper;
import com.ss.android.account.mvp.BaseMvpFragment;
import com.ss.android.account.mvp.Presenter;
import com.ss.android.account.share.InputUtils;
import com.ss.android.account.share.PhoneUtils;
import com.ss.android.account.share.ShareButtonHelper;
import com.ss.android.account.share.ViewAnimator;
import com.ss.android.account.v2.AccountService;
import com.ss.android.account.v2.login.MobileLoginPresenter;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.ui.DialogFactory;

import java.util.ArrayList;
import java.util.List;

public class LoginFragment extends BaseMvpFragment implements WeakHandler.IHandler,
        LoginFragmentView {
    EditText phoneEditText;
    EditText codeEditText;
    private TextView titleView;
    private TextView sendCodeButton;
    TextView phoneErrorText;
    TextView codeErrorText;
    private TextView tipText;
    /**
     * Created in initData; showCaptchaDialog and dismissCaptcha delegate to it.
     */
    private CaptchaHelper captchaDialog;
    private ProgressDialog progressDialog;
    private RelativeLayout animRoot;
    View phoneContainer;
    ImageView clearButton;
    private String source;
    AnimatorSet animatorSet;
    /**
     * Filled by ShareButtonHelper.addShareButtons in setupViews; the clear listener shows the
     * right icons and the layout listener slides both lists.
     */
    List<ImageView> leftIcons = new ArrayList();
    List<ImageView> rightIcons = new ArrayList();
    /**
     * Returned by addShareButtons; its left edge is measured before and after the clear button
     * hides.
     */
    View logoView;
    /**
     * Weak handler whose message 1000 drives the keyboard polling; created in initData.
     */
    WeakHandler handler;
    private View contentView;
    /**
     * Which field gets focus when the keyboard appears: 0 for phone, 1 for code, set by
     * FieldTouchListener.
     */
    int focusIndex = 0;
    /**
     * Starts false; updateConfirmButton sets it true when it applies the disabled background and
     * back to false when it applies the enabled one, so each background is set only on a change.
     */
    private boolean buttonEnabled;

    private Button confirmButton;

    /**
     * One instance is shared by both fields; it tells them apart by view id.
     */
    private View.OnTouchListener touchListener = new FieldTouchListener(this);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mobile_login;
    }

    /**
     * Undoes FieldTouchListener's focus block on both fields, then focuses the recorded one; a
     * focusIndex other than 0 or 1 leaves focus where it was.
     */
    private void focusInput() {
        this.phoneEditText.setFocusableInTouchMode(true);
        this.codeEditText.setFocusableInTouchMode(true);
        if (this.focusIndex == 0) {
            this.phoneEditText.requestFocus();
            return;
        } else if (this.focusIndex == 1) {
            this.codeEditText.requestFocus();
            return;
        }
    }

    @Override
    protected void initViews(View contentView) {
        this.phoneContainer = contentView.findViewById(R.id.phone_container);

        this.titleView = (TextView) contentView.findViewById(R.id.title_text);
        this.sendCodeButton = (TextView) contentView.findViewById(R.id.send_code_button);

        this.phoneEditText = (EditText) contentView.findViewById(R.id.phone_input);
        this.codeEditText = (EditText) contentView.findViewById(R.id.code_input);

        this.phoneErrorText = (TextView) contentView.findViewById(R.id.phone_error_text);
        this.codeErrorText = (TextView) contentView.findViewById(R.id.code_error_text);
        this.tipText = (TextView) contentView.findViewById(R.id.tip_text);

        this.confirmButton = (Button) contentView.findViewById(R.id.confirm_button);
        // The activity's content root, used later to check whether the keyboard is showing.
        this.contentView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
        // The button label comes from the account data of the registered AccountService.
        this.confirmButton.setText(SingletonRegistry.get(AccountService.class).getAccountData().getLoginButtonText());
    }

    @Override
    protected void initData() {
        this.handler = new WeakHandler(this);
        // getArguments() must not be null here; both places in the activity that create or forward
        // this fragment set them.
        this.source = getArguments().getString("extra_source");
        this.captchaDialog = new CaptchaHelper(getActivity());
    }

    @Override
    protected void initListeners(View contentView) {
        this.phoneEditText.setOnTouchListener(touchListener);
        this.codeEditText.setOnTouchListener(touchListener);

        this.sendCodeButton.setOnClickListener(new SendAuthClickListener(this));

        this.phoneEditText.addTextChangedListener(new PhoneTextWatcher(this));
        this.codeEditText.addTextChangedListener(new CodeTextWatcher(this));

        this.confirmButton.setOnClickListener(new ConfirmClickListener(this));

        // Registered only if clearButton has already been found when this runs.
        if (this.clearButton != null) this.clearButton.setOnClickListener(new ClearClickListener(this));
    }

    @Override
    protected void setupViews(View contentView, Bundle savedInstanceState) {
        this.animRoot = (RelativeLayout) contentView.findViewById(R.id.anim_root);
        // The presenter must also implement ShareButtonHelper.OnPlatformSelectedListener, since it
        // is cast to receive icon taps.
        this.logoView = ShareButtonHelper.addShareButtons(this.getActivity(), this.animRoot, this.leftIcons, this.rightIcons,
                (ShareButtonHelper.OnPlatformSelectedListener) this.getPresenter());
        // The title text comes from the presenter, keyed by the title type argument.
        this.titleView.setText(((MobileLoginPresenter) this.getPresenter()).getAccountString(this.getArguments().getString("extra_title_type")));

        this.clearButton = (ImageView) this.animRoot.findViewById(R.id.clear_button);

        // Sets the confirm button's starting look and posts the first StartInputEvent for whatever
        // text the fields already hold.
        this.updateConfirmButton(this.phoneEditText.getText(), this.codeEditText.getText());
    }

    @NonNull
    protected MobileLoginPresenter newPresenter(Context context) {
        return new MobileLoginPresenter(context);
    }

    @Override
    @NonNull
    protected Presenter createPresenter(Context context) {
        return this.newPresenter(context);
    }

    @Override
    public void startForResult(Intent intent, int code) {
        startActivityForResult(intent, code);
    }

    @Override
    public void setPhoneNumber(String number) {
        this.phoneEditText.setText(number);
        // Places the cursor after the last digit.
        this.phoneEditText.setSelection(number.length());

        // setText has already run PhoneTextWatcher, which refreshed the background; this
        // additionally enables the button when PhoneUtils.isChinaMobileNumber accepts the number.
        if (PhoneUtils.isChinaMobileNumber(number)) {
            this.confirmButton.setEnabled(true);
        }
    }

    @Override
    public void showLoading() {
        // The dialog is created once and reused; its dismiss listener cancels the presenter's
        // request.
        if (this.progressDialog == null) {
            this.progressDialog = DialogFactory.createProgressDialog(this.getActivity());
            this.progressDialog.setOnDismissListener(new DismissListener(this));
        }

        this.progressDialog.show();
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.showToast(this.getActivity(), R.drawable.toast_icon, message);

    }

    @Override
    public void hideLoading() {
        // Does nothing when the dialog was never created or is already hidden; a real dismissal
        // also cancels the request through DismissListener.
        if (this.progressDialog != null && this.progressDialog.isShowing()) {
            this.progressDialog.dismiss();
        }
    }

    @Override
    public void updateCountdown(int left) {
        // left is the remaining count: for left = 30 the button is disabled and shows the
        // countdown text formatted with 30; at 0 it is enabled again and reads send code. The
        // isEnabled checks avoid repeated setEnabled calls on each tick.
        if (left == 0) {
            if (!this.sendCodeButton.isEnabled()) this.sendCodeButton.setEnabled(true);
            this.sendCodeButton.setText(getString(R.string.send_code));
        } else {
            if (this.sendCodeButton.isEnabled()) this.sendCodeButton.setEnabled(false);
            this.sendCodeButton.setText(getString(R.string.resend_code_countdown, left));
        }
    }

    @Override
    public void showPhoneError() {
        // Marks the phone row with the error background and shakes the message; PhoneTextWatcher
        // undoes this on the next edit.
        this.phoneContainer.setBackgroundResource(R.drawable.input_error_bg);
        this.phoneErrorText.setVisibility(View.VISIBLE);
        ViewAnimator.shake(this.phoneErrorText).start();
    }

    @Override
    public void showCodeError(String message) {
        // Unlike the phone case, the error background goes on the code field itself, matching what
        // CodeTextWatcher restores.
        this.codeEditText.setBackgroundResource(R.drawable.input_error_bg);
        this.codeErrorText.setText(message);
        this.codeErrorText.setVisibility(View.VISIBLE);
        ViewAnimator.shake(this.codeErrorText).start();
    }

    /**
     * Called on every edit of either field and once from setupViews.
     */
    void updateConfirmButton(CharSequence phone, CharSequence code) {
        // True when either field has text, so an empty phone with code "12" still counts as
        // inputting.
        boolean inputting = !TextUtils.isEmpty(phone) || !TextUtils.isEmpty(code);
        MessageBus.post(new StartInputEvent(inputting));
        // Both lengths must pass the PhoneUtils checks for the enabled look; either failing gives
        // the disabled look. Only the background changes here, never the button's enabled state.
        if (!(PhoneUtils.isPhoneLengthValid(phone) && PhoneUtils.isCodeLengthValid(code))) {
            if (!this.buttonEnabled) {
                this.buttonEnabled = true;
                this.confirmButton.setBackgroundResource(R.drawable.confirm_button_disabled_bg);
            }

            return;
        }

        if (this.buttonEnabled) {
            this.buttonEnabled = false;
            this.confirmButton.setBackgroundResource(R.drawable.confirm_button_enabled_bg);
        }
    }

    @Override
    public void handleMsg(Message msg) {
        Activity activity = getActivity();

        // The handler may deliver after the fragment has left its activity; such messages are
        // dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }

        switch (msg.what) {
            case 1000:

                // judge whether keyboard is up or not
                if (InputUtils.isKeyboardShown(contentView)) {
                    // Example: touch at 0 ms, the check at 50 ms finds no keyboard and re-posts;
                    // at 100 ms it is up, so the touched field is focused and polling stops.
                    focusInput();
                    handler.removeMessages(1000);
                } else {
                    handler.sendEmptyMessageDelayed(1000, 50);
                }
                break;
            default:
        }
    }

    @Override
    public void showCaptchaDialog(String phone, String code, int mode, CaptchaHelper.CaptchaCallback callback) {
        // Forwards all four values unchanged to the helper created in initData.
        captchaDialog.showCaptcha(phone, code, mode, callback);
    }

    @Override
    public void dismissCaptcha() {
        captchaDialog.release();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // A slide animation still running is cancelled so it stops driving icons of the destroyed
        // view.
        if (this.animatorSet != null && this.animatorSet.isRunning())
            this.animatorSet.cancel();
    }

    /**
     * Event logging for this screen goes through the presenter.
     */
    void reportEvent(String event) {
        ((MobileLoginPresenter)getPresenter()).trackEvent(event);
    }
}
