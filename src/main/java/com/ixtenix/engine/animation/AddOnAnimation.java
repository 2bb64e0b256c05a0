/*
 * Overlays add-on artwork on a host animation, repeating the host's folder loads and frame ranges
 * so that add-on frames line up with host frames by index. Each load builds the transform once,
 * picks the add-on folder or the fallback folder, and reads per-frame positions and sort orders
 * from coordsIpad.csv. Each added frame then takes its coordinate row. The host reads frames
 * through getFrame, which moves offsetX and offsetY, instead of through nextFrame.
 */
package com.ixtenix.engine.animation;

import android.graphics.Matrix;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.addon.AddOn;
import com.ixtenix.talkingfriends.speechanimation.BaseSpeechAnimation;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class AddOnAnimation extends BaseSpeechAnimation {
	public static final String TAG = AddOnAnimation.class.getName();

	private float pivotX = -43.0f;
	private float pivotY;
	private String addOnId = "";
	
	protected List<float[]> coords = new ArrayList<float[]>();
	protected List<float[]> mappedCoords = new ArrayList<float[]>();
	private boolean fallbackUsed = false;
	protected Matrix transform;
	
	private int requestCount;
	public String fallbackFolder= "default";

	public AddOnAnimation(int z) {
		super();
		this.priority = z;
	}
	
	public AddOnAnimation(AddOn addOnItem) {
		super();
		addOnId = addOnItem.getId();
		priority = addOnItem.getZ();
	}
	

	/**
	 * An add-on carries no add-ons of its own; building them here would recurse for ever.
	 */
	@Override
	protected final void loadAddOns() {
	}

	@Override
	public final AnimationSequence loadAnimationFiltered(String animFolder,
		FilenameFilter filter) {
		// The base constructor calls this with null before this class's fields are initialised, so
		// null must return at once.
		if (animFolder == null) {
			return this;
		}		
		// Translate by the pivot, then scale by scale/1024: with scale 512, a row (100, 50) maps
		// to (28.5, 25).
		if (transform == null) {
			float scaleFactor = scale / 1024;
			transform = new Matrix();
			transform.preTranslate(pivotX, pivotY);
			transform.postScale(scaleFactor, scaleFactor);
		}
		String url = animFolder + "/" + addOnId;
		
		// Any exception while listing the add-on folder switches to the fallback folder, and
		// fallbackUsed is never cleared.
		try {
			AppUtils.listAssets(
				TalkingFriendsApplication.getAssetsDirectory(),
				TalkingFriendsApplication.getAssetManager(),
				"animations/" + url);
		} catch (Exception ex) {
			fallbackUsed = true;
			url = fallbackFolder + "/" + addOnId;
		}
		loadCoords(url);
		
		return super.loadAnimationFiltered(url, filter);
	}
	
	@Override
	protected final AnimationSequence addFrameRange(int from, int to) {
		// Under the fallback each requested index maps to frame 0, so range 3..5 adds three copies
		// of frame 0 and of its coordinate row.
		if (fallbackUsed) {
			for (int i = from; i <= to; i++) {
				super.addFrameRange(0, 0);
			}
			return this;
		}
		return super.addFrameRange(from, to);
	}
	
	@Override
	protected final void onFrameAdded(int index) {
		// Rows are indexed by source frame. Frames past the last CSV row get no row, and getFrame
		// then leaves the offsets unchanged.
		if (index < coords.size()) {
			mappedCoords.add(coords.get(index));
		}			
	}
	
	@Override
	public final void waitWhilePaused() {
		synchronized (this) {
			// Only the first call joins the current sequence; later calls just raise the count.
			if (requestCount++ > 0) {
				return;
			}
		}
		super.addToCurrentSequence();
	}
	
	private void loadCoords(String url) {
		try {
			BufferedReader reader = new BufferedReader(
				new InputStreamReader(AppUtils.openAsset(
					TalkingFriendsApplication.getAssetsDirectory(),
					TalkingFriendsApplication.getAssetManager(),
					"animations/" + url + "/coordsIpad.csv")));
				
				try {
					for(String line = null; (line = reader.readLine()) != null;) {
						final String[] fields = line.split(",", 5);
						final float[] numbers = new float[3];
						numbers[0] = Float.parseFloat(fields[0]);
						numbers[1] = Float.parseFloat(fields[1]);
						// Row 10,20,a,b,3 gives {10, 20, 3}, and shorter rows use priority as the
						// sort order. Only I/O errors are caught, so a non-numeric field throws.
						numbers[2] = (fields.length == 5) ? Float.parseFloat(fields[4]) : (float)priority; 
						coords.add(numbers);
					}	
				} finally {
					reader.close();
				}
		} catch (FileNotFoundException ex) {
		
		} catch (IOException ex) {
		}
	}
	
	@Override
	public synchronized Frame nextFrame() {
		throw new RuntimeException("Can't be called on this one!");
	}

	public synchronized final Frame getFrame(int itemIndex) {
		final Frame f = frames.get(itemIndex);
		if (mappedCoords != null && itemIndex < mappedCoords.size()) {
			final float[] mapped = new float[2];
			transform.mapPoints(mapped, new float[] {
					mappedCoords.get(itemIndex)[0],
					mappedCoords.get(itemIndex)[1] });
			// Changes this animation's offsets as a side effect, truncating 28.5 to 28;
			// collectItems reads them right after calling this.
			offsetX = (int)mapped[0];
			offsetY = (int)mapped[1];
			f.sortOrder = (int)mappedCoords.get(itemIndex)[2];
		}
		return f;
	}

	@Override
	public void cancel() {
		super.cancel();
		Thread thread = new AddOnUnregisterThread(this);
		thread.start();
	}
}
