/*
 * Bordered relative layout for the picture recommendation area: every constructor ends in init,
 * which sets the border background and inflates the border's child views into this layout. Touch
 * handling is left to the default RelativeLayout behaviour.
 */
package com.ss.android.article.base.feature.detail2.picgroup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.ss.android.resource.R;

/**
 * 图集详情页的border
 */
public class PictureRecommendBorderLayout extends RelativeLayout
{
    /**
     * Code-only construction with no attributes goes through the same chain.
     */
    public PictureRecommendBorderLayout(Context context)
    {
        this(context, null);
    }

    public PictureRecommendBorderLayout(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public PictureRecommendBorderLayout(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * Called once per instance; inflating twice would duplicate the child views.
     */
    private void init()
    {
        setBackgroundResource(R.drawable.picture_recommend_border_bg);
        inflate(getContext(), R.layout.picture_recommend_border, this);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        return super.onTouchEvent(event);
    }

}
