/*
 * Applies detail-page styling to views by a numeric type code. Each method reads a mode from
 * AppData, looks up the value for that type in DetailStyleConfig, and applies it to the view. The
 * mode is either the isSystemDialogEnabled flag, passed to DetailStyleConfig as night mode, or the
 * font-size mode. A type a method does not handle falls through to the default branch, which
 * leaves the view unchanged or applies the caller's default, depending on the method. All methods
 * are static, return silently on a null view, and keep no state of their own.
 */
package com.ss.android.article.base.feature.detail2.config;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.app.AppData;

/**
 * 新版详情页View内容中字体、颜色、背景设置
 */
public class DetailViewStyler {

    private static final String logTag = DetailViewStyler.class.getSimpleName();

    /**
     * Only type 9 has a drawable here; for any other type, or a null drawable, the view keeps its
     * current background.
     */
    public static void applyBackgroundDrawable(int type, View view) {
        if (view == null) {
            return;
        }
        boolean isNightMode = AppData.getInstance3().isSystemDialogEnabled();
        StateListDrawable drawable = null;
        switch (type) {
            case 9: {
                drawable = DetailStyleConfig.getBackgroundDrawable(isNightMode);
                break;
            }
            default:
                break;
        }
        if (drawable != null) {
            ToastUtils.setBackgroundDrawable(view, drawable);
        }
    }

    /**
     * Type 8 takes its list from DetailStyleConfig; every other type, or a null result, applies
     * defaultColorList instead.
     */
    public static void applyTextColorList(int type, TextView view, ColorStateList defaultColorList) {
        if (view == null) {
            return;
        }

        boolean isNightMode = AppData.getInstance3().isSystemDialogEnabled();
        ColorStateList colorList = null;
        switch (type) {
            case 8: {
                colorList = DetailStyleConfig.getTextColorList(isNightMode);
                break;
            }
            default:
                break;
        }
        if (colorList != null) {
            view.setTextColor(colorList);
        } else {
            view.setTextColor(defaultColorList);
        }
    }

    /**
     * Replacing the background can change a view's padding, so the four padding values are read
     * before the color is set and written back after it.
     */
    public static void setBackgroundColorKeepPadding(View v, int color) {
        if (v != null) {
            int left = v.getPaddingLeft();
            int right = v.getPaddingRight();
            int top = v.getPaddingTop();
            int bottom = v.getPaddingBottom();
            v.setBackgroundColor(color);
            v.setPadding(left, top, right, bottom);
        }
    }

    public static void updateBackgroundColor(int type, View view) {
        if (view == null) {
            return;
        }
        // Unmatched types are left with the single-space start value, which either fails the
        // emptiness check or makes Color.parseColor throw, so in both cases the view is left
        // unchanged.
        String colorString = " ";
        boolean isNightMode = AppData.getInstance3().isSystemDialogEnabled();
        switch (type) {
            case 1:
                colorString = DetailStyleConfig.getBackgroundColor(isNightMode);
                break;
            default:
                break;
        }

        // Color.parseColor throws IllegalArgumentException on a string it cannot read; that is
        // caught and logged, so an unreadable configured color leaves the background as it was.
        try {
            if (!StringUtils.isEmpty(colorString)) {
                setBackgroundColorKeepPadding(view, Color.parseColor(colorString));
            }
        } catch (Exception e) {
            Logger.debug(logTag, "Exception updateBackgroundColor2 : type = " + type);
        }
    }

    /**
     * Only types 2 to 5 map to a color; the rest leave the text color untouched, by the same
     * single-space path as updateBackgroundColor.
     */
    public static void updateTextColor(int type, TextView view) {
        if (view == null) {
            return;
        }
        boolean isNightMode = AppData.getInstance3().isSystemDialogEnabled();
        String colorString = " ";
        switch (type) {
            case 2:
                colorString = DetailStyleConfig.getType2TextColor(isNightMode);
                break;
            case 3:
                colorString = DetailStyleConfig.getType3TextColor(isNightMode);
                break;
            case 4:
                colorString = DetailStyleConfig.getType4TextColor(isNightMode);
                break;
            case 5:
                colorString = DetailStyleConfig.getType5TextColor(isNightMode);
                break;
            default:
                break;
        }
        try {
            if (!StringUtils.isEmpty(colorString)) {
                view.setTextColor(Color.parseColor(colorString));
            }
        } catch (Exception e) {
            Logger.debug(logTag, e.getMessage() + "Exception updateTextColor2 type = " + type);
        }
    }

