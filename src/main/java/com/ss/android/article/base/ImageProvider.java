/*
 * Serves cached images through a content provider's openFile, where each URI path packs a Base64
 * URL-safe, zlib-compressed JSON record naming an "origin" and a "thumb" image. getImageFile
 * decodes that record, hashes each image's "uri" with MD5 into a cache key, and looks for the file
 * first at the cache's image path and then at its internal path. On a miss, "getimage" URIs that
 * allow fetching queue a RequestInfo on one shared AsyncLoader. ImageFetcher then downloads the
 * image in the background and tells every registered ImageChangeListener, so callers can reopen
 * the URI once the file exists. The listener set and the queue are static and shared by all
 * callers.
 */
package com.ss.android.article.base;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.util.Base64;

import com.bytedance.common.utility.DigestUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakContainer;
import com.ss.android.image.ImageCache;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.load.AsyncLoader;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.image.model.ImageUrl;
import com.ss.android.newmedia.util.AppUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.Inflater;

import org.json.JSONArray;
import org.json.JSONObject;

public class ImageProvider extends ContentProvider {
	
	public static interface ImageChangeListener {
		
		public void onImageLoaded(long requestId, int type, boolean success, boolean isOrigin);
	}
	
	/**
	 * Background worker for the shared queue, keyed by the MD5 cache key, with the image URI as
	 * the second argument and a RequestInfo as the request.
	 */
	static class ImageFetcher implements AsyncLoader.Worker<String, String, RequestInfo, Void, String> {

		final ImageCache pathResolver;
		final Context context;

		public ImageFetcher(Context context, ImageCache pathResolver) {
			super();
			this.context = context;
			this.pathResolver = pathResolver;
		}

		@Override
		public String doInBackground(String key, String uri, RequestInfo req) {
			String path = null;
			if (key != null) {
				try {
					path = pathResolver.getImagePath(key);
					if (new File(path).isFile())
						return path;
					else {
						String path2 = pathResolver.getInternalImagePath(key);
						if (new File(path2).isFile())
							return path2;
						else {
							if (!NetworkUtils.isNetworkAvailable(context))
								return null;
							String shortPath = pathResolver.getImageDir(key);
							String largePath = pathResolver.getInternalImageDir(key);
							String tempPath = pathResolver.getImageName(key);
							// The download writes into the cache's two directories under the
							// cache's file name, so the paths checked above are the ones that can
							// exist afterwards.
							boolean success = AppUtil.downloadImage(context, -1, uri, req.urls,
									shortPath, largePath, tempPath, null, null, null);
							if (success) {
								if (new File(path).isFile())
									return path;

								if (new File(path2).isFile())
									return path2;
							} else if (Logger.isDebug())
								Logger.d(TAG, "fetch image fail: " + uri);
						}
					}
				} catch (Throwable ex) {
					if (Logger.isDebug())
						Logger.d(TAG, "fetch image exception: " + ex);
				}
			}
			return null;
		}

		@Override
		public void onLoaded(String key, String host, RequestInfo req,
				Void nouse, String result) {
			// A null result covers every failure from doInBackground, including no network, so
			// listeners only learn success or failure.
			boolean success = (result != null);
			for (ImageChangeListener l : listeners)
				if (l != null && req != null)
					l.onImageLoaded(req.requestId, req.width, success, req.isOrigin);
		}
	}
	
	/**
	 * Identifies one queued fetch. Equality ignores the URL list, so two requests with the same
	 * id, width and origin flag count as the same request.
	 */
	static class RequestInfo {

		public final long requestId;
		public final List<ImageUrl> urls;
		public final int width;
		public final boolean isOrigin;

		public RequestInfo(long requestId, int width, List<ImageUrl> urls,
				boolean isOrigin) {
			super();
			this.requestId = requestId;
			this.width = width;
			this.urls = urls;
			this.isOrigin = isOrigin;
		}

