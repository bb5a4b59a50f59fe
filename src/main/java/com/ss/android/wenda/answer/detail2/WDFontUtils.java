/*
 * Sets the text size of answer-page text views from per-type size tables, indexed by the app's
 * font size mode. Each table holds four sizes in the same mode order. applyFontSize picks the
 * table for the view type, reads the mode from AppData and falls back to index 0 when the mode is
 * out of range.
 */
package com.ss.android.wenda.answer.detail2;

import android.view.View;
import android.widget.TextView;

import com.ss.android.article.base.app.AppData;

/**
 * 回答详情中使用的字号工具类
 */
public class WDFontUtils {

    public static int[] questionTitleSizes = {19, 17, 21, 24};
    public static int[] captionSizes = {12, 10, 14, 17};
    public static int[] questionContentSizes = {16, 14, 18, 21};
    public static int[] answerNumSizes = {15, 13, 17, 20};
    public static int[] answerContentSizes = {17, 15, 19, 22};
    public static int[] footerSizes = {14, 12, 16, 19};

    public static void applyFontSize(View target, FontViewType type) {
        if (target instanceof TextView) {
            TextView view = (TextView) target;

            // Views that are not TextViews are left unchanged.
            int[] size = null;
            switch (type) {
                case QUESTION_TITLE:
                    size = questionTitleSizes;
                    break;
                case QUESTION_CONTENT:
                    size = questionContentSizes;
                    break;
                case ANSWER_NUM:
                    size = answerNumSizes;
                    break;
                case ANSWER_CONTENT:
                    size = answerContentSizes;
                    break;
            }

            // Example: mode 2 with QUESTION_TITLE gives 21, and mode 7 or -1 falls back to 19.
            // setTextSize treats the value as scaled pixels.
            if (size != null && size.length != 0) {
                int mode = AppData.getInstance3().getFontSizeMode();
                if (mode >= size.length || mode < 0) {
                    mode = 0;
                }

                // A non-positive entry leaves the current size unchanged.
                if (size[mode] > 0) {
                    view.setTextSize(size[mode]);
                }
            }
        }
    }

    public static enum FontViewType {
        QUESTION_TITLE,
        QUESTION_CONTENT,
        ANSWER_NUM,
        ANSWER_CONTENT
    }
}
