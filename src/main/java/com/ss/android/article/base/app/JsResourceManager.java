/*
 * Keeps two downloadable JS bundles up to date and tells callers which directory or text to use
 * for each. The constructor registers a JsBundleHandler under key 0 and a HijackJsHandler under
 * key 1, and the manager-level checkForUpdates, saveState, loadState and updateFromJson pass each
 * call on to both in that order. A handler learns the wanted zip version, MD5 and URL from a
 * settings JSON. It then starts a FetchJsTask that downloads, verifies and unpacks the zip into a
 * directory named after the version, and onFetchResult records the outcome as the saved version.
 * getPath then picks that directory or falls back to the asset copy unpacked by AssetInstallTask.
 */
package com.ss.android.article.base.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.article.depend.manager.Zip4JProxy;
import com.bytedance.common.utility.DigestUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.concurrent.AsyncTaskUtils;
import com.bytedance.common.utility.prefs.SpEditorUtils;
import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;
import com.ss.android.common.settings.CommonSettings;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.NumberUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONObject;

public class JsResourceManager
{
    /**
     * Stores the application context, so the stored context is not tied to the caller's lifetime.
     * The JsBundleHandler starts with the app config's asset JS version as its appVersion.
     */
    public JsResourceManager(Context context, AppData appData)
    {
        this.context = context.getApplicationContext();
        this.appConfig = appData;
        int assetVersion = appConfig.getAppConfig().getAssetJsVersion();
        handlers.put(0, new JsBundleHandler(assetVersion));
        handlers.put(1, new HijackJsHandler());
    }
    
    /**
     * Returns null for an unknown type as well as when the handler has no path; type 0 yields the
     * bundle directory, type 1 the detect.js file.
     */
    public String getJsPath(int type)
    {
        if (handlers != null)
        {
            JsHandler handler = handlers.get(type);
            if (handler != null)
                return handler.getPath();
        }
        return null;
    }
    
    /**
     * Only type 1 can return text, because JsBundleHandler.getContent always returns null.
     */
    public String getJsContent(int type)
    {
        if (handlers != null)
        {
            JsHandler handler = handlers.get(type);
            if (handler != null)
                return handler.getContent();
        }
        return null;
    }

    AppData appConfig;
    
    Context context;

    /**
     * Insertion order fixes the order in which every method below that loops over the handlers
     * visits them.
     */
    private Map<Integer, JsHandler> handlers = new LinkedHashMap<Integer, JsHandler>();
    
    interface JsHandler
    {
        void checkForUpdates();

        void saveState(Editor editor);
    
        void loadState(SharedPreferences prefs);
        
        void onFetchResult(Boolean result, boolean validated, int version, String md5);
        
        boolean isValidDir(File dir);
        
        boolean installFrom(File file, File dir) throws Exception;
        
        boolean updateFromJson(JSONObject settingsJson);
        
        String getFileName();
        
        String getDirName();
        
        String getPath();
        
        String getContent();
    }
    
    /**
     * Tracks three versions: appVersion (shipped with the app), zipVersion/zipMd5/zipUrl (wanted,
     * from settings JSON) and savedZipVersion/savedZipMd5 (last zip reported as installed).
     * HijackJsHandler changes behaviour by overriding methods and by overwriting the key and name
     * fields after this constructor runs.
     */
    class JsBundleHandler implements JsHandler
    {
        /**
         * assetDir is built here from dirName. For HijackJsHandler, which sets its own dirName
         * only after super returns, it is therefore still ss_js_res/asset. If building it throws,
         * assetDir stays null.
         */
        public JsBundleHandler(int assetVersion)
        {
            this.appVersion = assetVersion;
            try
            {
                assetDir = new File(new File(context.getFilesDir(), dirName),
                        assetSubdir);
            }
            catch (Throwable t)
            {
                t.printStackTrace();
            }
        }

        // outer manager, used by AssetInstallTask
        final JsResourceManager owner = JsResourceManager.this;

        /**
         * Version of the JS shipped with the app; getPath uses the asset copy while this is at
         * least the saved or the wanted zip version.
         */
        public int appVersion = 5700;
        
        public String dirName = "ss_js_res";
        
        public String fileName = "android.js.dat";
        
        private String assetSubdir = "asset";
        
