package com.ss.android.article.base.feature.feed.activity;

import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.lite.activity.MainActivity;
import com.ss.android.res.R;
import com.ss.android.stub.server.StartApi;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.HashSet;
import java.util.Set;

/**
 * Feed impressions: the cells the main screen's feed shows are timed while on screen, and when the
 * screen leaves, the list's impressions go to the app log as one "impression" record, sent to
 * the log server.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedImpressionJobTest {

    @BeforeClass
    public static void server() throws Exception {
        FeedEnv.server();
    }

    /** The ids of the __all__ list's impressions that the log server took. */
    private static Set<String> logged() {
        Set<String> ids = new HashSet<>();
        for (JsonElement record : StartApi.EVENTS) {
            JsonObject log = record.getAsJsonObject();
            if (log.has("log_type") && "impression".equals(log.get("log_type").getAsString())
                    && "__all__".equals(log.get("list_id").getAsString())) {
                for (JsonElement shown : log.getAsJsonArray("impression")) {
                    ids.add(shown.getAsJsonObject().get("id").getAsString());
                }
            }
        }
        return ids;
    }

    @Test
    public void shownCellsAreLoggedWhenTheFeedLeaves() throws Exception {
        FeedEnv.start();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ArticleRecentFragment[] feed = new ArticleRecentFragment[1];
        FeedEnv.waitFor(() -> {
            feed[0] = FeedEnv.shownFeed(controller.get());
            // the list has drawn its rows
            ListView list = feed[0] == null || feed[0].getView() == null ? null
                    : (ListView) feed[0].getView().findViewById(R.id.pull_refresh_list).findViewById(android.R.id.list);
            return list != null && list.getChildCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
        });
        CellRef first = feed[0].getItemList().get(0);
        controller.pause();
        // leaving the screen ends the impressions and the app log sends them
        FeedEnv.waitFor(() -> logged().contains(first.article.getItemKey()));
        assertTrue(first.article.impressionTimestamp > 0);
    }
}
