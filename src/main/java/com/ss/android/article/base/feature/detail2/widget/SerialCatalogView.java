/*
 * A catalog strip for a serial article. bind sets the serial count text and gives the previous,
 * next and count views separate click listeners, each holding the NovelInfo plus the group and
 * item ids. Those listeners report clicks through the static trackEvent, which reaches the private
 * sendEvent and logs to AdEventTracker under the "detail" category. refreshColors reapplies every
 * color, including the background that init already set.
 */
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

public class SerialCatalogView extends RelativeLayout
{
    private TextView countText;
    private View divider;
    private TextView subtitleText;
    private TextView titleText;

    public SerialCatalogView(Context context)
    {
        super(context);
        init();
    }

    public SerialCatalogView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public SerialCatalogView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }

    @TargetApi(21)
    public SerialCatalogView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    // Lets the catalog click listeners report events through the private method
    static void trackEvent(SerialCatalogView catalogView, String label, long groupId, long itemId)
    {
        catalogView.sendEvent(label, groupId, itemId);
    }

    private void sendEvent(String label, long groupId, long itemId)
    {
        // Category "detail", with the label supplied by the caller and both ids passed through
        // unchanged.
        AdEventTracker.onEvent(getContext(), "detail", label, groupId, itemId);
    }

    private void init()
    {
        // Using this as the root makes the inflated views children of this layout, so the lookups
        // below must follow it.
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
        // Re-reads every text, divider and background color from resources, so the current
        // resource values replace those applied earlier.
        Resources resources = getResources();
        this.titleText.setTextColor(resources.getColorStateList(R.color.serial_catalog_text));
        this.subtitleText.setTextColor(resources.getColorStateList(R.color.serial_catalog_text));
        this.countText.setTextColor(resources.getColorStateList(R.color.serial_catalog_text));
        this.divider.setBackgroundColor(resources.getColor(R.color.serial_catalog_divider));
        setBackgroundColor(resources.getColor(R.color.serial_catalog_bg));
    }

    /**
     * novelInfo must not be null, because its fields are read directly. Calling bind again
     * replaces all three listeners, so the latest novelInfo and ids win.
     */
    public void bind(ArticleDetail.NovelInfo novelInfo, long groupId, long itemId)
    {
        // serialCount is the single format argument; a count of 12 is formatted into
        // serial_catalog_count as 12.
        this.countText.setText(getResources().getString(R.string.serial_catalog_count, new Object[] { Integer.valueOf(novelInfo.serialCount) }));
        // A null or empty URL disables the view. The listener below is still attached, but a
        // disabled view does not deliver clicks.
        this.titleText.setEnabled(!TextUtils.isEmpty(novelInfo.preGroupUrl));
        this.subtitleText.setEnabled(!TextUtils.isEmpty(novelInfo.nextGroupUrl));
        this.titleText.setOnClickListener(new PreGroupClickListener(this, novelInfo, groupId, itemId));
        this.subtitleText.setOnClickListener(new NextGroupClickListener(this, novelInfo, groupId, itemId));
        this.countText.setOnClickListener(new CatalogClickListener(this, novelInfo, groupId, itemId));
    }
}
