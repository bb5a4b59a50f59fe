/*
 * Subscribe toggle for one bound entry that shows either a label or a progress spinner. bindEntry
 * and refreshEntry pass the entry's subscribed and loading flags to updateState. A click logs an
 * event, asks SubscribeManager to flip the state and shows loading until refreshEntry redraws the
 * button. onLayout widens the tap area through the parent's touch delegate.
 */
package com.ss.android.article.base.feature.subscribe.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.subscribe.entry.SubscribeManager;
import com.ss.android.article.common.share.entry.EntryItem;
import com.ss.android.article.common.LazyValue;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.theme.ThemeResolver;

public class SubscribeButton extends RelativeLayout implements
        View.OnClickListener
{
    private EntryItem entry;
    private TextView label;
    private ProgressBar progress;
    private Rect hitRect = new Rect();
    /**
     * Set once at construction when LazyValue is 2. Together with AppData's category menu flag, it
     * selects the alternate label strings.
     */
    private boolean useAlternateStyle = false;

    public SubscribeButton(Context context,
            AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        styleFromPref();
    }

    public SubscribeButton(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        styleFromPref();
    }

    public SubscribeButton(Context context)
    {
        super(context);
        styleFromPref();
    }

    private void styleFromPref()
    {
        this.useAlternateStyle =
           (LazyValue.getValue() == 2);
    }

    /**
     * Loading takes priority over the subscribed flag: the spinner replaces the label and the
     * click listener is removed, so taps do nothing. Otherwise the button listens to its own
     * clicks again, and the label's text and selected state follow isSubscribed.
     */
    private void updateState(boolean isSubscribed, boolean isLoading)
    {
        if (isLoading) {
            this.label.setVisibility(View.GONE);
            this.progress.setVisibility(View.VISIBLE);
            setOnClickListener(null);
            return;
        }
        setOnClickListener(this);
        if (isSubscribed) {
            if (AppData.getInstance().isCategoryMenuFlagSet() &&
                    this.useAlternateStyle)
                this.label.setText(ResourceIds.string.subscribed_alt);
            else
                this.label.setText(ResourceIds.string.subscribed);
            this.label.setSelected(true);
        } else {
            if (AppData.getInstance().isCategoryMenuFlagSet() &&
                    this.useAlternateStyle)
                this.label.setText(ResourceIds.string.subscribe_alt);
            else
                this.label.setText(ResourceIds.string.subscribe);
            this.label.setSelected(false);
        }
        this.label.setVisibility(View.VISIBLE);
        this.progress.setVisibility(View.GONE);
    }

    public void applyTheme(Resources resources, boolean isNightMode)
    {
        this.label.setBackgroundResource(ThemeResolver.resolve(
            ResourceIds.drawable.subscribe_button_background,
            isNightMode
         ));
        this.label.setTextColor(resources.getColorStateList(ThemeResolver.resolve(
                ResourceIds.color.subscribe_button_text,
            isNightMode
         )));
    }

    /**
     * Needs the label and progress views that onFinishInflate looks up. The view's tag is set to
     * the entry.
     */
    public void bindEntry(EntryItem entry)
    {
        setTag(entry);
        boolean isSubscribed = entry.isSubscribed();
        boolean isLoading = entry.mIsLoading;
        updateState(isSubscribed, isLoading);
        this.entry = entry;
    }

    @Override
    public void onClick(View view)
    {
        if (this.entry == null)
            return;
        // Requests the opposite of the current state. For example, a subscribed entry sends false
        // and logs "unsubscribe".
        boolean subscribe = !this.entry.isSubscribed();
        String tag;
        if (subscribe)
            tag = "subscribe";
        else
            tag = "unsubscribe";
        AdEventTracker.trackEvent(
            getContext(),
            "subscription",
            tag,
            this.entry.mId,
            0L
         );
        SubscribeManager.init(getContext());
        SubscribeManager.getInstance().setEntrySubscribed(this.entry, subscribe);
        // While loading is true the first argument is ignored and only the spinner shows.
        updateState(!subscribe, true);
    }

    @Override
    public void onFinishInflate()
    {
        super.onFinishInflate();
        this.label = ((TextView)findViewById(ResourceIds.id.subscribe_label));
        this.progress = ((ProgressBar)findViewById(ResourceIds.id.subscribe_progress));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        super.onLayout(changed, l, t, r, b);
        if (!changed) return;
        // Enlarge the touch area through the parent's touch delegate
        this.hitRect.left = l;
        // The rect is in the parent's coordinates and extends 100 px past the right and bottom
        // edges. Example: l=20, r=120, b=60 gives (20, 0, 220, 160).
        this.hitRect.right = (r + 100);
        this.hitRect.top = 0;
        this.hitRect.bottom = (b + 100);
        TouchDelegate touchDelegate = new TouchDelegate(
                this.hitRect, this
        );
        // Only a View parent can take a delegate, and each changed layout replaces the old one.
        if (View.class.isInstance(getParent()))
            ((View)getParent()).setTouchDelegate(touchDelegate);
    }

    /**
     * Ignored before an entry is bound or when the id differs. It rereads the flags to leave the
     * loading state shown after a click.
     */
    public void refreshEntry(long entryId)
    {
        if ((this.entry == null) ||
                (this.entry.mId != entryId))
            return;
        boolean isSubscribed = this.entry.isSubscribed();
        boolean isLoading = this.entry.mIsLoading;
        updateState(isSubscribed, isLoading);
    }
}
