package com.ss.android.presenter.adapter;

public interface ItemsHolder {
}
