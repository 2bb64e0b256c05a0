/*
 * Plays a list of image frames on its own thread and composes the draw list for each tick. Folder
 * listings become paths, and frame ranges turn paths into Frames. Every add-on sub-animation
 * repeats each load and range call, so its frames match this one's by index. execute walks the
 * frames through loop points, seeks, sounds and effects, appends add-on and child bitmaps, and
 * hands the list to the engine scheduler and renderer. Children step one frame per host frame and
 * are unregistered when they run out or are cancelled.
 */
package com.ixtenix.engine.animation;

import android.content.Context;
import android.graphics.Matrix;
import android.os.Vibrator;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.engine.MediaEngine;
import com.ixtenix.engine.audio.SoundBuffer;
import com.ixtenix.engine.audio.WavSound;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.addon.AddOn;
import com.ixtenix.talkingfriends.addon.AddOnManager;

import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * A complex animation sequence.
 * 
 */
public abstract class AnimationSequence extends AnimationThread {
	private static final String TAG = AnimationSequence.class.getName();

	/**
	 * The global animation counter.
	 */
	private static long idCounter;

	private static final DefaultFilter defaultFilter = new DefaultFilter();

	public int offsetX = 0;
	public int offsetY = 0;
	protected Matrix matrix;
	protected boolean cacheable;
	protected boolean frameRequested;
	public int priority = 0;
	public boolean excluded = false;
	public boolean interrupted;

	/**
	 * execute jumps from frame loopEnd back to loopStart; the default -1 is never reached because
	 * frameId starts at 0.
	 */
	protected int loopStart = -1;
	protected int loopEnd = -1;

	protected int soundStart = -1;
	protected int soundEnd = -1;
	
	protected boolean loop = true;
	private List<AnimationSequence> children = new ChildList<AnimationSequence>(
			this);
	public int translateX = 0;
	public int translateY = 0;

	private int seekTarget = -1;
	private boolean seekReset = true;
	private boolean running = false;
	public long id;
	public int delay = -1;
	protected boolean active = true;

	/**
	 * Frames available for this animation sequence.
	 */
	protected List<Frame> frames;

	/**
	 * The current frame being rendered.
	 */
	public int frameIndex;

	/**
	 * Whether children of a replaced animation are dropped instead of adopted.
	 */
	public boolean suppressed;

	private int currentFrame;
	private int startFrame;
	private Vibrator vibrator;
	private List<String> paths;

	private boolean useTextSource;

	private String text;
	private boolean reversed;
	
	/**
	 * Copied into each add-on before its load, where it sets the scale of their transform.
	 */
	protected volatile float scale = TalkingFriendsApplication.getMainProxy().animationScale;
	protected List<AddOnAnimation> subAnimations = new LinkedList<AddOnAnimation>();
	
	/**
	 * Ids come from a class-wide counter taken under the class lock, so concurrent constructions
	 * get distinct ids. The final null load does nothing here.
	 */
	private AnimationSequence() {
		loadAddOns();
		synchronized (AnimationSequence.class) {
			id = idCounter++;
		}
		title = null;
		vibrator = (Vibrator) TalkingFriendsApplication.getMainProxy()
				.getSystemService(Context.VIBRATOR_SERVICE);
		frames = new ArrayList<Frame>();
		paths = new ArrayList<String>();
		loadAnimationFiltered(null, defaultFilter);
	}

	/**
	 * Thread entry point. Empty by default.
	 */
	public void onBegin() {
	}
	
	/**
	 * Thread exit point. Empty by default.
	 */
	public void onEnd() {
	}
	
	/**
	 * Shut down on exit.
	 */
	public void unregister() {
		// Frees this id in the engine scheduler; execute's finally block and a parent's discard
		// both call it.
		MediaEngine.getInstance().scheduler.releaseAnimation(id);
	}

	@Override
	public void onStart() {}
	
	/**
	 * Builds one AddOnAnimation per installed add-on; no manager or no add-ons leaves
	 * subAnimations empty.
	 */
	protected void loadAddOns() {
		AddOnManager manager = TalkingFriendsApplication.getMainProxy().getAddonManager();
		if (manager == null) {
			return;
		}
		List<AddOn> addOns = manager.getAddOns();
		if (addOns == null || addOns.isEmpty()) {
			return;
		}
		Iterator<AddOn> it = addOns.iterator();
		while (it.hasNext()) {
			subAnimations.add(new AddOnAnimation(it.next()));
		}
	}
	
