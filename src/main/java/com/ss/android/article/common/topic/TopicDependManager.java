/*
 * Singleton TopicDepend facade that forwards each call to an implementation created by reflection.
 * Unlike the other managers here, loading happens only when loadTopicImpl is called, so callers
 * must invoke it first. Until an implementation is loaded, the intent builders return null and
 * queryTopics returns a new empty list. Every other method does nothing, so any callback passed to
 * it is never invoked.
 */
package com.ss.android.article.common.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.ss.android.article.common.model.ActionResponse;
import com.ss.android.article.common.source.TopicSource;
import com.ss.android.common.util.Singleton;
import com.ss.android.newmedia.activity.topic.TopicItem;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Callback;

public class TopicDependManager implements TopicDepend {
    private static Singleton<TopicDependManager> holder = new TopicDependFactory();
    /**
     * Null until loadTopicImpl succeeds; once set, it is never replaced.
     */
    private TopicDepend impl;

    public static TopicDependManager getInstance() {
        return holder.get();
    }

    @Override
    public Intent createTopicIntent(Context c) {
        if (this.impl != null) {
            return this.impl.createTopicIntent(c);
        }
        return null;
    }

    @Override
    public Intent createTopicIntentWithArgs(Context c, Bundle args) {
        if (this.impl != null) {
            return this.impl.createTopicIntentWithArgs(c, args);
        }
        return null;
    }

    @Override
    public List<TopicItem> queryTopics(String keyword) {
        if (this.impl != null) {
            return this.impl.queryTopics(keyword);
        }
        // A fresh list on each call, so callers may modify it without affecting later results.
        return new ArrayList<>();
    }

    @Override
    public void postAction(int type, String from, String payload, Callback<ActionResponse> callback) {
        if (this.impl != null) {
            this.impl.postAction(type, from, payload, callback);
        }
    }

    @Override
    public void init(Context c, TopicSource source) {
        // init is forwarded only when an implementation is already loaded; it does not trigger the
        // load itself.
        if (this.impl != null) {
            this.impl.init(c, source);
        }
    }

    @Override
    public void submitTopicAction(String topicId, String from, String type, Callback<ActionResponse> callback) {
        if (this.impl != null) {
            this.impl.submitTopicAction(topicId, from, type, callback);
        }
    }

    @Override
    public void submitTopicRequest(String keyword, String params, Callback<ActionResponse> callback) {
        if (this.impl != null) {
            this.impl.submitTopicRequest(keyword, params, callback);
        }
    }

    @Override
    public Intent createTopicEditIntent(Context c) {
        if (this.impl != null) {
            return this.impl.createTopicEditIntent(c);
        }
        return null;
    }

    /**
     * Returns early while impl is set, so repeat calls are harmless; after a failed load, calling
     * it again retries.
     */
    public void loadTopicImpl() {
        if (this.impl == null && !TextUtils.isEmpty("com.ss.android.topic.TopicDependImpl")) {
            try {
                Object object = Class.forName("com.ss.android.topic.TopicDependImpl").newInstance();
                if (object instanceof TopicDepend) {
                    this.impl = (TopicDepend) object;
                }
            } catch (Throwable e) {
                // Logged with android.util.Log under its own tag rather than Logger; the failure
                // is not rethrown and impl stays null.
                Log.d("DexParty", "load TopicDependManager exception: " + e);
            }
        }
    }

    @Override
    public void deleteTopicAction(String topicId, String from, String type, Callback<ActionResponse> callback) {
        if (this.impl != null) {
            this.impl.deleteTopicAction(topicId, from, type, callback);
        }
    }
}
