/*
 * Base activity for the talking-toy screen, which sizes the scene to the display, starts and stops
 * the media engine and state machine, and keeps dialogs and optional overlay views. The call order
 * matters: onCreate makes the UI handler and registers this proxy, then loadResources or
 * skipLoadResources sets loadLatch, and only then may startEngine run, since it waits on that
 * latch. composeBitmap needs updateScreenSize to have set displayMetrics; until then it returns
 * null, and pauseEngine shows the splash image without redrawing it. Dialogs are tracked by id in
 * one map, and resume and pause tasks run on each onStart and onStop.
 */
package com.ixtenix.talkingfriends;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.View;

import com.ixtenix.audio.BeepManager;
import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.diagnostics.BubbleQueue;
import com.ixtenix.engine.MediaEngine;
import com.ixtenix.engine.VideoRecorder;
import com.ixtenix.engine.animation.FrameBitmap;
import com.ixtenix.engine.audio.WavSound;
import com.ixtenix.funnetworks.ServerUrls;
import com.ixtenix.funnetworks.grid.GridPickerView;
import com.ixtenix.funnetworks.news.NewsController;
import com.ixtenix.funnetworks.news.NewsDialog;
import com.ixtenix.funnetworks.news.NewsHtmlScreen;
import com.ixtenix.funnetworks.ui.Checkable;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.state.StateMachine;
import com.ixtenix.superstarfree.R;
import com.ixtenix.superstarfree.activity.Preferences;
import com.ixtenix.talkingfriends.addon.AddOnManager;
import com.ixtenix.talkingfriends.events.EventBus;
import com.ixtenix.talkingfriends.gui.ActivityCallback;
import com.ixtenix.talkingfriends.gui.view.BuyModeOverlay;
import com.ixtenix.talkingfriends.gui.view.ChildModeOverlay;
import com.ixtenix.talkingfriends.gui.view.InfoView;
import com.ixtenix.talkingfriends.gui.view.OffersView;
import com.ixtenix.talkingfriends.gui.view.PromoView;
import com.ixtenix.talkingfriends.gui.view.recordermenu.RecorderMenuHost;
import com.ixtenix.talkingfriends.gui.view.videosharinggallery.VideoSharingGallery;
import com.ixtenix.talkingfriends.purchase.PurchaseVerifier;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

public abstract class MainProxy extends Activity implements ActivityCallback {
	
	public final boolean isSceneActive() {
		return sceneActive;
	}

	static final String className = MainProxy.class.getName();
	public static boolean fullscreen;
	public static boolean landscape;
	protected static boolean inBackground;
	/**
	 * Shared by every instance, as are fullscreen, landscape and inBackground; landscape is set in
	 * onCreate.
	 */
	protected static boolean ready = true; 

	/**
	 * Made in onCreate, so getUiHandler returns null before that and posts to the thread that ran
	 * onCreate afterwards.
	 */
	private Handler uiHandler;	

	private final EventBus eventBus = EventBus.getInstance();
	
	@Deprecated
	protected LinkedList<MainScreenListener> listeners = new LinkedList<MainScreenListener>();

	/**
	 * One dialog per id; showDialog replaces any earlier entry without dismissing it, and
	 * closeDialog and the onDialog callbacks take ids out.
	 */
	protected final Map<Integer,Dialog> dialogs = new HashMap<Integer,Dialog>();

	// design size of the layout
	protected float designWidth = 320f;
	/**
	 * Both design sizes feed viewScale, fitRatio and the second, design-unit pass of
	 * updateScreenSize.
	 */
	protected float designHeight = 480f;
				
	public boolean musicEnabled = true;		

	/**
	 * pauseEngine and resumeEngine act only when this flips; restartEngine clears it whatever it
	 * was.
	 */
	public boolean paused = false;	
	protected boolean wasPaused = false;
	protected boolean useCache = false;

