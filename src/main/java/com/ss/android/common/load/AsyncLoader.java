package com.ss.android.common.load;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayDeque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a worker's loads on background threads and hands each result back on the main thread. A
 * key already waiting or loading is not queued twice; at most maxPending loads wait, the oldest
 * are dropped past that. pause() holds the waiting loads, resume() lets them run, stop() drops
 * them and the results still to come and ends the loader's threads.
 */
public class AsyncLoader<K, P1, P2, P3, R> {

    public interface Worker<K, P1, P2, P3, R> {
        R doInBackground(K key, P1 param1, P2 param2);

        void onLoaded(K key, P1 param1, P2 param2, P3 param3, R result);
    }

    private final class Request implements Runnable {
        final K key;
        final P1 param1;
        final P2 param2;
        final P3 param3;
        int generation;

        Request(K key, P1 param1, P2 param2, P3 param3) {
            this.key = key;
            this.param1 = param1;
            this.param2 = param2;
            this.param3 = param3;
        }

        @Override
        public void run() {
            final R result = worker.doInBackground(key, param1, param2);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    finish(Request.this, result);
                }
            });
        }
    }

    private final Worker<K, P1, P2, P3, R> worker;
    private final int maxPending;
    private final ExecutorService executor;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ArrayDeque<Request> pending = new ArrayDeque<Request>();
    private final Set<K> active = new HashSet<K>();
    private final boolean newestFirst;
    private boolean paused;
    private int generation;

    public AsyncLoader(Worker<K, P1, P2, P3, R> worker) {
        this(16, 2, worker);
    }

    public AsyncLoader(int maxPending, int threads, Worker<K, P1, P2, P3, R> worker) {
        this(maxPending, threads, worker, false);
    }

    /**
     * newestFirst: waiting requests run from the latest, as a list scrolled past asks for its
     * newest rows first.
     */
    public AsyncLoader(int maxPending, int threads, Worker<K, P1, P2, P3, R> worker, boolean newestFirst) {
        this.newestFirst = newestFirst;
        this.worker = worker;
        this.maxPending = Math.max(1, maxPending);
        this.executor = Executors.newFixedThreadPool(Math.max(1, threads));
    }

    public synchronized void loadData(K key, P1 param1, P2 param2, P3 param3) {
        if (key != null && active.contains(key)) {
            return;
        }
        for (Iterator<Request> it = pending.iterator(); it.hasNext(); ) {
            if (key != null && key.equals(it.next().key)) {
                return;
            }
        }
        pending.addLast(new Request(key, param1, param2, param3));
        while (pending.size() > maxPending) {
            pending.removeFirst();
        }
        dispatch();
    }

    private synchronized void dispatch() {
        while (!paused && !pending.isEmpty()) {
            Request request = newestFirst ? pending.removeLast() : pending.removeFirst();
            request.generation = generation;
            active.add(request.key);
            executor.execute(request);
        }
    }

    // A result of a load started before the last stop() is dropped.
    private void finish(Request request, R result) {
        synchronized (this) {
            active.remove(request.key);
        }
        if (request.generation == this.generation) {
            worker.onLoaded(request.key, request.param1, request.param2, request.param3, result);
        }
    }

    public synchronized boolean isPending(K key) {
        if (active.contains(key)) {
            return true;
        }
        for (Request request : pending) {
            if (key != null && key.equals(request.key)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Drops the requests not started yet.
     */
    public synchronized void clearQueue() {
        pending.clear();
    }

    public synchronized void pause() {
        paused = true;
    }

    public synchronized void resume() {
        paused = false;
        dispatch();
    }

    public synchronized void stop() {
        pending.clear();
        active.clear();
        generation++;
        executor.shutdown();
    }
}
