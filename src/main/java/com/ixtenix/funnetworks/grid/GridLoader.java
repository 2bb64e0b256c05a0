/*
 * Keeps the stored grid data in step with the app version and drives its download and icon. The
 * constructor compares the saved gridDataVersion with the manager's appVersionCode and, when they
 * differ, removes a fixed set of preference keys and the gridData and add-on list files before
 * deciding whether the button is offered. startDownload starts at most one GridLoaderThread
 * through the downloadTask field. loadGridImage reads gridData, picks the button icon URL, fetches
 * the image from cache or network and hands it to GridImageUpdater on the UI thread.
 * onGridDataUpdated turns the button on once a download has stored data.
 */
package com.ixtenix.funnetworks.grid;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ixtenix.funnetworks.util.HttpUtil;
import com.ixtenix.funnetworks.util.Util;

import java.io.IOException;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Starts the grid loads (one GridLoaderThread at a time), drops grid data stored by another app
 * version, and shows the grid button's icon once grid data is stored.
 */
public final class GridLoader {

	/**
	 * The "prefs" file opened in private mode (0); it holds both the grid settings removed on a
	 * version change and the download timestamps.
	 */
	protected SharedPreferences prefs;
	/**
	 * Once set, startDownload returns at once, so only one loader thread is started through this
	 * field while it stays non-null.
	 */
	protected GridLoaderThread downloadTask;
	/**
	 * Written on the UI thread by GridImageUpdater and read through isImageShown.
	 */
	boolean imageShown = false;
	protected GridManager gridManager;
	private boolean buttonEnabled;

	public GridLoader(final GridManager gridManager) {
		this.gridManager = gridManager;
		prefs = this.gridManager.activity.getSharedPreferences("prefs", 0);
		if (Util.fileExists(this.gridManager.activity, "gridData")) {
			// A missing version key counts as 1, so data saved without a version is dropped
			// whenever appVersionCode is not 1; for example, with appVersionCode 5, the check 1 !=
			// 5 clears everything.
			int oldGridDataVersion = prefs.getInt("gridDataVersion", 1);
			if (oldGridDataVersion != this.gridManager.appVersionCode) {
				SharedPreferences.Editor editor = prefs.edit();

				if (prefs.contains("pnp")) {
					editor.remove("pnp");
				}
				if (prefs.contains("iapuPacks")) {
					editor.remove("iapuPacks");
				}
				if (prefs.contains("iapuPacksH")) {
					editor.remove("iapuPacksH");
				}
				if (prefs.contains("dlBaseUrl")) {
					editor.remove("dlBaseUrl");
				}
				if (prefs.contains("addonLimit")) {
					editor.remove("addonLimit");
				}
				if (prefs.contains("addonWithdrawnList")) {
					editor.remove("addonWithdrawnList");
				}
				if (prefs.contains("additionalBackgrounds")) {
					editor.remove("additionalBackgrounds");
				}
				if (prefs.contains("balanceAndStock")) {
					editor.remove("balanceAndStock");
				}
				if (prefs.contains("grid.addOnCategoryList")) {
					editor.remove("grid.addOnCategoryList");
				}
				if (prefs.contains("storeInventory.showCategories")) {
					editor.remove("storeInventory.showCategories");
				}
				// commit writes synchronously, so the removed keys are gone before the data files
				// are deleted.
				editor.commit();
				Util.deleteFile(this.gridManager.activity, "gridData");
				Util.deleteFile(this.gridManager.activity, "grid.addOnList");
				Util.deleteFile(this.gridManager.activity, "grid.addOnListH");
			}
		}
		// Read after the cleanup, so stale data removed above leaves the button disabled until
		// onGridDataUpdated.
		buttonEnabled = Util.fileExists(this.gridManager.activity, "gridData");
	}

