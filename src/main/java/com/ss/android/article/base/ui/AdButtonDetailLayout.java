/*
 * A detail-page ad button: it reuses the base button but reports itself as not a feed ad, uses
 * detail event names, and turns off card-show logging and night-mode recoloring.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.AppData;
import com.ss.android.theme.ThemeResolver;
import com.bytedance.common.utility.ToastUtils;

public class AdButtonDetailLayout extends AdButtonLayout {

    /**
     * Returning false makes the base class skip the feed-only status filters, the 6dp padding and
     * the up-front click logging, and use trigger type 6.
     */
    @Override
    protected boolean isFeedAd() {
        return false;
    }

    public AdButtonDetailLayout(Context context) {
        super(context);
    }

    public AdButtonDetailLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdButtonDetailLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    /**
     * Unlike the base version, this does not track progressVisible and picks themes by the
     * system-dialog setting instead of nightMode.
     */
    @Override
    protected void setProgressState(boolean state) {
        boolean isAppDialog = AppData.getInstance3().isSystemDialogEnabled();
        if (state) {
            ToastUtils.setVisibility(progressBar, VISIBLE);
            buttonText.setTextColor(getResources().getColor(
                	ThemeResolver.resolve(ResourceIds.FeedThemeResources.textColorSelected, isAppDialog)));
            ToastUtils.setBackgroundRes(buttonView, 
            		ThemeResolver.resolve(ResourceIds.FeedThemeResources.backgroundSelected, isAppDialog));
        } else {
            
            ToastUtils.setVisibility(progressBar, GONE);
            buttonText.setTextColor(getResources().getColor(
                    ThemeResolver.resolve(ResourceIds.FeedThemeResources.textColorNormal, isAppDialog)));
            ToastUtils.setBackgroundRes(buttonView, ThemeResolver.resolve(
            		ResourceIds.Drawables.buttonBackground, isAppDialog));
        }
    }
    
    /**
     * For example, an "action" ad logs under "detail_call"; an unknown type gives an empty event
     * name.
     */
    @Override
    protected String getEventName(){
        String eventName;
        if("app".equals(adData.type)){
            eventName = "detail_download_ad";
        }else if("action".equals(adData.type)){
            eventName = "detail_call";
        }else if("web".equals(adData.type)){
            eventName = "embeded_ad";
        }else{
            eventName = "";
        }
        return eventName;
    }
    
    @Override
    protected int getInflateLayoutId() {
        return ResourceIds.Layouts.detailAdLayout;
    }
    
    /**
     * Left empty so a detail button never logs card_show.
     */
    @Override
    protected void logCardShow() {
        
    }
    
    /**
     * Left empty, so night mode changes neither colors nor the progress drawable here.
     */
    @Override
    public void setNightMode(boolean isNight) {
        
    }
}