        String assetUrl = "file:///android_asset/" + fileName;
        
        /**
         * Expected MD5 of the bundled asset; AssetInstallTask rejects a copy whose MD5 differs.
         */
        String assetMd5 = "d912d2a24e2e77793b673da4c6f1427d";
        
        /**
         * Each key serves both as a settings JSON field name in updateFromJson and as a preference
         * key in saveState/loadState.
         */
        protected String zipVersionKey = "zip_js_version";
        
        protected String zipMd5Key = "zip_js_md5";
        
        protected String zipUrlKey = "zip_js_url";
        
        protected String savedZipVersionKey = "saved_zip_js_version";
        
        protected String savedZipMd5Key = "saved_zip_js_md5";
        
        protected String assetVersionKey = "asset_js_version";
        
        protected int zipVersion;
        
        protected String zipMd5;
        
        protected String zipUrl;
        
        protected int savedZipVersion;
        
        protected String savedZipMd5;
        
        /**
         * Asset version last installed by AssetInstallTask; it is compared with the app config's
         * asset JS version to decide on a new copy.
         */
        int assetVersion;
        
        /**
         * Cached directory for savedZipVersion; getPath rebuilds it when its name no longer parses
         * to that version.
         */
        protected File versionDir = null;
        
        /**
         * True while a FetchJsTask runs; onFetchResult clears it.
         */
        protected boolean fetching = false;
        
        /**
         * Time the last fetch started. Fetches are spaced at least 15 minutes apart unless
         * updateFromJson resets this to 0.
         */
        protected long lastFetchTime = 0;
        
        /**
         * lastExistsCheck and lastValidateTime throttle getPath's existence check (every 20 s) and
         * validation (every 60 s).
         */
        protected long lastExistsCheck = 0;
        
        protected long lastValidateTime = 0;
        
        File assetDir = null;
        
        /**
         * Set while an AssetInstallTask is pending, so repeated checkForUpdates calls start only
         * one copy.
         */
        boolean copying = false;
        /**
         * Copies when the app config reports a newer asset version than the installed one, or when
         * assetDir fails isValidDir, for example after its files were deleted. Example: after a
         * fresh install, loadState leaves assetVersion at 0; if the config reports 5, a task is
         * started with newVersion 5.
         */
        private void copyAssetIfNeeded()
        {
            try
            {
                if (!copying)
                {
                    int newVersion = appConfig.getAppConfig().getAssetJsVersion();
                    boolean needCopy = false;
                    if (assetVersion < newVersion)
                        needCopy = true;
                    else
                    {
                        if (!isValidDir(assetDir))
                            needCopy = true;
                    }
                    
                    if (needCopy)
                    {
                        copying = true;
                        AsyncTaskUtils.executeAsyncTask(new AssetInstallTask(this, newVersion), new Void[0]);
                    }
                }
            }
            catch (Throwable t)
            {
            }
        }
        
        @Override
        public void checkForUpdates()
        {
            // Only JsBundleHandler copies the asset; HijackJsHandler overrides shouldCopyAsset to
            // return false.
            if (shouldCopyAsset()) this.copyAssetIfNeeded();
            
            // A fetch needs a wanted version above the shipped one, no fetch in progress, and both
            // MD5 and URL set. For HijackJsHandler appVersion is -1, so any zipVersion from 0 up
            // passes the version test.
            if (appVersion < zipVersion && !fetching
                    && !StringUtils.isEmpty(zipMd5)
                    && !StringUtils.isEmpty(zipUrl))
            {
                long curTime = System.currentTimeMillis();
                long elapsed = curTime - lastFetchTime;
                
                // Allows one attempt per 900000 ms (15 minutes), and non-HTTP URLs skip the
                // network check. Example: after updateFromJson sets lastFetchTime to 0, elapsed
                // equals the current epoch time, so the fetch starts at once.
                if (elapsed >= 900000L
                        && (!MediaUtils.isHttpUrl(zipUrl)
                                || NetworkUtils.isNetworkAvailable(context)))
                {
                    // Set before the task starts so overlapping calls cannot start a second fetch.
                    // lastFetchTime moves even if this fetch later fails, so a retry waits 15
                    // minutes.
                    fetching = true;
                    
                    lastFetchTime = curTime;
                    
                    // The task gets the values as they are now; later changes to zipVersion do not
                    // affect the running fetch.
                    AsyncTaskUtils.executeAsyncTask(new FetchJsTask(
                            this, zipVersion, zipMd5, zipUrl, 
                            savedZipVersion, savedZipMd5), new Void[0]);
                }
            }
        }
        
