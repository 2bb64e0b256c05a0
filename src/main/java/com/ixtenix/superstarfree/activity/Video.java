/*
 * Plays a list of promo videos passed as a JSON array in the launching intent, where each entry
 * gives a videoUrl and a buyUrl. onCreate parses the list, chooses the start index and the
 * low-quality flag, and lays out the buy button. Playback starts only when the window gains focus,
 * through playVideo. playVideo installs completion, error and prepared listeners, which advance to
 * the next entry, retry in low quality, or seek to lastPosition and start. lastPosition is static,
 * so the resume point is shared by all instances and outlives a recreated activity.
 */
package com.ixtenix.superstarfree.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.VideoView;

import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.superstarfree.R;

import org.json.JSONArray;

public class Video extends Activity {
	
	String buyUrl;
	
	private boolean low;
	private boolean hasFocus;
	
	private JSONArray promoVideos;
	int currentIndex;
	private String currentUrl;
	
	VideoView videoView;
	public static int lastPosition;

	boolean scaled;
	
	/**
	 * Index-aligned with videoRawIds: a URL containing the name at position i plays the raw
	 * resource at the same position.
	 */
	private final String[] videoFileNames = new String[] {"bedtime.mp4", "bedtimeLow.mp4", "hunter.mp4", "hunterLow.mp4"};
	private final int[] videoRawIds = new int[] {R.raw.bedtime, R.raw.bedtimelow, R.raw.hunter, R.raw.hunterlow};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any scale factor string other than exactly 1.0 counts as scaled, which locks portrait,
		// shows the background and places the buy button below the video.
		scaled = !(getString(R.string.scaleFactor).equals("1.0"));
		if (scaled) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(R.layout.promo_video);
		videoView = (VideoView)findViewById(R.id.promoVideo);
		
		Bundle b = getIntent().getExtras();
		String s = b.getString("promoVideos");
		// A fresh launch takes the index from the intent; a recreated activity restores the one
		// saved in onSaveInstanceState.
		if (savedInstanceState == null) {
			currentIndex = b.getInt("promoVideoIndex");
		} else {
			currentIndex = savedInstanceState.getInt("currentVideo");
		}
		try {
			// A missing or malformed extra makes parsing fail, and the activity closes before any
			// layout is done.
			promoVideos = new JSONArray(s);
		} catch (Exception e) {
			finish();
			return;
		}
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		
		// Low quality is chosen when either side of the screen is under 320 pixels, and once saved
		// it stays on across recreation. For example, a 240x400 display gives low as true.
		low = (metrics.widthPixels < 320 || metrics.heightPixels < 320 || (savedInstanceState != null && savedInstanceState.getBoolean("low")));
		
		findViewById(R.id.closeVideo).setOnTouchListener(new CloseVideoTouchListener(this));
		TextView buyButton = (TextView)findViewById(R.id.getToyButtonInVideo);
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)buyButton.getLayoutParams();
		// Scaled or portrait layouts put the button 10dp below the video; landscape pins it to the
		// bottom of the parent.
		if (scaled || getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			layoutParams.topMargin = Util.dpToPx(this, 10);
			layoutParams.addRule(RelativeLayout.BELOW, R.id.promoVideo);
			
			if (scaled) {
				findViewById(R.id.background).setVisibility(View.VISIBLE);
			}
		} else {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		buyButton.setLayoutParams(layoutParams);
	}
	
	@Override
	public void onBackPressed() {
		videoView.stopPlayback();
		super.onBackPressed();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// If focus was lost before this pause, lastPosition keeps its earlier value instead of
		// being overwritten.
		if (hasFocus) lastPosition = videoView.getCurrentPosition();
		hasFocus = false;
		videoView.pause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	@Override
	public void onWindowFocusChanged (boolean f) {
		super.onWindowFocusChanged(f);
		hasFocus = f;
		// Every regain of focus rebuilds playback from the current index and quality; the prepared
		// listener then seeks back to lastPosition.
		if (f) playVideo(low, false);
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState){
		outState.putInt("currentVideo", currentIndex);
		outState.putBoolean("low", low);
	    super.onSaveInstanceState(outState);
	}
	
	/**
	 * An index past the end wraps to 0, so completions cycle through the list. For example, with
	 * three entries, finishing index 2 gives 3, which becomes 0.
	 */
	final void playVideo(boolean lowQuality, boolean secondTry) {
		low = lowQuality;
		if (currentIndex >= promoVideos.length()) {
			currentIndex = 0;
		}
		try {
			currentUrl = promoVideos.getJSONObject(currentIndex).getString("videoUrl");
			if (lowQuality) {
				// The low-quality URL is derived by name, for example clip.mp4 becomes
				// clipLow.mp4.
				currentUrl = currentUrl.replace(".mp4", "Low.mp4");
			}
			
			buyUrl = promoVideos.getJSONObject(currentIndex).getString("buyUrl");
		} catch (Exception e) {
			finish();
			return;
		}
		
		if (scaled) {
			videoView.setZOrderOnTop(true);
		}
		
		// The button stays hidden and the loading indicator shown until the prepared listener
		// swaps them back.
		findViewById(R.id.getToyButtonInVideo).setVisibility(View.GONE);
		findViewById(R.id.promoVideoLoading).setVisibility(View.VISIBLE);
		
		findViewById(R.id.getToyButtonInVideo).setOnClickListener(new BuyButtonClickListener(this));
		
		// Fresh listeners are attached on each call, so each one carries this attempt's quality
		// and retry flags.
		videoView.setOnCompletionListener(new VideoCompletionListener(this, lowQuality));
	    videoView.setOnErrorListener(new VideoErrorListener(this, secondTry));
	    videoView.setOnPreparedListener(new VideoPreparedListener(this));
	    // Bundled videos are played from raw resources instead of the network
	    int index = -1;
	    // The first name contained in the URL wins; for example, a URL ending in bedtimeLow.mp4
	    // does not contain bedtime.mp4, so it matches its own low entry at index 1.
	    for (int i = 0; i < videoFileNames.length; i++) {
	    	if (currentUrl.contains(videoFileNames[i])) {
	    		index =  i;
	    		break;
	    	}
	    }
	    
	    if (index != -1) {
		    videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + videoRawIds[index]));
	    } else {
	    	videoView.setVideoURI(Uri.parse(currentUrl));
	    }
	    videoView.requestFocus();
	}
}