	public AnimationSequence(byte none) {
		this();
	}

	/**
	 * Adds a child animation.
	 * 
	 * @param child
	 *            An animation to be run in parallel.
	 */
	public final void addChild(AnimationSequence child) {
		synchronized(children) {
			child.onBegin();
			children.add(child);
		}
	}

	@Override
	public final void mergeFrom(AnimationThread animation) {
		if (animation instanceof AnimationSequence) {
			AnimationSequence seq = (AnimationSequence) animation;
			synchronized(seq.children) {
				for (final AnimationSequence child : seq.children) {
					// Adopts only children still within their frames and not excluded; when this
					// sequence is suppressed, every child is cancelled instead.
					if (child.frameIndex >= child.frames.size() || suppressed || child.excluded) {
						child.cancel();
						continue;	
					}
					if (!suppressed) {
						synchronized (children) {
							children.add(child);
						}
					}
				}
			}
		}
	}

	public final AnimationSequence loadAnimation(String animFolder) {
		return loadAnimationFiltered(animFolder, defaultFilter);
	}

	public AnimationSequence loadAnimationFiltered(String animFolder,
			FilenameFilter filter) {
		if (animFolder != null) {
			synchronized (MediaEngine.getInstance().resourceLists) {
				List<String> assets = MediaEngine.getInstance().resourceLists
						.get(animFolder);
				// Listings are cached per folder in resourceLists; a failed listing leaves an
				// empty list, which is not cached, so a later load lists the folder again.
				if (assets == null) {
					assets = new ArrayList<String>();
					try {
						final String[] assetNames = AppUtils.listAssets(
							TalkingFriendsApplication.getAssetsDirectory(),
							TalkingFriendsApplication.getAssetManager(),
							"animations/" + animFolder, filter);
						for (final String name : assetNames) {
							assets.add("animations/" + animFolder + "/" + name);
						}
						if (!cacheable) {
							MediaEngine.getInstance().resourceLists.put(animFolder,
									assets);
						}
					} catch (Exception ex) {
					}
				}
				// Paths accumulate: a 10-image folder then a 5-image one gives paths 0..9 then
				// 10..14, so frame indexes run on into the second folder.
				paths.addAll(assets);
			}
			// Add-ons always get the default filter, not the caller's.
			for (AddOnAnimation anim: subAnimations) {
				anim.scale = scale;
				anim.loadAnimationFiltered(animFolder, defaultFilter);
			}
		}

		return this;
	}

	public final AnimationSequence addFrame(int frame) {
		addFrameRange(frame, frame);
		return this;
	}
	
	protected void onFrameAdded(int index) {		
	}

	protected AnimationSequence addFrameRange(int from, int to) {
		try {
			if (paths.size() == 0) {
				return this;
			}
			// Only the end is clamped: with 8 paths, range 5..20 adds 5..7, while a start past the
			// end throws from Frame.loadPath. A range like 5..2 runs backwards, adding 5, 4, 3, 2.
			if (to > paths.size() - 1) {
				to = paths.size() - 1;
			}
			int direction = (to < from) ? -1 : 1;
			for (int i = from; (direction > 0) ? i <= to : i >= to; i += direction) {
				this.frames.add(new Frame(this).loadPath(i));
				onFrameAdded(i);
			}
			for (AddOnAnimation anim : subAnimations) {
				anim.addFrameRange(from, to);
			}
		} catch (RuntimeException ex) {
			throw ex;
		}
		return this;
	}

	public final AnimationSequence appendAll() {
		return addFrameRange(0, paths.size() - 1);
	}

	/**
	 * Steps a child for its parent's execute: returns the frame at frameIndex and advances. Past
	 * the end it still advances, cancels and returns null, so the parent discards it.
	 */
	public Frame nextFrame() {
		frameRequested = false;
		if (frameIndex < frames.size()) {
			return frames.get(frameIndex++);
		} else {
			frameIndex++;
			cancel();
			return null;
		}	
	}

	public final Frame firstFrame() {
		return frames.get(0);
	}

	public final List<Frame> getFrames() {
		return frames;
	}

	public void onFrameComplete(int frameIndex) {
		// A child that has just handed out its last frame has frameIndex equal to the frame count,
		// so it pauses here.
		if (null == frames || frameIndex == frames.size()) {
			pause();
			this.frameRate = Integer.MIN_VALUE;
		}
	}