        /**
         * The saved zip version and MD5 are not written here, because onFetchResult writes them to
         * the preferences itself.
         */
        @Override
        public void saveState(Editor editor)
        {
            editor.putInt(zipVersionKey, zipVersion);
            editor.putString(zipMd5Key, zipMd5);
            editor.putString(zipUrlKey, zipUrl);
            editor.putInt(assetVersionKey, assetVersion);
        }
        
        @Override
        public void loadState(SharedPreferences prefs)
        {
            // Defaults of 0 and empty strings mean no fetch starts until updateFromJson provides
            // values.
            zipVersion = prefs.getInt(zipVersionKey, 0);
            zipMd5 = prefs.getString(zipMd5Key, "");
            zipUrl = prefs.getString(zipUrlKey, "");
            savedZipVersion = prefs.getInt(savedZipVersionKey, 0);
            savedZipMd5 = prefs.getString(savedZipMd5Key, "");
            assetVersion = prefs.getInt(assetVersionKey, 0);
        }
        
        /**
         * Runs after FetchJsTask finishes. A success with the same version and MD5 as already
         * saved returns early without writing preferences; a different pair becomes the saved one.
         * A failure with validated set means the saved version's files were found missing or
         * broken, so the saved pair is reset to 0/null. Any other failure writes the unchanged
         * pair back.
         */
        @Override
        public void onFetchResult(final Boolean result, boolean validated, int version,
                String md5)
        {
            fetching = false;
            boolean success = false;
            
            if (result != null)
                success = result.booleanValue();
            
            boolean forceUpdated = false;
            if (!success && validated)
                forceUpdated = true;
            
            Logger.i("AppData", "fetch js result: " + success + " " + forceUpdated + " " + zipVersion + " " + savedZipVersion);
            if (success)
            {
                // md5 is non-empty here, since fetchJs returns false before any work when its md5
                // is empty.
                if (version == savedZipVersion && md5.equals(savedZipMd5))
                    return;
                savedZipVersion = version;
                savedZipMd5 = md5;
            }

            if (forceUpdated)
            {
                savedZipVersion = 0;
                savedZipMd5 = null;
            }
            // Writes straight to the settings preferences so the saved pair survives a restart;
            // loadState reads it back.
            try
            {
                AppData app = appConfig;
                SharedPreferences pref = AppData.getSettingsPrefs(context, 0);
                Editor editor = pref.edit();
                editor.putInt(savedZipVersionKey, savedZipVersion);
                editor.putString(savedZipMd5Key, savedZipMd5);
                SpEditorUtils.apply(editor);
            }
            catch (Exception e)
            {
                
            }
        }
        
        /**
         * The bundle counts as usable only if all three files under v55 exist and are non-empty;
         * installFrom, getPath, AssetInstallTask and FetchJsTask all rely on this check.
         */
        @Override
        public boolean isValidDir(File dir)
        {
            File htmlFile = new File(dir, "v55/js/android.js");
            if (htmlFile == null || !htmlFile.isFile() || htmlFile.length() <= 0)
                return false;
            
            File jsFile = new File(dir, "v55/js/lib.js");
            if (jsFile == null || !jsFile.isFile() || jsFile.length() <= 0)
                return false;
            
            File cssFile = new File(dir, "v55/css/android.css");
            if (cssFile == null || !cssFile.isFile() || cssFile.length() <= 0)
                return false;
            
            return true;
        }
        
        /**
         * Refuses an archive with any entry that would resolve outside dstDir. Otherwise it passes
         * file and dstDir to Zip4JProxy after load and reports whether dstDir then passes
         * isValidDir. Any exception becomes false.
         */
        @Override
        public boolean installFrom(File file, File dstDir) throws Exception
        {
            boolean result;
            try
            {
                if (!entriesInsideDir(file, dstDir))
                    return false;
                Zip4JProxy.get().load();
                Zip4JProxy.get().zip(file, dstDir);
                result = isValidDir(dstDir);
            }
            catch (Exception e)
            {
                e.printStackTrace();
                result = false;
            }
            return result;
        }
        
