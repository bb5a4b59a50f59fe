/*
 * Tracks impressions for a list that reports one scroll position at a time, treating that position
 * and the next one as the visible pair. onScrollChange works out which indexes entered and left
 * the pair and stores them in visibleIndexes and scrapedIndexes. The two report methods then start
 * and end the matching cells in a group from ActionGroupManager. buildImpressions creates the
 * cells and starts item 0 on the first fill; lifecycle callbacks pause, resume or reset tracking.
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

public class ImpressionListAdapter implements ImpressionAdapter, LifecycleMonitor {

    public String adapterName;
    public final List<ActionBaseCell> impressions;
    public final ActionGroup impressionManager;
    public boolean pauseReported;
    public int impressionType;
    /**
     * After a scroll, lastPosition holds the reported position and firstPosition the one after it.
     * The two are equal only at construction and after onStopped, which lets the next scroll
     * through even at the same position.
     */
    public int lastPosition;
    public int firstPosition;
    /**
     * visibleIndexes persists between scrolls and backs isVisible. scrapedIndexes is emptied once
     * its cells are ended.
     */
    final List<Integer> visibleIndexes;
    final List<Integer> scrapedIndexes;
    boolean active;

    public ImpressionListAdapter(String id, int impressionType, String logExtra) {
        if (Logger.debug()) {
            Logger.d("ImpressionListAdapter", "ImpressionListAdapter :" + id);
        }
        adapterName = id;
        this.impressionType = impressionType;
        impressions = new ArrayList<>();
        impressionManager = ActionGroupManager.getInstance().createGroup(impressionType, id, logExtra);
        pauseReported = false;
        firstPosition = lastPosition = 0;
        visibleIndexes = new ArrayList<>();
        scrapedIndexes = new ArrayList<>();
        active = true;
    }

    private void reportVisibleImpressions() {
        if (!active) {
            return;
        }

        if (Logger.debug()) {
            Logger.d("ImpressionListAdapter", "getView : " + visibleIndexes.toString());
        }
        ActionBaseCell abc;
        if (!visibleIndexes.isEmpty()) {
            for (int i = 0; i < visibleIndexes.size(); i++) {
                int position = visibleIndexes.get(i);

                if (position < 0 || position >= impressions.size()) {
                    continue;
                }

                abc = impressions.get(position);
                if (abc != null && !abc.isShowing()) {
                    impressionManager.startImpression(abc);
                }
            }
        }
    }

    private void reportScrapedImpressions() {
        if (!active) {
            return;
        }

        int idx;
        ActionBaseCell abc;
        if (Logger.debug()) {
            Logger.d("ImpressionListAdapter", "onMovedToScrapHeap : " + scrapedIndexes.toString());
        }
        if (!scrapedIndexes.isEmpty()) {
            for (int i = 0; i < scrapedIndexes.size(); i++) {
                idx = scrapedIndexes.get(i);

                if (idx < 0 || idx >= impressions.size()) {
                    continue;
                }

                abc = impressions.get(idx);
                if (abc != null && abc.isShowing()) {
                    impressionManager.endImpression(abc);
                }
            }
            // Emptied only when reported. While inactive the method returns early, and the entries
            // remain until the next scroll clears them.
            scrapedIndexes.clear();
        }
    }

    /**
     * The impressionType argument, not the field, sets each new cell's type, and each id is the
     * position as text.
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
        ActionBaseCell abc;
        for (int i = currentSize; i < targetSize; i++) {
            abc = new ActionBaseCell();
            itemId = String.valueOf(i);
            abc.init(impressionType, itemId);
            impressions.add(abc);
        }

        // the first item is reported as soon as the list is first filled
        if (currentSize == 0) {
            visibleIndexes.add(0);
            // If the adapter is inactive, index 0 is recorded but not started.
            reportVisibleImpressions();
        }
    }

    public void onScrollChange(int position) {
        logEvent("onScrollChange, index = " + position);

        // Starting from 0/0, a call with 0 takes the last branch: 0 and 1 start and nothing ends.
        // A later call with 1 starts 2 and ends 0, while 1 stays showing. A jump from 1 to 5
        // starts 6 and 5 and ends 1 and 2. A negative position is ignored, as is a repeat once the
        // two fields differ.
        if (position >= 0 && (position != lastPosition || firstPosition == lastPosition)) {
            visibleIndexes.clear();
            scrapedIndexes.clear();
            if (position < lastPosition) {
                visibleIndexes.add(position);
                scrapedIndexes.add(firstPosition);
                if (position + 1 < lastPosition) {
                    visibleIndexes.add(position + 1);
                    scrapedIndexes.add(lastPosition);
                }
            } else if (position > lastPosition) {
                visibleIndexes.add(position + 1);
                scrapedIndexes.add(lastPosition);
                if (position > firstPosition) {
                    visibleIndexes.add(position);
                    scrapedIndexes.add(firstPosition);
                }
            } else {
                visibleIndexes.add(position);
                visibleIndexes.add(position + 1);
            }

            // Positions are updated even while inactive, when both reports return early.
            reportVisibleImpressions();
            reportScrapedImpressions();

            lastPosition = position;
            firstPosition = position + 1;
        }
    }

    @Override
    public boolean isActive() {
        return active;
    }

    @Override
    public boolean isVisible(int position, ActionBaseCell abc) {
        // Only indexes added by the last scroll or first fill count. After a step from 0 to 1 the
        // list is [2], so 1 is not visible here although its cell was never ended.
        if (visibleIndexes.contains(position)) {
            return true;
        }
        return false;
    }

    @Override
    public List<ActionBaseCell> getImpressionItems() {
        return impressions;
    }

    public void logEvent(String type) {

    }

    @Override
    public void onDestroyed() {
        // Only deactivates; the cells and the group are left as they are.
        active = false;
    }

    @Override
    public void onStopped() {
        // Resets all tracking and drops every cell. buildImpressions must run again before
        // anything can be reported, and the 0/0 reset lets the next scroll pass the repeat check.
        active = false;
        visibleIndexes.clear();
        scrapedIndexes.clear();
        impressions.clear();
        firstPosition = lastPosition = 0;
    }

    @Override
    public void onResumed() {
        logEvent("onResume");
        if (Logger.debug()) {
            Logger.d("ImpressionListAdapter", "onResume :" + adapterName);
        }

        active = true;

        if (impressionManager != null) {
            impressionManager.resumeImpressions(this);
            pauseReported = false;
        }
    }

    @Override
    public void onPaused() {
        logEvent("onPause");
        if (Logger.debug()) {
            Logger.d("ImpressionListAdapter", "onPause :" + adapterName);
        }

        active = false;

        // Deactivates first, then pauses the group only once until the next resume.
        if (!pauseReported && impressionManager != null) {
            impressionManager.pauseImpressions(this);
            pauseReported = true;
        }
    }
}
