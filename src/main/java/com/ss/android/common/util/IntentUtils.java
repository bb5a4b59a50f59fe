package com.ss.android.common.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.drawable.Icon;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationManagerCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URISyntaxException;
import java.util.List;

/**
 * Package, intent, process and device helpers: is an app installed, which intent opens it, which
 * process runs, dialing, cache folders and the ROM name.
 */
public class IntentUtils {

    private static String sProcessName;

    // ---- installed apps ----

    public static boolean isInstalledApp(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return isInstalledApp(context, packageName);
    }

    public static boolean isInstalled(Context context, String packageName) {
        return isInstalledApp(context, packageName);
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return isInstalledApp(context, packageName);
    }

    /** The package inside a downloaded apk file, or null when the file is missing or no apk. */
    private static PackageInfo readApk(Context context, String apkPath) {
        if (context == null || TextUtils.isEmpty(apkPath) || !new File(apkPath).isFile()) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** True when the downloaded apk is a readable package file. */
    public static boolean isApkFileReady(Context context, String apkPath) {
        return readApk(context, apkPath) != null;
    }

    public static boolean isApkFileValid(Context context, String apkPath) {
        return isApkFileReady(context, apkPath);
    }

    /** True when the package of the downloaded apk is already installed at that version or later. */
    public static boolean isApkInstalled(Context context, String apkPath) {
        PackageInfo apk = readApk(context, apkPath);
        if (apk == null) {
            return false;
        }
        try {
            PackageInfo installed = context.getPackageManager().getPackageInfo(apk.packageName, 0);
            return installed != null && installed.versionCode >= apk.versionCode;
        } catch (Exception e) {
            return false;
        }
    }

    /** True when the downloaded apk is ready and its package is not installed yet. */
    public static boolean needsInstall(Context context, String apkPath) {
        return isApkFileReady(context, apkPath) && !isApkInstalled(context, apkPath);
    }

    // ---- intents ----

    /** The launcher intent of the package, or null when it has none. */
    public static Intent getLaunchIntent(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return null;
        }
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (intent == null) {
                return null;
            }
            if (!packageName.equals(context.getPackageName())) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            return intent;
        } catch (Exception e) {
            return null;
        }
    }

    public static Intent getLaunchIntentForPackage(Context context, String packageName) {
        return getLaunchIntent(context, packageName);
    }

    /** The app's own launcher intent, to go back to the main screen from a screen that was opened alone. */
    public static Intent getHomeIntent(Context context, String packageName) {
        return getLaunchIntent(context, packageName);
    }

    public static Intent buildHomeIntent(Context context, String packageName) {
        return getLaunchIntent(context, packageName);
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        try {
            List<?> list = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            return list != null && !list.isEmpty();
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isIntentResolvable(Context context, Intent intent) {
        return isIntentAvailable(context, intent);
    }

    public static boolean canHandle(Context context, Intent intent) {
        return isIntentAvailable(context, intent);
    }

    /** A VIEW intent for a deep link url. */
    public static Intent getOpenIntent(Context context, String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    public static boolean canOpen(Context context, String url) {
        return isIntentAvailable(context, getOpenIntent(context, url));
    }

    /** The intent an "intent:" url stands for, or null when it does not parse. */
    public static Intent createIntent(Context context, String intentUrl) {
        if (TextUtils.isEmpty(intentUrl)) {
            return null;
        }
        try {
            Intent intent = Intent.parseUri(intentUrl, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            intent.setSelector(null);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            return intent;
        } catch (URISyntaxException e) {
            return null;
        }
    }

    public static boolean canResolve(Context context, String intentUrl) {
        return isIntentAvailable(context, createIntent(context, intentUrl));
    }

    // ---- phone ----

    /** Opens the dialer with the number filled in; false when nothing can dial. */
    public static boolean dial(Context context, String phoneNumber) {
        if (context == null || TextUtils.isEmpty(phoneNumber)) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phoneNumber, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean dialNumber(Context context, String phoneNumber) {
        return dial(context, phoneNumber);
    }

    public static boolean dialPhone(Context context, String phoneNumber) {
        return dial(context, phoneNumber);
    }

    public static boolean callPhone(Context context, String phoneNumber) {
        return dial(context, phoneNumber);
    }

    public static boolean startDial(Context context, String phoneNumber) {
        return dial(context, phoneNumber);
    }

    /** The phone radio type (TelephonyManager.PHONE_TYPE_*), -1 when unknown. */
    public static int getRadioType(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? -1 : tm.getPhoneType();
        } catch (Exception e) {
            return -1;
        }
    }

    // ---- launcher shortcut ----

    /** Asks the launcher to pin a shortcut that starts the package's launcher activity. */
    public static void addShortcut(Context context, String packageName) {
        Intent launch = getLaunchIntent(context, packageName);
        if (launch == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        try {
            ShortcutManager manager = context.getSystemService(ShortcutManager.class);
            if (manager == null || !manager.isRequestPinShortcutSupported()) {
                return;
            }
            launch.setAction(Intent.ACTION_MAIN);
            ApplicationInfo target = context.getPackageManager().getApplicationInfo(packageName, 0);
            CharSequence label = target.loadLabel(context.getPackageManager());
            ShortcutInfo info = new ShortcutInfo.Builder(context, packageName + ".shortcut")
                    .setShortLabel(label)
                    .setIcon(Icon.createWithResource(packageName, target.icon))
                    .setIntent(launch)
                    .build();
            manager.requestPinShortcut(info, null);
        } catch (Exception e) {
            // a launcher that refuses leaves no shortcut
        }
    }

    // ---- processes ----

    public static String getProcessName(Context context) {
        if (sProcessName != null) {
            return sProcessName;
        }
        String name = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            name = android.app.Application.getProcessName();
        }
        if (TextUtils.isEmpty(name) && context != null) {
            try {
                ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> list = am == null ? null : am.getRunningAppProcesses();
                if (list != null) {
                    int pid = android.os.Process.myPid();
                    for (ActivityManager.RunningAppProcessInfo info : list) {
                        if (info.pid == pid) {
                            name = info.processName;
                            break;
                        }
                    }
                }
            } catch (Exception e) {
                // fall through to /proc
            }
        }
        if (TextUtils.isEmpty(name)) {
            name = readProcCmdline();
        }
        if (TextUtils.isEmpty(name) && context != null) {
            name = context.getPackageName();
        }
        sProcessName = name;
        return name;
    }

    private static String readProcCmdline() {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(
                    new FileInputStream("/proc/" + android.os.Process.myPid() + "/cmdline"), "UTF-8"));
            String line = reader.readLine();
            if (line == null) {
                return null;
            }
            int end = line.indexOf('\0');
            return (end >= 0 ? line.substring(0, end) : line).trim();
        } catch (Exception e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static String getCurProcessName(Context context) {
        return getProcessName(context);
    }

    /** The main process bears the package name itself. */
    public static boolean isMainProcess(Context context) {
        String name = getProcessName(context);
        return context != null && name != null && name.equals(context.getPackageName());
    }

    /** The push message process: ":push" or ":pushservice". */
    public static boolean isMessageProcess(Context context) {
        String name = getProcessName(context);
        return name != null && (name.endsWith(":push") || name.endsWith(":pushservice"));
    }

    /** Background keep-alive monitoring is not allowed from Android 8 on. */
    public static boolean isDaemonMonitorDisabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    /** 1 when the app may show notifications, 0 when the user turned them off, -1 when unknown. */
    public static int getNotificationEnableState(Context context) {
        if (context == null) {
            return -1;
        }
        try {
            return NotificationManagerCompat.from(context).areNotificationsEnabled() ? 1 : 0;
        } catch (Throwable t) {
            return -1;
        }
    }

    // ---- files ----

    /** The app's cache folder, on external storage when there is one. */
    public static File getCacheDir(Context context) {
        File dir = null;
        try {
            dir = context.getExternalCacheDir();
        } catch (Exception e) {
            dir = null;
        }
        return dir != null ? dir : context.getCacheDir();
    }

    /** The app's internal cache folder. */
    public static File getCacheRoot(Context context) {
        return context.getCacheDir();
    }

    /** Deletes everything inside the folder, keeping the folder. */
    public static void clearDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        File[] files = new File(path).listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                clearDirectory(f.getAbsolutePath());
            }
            f.delete();
        }
    }

    /** A zip entry name with '/' separators and no leading slash or "../" parts. */
    public static String normalizeEntryName(String name) {
        if (name == null) {
            return "";
        }
        String n = name.replace('\\', '/');
        while (n.startsWith("/")) {
            n = n.substring(1);
        }
        while (n.contains("../")) {
            n = n.replace("../", "");
        }
        return n;
    }

    // ---- ROM ----

    private static String getSystemProperty(String key) {
        try {
            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class);
            Object value = get.invoke(null, key);
            return value == null ? "" : value.toString();
        } catch (Throwable t) {
            return "";
        }
    }

    /** True on a MIUI ROM. */
    public static boolean isSpecialRom() {
        return !TextUtils.isEmpty(getSystemProperty("ro.miui.ui.version.name"));
    }

    /** The ROM's own version name (EMUI's when present), else the build display id. */
    public static String getRomName() {
        String emui = getSystemProperty("ro.build.version.emui");
        if (!TextUtils.isEmpty(emui)) {
            return emui;
        }
        return Build.DISPLAY;
    }

    public static boolean isEmuiRom(String romName) {
        return romName != null && romName.toLowerCase().contains("emotionui");
    }
}
