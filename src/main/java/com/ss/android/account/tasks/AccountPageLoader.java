package com.ss.android.account.tasks;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.common.utility.Logger;
import com.ss.android.account.model.SpipeUser;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A list the server hands out in pages: each load asks url for the next offset, reads the items
 * under listKey, lets the subclass clean them (preprocess) and drop what the list already holds
 * (mergePages), and appends the rest. total is the server's count of the whole list.
 */
public abstract class AccountPageLoader<T> {
    protected static final int PAGE_SIZE = 20;

    protected final Context context;
    protected final String url;
    protected final String listKey;
    protected final List<T> items = new ArrayList<T>();
    protected int total;
    protected boolean hasMore;
    protected boolean loading;
    private int nextOffset;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected AccountPageLoader(Context context, String url, String listKey, boolean hasMore) {
        this.context = context != null ? context.getApplicationContext() : null;
        this.url = url;
        this.listKey = listKey;
        this.hasMore = hasMore;
    }

    protected abstract List<T> preprocess(List<T> response);

    protected abstract List<T> mergePages(List<T> page1, List<T> page2);

    /** One item of the list as the server sends it; the lists here are of users. */
    @SuppressWarnings("unchecked")
    protected T parseItem(JSONObject json) throws Exception {
        return (T) SpipeUser.parseUser(json);
    }

    public List<T> getUsers() {
        return items;
    }

    public int getTotal() {
        return total;
    }

    /** Starts over from the first page. */
    public void refresh() {
        load(0);
    }

    /** Loads the page after the last page fetched. */
    public void loadMore() {
        if (hasMore) {
            load(nextOffset);
        }
    }

    private void load(final int offset) {
        if (loading) {
            return;
        }
        loading = true;
        new JsonHelper() {
            @Override
            public void run() {
                List<T> page = null;
                int count = 0;
                boolean more = false;
                try {
                    UrlBuilder builder = new UrlBuilder(url);
                    builder.addIntParam("offset", offset);
                    builder.addIntParam("count", PAGE_SIZE);
                    String response = NetworkUtils.requestGet(-1, builder.buildUrl());
                    JSONObject json = new JSONObject(response);
                    if (isApiSuccess(json)) {
                        JSONObject data = json.optJSONObject("data");
                        JSONArray array = data != null ? data.optJSONArray(listKey) : null;
                        page = new ArrayList<T>();
                        for (int i = 0; array != null && i < array.length(); i++) {
                            T item = parseItem(array.getJSONObject(i));
                            if (item != null) {
                                page.add(item);
                            }
                        }
                        count = data != null ? data.optInt("total", 0) : 0;
                        more = getHasMore(data, false);
                    }
                } catch (Throwable e) {
                    Logger.d("AccountPageLoader", "load " + url + " failed: " + e);
                }
                final List<T> result = page;
                final int totalCount = count;
                final boolean moreLeft = more;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onLoaded(offset, result, totalCount, moreLeft);
                    }
                });
            }
        }.start();
    }

    private void onLoaded(int offset, List<T> page, int totalCount, boolean moreLeft) {
        loading = false;
        if (page != null) {
            if (offset == 0) {
                items.clear();
            }
            nextOffset = offset + page.size();
            items.addAll(mergePages(items, preprocess(page)));
            total = totalCount;
            hasMore = moreLeft;
        }
    }
}