		@Override
		public boolean equals(Object o) {
			boolean ret = false;
			if (o instanceof RequestInfo) {
				RequestInfo other = (RequestInfo) o;
				ret = (this.requestId == other.requestId) && (this.width == other.width) && (this.isOrigin == other.isOrigin);
			}
			return ret;
		}

		@Override
		public int hashCode() {
			// Uses only fields that equals compares, so equal requests share a hash. For example,
			// requestId 3 and width 5 give (3<<4)|5 = 53.
			return (int) ((requestId << 4) | width);
		}

		@Override
		public String toString() {
			return "RequestInfo(" + requestId + ' ' + width + ')';
		}

	}

	private static final String TAG = "ImageProvider";

	/**
	 * Created lazily on the first cache miss. It stays null until then, which is why
	 * removeListener checks it.
	 */
	static AsyncLoader<String, String, RequestInfo, Void, String> fetchQueue;
	static WeakContainer<ImageChangeListener> listeners = new WeakContainer<ImageChangeListener>();
	static ImageFetcher fetcher = null;
	/**
	 * One decompression buffer shared by all calls and guarded by synchronizing on it. The decoded
	 * JSON must stay under 4096 bytes.
	 */
	final static byte[] inflateBuffer = new byte[4*1024];

	public static void addListener(ImageChangeListener l) {
		listeners.add(l);
	}

