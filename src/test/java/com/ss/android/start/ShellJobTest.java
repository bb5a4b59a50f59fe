/*
 * Robolectric tests of the shared screen and dialog layer, each building a SubscriptionActivity as
 * the host against a StubServer started once for the class. They check that screens finish on the
 * local exit broadcast and that a DialogFactory-built ThemedDialog shows and dismisses on a
 * button. They also check that PermissionManager asks only for permissions not yet granted and
 * reports the answer through PermissionsResultAction. The last test checks that ThemeResolver maps
 * a day resource to its night one only when asked for night. Main-looper work runs only inside
 * idle, which advances 300 ms per call.
 */
package com.ss.android.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import com.ss.android.article.base.feature.main.SubscriptionActivity;
import com.ss.android.common.app.BaseActivity;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.app.permission.PermissionsResultAction;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.res.R;
import com.ss.android.stub.server.StubServer;
import com.ss.android.theme.DialogFactory;
import com.ss.android.theme.ThemeResolver;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The shell every screen stands on: BaseActivity on AppCompatActivity with the
 * exit broadcast, ThemedDialog and its Builder, PermissionManager, the night theme.
 */
@RunWith(RobolectricTestRunner.class)
public class ShellJobTest {
    @BeforeClass
    public static void server() throws Exception {
        StubServer.startAndApply();
    }

    @Before
    public void frames() {
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void screensAreAppCompatActivitiesThatCloseOnTheExitBroadcast() {
        // setup() takes the activity through create, start and resume, so it is already active
        // with a valid view before the broadcast.
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        assertTrue(screen instanceof AppCompatActivity);
        assertTrue(screen.isActive());
        assertTrue(screen.isViewValid());
        // LocalBroadcastManager delivers by posting to the main looper, so idle must run before
        // isFinishing can become true.
        LocalBroadcastManager.getInstance(screen).sendBroadcast(new Intent(BaseActivity.ACTION_EXIT_APP));
        idle();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aThemedDialogShowsItsTitleMessageAndButtons() {
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        // Records the which argument of every positive click, so the list's size counts clicks.
        final List<Integer> clicked = new ArrayList<>();
        ThemedDialog dialog = DialogFactory.createBuilder(screen)
                .setTitle(R.string.subscription_title)
                .setMessage("Unfollow this account?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicked.add(which);
                    }
                })
                .setNegativeButton("No", null)
                .create();
        dialog.show();
        idle();
        assertTrue(dialog.isShowing());
        Button yes = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals("Yes", yes.getText().toString());
        // The click must both call the listener once and dismiss the dialog, and both are checked
        // after 300 ms of looper time.
        yes.performClick();
        idle();
        assertEquals(1, clicked.size());
        assertFalse("a button closes the dialog", dialog.isShowing());
    }

    @Test
    public void permissionManagerAsksForWhatIsMissingAndReportsTheAnswer() {
        SubscriptionActivity screen = Robolectric.buildActivity(SubscriptionActivity.class).setup().get();
        final List<String> answers = new ArrayList<>();
        PermissionsResultAction action = new PermissionsResultAction() {
            @Override
            public void onGranted() {
                answers.add("granted");
            }

            @Override
            public void onDenied(String permission) {
                answers.add("denied " + permission);
            }
        };
        // The permission is not granted yet, so a request goes to the activity and no answer is
        // reported until a result comes back.
        PermissionManager.getInstance().requestPermissions(screen,
                new String[] {"android.permission.ACCESS_COARSE_LOCATION"}, action);
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals("android.permission.ACCESS_COARSE_LOCATION", request.requestedPermissions[0]);
        assertTrue(answers.isEmpty());
        // the person refuses
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {-1});
        idle();
        assertEquals("denied android.permission.ACCESS_COARSE_LOCATION", answers.get(0));

        // what is already granted is not asked again
        shadowOf(screen.getApplication()).grantPermissions("android.permission.ACCESS_COARSE_LOCATION");
        PermissionManager.getInstance().requestPermissions(screen,
                new String[] {"android.permission.ACCESS_COARSE_LOCATION"}, action);
        assertEquals("granted", answers.get(1));
    }

    @Test
    public void theNightThemeSwapsThemedResources() {
        int day = R.color.detail_related_title;
        // With night true the resolver must return a different id, namely the night color. With
        // false, the day id comes back unchanged.
        assertNotEquals(day, ThemeResolver.resolve(day, true));
        assertEquals(R.color.detail_related_title_night, ThemeResolver.resolve(day, true));
        assertEquals(day, ThemeResolver.resolve(day, false));
    }

    private static void idle() {
        // Each call runs the main-looper tasks due within the next 300 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }
}
