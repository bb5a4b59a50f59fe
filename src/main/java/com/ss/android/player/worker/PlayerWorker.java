/*
 * Runs player commands on a dedicated HandlerThread and reports back through the callback handler.
 * BasePlayer sends 1xx messages to the WeakHandler returned by getMessageHandler, and onMessage
 * calls the engine for each one. Replies go out as 3xx messages, or as a 401 carrying the
 * exception. Engine events reach the same callback handler through the WorkerCallback registered
 * in the constructor. After release(), the engine and callback handler are null and onMessage
 * ignores every message.
 */
package com.ss.android.player.worker;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.SurfaceHolder;

import com.ss.android.player.WeakHandler;
import com.ss.android.player.control.BasePlayer;
import com.ss.android.player.worker.engine.PlayerEngine;

public class PlayerWorker implements WeakHandler.MessageCallback {

    protected PlayerEngine player;
    Handler callbackHandler;
    /**
     * The buffered percent the engine reported last.
     */
    protected int bufferedPercent = 0;

    private final Object lock = new Object();

    private HandlerThread thread;
    private WeakHandler eventHandler;

    public PlayerWorker(PlayerEngine manager, Handler callbackHandler) {
        this.player = manager;
        this.callbackHandler = callbackHandler;
        bindListener();
    }

    /**
     * 在工作线程执行 1xx 指令, 完成后以 3xx 回调, 异常时以 401 回调
     */
    @Override
    public void onMessage(Message msg) {
        // The fields are copied first because release() nulls them. A null callback handler means
        // the worker was released, and the message is dropped.
        PlayerEngine player = this.player;
        Handler callbackHandler = this.callbackHandler;
        if (msg != null && callbackHandler != null) {
            Bundle data = msg.getData();

            try {
                switch (msg.what) {

                    case 100: {
                        player.start();
                        callbackHandler.obtainMessage(300).sendToTarget();
                    }
                    break;

                    case 101: {
                        // 准备
                        player.prepare();
                        // 通知UI层已经准备完成
                        callbackHandler.obtainMessage(301).sendToTarget();
                    }
                    break;

                    case 102: {
                        // 开始播放视频
                        player.start();
                        callbackHandler.obtainMessage(302).sendToTarget();
                    }
                    break;

                    case 103: {
                        player.pause();
                        callbackHandler.obtainMessage(303).sendToTarget();
                    }
                    break;

                    case 104: {
                        // Release sends no reply, unlike most commands.
                        player.release();
                    }
                    break;

                    case 105: {
                        player.stop();
                        callbackHandler.obtainMessage(305).sendToTarget();
                    }
                    break;
                    case 106: {
                        // The seek time is read as a long under SEEK_TIME_KEY, and no reply is
                        // sent.
                        long time = data.getLong(BasePlayer.SEEK_TIME_KEY);
                        player.seekTo(time);
                    }
                    break;

                    case 107: {
                        String url = data.getString(BasePlayer.PLAY_URL_KEY);
                        player.setDataSource(url);
                        Message message = callbackHandler.obtainMessage(306);
                        message.getData().putString(BasePlayer.PLAY_URL_KEY, url);
                        callbackHandler.sendMessage(message);
                    }
                    break;

                    case 109: {
                        synchronized (lock) {
                            player.setDisplay((SurfaceHolder) msg.obj);
                        }
                        callbackHandler.obtainMessage(307).sendToTarget();
                    }
                    break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any engine exception, such as one from prepare, is reported as 401 with the
                // exception in obj and the failed command's what (for example 101) under
                // FINISH_OP_KEY.
                Message msg2 = callbackHandler.obtainMessage(401, e);
                msg2.getData().putInt(BasePlayer.FINISH_OP_KEY, msg.what);
                callbackHandler.sendMessage(msg2);
            }
        }
    }

    /**
     * 初始化工作线程
     */
    private void initThread() {
        // Creates the thread once. The WeakHandler holds this worker only weakly, so the worker
        // has to stay referenced elsewhere, as BasePlayer.worker does.
        if (thread == null) {
            thread = new HandlerThread("VideoManager");
            thread.start();
            eventHandler = new WeakHandler(thread.getLooper(), this);
        }
    }

    private void bindListener() {

        // Without a callback handler or an engine no engine listener is registered, so engine
        // events are not forwarded.
        if (callbackHandler == null || player == null) {
            return;
        }

        player.setListener(new WorkerCallback(this));
    }

    /**
     * 初始化消息循环
     */
    public WeakHandler getMessageHandler() {
        initThread();
        return eventHandler;
    }

    /**
     * 结束
     */
    public void release() {
        // Quits the looper so pending commands are discarded. It then clears the engine and
        // callback handler, so later WorkerCallback events send nothing.
        if (thread != null && thread.getLooper() != null) {
            try {
                thread.getLooper().quit();
            } catch (Exception e) {
                // ignore thread closed error
            }
        }

        if (thread != null) {
            Thread t = thread;
            thread = null;
            player = null;
            callbackHandler = null;
            try {
                t.interrupt();
            } catch (Exception e) {
                // ignore thread closed error
            }
        }
    }

}
