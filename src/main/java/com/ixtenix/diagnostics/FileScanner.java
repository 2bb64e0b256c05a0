package com.ixtenix.diagnostics;

import android.app.Activity;
import android.media.MediaScannerConnection;
import android.net.Uri;

import java.io.File;

/**
 * Class for scanning individual files wrapped around {@link MediaScannerConnection}. Call {@link #connect()} to start
 * scanning; the connection is closed once the scan has completed.
 */
public class FileScanner implements MediaScannerConnection.MediaScannerConnectionClient {

	protected MediaScannerConnection connection;
	protected File file;
	protected Uri scannedUri;

	public FileScanner(Activity activity, File file) {
		super();
		this.file = file;
		connection = new MediaScannerConnection(activity, this);
	}

	/**
	 * The scan starts only once the connection is up.
	 */
	@Override
	public void onMediaScannerConnected() {
		connection.scanFile(file.getAbsolutePath(), null);
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		scannedUri = uri;
		connection.disconnect();
	}

	final public void connect() {
		connection.connect();
	}

	final public void setFile(File file) {
		this.file = file;
	}
}