	/**
	 * Returns the cached file for the URI. It returns null for a malformed URI, for a miss that
	 * was queued or not allowed to fetch, and for any parse error, which is also reported.
	 */
	public static File getImageFile(Context context, Uri uri) {
	    if (Logger.isDebug())
	        Logger.d(TAG, "== request image " + uri);
	    
		File file = null;
		if(uri == null){
		    return file;
		}
		List<String> ps = uri.getPathSegments();
		if(ps == null){
		    return file;
		}
		int count = ps.size();
		if (count < 3)
			return file;
		String module = ps.get(0);
		String sizeStr = ps.get(1);
		// "origin" asks for the origin image. Any other size segment prefers the thumb.
		boolean isOrigin = "origin".equals(sizeStr);
		String json = ps.get(2);
        boolean isNone = false;
		if ("image".equals(module)) {
		    if (count != 3)
		        return null;
		    // plain image uris are only served from the local cache
		    isNone = true;
		} else if ("getimage".equals(module)) {
		    // A fetching URI needs five segments: module, size, compressed JSON, request id and
		    // width.
		    if (count != 5)
		        return null;
		    // Size "none" still serves cached files but never queues a download.
		    isNone = "none".equals(sizeStr);
		} else
		    return null;
		try {
			List<ImageUrl> shortPaths = new ArrayList<ImageUrl>();
			List<ImageUrl> largePaths = new ArrayList<ImageUrl>();
			byte[] bytes = Base64.decode(json, Base64.URL_SAFE);
			Inflater inflater = new Inflater();
			inflater.setInput(bytes);
			
			int len = -1;
			synchronized (inflateBuffer) {
				try {
					len = inflater.inflate(inflateBuffer);
				} finally {
					inflater.end();
				}
				// Output that fills the whole buffer may be cut off, so it is rejected along with
				// empty output.
				if ( (len > 0) && (len < inflateBuffer.length) )
					json = new String(inflateBuffer, 0, len, "UTF-8");
				else
					return null;
			}

			JSONObject testJson = new JSONObject(json);
			JSONObject shortJson = testJson.getJSONObject("origin");
			String shortUri = shortJson.getString("uri");
			String shortKey = DigestUtils.md5Hex(shortUri);
			JSONArray array = shortJson.getJSONArray("urls");
			int len2 = array.length();
			for (int i = 0; i < len2; i++) {
				String url = array.getString(i);
				if ( !StringUtils.isEmpty(url) )
					shortPaths.add(new ImageUrl(url));
			}
			JSONObject largeJson = testJson.getJSONObject("thumb");
			String largeUri = largeJson.getString("uri");
			String largeKey = DigestUtils.md5Hex(largeUri);
			array = largeJson.getJSONArray("urls");
			len2 = array.length();
			for (int i = 0; i < len2; i++) {
				String url = array.getString(i);
				if ( !StringUtils.isEmpty(url) )
					largePaths.add(new ImageUrl(url));
			}

			ImageCache pathResolver = new ImageCache(context);
			File shortFile = null;
			if (shortKey != null) {
				File tmpFile = new File(pathResolver.getImagePath(shortKey));
				if (tmpFile.isFile())
					shortFile = tmpFile;
				else {
					tmpFile = new File(pathResolver.getInternalImagePath(shortKey));
					if (tmpFile.isFile())
						shortFile = tmpFile;
				}
			}
			// When an origin image is requested it comes back only if cached. Otherwise the
			// thumb's cached file is not used as a fallback.
			if (isOrigin && shortFile != null)
				return shortFile;

			File largeFile = null;
			if (largeKey != null) {
				File tmpFile = new File(pathResolver.getImagePath(largeKey));
				if (tmpFile.isFile())
					largeFile = tmpFile;
				else {
					tmpFile = new File(pathResolver.getInternalImagePath(largeKey));
					if (tmpFile.isFile())
						largeFile = tmpFile;
				}
			}
			if (!isOrigin && largeFile != null)
				return largeFile;
			
			// Reached when the origin file is missing. A thumb request whose thumb is also absent
			// takes this path too.
			if (shortFile == null) {
			    if (isNone) {
			        return null;
			    } else {
    			    // For a thumb request the thumb's key, URI and URLs replace the origin's, so
    			    // the thumb is what gets queued.
    			    if (!isOrigin) {
    			        shortPaths = largePaths;
    			        shortKey = largeKey;
    			        shortUri = largeUri;
    			    }
    			    long requestId = Long.parseLong(ps.get(3));
    			    int width = Integer.parseInt(ps.get(4));
    			    // Request ids of zero or less and negative widths are refused before anything
    			    // is queued.
    			    if (shortKey == null || requestId <= 0 || width < 0)
    			        return null;

    				if (Logger.isDebug())
    					Logger.d(TAG, "image cache miss, inqueue: " + shortUri);
    				
    				// Locking on the class ensures that concurrent first misses build only one
    				// fetcher and queue. The context and cache from that first call are then kept
    				// for later calls.
    				synchronized (ImageProvider.class) {
    					if (fetcher == null) {
    						fetcher = new ImageFetcher(context, pathResolver);
    						fetchQueue = new AsyncLoader<String, String, RequestInfo, Void, String>(80, 2, fetcher, true);
    					}
    				}
    				fetchQueue.loadData(shortKey, shortUri, new RequestInfo(requestId, width, shortPaths, isOrigin), null);
			    }
			}
			
			// For a thumb request whose thumb is missing, this returns the cached origin if it
			// exists, or null after queueing.
			return shortFile;
		} catch (Exception ex) {
			Logger.w(TAG, "proivde image exception: " + ex);
			logBadUri(ex, uri);
		}

		return null;
	}

	private static void logBadUri(Throwable ex, Uri uri) {
		if (AppLog.isErrorReportEnabled()) {
			AppLog.reportError(ex, uri.toString(), "bad_image_uri");
		}
	}

	/**
	 * Clears the pending fetch queue once the last listener is removed, so nobody waits for
	 * downloads that no one would hear about.
	 */
	public static void removeListener(ImageChangeListener l) {
		listeners.remove(l);
		if (listeners.isEmpty() && fetchQueue != null) {
			fetchQueue.clearQueue();
			Logger.i(TAG, "clear queue");
		}
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		return false;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		File file = getImageFile(getContext(), uri);
		if(file != null){
		    // The file is opened read-only whatever mode the caller asked for.
		    return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
		}
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

}
