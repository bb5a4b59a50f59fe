package com.ss.android.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.ss.android.article.common.model.ActionResponse;
import com.ss.android.article.common.source.TopicSource;
import com.ss.android.article.common.topic.TopicDepend;
import com.ss.android.newmedia.activity.topic.TopicItem;
import com.ss.android.wenda.answerlist.WendaActionHelper;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Callback;

/**
 * The topic module that TopicDependManager loads by name: a page's digg and bury of a Q&A answer
 * go to the Q&A APIs (made by ApiFactory). The module has no topic screen, search or post of its
 * own: those calls give nothing.
 */
public class TopicDependImpl implements TopicDepend {
    @Override
    public Intent createTopicEditIntent(Context context) {
        return null;
    }

    @Override
    public Intent createTopicIntent(Context context) {
        return null;
    }

    @Override
    public Intent createTopicIntentWithArgs(Context context, Bundle args) {
        return null;
    }

    /** A bury of the answer (the page's wenda_bury). */
    @Override
    public void deleteTopicAction(String topicId, String from, String type, Callback<ActionResponse> callback) {
        WendaActionHelper.buryAnswer(topicId, from, type, callback);
    }

    @Override
    public void init(Context context, TopicSource source) {
    }

    @Override
    public void postAction(int type, String from, String payload, Callback<ActionResponse> callback) {
    }

    @Override
    public List<TopicItem> queryTopics(String keyword) {
        return new ArrayList<>();
    }

    /** A digg of the answer (the page's wenda_digg). */
    @Override
    public void submitTopicAction(String topicId, String from, String type, Callback<ActionResponse> callback) {
        WendaActionHelper.diggAnswer(topicId, from, type, callback);
    }

    @Override
    public void submitTopicRequest(String keyword, String params, Callback<ActionResponse> callback) {
    }
}
