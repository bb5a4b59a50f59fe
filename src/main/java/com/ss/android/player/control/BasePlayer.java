/*
 * Controller that drives a PlayerWorker from the caller's thread. Commands go as 1xx messages to
 * the worker's background handler, and the worker's 3xx, 400 and 401 replies come back through
 * PlayerHandler into dispatchMessage. dispatchMessage notifies the PlayerListener and records a
 * numeric state, which canSend reads before each command. A paused flag set by stop() blocks
 * setMute, play, stop and release until setSurface, setDataSource or reset calls prepare() again.
 */
package com.ss.android.player.control;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.SurfaceHolder;

import com.ss.android.player.WeakHandler;
import com.ss.android.player.listener.PlayerListener;
import com.ss.android.player.worker.PlayerWorker;
import com.ss.android.player.worker.engine.PlayerEngine;

public abstract class BasePlayer<B extends PlayerWorker> {

    public static String SEEK_TIME_KEY = "seek_time";
    public static String PLAY_URL_KEY = "play_url";
    public static String FINISH_OP_KEY = "FINISH_op";

    private final Object lock = new Object();

    /**
     * Set under lock by setState and moved by the reply hooks: 202 after a data source, 207 after
     * prepare, 203 after stop, and 200 after any info or refused command.
     */
    protected int state = 201;

    public B worker;

    /**
     * Set by pause() and cleared by prepare(). An incoming stop reply (303) releases the worker
     * only while this is set.
     */
    private boolean paused = false;
    private WeakHandler handler;

    protected PlayerListener listener;

    /**
     * createEngine and createWorker run inside this constructor, before the subclass's own field
     * initializers. PlayerHandler is built without a looper, so the constructing thread must have
     * one, and every reply is handled on it.
     */
    public BasePlayer() {
        this.worker = createWorker(createEngine(), new PlayerHandler(this));
        prepare();
    }

    protected abstract PlayerEngine createEngine();

    /**
     * Fetching the handler starts the worker thread on first use.
     */
    protected void prepare() {
        this.paused = false;
        this.handler = worker.getMessageHandler();
    }

    public void setMute(boolean mute) {
        if (!paused && canSend(100)) {
            handler.obtainMessage(100).sendToTarget();
            if (listener != null) {
                listener.onSetMute(mute);
            }
        }
    }

    /**
     * 播放
     */
    public void play() {
        startPlayback(false);
    }

    /**
     * 重置
     */
    public void reset() {
        // Queues a start command (102) through notifyState, then returns the state to 201.
        prepare();
        notifyState(false);
        setState(201);
    }

    /**
     * 接收到相应的消息后通知上层
     * <p/>
     * 3xx 为工作线程执行完指令或播放引擎的回调, 400 为信息, 401 为执行指令时的异常
     */
    void dispatchMessage(Message msg) {

        if (msg == null) {
            return;
        }

        Bundle data = msg.getData();


        // Runs on the constructing thread. Each reply calls a hook that informs the listener, and
        // most hooks also update state.
        switch (msg.what) {
            case 300: {
                onStarted();
            }
            break;
            case 301: {
                onPrepared();
            }
            break;

            case 302: {
                onResume();
            }
            break;
            case 303: {
                onStop();
            }
            break;
            case 304: {
                onEnded();
            }
            break;
            case 305: {
                onSeekDone();
            }
            break;
            case 306: {
                String playUrl = data.getString(PLAY_URL_KEY);
                onPlayUrl(playUrl);
            }
            break;
            case 307: {
                onBuffering();
            }
            break;
            case 310: {
                onInit();
            }
            break;
            case 311: {
                onVideoSize(msg.arg1, msg.arg2);
            }
            break;
            case 312: {
                // A 312 from the buffering callback carries a boxed Long; otherwise arg1 is used.
                long time = msg.obj instanceof Long ? (Long) msg.obj : msg.arg1;
                onProgress(time);
            }
            break;
            case 400: {
                onInfo(msg.arg1, msg.arg2);
            }
            break;
            case 308: {
                onRender();
            }
            break;
            case 401: {
                // The worker stores the failed command's what under FINISH_OP_KEY and the
                // exception in obj.
                onFailure(data.getInt(FINISH_OP_KEY), (Exception) msg.obj);
                break;
            }
            default:
                break;
        }
    }

    public void setListener(PlayerListener listener) {
        this.listener = listener;
    }

    public void setState(int state) {
        synchronized (lock) {
            this.state = state;
        }
    }

