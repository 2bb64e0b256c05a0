/*
 * Downloads a compressed asset archive with resumable HTTP range requests, unpacks it with lztar
 * and records success as empty marker files, while showing progress dialogs and a status-bar
 * notification. start() picks the first part whose marker is missing. A ConnectThread then runs
 * connect(), which resolves the URL and size variant, opens the request and posts the outcome to
 * ConnectHandler. That handler checks free space, may ask the user, and calls
 * showProgressAndDownload, whose TransferThread runs transfer() and posts progress, error and
 * completion codes to ProgressHandler. A cancel clears prepareThread or downloadThread, and the
 * worker that no longer matches aborts its request.
 */
package com.ixtenix.talkingfriends.download;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RemoteViews;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.funnetworks.ServerUrls;
import com.ixtenix.funnetworks.util.HttpUtil;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.config.AppConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

import org.apache.http.ConnectionClosedException;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONObject;

public abstract class AssetDownloader {
	public final static String TAG = AssetDownloader.class.getName();

	/**
	 * Cancel tokens: the handlers set these to null on cancel or failure, and connect and transfer
	 * compare them with their own thread to notice that and abort. They are volatile because they
	 * are written on the main thread and read on the workers.
	 */
	protected volatile Thread prepareThread;
	protected volatile Thread downloadThread;

	/**
	 * started blocks re-entry into start() and is cleared by cleanup; finished is set when every
	 * marker already exists or a download completes.
	 */
	protected boolean started = false;
	protected boolean finished = false;

	private String title;
	private String assetName;
	private String assetsUrlPrefix;
	private String serverKey;
	private int iconResId;
	private int notificationId;

	protected Activity activity;

	private Notification progressNotification;
	/**
	 * Maximum of the notification's progress bar: kilobytes while downloading and the extraction
	 * maximum (100) while unpacking.
	 */
	private int maxProgress;

	private NotificationManager notificationManager;

	protected ProgressDialog progressDialog;

	private AlertDialog alertDialog;

	private File baseDir;
	private int partCount = 1;
	/**
	 * One empty marker per part; a marker's existence means that part was fully downloaded and
	 * extracted, so it is skipped on later runs.
	 */
	private File[] partFiles;
	private File destDir;
	/**
	 * Partial or complete archive on disk. Its length drives the Range header, the progress total
	 * and ConnectHandler's free-space check, and it stays on disk after a download failure so the
	 * next run can resume.
	 */
	File archiveFile;

	protected HttpUriRequest downloadRequest;
	protected long lastProgressTime;
	private HttpClient httpClient;
	private HttpResponse httpResponse;
	private Handler progressHandler;
	private Handler connectHandler;
	/**
	 * When true, ConnectHandler skips the size confirmation even for downloads of 1 MB or more.
	 */
	boolean skipConfirm;

	public AssetDownloader(int partCount, String title, String assetName,
			File destDir, String assetsUrlPrefix, String serverKey,
			Activity activity, int iconResId, int notificationId,
			boolean skipConfirm) {
		this.title = title;
		this.assetName = assetName;
		this.destDir = destDir;
		this.assetsUrlPrefix = assetsUrlPrefix;
		this.serverKey = serverKey;
		this.activity = activity;
		this.iconResId = iconResId;
		this.notificationId = notificationId;
		this.partCount = partCount;

		this.skipConfirm = skipConfirm;
	}

	public final void start() {
		if (!this.started) {
			this.started = true;

			// Markers are named .sd, .sd-2, .sd-3 and so on; with partCount 3 they are .sd, .sd-2
			// and .sd-3 inside baseDir.
			this.baseDir = this.destDir;
			this.partFiles = new File[this.partCount];
			for (int i = 0; i < this.partCount; i++) {
				this.partFiles[i] = new File(this.baseDir, ".sd"
						+ ((i + 1) > 1 ? "-" + (i + 1) : ""));
			}
			this.archiveFile = new File(this.baseDir, this.assetName + ".tar.lzma");
			// Without mounted external storage only a close-only alert appears and nothing is
			// fetched.
			if (!AppConfig.isExternalStorageMounted()) {
				this.showAlert(this.activity.getString(R.string.sd_card_missing), false, 1);
			} else {
				this.startDownload();
			}
		}
	}

