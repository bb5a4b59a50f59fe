// Stand-in for the Android-PullToRefresh fork (com.handmark.pulltorefresh.library): what the loading layouts and their proxy take.
package com.handmark.pulltorefresh.library;

import android.graphics.drawable.Drawable;

public interface ILoadingLayout {

    void setPullLabel(CharSequence pullLabel);

    void setRefreshingLabel(CharSequence refreshingLabel);

    void setReleaseLabel(CharSequence releaseLabel);

    void setLoadingDrawable(Drawable drawable);

    void setProgressDrawable(Drawable drawable);

    void setTextColor(int color);

    void setTheme(boolean nightMode);
}