	/**
	 * getFrame must come before reading the add-on's offsets because it sets them. A null path
	 * adds nothing, since FrameBitmap rejects it.
	 */
	public final List<FrameBitmap> collectItems(int frame) {
		List<FrameBitmap> items = new LinkedList<FrameBitmap>();
		for (AddOnAnimation anim: subAnimations) {
			if (frame < anim.frames.size()) {
				final Frame f = anim.getFrame(frame);
				if (f.path != null) {
					FrameBitmap fi = new FrameBitmap(f.path);
					fi.transform = anim.matrix;
					fi.loop = loop;
					fi.id = anim.id;
					fi.translateX = anim.translateX;
					fi.translateY = anim.translateY;
					fi.offsetX = anim.offsetX;
					fi.offsetY = anim.offsetY;
					fi.sortOrder = f.sortOrder;
					fi.owner = anim;
					fi.drawable = true;
					items.add(fi);
				}
			}
		}
		Collections.sort(items, new FrameComparator(this));
		return items;
	}

	@Override
	public final void execute() {
		running = true;
		onBegin();
		try {
			currentFrame = 0;
			startFrame = 0;
			FrameTimer ticker = new FrameTimer();
			int oldFrameId = -1;
			int frameId = 0;
			while (true) {
				// While reversed, frameId stays pinned to its value when reversal began, so the
				// same frame repeats.
				if (reversed) {
					if (oldFrameId == -1) {
						oldFrameId = frameId;
					} else {
						frameId = oldFrameId;
					}
				} else {
					oldFrameId = -1;
				}
				if (frameId == loopEnd && !reversed) {
					frameId = loopStart;
					currentFrame = frameId;
				}
				// In case of reversal or seek...
				synchronized(this) {
					// Read under this object's lock, the same one seekTo takes. A seek moves both
					// counters and, with seekReset, stops the current sound.
					if (seekRequested && !reversed) {
						frameId = seekTarget;
						currentFrame = frameId;
						if (seekReset && playback != null) {
							playback.stop();
							playback = null;
						}
					}
					seekRequested = false;
				}
				final Frame nextFrame = (frameId < frames.size()) ? frames
						.get(frameId) : null;
				// Running out of frames calls onEnd, while a cancel leaves without it; both still
				// reach unregister in the finally block.
				if (null == nextFrame) {
					// Animation end has been reached
					onEnd();
					break;
				} else if (cancelled) {
					break;
				}
				if (cancelled) {
					break;
				}
				List<FrameBitmap> items = new ArrayList<FrameBitmap>();
				FrameBitmap bitmap = null;
				if (nextFrame.isCached()) {
					if (nextFrame.cachedFrame != null) {
						bitmap = nextFrame.cachedFrame;
					}
				}
				if (null == bitmap) {
					bitmap = new FrameBitmap(nextFrame.path);
					if (nextFrame.isCached()) {
						nextFrame.cachedFrame = bitmap;
						bitmap.cached = true;
					}
				}
				bitmap.loop = loop;
				bitmap.id = this.id;
				bitmap.transform = matrix;
				bitmap.owner = this;
				// Draw order in the list is this sequence's bitmap, then its add-ons, then each
				// child's bitmap followed by that child's add-ons.
				items.add(bitmap);
				for (FrameBitmap item : collectItems(frameId)) {
					items.add(item);
				}
				List<AnimationSequence> extraSequence = new LinkedList<AnimationSequence>();
				synchronized (children) {
					LinkedList<Runnable> tasks = new LinkedList<Runnable>();
					final List<AnimationSequence> childList = children;
					List<AnimationSequence> childCopy = new ArrayList<AnimationSequence>(
							childList);
					// Children are stepped on a copy sorted by priority, so discards are removed
					// only after the loop.
					Collections.sort(childCopy, new PriorityComparator(this));
					List<AnimationSequence> discards = null;
					for (final AnimationSequence child : childCopy) {
						if (child.seekRequested) {
							child.frameIndex = child.seekTarget;
							child.seekRequested = false;
						}
						final Frame nf = child.nextFrame();
						if (null == nf || child.cancelled) {
							if (null == discards) {
								discards = new ArrayList<AnimationSequence>();
							}
							discards.add(child);
						} else {
							extraSequence.add(child);
							if (nf.path != null) {
								FrameBitmap fi = new FrameBitmap(nf.path);
								fi.transform = child.matrix;
								fi.loop = child.loop;
								fi.id = child.id;
								fi.translateX = child.translateX;
								fi.translateY = child.translateY;
								fi.offsetX = child.offsetX;
								fi.offsetY = child.offsetY;
								fi.owner = child;
								items.add(fi);
							}
							List<FrameBitmap> childItems = child
									.collectItems(child.frameIndex - 1);
							for (FrameBitmap childItem : childItems) {
								items.add(childItem);
							}
						}
					}
					for (final Runnable task : tasks) {
						task.run();
					}
					if (discards != null) {
						for (AnimationSequence childDiscard : discards) {
							children.remove(childDiscard);
						}
					}
					if (discards != null) {
						for (AnimationSequence childDiscard : discards) {
							if (!childDiscard.cancelled) {
								childDiscard.onEnd();
							}
							childDiscard.unregister();
						}
					}
				}
				for (AnimationSequence seq : extraSequence) {
					seq.onFrameComplete(seq.frameIndex);
				}
				if (cancelled) {
					break;
				}
				onFrameComplete(currentFrame);
				currentFrame++;
				if (cancelled) {
					break;
				}
				if (!reversed) {
					// Check for a sound to start...
					if (nextFrame.soundName != null || nextFrame.playback != null || useTextSource) {
						if (playback != null) {
							playback.stop();
						}
						if (useTextSource) {
							playback = new WavSound(text);
							useTextSource = false;
						} else if (nextFrame.playback != null) {
							playback = nextFrame.playback;
						} else {
							playback = new WavSound(nextFrame.soundName);
							playback.setDelay(nextFrame.seekOffset);
						}
						if (nextFrame.effectId != 0) {
							playback.trimStart(nextFrame.effectId);
						}
						playback.active = loop;
						MediaEngine.getInstance().scheduler.addSound(playback);
						playback.play();
						// If the sound started at currentFrame 4, at frame 7 the buffer is told to
						// skip 3.
						startFrame = currentFrame;
					}
					if (playback != null) {
						playback.setSkip(currentFrame - startFrame);
					}
				}
				synchronized (this.scheduler) {
					// Stops once the scheduler no longer treats this as its current task; the
					// check and the scheduling share the scheduler's lock.
					if (!scheduler.isCurrentTask(this)) {
						break;
					}
					MediaEngine.getInstance().scheduler.scheduleFrames(items,
							ticker.getDeadline());
				}
				// Render the frame only when not running behind schedule
				if (!ticker.isFrameDue() || frameId == 0) {
					MediaEngine.getInstance().drawFrames(items, this);
				}
				if (nextFrame.effect != null) {
					MediaEngine.getInstance().scheduler.prepareEffect(nextFrame.effect);
					new FrameEffectThread(this, nextFrame).start();
				}
				if (cancelled) {
					break;
				}
				// FrameTimer paces frames at 100 ms regardless of frameRate: after the third check
				// this waits until 300 ms past the timer's start.
				ticker.waitForFrame();
				frameId++;
			}
		} finally {
			unregister();
			running = false;
		}
	}

