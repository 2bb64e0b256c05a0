package com.ixtenix.superstarfree.info;

import android.os.Build;
import android.view.View;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.view.InfoView;

public final class GameView extends InfoView {

	public GameView(MainProxy proxy, int layoutId, String versionCode, boolean o7Dialog) {
		super(proxy,layoutId,versionCode,o7Dialog);		
	}

	@Override
	protected final boolean onShow() {
		// The buy link is read once here; later infoBuyUrl changes apply only after onShow
		// runs again.
		boolean result = super.onShow();
		// A show refused by an occupied container inflated no info layout to set up.
		if (!result) return result;

		// setup the get toy button
		final String infoLink = proxy.getSharedPreferences("prefs", 0).getString("infoBuyUrl", "http://store.example/?source=infoscreen");
		View getToy = proxy.findViewById(R.id.getToyButton);
		getToy.setOnClickListener(new InfoBuyClickListener(this, infoLink));
		// Hidden if settings are disabled, below API 8, or "pnp" is absent; its stored value is
		// ignored.
		if (!TalkingFriendsApplication.getSettingsProvider().isSupported() || 
				Build.VERSION.SDK_INT<Build.VERSION_CODES.FROYO || 
				!proxy.getSharedPreferences("prefs", 0).contains("pnp")) 
			proxy.findViewById(R.id.childAndSettings).setVisibility(View.GONE);
		return result;
	}	
}
