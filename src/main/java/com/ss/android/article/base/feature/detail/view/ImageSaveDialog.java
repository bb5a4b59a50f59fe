/*
 * Dialog that offers to save one image, built from either an ImageInfo or a bare URI string. The
 * save button's ImageSaveClickListener runs an ImageSaveTask on a background thread, and that task
 * reads imageUri, imageInfo, imageSaver and activity straight from this dialog. The cancel button
 * uses DismissClickListener. onCreate sizes the window from the screen: a fixed width, centered,
 * on large screens, and full width at the bottom elsewhere.
 */
package com.ss.android.article.base.feature.detail.view;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.display.DisplayUtils;
import com.ss.android.article.base.ui.ActivityDialog;
import com.ss.android.image.ImageSaveHelper;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.resource.R;

public class ImageSaveDialog extends ActivityDialog {

    /**
     * Taken from imageInfo.mUri in the first constructor, and stays null there when info is null.
     */
    String imageUri;

    ImageSaveHelper imageSaver;

    /**
     * Null when the dialog is built from a URI; ImageSaveTask then wraps imageUri in a new
     * ImageInfo.
     */
    ImageInfo imageInfo;

    private TextView saveButton;

    private TextView cancelButton;

    private Resources resources;

    /**
     * The screen width, or maxWidth when the centered layout is used; set only in onCreate.
     */
    private int contentWidth;

    public ImageSaveDialog(Activity activity, ImageInfo info) {
        super(activity);
        resources = activity.getResources();
        this.imageInfo = info;
        this.imageSaver = new ImageSaveHelper(activity);
        if (imageInfo != null) {
            imageUri = imageInfo.mUri;
        }

    }

    public ImageSaveDialog(Activity activity, String imageUri) {
        super(activity);
        this.resources = activity.getResources();
        this.imageUri = imageUri;
        this.imageSaver = new ImageSaveHelper(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView below, because Android throws if a window feature is
        // requested after content is added.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        View view = LayoutInflater.from(this.activity).inflate(
                R.layout.image_longclick_save_dialog,
                null);
        setContentView(view);
        // Tapping outside the dialog closes it.
        setCanceledOnTouchOutside(true);

        saveButton = (TextView) view.findViewById(R.id.save_image_btn);
        saveButton.setOnClickListener(new ImageSaveClickListener(this));
        cancelButton = (TextView) view.findViewById(R.id.save_image_cancel_btn);
        cancelButton.setOnClickListener(new DismissClickListener(this));

        int maxWidth = resources.getDimensionPixelSize(R.dimen.fav_popup_max_width);
        int maxHeight = resources.getDimensionPixelSize(R.dimen.fav_popup_max_height);
        Window window = getWindow();
        Display display = window.getWindowManager().getDefaultDisplay();
        Point point = new Point();
        DisplayUtils.getSize(display, point);
        contentWidth = point.x;

        // Large screens show a centered dialog, others a full-width one at the bottom
        if (point.x > maxWidth && point.y > maxHeight && MediaUtils.isSizeAtLeastMin(activity, point.x, point.y)) {
            // Example: with maxWidth 400 px, maxHeight 600 px and a 1080 x 1920 screen, both sides
            // exceed the limits. If isSizeAtLeastMin also agrees, the window is 400 px wide and
            // centered.
            window.setLayout(maxWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
            contentWidth = maxWidth;
        } else {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.BOTTOM);
        }
        // The slide animation applies only to the full-width branch.
        if (window.getAttributes().gravity == Gravity.BOTTOM) {
            window.setWindowAnimations(R.style.bottom_dialog_anim);
        }
    }
}
