/*
 * Opens its stored buy link through a view intent on the game's proxy, then hides the proxy's info
 * view; GameView builds one in each onShow.
 */
package com.ixtenix.superstarfree.info;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class InfoBuyClickListener implements View.OnClickListener {

	final GameView screen;
	final String url;
	InfoBuyClickListener(GameView screen,String url) {
		this.screen=screen;
		this.url = url;
	}
	@Override
	public final void onClick(View v) {
		screen.proxy.startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
		screen.proxy.getInfoView().hide();
	}		
}
