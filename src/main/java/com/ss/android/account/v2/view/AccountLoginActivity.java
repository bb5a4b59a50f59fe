/*
 * Hosts the phone login flow inside a sliding drawer that fills the window, with a mask view
 * behind it that closes the drawer on tap. onCreate reads the intent extras, puts a LoginFragment
 * in the container and opens the drawer after a short delay. Later screens arrive as FragmentEvent
 * posts on MessageBus and are stacked on the back stack. The isInputting flag, kept current by
 * StartInputEvent posts from the fragment, decides whether back or a mask tap closes at once or
 * first shows a cancel dialog. Closing through back, a mask tap or the cancel dialog ends in
 * animateClose, and the drawer's close listener finishes the activity.
 */
package com.ss.android.account.v2.view;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.AttributeSet;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ss.android.account.R;
import com.ss.android.account.bus.event.BackStackEvent;
import com.ss.android.account.bus.event.FinishEvent;
import com.ss.android.account.bus.event.FragmentEvent;
import com.ss.android.account.bus.event.ModifyProfileEvent;
import com.ss.android.account.bus.event.RequestBackEvent;
import com.ss.android.account.bus.event.StartInputEvent;
import com.ss.android.account.customview.dialog.CustomDialog;
import com.ss.android.account.customview.slidingdrawer.SuperSlidingDrawer;
import com.ss.android.account.share.InputUtils;
import com.ss.android.account.share.PhoneUtils;
import com.ss.android.account.share.RegisterEventLogger;
import com.ss.android.common.util.ImmersedStatusBarHelper;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.newmedia.activity.TransitionActivity;

import im.quar.autolayout.utils.AutoLayoutHelper;
import im.quar.autolayout.utils.AutoUtils;

public class AccountLoginActivity extends TransitionActivity {
    public enum AccountAction {
        LOGIN
    }

    private AccountAction accountAction;
    private String titleType;
    /**
     * True while either login field holds text, as reported by StartInputEvent; package-visible so
     * the dialog and close listeners can read and reset it.
     */
    boolean isInputting;
    String source;
    /**
     * Main-thread handler created in onCreate; CloseClickListener uses it to delay the keyboard
     * hide.
     */
    Handler handler;
    private boolean fromDialog;
    private FragmentManager fragmentManager;
    /**
     * Keeps the mobile_login_show event to one log per activity instance, shared between initViews
     * and onNextFragmentEvent.
     */
    private boolean loginShowLogged = false;
    private boolean wasReported = false;
    /**
     * Set by CloseClickListener when a mask tap starts closing; DrawerScrollListener then skips
     * its own keyboard hide.
     */
    boolean isClosing;
    /**
     * Whether the SIM is ready, read once in onCreate and only sent as a 1 or 0 with the show
     * event.
     */
    private boolean isPhoneLoginAllowed;
    SuperSlidingDrawer slidingDrawer;
    private ImageView maskView;
    private CustomDialog cancelDialog;
    private View contentContainer;

    @Override
    protected ImmersedStatusBarHelper.ImmersedStatusBarConfig getImmersedStatusBarConfig() {
        return new ImmersedStatusBarHelper.ImmersedStatusBarConfig().setStatusBarColor(R.color.status_bar_color);
    }

    /**
     * When fragmentManager.popBackStackImmediate() is true, a BackStackEvent is posted and the drawer stays open.
     * Otherwise, unsaved input asks for confirmation before closing.
     */
    @Override
    public void onBackPressed() {
        if (fragmentManager.popBackStackImmediate()) {
            MessageBus.post(new BackStackEvent());
            return;
        }

        if (isInputting) {
            showCancelDialog();
        } else {
            slidingDrawer.animateClose();
            // Logged only if the login screen is the fragment on top.
            trackLoginClose();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // override the trans anim
        mActivityAnimType = 1;
        // The animation type is set before super.onCreate so it is already in place while the
        // superclass initializes.
        super.onCreate(savedInstanceState);
        // The @Subscriber methods below receive posts only while registered; this pairs with the
        // unregister call in onDestroy.
        MessageBus.register(this);

        // An absent extra falls back to LOGIN, the only action the enum defines.
        accountAction = (AccountAction) getIntent().getSerializableExtra("extra_account_type");
        if (accountAction == null) {
            accountAction = AccountAction.LOGIN;
        }

        // These may be null when the caller omits them; they are passed on unchanged to every
        // fragment.
        titleType = this.getIntent().getStringExtra("extra_title_type");
        source = this.getIntent().getStringExtra("extra_source");
        fromDialog = getIntent().getBooleanExtra("extra_from_dialog", false);

        isPhoneLoginAllowed = PhoneUtils.isSimReady(this);
        handler = new Handler();

        initViews();
        initListeners();
    }

    private void initViews() {
        setContentView(R.layout.activity_account_login);
        // The window fills the screen and the mask view can catch taps
        // outside the drawer.
        getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;

        slidingDrawer = (SuperSlidingDrawer) findViewById(R.id.sliding_drawer);
        maskView = (ImageView) findViewById(R.id.mask_view);
        contentContainer = findViewById(R.id.fragment_container);

        int customOffset = 0;
        slidingDrawer.setExpandedOffset(AutoUtils.scaleValue(customOffset));

        slidingDrawer.setClosedOnTouchOutside(true);

        fragmentManager = this.getSupportFragmentManager();
        // After a restore the container may already hold a fragment, which is reused as-is,
        // without new arguments or a second show log.
        Fragment fragment = fragmentManager.findFragmentById(R.id.fragment_container);

        if (fragment == null) {
            fragment = new LoginFragment();
            if (!loginShowLogged) {
                // Logged with the SIM flag sent as 1 or 0.
                RegisterEventLogger.logRegisterEventWithSim(this, "mobile_login_show", source, isPhoneLoginAllowed ? 1 : 0);
            }
            loginShowLogged = true;
            Bundle bundle = new Bundle();
            bundle.putString("extra_title_type", titleType);
            bundle.putString("extra_source", source);
            bundle.putBoolean("is_last_fragment", true);
            fragment.setArguments(bundle);
        }
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragment_container, fragment);
        transaction.commit();

        // The drawer is opened 100 ms later through the decor view's message queue, giving the
        // layout a chance to run first.
        getWindow().getDecorView().postDelayed(new OpenDrawerTask(this), 100);
    }

