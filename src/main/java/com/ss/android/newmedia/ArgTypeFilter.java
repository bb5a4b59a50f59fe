/*
 * Accepts the arguments as valid when they are exactly a callback type, a Long and a
 * SparseArrayCompat; any other shape falls back to the parent's own check.
 */
package com.ss.android.newmedia;

import android.support.v4.util.SparseArrayCompat;

import com.ss.android.common.callback.StatTracker;


final class ArgTypeFilter extends StatTracker.CallbackType
{
	ArgTypeFilter(String aValue)
	{
		super(aValue);
	}

	@Override
	public boolean isValidArgs(Object...aParams)
	{
		if (!checkArgTypes(aParams, 3, new Class[]{StatTracker.CallbackType.class, Long.class, SparseArrayCompat.class}))
		{
			return super.isValidArgs(aParams);
		}
		else
		{
			return true;
		}

	}

}