	private void startDownload() {
		// part is 1-based and stays 0 when every marker exists. For example, if .sd is present and
		// .sd-2 is missing, part becomes 2.
		int part = 0;
		// find the first part that is missing
		for (int i = 0; i < this.partCount; i++) {
			if (!this.partFiles[i].exists()) {
				part = i + 1;
				break;
			}
		}
		// Nothing to fetch, or the debug override is set: mark the download finished and clear
		// started so that a later start() can run again.
		if (part <= 0 || TalkingFriendsApplication.debugOverride) {
			this.finished = true;
			this.started = false;
		} else {
			// Forces the status bar to stay visible during the download; onDownloadComplete clears
			// this flag.
			this.activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN, WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			if (AppUtils.isNetworkConnected(this.activity)) {
				this.progressDialog = new ProgressDialog(this.activity);
				this.progressDialog.setOnKeyListener(new SearchKeySuppressor(
						this));
				this.progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				this.progressDialog.setMessage(this.activity
						.getString(R.string.loading));
				this.progressDialog.setCancelable(false);
				this.progressDialog.setButton(this.activity
						.getString(R.string.cancel),
						new ProgressCancelClickListener(this));

				this.connectHandler = new ConnectHandler(this, part);
				this.prepareThread = new ConnectThread(this, part);
				// Dialog.cancel() posts this message, so the Cancel button ends in ConnectHandler
				// case 6, which clears prepareThread and finishes the activity.
				this.progressDialog.setCancelMessage(this.connectHandler
						.obtainMessage(6));
				// If showing the dialog throws, the exception is swallowed and the connect thread
				// is never started.
				try {
					this.progressDialog.show();
					AppUtils.fixDialogWidth(this.progressDialog, this.activity);
					this.prepareThread.start();
				} catch (Exception ignore) {
				}
			} else {
				// No network: a close-only error alert.
				this.showAlert(this.activity.getString(R.string.download_error1),
						false, part);
			}
		}
	}