    public static void updateTextColorWithDefault(int type, TextView view, int defaultColor) {
        if (view == null) {
            return;
        }
        boolean isNightMode = AppData.getInstance3().isSystemDialogEnabled();
        String colorString = " ";
        // This set handles types 2, 3, 5 and 6, so type 4 is not looked up here, unlike in
        // updateTextColor.
        switch (type) {
            case 2:
                colorString = DetailStyleConfig.getType2TextColor(isNightMode);
                break;
            case 3:
                colorString = DetailStyleConfig.getType3TextColor(isNightMode);
                break;
            case 5:
                colorString = DetailStyleConfig.getType5TextColor(isNightMode);
                break;
            case 6:
                colorString = DetailStyleConfig.getType6TextColor(isNightMode);
                break;
            default:
                break;
        }

        // The early return after a successful parse keeps the default from overwriting it; an
        // empty string, an unmatched type or a parse failure all fall through to defaultColor.
        try {
            if (!StringUtils.isEmpty(colorString)) {
                view.setTextColor(Color.parseColor(colorString));
                return;
            }
        }catch (Exception e){
            Logger.debug(logTag, e.getMessage() + "Exception updateTextColor3: type = " + type);
        }
        view.setTextColor(defaultColor);
    }

    public static void applyBackgroundColorWithDefault(int type, View view, int defaultColor) {
        if (view == null) {
            return;
        }
        String colorString = " ";
        boolean isNightMode = AppData.getInstance3().isSystemDialogEnabled();
        switch (type) {
            case 1:
                colorString = DetailStyleConfig.getBackgroundColor(isNightMode);
                break;
            default:
                break;
        }
        // Both branches end with a color applied: an empty string or a parse failure both use
        // defaultColor, so for example type 3 always gets the default.
        if (StringUtils.isEmpty(colorString)) {
            setBackgroundColorKeepPadding(view, defaultColor);
        } else {
            try {
                setBackgroundColorKeepPadding(view, Color.parseColor(colorString));
            } catch (Exception e) {
                Logger.debug(logTag, e.toString());
                setBackgroundColorKeepPadding(view, defaultColor);
            }
        }
    }

    public static void applyTextSize(int type, TextView view) {
        if (view == null) {
            return;
        }
        int fontSize = 0;
        // The mode is clamped to 0..3 before use, so a stored value such as 5 or -1 reads as mode
        // 0.
        int textSizeMode = AppData.getInstance3().getFontSizeMode();
        if (textSizeMode < 0 || textSizeMode > 3) {
            textSizeMode = 0;
        }

        // Types 1, 4 and 5 scale with the mode, while types 2 and 3 have one fixed size;
        // TextView.setTextSize(float) takes scaled-pixel units.
        switch (type) {
            case 1: {
                fontSize = DetailStyleConfig.getType1FontSize(textSizeMode);
                break;
            }
            case 2: {
                fontSize = DetailStyleConfig.getType2FontSize();
                break;
            }
            case 3: {
                fontSize = DetailStyleConfig.getType3FontSize();
                break;
            }
            case 4: {
                fontSize = DetailStyleConfig.getType4FontSize(textSizeMode);
                break;
            }
            case 5: {
                fontSize = DetailStyleConfig.getType5FontSize(textSizeMode);
                break;
            }
            default:break;
        }
        // A size of 0 or less, from an unmatched type or the lookup itself, leaves the current
        // size in place.
        if (fontSize > 0) {
            view.setTextSize(fontSize);
        }
    }

    /**
     * Same lookup as applyTextSize, but types 6 to 8 share one mode-scaled size and type 5 is
     * absent; a non-positive result falls back to defaultTextSize, and if that is not positive
     * either the size is unchanged.
     */
    public static void applyTextSizeWithDefault(int type, TextView view, int defaultTextSize){
        if (view == null) {
            return;
        }
        int fontSize = 0;
        int textSizeMode = AppData.getInstance3().getFontSizeMode();
        if (textSizeMode < 0 || textSizeMode > 3) {
            textSizeMode = 0;
        }

        switch (type) {
            case 1: {
                fontSize = DetailStyleConfig.getType1FontSize(textSizeMode);
                break;
            }
            case 2: {
                fontSize = DetailStyleConfig.getType2FontSize();
                break;
            }
            case 3: {
                fontSize = DetailStyleConfig.getType3FontSize();
                break;
            }
            case 4: {
                fontSize = DetailStyleConfig.getType4FontSize(textSizeMode);
                break;
            }
            case 6:
            case 7:
            case 8: {
                fontSize = DetailStyleConfig.getType6To8FontSize(textSizeMode);
                break;
            }
            default:break;
        }
        if (fontSize > 0) {
            view.setTextSize(fontSize);
        } else if (defaultTextSize > 0) {
            view.setTextSize(defaultTextSize);
        }
    }
}
