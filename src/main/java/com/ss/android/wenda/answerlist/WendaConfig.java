/*
 * Holds settings for the question and answer pages, read from a JSON string. The constructor
 * parses the string once. Each getter reads one key and falls back to a built-in default when the
 * key is absent or no settings were parsed. The fold thresholds are clamped to fixed ranges.
 */
package com.ss.android.wenda.answerlist;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.app.AppData;

import org.json.JSONException;
import org.json.JSONObject;

public class WendaConfig {

    /**
     * Null when the content was empty or not valid JSON; every getter then returns its default.
     */
    private JSONObject settings;

    public WendaConfig(String content) {
        try {
            if (!StringUtils.isEmpty(content)) {
                settings = new JSONObject(content);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static WendaConfig fromAppConfig() {
        // Reads the current settings string at call time, so later changes reach only configs
        // created afterwards.
        return new WendaConfig(AppData.getInstance().getWendaSettings());
    }

    /**
     * 问题brow接口是否展示图片
     */
    public Boolean isBrowShowPicture() {
        // Never null, since both branches box a value; the default is true.
        return settings == null ? Boolean.valueOf(true) : Boolean.valueOf(settings.optBoolean("question_brow_show_picture", true));
    }

    /**
     * 搜索框tips字段
     */
    public String getSearchPlaceholder() {
        return settings == null ? "搜一搜你想问的问题" : settings.optString("search_placeholder", "搜一搜你想问的问题");
    }

    /**
     * 列表区块标题的“回答”字样
     */
    public String getSectionTitleText() {
        // AnswerCountHolder appends this right after the number.
        return settings == null ? "个回答" : settings.optString("list_section_title_text", "个回答");
    }

    /**
     * "个回答被折叠"字样
     */
    public String getMoreAnswerCountText() {
        return settings == null ? "个回答被折叠" : settings.optString("list_more_answer_count_text", "个回答被折叠");
    }

    /**
     * text 类型的回答折叠阀值，取值范围：[3,15]
     */
    public int getTextMaxCount() {
        // Clamped to 3 to 15; e.g. 20 becomes 15, 1 becomes 3, and a missing key gives 9.
        int result = settings == null ? 9 : settings.optInt("list_answer_text_max_count", 9);
        if (result > 15) {
            result = 15;
        }

        if (result < 3) {
            result = 3;
        }

        return result;
    }

    /**
     * 图文类型的回答折叠阀值，取值范围：[2,15]
     */
    public int getImgTextMaxCount() {
        // Clamped to 2 to 15; e.g. 0 becomes 2, 40 becomes 15, and a missing key gives 3.
        int result = settings == null ? 3 : settings.optInt("list_answer_has_img_text_max_count", 3);
        if (result > 15) {
            result = 15;
        }

        if (result < 2) {
            result = 2;
        }

        return result;
    }

    /**
     * 展开列表中text回答的阀值，取值范围：[2,15]
     */
    public int getMoreListTextMaxCount() {
        // Same clamping, 2 to 15, with a default of 3 when the key or the settings are absent.
        int result = settings == null ? 3 : settings.optInt("more_list_answer_text_max_count", 3);
        if (result > 15) {
            result = 15;
        }

        if (result < 2) {
            result = 2;
        }

        return result;
    }

    /**
     * 问题页头部内容折叠阀值，取值范围：[2,15]
     */
    public int getHeaderFoldMaxCount() {
        // Same clamping, 2 to 15, with a default of 3 when the key or the settings are absent.
        int result = settings == null ? 3 : settings.optInt("list_question_header_content_fold_max_count", 3);
        if (result > 15) {
            result = 15;
        }

        if (result < 2) {
            result = 2;
        }

        return result;
    }

}
