/*
 * Static store of client identity and server endpoints, used to build request URLs. Setters fill
 * the static fields. Each build method then appends a query string from buildQueryParams
 * describing the device, locale, app state and saved toy values. Host names are read from system
 * properties on every call. When apps2 is forced or enabled in shared preferences, the apps host
 * text in a URL is swapped for the apps2 host.
 */
package com.ixtenix.funnetworks;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.DisplayMetrics;

import com.ixtenix.ffmpeg.JFFMPEG;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.superstarfree.R;

import java.io.File;
import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

public class ServerUrls {
  
  public static final String logTag = ServerUrls.class.getName();
  
  /**
   * If this directory exists on external storage, setBaseUrl can switch to the development
   * endpoint.
   */
  public static File develDir = new File(Environment.getExternalStorageDirectory(), "Android/.devel");
  
  public static final String[] toyNames = {"Tom", "Angela", "Ginger"};
  
  private static String clientKey;
  private static String deviceId;
  private static String appVersion;
  
  private static String appName;
  private static String baseUrl;
  private static String statsUrl;
  private static String gameUrl;
  
  private static DisplayMetrics displayMetrics;
  private static int screenShortSide, screenLongSide;
  
  private static boolean vsgEnabled = false;
  private static boolean cpuInfoEnabled = false;
  private static boolean iapUsed = false;
  private static boolean consentMode = false;
  private static boolean adOffersEnabled = false;

  /** The app server's host (host[:port]), set through "server.apps". */
  public static String appsHost() {
    // The property is read on every call, so setting it later changes every URL built afterwards,
    // including the comparison in setBaseUrl.
    return System.getProperty("server.apps", "apps.server.example");
  }

  private static String apps2Host() {
    return System.getProperty("server.apps2", "apps2.server.example");
  }

  private static String devHost() {
    return System.getProperty("server.dev", "dev.server.example");
  }
 
  public static String buildRequestUrl(
      long lastServerUpdateTs, long newsTs, boolean forceApps2Host, 
      Context context, boolean rewardAvailable, long interstitialAdTs) {
    // baseUrl must already have been set through setBaseUrl.
    return applyApps2Host(baseUrl, forceApps2Host) + buildQueryParams(lastServerUpdateTs, newsTs, context, rewardAvailable, interstitialAdTs);
  }
  
  public static String buildStatsUrl(boolean forceApps2Host, Context context) {
    // Stats requests send 0 for both timestamps, omit rp, and leave out interstitialAdTs because
    // of the -1.
    return applyApps2Host(statsUrl, forceApps2Host) + buildQueryParams(0, 0, context, false, -1);
  }
  
  public static String buildGameUrl(Context context) {
    // Unlike the other builders, the game URL is never rewritten to the apps2 host.
    return gameUrl + buildQueryParams(0, 0, context, false, -1);
  }
  
  public static String buildReportIaUrl(boolean forceApps2Host, String request) {
    String base = "http://" + appsHost() + "/rest/talkingFriends/v2/report-ia";
    
    // The sig value hashes deviceId, the request text and a fixed suffix together. The request
    // text itself is not added to the URL.
    return applyApps2Host(base, forceApps2Host) + "/?udid=" + deviceId + "&sig=" 
      + Util.hashString(deviceId + request + "SIGNATURE_SALT");
  }
  
