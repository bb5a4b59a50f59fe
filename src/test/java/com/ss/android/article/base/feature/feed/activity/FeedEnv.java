package com.ss.android.article.base.feature.feed.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.category.manager.CategoryManager;
import com.ss.android.article.base.feature.feed.presenter.FeedListState;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.lite.activity.MainActivity;

import com.ss.android.newmedia.MediaAppData;
import com.ss.android.stub.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.Callable;

/** The stand-in server, started before the manifest's application, for the feed's job tests. */
public final class FeedEnv {
    private FeedEnv() {
    }

    /** From a @BeforeClass: the app's hosts go to the stand-in server before the application starts. */
    public static void server() throws Exception {
        StubServer.startAndApply();
    }

    /** The manifest's application, after a person agreed to the welcome dialog and the first screen set the app up. */
    public static Application start() {
        // frame callbacks that ask for the next frame (the frame-rate meter) wait for the clock
        ShadowChoreographer.setPaused(true);
        Application app = RuntimeEnvironment.getApplication();
        MediaAppData.setNetworkAllowed(app, true);
        MediaAppData.getInstance().tryInit(app);
        return app;
    }

    /** As the splash does before the main screen: the app started, and its category list came from the server. */
    public static Application categoriesFromServer() throws Exception {
        Application app = start();
        CategoryManager categories = CategoryManager.getInstance(app);
        // the stand-in's web category (added for every app) comes only with the server's list
        waitFor(() -> {
            categories.refreshIfNeeded(true);
            return categories.mSelectedCategories.containsKey("discover");
        });
        return app;
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        waitFor(condition, 10);
    }

    /** Runs the main looper until the condition holds (seconds at most). */
    public static void waitFor(Callable<Boolean> condition, int seconds) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for ms, as time passes. */
    public static void idle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** The main screen after start, its first feed page filled. */
    public static MainActivity mainScreen() throws InterruptedException {
        start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle(3000);
        return activity;
    }

    /** As the feed opens an item on its detail page: its ids, and the cell's group flags where it has any. */
    public static Intent detail(Class<? extends Activity> page, long groupId, int groupFlags) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), page);
        intent.putExtra("view_single_id", true);
        intent.putExtra("group_id", groupId);
        intent.putExtra("item_id", groupId);
        if (groupFlags != 0) {
            intent.putExtra("group_flags", groupFlags);
        }
        return intent;
    }

    /** The detail page of an item, opened as the feed opens it. */
    public static <T extends Activity> T openDetail(Class<T> page, long groupId, int groupFlags) {
        return Robolectric.buildActivity(page, detail(page, groupId, groupFlags)).setup().get();
    }

    /** As a feed list opens one of its items (ArticleRecentFragment.openItemDetail): the list kept, the item its page. */
    public static Intent fromList(Class<? extends Activity> page, Article article, String category) {
        FeedListState state = new FeedListState();
        state.items = new ArrayList<>(Collections.singletonList(new CellRef(category, article.behotTime, article)));
        AppData.getInstance().saveListState(state, 1, category);
        return new Intent(RuntimeEnvironment.getApplication(), page).putExtra("list_type", 1).putExtra("category", category);
    }

    /** The feed page the main screen shows. */
    public static ArticleRecentFragment shownFeed(MainActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ArticleRecentFragment && fragment.getUserVisibleHint()) {
                return (ArticleRecentFragment) fragment;
            }
        }
        return null;
    }
}
