/*
 * Each test opens the main screen through FeedEnv.mainScreen, finds views in the visible part of
 * the window with shown() and collect(), clicks them, and lets the main looper run with
 * FeedEnv.idle or FeedEnv.waitFor before checking the result. Results are read from the
 * application's queues of started activities and services, from ShadowDialog's latest dialog, or
 * from the counts the server's store keeps per kind, id and action. The digg count is read before
 * the click and compared after it, while the like test expects a count of exactly 1.
 */
package com.ss.android.article.base.feature.feed.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.article.base.feature.feed.model.FeedItem;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.ui.BaseActionDialog;
import com.ss.android.article.lite.activity.MainActivity;
import com.ss.android.newmedia.BatchActionService;
import com.ss.android.newmedia.activity.browser.BrowserActivity;
import com.ss.android.res.R;
import com.ss.android.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

/**
 * The feed's other ways out: a category's sub-channel bar opens a search in the in-app browser,
 * a cell's "···" menu shares the cell's article in the share panel or likes its entity (the like
 * reaches the server through the batch action service), and a video cell's own bar
 * diggs the video (counted by the server) and opens its more panel.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedMoreJobTest {

    @BeforeClass
    public static void server() throws Exception {
        FeedEnv.server();
    }

    /** The shown view with this id, n-th from the top. */
    private static View shown(View root, int id, int n) {
        // Throws IndexOutOfBoundsException when fewer than n + 1 shown views carry the id; n
        // counts in depth-first order, a parent before its children and siblings by child index.
        ArrayList<View> found = new ArrayList<>();
        collect(root, id, found);
        return found.get(n);
    }

    private static void collect(View view, int id, ArrayList<View> found) {
        // A hidden view ends the walk for its whole subtree, so a VISIBLE view under a GONE or
        // INVISIBLE parent is not found; this keeps views under hidden pages out of the results.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }

    @Test
    public void subChannelBarOpensASearch() throws Exception {
        MainActivity activity = FeedEnv.mainScreen();
        // The strip's first child holds the tabs, and child 1 is the second tab.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.category_strip)).getChildAt(0);
        tabs.getChildAt(1).performClick();
        // Two seconds of main-looper time for the tab's feed page to show and load.
        FeedEnv.idle(2000);
        ViewGroup bar = (ViewGroup) shown(activity.getWindow().getDecorView(), R.id.category_bar, 0);
        assertEquals(3, bar.getChildCount());
        assertEquals("Football", ((android.widget.TextView) bar.getChildAt(0)).getText().toString());
        bar.getChildAt(0).performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
        // The data string is the failure message, so a failing run shows the URL that was opened.
        assertTrue(intent.getDataString(), intent.getDataString().contains("keyword=Football"));
    }

    @Test
    public void moreMenuSharesTheCell() throws Exception {
        MainActivity activity = FeedEnv.mainScreen();
        View row = ((ListView) shown(activity.getWindow().getDecorView(), R.id.pull_refresh_list, 0)
                .findViewById(android.R.id.list)).getChildAt(1);
        ArrayList<View> more = new ArrayList<>();
        // The "···" menu button is matched by its content description, not its text.
        row.findViewsWithText(more, "\u00b7\u00b7\u00b7", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        more.get(0).performClick();
        FeedEnv.idle(300);
        ListView actions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.action_list);
        // no row but one that opens the reasons panel (type 1) carries the "more" marker
        for (int i = 0; i < actions.getChildCount(); i++) {
            // Child i sits at adapter position getFirstVisiblePosition() + i, since the children
            // cover only the rows on screen; only rows whose item type is not 1 are checked.
            if (((FeedItem) actions.getItemAtPosition(actions.getFirstVisiblePosition() + i)).type != 1) {
                assertEquals(View.GONE, actions.getChildAt(i).findViewById(R.id.more).getVisibility());
            }
        }
        // The loop keeps the last type 7 item, the share action.
        int share = -1;
        for (int i = 0; i < actions.getCount(); i++) {
            if (((FeedItem) actions.getItemAtPosition(i)).type == 7) {
                share = i;
            }
        }
        // setSelection scrolls the action into view; after the idle, its child index is its
        // position minus the first visible position, so position 8 with first visible 5 is child
        // 3.
        actions.setSelection(share);
        FeedEnv.idle(300);
        actions.getChildAt(share - actions.getFirstVisiblePosition()).performClick();
        FeedEnv.idle(300);
        Dialog panel = ShadowDialog.getLatestDialog();
        assertTrue(panel instanceof BaseActionDialog);
        assertTrue(panel.isShowing());
    }

    @Test
    public void videoCellBarDiggsAndOpensItsMorePanel() throws Exception {
        MainActivity activity = FeedEnv.mainScreen();
        ViewGroup tabs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.category_strip)).getChildAt(0);
        tabs.getChildAt(3).performClick();
        FeedEnv.idle(2000);
        View root = activity.getWindow().getDecorView();
        // The server's digg count before the click: the button label must show it, then one more
        // right after the click, and the server must reach that same number.
        final int before = StubServer.start().store.count("group", 6502, "digg");
        TextView digg = (TextView) shown(root, R.id.footer_left_digg, 0);
        assertEquals(String.valueOf(before), digg.getText().toString());
        digg.performClick();
        FeedEnv.idle(300);
        assertEquals(String.valueOf(before + 1), digg.getText().toString());
        FeedEnv.waitFor(() -> StubServer.start().store.count("group", 6502, "digg") == before + 1);
        shown(root, R.id.footer_tag_icon, 0).performClick();
        FeedEnv.idle(300);
        assertTrue(ShadowDialog.getLatestDialog() instanceof BaseActionDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void moreMenuLikesTheEntity() throws Exception {
        MainActivity activity = FeedEnv.mainScreen();
        ListView list = (ListView) shown(activity.getWindow().getDecorView(), R.id.pull_refresh_list, 0)
                .findViewById(android.R.id.list);
        View row = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            Object cell = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            // The last visible row whose article has entity id 7101 is used; rows without a
            // CellRef or an article are skipped.
            if (cell instanceof CellRef && ((CellRef) cell).article != null && ((CellRef) cell).article.entityId == 7101) {
                row = list.getChildAt(i);
            }
        }
        ArrayList<View> more = new ArrayList<>();
        row.findViewsWithText(more, "\u00b7\u00b7\u00b7", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        more.get(0).performClick();
        FeedEnv.idle(300);
        ListView actions = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.action_list);
        int like = 0;
        // The first action of type 6 is the like.
        while (((FeedItem) actions.getItemAtPosition(like)).type != 6) {
            like++;
        }
        actions.setSelection(like);
        FeedEnv.idle(300);
        actions.getChildAt(like - actions.getFirstVisiblePosition()).performClick();
        // the like waits in the app's queue for BatchActionService, which the app starts; the system runs it
        Intent started;
        // Each call takes the next intent off the queue, so services the app started earlier are
        // passed over until the BatchActionService one.
        do {
            started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        } while (!BatchActionService.class.getName().equals(started.getComponent().getClassName()));
        // Creating the service and calling startCommand with flags 0 and start id 1 runs it with
        // the intent the app sent.
        Robolectric.buildService(BatchActionService.class, started).create().startCommand(0, 1);
        // Polls until the server's store counts exactly one like for entity 7101.
        FeedEnv.waitFor(() -> StubServer.start().store.count("entity", 7101, "like") == 1);
    }
}
