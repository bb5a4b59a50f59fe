package com.bytedance.article.common.metrics;

import android.support.annotation.NonNull;

public class SubmitClickListener {
    public int value;

    public SubmitClickListener(@NonNull int i) {
        this.value = i;
    }
}
