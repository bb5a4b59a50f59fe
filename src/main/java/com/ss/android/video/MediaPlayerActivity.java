package com.ss.android.video;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.common.event.AdEventTracker;

/**
 * The full-screen player for a video that a web page shows from another site (MediaHelper opens
 * it): it asks /video/play/ for the page video's playable sources, resolves their redirects and
 * plays the first that works, with play / pause, a seek bar and a fill-mode switch.
 */
public class MediaPlayerActivity extends AbstractVideoPlayer {
    public static final String EXTRA_PLAY_URL = "play_url";
    public static final String EXTRA_JSON = "json";
    public static final String EXTRA_REFERER = "referer";
    public static final String EXTRA_USER_AGENT = "user_agent";
    /**
     * The progress tick on mHandler, every 500 ms while the video plays.
     */
    static final int MSG_PROGRESS = 104;

    AppData mSettings;
    WeakHandler mHandler;
    ImageView mPlayButton;
    ImageView mModeButton;
    boolean mModeEnabled = false;
    boolean mNeedRestart = false;
    private SeekBar mSeekBar;
    private TextView mTimeText;
    private long mGroupId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_player_activity);
        mSettings = AppData.getInstance3();
        mHandler = eventHandler;
        mPlayButton = (ImageView) findViewById(R.id.play_pause);
        mModeButton = (ImageView) findViewById(R.id.play_mode);
        mSeekBar = (SeekBar) findViewById(R.id.seek_bar);
        mTimeText = (TextView) findViewById(R.id.time);
        findViewById(R.id.back).setOnClickListener(new BackClickListener(this));
        mPlayButton.setOnClickListener(new PlayPauseClickListener(this));
        mModeButton.setOnClickListener(new PlayModeClickListener(this));
        mSeekBar.setOnSeekBarChangeListener(new SeekBarListener(this));
        mPlayButton.setBackgroundResource(VideoResources.drawable.ic_paused);
        mModeButton.setBackgroundResource(VideoResources.drawable.ic_mode_off);
        initPlayer();
        mGroupId = getIntent().getLongExtra("group_id", 0L);
        String playUrl = getIntent().getStringExtra(EXTRA_PLAY_URL);
        if (playUrl == null || playUrl.isEmpty()) {
            ToastUtils.showToast(this, R.drawable.close_popup_textpage, R.string.not_available);
            finish();
            return;
        }
        videoUrl = playUrl;
        new VideoListThread(buildListUrl(playUrl)).start();
    }

    /**
     * /video/play/ with the page video's address, what the page added to it, and the page's
     * referer and user agent, which the sources are then fetched with.
     */
    private String buildListUrl(String playUrl) {
        Uri.Builder builder = Uri.parse(ApiUrls.videoPlayUrl).buildUpon().appendQueryParameter("url", playUrl);
        String json = getIntent().getStringExtra(EXTRA_JSON);
        String referer = getIntent().getStringExtra(EXTRA_REFERER);
        String userAgent = getIntent().getStringExtra(EXTRA_USER_AGENT);
        if (json != null) {
            builder.appendQueryParameter("json", json);
        }
        if (referer != null) {
            builder.appendQueryParameter("referer", referer);
        }
        if (userAgent != null) {
            builder.appendQueryParameter("user_agent", userAgent);
        }
        return builder.build().toString();
    }

    @Override
    protected SurfaceView createSurfaceView() {
        return (SurfaceView) findViewById(R.id.surface_view);
    }

    @Override
    protected void handleFetchResult(int msgId, String content) {
        if (msgId == MSG_PROGRESS) {
            updateProgress();
            return;
        }
        super.handleFetchResult(msgId, content);
    }

    private void updateProgress() {
        long duration = getDuration();
        long position = getCurrentPosition();
        if (duration > 0L) {
            mSeekBar.setMax((int) duration);
            mSeekBar.setProgress((int) position);
        }
        mTimeText.setText(MediaViewLayout.formatTime(position) + " / " + MediaViewLayout.formatTime(duration));
        mHandler.removeMessages(MSG_PROGRESS);
        if (isPlaying()) {
            mHandler.sendEmptyMessageDelayed(MSG_PROGRESS, 500L);
        }
    }

    void startVideo() {
        startPlayback();
        updateProgress();
    }

    void pauseVideo() {
        pausePlayback();
        updateProgress();
    }

    /**
     * The fill mode sizes the picture to the screen's width and height the other way round.
     */
    void setModeEnabled(boolean enabled) {
        mModeEnabled = enabled;
        setFullscreen(!enabled);
    }

    @Override
    public void onPrepared(MediaPlayer player) {
        super.onPrepared(player);
        AdEventTracker.onEvent(this, "video", "play_other_site", mGroupId, 0L);
        startVideo();
        mPlayButton.setBackgroundResource(VideoResources.drawable.ic_playing);
    }

    @Override
    public void onCompletion(MediaPlayer player) {
        mNeedRestart = true;
        mPlayButton.setBackgroundResource(VideoResources.drawable.ic_paused);
        updateProgress();
    }

    /**
     * The failed source is reported and the next one is tried (message 103).
     */
    @Override
    public boolean onError(MediaPlayer player, int what, int extra) {
        eventHandler.sendEmptyMessage(103);
        return true;
    }

    @Override
    protected void onDestroy() {
        mHandler.removeMessages(MSG_PROGRESS);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
