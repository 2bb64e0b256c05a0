package com.ixtenix.funnetworks.grid;

import com.ixtenix.funnetworks.util.HttpUtil;
import com.ixtenix.funnetworks.util.Util;

import org.json.JSONArray;

/**
 * Runs the grid download and store sequence off the UI thread. The app ids sent with it are those
 * of the previously stored grid's apps that are installed, comma separated.
 */
final class GridDownloadThread extends Thread {
    final GridManager manager;
    final String lastGridData;
    final boolean firstCall;

    GridDownloadThread(GridManager manager, String lastGridData, boolean firstCall) {
        // The thread is named after this class so it is easy to identify among running threads.
        super(GridDownloadThread.class.getSimpleName());
        this.manager = manager;
        this.lastGridData = lastGridData;
        this.firstCall = firstCall;
    }

    @Override
    public final void run() {
        StringBuilder appIds = new StringBuilder();
        try {
            JSONArray groups = new JSONArray(lastGridData);
            for (int i = 0; i < groups.length(); i++) {
                JSONArray items = HttpUtil.getJsonArray(groups.getJSONObject(i), "appGroupItems");
                for (int j = 0; j < items.length(); j++) {
                    String friendId = items.getJSONObject(j).optString("friendId");
                    if (Util.isPackageInstalled(manager.activity, friendId)) {
                        // A comma goes only between ids, for example "a.b,c.d" with no trailing
                        // comma.
                        appIds.append(appIds.length() > 0 ? "," : "").append(friendId);
                    }
                }
            }
        } catch (Exception e) {
        }
        // This runs even when no ids were gathered or parsing failed partway; the ids found so far
        // are sent, possibly an empty string.
        manager.parseGridResponse(appIds.toString(), firstCall);
    }
}
