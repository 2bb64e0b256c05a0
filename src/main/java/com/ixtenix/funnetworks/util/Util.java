/*
 * These helpers are mostly stateless wrappers over Context services. Lasting state lives outside
 * the class: in private app files, in a "prefs" shared-preferences file holding the referrer, and
 * in an images folder under the cache directory. The image cache works in three steps:
 * findCachedFile only looks, loadOrDownloadFile fills a miss, and getCachedImage decodes a hit.
 * applyGridData walks the stored groups and their "appGroupItems" and fills the cache for their
 * icons. Package pairing of "x" and "xfree" feeds shouldSkipApp.
 */
package com.ixtenix.funnetworks.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.funnetworks.grid.GridManager;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Static helpers shared by the grid, news, gallery, share menu and engine: sizes, keyboard,
 * private files, the image cache, installed apps, connectivity and device facts.
 */
public final class Util {
    /**
     * The full class name; trace compares stack frames against it to skip this class's own frame.
     */
    public static final String TAG = Util.class.getName();

    private Util() {
    }

    // ---- sizes and keyboard

    public static int dpToPx(Context context, int dp) {
        // applyDimension returns a float and the cast truncates it: 3 dp at density 1.5 is 4.5 and
        // gives 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    public static void hideKeyboard(Activity activity, View view) {
        // A null view has no window token, so nothing is hidden.
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static boolean isPhone(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service counts as not a phone; otherwise any phone type other than
        // NONE does.
        return tm != null && tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE;
    }

    // ---- trace points (the engine, state machines, toggles and screens mark their steps here)

    public static void trace() {
        // The tag checked is "Util", not TAG, so verbose logging for "Util" turns tracing on;
        // while it is off, the stack walk is skipped.
        if (!Log.isLoggable("Util", Log.VERBOSE)) {
            return;
        }
        // logs the first caller outside this class
        for (StackTraceElement element : Thread.currentThread().getStackTrace()) {
            // The first frames belong to getStackTrace and to trace itself. The first frame in the
            // app's package that is outside this class is the caller that gets logged.
            if (element.getClassName().startsWith("com.ixtenix.") && !element.getClassName().equals(TAG)) {
                Log.v(TAG, element.toString());
                return;
            }
        }
    }

    /**
     * Logs a warning when called off the main thread.
     */
    public static void checkThread() {
        // A thread without a looper has a null myLooper and is reported as well.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Log.w(TAG, "Called off the main thread: " + Thread.currentThread().getName());
        }
    }

    // ---- private files (Context.openFileInput / openFileOutput)

