/*
 * Declares an empty abstract Activity subclass with no members.
 */
package com.ixtenix.talkingfriends.activity;

import android.app.Activity;

public abstract class CancelableActivity extends Activity {
}
