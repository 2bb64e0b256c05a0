/*
 * Offers a static init taking a Context, whose body is empty.
 */
package com.ixtenix.talkingfriends.ad;

import android.content.Context;

public class O7ChartBoost {
	public static void init(final Context context) {

	}
}
