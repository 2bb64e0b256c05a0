/*
 * Receives install referrer broadcasts and hands the referrer string to Util.handleReferrer. It
 * then passes the same intent on to each receiver class named in its own manifest meta-data.
 */
package com.ixtenix.funnetworks;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.ixtenix.funnetworks.util.Util;

public class InstallReferrer extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    try {
      // A missing extras bundle or a failing handler is caught and logged, so the forwarding below
      // still runs.
      String referrer = intent.getExtras().getString("referrer");
      Util.handleReferrer(context, referrer);
    } catch (Exception e) {
      e.printStackTrace();
    }

    // forward the broadcast to every receiver class listed in the meta-data
    try {
      // If the receiver has no meta-data, the null bundle fails inside this try and is only
      // logged.
      ActivityInfo app = context.getPackageManager().getReceiverInfo(
          new ComponentName(context, InstallReferrer.class), PackageManager.GET_META_DATA);
      Bundle extraBundle = app.metaData;

      for (String key : extraBundle.keySet()) {
        String className = extraBundle.getString(key);
        // Each class needs a public no-argument constructor. A failure is caught per class, so the
        // remaining receivers still get the intent.
        try {
          ((BroadcastReceiver)Class.forName(className).newInstance()).onReceive(context, intent);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
