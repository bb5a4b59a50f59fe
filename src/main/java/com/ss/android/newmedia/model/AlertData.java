/*
 * The constructor reads an alert from a server JSON object, and a missing field keeps the opt
 * default, which is 0 or an empty string. isValid decides whether the alert may be shown, and
 * createDialog builds a themed dialog from the non-empty fields. imageLoaded is only a flag that
 * callers set and read; it is volatile, so a write from one thread is seen by the others.
 */
package com.ss.android.newmedia.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.image.loader.ImageLoader2;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.theme.DialogFactory;

import org.json.JSONObject;

/**
 * An alert the server asks the app to show once the session has lasted showTime seconds: a
 * title, a message, an optional image and a button that opens a url.
 */
public class AlertData {
    private final long id;
    private final String title;
    private final String message;
    private final String imageUrl;
    private final String buttonText;
    private final String openUrl;
    private final int showTime;
    private volatile boolean imageLoaded;

    public AlertData(JSONObject json) {
        // optString gives an empty string for a missing key, so the length checks below do not
        // meet null for absent fields.
        id = json.optLong("id");
        title = json.optString("title");
        message = json.optString("message");
        imageUrl = json.optString("image_url");
        buttonText = json.optString("button_text");
        openUrl = json.optString("open_url");
        // show_time is the number of session seconds before the alert is due; it is 0 when absent.
        showTime = json.optInt("show_time");
    }

    public long getId() {
        return id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getShowTime() {
        return showTime;
    }

    public boolean isImageLoaded() {
        return imageLoaded;
    }

    public void setImageLoaded(boolean loaded) {
        imageLoaded = loaded;
    }

    /**
     * A valid alert needs a positive id and a title or message. For example, id 5 with only an
     * image is not valid.
     */
    public boolean isValid() {
        return id > 0 && (title.length() > 0 || message.length() > 0);
    }

    /**
     * Shows the alert in activity and returns its dialog.
     */
    public Dialog createDialog(final Activity activity, ImageLoader2 imageLoader, LayoutInflater inflater) {
        ThemedDialog.Builder builder = DialogFactory.createBuilder(activity);
        if (title.length() > 0) {
            builder.setTitle(title);
        }
        if (message.length() > 0) {
            builder.setMessage(message);
        }
        // The image view is added only when there is both a url and a loader. setAdjustViewBounds
        // lets the view keep the picture's aspect ratio.
        if (imageUrl.length() > 0 && imageLoader != null) {
            ImageView image = new ImageView(activity);
            image.setAdjustViewBounds(true);
            imageLoader.bindImage(image, new ImageInfo(imageUrl, null), false);
            builder.setView(image);
        }
        // The positive button exists only when there is an open url. Its label falls back to the
        // system OK text when button_text is empty.
        if (openUrl.length() > 0) {
            builder.setPositiveButton(buttonText.length() > 0 ? buttonText : activity.getString(android.R.string.ok),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            AppUtil.openUrl(activity, openUrl);
                        }
                    });
        }
        // Cancel is always added, with no listener of its own.
        builder.setNegativeButton(android.R.string.cancel, null);
        return builder.show();
    }
}
