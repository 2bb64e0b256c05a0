package com.ixtenix.superstarfree;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import java.io.File;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.diagnostics.CrashReporter;
import com.ixtenix.diagnostics.DebugLog;
import com.ixtenix.engine.MediaEngine;
import com.ixtenix.funnetworks.ServerUrls;
import com.ixtenix.funnetworks.grid.GridCallback;
import com.ixtenix.funnetworks.grid.GridListener;
import com.ixtenix.funnetworks.grid.GridManager;
import com.ixtenix.funnetworks.news.NewsController;
import com.ixtenix.funnetworks.news.NewsLoadListener;
import com.ixtenix.state.StateMachine;
import com.ixtenix.superstarfree.info.GameView;
import com.ixtenix.superstarfree.promo.PromoController;
import com.ixtenix.superstarfree.scene.SceneManager;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.FacebookSession;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.ad.AdManager;
import com.ixtenix.talkingfriends.download.AssetDownloader;
import com.ixtenix.talkingfriends.ad.Interstitial;
import com.ixtenix.talkingfriends.addon.AddOnManager;
import com.ixtenix.talkingfriends.addon.AssetUrlBuilder;
import com.ixtenix.talkingfriends.download.AddOnInstaller;
import com.ixtenix.talkingfriends.events.ActivityResult;
import com.ixtenix.talkingfriends.gui.SplashView;
import com.ixtenix.talkingfriends.gui.dialogs.MainProxyConfirmAction;
import com.ixtenix.talkingfriends.gui.dialogs.MainProxyNeutralAction;
import com.ixtenix.talkingfriends.gui.dialogs.NoInternetDialog;
import com.ixtenix.talkingfriends.gui.dialogs.PromoDialogHelper;
import com.ixtenix.talkingfriends.gui.dialogs.RateDialog;
import com.ixtenix.talkingfriends.gui.dialogs.SubscribeDialog;
import com.ixtenix.talkingfriends.gui.view.videosharinggallery.VideoSharingGalleryManager;
import com.ixtenix.talkingfriends.push.EventBusPushNotifier;
import com.ixtenix.talkingfriends.push.GcmIntentService;
import com.ixtenix.talkingfriends.push.PushPermissionManager;

/**
 * The stage screen. It builds the app's parts, sets the engine going and leads the stage's state
 * machine; the views, overlays and the engine do the rest.
 */
public class Main extends MainProxy implements GridListener, GridCallback, NewsLoadListener {

	private static final String FACEBOOK_APP_ID = "superstar-facebook-app";
	/** Version part of the add-on asset names ("<id>.<version>.a.<n>.zip"). */
	private static final int ADDON_ASSET_VERSION = 1;

	/**
	 * Set in onCreate; getInstance() returns null before the first Main is created.
	 */
	private static Main instance;

	private SceneManager sceneManager;
	private PromoController promoController;
	private GridManager gridManager;
	private AdManager adManager;
	private Interstitial interstitial;
	private PushPermissionManager pushPermissionManager;
	private PromoDialogHelper promoDialogHelper;
	/**
	 * True until startStage has run; isStartupPending reports it.
	 */
	private boolean startupPending = true;
	/**
	 * onResume and onPause branch on whether startStage has run.
	 */
	private boolean started;
	/**
	 * True once the ".sd" marker exists or the download has finished.
	 */
	private boolean assetsReady;

	public static Main getInstance() {
		return instance;
	}

