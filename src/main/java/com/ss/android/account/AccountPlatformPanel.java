/*
 * Lets the user pick third-party platforms from those that AccountManager2 reports. loadPlatforms
 * must run before showPlatforms. It fills platforms, optionally without Qzone. showPlatforms then
 * turns each bound, unexpired entry into a tappable TextView tagged with its SharePlatform and
 * records it in itemViews. Taps toggle the selected state while enabled is true, and setPicked
 * keeps the icon gray on unpicked items. getPickedPlatforms reads the selected views back as
 * platform names.
 */
package com.ss.android.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ss.android.account.model.SharePlatform;
import com.ss.android.account.tasks.AccountListener;
import com.ss.android.common.app.ForwardHost;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AccountPlatformPanel {
    private static int counter = 0;
    protected SharePlatform[] platforms;
    protected ForwardHost host;
    protected AccountManager2 platformManager;
    protected ArrayList<View> itemViews = new ArrayList<>();
    protected Context context;
    protected PanelListener listener;
    protected boolean hideQzone = false;
    /**
     * Checked only by the click handler. When false, taps leave the picked state unchanged, but
     * setPicked can still be called directly.
     */
    boolean enabled = true;
    ColorMatrixColorFilter grayFilter;
    LayoutInflater inflater;
    private boolean useCompactLayout = false;

    public AccountPlatformPanel(Context context, ForwardHost host, PanelListener listener, LayoutInflater inflater) {
        this(context, host, listener, inflater, false);
    }

    public AccountPlatformPanel(Context context, ForwardHost host, PanelListener listener, LayoutInflater inflater, boolean useCompactLayout) {
        this.context = context;
        this.host = host;
        this.listener = listener;
        this.inflater = inflater;
        ColorMatrix cm = new android.graphics.ColorMatrix();
        // A saturation of 0.1 leaves only a trace of color, giving the near-gray tint used on
        // unpicked icons.
        cm.setSaturation(0.1F);
        this.grayFilter = new ColorMatrixColorFilter(cm);
        this.useCompactLayout = useCompactLayout;
    }

    public static boolean isRepeatBindError(int requestCode, int resultCode, Intent data) {
        // True only for request 1001 with a non-OK result whose data has
        // repeat_bind_error set.
        return requestCode == 1001 && resultCode != Activity.RESULT_OK && data != null?data.getBooleanExtra("repeat_bind_error", false):false;
    }

    /**
     * Takes effect only on the next loadPlatforms call; platforms that are already loaded keep
     * Qzone.
     */
    public void setHideQzone(boolean ignore) {
        this.hideQzone = ignore;
    }

    /**
     * Loads the platform list from the manager, dropping "qzone_sns" when hideQzone is set.
     */
    public boolean loadPlatforms() {
        this.platformManager = AccountManager2.getInstance();
        SharePlatform[] rawPlatforms = this.platformManager.getPlatforms(false);
        if (this.hideQzone) {
            ArrayList notFound = new ArrayList<>(Arrays.asList(rawPlatforms));

            // Scans from the end and stops at the first match, so only the last qzone_sns entry is
            // removed.
            for (int size = notFound.size() - 1; size >= 0; --size) {
                if ("qzone_sns".equals(((SharePlatform) notFound.get(size)).platformName)) {
                    notFound.remove(size);
                    break;
                }
            }

            this.platforms = new SharePlatform[notFound.size()];
            this.platforms = (SharePlatform[]) notFound.toArray(this.platforms);
            return true;
        } else {
            this.platforms = rawPlatforms;
            return true;
        }
    }

    public AccountManager2 getPlatformManager() {
        return this.platformManager;
    }

    /**
     * Shows the loaded platforms that are bound in container, each gray until the user picks it;
     * a tap picks or drops it.
     */
    public void showPlatforms(ViewGroup container) {
        // Cleared before the null checks, so a call with no container, or a call before
        // loadPlatforms, leaves getPickedPlatforms returning an empty list.
        this.itemViews.clear();
        if (container == null || this.platforms == null) {
            return;
        }
        container.removeAllViews();
        for (SharePlatform platform : this.platforms) {
            // Unbound or expired platforms get no view, so they can never be picked.
            if (!platform.isBound || platform.isExpired) {
                continue;
            }
            TextView item = new TextView(this.context);
            item.setId(R.id.account_platform_item);
            item.setTag(platform);
            item.setText(platform.titleRes);
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setCompoundDrawablesWithIntrinsicBounds(platform.iconRes, 0, 0, 0);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (enabled) {
                        setPicked(v, !v.isSelected());
                    }
                }
            });
            // Every item starts unpicked, which also applies the gray filter to its icon.
            setPicked(item, false);
            container.addView(item);
            this.itemViews.add(item);
        }
    }

    void setPicked(View item, boolean picked) {
        item.setSelected(picked);
        // Index 0 is the left drawable, the only one showPlatforms sets.
        Drawable icon = ((TextView) item).getCompoundDrawables()[0];
        if (icon != null) {
            // mutate gives this view its own drawable state, so tinting one icon does not change
            // other drawables loaded from the same resource. A null filter restores the original
            // colors.
            icon.mutate().setColorFilter(picked ? null : this.grayFilter);
        }
    }

    /** The names of the platforms the user picked. */
    public List<String> getPickedPlatforms() {
        List<String> names = new ArrayList<>();
        for (View item : this.itemViews) {
            if (item.isSelected()) {
                // The tag set in showPlatforms is the SharePlatform itself, so names come back in
                // display order.
                names.add(((SharePlatform) item.getTag()).platformName);
            }
        }
        return names;
    }

    public interface PanelListener extends AccountListener {
    }
}
