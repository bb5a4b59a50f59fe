/*
 * Accepts callback arguments only when the first is BaseAppData.itemActionEvent, the second is a
 * positive Long id and the third is a non-null DiggInfo; the parent's check then decides. Wrong
 * types, a null id or too few arguments throw, and the exception is caught, logged and rejected.
 */
package com.ss.android.newmedia;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.model.digg.DiggInfo;

final class ItemActionFilter extends StatTracker.CallbackType
{
	ItemActionFilter(String aValue)
	{
		super(aValue);
	}

	@Override
	public boolean isValidArgs(Object...aParams)
	{
        long id;
        DiggInfo label;
        boolean result;
        try {
            StatTracker.CallbackType category = (StatTracker.CallbackType) aParams[0];
            id = (Long) aParams[1];
            label = (DiggInfo) aParams[2];
            result = BaseAppData.itemActionEvent.equals(category);
        } catch (Exception ex) {
            Logger.printThrowable(ex);
            return false;
        }
        return result && id > 0 && label != null ? super.isValidArgs(aParams) : false;
	}
}
