package com.ss.android.article.base.ui;

public class GridImageLayout {
}
