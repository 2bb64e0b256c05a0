/*
 * Holds app configuration defaults: the base class reports no support and an empty default path,
 * and gives a static check for whether external storage is mounted writable.
 */
package com.ixtenix.talkingfriends.config;

import android.os.Environment;

public class AppConfig
{
  private static final String logTag = AppConfig.class.getName();
  private String backgroundActivityClass = "com.ixtenix.talkingtom.BackgroundActivity";
  private String animationPlayerClass = "com.ixtenix.talkingtom.AnimationPlayer";
  
  @Deprecated
  public AppConfig() {}
  
  public boolean isSupported()
  {
    return false;
  }
  
  public static String getDefaultPath()
  {
    return "";
  }
  
  public static boolean isExternalStorageMounted()
  {
    boolean mounted = false;
    String state = Environment.getExternalStorageState();
    if ("mounted".equals(state)) {
      mounted = true;
    } else if ("mounted_ro".equals(state)) {}
    // Only the writable "mounted" state gives true; "mounted_ro" and every other state leave it
    // false.
    return mounted;
  }
}
