/*
 * Checks follow and block between users through RelationManager, with each action answered by the
 * local server. Each start call returns whether a request was sent. The SpipeUser's mIsLoading
 * flag stays true until the answer is applied, and the helper done waits on it. A UserListManager
 * built on the account's platforms pages the followings list from the server. The test also
 * switches between logins to check that a block made by one account is seen by the blocked one.
 */
package com.ss.android.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ss.android.account.model.SpipeUser;
import com.ss.android.account.tasks.UserListManager;
import com.ss.android.account.user.relation.RelationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Follow a user, see them in the paged followings list, block them; one blocked cannot be followed. */
@RunWith(RobolectricTestRunner.class)
public class RelationJobTest {
    private Application app;

    @Before
    public void app() throws Exception {
        app = Jobs.start();
    }

    private static void done(final SpipeUser user) throws Exception {
        // Runs the looper until the SpipeUser's request has been answered and applied.
        Jobs.waitFor(() -> !user.mIsLoading);
    }

    @Test
    public void followListBlockUnblock() throws Exception {
        Jobs.login("13800000004");
        RelationManager relations = RelationManager.getInstance(app);
        SpipeUser lin = new SpipeUser(1001);
        // true means the follow request was sent, not that it succeeded; isFollowing is read after
        // it completes.
        assertTrue(relations.startRelationAction(lin, true, "profile"));
        done(lin);
        assertTrue(lin.isFollowing());

        final UserListManager followings = new UserListManager(app, AccountManager2.sPlatforms);
        // refresh loads the list in the background; the total of 1 shows the server counts only
        // the user followed here.
        followings.refresh();
        Jobs.waitFor(() -> !followings.getUsers().isEmpty());
        assertEquals(1001L, followings.getUsers().get(0).mUserId);
        assertEquals(1, followings.getTotal());

        assertTrue(relations.startBlockAction(lin, true));
        done(lin);
        assertTrue(lin.isBlocking());
        // Blocking also ends the follow, so the user is blocked and not followed.
        assertFalse(lin.isFollowing());
        // one can neither follow nor unfollow a user one blocks
        assertFalse(relations.startRelationAction(lin, true, "profile"));

        assertTrue(relations.startBlockAction(lin, false));
        done(lin);
        assertFalse(lin.isBlocking());
        // After the unblock, following is allowed again and succeeds.
        assertTrue(relations.startRelationAction(lin, true, "profile"));
        done(lin);
        assertTrue(lin.isFollowing());
    }

    @Test
    public void oneWhoBlockedMeCannotBeFollowed() throws Exception {
        RelationManager relations = RelationManager.getInstance(app);
        Jobs.login("13800000002");
        SpipeUser ode = new SpipeUser(1003);
        assertTrue(relations.startBlockAction(ode, true));
        done(ode);

        // The second login replaces the first account, and this is the user the first account
        // blocked.
        Jobs.login("13800000003");
        SpipeUser marta = new SpipeUser(1002);
        // Here the request is sent, unlike the local refusal above, because this account has not
        // blocked anyone; the server's answer then marks the other user as blocking it.
        assertTrue(relations.startRelationAction(marta, true, "profile"));
        done(marta);
        assertFalse(marta.isFollowing());
        assertTrue(marta.isBlocked());
    }
}
