/*
 * Implements every PlayerListener callback by writing one debug log line with the callback name
 * and its arguments. It has no effect on playback and keeps no state besides the log tag. Log.d
 * writes at debug priority, so these lines show only where debug output is visible.
 */
package com.ss.android.article.base.feature.player.listener;

import android.util.Log;

import com.ss.android.player.listener.PlayerListener;

public class LogPlayerListener implements PlayerListener {

    /**
     * Used as the Log tag for every line this listener writes.
     */
    private String logTag = "playerListener";
    
    @Override
    public void onCompletion() {
        Log.d(logTag, "onCompletion");
    }

    @Override
    public void onError(int what, int extra) {
        // what and extra are logged as raw integers, without translating them into meanings.
        Log.d(logTag, "onError what = " + what + " extra = " + extra);
    }

    @Override
    public void onInfo(int what, int extra) {
        Log.d(logTag, "onInfo what = " + what + " extra = " + extra);
    }

    @Override
    public void onBufferingUpdate(long percent) {
        // percent is printed as passed; nothing checks its range here.
        Log.d(logTag, "onBufferingUpdate percent = " + percent);
    }

    @Override
    public void onPlayerException(int what, Exception e) {
        // e must not be null, because its message is read. Only the message is logged, not the
        // stack trace.
        Log.d(logTag, "onPlayerException what = " + what +
                " e.getMessage =  " + e.getMessage());
    }

    @Override
    public void doSetData(String url) {
        // Each do call has a matching finish callback, so the two log lines bracket the operation
        // and show how far it got.
        Log.d(logTag, "doSetData url =" + url);
    }

    @Override
    public void finishSetData(String url) {
        Log.d(logTag, "finishSetData url = " + url);
    }

    @Override
    public void doSetDisplay() {
        Log.d(logTag, "doSetDisplay");
    }

    @Override
    public void finishSetDisplay() {
        Log.d(logTag, "finishSetDisplay");
    }

    @Override
    public void doStart(boolean firstPlay) {
        Log.d(logTag, "doStart firstPlay " + firstPlay);
    }

    @Override
    public void finishStart() {
        Log.d(logTag, "finishStart");
    }

    @Override
    public void doPause(boolean isReleaseAll) {
        Log.d(logTag, "doPause isReleaseAll =" + isReleaseAll);
    }

    @Override
    public void finishPause() {
        Log.d(logTag, "finishPause");
    }

    @Override
    public void finishSeekTo() {
        Log.d(logTag, "finishSeekTo");
    }

    @Override
    public void doRelease(boolean isReleaseAll) {
        Log.d(logTag, "doRelease isReleaseAll =" + isReleaseAll);
    }
    
    @Override
    public void finishRelease() {
        Log.d(logTag, "finishRelease");
    }

    @Override
    public void finishReset() {
        Log.d(logTag, "finishReset");
    }

    @Override
    public void doReset(boolean isReleaseAll) {
        Log.d(logTag, "doReset isReleaseAll =" + isReleaseAll);
    }

    @Override
    public void finishStop() {
        Log.d(logTag, "finishStop");
    }

    @Override
    public void doPrepared() {
        Log.d(logTag, "doPrepared");
    }
    
    @Override
    public void finishPrepared() {
        Log.d(logTag, "finishPrepared");
    }

    @Override
    public void onSetDataSource(String url) {
        Log.d(logTag, "onSetDataSource url = " + url);
    }

    @Override
    public void onPlayUrl(String url) {
        Log.d(logTag, "onPlayUrl url = " + url);
    }

    @Override
    public void onSurfaceSet() {
        Log.d(logTag, "onSurfaceSet");
    }

    @Override
    public void onSetMute(boolean mute) {
        Log.d(logTag, "onSetMute mute = " + mute);
    }

    @Override
    public void onStartPlayback(boolean pause) {
        Log.d(logTag, "onStartPlayback pause = " + pause);
    }

    @Override
    public void onNotifyState(boolean playing) {
        Log.d(logTag, "onNotifyState playing = " + playing);
    }

    @Override
    public void onPause(boolean fromUser) {
        Log.d(logTag, "onPause fromUser = " + fromUser);
    }

    @Override
    public void onRelease() {
        Log.d(logTag, "onRelease");
    }

    @Override
    public void onInit() {
        Log.d(logTag, "onInit");
    }

    @Override
    public void onPrepared() {
        Log.d(logTag, "onPrepared");
    }

    @Override
    public void onStarted() {
        Log.d(logTag, "onStarted");
    }

    @Override
    public void onResume() {
        Log.d(logTag, "onResume");
    }

    @Override
    public void onStop() {
        Log.d(logTag, "onStop");
    }

    @Override
    public void onEnded() {
        Log.d(logTag, "onEnded");
    }

    @Override
    public void onSeekDone() {
        Log.d(logTag, "onSeekDone");
    }

    @Override
    public void onBuffering() {
        Log.d(logTag, "onBuffering");
    }

    @Override
    public void onRender() {
        Log.d(logTag, "onRender");
    }

    @Override
    public void onProgress(long time) {
        Log.d(logTag, "onProgress time = " + time);
    }

    @Override
    public void onVideoSize(int width, int height) {
        // Logged as width x height, for example 1280x720.
        Log.d(logTag, "onVideoSize " + width + "x" + height);
    }

    @Override
    public void onFailure(int finishOp, Exception e) {
        // Unlike onPlayerException, this concatenates the exception itself, which uses its
        // toString and prints null for a null exception.
        Log.d(logTag, "onFailure op = " + finishOp + " e = " + e);
    }

    @Override
    public void onPlay(boolean firstTime) {
        Log.d(logTag, "onPlay firstTime = " + firstTime);
    }

    @Override
    public void onBreak(boolean fromUser) {
        Log.d(logTag, "onBreak fromUser = " + fromUser);
    }
}
