/*
 * Handles taps on a grid icon. Pressing darkens the icon and redraws the gallery. Releasing either
 * just hides the grid (onDevice), or leaves the current activity for the item's app: it launches
 * the app when it is installed and opens its store URL otherwise. Every path that gets to its log
 * call records a "GridIconClicked" event naming where the item was found.
 */
package com.ixtenix.funnetworks.grid;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;
import com.ixtenix.funnetworks.util.Util;

final class GridIconTouchListener extends ColorFilterTouchListener {
    final boolean onDevice;
    final GridItem item;
    final O7Gallery gallery;
    final GridPickerView grid;

    GridIconTouchListener(GridPickerView grid, O7Gallery gallery, boolean onDevice, GridItem item) {
        this.grid = grid;
        this.gallery = gallery;
        this.onDevice = onDevice;
        this.item = item;
    }

    @Override
    public final void onPress(View v, MotionEvent event) {
        super.onPress(v, event);
        // Redraws the gallery so the darkening filter the superclass just set shows at once.
        gallery.invalidate();
    }

    @Override
    public final void onRelease(View v, MotionEvent event) {
        super.onRelease(v, event);
        // The onDevice branch only hides the grid and keeps the activity running; the other branch
        // also finishes it.
        if (onDevice) {
            grid.logEvent("GridIconClicked", "appName", item.getFriendId() + " on device");
            grid.hide();
        } else {
            try {
                if (Util.isPackageInstalled(grid.activity, item.getFriendId())) {
                    final Intent LaunchIntent = grid.activity.getPackageManager()
                            .getLaunchIntentForPackage(item.getFriendId());
                    LaunchIntent.putExtra("disableGrid", System.currentTimeMillis());
                    grid.activity.startActivity(LaunchIntent);
                    grid.logEvent("GridIconClicked", "appName", item.getFriendId() + " on device");
                } else {
                    grid.activity.startActivity(new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse(item.getStoreUrl()))
                    );
                    grid.logEvent("GridIconClicked", "appName", item.getFriendId() + " in store");
                }
                // Hiding the grid and finishing the activity come after the launch. A failure
                // while starting either intent therefore skips both steps and only logs a warning
                // below.
                grid.hide();
                grid.activity.finish();
            } catch (Exception e) {
                Log.w(GridPickerView.CLASS_NAME, new StringBuilder()
                        .append("Cannot run ")
                        .append(item.getFriendId()).toString(), e);
            }
        }
    }
}
