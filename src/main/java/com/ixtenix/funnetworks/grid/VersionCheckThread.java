/*
 * Background check started after a successful apps2 grid request: fetches the game URL and, when
 * the body is exactly "v1", turns the apps2 setting off for later downloads. Errors only print a
 * stack trace.
 */
package com.ixtenix.funnetworks.grid;

import com.ixtenix.funnetworks.ServerUrls;
import com.ixtenix.funnetworks.util.HttpUtil;

final class VersionCheckThread extends Thread {
	final GridManager manager;

	VersionCheckThread(GridManager manager) {
		this.manager = manager;
	}

	@Override
	public final void run() {
		try {
			String versionCheckUrl = ServerUrls.buildGameUrl(manager.activity);
			String response = HttpUtil.requestString(versionCheckUrl, null,
					false, ServerUrls.getClientKey());
			if (response.equals("v1")) {
				ServerUrls.setApps2Enabled(manager.activity, false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
