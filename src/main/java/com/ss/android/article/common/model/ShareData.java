package com.ss.android.article.common.model;

public class ShareData {
}
