/*
 * Background thread that runs transfer, passing itself as the cancel token, with its one
 * re-request still unused.
 */
package com.ixtenix.talkingfriends.download;

final class TransferThread extends Thread {
	final AssetDownloader owner;
	final boolean resume;

	TransferThread(AssetDownloader owner, boolean resume) {
		this.owner = owner;
		this.resume = resume;
	}

	@Override
	public final void run() {
		this.owner.transfer(this.resume, Thread.currentThread(), false);
	}
}
