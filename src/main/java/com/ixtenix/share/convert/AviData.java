package com.ixtenix.share.convert;

/**
 * Contains the details of the final conversion result.
 */
public final class AviData {

	/**
	 * Length and size start at -1, meaning unknown; nothing here sets them later.
	 */
	private String file;

	private int lengthInSeconds;

	private long sizeInBytes;

	/**
	 * Only the path is known at construction; getLengthInSeconds and getSizeInBytes return -1 for
	 * a result built this way.
	 */
	public AviData(String file) {
		this.file = file;
		this.lengthInSeconds = -1;
		this.sizeInBytes = -1;
	}

	/**
	 * Path of the output AVI file
	 */
	public final String getFile() {
		return file;
	}

	/**
	 * Length of the video in seconds
	 */
	public final int getLengthInSeconds() {
		return lengthInSeconds;
	}

	/**
	 * File size of the AVI file in bytes
	 */
	public final long getSizeInBytes() {
		return sizeInBytes;
	}

	/**
	 * Returns a string with the details of the AVI file
	 */
	@Override
	public final String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("AviData[file=").append(this.file);
		sb.append(", lengthInSeconds=").append(this.lengthInSeconds);
		sb.append(", sizeInBytes=").append(this.sizeInBytes);
		sb.append("]");
		return sb.toString();
	}
}
