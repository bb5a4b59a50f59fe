/*
 * Runs on its own worker thread: it gathers the form parts, uploads any picture first and puts the
 * returned web URI into the message, then posts the message and reports one Boolean result to the
 * handler. A picture that cannot be read or is not accepted aborts the whole post, so no message
 * goes out without its picture.
 */
package com.ss.android.newmedia.feedback;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.article.common.log.VideoLogManager;
import com.bytedance.common.utility.Logger;
import com.ss.android.article.base.app.AppData;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import retrofit2.mime.TypedByteArray;
import retrofit2.mime.TypedOutput;
import retrofit2.mime.TypedString;

/**
 * Sends the user's feedback message (POST /feedback/1/post_message/), its picture uploaded first
 * (POST /2/data/upload_image/), with the recent video logs when the setting asks for them; the handler
 * gets message 11 with true when it was taken.
 */
public class FeedbackPostThread extends Thread {
    public static final int MSG_POSTED = 11;
    private final Handler handler;
    private final String appKey;
    private final String content;
    private final String imagePath;

    public FeedbackPostThread(Handler handler, Context context, String appKey, String content, String imagePath) {
        super("feedback-post");
        this.handler = handler;
        this.appKey = appKey;
        this.content = content;
        this.imagePath = imagePath;
    }

    /**
     * Reads the whole picture into memory for the upload body; the stream is closed even on
     * failure.
     */
    private static byte[] read(File file) throws Exception {
        try (InputStream in = new FileInputStream(file)) {
            return in.readAllBytes();
        }
    }

    @Override
    public void run() {
        // Starts false so that any exception below reports a failed post.
        boolean posted = false;
        try {
            IFeedbackApi api = FeedbackQueryThread.api();
            Map<String, TypedOutput> parts = new HashMap<>();
            parts.put("appkey", new TypedString(appKey));
            parts.put("content", new TypedString(content));
            if (imagePath != null) {
                Map<String, TypedOutput> image = new HashMap<>();
                image.put("image", new TypedByteArray("image/jpeg", read(new File(imagePath))));
                JSONObject uploaded = new JSONObject(api.uploadImage(-1, image).execute().body());
                JSONObject data = uploaded.optJSONObject("data");
                // An answer without message success or without a data object throws, skipping the
                // message post and falling through to the catch.
                if (!"success".equals(uploaded.optString("message")) || data == null) {
                    throw new IllegalStateException("image not taken");
                }
                parts.put("image_uri", new TypedString(data.optString("web_uri")));
            }
            // the recent video logs go along when the server's setting asks for them
            if (AppData.inst().getAbSettings().isEnableFeedBackWithVideoLog()) {
                String videoLog = VideoLogManager.getInstance().flushLogs();
                // An empty flush adds no video_log part.
                if (!videoLog.isEmpty()) {
                    parts.put("video_log", new TypedString(videoLog));
                }
            }
            JSONObject json = new JSONObject(api.postMessage(-1, parts).execute().body());
            // Taken only when the server answers with message success.
            posted = "success".equals(json.optString("message"));
        } catch (Throwable t) {
            Logger.w("FeedbackPost", "post failed: " + t);
        }
        if (handler != null) {
            // The boxed Boolean is what MyFeedbackFragment tests with Boolean.TRUE.equals; with no
            // handler the result is dropped.
            handler.sendMessage(Message.obtain(handler, MSG_POSTED, posted));
        }
    }
}
