/*
 * Runs a video screen that fetches a list of candidate sources, resolves one source's redirects to
 * a final address and plays it in a MediaPlayer drawn on a SurfaceView that the subclass provides.
 * Background threads report through eventHandler with message codes: 100 when the list is loaded,
 * 101 when loading fails, 102 with a resolved address and 103 when resolution fails. handleMsg
 * passes these codes to handleFetchResult. When a source fails, a feedback report is posted and
 * the next source is tried; when none are left, the screen shows a toast and goes back. initPlayer
 * must run before any url is played, and prepared holds back the playback controls until
 * onPrepared fires.
 */
package com.ss.android.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.NameValuePair;
import com.ss.android.newmedia.activity.TransitionActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"unused","deprecation"})
public abstract class AbstractVideoPlayer extends TransitionActivity implements
        WeakHandler.IHandler, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    // Messages sent here by the worker threads come back to handleMsg, because this activity is
    // the handler's target.
    protected WeakHandler eventHandler = new WeakHandler(this);
    protected MediaPlayer mediaPlayer;
    // Set only by onPrepared and cleared by playUrl. While it is false, seeking, starting and
    // pausing do nothing, and the position, duration and playing queries return 0 or false.
    protected boolean prepared = false;
    protected String videoUrl;
    // Filled by VideoListThread with only the mp4 and 3gp entries, in response order. sourceIndex
    // points at the entry now being resolved, and each failed resolution moves it forward by one.
    protected List<VideoSource> sources = new ArrayList<VideoSource>();
    protected int sourceIndex = 0;
    // Stays -1 unless the list response carries a video_id. It is sent with every feedback report.
    protected long videoId = -1;

    // Records in onPause whether playback was running, so onResume can restart it.
    private boolean playingBeforePause = false;
    // Lets the first onResume call, which comes when the activity starts, skip the brief
    // start-and-pause step.
    private boolean firstResume = true;
    // The box the video is fitted into. It starts as the screen size and is changed by
    // setFullscreen.
    private int viewWidth;
    private int viewHeight;
    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private int screenWidth;
    private int screenHeight;
    // Zero until onVideoSizeChanged reports a size. updateSurfaceSize does nothing while either
    // value is zero, which also keeps it from dividing by zero.
    private int videoWidth;
    private int videoHeight;

    protected final SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

    // Posts one feedback report about a source that could not be played: network access type,
    // video id, format, address and site. Any failure is ignored, so a report may silently not be
    // sent.
    protected static class FeedbackTask extends JsonHelper {
        private Context context;
        private String videoUrl;
        private String format;
        private String site;
        private long videoId;
        public FeedbackTask(Context context, String videoUrl, String format, String site, long videoId) {
            super(true);
            // Keeps the application context rather than the activity, so the running task does not
            // hold on to the screen.
            this.context = context.getApplicationContext();
            this.videoUrl = videoUrl;
            this.format = format;
            this.site = site;
            this.videoId = videoId;
        }

        @Override
        public void run() {
            try {
                String access = NetworkUtils.getNetworkAccessType(context);
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new NameValuePair("access", access));
                params.add(new NameValuePair("article_video_id", String.valueOf(videoId)));
                params.add(new NameValuePair("format", format));
                params.add(new NameValuePair("url", videoUrl));
                params.add(new NameValuePair("site", site));
                NetworkUtils.executePost(20 * 1024, "http://api.example/feedback/1/article_video/", params);
            } catch (Throwable e) {
            }
        }
    }

    // Resolves one source address on its own thread. It replies on the given handler with 102 and
    // the final address, or with 103 when no address came back.
    protected static class UrlResolveThread extends Thread {
        private final Handler handler;
        private String url;
        private HashMap<String, String> headers;

        public UrlResolveThread(Handler callback, String url, HashMap<String, String> headers) {
            super();
            this.handler = callback;
            this.url = url;
            this.headers = headers;
        }

        @Override
        public void run() {
            Logger.d("video_url", "url=" + url);
            String new_url = resolveRedirects(this.url, headers);
            Logger.d("video_url", "new_url=" + new_url);
            Message m = this.handler.obtainMessage();
            // resolveRedirects returns null or an empty string on failure, and both cases are sent
            // as 103.
            if (StringUtils.isEmpty(new_url)) {
                m.what = 103;
            } else {
                m.what = 102;
                m.obj = new_url;
            }
            handler.sendMessage(m);
        }
    }

    // One playable candidate from the list response. Its headers are sent when its address is
    // resolved.
    protected class VideoSource {
        public String url;
        public String format;
        public String site;
        HashMap<String, String> headers = new HashMap<>();
    }

    // Downloads and parses the source list, appends playable entries to sources and writes
    // videoId, then sends 100 or 101 to eventHandler. These fields are written on this thread and
    // read on the handler's thread after the message arrives.
    protected class VideoListThread extends Thread {
        private String url;

        public VideoListThread(String url) {
            super();
            this.url = url;
        }

        @Override
        public void run() {
            Message m = eventHandler.obtainMessage();
            try {
                String content = NetworkUtils.executeGet(30 * 1024, this.url);
                // Each of these cases ends as 101: an empty body, a message other than success, an
                // empty data array, or any exception, including one from a missing data array.
                if (StringUtils.isEmpty(content)) {
                    m.what = 101;
                } else {
                    JSONObject response = new JSONObject(content);
                    String msg = response.optString("message");
                    if (!"success".equals(msg)) {
                        m.what = 101;
                    } else {
                        String t;
                        videoId = response.optLong("video_id", -1);
                        JSONArray jsonData = response.getJSONArray("data");
                        int len = jsonData.length();
                        if (len <= 0) {
                            m.what = 101;
                        } else {
                            for (int i = 0; i < len; i++) {
                                JSONObject jo = jsonData.getJSONObject(i);
                                VideoSource vs = new VideoSource();
                                vs.url = jo.optString("url");

                                // Header copying stops at the first value that cannot be read but
                                // keeps the pairs already copied. A source with no headers object
                                // keeps an empty map.
                                JSONObject headerJosn = jo.optJSONObject("headers");
                                if (headerJosn != null) {
                                    try {
                                        Iterator<String> keyIte = headerJosn.keys();
                                        while(keyIte.hasNext()){
                                            String key = keyIte.next();
                                            String value = headerJosn.getString(key);
                                            vs.headers.put(key, value);
                                        }
                                    } catch (Exception e) {
                                    }
                                }

                                vs.site = jo.optString("site", "");
                                t = jo.optString("format");
                                // Entries in any other format are dropped. If none remain, 100 is
                                // still sent, and handleFetchResult then finds nothing at
                                // sourceIndex and gives up.
                                if ("mp4".equals(t) || "3gp".equals(t)) {
                                    vs.format = t;
                                    sources.add(vs);
                                }
                            }
                            m.what = 100;
                        }
                    }
                }
            } catch (Throwable e) {
                m.what = 101;
            }
            eventHandler.sendMessage(m);
        }
    }

    // Acts on a worker result by its message code. Nothing happens once the view is no longer
    // valid, and with no network every code ends in a toast and going back.
    protected void handleFetchResult(int msgId, String content){
        if(!isViewValid()){
            return;
        }

        if(!NetworkUtils.isNetworkAvailable(this)){
            ToastUtils.showToast(this, R.drawable.close_popup_textpage, R.string.no_connection);
            onBackPressed();
            return;
        }

        switch (msgId) {
            case 100: // resolve url
                // sourceIndex is 0 after a fresh list, so resolution starts with the first entry.
                // An empty list falls through to the else branch.
                if(sources.size() > sourceIndex){
                    VideoSource vs = sources.get(sourceIndex);
                    UrlResolveThread ut = new UrlResolveThread(eventHandler,vs.url,vs.headers);
                    ut.start();
                }else{
                    new FeedbackTask(AbstractVideoPlayer.this, videoUrl, "","", videoId).start();
                    ToastUtils.showToast(this, R.drawable.close_popup_textpage, R.string.not_available);
                    onBackPressed();
                }
                break;
            case 101:
                new FeedbackTask(AbstractVideoPlayer.this, videoUrl, "", "", videoId).start();
                ToastUtils.showToast(this, R.drawable.close_popup_textpage, R.string.not_available);
                onBackPressed();
                break;
            case 102: // play final url
                playUrl(content);
                break;
            case 103: //redirect failed
                // Reports the source that just failed, then tries the next one. With two sources,
                // a failure at index 0 moves to index 1 and starts a new resolution. A second
                // failure moves to index 2, which is past the end, so the screen shows a toast and
                // goes back. If the index is already past the list, the report uses videoUrl with
                // an empty format and site.
                String videoFormat = "";
                String videoSite = "";
                String videoResolvedUrl = videoUrl;
                if(sources.size() > sourceIndex){
                    VideoSource vs = sources.get(sourceIndex);
                    videoResolvedUrl = vs.url;
                    videoFormat = vs.format;
                    videoSite = vs.site;
                }
                new FeedbackTask(AbstractVideoPlayer.this, videoResolvedUrl , videoFormat , videoSite, videoId).start();
                sourceIndex++;
                if (sources.size() > sourceIndex) {
                    VideoSource vs = sources.get(sourceIndex);
                    UrlResolveThread ut = new UrlResolveThread(eventHandler, vs.url, vs.headers);
                    ut.start();
                } else {
                    ToastUtils.showToast(this, R.drawable.close_popup_textpage, R.string.not_available);
                    onBackPressed();
                }
                break;
            default:
                break;
        }
    }
    // The long position is narrowed to int for MediaPlayer, so it must fit in an int of
    // milliseconds.
    protected void seekTo(long position) {
        if (this.prepared && mediaPlayer != null) {
            mediaPlayer.seekTo((int) position);
        }
    }


    protected void playUrl(String url){
        prepared = false;
        setSourceAndPrepare(url.startsWith("file://")? url.substring(7):url);
    }

    // Chooses the box the video is fitted into and refits the video at once. true uses the screen
    // size measured in initPlayer, and false swaps that width and height.
    protected void setFullscreen(boolean fullscreen) {
        if (fullscreen) {
            viewWidth = screenWidth;
            viewHeight = screenHeight;
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            viewWidth = screenHeight;
            viewHeight = screenWidth;
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        updateSurfaceSize();
    }

    // Creates the player with this activity as all four listeners, attaches it to the subclass's
    // surface view and records the screen size. Call it before playUrl, because
    // setSourceAndPrepare and the playback calls use mediaPlayer directly.
    protected void initPlayer() {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setScreenOnWhilePlaying(true);
        surfaceView = createSurfaceView();
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(surfaceCallback);
        // A failure here is ignored. SurfaceCallback attaches the display again whenever the
        // surface changes.
        try{
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            mediaPlayer.setDisplay(surfaceHolder);
        }catch(Exception e){
        }
        Display currentDisplay = getWindowManager().getDefaultDisplay();
        screenWidth = currentDisplay.getWidth();
        screenHeight = currentDisplay.getHeight();
        viewWidth = screenWidth;
        viewHeight = screenHeight;
    }

    // Subclasses supply the view the video is drawn on. The view needs layout params by the time a
    // video size is reported, because updateSurfaceSize changes them.
    protected abstract SurfaceView createSurfaceView();

    protected void startPlayback() {
        if (this.prepared && !mediaPlayer.isPlaying()) {
            mediaPlayer.start();
        }
    }
    protected void pausePlayback(){
        if (this.prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }
    protected long getCurrentPosition(){
        return (this.prepared && mediaPlayer != null) ? mediaPlayer
                .getCurrentPosition() : 0;
    }
    protected long getDuration(){
        return (this.prepared && mediaPlayer != null) ? mediaPlayer
                .getDuration() : 0;
    }
    protected boolean isPlaying(){
        return (this.prepared && mediaPlayer != null) ? mediaPlayer.isPlaying()
                : false;
    }
    // Only String payloads are passed on as content; for any other payload, content is null.
    @Override
    public void handleMsg(Message msg) {
        if (isViewValid()) {
            String content = null;
            if (msg.obj != null && msg.obj instanceof String) {
                content = (String) msg.obj;
            }
            handleFetchResult(msg.what, content);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
    // Pauses only after onPrepared, and keeps the earlier playing state for onResume.
    @Override
    protected void onPause() {
        super.onPause();
        if (mediaPlayer != null && prepared) {
            playingBeforePause = mediaPlayer.isPlaying();
            mediaPlayer.pause();
        }
    }
    @Override
    public void onPrepared(MediaPlayer arg0) {
        prepared = true;
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (mediaPlayer != null && prepared) {
            if (playingBeforePause) {
                mediaPlayer.start();
                playingBeforePause = false;
            } else {
                // Start briefly, then pause again once the surface view gets to the posted task
                if (firstResume == false) {
                    mediaPlayer.start();
                    surfaceView.post(new PlaybackPauser(this));
                }
            }
        }
        // Set on every resume, so only the very first call skips the start-and-pause step.
        firstResume = false;
    }
    @Override
    public void onVideoSizeChanged(MediaPlayer arg0, int width, int height) {
        videoWidth = width;
        videoHeight = height;
        updateSurfaceSize();
    }
    /**
     * Follows the redirects of a url and returns the final url.
     * Returns null or an empty string when it cannot be resolved.
     */
    protected static String resolveRedirects(final String url, HashMap<String, String> headers) {
        // When present, Referer and User-Agent are taken out of the extra headers. They are then
        // set once per request instead of being added twice on the first request.
        String result = null;
        String referer = "";
        String ua = "";
        Map<String, String> allHeaders = new HashMap<>();
        if (headers != null) {
            referer = headers.get("Referer");
            ua = headers.get("User-Agent");
            allHeaders.putAll(headers);
            if (!StringUtils.isEmpty(referer)) allHeaders.remove("Referer");
            if (!StringUtils.isEmpty(ua)) allHeaders.remove("User-Agent");
        }
        // At most ten requests are made. If all ten are redirects, the loop ends with result still
        // null.
        int max_tries = 10;
        HttpURLConnection connection = null;
        String workingUrl = url;
        try {
            while (max_tries > 0) {
                connection = (HttpURLConnection) (new URL(workingUrl))
                        .openConnection();
                // A null connection returns an empty string rather than null.
                if (connection == null) {
                    result = "";
                    return result;
                }
                connection.addRequestProperty("Cache-Control", "no-cache");
                if (!StringUtils.isEmpty(referer)) {
                    connection.setRequestProperty("Referer", referer);
                }
                if (!StringUtils.isEmpty(ua)) {
                    connection.setRequestProperty("User-Agent", ua);
                }
                // The other headers are sent only on the first request, while Referer and
                // User-Agent are sent on every hop.
                if (max_tries == 10 && allHeaders != null) {
                    Set<String> keys = allHeaders.keySet();
                    for (String k : keys) {
                        connection.addRequestProperty(k,allHeaders.get(k));
                    }
                }
                // Redirects are followed here rather than by the connection, so each hop gets the
                // headers above and the number of hops stays bounded.
                connection.setDefaultUseCaches(false);
                connection.setInstanceFollowRedirects(false);
                connection.connect();
                int status = connection.getResponseCode();
                if (status == HttpURLConnection.HTTP_OK) {
                    result = workingUrl;
                    break;
                } else if (status == HttpURLConnection.HTTP_MOVED_PERM
                        || status == HttpURLConnection.HTTP_MOVED_TEMP || status == 307) {
                    String newurl = connection
                            .getHeaderField("Location");
                    if (StringUtils.isEmpty(newurl)) {
                        result = null;
                        return result;
                    }
                    // A Location that is only a path is resolved against the current address, so
                    // it keeps the current scheme and host.
                    if(!MediaUtils.isHttpUrl(newurl)){
                        workingUrl = new URL(new URL(workingUrl), newurl).toString();
                    }else {
                        workingUrl = newurl;
                    }
                } else {
                    result = null;
                    break;
                }
                connection.disconnect();
                connection = null;
                --max_tries;
            }
        } catch (Exception e) {
            result = null;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
        return result;
    }

    // reset returns the player to its idle state so a new source can be set. If setDataSource
    // throws, nothing is prepared, prepared stays false and no error is shown.
    private void setSourceAndPrepare(String url) {
        mediaPlayer.reset();
        try{
            mediaPlayer.setDataSource(url);
        } catch (Exception e) {
           return;
        }
        // prepareAsync returns at once, and onPrepared sets prepared later.
        mediaPlayer.prepareAsync();
    }

    // Scales the video to fit inside the view box while keeping its aspect ratio. For a 1080x1920
    // box and a 1280x720 video, width becomes 1080 and height becomes 1080*720/1280 = 607, which
    // fits.
    private void updateSurfaceSize() {
        if (videoWidth == 0 || videoHeight == 0) {
            return;
        }
        int width = viewWidth, height;
        if (videoWidth >= viewWidth) {
            width = viewWidth;
            height = viewWidth * videoHeight / videoWidth;
            if (height > viewHeight) {
                height = viewHeight;
                width = viewHeight * videoWidth / videoHeight;
            }
        } else {
            // A video narrower than the box is first scaled to the box width. For a 1920x1080 box
            // and a 640x480 video, height 1920*480/640 = 1440 is too tall, so height becomes 1080
            // and width becomes 1080*640/480 = 1440.
            height = viewWidth * videoHeight / videoWidth;
            if (height > viewHeight) {
                height = viewHeight;
                width = viewHeight * videoWidth / videoHeight;
            } else
                width = viewWidth;
        }
        surfaceHolder.setFixedSize(width, height);
        // Apply the same size to the view's layout
        ViewGroup.LayoutParams params = surfaceView.getLayoutParams();
        params.width = width;
        params.height = height;
        surfaceView.setLayoutParams(params);
        surfaceView.invalidate();
    }
}
