/*
 * Merges freshly loaded feed cells with cached ones. mergeCachedItems swaps new cells for cached
 * CellRef and Article instances, looked up by cellKey and by item key. It copies the new data into
 * those instances, so earlier holders of them see the updates. mergeDistinctItems drops cells
 * whose cellKey already appears in the other list. Two helpers test the 0x40 bit of the group
 * flags.
 */
package com.ss.android.article.base.feature.app;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakValueMap;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 根据列表数据去重合并
 *
 */
public class ItemListMerger {
    /**
     * 融合内存缓存的Article和cell，合并后返回
     * @param cellCache 内存缓存的cell
     * @param articleCache 内存缓存的Article
     * @param itemList 新的cell
     */
    public static List<CellRef> mergeCachedItems(WeakValueMap<String, CellRef> cellCache,
                                                 WeakValueMap<String, Article> articleCache,
                                                 List<CellRef> itemList) {
        // A null or empty itemList gives a new empty list.
        List<CellRef> mergeItems = new ArrayList<CellRef>();
        if (itemList != null && !itemList.isEmpty()) {
            for (CellRef cell : itemList) {
                // Cells that are not article or video pass through unchanged. Of the rest, only
                // cellType 0 cells are added to the result.
                if (!cell.isArticleOrVideo()) {
                    mergeItems.add(cell);
                    continue;
                }
                
                CellRef cache = cellCache.get(cell.cellKey);
                if(cache != null){//类型不一致但key相同,则舍弃
                    if(cache.cellType != cell.cellType){
                        cache = null;
                    }
                }

                if (cell.cellType == 0) {
                    String key = cell.article.getItemKey();
                    if(cache == null){
                        Article cachedArticle = articleCache.get(key);
                        // A different cached Article instance takes in the new data and is wrapped
                        // in a new CellRef that carries the new cell's fields, so every holder
                        // keeps one shared, updated Article. When there is no cached Article, or
                        // it is the same instance, the new Article is cached instead.
                        if ((cachedArticle != null) && (cachedArticle != cell.article)) {
                            cachedArticle.copyFrom(cell.article);
                            CellRef tempCell = new CellRef(cell.categoryName, cell.behotTime, cachedArticle);
                            copyCellFields(tempCell, cell);
                            cell = tempCell;
                        } else {
                            articleCache.put(key, cell.article);
                        }
                        cellCache.put(cell.cellKey, cell);
                        mergeItems.add(cell);
                    } else {
                        // Cache hit: the cached cell and its article are updated in place, and the
                        // cached instance is returned instead of the new one.
                        copyCellFields(cache, cell);
                        cache.article.copyFrom(cell.article);
                        mergeItems.add(cache);
                    }
                }
            }
        }
        return mergeItems;
    }

    public static List<CellRef> mergeItems(List<CellRef> OB, List<CellRef> NB) {
        return mergeDistinctItems(OB, NB, true);
    }
    
    public static List<CellRef> mergeDistinctItems(List<CellRef> OB, List<CellRef> NB, boolean useDisplayFilter) {
    	// A null or empty NB gives a new empty list and leaves OB untouched. A null or empty OB
    	// returns NB itself, not a copy.
    	if (NB == null || NB.isEmpty()) {
            return new ArrayList<CellRef>();
        }
        if (OB == null|| OB.isEmpty()) {
            return NB;
        }
        
        List<CellRef> mergeItems = new ArrayList<CellRef>();
        
        HashMap<String, CellRef> hashmap = new HashMap<String, CellRef>();
        final List<CellRef> knownItems;
        final List<CellRef> candidates;
        // With the filter on, the items of NB that are not already in OB are returned. With it
        // off, the roles swap: OB is rewritten in place to keep only its items that are absent
        // from NB.
        if (useDisplayFilter) {
            knownItems = OB;
            candidates = NB;
        } else {
            knownItems = NB;
            candidates = OB;
        }
        
        //knownItems中的cell存入hash
        for(CellRef temp:knownItems){
            String strCellKey = temp.cellKey;
            // A cell without a key cannot be matched, so it is never treated as a duplicate.
            if(StringUtils.isEmpty(strCellKey)){
                continue;
            }

            hashmap.put(strCellKey, temp);
        }

        for (CellRef ref : candidates) {
            if (ref.cellType == 9) {
            }
            
            String cellKey = ref.cellKey;
            if(!StringUtils.isEmpty(cellKey)){
                if(hashmap != null){
                    if(!hashmap.containsKey(cellKey)){
                        // Storing the key also drops later duplicates within candidates. Example: OB
                        // keys [a, b] and NB keys [b, c, c] give [c].
                        hashmap.put(cellKey, ref);
                        mergeItems.add(ref);
                    }
                    continue;
                }
            }
            mergeItems.add(ref);
        }
        
        if (useDisplayFilter) {
            return mergeItems;
        } else {
            // Example with the filter off: OB keys [a, b] and NB keys [b, c] leave OB as [a] and
            // return NB as [b, c].
            OB.clear();
            OB.addAll(mergeItems);
            return NB;
        }
    }

    private static void copyCellFields(CellRef to, CellRef from) {
        CellRef.copyFrom(to, from);
    }
    
    /**
     * @param flags
     * @return 是否设置了0x40标记位
     */
    public static boolean isFlagSet(long flags) {
    	// Masks bit 0x40, which equals 64. Flags 0x41 give true; flags 0x3F give false.
    	return (flags & 0x40L) == 64L;
    }

    /**
     * @param article
     * @return 是否带有0x40标记且含有有效视频
     */
    public static boolean hasFlaggedVideo(Article article) {
    	// False for a null article. Otherwise it needs both the 0x40 bit in groupFlags and a valid
    	// video.
    	return (article != null) && isFlagSet(article.groupFlags) && article.hasValidVideo();
    }
    
}
