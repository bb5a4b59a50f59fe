package com.ss.android.lifecycle.listener;

/** Marks a screen part that follows its host's life cycle. */
public interface LifecycleListener {
}