        /**
         * Canonicalizes each entry path under dstDir, which resolves .. segments and symbolic
         * links, and accepts it only if it equals dstDir or starts with dstDir plus a separator.
         * The separator suffix matters: with dstDir /data/ss_js_res/7, an entry resolving to
         * /data/ss_js_res/70/x shares the plain prefix but is rejected. An archive with no entries
         * passes.
         */
        private boolean entriesInsideDir(File file, File dstDir) throws IOException
        {
            String base = dstDir.getCanonicalPath();
            String prefix = base.endsWith(File.separator) ? base : base + File.separator;
            ZipFile zip = new ZipFile(file);
            try
            {
                Enumeration<? extends ZipEntry> entries = zip.entries();
                while (entries.hasMoreElements())
                {
                    String path = new File(dstDir, entries.nextElement().getName()).getCanonicalPath();
                    if (!path.equals(base) && !path.startsWith(prefix))
                        return false;
                }
            }
            finally
            {
                // Closed in finally, so an early false return or an IOException does not leave the
                // zip file open.
                zip.close();
            }
            return true;
        }
        
        /**
         * Applies this handler's three keys from the settings JSON and returns whether any of them
         * changed. A version of 0 or less is ignored, but an absent MD5 or URL becomes an empty
         * string and so clears the stored value. Any change resets the fetch throttle, so the
         * checkForUpdates call that follows can fetch at once.
         */
        @Override
        public boolean updateFromJson(JSONObject settingsJson)
        {
            boolean changed = false;
            boolean jsChanged = false;
            int ver = settingsJson.optInt(zipVersionKey, 0);
            if (ver > 0 && ver != zipVersion)
            {
                zipVersion = ver;
                jsChanged = true;
                changed = true;
            }
            
            String md5 = settingsJson.optString(zipMd5Key, "");
            if (md5 != null)
                md5 = md5.toLowerCase(Locale.getDefault());
            if (!StringUtils.equal(zipMd5, md5))
            {
                zipMd5 = md5;
                jsChanged = true;
                changed = true;
            }
            
            String url = settingsJson.optString(zipUrlKey, "");
            if (!StringUtils.equal(zipUrl, url))
            {
                zipUrl = url;
                jsChanged = true;
                changed = true;
            }
            
            if (jsChanged)
            {
                lastFetchTime = 0;
            }
            
            if (changed)
                checkForUpdates();
            return changed;
        }
        
        @Override
        public String getFileName()
        {
            return fileName;
        }
        
        @Override
        public String getDirName()
        {
            return dirName;
        }
        
        /**
         * Chooses the directory to load from: the asset copy while appVersion is at least
         * savedZipVersion or zipVersion, otherwise the directory named after savedZipVersion.
         * Example: appVersion 5700, saved 5800 and wanted 5800 give filesDir/ss_js_res/5800.
         * Between the throttled checks the cached directory is returned without checking, and any
         * exception returns the asset directory.
         */
        @Override
        public String getPath()
        {
            if (appVersion >= savedZipVersion)
            {
                return assetDir.getAbsolutePath();
            }
            
            if (appVersion >= zipVersion)
            {
                return assetDir.getAbsolutePath();
            }
            
            long curTime = System.currentTimeMillis();
            File dir;
            try
            {
                // Rebuilt when the cached directory name no longer parses to savedZipVersion, for
                // example after onFetchResult saved a newer version.
                if (versionDir == null || NumberUtils.parseInt(versionDir.getName(), -1) != savedZipVersion)
                {
                    File rootDir = new File(context.getFilesDir(), dirName);
                    if (rootDir == null)
                        return assetDir.getAbsolutePath();
                    versionDir = new File(rootDir, String.valueOf(savedZipVersion));
                    if (versionDir == null)
                        return assetDir.getAbsolutePath();
                }
                
                dir = versionDir;
                
                // The timestamp is updated before the check, so calls in the next 20 s skip it
                // whatever its result.
                if (curTime - lastExistsCheck > 20000L)
                {
                    lastExistsCheck = curTime;
                    
                    if (!dir.exists())
                        return assetDir.getAbsolutePath();
                }
                
                // validate at most once per 60s
                if (curTime - lastValidateTime > 60000L)
                {
                    lastValidateTime = curTime;
                    
                    boolean valid = isValidDir(dir);
                    if (!valid)
                    {
                        return assetDir.getAbsolutePath();
                    }
                }
            }
            catch (Exception e)
            {
                return assetDir.getAbsolutePath();
            }
            
            return dir.getAbsolutePath();
        }

