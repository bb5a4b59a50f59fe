/*
 * Tracks impressions for the items of a scrolling list, keeping one ActionBaseCell per position in
 * a group created by ActionGroupManager. buildImpressions appends cells as the list grows.
 * onScrollChange compares the new visible range with the last one, starting impressions for cells
 * that came into view and then ending those that left. Lifecycle callbacks pause, resume or pack
 * the group. While the adapter is inactive, scroll changes are ignored.
 */
package com.ss.android.article.base.feature.app.impression;

import com.bytedance.common.utility.Logger;
import com.ss.android.action.cell.ActionBaseCell;
import com.ss.android.action.impression.ImpressionAdapter;
import com.ss.android.action.cell.ActionGroupManager;
import com.ss.android.action.cell.ActionGroup;
import com.ss.android.common.app.LifecycleMonitor;

import java.util.ArrayList;
import java.util.List;

public class CommonImpressionAdapter implements ImpressionAdapter, LifecycleMonitor {

    private String adapterName;
    private final List<ActionBaseCell> impressions;
    private final ActionGroup impressionManager;
    /**
     * Set once the group has been paused, so repeated onPaused calls reach it only once; cleared
     * by onResumed.
     */
    private boolean pauseReported;
    private boolean active;
    private int firstPosition = -1;         // first visible position of the last scroll
    private int lastPosition = -1;          // last visible position of the last scroll
    // old first, old last, new first, new last
    private int[] scrollRange;

    public CommonImpressionAdapter(String adapterId, int impressionType) {
        this(adapterId, impressionType, null);
    }

    public CommonImpressionAdapter(String adapterId, int impressionType, String extra) {
        if (Logger.debug()) {
            Logger.d("CommonImpressionAdapter", "CommonImpressionAdapter : " + adapterId);
        }
        this.adapterName = adapterId;
        impressions = new ArrayList<>();
        impressionManager = ActionGroupManager.getInstance().createGroup(impressionType, adapterId, extra);
        pauseReported = false;
        firstPosition = -1;
        lastPosition = -1;
        active = true;
        scrollRange = new int[4];
    }

    /**
     * Starts each cell in scrollRange[2..3] that is not already showing, skipping negative
     * positions and stopping at the end of the cell list. Cells still in view from the last range
     * are showing and are left alone.
     */
    private void reportVisibleImpressions() {
        if (!active) {
            return;
        }

        int first = scrollRange[2];
        int last = scrollRange[3];
        if (first == -1 && last == -1) {
            return;
        }

        for (int i = first; i <= last; i++) {
            if (i < 0) {
                continue;
            }
            if (i >= impressions.size()) {
                break;
            }
            ActionBaseCell abc = impressions.get(i);
            if (abc != null && !abc.isShowing()) {
                impressionManager.startImpression(abc);
                if (Logger.debug()) {
                    Logger.d("CommonImpressionAdapter", "getView : " + i);
                }
            }
        }
    }

    // Ends the impressions of items that left the visible range
    private void reportScrapedImpressions() {
        if (!active) {
            return;
        }

        int oldF = scrollRange[0];
        int oldL = scrollRange[1];
        int newF = scrollRange[2];
        int newL = scrollRange[3];

        // Positions inside the new range are skipped, so only cells that scrolled out end. With
        // old range 2..5 and new 4..7, cells 6 and 7 start and cells 2 and 3 end. On the first
        // scroll the old range is -1..-1, so nothing ends.
        for (int i = oldF; i <= oldL; i++) {
            if (i < 0) {
                continue;
            }
            if (i >= impressions.size()) {
                break;
            }
            if (i >= newF && i <= newL) {
                continue;
            }

            ActionBaseCell abc = impressions.get(i);
            if (abc != null && abc.isShowing()) {
                impressionManager.endImpression(abc);
                if (Logger.debug()) {
                    Logger.d("CommonImpressionAdapter", "onMovedToScrapHeap : " + i);
                }
            }
        }
    }

