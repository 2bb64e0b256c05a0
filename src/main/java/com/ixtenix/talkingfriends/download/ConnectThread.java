/*
 * Background thread that runs connect for one part and passes itself, so connect can tell whether
 * it has been canceled.
 */
package com.ixtenix.talkingfriends.download;

final class ConnectThread extends Thread {
	final AssetDownloader owner;
	final int part;

	ConnectThread(AssetDownloader owner, int part) {
		this.owner = owner;
		this.part = part;
	}

	@Override
	public final void run() {
		this.owner.connect(Thread.currentThread(), this.part);
	}
}
