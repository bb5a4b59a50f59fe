package com.ss.android.article.base.feature.feed.presenter;

import com.ss.android.action.cell.ActionBaseCell;
import com.ss.android.article.base.feature.model.CellRef;

/**
 * Tags a feed cell's impression with how the item was drawn, before the impression is reported:
 * the category says whether the cell led with a large header image (1) or not (0), the style is
 * the cell layout FeedCellView.getCellType chose (0 small image, 1 three images, 2 large image,
 * 3 text, 4 picture group).
 */
final class FeedImpressionHelper {
    private FeedImpressionHelper() {
    }

    static void attachImpression(CellRef item, ActionBaseCell cell, boolean headerImage, int cellType) {
        if (item == null || cell == null) {
            return;
        }
        cell.setCategoryAndStyle(headerImage ? 1 : 0, cellType);
    }
}
