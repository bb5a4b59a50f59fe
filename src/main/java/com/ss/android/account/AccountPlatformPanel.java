package com.ss.android.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.LayoutInflater;
import android.view.View;

import com.ss.android.account.model.SharePlatform;
import com.ss.android.account.tasks.AccountListener;
import com.ss.android.common.app.ForwardHost;

import java.util.ArrayList;
import java.util.Arrays;

public class AccountPlatformPanel {
    private static int counter = 0;
    protected SharePlatform[] platforms;
    protected ForwardHost host;
    protected AccountManager2 platformManager;
    protected ArrayList<View> itemViews = new ArrayList<>();
    protected Context context;
    protected PanelListener listener;
    protected boolean hideQzone = false;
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
        // Saturation 0.1 keeps a tenth of the colour, giving a near-gray filter.
        cm.setSaturation(0.1F);
        this.grayFilter = new ColorMatrixColorFilter(cm);
        this.useCompactLayout = useCompactLayout;
    }

    public static boolean isRepeatBindError(int requestCode, int resultCode, Intent data) {
        // True only for request 1001 with a non-OK result (RESULT_OK is -1) whose data has
        // repeat_bind_error set.
        return requestCode == 1001 && resultCode != -1 && data != null?data.getBooleanExtra("repeat_bind_error", false):false;
    }

    public void setHideQzone(boolean ignore) {
        this.hideQzone = ignore;
    }

    /**
     * Loads the platform list from the manager, dropping "qzone_sns" when hideQzone is set.
     */
    public boolean loadPlatforms() {
        // Also caches the manager for getPlatformManager, which returns null until this has run.
        this.platformManager = AccountManager2.getInstance();
        SharePlatform[] rawPlatforms = this.platformManager.getPlatforms(false);
        if (this.hideQzone) {
            ArrayList notFound = new ArrayList<>(Arrays.asList(rawPlatforms));

            // Scans from the end and removes only the last qzone_sns entry. Any earlier duplicates
            // stay in the list.
            for (int size = notFound.size() - 1; size >= 0; --size) {
                if ("qzone_sns".equals(((SharePlatform) notFound.get(size)).platformName)) {
                    notFound.remove(size);
                    break;
                }
            }

            this.platforms = new SharePlatform[notFound.size()];
            this.platforms = (SharePlatform[]) notFound.toArray(this.platforms);
            // Both branches return true, so the result carries no information.
            return true;
        } else {
            // Without hideQzone, the manager's array is kept as the same reference.
            this.platforms = rawPlatforms;
            return true;
        }
    }

    public AccountManager2 getPlatformManager() {
        return this.platformManager;
    }

    public interface PanelListener extends AccountListener {
    }
}
