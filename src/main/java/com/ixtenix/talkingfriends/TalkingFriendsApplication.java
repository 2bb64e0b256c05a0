package com.ixtenix.talkingfriends;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.os.Environment;
import android.view.SurfaceView;

import com.a.a.h;
import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.engine.pitch.PitchSettings;
import com.ixtenix.funnetworks.ServerUrls;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.share.convert.AviData;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.config.AppConfig;
import com.ixtenix.talkingfriends.config.ExtendedAppConfig;
import com.ixtenix.talkingfriends.gui.BackgroundImageView;

import java.io.File;
import java.io.IOException;

/**
 * The application: holds the running main screen, the asset and output locations, the audio
 * format and the app-wide modes (superstar, child, debug).
 */
public class TalkingFriendsApplication extends Application {

	/**
	 * Set in onCreate. Static helpers that use it throw NullPointerException if called before
	 * then.
	 */
	private static TalkingFriendsApplication instance;
	/**
	 * This stays null until setMainProxy runs. The view lookups and the pause and resume listener
	 * methods need it set.
	 */
	private static MainProxy mainProxy;

	// audio format: the sounds are 16 kHz mono 16-bit, one frame per sample
	public static final int sampleRateHz = 16000;
	public static final int bufferFrames = 1;
	/**
	 * This is computed once, when the class loads. The floor is 16000 / 5 = 3200 bytes, which is
	 * 100 ms of 16-bit mono at 16 kHz. It also replaces the negative error codes that
	 * getMinBufferSize may return.
	 */
	public static int minBufferSize = Math.max(AudioRecord.getMinBufferSize(sampleRateHz,
			AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), sampleRateHz / 5);

	public static boolean debugOverride = false;
	public static boolean debugFlag = false;
	private static boolean debugMode = false;
	private static boolean superstarMode;

	public static String appVersion = "1.0";
	public static final String videoBaseName = "Superstar";
	public static final String keywords = "Superstar,Tom,Ginger,Angela,talking,singing";
	public static final String supportEmail = "push@superstar.example";
	public static final String renrenApiKey = "superstar-renren-key";
	public static final String renrenSecret = "superstar-renren-secret";
	public static final String subscribeTokenPrefix = "SUB";
	public static final String subscribeTokenSalt = "SUBSCRIBE_SALT";
	public static final String facebookPageUrl = "http://www.facebook.example/superstar";
	public static final String[] publishPermissions = { "publish_stream" };

	// the facebook session; made by the main screen, which owns the activity it needs
	public static FacebookSession permissionHelper;
	/**
	 * Both fields are assigned from outside this class. requestPermissions needs permissionHelper
	 * to be set first.
	 */
	public static FacebookSession facebookSession;

	private static final AppConfig appConfig = new ExtendedAppConfig();
	private static final PitchSettings engineConfig = new PitchSettings();
	private static long utStart;
	private static long utTotal;

	private AviData aviData;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		try {
			// If the package lookup fails, appVersion keeps "1.0".
			appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		// The mode is read once at start. After that, setSuperstarMode keeps the field and the
		// stored value in step.
		superstarMode = getSharedPreferences("prefs", 0).getBoolean("superstarMode", false);
	}

	public static TalkingFriendsApplication getInstance() {
		return instance;
	}

	public static MainProxy getMainProxy() {
		return mainProxy;
	}

	public static void setMainProxy(MainProxy proxy) {
		mainProxy = proxy;
	}

	public static Activity getMainActivity() {
		return mainProxy;
	}

	public static BackgroundImageView getSplashImage() {
		return (BackgroundImageView) mainProxy.findViewById(R.id.background);
	}

	public static SurfaceView getSurfaceView() {
		return (SurfaceView) mainProxy.findViewById(R.id.surface);
	}

	// asset and data locations

