package com.bytedance.common.utility;

/** Marks a screen that shows the app's own toast views over itself. */
public interface CustomToastHost {
}
