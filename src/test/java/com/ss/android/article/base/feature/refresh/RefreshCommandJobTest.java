package com.ss.android.article.base.feature.refresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.ListAdapter;
import android.widget.ListView;

import com.ss.android.article.base.feature.feed.activity.ArticleRecentFragment;
import com.ss.android.article.base.feature.feed.activity.FeedEnv;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.lite.activity.MainActivity;
import com.ss.android.res.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Server commands as the app's command handler gets them, with the feed on screen: "rg" for a
 * shown article's group (found through the local store) takes its cell out of the list; "ug" for
 * a shown article fetches it again and the feed's article takes the server's data. (No code of
 * the app hands commands to ComponentCenter, so they are given to the handler it registers.)
 */
@RunWith(RobolectricTestRunner.class)
public class RefreshCommandJobTest {

    @BeforeClass
    public static void server() throws Exception {
        FeedEnv.server();
    }

    @Test
    public void removeAndUpdateCommandsReachTheFeed() throws Exception {
        MainActivity activity = FeedEnv.mainScreen();
        ArticleRecentFragment feed = FeedEnv.shownFeed(activity);
        List<Article> shown = new ArrayList<>();
        for (CellRef cell : feed.getItemList()) {
            if (cell.cellType == 0 && cell.article != null) {
                shown.add(cell.article);
            }
        }
        ListAdapter rows = ((ListView) feed.getView().findViewById(R.id.pull_refresh_list)
                .findViewById(android.R.id.list)).getAdapter();
        int count = rows.getCount();
        Article removed = shown.get(0);
        RefreshManager handler = RefreshManager.getInstance(activity);
        handler.handleCommand(100L, "rg", new JSONObject().put("is", new JSONArray().put(new JSONArray()
                .put(removed.groupId).put(0))));
        FeedEnv.idle(300);
        for (CellRef cell : feed.getItemList()) {
            assertFalse(cell.article != null && cell.article.groupId == removed.groupId);
        }
        assertEquals(count - 1, rows.getCount());

        Article updated = shown.get(1);
        String title = updated.title;
        updated.title = "stale";
        handler.handleCommand(200L, "ug", new JSONObject().put("is", new JSONArray().put(new JSONArray()
                .put(updated.groupId).put(updated.itemId))));
        FeedEnv.waitFor(() -> title.equals(updated.title));
    }
}
