package com.ss.android.action.impression;

import com.ss.android.action.cell.ActionBaseCell;

import java.util.List;

/**
 * A list whose cells' impressions are counted: its cells, and which of them are on screen.
 */
public interface ImpressionAdapter {
    boolean isActive();

    boolean isVisible(int position, ActionBaseCell cell);

    List<ActionBaseCell> getImpressionItems();
}