	public static StateMachine getStateMachine() {
		return StateMachine.getInstance();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before any of the parts below are built.
		instance = this;
		CrashReporter crashReporter = new CrashReporter(this);
		// Installed before the layout is inflated, so from here on an uncaught crash reaches the
		// reporter.
		Thread.setDefaultUncaughtExceptionHandler(crashReporter);
		setContentView(R.layout.main);
		// the log of the last crash, if any, is offered to send, keep or delete
		crashReporter.showLog();
		if (TalkingFriendsApplication.isDebugMode()) {
			DebugLog.attach(this, (RelativeLayout) findViewById(R.id.topLevel));
		}

		TalkingFriendsApplication.permissionHelper = new FacebookSession(this, getEventBus(), FACEBOOK_APP_ID);
		// Both fields hold the same session object.
		TalkingFriendsApplication.facebookSession = TalkingFriendsApplication.permissionHelper;

		// the containers the screens over the stage build themselves in
		infoLayoutId = R.id.infoContainer;
		childModeLayoutId = R.id.childModeContainer;
		buyModeLayoutId = R.id.buyModeContainer;
		gridLayoutId = R.id.gridContainer;
		galleryLayoutId = R.id.galleryContainer;
		recorderMenuLayoutId = R.id.recorderMenuContainer;
		newsLayoutId = R.id.newsContainer;
		newsHtmlLayoutId = R.id.newsHtmlContainer;
		// Runs only after every container id above has been set.
		createViews();
		// add-on ownership follows the billing answers on the bus; asset URLs use the stored prefix
		addonManager = new AddOnManager(getEventBus(),
				new AddOnInstaller(new AssetUrlBuilder(this, null, ADDON_ASSET_VERSION)));

		// the app's server; its hosts are read through ServerUrls.appsHost() and the like
		ServerUrls.setAppName("superstar");
		ServerUrls.setAppVersion(TalkingFriendsApplication.appVersion);
		ServerUrls.setDeviceId(TalkingFriendsApplication.getUniqueId());
		ServerUrls.setClientKey(getString(R.string.app_name) + "/" + TalkingFriendsApplication.appVersion);
		// All three URLs share the appsHost() host and the "/rest/talkingFriends/v2" path prefix.
		ServerUrls.setBaseUrl("http://" + ServerUrls.appsHost() + "/rest/talkingFriends/v2/Android");
		ServerUrls.setStatsUrl("http://" + ServerUrls.appsHost() + "/rest/talkingFriends/v2/stats/Android");
		ServerUrls.setGameUrl("http://" + ServerUrls.appsHost() + "/rest/talkingFriends/v2/game/Android");

		funnetworksHandler = new NewsController(this, newsDialog, newsHtmlScreen);
		funnetworksHandler.setListener(this);
		// news may show from now on, once it is downloaded (NewsController's wait starts here)
		funnetworksHandler.markRequested();
		// setListener returns the manager, so the chain assigns it; the grid listener is set on
		// the next line.
		gridManager = new GridManager(this, getGridView()).setListener(this);
		gridManager.setGridListener(this);
		adManager = new AdManager(this, 0, 1);
		interstitial = new Interstitial(this);
		pushPermissionManager = new PushPermissionManager(this);
		promoDialogHelper = new PromoDialogHelper(this);
		GcmIntentService.setListener(new EventBusPushNotifier(getEventBus()));

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// The screen size is applied before resources load, and again when the download finishes.
		updateScreenSize(metrics.widthPixels, metrics.heightPixels);

		MediaEngine.getInstance().setHandler(getUiHandler());
		MediaEngine.getInstance().setSplashPending();
		MediaEngine.getInstance().loadSounds();
		loadResources();
		// First start: without the ".sd" marker the animation pack is downloaded and unpacked,
		// then the stage loads it.
		assetsReady = new File(TalkingFriendsApplication.getAssetsDirectory(), ".sd").exists();
		if (!assetsReady) {
			new AssetDownloader(1, getString(R.string.app_name), "superstar",
					TalkingFriendsApplication.getAssetsDirectory(), TalkingFriendsApplication.assetsRoot(),
					ServerUrls.getClientKey(), this, R.drawable.icon, 1, false) {
				@Override
				public void onDownloadReady() {
					// Uses the metrics filled in above; the size is applied again before the new
					// resources load.
					updateScreenSize(metrics.widthPixels, metrics.heightPixels);
					loadResources();
					assetsReady = true;
					// In the background the stage waits; onResume starts it, since assetsReady is
					// now true.
					if (!inBackground) {
						startStage();
					}
				}
			}.start();
		}

		sceneManager = new SceneManager(this);
		promoController = new PromoController(this);
		// The state machine begins in the promo state.
		getStateMachine().setState(promoController);

		pushPermissionManager.refreshRegistration();
	}

	@Override
	protected void onResume() {
		super.onResume();
		inBackground = false;
		TalkingFriendsApplication.startUtTimer();
		if (!started) {
			// The stage starts once its animation pack is in.
			if (assetsReady) {
				startStage();
			}
		} else {
			// After the first start, a resume only resumes the engine.
			resumeEngine();
		}
		resumeAds();
		// the server sync: once a day, on a Wi-Fi change or when no grid is stored
		gridManager.refreshUi(false);
		// queued message bubbles show again (pauseSilently pauses them)
		toyCache.resume(this);
		// the toys a reward push named are granted when the app comes to the front
		showRewards();
	}

	/** First start: the engine begins, the stage is entered and the startup action runs. */
	private void startStage() {
		// From here on, onResume resumes the engine instead of starting the stage.
		started = true;
		// the state machine is process-wide: a Main before this one may have left it blocked
		restartEngine();
		getStateMachine().fireAction(-1);
		startupPending = false;
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Read by the download callback to decide whether to start the stage now.
		inBackground = true;
		TalkingFriendsApplication.stopUtTimer();
		// Before the stage has started there is no engine to pause.
		if (allCanPause() && started) {
			pauseEngine();
		}
		adManager.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		allCanClose();
		adManager.onStop();
	}