	/**
	 * Does blocking file and network work on the calling thread and touches the UI only through
	 * runOnUiThread; any exception or failed download ends it silently with no icon shown.
	 */
	public final void loadGridImage() {

		JSONArray gridData;
		try {

			String files = null;
			try {
				files = Util.readFile(this.gridManager.activity, "gridData");
			} catch (final IOException e1) {
			}

			if (files != null) {
				gridData = new JSONArray(files);
			} else {
				return;
			}

			if (gridData.length() != 0) {
				String gridButtonUrl = null;
				// Every group is scanned and a later match overwrites an earlier one, so the last
				// item whose friendId equals this app's package wins.
				for (int i = 0; i < gridData.length(); i++) {
					try {
						JSONObject group = gridData.getJSONObject(i);
						JSONArray appGroupItems = HttpUtil.getJsonArray(group, "appGroupItems");
						for (int j = 0; j < appGroupItems.length(); j++) {
							try {
								JSONObject item = appGroupItems.getJSONObject(j);
								String friendId = item.getString("friendId");
								if (this.gridManager.activity.getPackageName().equals(friendId)) {
									gridButtonUrl = item.getString("gridButtonUrl");
								}
							} catch (Exception e) {
							}
						}

					} catch (Exception e) {
					}
				}

				// When this app is not listed, the icon of the first item in the first group is
				// used; if that group is empty the thrown exception is swallowed by the outer
				// catch.
				if (gridButtonUrl == null) {
					JSONObject group = gridData.getJSONObject(0);
					JSONArray appGroupItems = HttpUtil.getJsonArray(group, "appGroupItems");
					JSONObject item = appGroupItems.getJSONObject(0);
					gridButtonUrl = item.getString("gridButtonUrl");
				}

				// Swaps the size suffix in the URL, for example ".../icon60.png" becomes
				// ".../icon120.png"; a URL without "60.png" is left unchanged.
				gridButtonUrl = gridButtonUrl.replace("60.png", "120.png");

				final URL url = new URL(gridButtonUrl);

				// Tries the image cache first; on a miss the file is downloaded and the cache is
				// read again, and a null download result ends without showing anything.
				BitmapDrawable image = Util.getCachedImage(this.gridManager.activity, url);
				if (image == null) {
					if (Util.loadOrDownloadFile(this.gridManager.activity, url) == null) {
						return;
					}
					image = Util.getCachedImage(this.gridManager.activity, url);
				}
				final ImageView gridButton = (ImageView) this.gridManager.activity.findViewById(this.gridManager.gridButtonId);

				this.gridManager.activity.runOnUiThread(new GridImageUpdater(this, gridButton, image));
			}
		} catch (final Exception e) {
		}
	}

	/**
	 * Synchronized so concurrent callers see the same downloadTask; the thread's second argument
	 * is true when a full refresh is due and false otherwise.
	 */
	public final synchronized void startDownload(boolean ignoreTimestamp) {
		if (this.downloadTask != null) {
			return;
		}

		long lastTimestamp = this.prefs.getLong("lastGridDownload", 0L);
		boolean lastConnectivityWasWifi = this.prefs.getBoolean("lastConnectivityWasWifi", true);
		// True only when the "shown" flag (default true) is set, the previous check was not on
		// Wi-Fi and the device is now on Wi-Fi.
		boolean forceSdDownload = this.prefs.getBoolean("shown", true) && !lastConnectivityWasWifi && Util.isWifiConnected(this.gridManager.activity);

		// 86400000 ms is 24 hours; for example, a last download 10 hours ago with no forcing, an
		// existing gridData file and ignoreTimestamp false takes the false branch.
		if (((System.currentTimeMillis() - lastTimestamp) >= 86400000L) || ignoreTimestamp || forceSdDownload || Util.fileExists(this.gridManager.activity, "gridData") == false) {
			this.downloadTask = new GridLoaderThread(this, true, ignoreTimestamp);
		} else {
			this.downloadTask = new GridLoaderThread(this, false, ignoreTimestamp);
		}

		this.downloadTask.start();
	}

	public final boolean isImageShown() {
		return this.imageShown;
	}

	/**
	 * The grid button is offered once grid data is stored, from an earlier run or a download.
	 */
	public final boolean isButtonEnabled() {
		return this.buttonEnabled;
	}

	/**
	 * Called after new grid data is stored, so the button becomes available without a restart.
	 */
	public final void onGridDataUpdated() {
		this.buttonEnabled = true;
	}
}
