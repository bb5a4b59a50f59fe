package com.ss.android.article.base.feature.detail2.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.res.R;

/**
 * Catalog row for serial content: a count, two text links enabled by preGroupUrl and nextGroupUrl,
 * and a divider.
 */
public class SerialCatalogView extends RelativeLayout
{
    private TextView countText;
    private View divider;
    private TextView subtitleText;
    private TextView titleText;

    public SerialCatalogView(Context paramContext)
    {
        super(paramContext);
        init();
    }

    public SerialCatalogView(Context paramContext, AttributeSet paramAttributeSet)
    {
        super(paramContext, paramAttributeSet);
        init();
    }

    public SerialCatalogView(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
    {
        super(paramContext, paramAttributeSet, paramInt);
        init();
    }

    @TargetApi(21)
    public SerialCatalogView(Context paramContext, AttributeSet paramAttributeSet, int paramInt1, int paramInt2)
    {
        super(paramContext, paramAttributeSet, paramInt1, paramInt2);
        init();
    }

    // Lets the catalog click listeners report events through the private method
    static void trackEvent(SerialCatalogView paramView, String paramString, long paramLong1, long paramLong2)
    {
        paramView.sendEvent(paramString, paramLong1, paramLong2);
    }

    private void sendEvent(String paramString, long paramLong1, long paramLong2)
    {
        // Every event goes under the "detail" category, and both ids are passed on unchanged.
        AdEventTracker.onEvent(getContext(), "detail", paramString, paramLong1, paramLong2);
    }

    private void init()
    {
        LayoutInflater.from(getContext()).inflate(R.layout.serial_catalog_view, this);
        this.titleText = ((TextView)findViewById(R.id.serial_title));
        this.subtitleText = ((TextView)findViewById(R.id.serial_subtitle));
        this.countText = ((TextView)findViewById(R.id.serial_count));
        this.divider = findViewById(R.id.serial_divider);
        setBackgroundColor(getResources().getColor(R.color.serial_catalog_bg));
        setOnTouchListener(new CatalogTouchListener(this));
    }

    public void refreshColors()
    {
        Resources localResources = getResources();
        this.titleText.setTextColor(localResources.getColorStateList(R.color.serial_catalog_text));
        this.subtitleText.setTextColor(localResources.getColorStateList(R.color.serial_catalog_text));
        this.countText.setTextColor(localResources.getColorStateList(R.color.serial_catalog_text));
        this.divider.setBackgroundColor(localResources.getColor(R.color.serial_catalog_divider));
        setBackgroundColor(localResources.getColor(R.color.serial_catalog_bg));
    }

    /**
     * Each bind replaces all three click listeners. titleText is enabled only for a non-empty
     * preGroupUrl and subtitleText only for a non-empty nextGroupUrl; a disabled TextView does not
     * deliver taps.
     */
    public void bind(ArticleDetail.NovelInfo paramNovelInfo, long paramLong1, long paramLong2)
    {
        // serialCount fills the string's placeholder, e.g. 12 gives its text with "12".
        this.countText.setText(getResources().getString(R.string.serial_catalog_count, new Object[] { Integer.valueOf(paramNovelInfo.serialCount) }));
        this.titleText.setEnabled(!TextUtils.isEmpty(paramNovelInfo.preGroupUrl));
        this.subtitleText.setEnabled(!TextUtils.isEmpty(paramNovelInfo.nextGroupUrl));
        this.titleText.setOnClickListener(new PreGroupClickListener(this, paramNovelInfo, paramLong1, paramLong2));
        this.subtitleText.setOnClickListener(new NextGroupClickListener(this, paramNovelInfo, paramLong1, paramLong2));
        this.countText.setOnClickListener(new CatalogClickListener(this, paramNovelInfo, paramLong1, paramLong2));
    }
}