    /**
     * 发送播放消息
     */
    private void startPlayback(boolean isPause) {
        if (!paused && canSend(101)) {
            handler.obtainMessage(101).sendToTarget();
            if (listener != null) {
                listener.onStartPlayback(isPause);
            }
        }
    }

    /**
     * 发送通知状态
     */
    private void notifyState(boolean isPlaying) {
        if (canSend(102)) {
            handler.obtainMessage(102).sendToTarget();
            if (listener != null) {
                listener.onNotifyState(isPlaying);
            }
        }
    }

    /**
     * 发送停止播放消息
     */
    public void stop() {

        // Queues 101, 102 and 103 in that order. The first two still go out because paused is set
        // only inside pause().
        if (!paused) {
            startPlayback(true);
            notifyState(true);
            pause();
        }
    }

    /**
     * 发送停止播放消息
     */
    private void pause() {
        paused = true;
        if (canSend(103)) {
            handler.obtainMessage(103).sendToTarget();
            if (listener != null) {
                listener.onPause(true);
            }
        }
    }

    /**
     * 发送释放资源消息
     */
    public void release() {
        if (!paused && canSend(104)) {
            handler.obtainMessage(104).sendToTarget();
            if (listener != null) {
                listener.onRelease();
            }
        }
    }

    /**
     * 设置surface
     */
    public void setSurface(SurfaceHolder holder) {

        // After stop(), this clears paused and re-fetches the worker handler before sending.
        if (paused) {
            prepare();
        }

        if (canSend(109)) {
            handler.obtainMessage(109, holder).sendToTarget();
            if (listener != null) {
                listener.onSurfaceSet();
            }
        }
    }

    /**
     * 设置资源
     */
    public void setDataSource(String url) {

        if (paused) {
            prepare();
        }

        if (canSend(107)) {
            Message msg = handler.obtainMessage(107);
            // The URL travels in the message Bundle under PLAY_URL_KEY, and the worker echoes it
            // back in its 306 reply.
            msg.getData().putString(PLAY_URL_KEY, url);
            msg.sendToTarget();
            if (listener != null) {
                listener.onSetDataSource(url);
            }
        }
    }

    /**
     * 是否能发送相应的状态
     */
    private boolean canSend(int what) {
        // With the default isValidState every command is allowed. A refusal from an override is
        // reported as onInfo(200, what), which also sets state 200.
        boolean can = isValidState(what, state);
        if (!can) {
            onInfo(200, what);
        }
        return can;
    }

    protected boolean isValidState(int what, int state) {
        return true;
    }

    protected void onInfo(int info, int extra) {
        if (listener != null) {
            listener.onInfo(info, extra);
        }
        setState(200);
    }

    /**
     * 通知执行指令失败
     */
    protected void onFailure(int finishOp, Exception e) {
        if (listener != null) {
            listener.onFailure(finishOp, e);
        }
    }

    protected void onProgress(long time) {
        if (listener != null) {
            listener.onProgress(time);
        }
    }

    protected void onVideoSize(int width, int height) {
        if (listener != null) {
            listener.onVideoSize(width, height);
        }
    }

    /**
     * 当播放资源设置成功后的状态
     */
    protected void onPlayUrl(String url) {
        if (listener != null) {
            listener.onPlayUrl(url);
        }
        setState(202);
    }

    /**
     * 当准备完成后的状态
     */
    protected void onPrepared() {
        if (listener != null) {
            listener.onPrepared();
        }
        setState(207);
    }

    protected void onEnded() {
        if (listener != null) {
            listener.onEnded();
        }
        setState(205);
    }

    protected void onInit() {
        if (listener != null) {
            listener.onInit();
        }
        setState(209);
    }

    protected void onStarted() {
        if (listener != null) {
            listener.onStarted();
        }
        setState(206);
    }

    protected void onResume() {
        if (listener != null) {
            listener.onResume();
        }
    }

    protected void onStop() {

        // A stop reply that follows stop() releases the worker thread and engine.
        if (paused) {
            releaseWorker();
        }

        if (listener != null) {
            listener.onStop();
        }
        setState(203);
    }

    protected void releaseWorker() {
        if (worker != null) {
            worker.release();
        }
    }

    protected void onRender() {
        if (listener != null) {
            listener.onRender();
        }
    }

    protected void onBuffering() {
        if (listener != null) {
            listener.onBuffering();
        }
        setState(210);
    }

    protected void onSeekDone() {
        if (listener != null) {
            listener.onSeekDone();
        }
        setState(208);
    }

    protected abstract B createWorker(PlayerEngine engine, Handler callbackHandler);

}
