package com.ss.android.presenter;

public interface DataBinder {
}
