/*
 * Downloads the grid configuration as JSON and spreads it over the "prefs" store, the
 * "prefs_wheel" and "prefs_puzzle" stores and private files, then fetches the listed images and
 * notifies listeners. downloadGrid reads the stored "gridData" file, pushes the saved ad provider
 * priority to the listener, and starts a GridDownloadThread. parseGridResponse does the network
 * and file work on its calling thread, sharing the prefs and prefsEditor fields with putJsonValue
 * and putOrRemove. The static downloading flag is set while parseGridResponse runs and is read
 * through isDownloading. markGridShown and getGridHtmlUrl read or write single "prefs" entries
 * without an instance.
 */
package com.ixtenix.funnetworks.grid;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.ixtenix.funnetworks.ServerUrls;
import com.ixtenix.funnetworks.util.HttpUtil;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.superstarfree.R;

import java.io.IOException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GridManager {
	protected final Activity activity;
	protected final int gridButtonId;
	protected final GridPickerView callbacks;

	/**
	 * Whether the apps2 host is in use for the current download; passed to
	 * ServerUrls.applyApps2Host whenever a URL is stored. Set at the start of parseGridResponse
	 * and forced to true after a successful fallback request.
	 */
	private boolean gaeEnabled;
	/**
	 * Shared with putJsonValue and putOrRemove; parseGridResponse assigns both before any put, and
	 * after the main commit repoints them at the wheel and puzzle stores.
	 */
	private SharedPreferences prefs;
	private SharedPreferences.Editor prefsEditor;
	private boolean interstitialEnabled;
	/**
	 * While true, the first request passes -1 instead of the last interstitial timestamp.
	 */
	private boolean interstitialPending;

	protected int appVersionCode;

	/**
	 * Static, so it is shared by every GridManager; true from the start of parseGridResponse until
	 * the image downloads or its finally block.
	 */
	private static boolean downloading;

	/**
	 * Response keys copied into "prefs" by parseGridResponse: textKeys and pnpKeys only overwrite
	 * when present, miscKeys and urlKeys are removed when absent, and pnpKeys and urlKeys values
	 * go through applyApps2Host.
	 */
	protected static String[] textKeys = { "promoRichText", "promoText", "promoVideoText", "sendFbFormat", "sendSmsFormat", "renrenPageId", "assetsURLPrefix" };
	protected static String[] pnpKeys = { "pnp" };
	protected static String[] miscKeys = { "subscriptionEmail", "subscribed", "musicVideoName" };
	protected static String[] urlKeys = { "aboutFBUrl", "aboutTWUrl", "promoVideoUrl", "promoVideoClickUrl", "promoVideoImpressionUrl", "fblIAP", "updateUrl", "gridHtmlUrl", "musicVideoBuyUrl", "musicVideoFullVersionUrl", "musicVideoUrl" };
	
	protected final GridLoader gridUi;

	private GridCallback gridListener;
	
	private GridListener listener;
	private VideoAdListener videoListener;
	
	FirstInstallCallback firstInstallCallback;

	public GridManager(Activity act, GridPickerView callbacks) {
		this.activity = act;
		gridButtonId = R.id.gridButton;
		this.callbacks = callbacks;
		try {
			// Falls back to 1 if the package info cannot be read; the value is stored as
			// "gridDataVersion" after each successful download.
			appVersionCode = act.getPackageManager().getPackageInfo(act.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			appVersionCode = 1;
		}

		// GridLoader receives this manager; every final field is assigned before it is built.
		gridUi = new GridLoader(this);
	}

	public final void refreshUi(boolean updateImageIds) {
		gridUi.startDownload(updateImageIds);
	}
	
	public final GridManager setListener(GridListener listener) {
		this.listener = listener;
		return this;
	}
	
	/**
	 * Passes the stored "adProviderPriority" JSON array string, or null if none was saved, to the
	 * listener; does nothing without a listener. downloadGrid calls it with false before a
	 * download, parseGridResponse with true in its finally block.
	 */
	public final void applyAdProviderPriority(boolean updateImageIds) {
		if (listener != null) {
			String json = activity.getSharedPreferences(
					"prefs", Context.MODE_PRIVATE).getString(
					"adProviderPriority", null);
			listener.onGridUpdated(json, updateImageIds);
		}
	}
	
	public final void readVideoAdProviders() {
		if (videoListener != null) {
			String json = activity.getSharedPreferences(
					"prefs", Context.MODE_PRIVATE).getString(
					"videoAdProviders", null);
		}
	}	
	
	/**
	 * An IOException from reading the stored "gridData" file is swallowed, and then no thread is
	 * started and the listener is not called.
	 */
	public final void downloadGrid(boolean firstCall) {
		try {
			String lastGridData = Util.readStoredFile(activity,
					"gridData");

			applyAdProviderPriority(false);

			GridDownloadThread gridDownloadThread = new GridDownloadThread(this, lastGridData, firstCall);
			gridDownloadThread.start();
		} catch (IOException e) {
		}
	}

	public final void setInterstitialEnabled(boolean interstitialEnabled) {
		this.interstitialEnabled = interstitialEnabled;
	}

	public final void resetInterstitialPending() {
		interstitialPending = false;
	}

	/**
	 * Runs the whole download and store sequence on the calling thread, including network and file
	 * I/O. All writes to "prefs" go through the prefsEditor field, which putJsonValue and
	 * putOrRemove share. Without a response only "utHold" is committed.
	 */
	protected final void parseGridResponse(String appIds, final boolean firstCall) {
		downloading = true;
		List<String> imagesToLoad = new LinkedList<String>();
		JSONObject resp = null;
		prefs = activity.getSharedPreferences("prefs",
				Context.MODE_PRIVATE);

		// The request body is "ia=<encoded appIds>&am=<url-encoded am param>"; the one-argument
		// URLEncoder.encode uses the platform default charset.
		String postData = "ia=" + Util.getEncodedParam(activity, appIds);
		String am = Util.getAmParam(activity);
		postData += "&am=" + URLEncoder.encode(am);
		
		prefsEditor = prefs.edit();

		long newsTimestamp = prefs.getLong("timestamp", 0);

		boolean useApps2 = ServerUrls.isApps2Enabled(activity);
		gaeEnabled = useApps2;

		try {
			long lastGridDownload = prefs.getLong("lastGridDownload", 0);
			long lastInterstitialResponse;
			lastInterstitialResponse = prefs.getLong("O7Interstitial.ts", 0);

			// The interstitial argument is -1 when interstitials are disabled or one is pending,
			// else the stored "O7Interstitial.ts", which is 0 if never saved.
			String gridUrl = ServerUrls.buildRequestUrl(lastGridDownload, newsTimestamp,
					useApps2, activity, firstCall,
					interstitialEnabled && !interstitialPending ? lastInterstitialResponse : -1);

			try {
				resp = HttpUtil.requestJson(gridUrl, postData,
						ServerUrls.getClientKey());

				// The version check starts only when the apps2 host answered, and may switch apps2
				// off for later downloads.
				if (useApps2) {
					new VersionCheckThread(this).start();
				}
			} catch (Exception e) {
				// If the apps2 request failed there is no other host to try, so the outer catch
				// sets "utHold".
				if (useApps2) {
					throw new Exception();
				}

				// Otherwise retries once with apps2 forced on; on success apps2 stays enabled for
				// later downloads and for URL rewriting in this one. This retry ignores
				// interstitialPending.
				gridUrl = ServerUrls.buildRequestUrl(lastGridDownload,
						newsTimestamp, true, activity, firstCall,
						interstitialEnabled ? lastInterstitialResponse : -1);
				resp = HttpUtil.requestJson(gridUrl, postData,
						ServerUrls.getClientKey());

				ServerUrls.setApps2Enabled(activity, true);
				gaeEnabled = true;
			}
			// Reached only after a response; these puts are committed together with the response
			// data further down.
			prefsEditor.putBoolean("utHold", false);
			prefsEditor.putLong("ut", 0);
		} catch (Exception e) {
			// Any failure, including the retry, commits only this flag; resp stays null, so the
			// next block throws and the finally block still runs.
			prefsEditor.putBoolean("utHold", true);
			prefsEditor.commit();
		}

		// Set when any friend's "ia" flag from the server differs from its real install state;
		// then the install list in appIdsBuilder is reported after the main work.
		boolean appIdsChanged = false;
		StringBuilder appIdsBuilder = new StringBuilder();

		try {
			if (resp != null) {
				for (String key : textKeys) {
					putJsonValue(resp, key, false);
				}

				for (String key : pnpKeys) {
					putJsonValue(resp, key, true);
				}

				for (String key : miscKeys) {
					putOrRemove(resp, key, false);
				}
				
				for (String key : urlKeys) {
					putOrRemove(resp, key, true);
				}

				// With an HTML grid the icon images are not queued for download.
				final boolean hasGridHtmlUrl = resp.has("gridHtmlUrl");
				
				if (resp.has("news")) {
					final JSONObject news = resp.getJSONObject("news");
					// News fields are replaced only when the response timestamp is newer than the
					// stored one: stored 100 and news 120 stores everything and resets "shown",
					// while news 100 leaves every news key as it was.
					if (prefs.getLong("timestamp", 0) < news.getLong("timestamp")) {
						
						putOrRemove(news, "fullScreenNewsHtmlUrl", true);
						putOrRemove(news, "dialogNewsHtmlUrl", true);
						
						putOrRemove(news, "appId", false);
						putOrRemove(news, "title", false);
						putOrRemove(news, "description", false);
						putOrRemove(news, "okButtonText", false);
						putOrRemove(news, "closeButtonText", false);
						putOrRemove(news, "url", true);
						
						// "imageBigUrl" is preferred; when it is missing, "imageUrl" is stored
						// under the "imageBigUrl" key, and when both are missing the key keeps its
						// old value. Whichever image is found is queued for download.
						try {
							String url = ServerUrls.applyApps2Host(news.getString("imageBigUrl"),
									gaeEnabled);
							imagesToLoad.add(url);
							prefsEditor.putString("imageBigUrl", url);
						} catch (Exception exc) {
							try {
								String url = ServerUrls.applyApps2Host(news.getString("imageUrl"),
										gaeEnabled);
								imagesToLoad.add(url);
								prefsEditor.putString("imageBigUrl", url);
							} catch (Exception exc2) {
							}
						}
						try {
							prefsEditor.putString("requiredConnectivity",
									news.getString("requiredConnectivity"));
						} catch (Exception exc3) {
							// Defaults to "none" when the news gives no requirement.
							prefsEditor.putString("requiredConnectivity", "none");
						}
						prefsEditor.putLong("timestamp", news.getLong("timestamp"));
						prefsEditor.putBoolean("shown", false);
						prefsEditor.putLong("newsDownloaded", System.currentTimeMillis());
					}
					
				}

				JSONArray appGroups = HttpUtil.getJsonArray(resp, "appGroups");
				String appGroupsString = appGroups.toString();
				// A copy parsed from the string is walked, while the original array is what gets
				// saved to "gridData".
				JSONArray appGroupsCopy = new JSONArray(appGroupsString);

				appIdsBuilder.append("ia=");
				
				String gridButtonUrlDownloaded = null;
				// A failing group or item only prints its stack trace and the loop moves on, so
				// one malformed entry does not stop the rest.
				for (int i = 0; i < appGroupsCopy.length(); i++) {
					try {
						JSONArray appGroupItems = HttpUtil.getJsonArray(appGroupsCopy.getJSONObject(i), "appGroupItems");
						for (int j = 0; j < appGroupItems.length(); j++) {
							try {
								JSONObject friend = appGroupItems.getJSONObject(j);

								String friendId = friend.getString("friendId");
								// The grid button URL comes from this app's own entry if there is
								// one, else from the first entry that has one; "60.png" becomes
								// "120.png", e.g. ".../btn60.png" turns into ".../btn120.png".
								if (activity.getPackageName().equals(friendId)) {
									gridButtonUrlDownloaded = ServerUrls.applyApps2Host(
											(friend.getString("gridButtonUrl")).replace("60.png", "120.png"),
											gaeEnabled);
								} else if (gridButtonUrlDownloaded == null) {
									gridButtonUrlDownloaded = ServerUrls.applyApps2Host(
											(friend.getString("gridButtonUrl")).replace("60.png", "120.png"),
											gaeEnabled);
								}

								// if we use an HTML grid, no need to load the icons
								if (!hasGridHtmlUrl) {
									imagesToLoad.add(ServerUrls.applyApps2Host(
											(friend.getString("iconUrl")).replace("57.png", "114.png"),
											gaeEnabled));
								}

								// Installed friends are appended as "id,"; an "ia" other than "1"
								// for an installed app, or other than "0" for a missing one, marks
								// the list as changed. A friend without "ia" never marks a change.
								if (Util.isPackageInstalled(activity, friendId)) {
									appIdsBuilder.append(friendId + ",");
									if (friend.has("ia") && !friend.getString("ia").equals("1")) {
										appIdsChanged = true;
									}
								} else {
									if (friend.has("ia") && !friend.getString("ia").equals("0")) {
										appIdsChanged = true;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				if (gridButtonUrlDownloaded != null) {
					imagesToLoad.add(gridButtonUrlDownloaded);
				}
				if (resp.has("adProviderPriority")) {
					String json = HttpUtil.getJsonArray(resp, "adProviderPriority").toString();
					prefsEditor.putString("adProviderPriority", json);
				}
				if (resp.has("videoAdProviders")) {
					String json = HttpUtil.getJsonArray(resp, "videoAdProviders").toString();
					prefsEditor.putString("videoAdProviders", json);
				}
				// Keys like this one are removed when the response omits them, so old values do
				// not linger; "adProviderPriority", "videoAdProviders" and "songsStores" keep
				// their old values instead.
				if (resp.has("useAppCircle")) {
					prefsEditor.putBoolean("useAppCircle", resp.getBoolean("useAppCircle"));
				} else if (prefs.contains("useAppCircle")) {
					prefsEditor.remove("useAppCircle");
				}
				if (resp.has("iapuPacks")) {
					String json = HttpUtil.getJsonArray(resp, "iapuPacks").toString();
					// A hash of the JSON plus the device id is stored beside it under
					// "iapuPacksH"; the add-on list file uses the same scheme.
					String jsonHash = Util.hashString(json + ServerUrls.getDeviceId());
					prefsEditor.putString("iapuPacks", json);
					prefsEditor.putString("iapuPacksH", jsonHash);
				} else if (prefs.contains("iapuPacks")) {
					prefsEditor.remove("iapuPacks");
				}
				if (resp.has("songsStores")) {
					try {
						String json = HttpUtil.getJsonArray(resp, "songsStores").toString();
						prefsEditor.putString("songsStores", json);
					} catch (Exception exc) {
						exc.printStackTrace();
					}
				}
				// A failure inside the store inventory, such as a missing "dlBaseUrl" or
				// "addOnNumberLimit", skips the remaining inventory keys but not the rest of the
				// response.
				if (resp.has("storeInventory")) {
					try {
						JSONObject storeInventory = resp.getJSONObject("storeInventory");
						String basePath = storeInventory.getString("dlBaseUrl");
						prefsEditor.putString("dlBaseUrl", basePath);
						prefsEditor.putInt("addonLimit",
								storeInventory.getInt("addOnNumberLimit"));

						if (storeInventory.has("withdrawnAddOnIds")) {
							String json = HttpUtil.getJsonArray(
									storeInventory, "withdrawnAddOnIds")
									.toString();
							prefsEditor.putString(
									"addonWithdrawnList",
									json);
						}
						if (storeInventory.has("additionalBackgrounds")) {
							String json = HttpUtil.getJsonArray(
									storeInventory, "additionalBackgrounds").toString();
							prefsEditor.putString(
									"additionalBackgrounds", json);
						}

						if (storeInventory.has("balanceAndStock")) {
							JSONObject json = storeInventory
									.getJSONObject("balanceAndStock");
							prefsEditor.putString(
									"balanceAndStock",
									json.toString());
						}

						if (storeInventory.has("categories")) {
							JSONArray categories = HttpUtil.getJsonArray(storeInventory, "categories");
							prefsEditor.putString("grid.addOnCategoryList", categories.toString());
						}

						if (storeInventory.has("addOns")) {
							JSONArray jarr = HttpUtil.getJsonArray(storeInventory, "addOns");
							String json = jarr.toString();
							String jsonHash = Util.hashString(json + ServerUrls.getDeviceId());
							// The add-on list and its hash go to private files rather than to
							// prefs.
							Util.saveToFile(activity, "grid.addOnList", json);
							Util.saveToFile(activity, "grid.addOnListH",
									jsonHash);
						}
						
						if (storeInventory.has("showCategories")) {							
							prefsEditor.putBoolean("storeInventory.showCategories", storeInventory.getBoolean("showCategories"));
						}

					} catch (Exception exc) {
						exc.printStackTrace();
					}
				}
				if (resp.has("ext")) {
					JSONObject extDataObj = resp.getJSONObject("ext");
					putOrRemove(extDataObj, "infoBuyUrl", true);
					
					if (extDataObj.has("promoVideos")) {
						JSONArray promoVideos = HttpUtil.getJsonArray(extDataObj, "promoVideos");
						String promoVideosString = promoVideos.toString();
						prefsEditor.putString("promoVideos", promoVideosString);
					} else if (prefs.contains("promoVideos")) {
						prefsEditor.remove("promoVideos");
					}
				}
				// The original appGroups array, not the walked copy, becomes the stored grid data
				// that downloadGrid reads next time.
				Util.saveToFile(activity, "gridData", appGroups.toString());

				prefsEditor.putInt("gridDataVersion", appVersionCode);

				boolean wifiConnected = Util.isWifiConnected(activity);
				prefsEditor.putBoolean("lastConnectivityWasWifi",
						wifiConnected);

				long lastGridDownloadTmp = System.currentTimeMillis();
				prefsEditor.putLong("lastGridDownload", lastGridDownloadTmp);

				if (resp.has("videoLists")) {
					try {
						Util.saveToFile(activity, "videoLists",
								resp.getString("videoLists"));
					} catch (IOException ex) {
					}
				}

				if (resp.has("androidImageShare")) {
					prefsEditor.putString("androidImageShare",
							resp.getString("androidImageShare"));
				}
				if (resp.has("androidVideoShare")) {
					prefsEditor.putString("androidVideoShare",
							resp.getString("androidVideoShare"));
				}
				if (resp.has("androidVideoSend")) {
					prefsEditor.putString("androidVideoSend",
							resp.getString("androidVideoSend"));
				}
				if (resp.has("androidLinkShare")) {
					prefsEditor.putString("androidLinkShare",
							resp.getString("androidLinkShare"));
				}
				if (resp.has("tissueBackgroundUrl")) {
					prefsEditor.putString("tissueBackgroundUrl",
							resp.getString("tissueBackgroundUrl"));
				} else if (prefs.contains("tissueBackgroundUrl")) {
					prefsEditor.remove("tissueBackgroundUrl");
				}

				// The full response is kept in a file, and any older copy in prefs is removed.
				if (prefs.contains("jsonResponse")) {
					prefsEditor.remove("jsonResponse");
				}
				Util.saveToFile(activity, "jsonResponse",
						resp.toString());

				// Commits every "prefs" change at once; an exception earlier in this block leaves
				// all of them uncommitted, though files already written stay.
				prefsEditor.commit();
				
				// Wheel prefs are kept in their own file
				if (resp.has("wheelToothpasteNormal") && resp.has("wheelToothpastePush")) {
					// From here prefs and prefsEditor point at the wheel store until the next
					// parseGridResponse reassigns them.
					prefs = activity.getSharedPreferences("prefs_wheel", Context.MODE_PRIVATE);
					prefsEditor = prefs.edit();					
					prefsEditor.putString("wheelToothpasteNormal", resp.getString("wheelToothpasteNormal"));
					prefsEditor.putString("wheelToothpastePush", resp.getString("wheelToothpastePush"));					
					prefsEditor.commit();
				}
				if (resp.has("wheelRewardNormal") && resp.has("wheelRewardPush")) {
					prefs = activity.getSharedPreferences("prefs_wheel", Context.MODE_PRIVATE);
					prefsEditor = prefs.edit();					
					prefsEditor.putString("wheelRewardNormal", resp.getString("wheelRewardNormal"));
					prefsEditor.putString("wheelRewardPush", resp.getString("wheelRewardPush"));					
					prefsEditor.commit();
				}
				// Puzzle prefs are kept in their own file
				if (resp.has("postcardsBaseUrl") && resp.has("postcardsLastLevel")) {
					prefs = activity.getSharedPreferences("prefs_puzzle", Context.MODE_PRIVATE);
					prefsEditor = prefs.edit();					
					prefsEditor.putString("postcardsBaseUrl", resp.getString("postcardsBaseUrl"));
					prefsEditor.putInt("postcardsLastLevel", resp.getInt("postcardsLastLevel"));					
					prefsEditor.commit();
				}

				// Cleared before the image downloads, so isDownloading reports false while images
				// are still being fetched.
				downloading = false;

				if (firstInstallCallback != null) {
					// optBoolean gives false when the key is missing.
					final boolean firstInstall = resp.optBoolean("firstInstall");
					activity.runOnUiThread(
							new FirstInstallNotifier(this, firstInstall));
				}
				
				// Each image not already cached gets up to two download attempts; a malformed URL
				// throws, which skips the ready notification and onGridDataUpdated.
				for (String imageToLoad : imagesToLoad) {
					if (Util.findCachedFile(activity, new URL(imageToLoad)) == null) {
						// not in local storage 
						if (Util.loadOrDownloadFile(activity, new URL(imageToLoad)) == null) {
							// retry to download
							Util.loadOrDownloadFile(activity, new URL(imageToLoad));
						}
					}
				}

				// Listeners are told the grid is ready only after the images have been fetched.
				if (callbacks != null) {
					activity.runOnUiThread(
							new GridReadyNotifier(this));
				}

				gridUi.onGridDataUpdated();
			} else {
				// A null response lands in the empty catch, so only the finally block and the "ia"
				// report run.
				throw new Exception("Grid could not be downloaded from GAE!");
			}
		} catch (Exception e) {
		} finally {
			// Runs on every path, so a listener gets the stored priority, new or old, with
			// updateImageIds true.
			downloading = false;
			applyAdProviderPriority(true);
			readVideoAdProviders();
		}

			// Runs after the finally block and outside its try, using gaeEnabled as it was left
			// above.
			if (appIdsChanged) {
				String urlParams = appIdsBuilder.toString();

				// Drops the trailing comma, e.g. "ia=a,b," becomes "ia=a,b"; this string is the
				// request body, and the part after "ia=" goes to buildReportIaUrl.
				if (!urlParams.equals("ia=")) {
					// remove last comma
					urlParams = urlParams.substring(0, urlParams.length() - 1);
				}

				try {
					String result = HttpUtil.requestString(
							ServerUrls.buildReportIaUrl(gaeEnabled, urlParams.substring(
									"ia=".length())), urlParams, false,
							ServerUrls.getClientKey());
				} catch (Exception err) {
					err.printStackTrace();
				}
			}
	}
	/**
	 * Returns true only when the key exists and its string value was put; a missing key or an
	 * unreadable value returns false and changes nothing.
	 */
	private boolean putJsonValue(JSONObject json, String key, boolean processHost) {
		boolean success = false;
		
		boolean has = json.has(key);
		
		try {
			if (has) {
				if (processHost) {
					prefsEditor.putString(key, ServerUrls.applyApps2Host(json.getString(key), gaeEnabled));
				} else {
					prefsEditor.putString(key, json.getString(key));
				}
				
				success = true;
			}
		} catch (JSONException exc) {
			exc.printStackTrace();
		}
		
		return success;
	}
	
	/**
	 * Removes a stored key only when this response did not write it; relies on prefs and
	 * prefsEditor pointing at the same store.
	 */
	private void putOrRemove(JSONObject json, String key, boolean processHost) {
		if (!putJsonValue(json, key, processHost)) {
			if (prefs.contains(key)) {
				prefsEditor.remove(key);
			}
		}
	}
	
	/**
	 * Records the current time as "gridShownTimestamp"; the result is always false.
	 */
	public static boolean markGridShown(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("prefs",
				Context.MODE_PRIVATE);
		final SharedPreferences.Editor prefsEditor = prefs.edit();
		prefsEditor.putLong("gridShownTimestamp", System.currentTimeMillis());
		prefsEditor.commit();
		return false;
	}


	public final GridCallback getGridListener() {
		return gridListener;
	}

	public final void setGridListener(GridCallback listener) {
		this.gridListener = listener;
	}

	public final void setFirstInstallCallback(FirstInstallCallback firstInstallCallback) {
		this.firstInstallCallback = firstInstallCallback;
	}

	public final GridLoader getGridUi() {
		return gridUi;
	}

	public static boolean isDownloading() {
		return downloading;
	}


	/**
	 * Returns the stored update URL or null; with deletePref it also removes the key, so a later
	 * call returns null until a download stores one again.
	 */
	public final String takeUpdateUrl(boolean deletePref) {
		SharedPreferences prefs = activity.getSharedPreferences(
				"prefs", Context.MODE_PRIVATE);
		String updateUrlValue = prefs.getString("updateUrl", null);
		if (deletePref) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			if (prefs.contains("updateUrl")) {
				prefsEditor.remove("updateUrl");
			}
			prefsEditor.commit();
		}
		return updateUrlValue;
	}


	/**
	 * Returns the last "gridHtmlUrl", already passed through applyApps2Host when it was saved, or
	 * null.
	 */
	public static String getGridHtmlUrl(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(
				"prefs", Context.MODE_PRIVATE);
		return prefs.getString("gridHtmlUrl", null);
	}
	
	public static final String TAG = GridManager.class.getName();
}
