package com.ss.android.article.base.feature.category.activity;

public class SavedStateCreator {
}