  private static String buildQueryParams(long lastServerUpdateTs, long newsTs, Context context, 
      boolean rewardAvailable, long interstitialAdTs) {
    // Display metrics are measured once and cached in static fields. Because of the cast, the
    // context must be an Activity on that first call.
    if (displayMetrics == null) {
      displayMetrics = new DisplayMetrics();
      ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
      // Sorting by size makes w the short side in either orientation: 1080x1920 and 1920x1080 both
      // give w=1080 and h=1920. Equal sides take the else branch.
      if (displayMetrics.widthPixels < displayMetrics.heightPixels) {
        screenShortSide = displayMetrics.widthPixels;
        screenLongSide = displayMetrics.heightPixels;
      } else {
        screenLongSide = displayMetrics.widthPixels;
        screenShortSide = displayMetrics.heightPixels;
      }
    }
    
    // Checks whether any installed activity can open a market details link for this package. The
    // result becomes the gplay flag.
    Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
    List<ResolveInfo> resolveInfos = context.getPackageManager().queryIntentActivities(marketIntent, 0);
    
    // jb is true when an su binary exists in either system directory. The cpu, rp and
    // interstitialAdTs segments appear only when enabled. appName and deviceId are appended
    // unencoded, while model, OS release and version go through URLEncoder.
    return "/?appname=" + appName 
    + "&model=" + URLEncoder.encode(Build.MODEL) 
    + "&sdk=" + Build.VERSION.SDK
    + "&jb=" + (new File("/system/bin/su").exists() || new File("/system/xbin/su").exists())
    + "&iapu=" + iapUsed
    + "&os=" + URLEncoder.encode(Build.VERSION.RELEASE)
    + "&cc=" + Locale.getDefault().getCountry()
    + "&lc=" + Locale.getDefault().getLanguage()
    + "&v=" + URLEncoder.encode(appVersion)
    + "&did=" + deviceId
    + "&last_update=" + lastServerUpdateTs
    + "&" + "newsTs=" + newsTs
    + "&" + "vsg=" + vsgEnabled
    + "&" + "o7msg=" + (Util.isMessagingEnabled(context) ? "1" : "0")
    + "&" + "wifi=" + Util.isWifiConnected(context)
    + (cpuInfoEnabled ? "&" + "cpu=" + Util.getCpuCoreCount() + "," + Util.getCpuMaxFrequency() + "," + JFFMPEG.getCPUFamily() + "," + (JFFMPEG.getCPUFeatures() & 1) : "") 
    + "&" + "lv=" + "2.0"
    + (rewardAvailable ? "&" + "rp=true" : "")
    + (interstitialAdTs != -1 ? "&" + "interstitialAdTs=" + interstitialAdTs : "")
    + "&cm=" + consentMode
    + "&adOffers=" + adOffersEnabled
    + buildToyParams(context)
    + "&w=" + screenShortSide
    + "&h=" + screenLongSide
    + "&ssc=" + context.getString(R.string.scaleFactor)
    + "&gplay=" + !resolveInfos.isEmpty();
  }
  
  private static String buildToyParams(Context context) {
    SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    
    String result = "";
    for (int i = 0; i < toyNames.length; i++) {
      if (prefs.contains("toy" + toyNames[i])) {
        // A toy is added only if its key exists. For example, a saved toyAngela of 5 adds
        // &toyAngela=5, and with no saved toys the result is empty.
        result += "&toy" + toyNames[i] + "=" + prefs.getLong("toy" + toyNames[i], 0);
      }
    }
    return result;
  }
  
  public static void setClientKey(String clientKey) {
    ServerUrls.clientKey = clientKey;
  }
  
  public static void setDeviceId(String deviceId) {
    ServerUrls.deviceId = deviceId;
  }
  
  public static String getDeviceId() {
    return deviceId;
  }

  public static void setAppVersion(String appVersion) {
    ServerUrls.appVersion = appVersion;
  }
  
  public static String getAppVersion() {
    return appVersion;
  }
  
  public static String getClientKey() {
    return clientKey;
  }

  public static void setAppName(String appName) {
    ServerUrls.appName = appName;
  }
  
  public static void setBaseUrl(String baseUrl) {
    // The given URL is kept when it is the production Android endpoint on the apps host, or when
    // the devel directory is absent. Any other URL on a device with that directory is replaced by
    // the devel endpoint on the dev host.
    if (baseUrl.equals("http://" + appsHost() + "/rest/talkingFriends/v2/Android") || !develDir.exists()) {
      ServerUrls.baseUrl = baseUrl;
    } else {
      ServerUrls.baseUrl = "http://" + devHost() + "/rest/talkingFriends/v2/Android-devel";
    }
  }
  
  public static void setStatsUrl(String statsUrl) {
    ServerUrls.statsUrl = statsUrl;
  }
  
  public static void setGameUrl(String gameUrl) {
    ServerUrls.gameUrl = gameUrl;
  }
  
  public static String applyApps2Host(String url, boolean forceApps2) {
    // String.replace swaps every occurrence of the current apps host text, and a URL without that
    // text comes back unchanged.
    return forceApps2 ? url.replace(appsHost(), apps2Host()) : url;
  }
  
  public static String applyApps2HostIfEnabled(String url, Context context) {
    // Reads the same apps2 flag that setApps2Enabled writes; it is false when the flag was never
    // set.
    boolean apps2Enabled = context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("apps2", false);
    return apps2Enabled ? url.replace(appsHost(), apps2Host()) : url;
  }
  
  public static boolean isApps2Enabled(Context context) {
    return context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getBoolean("apps2", false);
  }
  
  public static void setApps2Enabled(Context context, boolean apps2Enabled) {
    SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
    // commit writes the preference synchronously before returning.
    prefs.edit().putBoolean("apps2", apps2Enabled).commit();
  }
  
  public static String getServerHost(Context context) {
    // Gives the apps host or the apps2 host name, depending on the saved flag.
    return applyApps2HostIfEnabled(appsHost(), context);
  }

  public static void clearIapUsed() {
    iapUsed = false;
  }
}
