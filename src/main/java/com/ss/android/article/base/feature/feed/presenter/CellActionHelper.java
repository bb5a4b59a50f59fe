/*
 * Chooses a category and style pair for a feed action cell from the CellRef's flags and its
 * article's images. applyActionStyle picks a branch by stick style, ad status and article type.
 * For most article cases it asks resolveStyle to turn the article's images and the tree category
 * style into a style code before calling setCategoryAndStyle. When no case matches, the cell keeps
 * whatever pair it had.
 */
package com.ss.android.article.base.feature.feed.presenter;

import com.bytedance.common.utility.Logger;
import com.ss.android.action.cell.ActionBaseCell;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;

public class CellActionHelper {

    /**
     * Returns 0 for no article. Otherwise a large image with treeCategoryStyle 2 gives 4, and
     * three or more images with treeCategoryStyle 1 give 3. With treeCategoryStyle 0, any image
     * list entry or a middle image gives 2. Every other case gives 1; for example,
     * treeCategoryStyle 1 with two images gives 1.
     */
    private static int resolveStyle(Article article, int treeCategoryStyle) {
        if (article == null) {
            return 0;
        }
        if (article.largeImage != null && treeCategoryStyle == 2) {
            return 4;
        } else if (article.imageList != null && article.imageList.size() >= 3
                && treeCategoryStyle == 1) {
            return 3;
        } else {
            if (treeCategoryStyle == 0) {
                if (article.imageList != null && article.imageList.size() > 0) {
                    return 2;
                } else {
                    if (article.middleImage != null) {
                        return 2;
                    } else {
                        return 1;
                    }
                }
            } else {
                return 1;
            }
        }
    }

    public static void applyActionStyle(final CellRef cellRef,
                                        final ActionBaseCell cell,
                                        boolean isAppAd, int treeCategoryStyle) {
        // A null cellRef or cell changes nothing; stick style 2 takes precedence over every other
        // rule.
        if (cellRef == null) {
            return;
        }
        if (cell != null) {
            if (cellRef.stickStyle == 2) {
                cell.setCategoryAndStyle(1, 1);
            } else {
                if (isAppAd) {
                    cell.setCategoryAndStyle(3, 1);
                } else if (cellRef.article != null && (cellRef.article.isTypeZeroWithFlag() || cellRef.article.isTypeOneWithFlag())) {
                    if (cellRef.article.gallaryFlag == 1) {
                        cell.setCategoryAndStyle(2, 3);
                    } else if (cellRef.article.gallaryFlag == 2) {
                        cell.setCategoryAndStyle(2, 1);
                    } else if (cellRef.article.gallaryFlag == 3) {
                        cell.setCategoryAndStyle(2, 2);
                    } else if (cellRef.article.gallaryFlag == 0) {
                        int style_to_apply = resolveStyle(cellRef.article, treeCategoryStyle);
                        if (style_to_apply == 2) {
                            cell.setCategoryAndStyle(2, 5);
                        } else if (style_to_apply == 3) {
                            cell.setCategoryAndStyle(2, 4);
                        } else if (style_to_apply == 4) {
                            cell.setCategoryAndStyle(2, 3);
                        }
                    }
                } else if (cellRef.article != null && cellRef.article.isValid()) {
                    int style = resolveStyle(cellRef.article, treeCategoryStyle);
                    if (style == 4) {
                        // Style 4 depends on whether the source is shown; styles 1 and 3 leave the
                        // cell unchanged in this branch.
                        if (cellRef.showSource()) {
                            cell.setCategoryAndStyle(3, 2);
                        } else {
                            cell.setCategoryAndStyle(3, 1);
                        }
                    } else if (style == 2) {
                        cell.setCategoryAndStyle(3, 3);
                    }
                } else {
                    // With a null article resolveStyle returns 0, so nothing is set.
                    int style = resolveStyle(cellRef.article, treeCategoryStyle);
                    if (style > 0) {
                        cell.setCategoryAndStyle(1, style);
                    }
                }
                Logger.debug("feed_cell", "category: " + cell.getCategory() + "  style: " + cell.getStyle());
            }
        }
    }
}
