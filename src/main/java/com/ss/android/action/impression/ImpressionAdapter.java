package com.ss.android.action.impression;

public interface ImpressionAdapter {
}