    /**
     * Subclasses can override this. buildImpressions fixes each cell's id once, when the cell is
     * created.
     */
    protected String getItemId(int position) {
        return String.valueOf(position);
    }

    /**
     * Builds impression cells for every position up to targetSize.
     */
    public void buildImpressions(int targetSize, int impressionType) {
        if (targetSize <= 0) {
            return;
        }
        int currentSize = impressions.size();
        if (currentSize >= targetSize) {
            return;
        }

        String itemId;
        for (int i = currentSize; i < targetSize; i++) {
            ActionBaseCell abc = new ActionBaseCell();
            itemId = getItemId(i);
            abc.init(impressionType, itemId);
            impressions.add(abc);

            if (Logger.debug()) {
                Logger.d("CommonImpressionAdapter", "build: position = " + i
                        + ", id = " + itemId);
            }
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public boolean isVisible(int position, ActionBaseCell abc) {
        // abc is not used. Before the first scroll the range is -1..-1, so no real position counts
        // as visible.
        return !(position < firstPosition || position > lastPosition);
    }

    @Override
    public List<ActionBaseCell> getImpressionItems() {
        // Hands out the adapter's own list, not a copy.
        return impressions;
    }

    public void onScrollChange(int firstPos, int lastPos) {
        if (firstPos > lastPos) {
            return;
        }
        // While inactive the stored range is not updated, so the first scroll after resuming is
        // compared with the range from before the pause.
        if (!active) {
            return;
        }
        if (firstPos == firstPosition && lastPos == lastPosition) {
            return;
        }

        if (Logger.debug()) {
            Logger.d("CommonImpressionAdapter", "onScrollChange : firstPosition = " + firstPos + ", lastPosition = " + lastPos);
        }

        // old visible range, then new visible range
        scrollRange[0] = firstPosition;
        scrollRange[1] = lastPosition;
        scrollRange[2] = firstPos;
        scrollRange[3] = lastPos;

        // Starting runs before ending. Both read scrollRange, which holds meaningful values only
        // between these calls and is reset to -1 right after.
        reportVisibleImpressions();
        reportScrapedImpressions();

        scrollRange[0] = -1;
        scrollRange[1] = -1;
        scrollRange[2] = -1;
        scrollRange[3] = -1;

        firstPosition = firstPos;
        lastPosition = lastPos;
    }

    @Override
    public void onDestroyed() {
        if (Logger.debug()) {
            Logger.d("CommonImpressionAdapter", "onDestroy :" + adapterName);
        }
        // Packing runs while active may still be true, so packAndClearImpressions can pause the
        // group before it is packed.
        packAndClearImpressions();
        active = false;
    }

    @Override
    public void onStopped() {
        if (Logger.debug()) {
            Logger.d("CommonImpressionAdapter", "onStop :" + adapterName);
        }
        // Only deactivates; the group is not paused here.
        active = false;
    }

    @Override
    public void onResumed() {
        if (Logger.debug()) {
            Logger.d("CommonImpressionAdapter", "onResume :" + adapterName);
        }

        // Reactivates and resumes the group, and clears pauseReported so the next pause reaches
        // the group again.
        active = true;

        if (impressionManager != null) {
            impressionManager.resumeImpressions(this);
            pauseReported = false;
        }
    }

    /**
     * Pauses the group only if the adapter is still active. After onStopped, which clears active
     * without pausing, the group is packed with no pause call.
     */
    public void packAndClearImpressions() {
        if (active) {
            onPaused();
        }
        if (Logger.debug()) {
            Logger.d("CommonImpressionAdapter", "packAndClearImpression :" + adapterName);
        }
        ActionGroupManager.getInstance().packAndClearImpressions(impressionManager, adapterName);
    }

    @Override
    public void onPaused() {
        if (Logger.debug()) {
            Logger.d("CommonImpressionAdapter", "onPause :" + adapterName);
        }

        if (!pauseReported && impressionManager != null) {
            impressionManager.pauseImpressions(this);
            pauseReported = true;
        }

        active = false;
    }
}