	/**
	 * screenMatrix maps image pixels to the screen with the crop offset, fitMatrix is the same
	 * scale with no offset, screenOffsetMatrix maps design units, and baseMatrix scales a 320-wide
	 * layout to the image width.
	 */
	public Matrix screenMatrix, screenOffsetMatrix, baseMatrix, fitMatrix;
	/**
	 * After updateScreenSize, scaleRatio keeps the image-to-screen scale while fitScale holds the
	 * design-to-screen scale.
	 */
	public float baseScale, fitScale, scaleRatio, fitRatio, viewScale, scaleFactor, densityScale;
	public float offsetX,offsetY;
	public float imageWidth, imageHeight, rawWidth, rawHeight;
	public DisplayMetrics displayMetrics;

	protected boolean stopOnPause = true;	
	protected boolean resumeOnStart = true;
	
	/**
	 * Both lists are run in onStart and onStop; changes reach them through runOnUiThread, on the
	 * thread those callbacks use.
	 */
	List<Runnable> resumeTasks = new LinkedList<Runnable>();
	List<Runnable> pauseTasks = new LinkedList<Runnable>();

	// The background shows from the start; the engine hides it once a frame is drawn.
	private boolean activeState = true;
	protected Checkable uiController;
	protected List<Availability> pendingItems=new LinkedList<Availability>();
	public NewsController funnetworksHandler;
	protected AddOnManager addonManager;
	protected PurchaseVerifier purchaseVerifier;
	protected boolean sceneActive;
	public boolean skipLoad;
	protected int layoutWidth;
	protected int layoutHeight;
	/**
	 * Counts onStart calls not yet matched by onStop.
	 */
	int resumedCount;
	private InactivityWatchdog watchdog;
	private Bitmap screenBitmap;
	/**
	 * While positive, onPrepareOptionsMenu returns false and the options menu is not shown.
	 */
	private int menuLockCount;	
	/**
	 * Derives every scale, offset and matrix field from the background image's size and the given
	 * screen size; an early return leaves all of them as they were.
	 */
	public final void updateScreenSize(final int uncWidth,final int uncHeight) {
		Util.trace();
		// A zero side would make screenRatio infinite or NaN, so such calls change nothing.
		if ((uncWidth==0)||(uncHeight==0)) return; 
		File ss = TalkingFriendsApplication.getAssetsDirectory();
		if (!new File(ss,".sd").exists() && !TalkingFriendsApplication.debugOverride) {
			return;
		}
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// Only the header is read, which fills outWidth and outHeight without decoding pixels.
			opts.inJustDecodeBounds=true;
			InputStream ims = AppUtils.openAsset(TalkingFriendsApplication.getAssetsDirectory(), TalkingFriendsApplication.getAssetManager(), "animations/"+TalkingFriendsApplication.getBackgroundImageName());
			try {
				BitmapFactory.decodeStream(ims, null, opts);
			} finally {
				// Closed in finally so the stream is released even when decoding throws.
				ims.close();
			}
			imageWidth = opts.outWidth;
			imageHeight = opts.outHeight;
			rawWidth = imageWidth;
			rawHeight = imageHeight;
		} catch (Exception exe) {
			// On the first call this leaves displayMetrics null, so composeBitmap keeps returning
			// null.
			return;
		} 
		displayMetrics = new DisplayMetrics();
		// The default display supplies the density, and then the width and height are replaced by
		// the size passed in.
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		displayMetrics.widthPixels = uncWidth;
		displayMetrics.heightPixels = uncHeight;
		
		scaleFactor = Float.parseFloat(getString(R.string.scaleFactor));
		// E.g. density 2 with a scaleFactor of 0.5 gives a densityScale of 1.
		densityScale = displayMetrics.density*scaleFactor;	
		
		// Measured against a fixed 320 pixels, not designWidth; a 640-wide image gives 2.
		baseScale = imageWidth/320f;

		baseMatrix = new Matrix();
		baseMatrix.preScale(baseScale,baseScale);
				
