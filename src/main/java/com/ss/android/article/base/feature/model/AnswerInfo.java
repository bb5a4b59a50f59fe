/*
 * Holds an answer summary (ids, counts, title, author, abstract and open URLs) filled from a JSON
 * object, with a check that the fields needed to show it are present.
 */
package com.ss.android.article.base.feature.model;

import com.bytedance.common.utility.StringUtils;

import org.json.JSONObject;

public class AnswerInfo {

    public long answerId;
    public long questionId;
    public String readCount;
    public String replyCount;
    public String title;
    public long answerUserId;
    public String answerUserName;
    public String answerAbstract;
    public String answerOpenUrl;
    public String questionOpenUrl;
    public String answerUserProfileImageUrl;

    /**
     * A null object leaves every field as it was. Absent keys give 0 for the longs and "" for the
     * strings.
     */
    public void parseFromJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        answerId = jsonObject.optLong("answer_id");
        questionId = jsonObject.optLong("question_id");
        readCount = jsonObject.optString("read_count");
        replyCount = jsonObject.optString("reply_count");
        title = jsonObject.optString("title");
        answerUserId = jsonObject.optLong("answer_user_id");
        answerUserName = jsonObject.optString("answer_user_name");
        answerAbstract = jsonObject.optString("answer_abstract");
        answerOpenUrl = jsonObject.optString("answer_open_url");
        questionOpenUrl = jsonObject.optString("question_open_url");
        answerUserProfileImageUrl = jsonObject.optString("answer_user_profile_image_url");
    }

    public boolean isValid() {
        // All four conditions must hold. A parsed object without answer_id has answerId 0, so it
        // fails even if its title and abstract are set.
        return (answerId > 0 && questionId > 0 && !StringUtils.isEmpty(title) && !StringUtils.isEmpty(answerAbstract));
    }
}
