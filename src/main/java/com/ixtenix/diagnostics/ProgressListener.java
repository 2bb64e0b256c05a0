package com.ixtenix.diagnostics;

/**
 * Listener for transfer progress.
 */
public interface ProgressListener {

	/**
	 * Called once before writing with the scaled total. setProgress values then run from 0 up to
	 * it.
	 */
	void setMax(float max);

	void setProgress(float progress);
}