	@Override
	protected void onDestroy() {
		// Ads are torn down before the activity's own teardown.
		adManager.term();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back only leaves the screen when every part allows it.
		if (allCanSave()) {
			super.onBackPressed();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes to the direct dispatch first, then onto the bus as event -8.
		dispatchActivityResult(requestCode, resultCode, data);
		getEventBus().fire(-8, new ActivityResult(requestCode, resultCode, data));
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == R.id.settings) {
			openSettings();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void createInfoDialog(boolean setup, String disclaimer, String moreApps) {
		// the info screen with the "get toy" button
		infoView = new GameView(this, infoLayoutId, TalkingFriendsApplication.appVersion, false);
	}

	// the parts other classes reach through Main

	public final SceneManager getSceneManager() {
		return sceneManager;
	}

	public final GridManager getGridManager() {
		return gridManager;
	}

	public final boolean isStartupPending() {
		return startupPending;
	}

	public final boolean isSplashVisible() {
		SplashView splash = (SplashView) findViewById(R.id.splashView);
		return splash != null && splash.isSplashVisible();
	}

	// ads

	public final void fetchInterstitial() {
		interstitial.fetchAd();
	}

	/** Hands the stored ad provider priority to the ad manager (through onGridUpdated). */
	public final void loadPremiumAd() {
		gridManager.applyAdProviderPriority(false);
	}

	@Override
	public final void onGridUpdated(String json, boolean updateImageIds) {
		// The grid JSON carries the ad provider list; the debug mode is passed along.
		adManager.setupAdProviders(json, TalkingFriendsApplication.isDebugMode());
	}

	/**
	 * A downloaded grid is stored: the gallery lists are reloaded from it, the buttons and the
	 * update banner follow it, and a due news item opens (HTML news once its page has loaded).
	 */
	@Override
	public final void onGridReady() {
		VideoSharingGalleryManager.getInstance().loadVideoLists(this);
		sceneManager.getRecorderScene().updateButtons();
		sceneManager.getRecorderScene().showUpdateApp();
		// HTML news comes first: other news is prepared only when tryShowHtml returns false.
		if (!funnetworksHandler.tryShowHtml() && funnetworksHandler.canShowNews(true)) {
			funnetworksHandler.prepare();
		}
	}

	@Override
	public final void onGridImageShown() {
		sceneManager.getRecorderScene().updateButtons();
	}

	@Override
	public final void onLoaded() {
		// The HTML page has loaded; the same check as in onGridReady decides.
		if (funnetworksHandler.canShowNews(true)) {
			funnetworksHandler.prepare();
		}
	}

	public final void showAds() {
		adManager.showAds();
	}

	public final void hideAds() {
		adManager.hideAds();
	}

	public final void resumeAds() {
		adManager.onResume();
	}

	@Override
	public void onMenuShown() {
		hideAds();
	}

	// dialogs

	public final Dialog showPopup(int id) {
		return openDialog(id);
	}

	/** The pending dialog is offered only while the promo dialog throttle allows it. */
	public final Dialog showPendingDialog(int id) {
		// Null when the throttle says no.
		return promoDialogHelper.shouldShow() ? openDialog(id) : null;
	}

	@Override
	public void onDialogAnswered(int id) {
		super.onDialogAnswered(id);
		if (id == -1) {
			// Only the startup dialog's answer is recorded for the throttle.
			promoDialogHelper.recordAnswer();
			// the startup dialog kept the stage's scene back (PromoShowTask): it shows now, with
			// the update banner if one is due
			sceneManager.show();
		}
	}

	/**
	 * -1: the dialog due after startup (rating, else the push opt-in); -3: newsletter; -8, -9, -11:
	 * no connection (for the grid, sharing and buying); -12: the dialog handed in.
	 */
	@Override
	public Dialog createDialog(int id, Dialog dialog) {
		switch (id) {
		case -1:
			Dialog rate = RateDialog.createRateDialog(this, new MainProxyConfirmAction(this, id));
			// With no rate dialog due, the push opt-in is offered instead.
			return rate != null ? rate : pushPermissionManager.createPermissionDialog(new MainProxyConfirmAction(this, id));
		case -3:
			return new SubscribeDialog(this).createSubscribeDialog("menu", new MainProxyConfirmAction(this, id));
		case -8:
		case -9:
		case -11:
			// Null while online, so these ids then show no dialog.
			return AppUtils.isNetworkConnected(this) ? null : NoInternetDialog.createNoInternetDialog(this, new MainProxyNeutralAction(this, id));
		default:
			// Any other id gets back the dialog passed in, which may be null.
			return dialog;
		}
	}

	// add-ons and child mode change which buttons the stage shows

	@Override
	public void onGroupChanged(int id) {
		sceneManager.getRecorderScene().updateButtons();
	}

	@Override
	public void onGroupRemoved(int id) {
		sceneManager.getRecorderScene().updateButtons();
	}

	@Override
	public void onChildModeTurnedOff() {
		sceneManager.getRecorderScene().updateButtons();
	}
}