	public final void disableHold() {
		this.active = false;
	}

	public void waitWhilePaused() {
		// Queues this sequence as an engine task; AddOnAnimation overrides it to join the current
		// sequence instead.
		MediaEngine.getInstance().enqueueTask(this);
	}

	public final void addToCurrentSequence() {
		MediaEngine.getInstance().addToCurrentSequence(this);
	}

	public final void restart() {
		seekTo(0);
	}

	private boolean seekRequested;

	/**
	 * Flags are set under this object's lock; execute, or the parent for a child, consumes them on
	 * the next frame.
	 */
	private synchronized void seekTo(int frame) {
		this.seekRequested = true;
		this.seekTarget = 0;
		this.seekReset = true;
	}

	public final void playSound(SoundBuffer soundBuffer) {
		// The new buffer is already playing before the previous one is stopped.
		soundBuffer.active = loop;
		if (soundStart != -1) {
			soundBuffer.loopStart = soundStart;
			soundBuffer.loopEnd = soundEnd;
		}
		MediaEngine.getInstance().getScheduler().addSound(soundBuffer);
		soundBuffer.play();
		// Any earlier buffer is stopped and the new one assigned under the lock.
		synchronized(this) {
			if (playback != null) {
				playback.stop();
				playback = null;
			}
			this.playback = soundBuffer;
		}
	}

	public final List<String> getPaths() {
		return paths;
	}

	/**
	 * Returns the live list; addChild, mergeFrom and execute lock on it while using it.
	 */
	public final List<AnimationSequence> getChildren() {
		return children;
	}
}
