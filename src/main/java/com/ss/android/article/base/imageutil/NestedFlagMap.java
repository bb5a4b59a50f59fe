/*
 * Keeps boolean flags under two keys, an int index and then a key object. Maps are created only on
 * first write.
 */
package com.ss.android.article.base.imageutil;

import android.support.v4.util.SparseArrayCompat;

import java.util.HashMap;

public class NestedFlagMap<T>
{
    private SparseArrayCompat<HashMap<T, Boolean>> cache;
       
    public void put(int index, T key, boolean flag)
    {
        if(cache == null){
            cache = new SparseArrayCompat<HashMap<T, Boolean>>();
        }
        HashMap<T, Boolean> subCache = cache.get(index);
        if(subCache == null){
            subCache = new HashMap<T, Boolean>();
            cache.put(index, subCache);
        }
        subCache.put(key, flag);
    }
    
    /**
     * Returns false for any index or key never stored, including before the first put.
     */
    public boolean getFlag(int index,T key){
        if(cache == null){
            return false;
        }
        HashMap<T, Boolean> subCache = cache.get(index);
        if(subCache == null){
            return false;
        }
        Boolean flag = subCache.get(key);
        return flag != null ? flag : false;
    }
}