        @Override
        public String getContent()
        {
            return null;
        }
        
        /**
         * Hook that lets HijackJsHandler skip the asset copy in checkForUpdates.
         */
        protected boolean shouldCopyAsset()
        {
            return true;
        }
    }
    
    /**
     * Runs the same fetch pipeline with its own JSON/preference keys and directory name. It uses a
     * single detect.js as the validity test and keeps the script text in memory for getContent.
     */
    class HijackJsHandler extends JsBundleHandler {

        public HijackJsHandler() {
            super(-1);
            this.appVersion = -1;
            this.dirName = "ss_hijack_res";
            this.fileName = "detect.js.dat";
            this.zipVersionKey = "hijack_js_version";
            this.zipMd5Key =  "hijack_js_md5";
            this.zipUrlKey =  "hijack_js_url";
            this.savedZipVersionKey =  "saved_hijack_js_version";
            this.savedZipMd5Key = "saved_hijack_js_md5";
        }
        
        /**
         * Does nothing while the hijack JS setting is off; otherwise it fetches if needed and
         * reloads the text.
         */
        @Override
        public void checkForUpdates()
        {
            if (CommonSettings.getInstance(context).isHijackJsEnabled()){
                super.checkForUpdates();
                this.loadHijackJsIfNeeded();
            }
        }
        
        /**
         * Reloads after every fetch result; loadHijackJsIfNeeded itself skips the load when the
         * cached text already belongs to savedZipMd5.
         */
        @Override
        public void onFetchResult(Boolean result, boolean validated, int version, String md5) {
            super.onFetchResult(result, validated, version, md5);
            this.loadHijackJsIfNeeded();
        }
        
        @Override
        public boolean isValidDir(File dir) {
            File detect = new File(dir, "detect.js");
            return detect.isFile() && detect.length() > 0;
        }
        
        /**
         * Returns the detect.js file rather than a directory, or null when that file does not
         * exist in the directory chosen by the base getPath.
         */
        @Override
        public String getPath()
        {
            String dirPath = super.getPath();
            if (!StringUtils.isEmpty(dirPath))
            {
                File dir = new File(dirPath);
                File js = new File(dir, "detect.js");
                if (js.exists())
                {
                    return js.getAbsolutePath();
                }
            }
            return null;
        }
        
        /**
         * Returns the cached text, which stays null until a HijackJsLoadTask has finished, and
         * returns null whenever the setting is off.
         */
        @Override
        public String getContent()
        {
            if (!CommonSettings.getInstance(context).isHijackJsEnabled()){
                return null;
            }
            return content;
        }
        
        @Override
        protected boolean shouldCopyAsset()
        {
            return false;
        }

