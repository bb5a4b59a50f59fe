package com.ss.android.article.common.http;

public class ApiError {
}
