/*
 * Ties the gallery to the main screen's lifecycle. onPause pauses the engine through mainProxy and
 * registers this handler as a listener. onResume restarts the engine if isReady set the inherited
 * stopped flag in between, otherwise resumes it, and then unregisters. isActive dismisses any open
 * dialog and returns true only on its first call after a pause.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.content.Intent;

import com.ixtenix.talkingfriends.MainScreenListener;

final class GalleryActivityHandler extends MainScreenListener {
	final VideoSharingGallery owner;
	
	GalleryActivityHandler(final VideoSharingGallery owner) {	
		this.owner = owner;
	}
	
	@Override
	public boolean isReady() {
		stopped = true;
		return false;
	}
	
	@Override
	public boolean isActive() {
		if(owner.dialog != null && owner.dialog.isShowing()) {
			owner.dialog.dismiss();	
		}	
		if(paused) {
			return false;
		} else {
			paused = true;
			return true;
		}
	}
	
	@Override
	public boolean handleActivityResult(final int requestCode, final int resultCode, final Intent data) {
		// This request code refreshes the highlight and shows the promo dialog; the other handled
		// code only consumes the result.
		if(93845 == requestCode) {
			owner.switchHighlight();
			owner.showPromoDialog();
			return false;
		} else if(6548 == requestCode) {
			return false;
		}
		return true;
	}
	
	@Override
	public boolean handleBackPressed() {
		return owner.onBackPressed();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		// Both flags are cleared here, so the next isActive call returns true once.
		stopped = false;
		paused = false;
		
		owner.mainProxy.pauseEngine();
		owner.mainProxy.addListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();

		if(stopped) {
			owner.mainProxy.restartEngine();
		} else {
			owner.mainProxy.resumeEngine();
		}

		owner.mainProxy.removeListener(this);
	}
	
}
