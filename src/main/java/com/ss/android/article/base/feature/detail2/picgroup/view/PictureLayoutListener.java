/*
 * One-shot layout listener that positions the picture caption text after it is first measured. It
 * pushes the text down when it is taller than the top limit by more than the margin.
 */
package com.ss.android.article.base.feature.detail2.picgroup.view;

import android.os.Build;
import android.view.ViewTreeObserver;

class PictureLayoutListener
    implements ViewTreeObserver.OnGlobalLayoutListener
{

    @Override
    public void onGlobalLayout()
    {
        // The listener removes itself first so later layouts do not reposition the text; the two
        // calls are the same removal under old and new API names.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        {
            layout.bottomLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        else
        {
            layout.bottomLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
        layout.viewHeight = layout.contentText.getMeasuredHeight();
        // Example: height 600, topLimit 400, marginPx 50 gives 200 > 50, so the text moves down
        // 200 px; height 420 gives 20, not above 50, so it stays at 0.
        if (layout.viewHeight - layout.topLimit > layout.marginPx)
        {
            layout.contentText.setTranslationY(layout.viewHeight - layout.topLimit);
            return;
        } else
        {
            layout.contentText.setTranslationY(0.0F);
            return;
        }
    }

    final PictureDetailLayout layout;

    PictureLayoutListener(PictureDetailLayout layout)
    {
        super();
        this.layout = layout;
    }
}
