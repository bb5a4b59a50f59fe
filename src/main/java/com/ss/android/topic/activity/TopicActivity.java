/*
 * Declares an activity type that adds nothing to the transition activity it extends.
 */
package com.ss.android.topic.activity;

import com.ss.android.newmedia.activity.TransitionActivity;

public class TopicActivity extends TransitionActivity {
}
