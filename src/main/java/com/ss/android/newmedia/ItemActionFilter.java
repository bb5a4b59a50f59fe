package com.ss.android.newmedia;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.stats.StatTracker;
import com.ss.android.model.Article;

final class ItemActionFilter extends StatTracker.EventType
{
	ItemActionFilter(String aValue)
	{
		super(aValue);
	}

	/**
	 * Expects [EventType equal to itemActionEvent, Long id > 0, non-null ActionData]. A short
	 * array, wrong types or a null id is caught and returns false.
	 */
	@Override
	public boolean isValidArgs(Object...aParams)
	{
        long id;
        Article.ActionData label;
        boolean result;
        try {
            StatTracker.EventType category = (StatTracker.EventType) aParams[0];
            id = (Long) aParams[1];
            label = (Article.ActionData) aParams[2];
            result = BaseAppData.itemActionEvent.equals(category);
        } catch (Exception ex) {
            Logger.printThrowable(ex);
            return false;
        }
        return result && id > 0 && label != null ? super.isValidArgs(aParams) : false;
	}
}
