/*
 * An overlay for the article detail screen with two states: a flashing loading placeholder, and a
 * no-network message with a retry button. showLoading and showNoData make the overlay visible and
 * switch between the two child views. hideLoading hides the whole overlay. Every touch that
 * reaches it is consumed, so the content underneath cannot be used while it is shown.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.ui.LoadingFlashView;
import com.ss.android.article.base.ui.NoDataView;
import com.ss.android.article.base.ui.NoDataViewFactory;
import com.ss.android.resources.R;

public class DetailErrorView extends FrameLayout {

    private LoadingFlashView loadingView;
    private NoDataView noDataView;

    /**
     * Only stored here by setOnRetryClickListener. The retry button built in initView is wired to
     * defaultRetryListener instead.
     */
    View.OnClickListener retryClickListener;

    /**
     * Field initialisers run before the constructor bodies, so this listener already exists when
     * initView hands it to the retry button.
     */
    private View.OnClickListener defaultRetryListener = new ErrorViewClickListener(this);


    public DetailErrorView(Context context) {
        super(context);
        initView();
    }

    public DetailErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public DetailErrorView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    /**
     * Every constructor calls this, so both child views exist before any show or hide method can
     * be called.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.detail_error_view, this);
        loadingView =  (LoadingFlashView) findViewById(R.id.loading_flash_view);
        noDataView = NoDataViewFactory.createView(getContext(), this, NoDataViewFactory.ImgOption.build(NoDataViewFactory.ImgType
                        .NOT_NETWORK, 0), NoDataViewFactory.TextOption.build
                        (getContext().getString(R.string.no_network_tip)),
                NoDataViewFactory.ButtonOption.build(new NoDataViewFactory.ButtonAction(getContext().getString(R.string.retry), defaultRetryListener)));

        // The cast assumes the factory added the no-data view to this FrameLayout. Its layout is
        // then rewritten so it wraps its content and sits centred.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) noDataView.getLayoutParams();
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.CENTER;
    }

    /**
     * Always ends with startFlashing, even when the loading view was already visible.
     */
    public void showLoading() {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }

        // The flash tint is set only when the loading view turns visible, so a tint change while
        // it is already showing is not applied until it has been hidden once.
        if(loadingView.getVisibility()!=VISIBLE){
            loadingView.setVisibility(VISIBLE);
            loadingView.setFlashTint(AppData.getInstance3().isSystemDialogEnabled());
        }

        // The no-data view is hidden so that only one of the two states shows at a time.
        if(noDataView.getVisibility()==VISIBLE){
            noDataView.setVisibility(GONE);
        }

        loadingView.startFlashing();
    }

    /**
     * customColor picks the colour scheme for the retry button: the fixed retry_button_text colour
     * list with the retry_button_bg drawable, or the no-data view's own theme.
     */
    public void showNoData(boolean customColor) {
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        if(loadingView.getVisibility()==VISIBLE){
            loadingView.setVisibility(GONE);
        }

        if(noDataView.getVisibility()!=VISIBLE){
            noDataView.setVisibility(VISIBLE);
            // The colours are applied only when the no-data view turns visible. Calling this again
            // with a different customColor while it is showing changes nothing.
            if (customColor) {
                ColorStateList colors = getResources().getColorStateList(R.color.retry_button_text);
                noDataView.setButtonTextColor(colors, R.drawable.retry_button_bg);
            } else {
                noDataView.applyTheme();
            }
        }

        // Stops the loading animation whether or not the loading view was visible before.
        loadingView.stopAnimation();
    }

    /**
     * Hides the whole overlay and stops the animation, but leaves the child views' visibility
     * unchanged. The next show call fixes them.
     */
    public void hideLoading() {
        setVisibility(GONE);
        loadingView.stopAnimation();
    }

    /**
     * Re-applies the no-data theme without changing visibility.
     */
    public void showNoDataView() {
        noDataView.applyTheme();
    }

    public void hideNoDataView() {
        if (noDataView != null) {
            noDataView.clearBackground();
        }
    }

    /**
     * Returns true so touches on the overlay never reach the views behind it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event){
        super.onTouchEvent(event);

        return true;
    }

    /**
     * Passing null simply replaces the stored listener.
     */
    public void setOnRetryClickListener(View.OnClickListener clickListener){
        this.retryClickListener = clickListener;
    }
}
