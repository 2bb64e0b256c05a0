package com.ixtenix.share.convert;

/**
 * <code>ConversionListener</code> defines a callback class whose methods will
 * get invoked during lifetime of a video conversion.
 */

public class ConversionListener {

	/**
	 * Invoked when the video conversion starts.
	 */
	public void onStarted() {
	}

	/**
	 * Invoked while video conversion is still in progress.
	 * 
	 * @param percentage actual percentage of completed work
	 */
	public void onProgress(double percentage) {
	}

	/**
	 * Invoked when video conversion is successfully completed.
	 * 
	 * @param data details about converted video
	 */
	public void onComplete(AviData data) {
	}

	/**
	 * Invoked when video conversion was stopped due to an error.
	 * 
	 * @param error <code>Throwable</code> object containing the error details
	 */
	public void onError(Throwable error) {
	}

	/**
	 * Invoked when video conversion was cancelled.
	 */
	public void onCancelled() {
	}
}