	/** Where downloaded asset packs are unpacked; holds the ".sd" marker once a pack is in. */
	public static File getAssetsDirectoryFor(Context context) {
		File dir = context.getExternalFilesDir(null);
		// getExternalFilesDir returns null when external storage is unavailable, so internal
		// storage is used instead.
		if (dir == null) dir = context.getFilesDir();
		return dir;
	}

	public static File getAssetsDirectory() {
		return getAssetsDirectoryFor(instance);
	}

	public static AssetManager getAssetManager() {
		return instance.getAssets();
	}

	/** The background image under animations/, whose size gives the animation size. */
	public static String getBackgroundImageName() {
		return "background.jpg";
	}

	/** The app's data directory, with a trailing separator. */
	public static String getDataDirectory() {
		return instance.getApplicationInfo().dataDir + "/";
	}

	/** Moves a value once kept in the "prefs" preferences into the private file of that name. */
	public static void migratePreference(Context context, String key) {
		SharedPreferences prefs = context.getSharedPreferences("prefs", 0);
		// Nothing happens when the key is absent, so calling this again after a migration does
		// nothing.
		if (!prefs.contains(key)) return;
		try {
			// The key is removed only after the save succeeds. After an IOException it stays in
			// prefs and the next call tries again.
			Util.saveToFile(context, key, prefs.getString(key, ""));
			prefs.edit().remove(key).commit();
		} catch (IOException e) {
		}
	}

	public static void prepareFile(Context context, String name) {
		migratePreference(context, name);
	}

	// modes

	public static boolean isSuperstarMode() {
		return superstarMode;
	}

	public static void setSuperstarMode(boolean mode) {
		superstarMode = mode;
		instance.getSharedPreferences("prefs", 0).edit().putBoolean("superstarMode", mode).commit();
	}

	public static boolean isChildMode() {
		// This is read from the package's default preferences file on every call and is never
		// cached.
		return instance.getSharedPreferences(instance.getPackageName() + "_preferences", 0).getBoolean("childMode", false);
	}

	/** Debug mode: highlights touch zones, shows peaks, logs to file and shortens waits. */
	public static boolean isDebugMode() {
		return debugMode;
	}

	public static AppConfig getAppConfig() {
		return appConfig;
	}

	public static AppConfig getSettingsProvider() {
		return appConfig;
	}

	public static PitchSettings getEngineConfig() {
		return engineConfig;
	}

	public static int getSampleRate() {
		return sampleRateHz;
	}

	public static String getVersionName() {
		return instance.getString(R.string.app_name) + " " + appVersion;
	}

	/** Where asset packs are fetched from unless the server names another place; its host is read when it is used. */
	public static String assetsRoot() {
		// ServerUrls.appsHost() is read on every call, so a change of host shows up in the next
		// URL.
		return "http://" + ServerUrls.appsHost() + "/rest/talkingFriends/v2/assets/";
	}

	/** The push unregistration URL (package name, device id); its host is read when it is used. */
	public static String pushDeleteUrlFormat() {
		return "http://" + ServerUrls.appsHost() + "/rest/talkingFriends/v2/push/unregister?appname=%s&did=%s";
	}

	public static String getUniqueId() {
		return AppUtils.getDeviceId(instance);
	}

	public final String getMarketUrl() {
		return "market://details?id=" + getPackageName();
	}

	// usage time, counted while a screen is in front

	public static synchronized void startUtTimer() {
		utStart = System.currentTimeMillis();
	}

	public static synchronized void stopUtTimer() {
		// utStart 0 means the timer is not running, so a stop without a start does nothing. A
		// second start before a stop drops the earlier interval.
		if (utStart == 0) return;
		utTotal += System.currentTimeMillis() - utStart;
		utStart = 0;
		SharedPreferences prefs = instance.getSharedPreferences("prefs", 0);
		// If the timer started at 1000 ms and stopped at 61000 ms, 60000 is added to the stored
		// usageTime.
		prefs.edit().putLong("usageTime", prefs.getLong("usageTime", 0) + utTotal).commit();
		utTotal = 0;
	}

