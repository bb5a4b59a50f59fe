/*
 * Loads a list page by page. load creates a Retrofit call and usually enqueues it. For a first or
 * forced page when preferLocalCache is true, it instead runs loadData on a background thread and
 * posts the result back to the main thread. Both paths end in handleResult, which updates
 * hasMoreData, lets the subclass fill items and notifies listeners; failures go to onFailure. The
 * loading flag blocks overlapping loads until a result, a failure or setData clears it.
 */
package com.ss.android.article.common.pagelist;

import android.os.Handler;
import android.os.Looper;

import com.bytedance.common.utility.concurrent.NamedThreadFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public abstract class PageListLoader<P, T> implements Callback<P> {
    /**
     * Static, so all loaders share one background thread and their cache loads run one at a time.
     */
    private static final ExecutorService executor = Executors.newSingleThreadExecutor(new NamedThreadFactory("PageList"));
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    Call<P> call;
    private boolean forceRefresh;
    /**
     * createCall returning null, or checkHasMore returning false, stops further loads until a
     * refresh is forced.
     */
    private boolean hasMoreData = true;
    protected final List<T> items = new ArrayList<>();
    private P lastData;
    private long lastLoadTime;
    private boolean loading;
    private final List<PageListener> listeners = new ArrayList<>();

    protected abstract boolean checkHasMore(P p);

    protected abstract Call<P> createCall();

    protected abstract void onDataLoaded(P p, List<T> list);

    protected PageListLoader() {
    }

    /**
     * The default null delivers nothing but still ends the load, unless shouldClearOnRefresh makes
     * it go on to the network.
     */
    protected P loadData(Call<P> call) throws Exception {
        return null;
    }

    private void notifyLoading(boolean isFirst, boolean dataEmpty) {
        for (PageListener listener : this.listeners) {
            listener.onLoading(isFirst, dataEmpty);
        }
    }

    private void notifyLoaded(boolean isFirst, boolean dataEmpty) {
        for (PageListener listener : this.listeners) {
            listener.onLoaded(isFirst, dataEmpty);
        }
    }

    // A result delivered from the background loader may be followed by a network request,
    // in which case the loading state is kept.
    void handleResult(P data, boolean releaseCall) {
        // Example: on a first load with preferLocalCache and shouldClearOnRefresh both true, the
        // cached page arrives with releaseCall true. The network call is then enqueued with
        // loading kept set, and its response later resets the state.
        boolean resetState;
        if (releaseCall && shouldClearOnRefresh()) {
            enqueueRequest();
            resetState = false;
        } else {
            resetState = true;
        }
        // Read before lastData is set, so it is true when there was no earlier page or a refresh
        // was forced.
        boolean isFirst = needRefresh();
        if (data != null) {
            this.hasMoreData = checkHasMore(data);
            onDataLoaded(data, this.items);
            this.lastData = data;
            // fromLocal is true only for pages from the background path.
            notifyLoaded(isFirst, releaseCall);
        }
        if (resetState) {
            this.loading = false;
            this.forceRefresh = false;
            this.call = null;
        }
    }

    protected boolean preferLocalCache() {
        return false;
    }

    protected boolean shouldClearOnRefresh() {
        return false;
    }

    final void postResult(P data) {
        mainHandler.post(new DeliverTask(this, data));
    }

    private void enqueueRequest() {
        notifyLoading(needRefresh(), false);
        this.call.enqueue(this);
    }

    private void runOnExecutor() {
        notifyLoading(needRefresh(), true);
        executor.submit(new LoadTask(this));
    }

    public final void load() {
        if (!this.loading && (this.hasMoreData || this.forceRefresh)) {
            Call<P> call = createCall();
            if (call == null) {
                this.hasMoreData = false;
                return;
            }
            this.loading = true;
            this.call = call;
            // Pages after the first always go to the network.
            if (!needRefresh() || !preferLocalCache()) {
                enqueueRequest();
            } else {
                runOnExecutor();
            }
            this.lastLoadTime = System.currentTimeMillis();
        }
    }

    /**
     * If a load is already running, load returns at once, and that load's completion clears
     * forceRefresh again.
     */
    public final void refresh() {
        markForceRefresh();
        load();
    }

    public final void markForceRefresh() {
        this.forceRefresh = true;
    }

    public final void addListener(PageListener l) {
        this.listeners.add(l);
    }

    public final void removeListener(PageListener l) {
        this.listeners.remove(l);
    }

    public void setData(P data) {
        handleResult(data, false);
    }

    public final boolean isEmpty() {
        return this.items.isEmpty();
    }

    public boolean isLoading() {
        return this.loading;
    }

    public final P getLastData() {
        return this.lastData;
    }

    public final boolean hasMore() {
        return this.hasMoreData;
    }

    /**
     * Returns a copy; edits to it do not reach the loader.
     */
    public final List<T> getItems() {
        List<T> copy = new ArrayList<>(this.items.size());
        copy.addAll(this.items);
        return copy;
    }

    protected final boolean needRefresh() {
        return this.lastData == null || this.forceRefresh;
    }

    @Override
    public void onResponse(Call<P> call, Response<P> response) {
        if (!response.isSuccessful()) {
            onFailure(call, new IOException("HTTP " + response.code()));
            return;
        }
        // A successful response with a null body resets state without notifying listeners.
        handleResult(response.body(), false);
    }

    @Override
    public void onFailure(Call<P> call, Throwable t) {
        // Captured before forceRefresh is cleared.
        boolean isFirst = needRefresh();
        this.loading = false;
        this.forceRefresh = false;
        this.call = null;
        for (PageListener listener : this.listeners) {
            listener.onError(isFirst, t);
        }
    }
}