    public static String readFile(Context context, String name) throws IOException {
        InputStream in = context.openFileInput(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream(4096);
            byte[] buf = new byte[4096];
            int count;
            while ((count = in.read(buf)) != -1) {
                out.write(buf, 0, count);
            }
            // The bytes are decoded only once all are read, so multi-byte characters split across
            // buffer reads stay whole.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    /** Like readFile, but null when nothing is stored yet (the first grid download has none). */
    public static String readStoredFile(Context context, String name) throws IOException {
        // Existence is checked first because openFileInput throws FileNotFoundException for a
        // missing file.
        return fileExists(context, name) ? readFile(context, name) : null;
    }

    public static void saveToFile(Context context, String name, String data) throws IOException {
        // MODE_PRIVATE replaces any earlier content of the file.
        OutputStream out = context.openFileOutput(name, Context.MODE_PRIVATE);
        try {
            out.write(data.getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    public static boolean fileExists(Context context, String name) {
        // getFileStreamPath gives the same path that openFileInput and openFileOutput use for this
        // name.
        return context.getFileStreamPath(name).exists();
    }

    public static boolean deleteFile(Context context, String name) {
        // false when no file was deleted.
        return context.deleteFile(name);
    }

    // ---- grid data

    /**
     * Makes the stored grid usable: caches every icon it names that is not cached yet, at the
     * 114 px size the grid picker reads.
     */
    public static void applyGridData(Context context, String data) throws JSONException {
        // Malformed top-level data throws JSONException to the caller, while a bad item is only
        // logged and skipped.
        JSONArray groups = new JSONArray(data);
        for (int i = 0; i < groups.length(); i++) {
            JSONArray items = HttpUtil.getJsonArray(groups.getJSONObject(i), "appGroupItems");
            for (int j = 0; j < items.length(); j++) {
                try {
                    // Every "57.png" in the URL becomes "114.png", e.g. .../icon57.png turns into
                    // .../icon114.png.
                    URL url = new URL(items.getJSONObject(j).getString("iconUrl").replace("57.png", "114.png"));
                    // Only missing icons are fetched, so calling this again after a partial
                    // failure downloads just the rest.
                    if (findCachedFile(context, url) == null) {
                        loadOrDownloadFile(context, url);
                    }
                } catch (Exception e) {
                    Log.w(TAG, "Skipping grid item " + j, e);
                }
            }
        }
    }

    public static boolean isGridDataReady(Context context, String data) {
        return !GridManager.isDownloading();
    }

    /**
     * The other edition of an app: "xfree" and "x". With toFree set the free name is returned,
     * otherwise the name without the "free" suffix.
     */
    public static String getCounterpartPackage(String packageName, boolean toFree) {
        if (toFree) {
            // With toFree, "x" gives "xfree" and "xfree" stays as it is; without it, "xfree" gives
            // "x" and "x" stays.
            return packageName.endsWith("free") ? packageName : packageName + "free";
        }
        return packageName.endsWith("free") ? packageName.substring(0, packageName.length() - 4) : packageName;
    }

    public static boolean needsInstallBadge(Context context, String friendId) {
        return !isPackageInstalled(context, friendId);
    }

    /**
     * An app is left out of the grid when its other edition is also listed and installed.
     */
    public static boolean shouldSkipApp(Context context, String friendId, Set<String> listedApps) {
        // The lookup goes to the other edition: for "xfree" it checks "x", and for "x" it checks
        // "xfree". The app is skipped only when that edition is both listed and installed.
        String counterpart = getCounterpartPackage(friendId, !friendId.endsWith("free"));
        return !counterpart.equals(friendId) && listedApps.contains(counterpart)
                && isPackageInstalled(context, counterpart);
    }

    public static String getEncodedParam(Context context, String value) {
        // null becomes ""; the one-argument encode uses the platform's default charset.
        return URLEncoder.encode(value == null ? "" : value);
    }

    public static void handleReferrer(Context context, String referrer) {
        // commit writes synchronously; the referrer stays in "prefs" until it is replaced, and
        // getAmParam reads it back.
        context.getSharedPreferences("prefs", Context.MODE_PRIVATE).edit().putString("referrer", referrer).commit();
    }

    public static String getAmParam(Context context) {
        // Gives "" until a referrer has been stored.
        return context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("referrer", "");
    }

    // ---- image cache (one file per URL under the cache directory)

    private static File cacheFile(Context context, URL url) {
        // Each URL maps to one file in cache/images, named by AppUtils.sha1Hex of the full URL
        // text, so the same URL always leads to the same file.
        return new File(new File(context.getCacheDir(), "images"), AppUtils.sha1Hex(url.toString()));
    }

    public static File findCachedFile(Context context, URL url) {
        File file = cacheFile(context, url);
        // A miss returns null and never starts a download.
        return file.exists() ? file : null;
    }

    public static boolean isImageDownloaded(Context context, URL url) {
        return findCachedFile(context, url) != null;
    }

    /**
     * Returns the cached file, downloading it first when missing; null if it cannot be had.
     */
    public static File loadOrDownloadFile(Context context, URL url) {
        File file = cacheFile(context, url);
        if (file.exists()) {
            return file;
        }
        try {
            // A non-null result from downloadBitmap counts as the file having been written to this
            // path.
            if (AppUtils.downloadBitmap(url.toString(), file.getPath(), 0, 0) != null) {
                return file;
            }
        } catch (Exception e) {
            Log.w(TAG, "Download failed: " + url, e);
        }
        // After a failure or exception any partly written file is removed, so a later exists check
        // does not mistake it for a cached image.
        file.delete();
        return null;
    }

    public static BitmapDrawable getCachedImage(Context context, URL url) {
        File file = findCachedFile(context, url);
        if (file == null) {
            return null;
        }
        Bitmap bitmap = ImageDecoder.decodeFileSampled(file.getPath(), 0, 0);
        // A failed decode gives null, not an empty drawable.
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    // ---- installed apps

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            // Any exception from the lookup, NameNotFoundException included, counts as not
            // installed.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Whether a messaging app takes the o7msg path's intent.
     */
    public static boolean isMessagingEnabled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The SMS/MMS MIME type picks out messaging apps; the result is true when at least one
        // activity matches.
        intent.setType("vnd.android-dir/mms-sms");
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }

    // ---- hashing, connectivity, device

    public static String hashString(String str) {
        return AppUtils.sha1Hex(str);
    }

    public static boolean isOnline(Context context) {
        return AppUtils.isNetworkConnected(context);
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Only a connected Wi-Fi network counts; no active network gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The app's version name.
     */
    public static String getAppId(Context context) {
        try {
            // If the app's own package lookup fails, "" is returned.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getCpuCoreCount() {
        // The number of processors available to the VM when this is called.
        return Runtime.getRuntime().availableProcessors();
    }

    /**
     * In kHz, from cpufreq; 0 when it cannot be read.
     */
    public static int getCpuMaxFrequency() {
        try {
            // Only cpu0 is read. A missing file, an empty first line or a value that is not a
            // number all end in the catch and give 0.
            BufferedReader reader = new BufferedReader(new FileReader("/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq"));
            try {
                return Integer.parseInt(reader.readLine().trim());
            } finally {
                reader.close();
            }
        } catch (Exception e) {
            return 0;
        }
    }

    public static boolean hasHardwareFloat() {
        // Only the exact primary ABI "armeabi" counts as lacking hardware float; any other value
        // counts as having it.
        return !"armeabi".equals(Build.CPU_ABI);
    }
}