	// output files: true picks the external copy (H.263 .3gp for uploads), false the .mp4

	private static File getOutputDirectory(boolean sd) {
		// The mkdirs result is not checked, so the directory is returned whether or not it exists.
		File dir = sd ? new File(Environment.getExternalStorageDirectory(), videoBaseName) : instance.getFilesDir();
		dir.mkdirs();
		return dir;
	}

	public static File getVideoFile(int sequence) {
		// Sequence 2 gives "Superstar(2).mp4" in the external directory.
		return new File(getOutputDirectory(true), videoBaseName + "(" + sequence + ").mp4");
	}

	public static File getMovieFileForFormat(boolean external) {
		return new File(getOutputDirectory(external), videoBaseName + (external ? ".3gp" : ".mp4"));
	}

	public static File getVideoFileForFormat(boolean external) {
		// Unlike getMovieFileForFormat, this always uses the external directory; only the
		// extension follows the flag.
		return new File(getOutputDirectory(true), videoBaseName + "Video" + (external ? ".3gp" : ".mp4"));
	}

	public static File getDefaultMovieFile() {
		return getMovieFileForFormat(false);
	}

	public static File getDefaultVideoFile() {
		return getVideoFileForFormat(false);
	}

	public static File getAviFile(boolean sd) {
		return new File(getOutputDirectory(sd), videoBaseName + ".avi");
	}

	public static File getInternalAviFile() {
		return getAviFile(false);
	}

	public static File getWavFile(boolean sd) {
		return new File(getOutputDirectory(sd), videoBaseName + ".wav");
	}

	public static File getAudioFile() {
		return new File(getOutputDirectory(true), videoBaseName + ".mp3");
	}

	// texts

	public static int getEmailSubjectRes() {
		return R.string.email_subject;
	}

	public static int getShareTitleResId() {
		return R.string.recorder_menu_share_to;
	}

	public static int getYoutubeTitleRes() {
		return R.string.app_name;
	}

	public static int getFacebookFanRes() {
		return R.string.facebook_fan_message;
	}

	public static String getShareSubject() {
		return instance.getString(getEmailSubjectRes());
	}

	// the last converted recording

	public final void setAviData(AviData data) {
		aviData = data;
	}

	public final void onVideoConverted(AviData data) {
		aviData = data;
	}

	public final AviData getAviData() {
		return aviData;
	}

	// pause/resume listeners run through the main screen's task lists

	public final void addPauseListener(Runnable r) {
		// mainProxy must be set before any of these four listener methods is called.
		mainProxy.addPauseTask(r);
	}

	public final void removePauseListener(Runnable r) {
		mainProxy.removePauseTask(r);
	}

	public final void addResumeListener(Runnable r) {
		mainProxy.addResumeTask(r);
	}

	public final void removeResumeListener(Runnable r) {
		mainProxy.removeResumeTask(r);
	}

	// facebook: log in (asking for the publish permissions) before the listener runs

	public static TalkingFriendsApplication getFacebookLogin() {
		return instance;
	}

	public static FacebookSession getPermissionHelper() {
		return permissionHelper;
	}

	public final void requestPermissions(Activity activity, h listener) {
		permissionHelper.a(activity, publishPermissions, new AuthCallbackWrapper(this, listener, activity));
	}

	/**
	 * login and publishOnFacebook both make the same request, with the publish permissions.
	 */
	public final void login(Activity activity, h listener) {
		requestPermissions(activity, listener);
	}

	public final void publishOnFacebook(Activity activity, h listener) {
		requestPermissions(activity, listener);
	}

	/** Logs a finished upload of the recording to a video service. */
	public static void shareVideo(Activity activity, String service, String keywords, String url, String response) {
		// Only service and url are logged; activity, keywords and response are not read.
		FlurryTracker.logEvent("VideoShared", service, url);
	}
}