	/**
	 * Runs on the ConnectThread and reports to connectHandler, with 4 for failure and 5 with the
	 * remaining byte count for success. pt is the calling thread; once prepareThread differs from
	 * it, connect only aborts the request and posts nothing more.
	 */
	protected final void connect(Thread pt, int part) {
		// Starts from the configured prefix, which is replaced by the server's assetsURLPrefix
		// only if the stats request (primary URL, then secondary) succeeds and contains that key.
		String s = this.assetsUrlPrefix;
		try {
			String statsURL = ServerUrls.buildStatsUrl(false, this.activity);

			JSONObject stats;
			try {
				stats = HttpUtil.requestJson(
						statsURL,
						null, this.serverKey);
			} catch (Exception e) {
				// fall back to the secondary stats URL
				stats = HttpUtil.requestJson(ServerUrls.buildStatsUrl(true, activity), null, this.serverKey);
			}
			s = stats.getString("assetsURLPrefix");
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		
		// With prefix P, asset name a, part 2 and size 800, the interface URL is P + a/a.json and
		// the archive URL is P + a/a800-2.tar.lzma; part 1 has no -2 suffix.
		String intfaceURL = s + this.assetName + "/" + this.assetName + ".json";
		String archiveURLf = s + this.assetName + "/" + this.assetName + "%d"
				+ ((part > 1) ? "-" + part : "") + ".tar.lzma";

		// find size
		int h = this.activity.getWindowManager().getDefaultDisplay().getHeight();
		int w = this.activity.getWindowManager().getDefaultDisplay().getWidth();
		// After this swap w is the longer side. In portrait the second swap makes h the longer
		// side, so h and w match the current orientation.
		if (w <= h) {
			int t = h;
			h = w;
			w = t;
		}
		if (!MainProxy.landscape) {
			int t = h;
			h = w;
			w = t;
		}

		// Portrait uses the bundled background image's height and landscape uses its width; -1
		// means the image could not be read.
		int size = readAnimationSize(!MainProxy.landscape);
		
		// Fallback: the interface JSON supplies the available heights, defaulting to 480, 800 and
		// 854, and AppUtils.closestSize picks one for w and h.
		if (size == -1) {
			int[] heights = new int[] { 480, 800, 854 };

			try {
				heights = HttpUtil.getIntArray(HttpUtil.requestJson(intfaceURL, null, this.serverKey), "heights");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			size = AppUtils.closestSize(w, h, heights);
		}

		BasicHttpParams httpParameters = new BasicHttpParams();
		// 10-second timeouts for connecting and for reading.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		this.httpClient = new DefaultHttpClient(httpParameters);

		this.downloadRequest = new HttpGet(
				String.format(Locale.US, archiveURLf, size));
		// Resume from the end of the partial file; for example, 3145728 bytes on disk gives Range:
		// bytes=3145728-.
		if (this.archiveFile.exists()) {
			this.downloadRequest.addHeader("Range", "bytes="
					+ this.archiveFile.length() + "-");
		}

		try {
			this.httpResponse = this.httpClient.execute(this.downloadRequest);
			// HTTP 416 means the requested range starts at or past the end, which is taken as the
			// archive being complete. Reporting 0 remaining makes ConnectHandler run extraction
			// only.
			if (this.httpResponse.getStatusLine().getStatusCode() == 416) {
				this.connectHandler.sendMessage(this.connectHandler
						.obtainMessage(5, 0));
				return;
			}
			if (this.httpResponse.getStatusLine().getStatusCode() != 200
					&& this.httpResponse.getStatusLine().getStatusCode() != 206) {
				// A thread that is no longer current (canceled) stays silent and only aborts the
				// request.
				if (this.prepareThread != pt) {
					this.downloadRequest.abort();
				} else {
					this.connectHandler.sendMessage(this.connectHandler
							.obtainMessage(4));
				}
				return;
			}
		} catch (Exception ex) {
			if (this.prepareThread != pt) {
				this.downloadRequest.abort();
				return;
			}
			this.connectHandler.sendMessage(this.connectHandler
					.obtainMessage(4));
		}

		// Final report: abort if canceled, failure if there is no response, entity or 200/206
		// status, otherwise message 5 with the entity length, which is negative when the server
		// sends none.
		if (this.prepareThread != pt) {
			this.downloadRequest.abort();
		} else if (this.httpResponse == null
				|| this.httpResponse.getEntity() == null
				|| (this.httpResponse.getStatusLine().getStatusCode() != 200 && this.httpResponse
						.getStatusLine().getStatusCode() != 206)) {
			this.connectHandler.sendMessage(this.connectHandler.obtainMessage(4));
		} else {
			this.connectHandler.sendMessage(this.connectHandler.obtainMessage(5,
					(int) this.httpResponse.getEntity().getContentLength()));
		}
	}

	/**
	 * Decodes only the image bounds (inJustDecodeBounds allocates no pixels). Returns the height
	 * when h is true, the width otherwise, and -1 on any exception.
	 */
	private static int readAnimationSize(boolean h) {
		int size = -1;
		try {
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inJustDecodeBounds = true;
			
			InputStream assetStream = AppUtils.openAsset(
					TalkingFriendsApplication.getAssetsDirectory(),
					TalkingFriendsApplication.getAssetManager(),
					"animations/" + TalkingFriendsApplication.getBackgroundImageName());
			try {
				BitmapFactory.decodeStream(assetStream, null, opt);
			} finally {
				assetStream.close();
			}
			
			if (h) {
				size = opt.outHeight;
			} else {
				size = opt.outWidth;
			}
		} catch (Exception ex) {
		}
		return size;
	}

	/**
	 * Called on the main thread from ConnectHandler or the retry button. Shows a horizontal
	 * progress dialog whose back key and Hide button both send the app to the background, then
	 * starts a TransferThread; with resume true that thread skips the download and only extracts.
	 */
	protected final void showProgressAndDownload(boolean resume, int part) {
		this.baseDir.mkdirs();

		this.progressDialog = new ProgressDialog(this.activity);
		this.progressDialog.setOnKeyListener(new BackKeyListener(this));
		this.progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		this.progressDialog.setMessage(this.activity
				.getString(R.string.loading));
		this.progressDialog.setCancelable(false);
		this.progressDialog.setButton(
				this.activity.getString(R.string.cancel),
				new ProgressCancelClickListener(this));
		this.progressDialog.setButton2(this.activity.getString(R.string.hide),
				new HideNoOpClickListener(this));

		this.progressHandler = new ProgressHandler(this, part);
		this.downloadThread = new TransferThread(this, resume);
		// Dialog.cancel() posts this message, so canceling ends in ProgressHandler case 6.
		this.progressDialog.setCancelMessage(this.progressHandler
				.obtainMessage(6));
		try {
			this.progressDialog.show();
			// A View click listener on the negative (Hide) button replaces the dialog's own button
			// handling, so pressing Hide leaves the dialog open.
			Button b = this.progressDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
			b.setOnClickListener(new HideButtonListener(this, this.progressDialog));
			AppUtils.fixDialogWidth(this.progressDialog, this.activity);
			this.downloadThread.start();
		} catch (Exception ignore) {
		}
	}

	/** A body cut short of its length ends the read like the end of the stream. */
	private static int readUntilCut(InputStream in, byte[] buf) throws IOException {
		try {
			return in.read(buf);
		} catch (ConnectionClosedException cut) {
			// transfer detects the resulting shortfall afterwards by comparing instReadSum with
			// the entity length.
			return -1;
		}
	}

	/**
	 * Runs on the TransferThread. Unless resume is set, it appends the response body to
	 * archiveFile; it then extracts, creates all markers and posts 5, or posts 4 with 1 (download)
	 * or 2 (extraction) on failure. dt is compared with downloadThread to detect a cancel, and
	 * sameEntity marks the one re-request allowed.
	 */
	protected final void transfer(boolean resume, Thread dt, boolean sameEntity) {
		if (!resume) {
			try {
				// The total includes the bytes already on disk: 2,000,000 existing plus 8,000,000
				// remaining gives 10,000,000, which ProgressHandler turns into a maximum in
				// kilobytes.
				double downloadSize = (this.archiveFile.exists() ? this.archiveFile
						.length() : 0) + httpResponse.getEntity().getContentLength();
				// Only this response's own length decides whether the body arrived whole.
				double sizeForKey = this.httpResponse.getEntity().getContentLength();

				this.progressHandler.sendMessage(this.progressHandler
						.obtainMessage(1, (int) Math.round(downloadSize)));
				InputStream is = this.httpResponse.getEntity().getContent();
				BufferedInputStream bis = new BufferedInputStream(is, 0x1000);
				FileOutputStream fos = new FileOutputStream(this.archiveFile,
						true);
				BufferedOutputStream bos = new BufferedOutputStream(fos, 0x1000);

				byte[] buf = new byte[0x1000];
				long current = this.archiveFile.exists() ? this.archiveFile
						.length() : 0;
				int readSize;
				long instReadSum = 0;
				int lastEmittedProgress = 0;
				// Progress is posted in KB, and only when the rounded percent rises. With a total
				// of 10,000,000, current 150,000 is 1.5%, which rounds to 2 and exceeds the last
				// value of 1, so 146 KB is posted.
				while ((readSize = readUntilCut(bis, buf)) != -1) {
					// Checked once per 4 KB block, so a cancel that clears downloadThread stops
					// the copy within one block.
					if (this.downloadThread != dt) {
						this.downloadRequest.abort();
						return;
					}
					fos.write(buf, 0, readSize);
					current += readSize;
					instReadSum += readSize;
					int newProgress = (int) Math.round(current
							/ (double) downloadSize * 100);
					if (newProgress > lastEmittedProgress) {
						this.progressHandler
								.sendMessage(this.progressHandler
										.obtainMessage(
												3,
												(int) Math.round(current / 1024.0)));
					}
					lastEmittedProgress = newProgress;
				}
				bos.close();
				fos.close();
				bis.close();
				is.close();

				// A short body triggers one new request from the current file length, recursing
				// with sameEntity true. A second shortfall throws and reports download error 1.
				// The recursive call also does the extraction, so this call returns.
				if (instReadSum < sizeForKey) {
					if (sameEntity) {
						throw new Exception("antiLoop engaged!");
					}
					if (this.archiveFile.exists()) {
						this.downloadRequest.setHeader("Range", "bytes="
								+ this.archiveFile.length() + "-");
					}
					this.httpResponse = this.httpClient
							.execute(this.downloadRequest);
					this.transfer(resume, dt, true);
					return;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				this.progressHandler.sendMessage(this.progressHandler
						.obtainMessage(4, 1));
				return;
			}
		}

		String localArchiveName = this.archiveFile.getAbsolutePath();
		try {
			// Extraction progress is a percentage: maximum 100, starting at 0.
			this.progressHandler.sendMessage(this.progressHandler
					.obtainMessage(2, 100));
			this.progressHandler.sendMessage(this.progressHandler
					.obtainMessage(3, 0));

			ArchiveExtractor au = new ArchiveExtractor(this);

			int r = au.extract(localArchiveName, this.baseDir.getAbsolutePath(),
					this.progressHandler, dt);
			if (r != 0) {
				throw new Exception("lztar returned code " + r);
			}

			// downloadThread is cleared if the user canceled
			if (this.downloadThread != dt) {
				// Returning here skips the markers, the completion message and the archive
				// deletion below.
				return;
			}
			// Markers are created only after lztar returns 0, so an interrupted or failed run
			// fetches this part again on the next start().
			for (int i = 0; i < this.partCount; i++) {
				this.partFiles[i].createNewFile();
			}
			this.progressHandler.sendMessage(this.progressHandler
					.obtainMessage(5));
		} catch (Exception ex) {
			this.progressHandler.sendMessage(this.progressHandler
					.obtainMessage(4, 2));
			ex.printStackTrace();
		}
		// Reached after success and after an extraction failure, and both the .lzma archive and
		// the intermediate .tar are removed. Download failures return earlier and keep the partial
		// archive for a ranged resume.
		this.archiveFile.delete();
		(new File(localArchiveName.substring(0, localArchiveName.length() - 5)))
				.delete();
	}

	/**
	 * Shows one alert at a time and dismisses any earlier one. For a part above 1 the message is
	 * prefixed with the update text. Without retry, Close and cancel both finish the activity;
	 * with retry, OK starts the download, while the negative button and cancel abort the request
	 * and finish.
	 */
	protected final void showAlert(String message, boolean retryPossible,
			int part) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setOnKeyListener(new SearchKeySuppressor(this));
		builder.setTitle(this.title);
		builder.setMessage(part > 1 ? (this.activity
				.getString(R.string.download_update) + "\n" + message) : message);
		builder.setIcon(this.iconResId);
		builder.setCancelable(false);
		if (!retryPossible) {
			builder.setNeutralButton(this.activity.getString(R.string.pirate_close), new CloseClickListener(this));
			builder.setOnCancelListener(new CancelListener(this));
		} else {
			builder.setPositiveButton(this.activity.getString(R.string.ok),
					new RetryClickListener(this, part));
			builder.setNegativeButton(
					this.activity.getString(R.string.download_no),
					new AbortClickListener(this));
			builder.setOnCancelListener(new AbortCancelListener(this));
		}
		try {
			if (this.alertDialog != null) {
				this.alertDialog.dismiss();
			}
			this.alertDialog = builder.show();
			AppUtils.fixDialogWidth(this.alertDialog, this.activity);
		} catch (Exception ignore) {
		}
	}

	protected final void showDownloadProgress(int downloadSize) {
		// Progress is counted in KB and the text in whole MB: 10,485,760 bytes gives a maximum of
		// 10240 and a label of 10 MB.
		int maxProgress = (int) Math.round(downloadSize / 1024.0);
		String loadingTxt = this.title
				+ ": "
				+ String.format(this.activity
						.getString(R.string.downloading_mb), (int) Math
						.round(downloadSize / 1024.0 / 1024.0));
		String loadingMsgTxt = String.format(this.activity
				.getString(R.string.downloading_mb), (int) Math
				.round(downloadSize / 1024.0 / 1024.0));
		this.progressDialog.setMax(maxProgress);
		this.progressDialog.setMessage(loadingMsgTxt);
		this.showProgressNotification(maxProgress, loadingTxt);
	}

	protected final void showExtracting(int unpackSize) {
		String loadingTxt = this.title + ": "
				+ this.activity.getString(R.string.extracting_files);
		String loadingMsgTxt = this.activity
				.getString(R.string.extracting_files);
		this.progressDialog.setMax(unpackSize);
		this.progressDialog.setMessage(loadingMsgTxt);

		// On the resume path no download notification exists yet, so one is created; otherwise the
		// existing one gets the new maximum and text.
		if (this.progressNotification == null) {
			this.showProgressNotification(unpackSize, loadingTxt);
		} else {
			this.maxProgress = unpackSize;
			this.progressNotification.contentView.setTextViewText(
					R.id.status_text, loadingTxt);
		}
	}

	protected final void showErrorNotification() {
		this.showCompleteNotification(this.title + ": "
				+ this.activity.getString(R.string.error), this.activity
				.getString(R.string.error_click_for_info));
	}

	protected final void onDownloadComplete() {
		this.finished = true;
		try {
			this.progressDialog.dismiss();
		} catch (Exception ignore) {
		}
		// cleanup(false) cancels the progress notification first, so the completion notice posted
		// next under the same id is not removed.
		this.cleanup(false);
		this.showCompleteNotification(this.title + ": "
				+ this.activity.getString(R.string.downloaded_notify_title),
				this.activity.getString(R.string.downloaded_notify_text));

		this.activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		this.onDownloadReady();
	}

	protected final void reset() {
		this.cleanup(false);
	}

	/**
	 * With full set it also finishes the activity; the cancel, close and abort paths pass true.
	 */
	protected final void cleanup(boolean full) {
		this.started = false;
		this.cancelNotification();
		if (full) {
			this.activity.finish();
		}
	}

	/**
	 * Creates the channel with id TAG on every call so that it exists before the builder uses it.
	 * Ongoing notices get the system download icon plus the custom progress layout showing the app
	 * icon; the others show only the app icon. Tapping either one reopens this activity's class.
	 */
	private final Notification buildNotification(String title, boolean onGoing) {
		Intent intent = new Intent(this.activity, this.activity.getClass());
		PendingIntent contentIntent = PendingIntent.getActivity(this.activity,
				0, intent, PendingIntent.FLAG_IMMUTABLE);
		if (this.notificationManager == null) {
			this.notificationManager = (NotificationManager) this.activity
					.getSystemService(Context.NOTIFICATION_SERVICE);
		}
		this.notificationManager.createNotificationChannel(new NotificationChannel(
				TAG, this.title, NotificationManager.IMPORTANCE_LOW));
		Notification nf = null;
		if (onGoing) {
			nf = new Notification.Builder(this.activity, TAG).setSmallIcon(android.R.drawable.stat_sys_download)
					.setTicker(title).setWhen(System.currentTimeMillis()).build();
		} else {
			nf = new Notification.Builder(this.activity, TAG).setSmallIcon(this.iconResId)
					.setTicker(title).setWhen(System.currentTimeMillis()).build();
		}
		nf.contentIntent = contentIntent;
		if (onGoing) {
			nf.contentView = new RemoteViews(this.activity
					.getApplicationContext().getPackageName(),
					R.layout.download_progress);
			nf.contentView.setImageViewResource(R.id.status_icon,
					this.iconResId);
		}

		return nf;
	}

	/**
	 * Starts the ongoing notice at 0 of timelineSize and stores that maximum for updateProgress.
	 */
	private void showProgressNotification(int timelineSize, String extractTxt) {
		int progress = 0;
		this.maxProgress = timelineSize;

		this.progressNotification = this.buildNotification(extractTxt, true);
		this.progressNotification.flags |= Notification.FLAG_ONGOING_EVENT;
		this.progressNotification.contentView.setTextViewText(R.id.status_text,
				extractTxt);
		this.progressNotification.contentView.setProgressBar(
				R.id.status_progress, this.maxProgress, progress, false);
		this.notificationManager.notify(this.notificationId,
				this.progressNotification);
	}

	/**
	 * Replaces the progress notice with an auto-canceling one under the same notification id.
	 */
	private void showCompleteNotification(String title, String txt) {
		this.progressNotification = this.buildNotification(title, false);
		this.progressNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		this.progressNotification.setLatestEventInfo(this.activity, title, txt,
				this.progressNotification.contentIntent);
		this.notificationManager.notify(this.notificationId,
				this.progressNotification);
	}

	/**
	 * The percent text is progress over maxProgress, so 5120 of 10240 KB shows 50%. Nothing
	 * happens until a notification exists.
	 */
	protected final void updateProgress(int progress) {
		if (this.progressNotification != null) {
			this.progressNotification.contentView.setProgressBar(
					R.id.status_progress, this.maxProgress, progress, false);
			this.progressNotification.contentView.setTextViewText(
					R.id.progress_text, Math.round(progress * 100.0
							/ this.maxProgress)
							+ "%");
			this.notificationManager.notify(this.notificationId,
					this.progressNotification);
		}
	}

	public final void cancelNotification() {
		if (this.notificationManager != null) {
			this.notificationManager.cancel(this.notificationId);
		}
	}

	/**
	 * Called from onDownloadComplete after the markers are written.
	 */
	public abstract void onDownloadReady();

	public final boolean isFinished() {
		return this.finished;
	}

	public final boolean isStarted() {
		return this.started;
	}
}
