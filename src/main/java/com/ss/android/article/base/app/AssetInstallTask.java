/*
 * Copies the bundled JS archive out of the app assets into the handler's asset directory on a
 * background thread, checks its MD5 against the handler's expected value, unpacks it through the
 * handler and validates the result. On the main thread, a success records the new asset version in
 * the handler and in the settings preferences. Either way the handler's copying flag is cleared,
 * so a later check can start another copy.
 */
package com.ss.android.article.base.app;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;

import com.bytedance.common.utility.DigestUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.prefs.SpEditorUtils;
import com.ss.android.common.util.IntentUtils;

import java.io.File;

class AssetInstallTask extends
		AsyncTask<Void, Void, Boolean>
{
	final JsResourceManager.JsBundleHandler handler;
	final int version;

	AssetInstallTask(JsResourceManager.JsBundleHandler handler, int version)
	{
		this.handler = handler;
		this.version = version;
	}

	protected Boolean installAsset(Void... params)
	{
	    try
	    {
	        // An existing directory is passed to clearDirectory before copying, so files from an
	        // earlier asset version are not left to make isValidDir pass.
	        if (!handler.assetDir.exists())
	        {
	            handler.assetDir.mkdirs();
	        }
	        else
	        {
	            IntentUtils.clearDirectory(handler.assetDir.getAbsolutePath());
	        }
	        
	        boolean result = handler.owner.copyAssetFile(
                    handler.assetUrl,
	                handler.assetDir.getAbsolutePath(), 
	                handler.getFileName());

            if (!result) {
                return false;
            }
            
            File file = new File(handler.assetDir, handler.getFileName());
            if (file == null || !file.isFile())
                return false;
            
            // The copy must match handler.assetMd5 exactly; a mismatch returns false before
            // anything is unpacked.
            String resuleMd5 = DigestUtils.md5File(file);
            if (!handler.assetMd5.equals(resuleMd5))
                return false;
            
            if (!handler.installFrom(file, handler.assetDir))
                return false;
            if (!handler.isValidDir(handler.assetDir))
            {
                Logger.w("AppData", "validate js version failed");
                return false;
            }
            return true;
	    }
	    catch (Throwable t)
	    {
	    }
		return false;
	}

	protected void onInstallResult(Boolean result)
	{
		if (result)
		{
			// Only a successful install raises assetVersion, so copyAssetIfNeeded tries again on
			// its next call after a failure.
			handler.assetVersion = version;
			try
			{
				AppData app = handler.owner.appConfig;
				SharedPreferences pref = AppData.getSettingsPrefs(handler.owner.context, 0);
				Editor editor = pref.edit();
				editor.putInt(handler.assetVersionKey, handler.assetVersion);
				SpEditorUtils.apply(editor);
			}
			catch (Exception e)
			{
			}
		}
		// Cleared on success and failure alike; copyAssetIfNeeded starts no new task while this
		// stays true.
		handler.copying = false;
	}

	@Override
	protected Boolean doInBackground(Void... params)
	{
		return installAsset(params);
	}

	@Override
	protected void onPostExecute(Boolean result)
	{
		onInstallResult(result);
	}
}
