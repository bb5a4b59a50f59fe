/*
 * Single callback that fires once the detail content is prepared.
 */
package com.ss.android.article.base.feature.detail2;

public interface DetailLoadListener {


    void onPrepared();



}
