package com.ss.android.article.base.feature.detail.model;

import com.ss.android.ad.open.AdModel;

/**
 * An ad waiting to be shown in a comment list's ad row.
 */
public class PromoAd extends AdModel {
}
