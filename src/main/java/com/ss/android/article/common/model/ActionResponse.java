package com.ss.android.article.common.model;

public interface ActionResponse {
}