		float animRatio = imageWidth/imageHeight;
		float screenRatio = (float)displayMetrics.widthPixels/(float)displayMetrics.heightPixels;
		// Screen narrower than the image: fit the height and centre horizontally, a negative
		// offsetX cropping the sides. E.g. 640x960 image on 480x800: fitScale 800/960 = 0.833,
		// offsetX (480 - 533.3)/2 = -26.7. The offset on the cropped axis is set; the other is 0.
		if (screenRatio < animRatio) {
			scaleRatio = fitScale = (float)displayMetrics.heightPixels / imageHeight; 
			viewScale = displayMetrics.heightPixels/designHeight;
			fitRatio = imageHeight/designHeight;
			offsetX = (displayMetrics.widthPixels - (imageWidth*fitScale))/2f; 
			offsetY = 0;
		} else {
			scaleRatio = fitScale = (float)displayMetrics.widthPixels / imageWidth; 
			viewScale = displayMetrics.widthPixels/designWidth;
			fitRatio = imageWidth/designWidth;
			offsetY = (displayMetrics.heightPixels - (imageHeight*fitScale))/2f; 
			offsetX = 0;
		}
		screenMatrix = new Matrix();
		screenMatrix.preScale(fitScale, fitScale);
		// Copied before the translate, so fitMatrix keeps the scale but has no offset.
		fitMatrix = new Matrix(screenMatrix);
		// Offsets are truncated to whole pixels here, while the design pass below rounds them.
		screenMatrix.postTranslate((int)offsetX, (int)offsetY);
		// fit the design size to the screen
		imageWidth = designWidth;
		imageHeight = designHeight;
		if (screenRatio < animRatio) {
			fitScale = (float)displayMetrics.heightPixels / imageHeight; 
			offsetX = Math.round((displayMetrics.widthPixels - (imageWidth*fitScale))/2f); 
		} else {
			fitScale = (float)displayMetrics.widthPixels / imageWidth; 
			offsetY = Math.round((displayMetrics.heightPixels - (imageHeight*fitScale))/2f); 

		}
		screenOffsetMatrix = new Matrix();
		screenOffsetMatrix.preScale(fitScale, fitScale);
		screenOffsetMatrix.postTranslate(offsetX, offsetY);
		ScreenConfig.fitToAspect(animRatio);
	}

	@Override 
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created here so it is bound to the activity's main thread.
		uiHandler = new Handler();
		landscape = getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE;
		// The mask test also counts extra-large screens, as they rank above large.
		isTablet = (getResources().getConfiguration().screenLayout & android.content.res.Configuration.SCREENLAYOUT_SIZE_MASK) >= android.content.res.Configuration.SCREENLAYOUT_SIZE_LARGE;
		TalkingFriendsApplication.migratePreference(this,"gridData");
		TalkingFriendsApplication.migratePreference(this,"jsonResponse");
		TalkingFriendsApplication.migratePreference(this,"grid.addOnList");
		TalkingFriendsApplication.migratePreference(this,"grid.addOnListH");
		TalkingFriendsApplication.migratePreference(this,"videoLists");
		TalkingFriendsApplication.migratePreference(this,"videoLists");
		// Registers this proxy; composeBitmap and onRecordingFinished read it back through
		// getMainProxy.
		TalkingFriendsApplication.setMainProxy(this);
	}

	/**
	 * This or skipLoadResources must run before startEngine, since loadLatch stays null until
	 * one of them sets it.
	 */
	protected final void loadResources() {
		File ss = TalkingFriendsApplication.getAssetsDirectory();
		if (((new File(ss,".sd")).exists()) || TalkingFriendsApplication.debugOverride) {
			// In superstar mode with no active scene, no background thread starts and only the
			// beep plays.
			if (!TalkingFriendsApplication.isSuperstarMode()||sceneActive) {
				// Count 1 makes startEngine wait until the latch is counted down; the count-0
				// branches let it pass at once.
				loadLatch = new CountDownLatch(1);
				new BackgroundInitThread(this).start();
			} else {
				loadLatch = new CountDownLatch(0);
				BeepManager.getInstance().playBeepTimed(BeepManager.defaultBeep);
			}
		} else {
			loadLatch = new CountDownLatch(0);
			BeepManager.getInstance().playBeepTimed(BeepManager.defaultBeep);
		}
	}
	
	protected final void skipLoadResources() {
		loadLatch = new CountDownLatch(0);
		// skipLoad suppresses the beep but not the latch, which startEngine still needs.
		if (!skipLoad) BeepManager.getInstance().playBeepTimed(BeepManager.defaultBeep);
	}
	@Override public boolean onPrepareOptionsMenu(Menu menu) {
		return menuLockCount>0?false:super.onPrepareOptionsMenu(menu);
	}
	
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.settings, menu);
		return true;
	}
	
	@Deprecated
	public final void pauseForDialog() {
		resumeEngine();
	}

	@Deprecated 
	public final void addListener(MainScreenListener l) {
		synchronized (listeners) {
			// A listener added twice is kept once.
			if (!listeners.contains(l)) {
				listeners.add(l);
			}
		}
	}

	@Deprecated 
	public final void removeListener(MainScreenListener l) {
		synchronized (listeners) {
			listeners.remove(l);
		}
	}


	public static boolean isInBackground() {
		return inBackground;
	}

	CountDownLatch loadLatch;

	protected static void hideImage() {
		TalkingFriendsApplication.getSplashImage().setVisibility(View.GONE);
	}

	private void showImage() {
		// Without a scheduler the splash image is shown with whatever bitmap it already had.
		if (MediaEngine.getInstance().getScheduler()!=null) {
			Bitmap b = composeBitmap(MediaEngine.getInstance().getFrames(), true);
			if (b != null) TalkingFriendsApplication.getSplashImage().setImageBitmap(b);
		}
		TalkingFriendsApplication.getSplashImage().setVisibility(View.VISIBLE);
	}	

	protected Bitmap loadBitmap(FrameBitmap bi) {
		Bitmap b = null;
		try {
			// An IOException yields null, and composeBitmap then skips that frame.
			b = bi.loadBitmapCached(this, true);
		} catch (IOException e) {
		}
		return b;
	}
	
	protected Bitmap.Config getBitmapConfig() {
		// 16 bits per pixel with no alpha; subclasses may return another config, but only the
		// first composeBitmap call uses it.
		return Bitmap.Config.RGB_565;
	}

	/**
	 * Draws each loadable frame onto one reused screen-sized bitmap, then darkens it, and returns
	 * that same bitmap each time.
	 */
	public final Bitmap composeBitmap(List<FrameBitmap> frames, boolean force) {
		Util.trace();
		if (frames==null) return null;
		if (displayMetrics==null) return null;
		

		int w = displayMetrics.widthPixels;
		int h = displayMetrics.heightPixels;
		// Made once, at the size displayMetrics had on the first call; later calls draw over what
		// the last one left, with nothing cleared first.
		if (screenBitmap==null) screenBitmap = Bitmap.createBitmap(w, h,getBitmapConfig());
		Canvas canvas = new Canvas(screenBitmap);
		Matrix fitFrame = null;
		for (FrameBitmap bi : frames) {
			Bitmap b = loadBitmap(bi);
			if (b==null) {
				continue;
			}
			// The fit is worked out from the first frame that loads and reused for every later
			// frame without its own transform.
			if (fitFrame==null) {
				fitFrame = new Matrix();
				// A width or height of 0 on the frame falls back to the loaded bitmap's own size.
				float frameWidth = bi.width==0?b.getWidth():bi.width;
				float frameHeight = bi.height==0?b.getHeight():bi.height;
				float screenWidth = TalkingFriendsApplication.getMainProxy().displayMetrics.widthPixels;
				float screenHeight = TalkingFriendsApplication.getMainProxy().displayMetrics.heightPixels;
				float screenRatio = screenWidth/screenHeight;
				float frameRatio = frameWidth/frameHeight;
				float scale;
				float translateX;
				float translateY;
				// Same fit-and-centre as updateScreenSize. E.g. a 640x960 frame on 480x800: scale
				// 0.833, translateX -26.7, translateY 0.
				if (screenRatio<frameRatio) {
					scale = screenHeight/frameHeight;
					translateX = (screenWidth-(frameWidth*scale))/2f;
					translateY = 0;
				} else {
					scale = screenWidth/frameWidth;
					translateX = 0;
					translateY = (screenHeight-(frameHeight*scale))/2f;
				}
				fitFrame.preScale(scale,scale);
				fitFrame.postTranslate(translateX, translateY); 
			}
			
			// Copied so the per-frame translations below never alter fitFrame or the frame's own
			// transform.
			Matrix matrix = new Matrix(bi.transform == null ? fitFrame : bi.transform);
			
			// The offset applies in frame units before scaling, the translate in screen pixels
			// after it: at scale 2, offsetX 10 moves 20 pixels and translateX 10 moves 10.
			matrix.preTranslate(bi.offsetX, bi.offsetY);
			matrix.postTranslate(bi.translateX, bi.translateY);
			canvas.drawBitmap(b,matrix,null);
			// Only active, uncached frames are recycled; cached bitmaps stay usable for the next
			// compose.
			if (bi.active && !bi.cached) b.recycle();
		}
		// darken the composed frame
		int bgColor = 0x77000000;
		// Alpha 0x77 of 0xFF with black colour channels lays a semi-transparent black over the
		// whole frame.
		canvas.drawARGB((bgColor >> 24) & 0xff,
		(bgColor >> 16) & 0xff,
		(bgColor >> 8) & 0xff,
		bgColor & 0xff);		
		return screenBitmap;
	}
	
	public static String getPaddingImagePath() {
		return "animations/padding/padding.jpg";
	}
	
	public void onReady() {}

	public int getDefaultFlags() {
		return 1;
	}
	
	protected double ratio = 0.9d;
	public final double getRatio() {
		return ratio;
	}
	
	public void onSceneEnd() {}
	
	public static String getVideoBitrate() {
		return "448k";
	}

	public final Dialog getDialog(int id) {
		// Builds a dialog without showing it or storing it in the dialog map.
		return createDialog(id,null);
	}

	@Override
	public final void onToggled(boolean state) {
		activeState = state;
	}

	@Override
	public final boolean isOn() {
		return activeState;		
	}

	protected final void dismissDialogs() {
		// Takes the first key on each pass rather than iterating, because removing while iterating
		// the key set would throw ConcurrentModificationException.
		do {
			if (dialogs.isEmpty()) break;
			int id = dialogs.keySet().iterator().next();
			DialogInterface dialog = dialogs.get(id);
			if (dialog!=null) {
				try {
					// A cancel that throws is ignored so the remaining dialogs are still closed.
					dialog.cancel();
				} catch (Throwable t) {}											    	    	
				// Removing an id that is already gone does nothing.
				dialogs.remove(id);
			}
		} while (true);
	}

	public abstract Dialog createDialog(int id, Dialog dialog);

	/**
	 * Shows the dialog createDialog builds for the id and keeps it in the dialog map; null when
	 * there is none to show.
	 */
	public final Dialog openDialog(int id) {
		Dialog dialog = createDialog(id, null);
		if (dialog != null) {
			showDialog(id, dialog);
		}
		return dialog;
	}

	/**
	 * The dialog of this id still showing, else a newly opened one (null when none is due).
	 */
	public final Dialog checkAndOpenDialog(int id) {
		Dialog dialog = dialogs.get(id);
		if (dialog != null && dialog.isShowing()) {
			return dialog;
		}
		return openDialog(id);
	}

	public final void showDialog(int id, Dialog dialog) {
		// Stored before show, replacing any dialog kept under the same id.
		dialogs.put(id, dialog);
		dialog.show();
	}

	public final void closeDialog(int id) {
		// Dismisses rather than cancels; an id with no stored dialog is ignored.
		Dialog dialog = dialogs.remove(id);
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	public void onDialogCanceled(int id) {
		// These three callbacks only forget the id; they close nothing.
		dialogs.remove(id);
	}

	public void onDialogAnswered(int id) {
		dialogs.remove(id);
	}

	public void onDialogDismissed(int id) {
		dialogs.remove(id);
	}

	public final void openSettings() {
		startActivity(new Intent(this, Preferences.class));
	}

	public abstract void onChildModeTurnedOff();

	protected final void clearUi() {
		if (uiController==null) return;
	}

	protected final boolean isUiActive() {
		// False when no controller is set.
		return uiController==null?false:uiController.isChecked();
	}

	public final EventBus getEventBus() {
		return eventBus;
	}

	public final Handler getUiHandler() { 
		return  uiHandler;
	}

	/** Hands an action to the stage's state machine. */
	public final void changeState(int action) {
		StateMachine.getInstance().changeState(action);
	}

	/** The recorder's share menu came up over the stage. */
	public abstract void onMenuShown();

	/** Scale of add-on animations in 1/1024 units; 1024 draws them at their own size. */
	public float animationScale = 1024f;
	/** Set to play the toys' beeps outside superstar mode too. */
	protected boolean forceBeeps;

	public final boolean isForceBeeps() {
		return forceBeeps;
	}

	public final String getPreferencesName() {
		// Matches the package-name-plus-_preferences file Android uses for default shared
		// preferences.
		return getPackageName() + "_preferences"; 
	}
	
	/**
	 * Shared by all instances; pauseSilently pauses it.
	 */
	public static BubbleQueue toyCache = new BubbleQueue();
	/** Large or extra-large screen; set in onCreate. */
	public static boolean isTablet;
	/**
	 * Stores each bought toy's purchase time in seconds under "toy" plus its name, then sets
	 * superstar mode. Ids beyond toyNames are skipped, yet a non-empty list still turns superstar
	 * mode on; an empty list turns it off, and null changes nothing.
	 */
	public void saveToyPurchases(List<Integer> purchasedToys) {
		if (purchasedToys==null) return;
		SharedPreferences sp = getSharedPreferences("prefs", 0);
		SharedPreferences.Editor ed = sp.edit();
		for (int toyId : purchasedToys) {
			if (toyId < ServerUrls.toyNames.length) {
				ed.putLong("toy"+ServerUrls.toyNames[toyId],System.currentTimeMillis()/1000/*secs*/);
			}
		}
		// commit writes synchronously before superstar mode is changed.
		ed.commit();		
		TalkingFriendsApplication.setSuperstarMode(!purchasedToys.isEmpty());
	}
	
	protected OffersView offersView;
	protected Integer newsLayoutId;
	protected Integer newsHtmlLayoutId;
	protected Integer childModeLayoutId;
	protected Integer extraLayoutId;
	protected Integer galleryLayoutId;
	protected Integer gridLayoutId;
	protected Integer buyModeLayoutId;
	protected Integer recorderMenuLayoutId;
	/**
	 * A null layout id means createViews builds no view of that kind.
	 */
	protected Integer infoLayoutId;
	
	protected ChildModeOverlay childModeOverlay;
	protected VideoSharingGallery galleryView;
	protected NewsDialog newsDialog;
	protected NewsHtmlScreen newsHtmlScreen;
	protected BuyModeOverlay buyModeOverlay;
	protected GridPickerView gridView;
	protected RecorderMenuHost recorderMenu;
	protected InfoView infoView;
	protected PromoView promoView;
	protected Availability upgradeChecker;
	protected PromoListener promoListener;

	public final Availability getUpgradeChecker() {
		return upgradeChecker;
	}

	public final PromoListener getPromoListener() {
		return promoListener;
	}
	
	public final InfoView getInfoView() {
		return infoView;
	}

	public final GridPickerView getGridView() {
		return gridView;
	}

	public final RecorderMenuHost getRecorderMenu() {
		return recorderMenu;
	}

	public final VideoSharingGallery getGalleryView() {
		return galleryView;
	}
	public final ChildModeOverlay getChildModeOverlay() {
		return childModeOverlay;
	}

	public final OffersView getPanel() {
		return offersView;
	}

	public final BuyModeOverlay getBuyModeOverlay() {
		return buyModeOverlay;
	}

	public final NewsController getFunnetworksHandler() {
		return funnetworksHandler;
	}

	public final AddOnManager getAddonManager() {
		return addonManager;
	}
	
	public final PurchaseVerifier getPurchaseVerifier() {
		return purchaseVerifier;
	}

	/**
	 * Offer-wall points per gold coin.
	 */
	public int getPointsRatio() {
		return 1;
	}
	
	protected final void createViews() {
		// The info view always goes through createInfoDialog, which subclasses can override; every
		// other view is built only when its layout id is set.
		createInfoDialog(false,null,null);
		if (recorderMenuLayoutId!=null) recorderMenu = new RecorderMenuHost(this,recorderMenuLayoutId,useCache);
		if (galleryLayoutId!=null) galleryView = new VideoSharingGallery(this,galleryLayoutId);
		if (newsLayoutId!=null) newsDialog = new MainNewsDialog(this, this,newsLayoutId);
		if (newsHtmlLayoutId!=null) newsHtmlScreen = new MainNewsHtmlScreen(this, this,newsHtmlLayoutId);
		if (childModeLayoutId!=null) childModeOverlay = new ChildModeOverlay(this, childModeLayoutId);
		if (buyModeLayoutId!=null) buyModeOverlay = new BuyModeOverlay(this,buyModeLayoutId);
		if (gridLayoutId!=null) gridView = new GridActivityHelper(this,this,gridLayoutId);
	}
	
	public void createInfoDialog(boolean setup,String disclaimer,String moreApps) {
		// The base version ignores its arguments and builds a plain InfoView with the dialog flag
		// off.
		if (infoLayoutId == null) return;
		infoView = new InfoView(this,infoLayoutId,TalkingFriendsApplication.appVersion, false);		
	}	

	public void startEngine() {
		startEngine(true,true);		
	}

	public final void startEngine(boolean threadCommands, boolean recordCommands) {
		try {
			// Blocks the calling thread until loading is done; an interrupt is swallowed and
			// start-up goes on.
			loadLatch.await();
		} catch (InterruptedException e) {
		}
		MediaEngine.getInstance().begin();
		MediaEngine.getInstance();
		// 1600 zero-valued samples, so what is played is silence.
		new MainProxyComponent(this).play(new WavSound(new short[1600]));
		StateMachine.getInstance();
		// Recording needs both recordCommands and resumeOnStart; playback needs both
		// threadCommands and stopOnPause.
		if (recordCommands) {
			if (resumeOnStart) {
				MediaEngine.getInstance().startRecording();
			}
		}
		if (threadCommands) {
			if (stopOnPause) {
				MediaEngine.getInstance().startPlayback();
			}
		}
	}

	/**
	 * Stops recording only when asked, but always stops the engine.
	 */
	private static void pauseEngine(boolean recordCommands) {
		if (recordCommands) {
			MediaEngine.getInstance().stopRecording();
		}
		MediaEngine.getInstance().stop();
	}
	
	@Deprecated
	protected final boolean allCanClose() {
		// &= calls every listener, not just until the first false, and an empty list gives true;
		// the three methods below work the same way.
		boolean returning = true;
		synchronized (listeners) {
			for (MainScreenListener l : new LinkedList<MainScreenListener>(listeners)) {
				// Iterates a copy, so a listener that adds or removes listeners here does not
				// break the loop.
				returning &= l.isReady();	
			}
		}
		return returning;
	}
	
	@Deprecated
	protected final boolean allCanPause() {
		boolean returning = true;
		synchronized (listeners) {
			for (MainScreenListener l : new LinkedList<MainScreenListener>(listeners)) {
				returning &= l.isActive();	
			}
		}
		return returning;
	}	
	
	@Deprecated
	protected final boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		boolean returning = true;
		synchronized (listeners) {
			for (MainScreenListener l : new LinkedList<MainScreenListener>(listeners)) {
				returning &= l.handleActivityResult(requestCode, resultCode, data);	
			}
		}
		return returning;
	}
	
	@Deprecated
	protected final boolean allCanSave() {
		boolean returning = true;
		synchronized (listeners) {
			for (MainScreenListener l : new LinkedList<MainScreenListener>(listeners)) {
				returning &= l.handleBackPressed();	
			}
		}
		return returning;
	}

	/**
	 * Acts only while paused is true: clears it, restarts the engine through startEngine, then
	 * unblocks the state machine. A second call does nothing.
	 */
	public void resumeEngine() {
		Util.trace();
		if (paused) {
			paused = false;
			startEngine();
			StateMachine.getInstance().unblock();
			StateMachine.getInstance().fireAction(-2);
		}
	}
	
	public final void showRewards() {
		new O7Rewards(this).checkPendingReward();
	}

	/**
	 * Unlike resumeEngine(), runs whether or not paused was set, and fires no action.
	 */
	public final void restartEngine() {
		Util.trace();
		paused = false;
		startEngine();
		StateMachine.getInstance().unblock();
	}
	
	/**
	 * Exits the current state and blocks the machine before stopping the engine, leaving recording
	 * running, then shows the composed splash image; a second call does nothing until resumeEngine
	 * or restartEngine clears paused.
	 */
	public void pauseEngine() {
		Util.trace();
		if (!paused) {
			paused = true;
			StateMachine.getInstance().exitCurrentState();
			StateMachine.getInstance().block();
			pauseEngine(false);
			showImage();
		}
	}
	
	/**
	 * Does not set paused, so a later pauseEngine() still runs; the engine, recording included, is
	 * stopped even when already paused.
	 */
	public final void pauseSilently() {
		if (!paused) {
			StateMachine.getInstance().exitCurrentState();
			toyCache.pause();
			StateMachine.getInstance().block();
			showImage();
		}
		pauseEngine(true);
	}
	
	public abstract void onGroupChanged(int id);

	public abstract void onGroupRemoved(int id);
	
	/** Frame capture stays on, so every drawn frame goes into the recording. */
	public static boolean isFrameCaptureDisabled() {
		return false;
	}

	/** No closing image is appended to a recording. */
	public static String getLastImage() {
		return null;
	}

	/**
	 * Called from the encoder once all frames of a recording are queued: shows the share menu.
	 */
	public static void onRecordingFinished(VideoRecorder recorder) {
		// Reads the registered proxy, since this static method gets only the recorder.
		final MainProxy proxy = TalkingFriendsApplication.getMainProxy();
		// Posted to the UI thread because the recorder menu is a view; a proxy with no recorder
		// menu shows nothing.
		proxy.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (proxy.getRecorderMenu() != null) {
					proxy.getRecorderMenu().show();
				}
			}
		});
	}

	private List<Integer> notificationIds;

	/**
	 * Takes the beeps the sound detector heard and has the current state update its slots.
	 */
	public final void setPeaks(List<Integer> peaks) {
		// Stored as given and set before the post, so the state change reads the new list.
		notificationIds = peaks;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				StateMachine.getInstance().changeState(32);
			}
		});
	}

	/** The beeps heard by the last detection, or null before any. */
	public final List<Integer> getNotificationIds() {
		return notificationIds;
	}

	public static void stopEngineTasks(VideoRecorder vr) {
		 vr.frameListener.stop();
	}	
	
	public final void addResumeTask(Runnable task) {
		// runOnUiThread runs the task at once when already on the UI thread, otherwise it queues
		// it.
		runOnUiThread(new AddOnResumeTask(this,task));
	}
	
	public final void removeResumeTask(Runnable task) {
		runOnUiThread(new RemoveOnResumeTask(this,task));
	}
	
	public final void addPauseTask(Runnable task) {
		runOnUiThread(new AddOnPauseTask(this, task));
	}
	
	public final void removePauseTask(Runnable task) {
		runOnUiThread(new RemoveOnPauseTask(this, task));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryTracker.endSession(this);
		// resumedCount counts onStart calls not yet matched by onStop.
		resumedCount--;
		for (Runnable r : pauseTasks) r.run();
	}
	
	@Override protected void onStart() {
		super.onStart();
		// The analytics session runs while the screen is started; the watchdog ends it once the
		// app has stayed away long enough.
		FlurryTracker.startSession(this);
		// Started at most once per activity; as a daemon thread it does not keep the process
		// alive.
		if (watchdog == null) {
			watchdog = new InactivityWatchdog("InactivityWatchdog", this);
			watchdog.setDaemon(true);
			watchdog.start();
		}
		resumedCount++;
		// Resume tasks run on every start, in the order they were added.
		for (Runnable r : resumeTasks) r.run();
	}
}
