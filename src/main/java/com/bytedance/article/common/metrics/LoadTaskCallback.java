/*
 * Fills a JSON object with the header fields sent with monitoring reports: app identity, version,
 * build, display, locale, network, time zone and device ids. fillHeaders stores the context in
 * appContext, which fillDeviceInfo then uses. It also reads the static values set through the
 * setters and the optional VersionInfoProvider, so those must be set before the call to take
 * effect. Device ids come from getOpenUdid and getClientUdid, which cache an id in shared
 * preferences and mirror it to a locked file on shared external storage through
 * persistToExternalFile, so the same id can be picked up again when the preferences hold none.
 * isValidUdid decides whether a cached or stored id is usable.
 */
package com.bytedance.article.common.metrics;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.NetworkUtils;

import java.io.File;
import java.io.RandomAccessFile;
import java.math.BigInteger;
import java.nio.channels.FileLock;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadTaskCallback {
    /**
     * When a provider is set, this is replaced by the provider's value on each fillHeaders call,
     * then by appVersionOverride when that is non-empty.
     */
    static String appVersion = "";
    static String appVersionOverride = null;
    private static Context appContext;
    static String channel = null;
    static String releaseBuild = null;
    static int sdkType = 0;
    /**
     * Written by fillDeviceInfo as a side effect whenever a ROM string was built.
     */
    static String romVersion = null;
    private static VersionInfoProvider versionProvider;
    /**
     * Sent as version_code; stays 1 unless a provider is set.
     */
    static int versionCode = 1;

    private static synchronized String getClientUdid(Context context) {
        String udid;
        try {
            SharedPreferences sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
            udid = sharedPreferences.getString("clientudid", null);
            // A cached id is reused only if it passes isValidUdid. Otherwise a random UUID (36 hex
            // digits and dashes, which passes) is proposed, and an id already kept in the external
            // file wins over it.
            if (!isValidUdid(udid)) {
                String randomUdid = UUID.randomUUID().toString();
                udid = persistToExternalFile("clientudid.dat", randomUdid);
                if (!isValidUdid(udid)) {
                    udid = randomUdid;
                }
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putString("clientudid", udid);
                // commit writes synchronously, so the id is on disk before it is returned.
                edit.commit();
            }
        } catch (Exception e) {
            Logger.d("com.bytedance.article.common.monitor.MonitorHeaderInfoUtil", "exception when making client_udid: " + e);
            // Any failure yields an empty string rather than null.
            udid = "";
        }
        return udid;
    }

    private static synchronized String getOpenUdid(Context context, boolean useExternalFile) {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), "android_id");
        } catch (Exception e) {
            Logger.d("com.bytedance.article.common.monitor.MonitorHeaderInfoUtil", "exception when getting ANDROID_ID: " + e);
        }
        String udid;
        try {
            // ANDROID_ID is used as-is when it has at least 13 characters; only shorter or missing
            // values fall back to a generated id cached under openudid.
            if (androidId == null || androidId.equals("") || androidId.length() < 13) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("", Context.MODE_PRIVATE);
                udid = sharedPreferences.getString("openudid", null);
                if (!isValidUdid(udid)) {
                    // A 64-bit random number in hex gives up to 16 characters.
                    String bigInteger = new BigInteger(64, new SecureRandom()).toString(16);
                    if (bigInteger.charAt(0) == '-') {
                        bigInteger = bigInteger.substring(1);
                    }
                    // Pad to at least 13 characters
                    int length = 13 - bigInteger.length();
                    // Left-padding with 'F' brings short values up to the 13-character minimum of
                    // isValidUdid, e.g. a 5-character "3fa9c" gets 8 F's and becomes
                    // "FFFFFFFF3fa9c".
                    if (length > 0) {
                        StringBuilder stringBuilder = new StringBuilder();
                        for (; length > 0; length--) {
                            stringBuilder.append('F');
                        }
                        bigInteger = stringBuilder.append(bigInteger).toString();
                    }
                    // With useExternalFile, an id already stored in openudid.dat is preferred, so
                    // the same id comes back after the preferences are cleared.
                    if (useExternalFile) {
                        udid = persistToExternalFile("openudid.dat", bigInteger);
                        if (!isValidUdid(udid)) {
                            udid = bigInteger;
                        }
                    } else {
                        udid = bigInteger;
                    }
                    SharedPreferences.Editor edit = sharedPreferences.edit();
                    edit.putString("openudid", udid);
                    edit.commit();
                }
                return udid;
            }
        } catch (Exception e) {
            Logger.d("com.bytedance.article.common.monitor.MonitorHeaderInfoUtil", "exception when making openudid: " + e);
        }
        // Reached when ANDROID_ID is long enough or when generating failed; in the failure case
        // the value may be null or short.
        udid = androidId;
        return udid;
    }

    /**
     * Keeps the id in a shared file on external storage; an id already stored there and valid is returned instead.
     */
    private static String persistToExternalFile(String fileName, String id) {
        // Without mounted external storage, the proposed id is returned unchanged.
        if ("mounted".equals(Environment.getExternalStorageState())) {
            String dirPath = Environment.getExternalStorageDirectory().getPath() + "/Android/data/com.snssdk.api/cache";
            String filePath = dirPath + "/" + fileName;
            RandomAccessFile randomAccessFile = null;
            FileLock lock = null;
            try {
                File dir = new File(dirPath);
                // If the directory cannot be created, the proposed id is used without being
                // stored.
                if (!dir.exists() && !dir.mkdirs()) {
                    return id;
                }
                File file = new File(filePath);
                randomAccessFile = new RandomAccessFile(file, "");
                // lock() blocks until this process holds an exclusive lock on the whole file, so
                // callers in other processes read and write the id one at a time.
                lock = randomAccessFile.getChannel().lock();
                if (file.isFile()) {
                    byte[] buffer = new byte[129];
                    int read = randomAccessFile.read(buffer, 0, 129);
                    // A 129-byte buffer tells an id of up to 128 bytes, the isValidUdid maximum,
                    // apart from longer content; an empty, overlong or invalid file is
                    // overwritten.
                    if (read > 0 && read < 129) {
                        String stored = new String(buffer, 0, read, "UTF-8");
                        if (isValidUdid(stored)) {
                            randomAccessFile.close();
                            return stored;
                        }
                    }
                }
                byte[] bytes = id.getBytes("UTF-8");
                // Truncating first keeps leftover bytes of a longer earlier value from trailing
                // the new id.
                randomAccessFile.setLength(0);
                randomAccessFile.write(bytes);
                randomAccessFile.close();
            } catch (Exception e) {
                Logger.log("com.bytedance.article.common.monitor.MonitorHeaderInfoUtil", "load openudid exception " + e);
            } finally {
                // Runs on every path, including the early returns, so the lock and file are
                // released even after errors; errors here are ignored.
                if (lock != null) {
                    try {
                        lock.release();
                    } catch (Exception e) {
                    }
                }
                if (randomAccessFile != null) {
                    try {
                        randomAccessFile.close();
                    } catch (Exception e) {
                    }
                }
            }
        }
        return id;
    }

    public static void setSdkType(int type) {
        sdkType = type;
    }

    public static void setVersionProvider(VersionInfoProvider versionInfoProvider) {
        versionProvider = versionInfoProvider;
    }

    public static void setChannel(String channelName) {
        channel = channelName;
    }

    private static void fillDeviceInfo(JSONObject jSONObject) {
        String networkOperatorName = null;
        String deviceId = null;
        String networkOperator;
        try {
            // On failure networkOperator is null, while deviceId and networkOperatorName keep
            // whatever was read before the exception.
            TelephonyManager telephonyManager = (TelephonyManager) appContext.getSystemService("phone");
            deviceId = telephonyManager.getDeviceId();
            networkOperatorName = telephonyManager.getNetworkOperatorName();
            networkOperator = telephonyManager.getNetworkOperator();
        } catch (Exception e) {
            networkOperator = null;
        }
        StringBuilder stringBuilder = new StringBuilder();
        try {
            // Builds the ROM string as an optional prefix from the ROM name followed by
            // Build.VERSION.INCREMENTAL; Throwable is caught, so a failing ROM check still leaves
            // whatever was already appended.
            if (IntentUtils.isSpecialRom()) {
                stringBuilder.append("");
            } else {
                String romName = IntentUtils.getRomName();
                if (IntentUtils.isEmuiRom(romName)) {
                    stringBuilder.append("EMUI-");
                }
                if (!TextUtils.isEmpty(romName)) {
                    stringBuilder.append(romName).append("-");
                }
            }
            stringBuilder.append(Build.VERSION.INCREMENTAL);
        } catch (Throwable th) {
        }
        // openudid may be taken from the external file here, since useExternalFile is true.
        String openUdid = getOpenUdid(appContext, true);
        String clientUdid = getClientUdid(appContext);
        try {
            // Each value is added only when non-empty, so missing telephony data leaves its key
            // out rather than writing null.
            if (!StringUtils.isEmpty(deviceId)) {
                jSONObject.put("udid", deviceId);
            }
            if (!StringUtils.isEmpty(networkOperatorName)) {
                jSONObject.put("carrier", networkOperatorName);
            }
            if (!StringUtils.isEmpty(networkOperator)) {
                jSONObject.put("", networkOperator);
            }
            if (!StringUtils.isEmpty(clientUdid)) {
                jSONObject.put("clientudid", clientUdid);
            }
            if (!StringUtils.isEmpty(openUdid)) {
                jSONObject.put("openudid", openUdid);
            }
            if (stringBuilder.length() > 0) {
                romVersion = stringBuilder.toString();
                jSONObject.put("", romVersion);
            }
        } catch (JSONException e) {
            Logger.d("com.bytedance.article.common.monitor.MonitorHeaderInfoUtil", "prepareUDID exception: " + e);
        }
    }

    /**
     * Returns false when the package metadata cannot be read or when any of channel, appkey,
     * package and app_version is empty. Otherwise it returns true, even if later optional fields
     * failed, because each group of them has its own try.
     */
    public static boolean fillHeaders(JSONObject jSONObject, Context context) {
        appContext = context;
        Map hashMap = new HashMap();
        try {
            String packageName = context.getPackageName();
            Bundle bundle = context.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            // A channel set through setChannel takes precedence over the manifest metadata value.
            if (channel == null || channel.length() <= 0) {
                hashMap.put("channel", bundle.getString("UMENG_CHANNEL"));
            } else {
                hashMap.put("channel", channel);
            }
            hashMap.put("appkey", bundle.getString("UMENG_APPKEY"));
            hashMap.put("package", context.getPackageName());
            if (versionProvider != null) {
                appVersion = versionProvider.getAppVersion();
            }
            // appVersionOverride, when non-empty, beats the provider's version.
            if (!StringUtils.isEmpty(appVersionOverride)) {
                appVersion = appVersionOverride;
            }
            hashMap.put("app_version", appVersion);
            if (versionProvider != null) {
                versionCode = versionProvider.getVersionCode();
            }
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName, 0);
            // Only a label given as a resource (id greater than zero) is resolved into
            // display_name.
            if (packageInfo.applicationInfo != null && packageInfo.applicationInfo.labelRes > 0) {
                jSONObject.put("display_name", context.getString(packageInfo.applicationInfo.labelRes));
            }
            if (versionProvider != null) {
                int updateVersionCode = versionProvider.getUpdateVersionCode();
                // Non-positive codes are treated as unset and left out.
                if (updateVersionCode > 0) {
                    jSONObject.put("update_version_code", updateVersionCode);
                }
                int manifestVersionCode = versionProvider.getManifestVersionCode();
                if (manifestVersionCode > 0) {
                    jSONObject.put("manifest_version_code", manifestVersionCode);
                }
            }
        } catch (Exception e) {
            // Fields put before the failure, such as display_name, stay in the object.
            return false;
        }
        String[] requiredKeys = new String[]{"channel", "appkey", "package", "app_version"};
        try {
            jSONObject.put("", sdkType);
            for (String key : requiredKeys) {
                String value = (String) hashMap.get(key);
                // A missing required value fails the call, but keys earlier in the array have
                // already been written, e.g. an empty app_version leaves channel, appkey and
                // package in place.
                if (StringUtils.isEmpty(value)) {
                    return false;
                }
                jSONObject.put(key, value);
            }
            jSONObject.put("version_code", versionCode);
            jSONObject.put("sdk_version", 1);
            jSONObject.put("", "Android");
            jSONObject.put("os_version", Build.VERSION.RELEASE);
            jSONObject.put("os_api", Build.VERSION.SDK_INT);
            jSONObject.put("device_model", Build.MODEL);
            jSONObject.put("device_brand", Build.BRAND);
            jSONObject.put("device_manufacturer", Build.MANUFACTURER);
            jSONObject.put("release_build", StringUtils.isEmpty(releaseBuild) ? "" : releaseBuild);
        } catch (Exception e) {
        }
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            String density;
            switch (displayMetrics.densityDpi) {
                case 120:
                    density = "";
                    break;
                case 240:
                    density = "";
                    break;
                case 320:
                    density = "";
                    break;
                default:
                    density = "";
                    break;
            }
            jSONObject.put("display_density", density);
            jSONObject.put("resolution", displayMetrics.heightPixels + "" + displayMetrics.widthPixels);
        } catch (Exception e) {
        }
        try {
            String language = context.getResources().getConfiguration().locale.getLanguage();
            if (!StringUtils.isEmpty(language)) {
                jSONObject.put("language", language);
            }
            String networkType = NetworkUtils.getNetworkTypeName(context);
            if (!StringUtils.isEmpty(networkType)) {
                jSONObject.put("", networkType);
            }
            // getRawOffset is in milliseconds and integer division truncates toward zero, so +5:30
            // (19800000 ms) becomes 5 and -3:30 becomes -3; the result is then clamped to -12..12.
            int timeZone = TimeZone.getDefault().getRawOffset() / 3600000;
            if (timeZone < -12) {
                timeZone = -12;
            }
            jSONObject.put("timezone", timeZone > 12 ? 12 : timeZone);
            String access = NetworkUtils.getNetworkAccessType(context);
            if (access != null) {
                jSONObject.put("access", access);
            }
        } catch (Exception e) {
        }
        // Requires appContext, set at the top of this method.
        fillDeviceInfo(jSONObject);
        try {
            String userAgent = appContext.getSharedPreferences("applog_stats", Context.MODE_PRIVATE).getString("user_agent", null);
            if (!StringUtils.isEmpty(userAgent)) {
                jSONObject.put("user_agent", userAgent);
            }
        } catch (Exception e) {
        }
        return true;
    }

    public static void setReleaseBuild(String releaseName) {
        releaseBuild = releaseName;
    }

    /**
     * Accepts 13 to 128 characters of hex digits in either case and '-', e.g. a standard UUID
     * string; null or anything else is rejected.
     */
    private static boolean isValidUdid(String udid) {
        if (udid == null) {
            return false;
        }
        int length = udid.length();
        if (length < 13 || length > 128) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            char charAt = udid.charAt(i);
            if ((charAt < '0' || charAt > '9') && ((charAt < 'a' || charAt > 'f') && ((charAt < 'A' || charAt > 'F') && charAt != '-'))) {
                return false;
            }
        }
        return true;
    }
}