        /**
         * Starts a load when there is no cached text, no tag, or a tag that differs from
         * savedZipMd5. The loading flag stops a second task from starting while one runs, and
         * HijackJsLoadTask clears it when done.
         */
        public void loadHijackJsIfNeeded()
        {
            if (loading.get())
            {
                return;
            }
            
            try {
                if (StringUtils.isEmpty(content) || StringUtils.isEmpty(contentMd5) || !contentMd5.equals(savedZipMd5)) {
                    String jsPath = this.getPath();
                    if (!StringUtils.isEmpty(jsPath)) {
                        loading.getAndSet(true);
                        HijackJsLoadTask task = new HijackJsLoadTask(this, "LoadHijackJsThread", IRequest.Priority.NORMAL, jsPath);
                        task.start();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }

        /**
         * Written by HijackJsLoadTask on its own thread and read by getContent.
         */
        public String content = null;
        
        /**
         * The savedZipMd5 value at the time content was loaded.
         */
        public String contentMd5 = null;
        
        public AtomicBoolean loading = new AtomicBoolean(false);
    }
    
    /**
     * Length of the asset URL prefix, used to turn assetUrl into an asset name.
     */
    private static final int assetPrefixLength = "file:///android_asset/".length();
    
    public boolean copyAssetFile(String assetName, String destFolder, String destFileName) {
        if (StringUtils.isEmpty(assetName) || StringUtils.isEmpty(destFolder) || StringUtils.isEmpty(destFileName)) {
            return false;
        }
        
        try {
            assetName = assetName.substring(assetPrefixLength);
            
            InputStream is = context.getAssets().open(assetName);
            
            File destDir = new File(destFolder);
            if (!destDir.exists()) {
                destDir.mkdirs();
            }
            
            OutputStream os = null;
            try {
                File destFile = new File(destDir, destFileName);
                os = new FileOutputStream(destFile);
                
                byte[] buffer = new byte[4096];
                int count;
                while((count = is.read(buffer))>0){
                    os.write(buffer, 0, count);
                }
                os.flush();
            } catch (Throwable t) {
                t.printStackTrace();
                return false;
            } finally {
                // Both streams are closed on success and on failure. An exception from close
                // reaches the outer catch and turns the result into false.
                if (os != null) {
                    os.close();
                }
                if (is != null) {
                    is.close();
                }
            }
            return true;
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return false;
    }
    
	/**
	 * Downloads, verifies and installs one zip version on a background thread, then reports to the
	 * handler in onPostExecute. Files live under filesDir/dirName: the zip itself under
	 * getFileName(), unpacked into a subdirectory named after the version.
	 */
	private class FetchJsTask extends
			AsyncTask<Void, Void, Boolean>
	{
		public FetchJsTask(JsHandler handler, int version, String md5, String url, int savedVersion, String savedMd5)
		{
			this.handler = handler;
			this.version = version;
			this.md5 = md5;
			this.url = url;
			this.savedVersion = savedVersion;
			this.savedMd5 = savedMd5;
		}

		final JsHandler handler;
		final int version;
		final String md5;
		final String url;
		final int savedVersion;
		final String savedMd5;
		/**
		 * Set when the saved version's installed files were found missing or broken; if this
		 * attempt then fails, onFetchResult resets the saved pair.
		 */
		boolean validated = false;
		
		/**
		 * Returns true when dstDir ends up holding a valid install of version. If the saved
		 * version differs, a zip already on disk with the wanted MD5 is reused instead of
		 * downloading. If it is the same version and dstDir is already valid, older version
		 * directories are deleted and true is returned. Otherwise validated is set and the zip
		 * already in rootDir is installed again without downloading.
		 */
		protected Boolean fetchJs(Void... params)
		{
			// Version 0 or below, or a missing MD5 or URL, returns false without touching the
			// disk.
			if (version <= 0 || StringUtils.isEmpty(md5)
			        || StringUtils.isEmpty(url))
				return false;
			
			if (!NetworkUtils.isNetworkAvailable(context))
			    return false;
			
			try
			{
				Logger.d("JsConfigHelper",
						"try fetch js:" + version + " " + savedVersion);
				
				File rootDir = new File(context.getFilesDir(), handler.getDirName());
				if (!rootDir.exists())
					rootDir.mkdirs();
				if (!rootDir.isDirectory())
				{
					Logger.w("JsConfigHelper", "js dir not exists");
					return false;
				}
				File file = new File(rootDir, handler.getFileName());
				// Each version unpacks into its own directory, the same one getPath builds from
				// savedZipVersion.
				File dstDir = new File(rootDir, String.valueOf(version));
				// same version: reuse the installed files if they are valid, else reinstall
                boolean needDownload = (savedVersion != version);
                
                if (needDownload)
                {
                    try
                    {
                        String savedMd5 = DigestUtils.md5File(file);
                        // Example: a fetch for version 8 after an earlier attempt that downloaded
                        // the zip but failed to install finds a file whose MD5 equals md5, and
                        // skips the download.
                        if (savedMd5 != null && savedMd5.equals(md5))
                        {
                            needDownload = false;
                        }
                    }
                    catch (Exception e1)
                    {
                    }
                }
                else
                {
                    try
                    {
                        String savedMd5 = DigestUtils.md5File(file);
                        if (savedMd5 != null && savedMd5.equals(this.savedMd5))
                        {
                            needDownload = false;
                        }
                        if (!needDownload && dstDir.isDirectory() && handler.isValidDir(dstDir))
                        {
                            try
                            {
                                // remove install dir with less version
                                File[] files = rootDir.listFiles();
                                for (File f : files)
                                {
                                    // Names that are not numbers parse to 0 and are kept, as is
                                    // the current version's directory. Example: with version 8,
                                    // directories 6 and 7 are removed, while 8 and asset stay.
                                    int dirVersion = NumberUtils.parseInt(f.getName(), 0);
                                    if (dirVersion > 0 && dirVersion < version && f.isDirectory())
                                    {
                                        // old version, delete
                                        IntentUtils.clearDirectory(f.getAbsolutePath());
                                        f.delete();
                                    }
                                }
                            }
                            catch (Exception e)
                            {
                            }
                            return true;
                        }
                    }
                    catch (Exception e)
                    {
                    }
                    // the installed files of this version are missing or broken
                    validated = true;
                }
                
                if (needDownload)
                {
                    // Downloads url into rootDir under getFileName(), the path file points to, so
                    // the MD5 check below reads the new download.
                    if(!(NetworkUtils.requestRaw(1048576, url,
                            rootDir.getAbsolutePath(),
                            null, handler.getFileName(), null, null, null, null, null, null)))
                        return false;

                    if (file == null || !file.isFile())
                        return false;
                    
                    String resuleMd5 = DigestUtils.md5File(file);
                    // A download whose MD5 differs from the wanted one fails the fetch before
                    // anything is unpacked.
                    if (!md5.equals(resuleMd5))
                        return false;
                }

                // installFrom already includes isValidDir; the check that follows also logs the
                // failure.
                if (!handler.installFrom(file, dstDir))
                    return false;
				if (!handler.isValidDir(dstDir))
				{
					Logger.w("AppData", "validate js version failed");
					return false;
				}
			}
			catch (Exception e)
			{
				// Any exception, including one from installFrom, fails the fetch, and
				// onFetchResult still receives validated as set so far.
				Logger.w("AppData",
						"fetch js exception: " + e);
				return false;
			}

			return true;
		}

		/**
		 * Reports the version and md5 of this attempt, not the handler's current fields, so
		 * onFetchResult saves what this task installed.
		 */
		protected void notifyResult(Boolean result)
		{
		  	handler.onFetchResult(result, validated, version, md5);
		}
		
		@Override
		protected Boolean doInBackground(Void... params)
		{
			return fetchJs(params);
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
		   	notifyResult(result);
		}
	}
	
	/**
	 * Passes the call to each handler in registration order: the bundle handler first, then the
	 * hijack handler.
	 */
	void checkForUpdates()
	{
		if (handlers != null)
		{
			for (Entry<Integer, JsHandler> item : handlers.entrySet())
			{
				if (item != null)
				{
					JsHandler handler = item.getValue();
					if (handler != null)
						handler.checkForUpdates();
				}
			}
		}
	}
	
	/**
	 * Adds each handler's wanted zip fields and asset version to the caller's editor; nothing here
	 * applies the editor.
	 */
	void saveState(Editor editor)
	{
		if (handlers != null)
		{
			for (Entry<Integer, JsHandler> item : handlers.entrySet())
			{
				if (item != null)
				{
					JsHandler handler = item.getValue();
					if (handler != null)
						handler.saveState(editor);
				}
			}
		}
	}
	
	/**
	 * Restores each handler's wanted and saved fields; until this runs they keep the Java defaults
	 * of 0 and null.
	 */
	void loadState(SharedPreferences prefs)
	{
		if (handlers != null)
		{
			for (Entry<Integer, JsHandler> item : handlers.entrySet())
			{
				if (item != null)
				{
					JsHandler handler = item.getValue();
					if (handler != null)
						handler.loadState(prefs);
				}
			}
		}
	}
	
	/**
	 * Offers the same JSON to every handler and returns true if any of them changed. The |= calls
	 * every handler instead of stopping at the first change.
	 */
	boolean updateFromJson(JSONObject json)
	{
	    boolean changed = false;
		if (handlers != null)
		{
			for (Entry<Integer, JsHandler> item : handlers.entrySet())
			{
				if (item != null)
				{
					JsHandler handler = item.getValue();
                    if (handler != null)
                        changed |= handler.updateFromJson(json);
				}
			}
		}
        return changed;
	}
}