    private void initListeners() {
        slidingDrawer.setOnDrawerCloseListener(new DrawerCloseListener(this));

        slidingDrawer.setOnDrawerScrollListener(new DrawerScrollListener(this));

        // On the mask, the touch listener only decides whether the drawer may intercept a downward
        // drag; it returns false so taps still reach the click listener that closes.
        ContentTouchListener touchListener = new ContentTouchListener(this);
        maskView.setOnTouchListener(touchListener);

        maskView.setOnClickListener(new CloseClickListener(this));

        // Touching the fragment container's own area hides the keyboard.
        contentContainer.setOnTouchListener(new TouchHideKeyboardListener(this));
    }

    /**
     * Hides the keyboard so the dialog isn't covered, then builds a new dialog each time; continue
     * only dismisses, confirm clears isInputting and closes the drawer. The last dialog is kept in
     * cancelDialog so onDestroy can dismiss it.
     */
    final void showCancelDialog() {
        trackEvent("cancel_register_dialog_show", source);
        InputUtils.hideKeyboard(this);

        cancelDialog = new CustomDialog.Builder(this)
                .setMessage(getString(R.string.cancel_register_message))
                .setPositiveButton(getString(R.string.cancel_register_continue), new CancelContinueListener(this))
                .setNegativeButton(getString(R.string.cancel_register_confirm), new CancelConfirmListener(this))
                .create();

        cancelDialog.show();
    }

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        // AutoLayoutHelper gets the first chance to create each view by tag name; a null result
        // falls back to the platform's normal inflation.
        View view = AutoLayoutHelper.createAutoLayoutView(name, context, attrs);
        if (view == null) {
            view = super.onCreateView(name, context, attrs);
        }
        return view;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MessageBus.unregister(this);

        // A dialog still showing when the activity is destroyed is dismissed here.
        if (cancelDialog != null) {
            if (cancelDialog.isShowing()) {
                cancelDialog.dismiss();
            }
        }
    }

    @Subscriber
    public void onFinishEvent(FinishEvent event) {
        // With animate set, finishing is left to the drawer's close listener once the close
        // animation ends; otherwise the activity finishes directly, with the transition-aware call
        // from Lollipop on.
        if (event.animate) {
            slidingDrawer.animateClose();
        } else {
            // smooth finish
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                finishAfterTransition();
            } else {
                finish();
            }
        }
    }

    @Subscriber
    public void onModifyProfileEvent(ModifyProfileEvent event) {

    }

    /**
     * Logs the close only when the fragment currently in the container is the login screen; a null
     * manager or any other fragment logs nothing.
     */
    final void trackLoginClose() {
        if (fragmentManager != null && fragmentManager.findFragmentById(R.id.fragment_container) instanceof LoginFragment) {
            trackEvent("mobile_login_close", source);
        }
    }

    /**
     * Shows the fragment carried by the event on top of the current one. Its arguments gain this
     * activity's source and title type, overwriting any values the sender put under those keys.
     */
    @Subscriber
    public void onNextFragmentEvent(FragmentEvent event) {
        Bundle bundle = event.fragment.getArguments();

        if (bundle == null) {
            bundle = new Bundle();
        }

        bundle.putString("extra_source", source);
        bundle.putString("extra_title_type", titleType);
        event.fragment.setArguments(bundle);

        // Only a LoginFragment counts toward the show event, and only the first one logs it.
        if (event.fragment instanceof LoginFragment) {
            if (!loginShowLogged) {
                trackEvent("mobile_login_show", source);
            }
            loginShowLogged = true;
        }

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        transaction.setCustomAnimations(R.anim.fragment_enter, R.anim.fragment_exit, R.anim.fragment_pop_enter,
                R.anim.fragment_pop_exit);

        Fragment currentFragment = fragmentManager.findFragmentById(R.id.fragment_container);

        // The current fragment goes through transaction.hide before the new one is added to the same
        // container, so both use the animations above.
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }

        transaction.add(R.id.fragment_container, event.fragment);

        // The unnamed back stack entry is what onBackPressed pops, which removes the added
        // fragment and shows the hidden one again with the pop animations.
        transaction.addToBackStack((String) null);
        transaction.commit();
    }

    @Subscriber
    public void onRequestBackEvent(RequestBackEvent event) {
        // Treated exactly like the back key, including popping a fragment or asking for
        // confirmation.
        onBackPressed();
    }

    @Subscriber
    public void onStartInputEvent(StartInputEvent event) {
        // Overwritten on every post, so the most recent report wins.
        isInputting = event.inputting;
    }

    public void trackEvent(String tag, String label) {
        RegisterEventLogger.logRegisterEvent(this, tag, label);
    }
}
