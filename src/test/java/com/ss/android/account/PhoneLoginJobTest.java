/*
 * Drives the phone login screen much as a person would use it. A login request from a plain
 * activity starts AccountLoginActivity. The test then types into its fields and clicks its
 * buttons, and Jobs.waitFor runs the main looper while the requests to the local server complete.
 * AccountManager2 is a singleton that lives across tests, so tests that need a logged-out start
 * call Jobs.logout first.
 */
package com.ss.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.ss.android.account.v2.view.AccountLoginActivity;
import com.ss.android.stub.server.AccountApi;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Phone login as a person does it: a login-required action opens the form, a code, log in, log out. */
@RunWith(RobolectricTestRunner.class)
public class PhoneLoginJobTest {

    @Before
    public void app() throws Exception {
        // The login form reads contacts, so the permission is granted before any screen opens.
        shadowOf(Jobs.start()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    private static AccountLoginActivity openLogin() {
        Activity host = Robolectric.setupActivity(Activity.class);
        // login on a logged-out account does not show a form here; it starts the login activity,
        // which the next line reads from the host.
        AccountManager2.getInstance().login(host);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(AccountLoginActivity.class.getName(), started.getComponent().getClassName());
        // The login activity is built from the started intent, so it gets the same extras that
        // login put in.
        AccountLoginActivity login = Robolectric.buildActivity(AccountLoginActivity.class, started).setup().get();
        // the drawer slides up 100 ms after the screen shows
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        return login;
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void logInWithACodeThenLogOut() throws Exception {
        final AccountManager2 account = AccountManager2.getInstance();
        // Clears a session left by an earlier test, because a logged-in account would not open the
        // form.
        Jobs.logout();
        AccountLoginActivity login = openLogin();
        type(login, R.id.phone_input, "13800000001");
        sendCode(login);
        type(login, R.id.code_input, AccountApi.codeFor("13800000001"));
        login.findViewById(R.id.confirm_button).performClick();
        Jobs.waitFor(account::isLogin);
        assertEquals(1001L, account.getUserId());
        assertEquals("Lin", account.getUserName());
        assertNotNull(account.getAvatarUrl());
        // The screen closes itself after a successful login; waiting on it keeps its work from
        // running into the logout below.
        Jobs.waitFor(login::isFinishing);

        account.logout();
        // logout clears the local state at once, without waiting for its own server request to
        // finish.
        assertFalse(account.isLogin());
    }

    @Test
    public void aWrongCodeIsRefusedBesideTheField() throws Exception {
        Jobs.logout();
        final AccountLoginActivity login = openLogin();
        type(login, R.id.phone_input, "13800000002");
        sendCode(login);
        // Picks a code that is sure to differ from the real one: "1111" if the real code is
        // "0000", else "0000".
        String wrong = "0000".equals(AccountApi.codeFor("13800000002")) ? "1111" : "0000";
        type(login, R.id.code_input, wrong);
        login.findViewById(R.id.confirm_button).performClick();
        final TextView error = (TextView) login.findViewById(R.id.code_error_text);
        // The refusal comes back from the server and is shown in the error text under the code
        // field.
        Jobs.waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("wrong code", error.getText().toString());
        assertFalse(AccountManager2.getInstance().isLogin());
    }

    private static void sendCode(AccountLoginActivity login) throws Exception {
        // Sending a code shows a progress dialog; waiting for the latest dialog to close means the
        // request has finished.
        login.findViewById(R.id.send_code_button).performClick();
        Jobs.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aThirdCodeForANumberNeedsTheCaptcha() throws Exception {
        final AccountLoginActivity login = openLogin();
        type(login, R.id.phone_input, "13800000003");
        sendCode(login);
        // Two codes are sent to the same number without trouble; the third request, on the next
        // click, asks for a captcha instead.
        sendCode(login);
        String second = AccountApi.codeFor("13800000003");
        login.findViewById(R.id.send_code_button).performClick();
        final FragmentManager fragments = login.getSupportFragmentManager();
        Jobs.waitFor(() -> fragments.findFragmentByTag("captcha") != null);
        // The code is the same as after the second send, so the request that asked for the captcha
        // did not send a new code.
        assertEquals(second, AccountApi.codeFor("13800000003"));

        DialogFragment captcha = (DialogFragment) fragments.findFragmentByTag("captcha");
        ((EditText) captcha.getDialog().findViewById(R.id.captcha_input)).setText(AccountApi.lastCaptcha());
        captcha.getDialog().findViewById(R.id.captcha_confirm).performClick();
        Jobs.waitFor(() -> fragments.findFragmentByTag("captcha") == null);
    }
}
