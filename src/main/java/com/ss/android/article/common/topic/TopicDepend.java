/*
 * Contract for the topic module. It covers building topic screen intents, querying topics by
 * keyword, an init hook taking a TopicSource, and submitting, posting or deleting topic actions.
 * The outcome of those actions comes back through a Retrofit Callback of ActionResponse.
 * TopicDependManager forwards each method to a loaded implementation.
 */
package com.ss.android.article.common.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.article.common.model.ActionResponse;
import com.ss.android.article.common.source.TopicSource;
import com.ss.android.newmedia.activity.topic.TopicItem;

import java.util.List;

import retrofit2.Callback;

public interface TopicDepend {
    Intent createTopicEditIntent(Context context);

    Intent createTopicIntent(Context context);

    Intent createTopicIntentWithArgs(Context context, Bundle args);

    void deleteTopicAction(String topicId, String from, String type, Callback<ActionResponse> callback);

    void init(Context context, TopicSource source);

    void postAction(int type, String from, String payload, Callback<ActionResponse> callback);

    List<TopicItem> queryTopics(String keyword);

    void submitTopicAction(String topicId, String from, String type, Callback<ActionResponse> callback);

    void submitTopicRequest(String keyword, String params, Callback<ActionResponse> callback);
}
