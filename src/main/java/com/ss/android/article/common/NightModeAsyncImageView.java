/*
 * Extends the async image view in four ways: it grays the image in night mode, can draw a
 * rectangular border, and keeps a list of the URIs it was given so it can tell whether any of them
 * is a GIF. On connections other than Wi-Fi, with load mode 2, it also swaps each requested
 * controller for one with an empty URI. Border and loading attributes are read once, in the shared
 * initializer that every constructor calls. That initializer applies night mode from the system
 * configuration, and applyNightMode can be called again later through the lifecycle listener
 * interface.
 */
package com.ss.android.article.common;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.net.Uri;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.interfaces.DraweeController;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.AppData;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.Image;
import com.ss.android.image.ImageLoader;
import com.ss.android.nightmode.ListenerRegistry;
import com.ss.android.theme.ThemeResolver;

import java.util.ArrayList;

/**
 * 支持黑夜模式的AsyncImageView，包含指定边框的功能。
 */
public class NightModeAsyncImageView extends AsyncImageView implements ListenerRegistry.LifecycleListener {

    /**
     * Replaced on every setImageURI or setImage call. hasGifUri reads it, and any GIF entry
     * exempts the view from the mobile load rule.
     */
    private ArrayList<Uri> imageUris = new ArrayList<>();
    /**
     * Zero turns off both border drawing and night-mode recolouring, even when a paint exists.
     * Without attributes it stays 0.
     */
    private int borderColor = 0;
    private Paint borderPaint;
    private boolean useMobileLoadRule;
    /**
     * Worked out once at construction from the current network type. Later network changes do not
     * update it.
     */
    private boolean isLoadImageLimited;

    public NightModeAsyncImageView(Context context) {
        super(context);
        initAttributes(context, null);
    }

    public NightModeAsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    public NightModeAsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initAttributes(context, attrs);
    }

    public NightModeAsyncImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
        initAttributes(context, null);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Night mode here comes from the resource configuration's uiMode, not from an app setting.
        boolean isNightMode = ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK)
                == Configuration.UI_MODE_NIGHT_YES);

        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, ResourceIds.styleable.NightModeAsyncImageView);
            try {
                // The fallback to the older attribute below runs only when the resolved colour is
                // 0, for example when the attribute is set to transparent.
                borderColor = typedArray.getColor(ResourceIds.styleable.NightModeAsyncImageView_borderColor,
                        getResources().getColor(ResourceIds.color.image_border_default));
                int borderWidth = typedArray.getDimensionPixelSize(ResourceIds.styleable.NightModeAsyncImageView_borderWidth, 0);

                useMobileLoadRule = typedArray.getBoolean(ResourceIds.styleable.NightModeAsyncImageView_mobileLoadRule, true);

                boolean hideBorder = typedArray.getBoolean(ResourceIds.styleable.NightModeAsyncImageView_hideBorder, false);

                if (borderColor == 0) {
                    //兼容以前的边框属性设置
                    borderColor = typedArray.getColor(ResourceIds.styleable.NightModeAsyncImageView_oldBorderColor,
                            getResources().getColor(ResourceIds.color.image_border_default));
                }
                // A zero width likewise falls back to the older width attribute, and to 0 if that
                // is missing too.
                if (borderWidth == 0) {
                    borderWidth = typedArray.getDimensionPixelSize(ResourceIds.styleable.NightModeAsyncImageView_oldBorderWidth, 0);
                }

                if (!hideBorder) {
                    borderPaint = new Paint();
                    borderPaint.setColor(borderColor);
                    borderPaint.setStrokeWidth(borderWidth);
                    // Padding every side by the border width keeps the image inside the frame that
                    // onDraw strokes along the view's bounds.
                    setPadding(borderWidth, borderWidth, borderWidth, borderWidth);
                    borderPaint.setStyle(Paint.Style.STROKE);
                }
            } catch (Exception e) {
                // Any value assigned before the exception keeps that value, and recycle below
                // still runs because it sits outside the try.
                e.printStackTrace();
            }
            typedArray.recycle();
        } else {
            // A view without attributes has no border paint and keeps the mobile load rule on.
            useMobileLoadRule = true;
        }
        NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(context);
        // True only when the experiment setting is on and the connection is 4G. In that case
        // setController skips the blank-controller rule.
        isLoadImageLimited = AppData.getInstance().getAbSettings().isLoadImage4G() && networkType == NetworkUtils.NetworkType.MOBILE_4G;

        applyNightMode(isNightMode);
    }

    @Override
    public void setImageURI(Uri uri, @Nullable Object callerContext) {
        imageUris.clear();
        imageUris.add(uri);
        // The list is updated before the superclass call, so it is already current if that call
        // reaches setController, whose rule checks hasGifUri.
        super.setImageURI(uri, callerContext);
    }

    @Override
    public void setImage(Image image, ControllerListener imageLoadingListener) {
        imageUris.clear();
        // Null entries and blank URLs are skipped. The image itself is dereferenced, so it must
        // not be null.
        if (!CollectionUtils.isEmpty(image.url_list)) {
            for (Image.UrlItem urlItem : image.url_list) {
                if (urlItem != null && !StringUtils.isEmpty(urlItem.url)) {
                    Uri uri = Uri.parse(urlItem.url);
                    imageUris.add(uri);
                }
            }
        }
        super.setImage(image, imageLoadingListener);
    }

    @Override
    public void applyNightMode(boolean nightMode) {
        if (nightMode) {
            // The filter applies only to the actual image layer, not to placeholders or the
            // border.
            getHierarchy().setActualImageColorFilter(MediaUtils.getGrayColorFilter());
        } else {
            getHierarchy().setActualImageColorFilter((ColorFilter) null);
        }

        if (borderColor != 0 && borderPaint != null) {
            // In either mode, the theme's image_border colour replaces the attribute colour, as
            // long as a border is in use.
            borderPaint.setColor(ThemeResolver.getColor(getContext(), ResourceIds.color.image_border, nightMode));
            invalidate();
        }
    }

    public boolean hasGifUri() {
        for (Uri uri : imageUris) {
            // Returns true as soon as any recorded URI is a GIF. An empty list gives false.
            if (ImageLoader.isGif(uri)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (borderColor != 0 && borderPaint != null) {
            // The border is stroked over the full view bounds after the image, so it draws on top
            // of the image.
            canvas.drawRect(0, 0, getWidth(), getHeight(), borderPaint);
        }
    }

    @Override
    public void setController(DraweeController arg0) {
        // All five conditions must hold: the rule is enabled, there is no Wi-Fi, load mode is 2,
        // there is no GIF and 4G is not limited. Then the passed controller is discarded, and one
        // built from the previous controller with an empty URI string is set instead.
        if (useMobileLoadRule &&
                !NetworkUtils.isWifiConnected(getContext()) &&
                (AppData.getInstance().getLoadImageMode() == 2) &&
                !hasGifUri() &&
                !isLoadImageLimited) {
            super.setController(getControllerBuilder().setOldController(getController()).setUri("").build());
        } else {
            super.setController(arg0);
        }
    }
}
