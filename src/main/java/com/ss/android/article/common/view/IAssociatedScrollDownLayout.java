package com.ss.android.article.common.view;

public interface IAssociatedScrollDownLayout {
}
