package com.ss.android.video;

import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.newmedia.BaseApplication;

import org.json.JSONArray;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import tv.danmaku.ijk.media.player.AndroidMediaPlayer;
import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * The player of VideoController: an ijk or system media player driven from a thread of its own.
 * Commands go to that thread as messages (100 start, 102 stop, 104 reset, 105 release, 106 seek,
 * 107 data source, 108/109 ask for duration/position, 110 display, 111 surface); commands given
 * before the thread runs wait until the controller calls execPendingActions() on message 309.
 * The player's events come back to the controller's handler: 108 duration and 109 position (obj
 * Long), 301 buffered percent (obj Integer), 302 completed, 303 error (arg1 what, arg2 extra),
 * 304 info (arg1 what, arg2 extra), 305 prepared, 306 seek done, 308 a command the current state
 * does not allow (obj the state), 310 a command that failed (obj the command).
 * States: 200 error, 201 idle, 202 preparing, 203 released, 204 source set, 205 prepared,
 * 206 playing, 207 paused, 208 stopped, 209 completed.
 */
public class SSMediaPlayerWrapper implements WeakHandler.IHandler, IMediaPlayer.OnPreparedListener,
        IMediaPlayer.OnCompletionListener, IMediaPlayer.OnErrorListener, IMediaPlayer.OnInfoListener,
        IMediaPlayer.OnBufferingUpdateListener, IMediaPlayer.OnSeekCompleteListener {
    static final int STATE_ERROR = 200;
    static final int STATE_IDLE = 201;
    static final int STATE_PREPARING = 202;
    static final int STATE_RELEASED = 203;
    static final int STATE_INITIALIZED = 204;
    static final int STATE_PREPARED = 205;
    static final int STATE_STARTED = 206;
    static final int STATE_PAUSED = 207;
    static final int STATE_STOPPED = 208;
    static final int STATE_COMPLETED = 209;
    private static final String TAG = "SSMediaPlayerWrapper";
    private static final int MAX_LOGS = 50;

    /**
     * 0 while the system player plays, 1 for the ijk player (the play statistics report it).
     */
    public static int mediaPlayerType = 0;
    /**
     * Failures of the ijk player; from 3 on, new players are system players.
     */
    private static int sNewPlayerFailTime = 0;
    private static final LinkedList<String> sLogList = new LinkedList<>();

    Handler mOpHandler;
    IMediaPlayer mMediaPlayer;
    volatile int mCurrentState = STATE_IDLE;
    volatile boolean hasPendingPauseCommand = false;
    private final Handler mCallbackHandler;
    private final boolean mUseSystemPlayer;
    private final HandlerThread mThread;
    private final List<Runnable> mPendingActions = new ArrayList<>();
    private volatile boolean mCallbacksOff = false;
    private volatile boolean mStartWhenPrepared = false;
    private volatile long mPendingSeek = -1L;
    private volatile boolean mSoundOn = true;
    private String mDataSource;

    public SSMediaPlayerWrapper(Handler callbackHandler) {
        this(callbackHandler, false);
    }

    /**
     * useSystemPlayer asks for the system player whatever is available (splash videos play local
     * files with it).
     */
    public SSMediaPlayerWrapper(Handler callbackHandler, boolean useSystemPlayer) {
        mCallbackHandler = callbackHandler;
        mUseSystemPlayer = useSystemPlayer;
        mThread = new HandlerThread(TAG) {
            @Override
            protected void onLooperPrepared() {
                synchronized (SSMediaPlayerWrapper.this) {
                    mOpHandler = new WeakHandler(getLooper(), SSMediaPlayerWrapper.this);
                }
                notifyController(309, 0, 0, null);
            }
        };
        mThread.start();
    }

    public static void onIjkLog(String log) {
        synchronized (sLogList) {
            sLogList.add(System.currentTimeMillis() + " " + log);
            while (sLogList.size() > MAX_LOGS) {
                sLogList.removeFirst();
            }
        }
    }

    /**
     * The latest player log lines, oldest first.
     */
    public static JSONArray getLogList() {
        synchronized (sLogList) {
            return new JSONArray(sLogList);
        }
    }

    public static void increaseNewPlayerFailTime() {
        sNewPlayerFailTime++;
    }

    /**
     * Runs op at once when the player thread is up, else keeps it for execPendingActions().
     */
    private void enqueue(Runnable op) {
        boolean ready;
        synchronized (this) {
            ready = mOpHandler != null;
            if (!ready) {
                mPendingActions.add(op);
            }
        }
        if (ready) {
            op.run();
        }
    }

    /**
     * Called by the controller on message 309: sends the commands given before the thread ran.
     */
    public void execPendingActions() {
        List<Runnable> actions;
        synchronized (this) {
            actions = new ArrayList<>(mPendingActions);
            mPendingActions.clear();
        }
        for (Runnable action : actions) {
            action.run();
        }
    }

    private void notifyController(int what, int arg1, int arg2, Object obj) {
        if (!mCallbacksOff && mCallbackHandler != null) {
            Message message = mCallbackHandler.obtainMessage(what, arg1, arg2, obj);
            mCallbackHandler.sendMessage(message);
        }
    }

    /**
     * Makes the player once; the choice between ijk and the system player is made here.
     */
    synchronized void initMediaPlayer() {
        if (mMediaPlayer != null) {
            return;
        }
        Context context = BaseApplication.getInstance();
        IMediaPlayer player = null;
        if (!mUseSystemPlayer && sNewPlayerFailTime < 3) {
            IjkMediaPlayer.loadLibrariesOnce(context);
            if (IjkMediaPlayer.isLibLoaded()) {
                player = new IjkMediaPlayer(context);
            }
        }
        mediaPlayerType = player != null ? 1 : 0;
        if (player == null) {
            player = new AndroidMediaPlayer();
        }
        player.setOnPreparedListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        player.setOnInfoListener(this);
        player.setOnBufferingUpdateListener(this);
        player.setOnSeekCompleteListener(this);
        player.setScreenOnWhilePlaying(true);
        mMediaPlayer = player;
        mCurrentState = STATE_IDLE;
        onIjkLog("init player type " + mediaPlayerType);
    }

    public void setDataSource(String url) {
        mDataSource = url;
        enqueue(new SetDataSourceTask(this, url));
    }

    public void setDisplay(SurfaceHolder holder) {
        enqueue(new SetSurfaceHolderTask(this, holder));
    }

    public void setSurface(Surface surface) {
        enqueue(new SetSurfaceTask(this, surface));
    }

    /**
     * Plays: a player that is not prepared yet is prepared first (waitPrepare gives the source and
     * display commands a moment to arrive before). seekPosition above 0 is where it starts;
     * soundOn false plays it muted (list auto-play and splash videos).
     */
    public void start(boolean waitPrepare, long seekPosition, boolean soundOn) {
        mPendingSeek = seekPosition;
        mSoundOn = soundOn;
        hasPendingPauseCommand = false;
        if (waitPrepare) {
            enqueue(new DelayedStartMessageTask(this));
        } else {
            enqueue(new Runnable() {
                @Override
                public void run() {
                    if (mOpHandler != null) {
                        mOpHandler.sendEmptyMessage(100);
                    }
                }
            });
        }
    }

    public void pause() {
        hasPendingPauseCommand = true;
        mStartWhenPrepared = false;
        enqueue(new Runnable() {
            @Override
            public void run() {
                if (mOpHandler != null) {
                    mOpHandler.post(new PauseTask(SSMediaPlayerWrapper.this));
                }
            }
        });
    }

    public void stop() {
        enqueue(new Message102Task(this));
    }

    public void reset() {
        enqueue(new Message104Task(this));
    }

    public void release() {
        mStartWhenPrepared = false;
        enqueue(new Message105Task(this));
    }

    /**
     * The controller moved on to a new player: this one is released and reports nothing more.
     */
    public void onRelease() {
        mCallbacksOff = true;
        release();
    }

    /**
     * Ends the player thread after releasing the player.
     */
    public void onDestroy() {
        mCallbacksOff = true;
        release();
        enqueue(new Runnable() {
            @Override
            public void run() {
                if (mOpHandler != null) {
                    mOpHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mThread.quit();
                        }
                    });
                }
            }
        });
    }

    public void seekTo(long position) {
        enqueue(new SeekToPositionTask(this, position));
    }

    public void requestDuration() {
        Handler handler = mOpHandler;
        if (handler != null) {
            handler.sendEmptyMessage(108);
        }
    }

    public void requestCurPosition() {
        Handler handler = mOpHandler;
        if (handler != null) {
            handler.sendEmptyMessage(109);
        }
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    public boolean isPlaying() {
        return mCurrentState == STATE_STARTED;
    }

    public boolean isPaused() {
        return mCurrentState == STATE_PAUSED;
    }

    private AudioManager audioManager() {
        return (AudioManager) BaseApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
    }

    public int getMaxVolume() {
        return audioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }

    public int getCurrentVolume() {
        return audioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /**
     * Sets the media volume of the device, clamped to 0..max; showUi shows the system's volume bar.
     */
    public void setVolume(int volume, boolean showUi) {
        int max = getMaxVolume();
        audioManager().setStreamVolume(AudioManager.STREAM_MUSIC, Math.max(0, Math.min(volume, max)),
                showUi ? AudioManager.FLAG_SHOW_UI : 0);
    }

    /**
     * After a change of network the addresses of the video's host are looked up again in the
     * background, so that the next request does not wait for them.
     */
    public void preResolveInetAddressesFormHttpDns(final int networkType) {
        final String host = mDataSource != null ? Uri.parse(mDataSource).getHost() : null;
        if (TextUtils.isEmpty(host)) {
            return;
        }
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    InetAddress[] addresses = InetAddress.getAllByName(host);
                    onIjkLog("resolved " + host + " on network " + networkType + ": " + addresses.length);
                } catch (Exception e) {
                    onIjkLog("resolve " + host + " failed: " + e);
                }
            }
        }, "video-dns");
        thread.setDaemon(true);
        thread.start();
    }

    private void applyVolume() {
        float volume = mSoundOn ? 1.0f : 0.0f;
        mMediaPlayer.setVolume(volume, volume);
    }

    /**
     * The commands, on the player thread.
     */
    @Override
    public void handleMsg(Message msg) {
        int what = msg.what;
        if (mMediaPlayer == null && what != 108 && what != 109) {
            if (what != 105 && what != 104 && what != 102) {
                notifyController(308, 0, 0, Integer.valueOf(mCurrentState));
            }
            return;
        }
        try {
            switch (what) {
                case 100:
                    if (mCurrentState == STATE_PREPARED || mCurrentState == STATE_PAUSED
                            || mCurrentState == STATE_COMPLETED || mCurrentState == STATE_STARTED) {
                        if (mPendingSeek > 0L) {
                            mMediaPlayer.seekTo(mPendingSeek);
                            mPendingSeek = -1L;
                        }
                        applyVolume();
                        mMediaPlayer.start();
                        mCurrentState = STATE_STARTED;
                    } else if (mCurrentState == STATE_INITIALIZED || mCurrentState == STATE_STOPPED) {
                        mStartWhenPrepared = true;
                        mMediaPlayer.prepareAsync();
                        mCurrentState = STATE_PREPARING;
                    } else if (mCurrentState == STATE_PREPARING) {
                        mStartWhenPrepared = true;
                    } else {
                        notifyController(308, 0, 0, Integer.valueOf(mCurrentState));
                    }
                    break;
                case 102:
                    if (mCurrentState == STATE_STARTED || mCurrentState == STATE_PAUSED
                            || mCurrentState == STATE_PREPARED || mCurrentState == STATE_COMPLETED) {
                        mMediaPlayer.stop();
                        mCurrentState = STATE_STOPPED;
                    }
                    break;
                case 104:
                    mMediaPlayer.reset();
                    mStartWhenPrepared = false;
                    mCurrentState = STATE_IDLE;
                    break;
                case 105:
                    mMediaPlayer.release();
                    synchronized (this) {
                        mMediaPlayer = null;
                    }
                    mStartWhenPrepared = false;
                    mCurrentState = STATE_RELEASED;
                    break;
                case 106:
                    long position = (Long) msg.obj;
                    if (mCurrentState == STATE_STARTED || mCurrentState == STATE_PAUSED
                            || mCurrentState == STATE_PREPARED || mCurrentState == STATE_COMPLETED) {
                        mMediaPlayer.seekTo(position);
                    } else {
                        mPendingSeek = position;
                    }
                    break;
                case 107:
                    if (mCurrentState != STATE_IDLE) {
                        mMediaPlayer.reset();
                    }
                    String url = (String) msg.obj;
                    if (url != null && url.startsWith("file://")) {
                        url = url.substring(7);
                    }
                    mMediaPlayer.setDataSource(url);
                    mCurrentState = STATE_INITIALIZED;
                    onIjkLog("data source " + url);
                    break;
                case 108:
                    if (mMediaPlayer != null && mCurrentState >= STATE_PREPARED) {
                        notifyController(108, 0, 0, Long.valueOf(mMediaPlayer.getDuration()));
                    }
                    break;
                case 109:
                    if (mMediaPlayer != null && mCurrentState >= STATE_PREPARED) {
                        notifyController(109, 0, 0, Long.valueOf(mMediaPlayer.getCurrentPosition()));
                    }
                    break;
                case 110:
                    mMediaPlayer.setDisplay((SurfaceHolder) msg.obj);
                    break;
                case 111:
                    mMediaPlayer.setSurface((Surface) msg.obj);
                    break;
                default:
                    break;
            }
        } catch (Throwable e) {
            Logger.d(TAG, "command " + what + " failed: " + e);
            onIjkLog("command " + what + " failed: " + e);
            if (what == 107 || what == 100) {
                mCurrentState = STATE_ERROR;
            }
            notifyController(310, 0, 0, Integer.valueOf(what));
        }
    }

    @Override
    public void onPrepared(IMediaPlayer mp) {
        if (mp != mMediaPlayer) {
            return;
        }
        mCurrentState = STATE_PREPARED;
        if (mp instanceof IjkMediaPlayer) {
            sNewPlayerFailTime = 0;
        }
        notifyController(305, 0, 0, null);
        Handler handler = mOpHandler;
        if (mStartWhenPrepared && !hasPendingPauseCommand && handler != null) {
            mStartWhenPrepared = false;
            handler.sendEmptyMessage(100);
        }
    }

    /**
     * Also comes after an error the player did not handle; the play then ends in the error state.
     */
    @Override
    public void onCompletion(IMediaPlayer mp) {
        if (mp == mMediaPlayer) {
            if (mCurrentState != STATE_ERROR) {
                mCurrentState = STATE_COMPLETED;
            }
            notifyController(302, 0, 0, null);
        }
    }

    /**
     * Returns false, so the player ends the play with a completion (message 302 after 303).
     */
    @Override
    public boolean onError(IMediaPlayer mp, int what, int extra) {
        if (mp != mMediaPlayer) {
            return true;
        }
        onIjkLog("error " + what + "," + extra);
        if (mp instanceof IjkMediaPlayer) {
            increaseNewPlayerFailTime();
        }
        mCurrentState = STATE_ERROR;
        notifyController(303, what, extra, null);
        return false;
    }

    @Override
    public boolean onInfo(IMediaPlayer mp, int what, int extra) {
        if (mp == mMediaPlayer) {
            notifyController(304, what, extra, null);
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(IMediaPlayer mp, int percent) {
        if (mp == mMediaPlayer) {
            notifyController(301, 0, 0, Integer.valueOf(percent));
        }
    }

    @Override
    public void onSeekComplete(IMediaPlayer mp) {
        if (mp == mMediaPlayer) {
            notifyController(306, 0, 0, null);
        }
    }
}
