package com.ss.android.article.common.entity.state;

public class ItemActionState {
}
