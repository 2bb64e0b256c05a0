/*
 * Captures a timeline of 100 ms frames while the app animates, feeds each frame to a VideoEncoder,
 * and later replays the timeline. toggleRecording allocates the per-frame arrays, seeds frame 0
 * and starts recording. scheduleFrames turns each animation update into a frame index from elapsed
 * time minus paused time and stores its segments, while the SoundBuffer callbacks log starts,
 * ends, fades, loop restarts and volume changes at the current frame. stopRecording appends speech
 * frames and a tail of the last image, fills gaps with cleanUpFrames and enables playback; attach
 * then queues a PlaybackTask on MediaEngine's playback looper.
 */
package com.ixtenix.engine;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.HandlerThread;

import com.ixtenix.engine.animation.AnimationSequence;
import com.ixtenix.engine.animation.AnimationThread;
import com.ixtenix.engine.animation.Frame;
import com.ixtenix.engine.animation.FrameBitmap;
import com.ixtenix.engine.animation.FrameEffect;
import com.ixtenix.engine.audio.SoundBuffer;
import com.ixtenix.ffmpeg.JFFMPEG;
import com.ixtenix.share.convert.AviData;
import com.ixtenix.state.StateMachine;
import com.ixtenix.talkingfriends.FlurryTracker;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.activity.AnimationPlayer;
import com.ixtenix.talkingfriends.speechanimation.AudioRendererProvider;
import com.ixtenix.talkingfriends.speechanimation.AudioSpeechRenderer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class VideoRecorder {
	/**
	 * Main image per frame. Every per-frame array is indexed by frame number (elapsed ms / 100)
	 * and has frameWindow + maxFrames slots.
	 */
	public FrameBitmap [] frameSegments;
	/**
	 * Extra segments drawn after the main image of each frame.
	 */
	public List<FrameBitmap> [] frameSegmentLists;
	/**
	 * Sound items that start in each frame; frame 0 gets the items that were pending when
	 * recording began.
	 */
	public List<SoundBuffer> [] frameItems;
	List <SoundBuffer> startedItems;
	List <SoundBuffer> endedItems;
	/**
	 * Items that ended in each frame.
	 */
	List<SoundBuffer> [] frameEndedItems;
	/**
	 * Items marked by onFadeOut to fade out in each frame.
	 */
	List<SoundBuffer> [] frameMarkedItems;
	/**
	 * Items whose loop restarted in each frame, as logged by onLoopRestart.
	 */
	List<SoundBuffer> [] stoppedItemsPerFrame;
	FrameEffect[] frameLayers;
	/**
	 * Ids passed to releaseAnimation, by frame; cleanUpFrames reads them.
	 */
	Set<Long> [] frameReleasedIds;
	/**
	 * The last known volume of each item whose volume changed; toggleRecording copies these into
	 * frame 0 of the next recording.
	 */
	private Set<VolumeChange> pendingTimedItems;
	List<VolumeChange> [] frameTimedItems;
	private boolean [] frameSkipFlags;
	private int [] frameIndexes;
	private int[] frameCounts;
	/**
	 * Added to frameWindow when a frame index is checked. It is 0 after toggleRecording and
	 * becomes maxFrames once prepareEffect stores an effect, which widens the accepted range from
	 * 450 to 750 frames.
	 */
	private int frameOffset;
	public VideoEncoder frameListener;
	/**
	 * The latest looping first segment; it becomes the main image of frame 0.
	 */
	private FrameBitmap baseSegment;
	/**
	 * Looping segments from the latest scheduleFrames call; the entries after the first seed the
	 * extra list of frame 0, so this must be set before toggleRecording.
	 */
	private List<FrameBitmap> baseSegmentList;
	/** Items active before recording starts; they are placed in the first frame */
	private Set<SoundBuffer> pendingItems;
	/**
	 * Set when a recording finishes; attach creates playback only while this is true.
	 */
	public boolean isPlaybackActive;
	private boolean hasSoundTrack;
	/**
	 * PlaybackTask waiting to be sent by flushPendingPlayback.
	 */
	AnimationThread pendingPlaybackTask;
	/**
	 * Total length of the pauses since startTime, subtracted from elapsed time when frame numbers
	 * are computed.
	 */
	long totalPausedTime;
	private boolean isPausedState;
	private long pauseStartTime;
	/** Time of the last resumeRecording() **/
	private long resumeTime;
	private int pausedFrame;
	/**
	 * First frame that received a looping base image or a speech frame, or -1 if none has yet;
	 * cleanUpFrames copies its contents back to frame 0.
	 */
	private int firstFrame;
	private boolean frameCaptureDisabled;
	private boolean paused;
	int layerCounter;
	private int lastFrame;
	/**
	 * While this is above zero, flushPendingPlayback holds back pendingPlaybackTask;
	 * ResumeRunnable lowers it.
	 */
	int pendingPlaybacks;
	Handler handler;
	
	boolean isLocked;
	/**
	 * signalFrameReady sets isFrameReady under this lock and wakes one waiter on bufferCondition.
	 */
	Lock bufferLock = new ReentrantLock();
	Condition bufferCondition = bufferLock.newCondition();
	
	static byte[] frameBuffer;
	static Bitmap frameBitmap;
	public static final String TAG = VideoRecorder.class.getName();
	
	/**
	 * Started at minimum priority in the constructor and quit in finalize.
	 */
	private HandlerThread handlerThread = new FfmpegHandlerThread(this, "ffmpeg handler");
	
	private Runnable pauseListener;
	private Runnable resumeListener;
	boolean isFrameReady;
	/**
	 * Nesting count that stopRecording uses to refuse re-entry.
	 */
	private int recursionDepth;
	/*package*/ Lock frameLock;
	/*package*/ Condition frameCondition;
	/**
	 * Extra frames beyond frameWindow added to every per-frame array.
	 */
	private int maxFrames = 300;
	private int maxDurationMs;
	/**
	 * Equals maxDurationMs / 100, which is 45000 / 100 = 450 frames.
	 */
	public int frameWindow;
	private CountdownThread countdownThread;
	public int frameCursor;
	public boolean recordingFinished;
	public boolean isRecording;
	/**
	 * Frame index of the latest update; after finishRecording it is the recorded frame count, and
	 * it bounds the replay loops.
	 */
	public int currentFrame;
	public long startTime;
	/**
	 * Holds Long.MAX_VALUE while recording; finishRecording sets it to the clock time at stop.
	 */
	public long stopTime;
	File outputFile;
	/**
	 * One list for each scheduleFrames call made while paused before recording starts, holding
	 * that call's non-drawable extra segments; pauseRecording creates it.
	 */
	private LinkedList<List<FrameBitmap>> segmentBuffers;

	/**
	 * Clears the ready flag that signalFrameReady sets; the result is always false.
	 */
	static boolean clearFrameFlag(VideoRecorder recorder) {
		recorder.isFrameReady = false;
		return false;
	}
	
	/**
	 * Starts the ffmpeg handler thread and registers the pause and resume listeners, which
	 * finalize removes; frameWindow comes out at 450 frames.
	 */
	public VideoRecorder(int durationMs) {
		frameLock = new ReentrantLock();
		frameCondition = frameLock.newCondition();
		handlerThread.setPriority(Thread.MIN_PRIORITY);
		handlerThread.start();
		frameCaptureDisabled = MainProxy.isFrameCaptureDisabled();
		maxDurationMs = 45000;
		frameWindow = maxDurationMs / 100; 
		frameCursor = frameWindow;
		
		pauseListener = new PauseRunnable(this);
		resumeListener = new ResumeRunnable(this);
		
		TalkingFriendsApplication.getInstance().addPauseListener(pauseListener);
		TalkingFriendsApplication.getInstance().addResumeListener(resumeListener);
	}

	public final int getCurrentFrame() {
		return currentFrame;
	}

	/**
	 * Stores an effect only inside the current window. Storing one sets frameOffset to maxFrames,
	 * so frames up to 749 are then accepted wherever frameWindow + frameOffset is the limit.
	 */
	public final synchronized void prepareEffect(FrameEffect layer) {
		if ( isRecording && currentFrame >= 0 ) {
			if ( currentFrame < frameWindow + frameOffset) {
				frameLayers[currentFrame] = layer;
				frameOffset = maxFrames;
			}
		}
	}
	
	/**
	 * segments must not be empty, since the first entry is the main image and later entries are
	 * extras. Only looping entries replace baseSegment and fill baseSegmentList.
	 */
	public final synchronized void scheduleFrames(List<FrameBitmap> segments, long now) {
		if(segments.get(0).loop) {
			baseSegment = segments.get(0);
		}
		baseSegmentList = new LinkedList<FrameBitmap>();
		for(FrameBitmap bitmap : segments) {
			if(bitmap.loop) {
				baseSegmentList.add(bitmap);
			}
		}
		// During a pause before recording starts, non-drawable extras are buffered. Each call
		// opens at most one new list, on its first non-drawable entry, and its later entries join
		// that list.
		if (isPausedState && !isRecording && segments.size() > 1) {
			int size = segmentBuffers.size();
			for(FrameBitmap bitmap : segments.subList(1, segments.size())) {
				if (bitmap.drawable) {
					continue;
				} else {
					if(segmentBuffers.size() == size) {
						segmentBuffers.add(new LinkedList<FrameBitmap>());
					}
					segmentBuffers.getLast().add(bitmap);
				}
			}
		}

		if (isRecording) {
			// Once stopTime has been set below Long.MAX_VALUE, the update ends the recording and
			// is not stored.
			if( stopTime < Long.MAX_VALUE ) {
				stopRecording(true);
			} else {
				// Example: 12650 ms since start with 1200 ms paused gives (12650 - 1200) / 100 =
				// frame 114.
				currentFrame = (int) ((now - startTime - totalPausedTime)/100);
				if ( currentFrame >= 0 && currentFrame < frameWindow + frameOffset) {
					if (!isPausedState) {
						// baseSegment must already have been set by a call whose first entry
						// loops.
						if(baseSegment.loop) {
							if(firstFrame == -1) {
								firstFrame = currentFrame;
							}
							frameSegments[currentFrame] = baseSegment;
						}
					}
					// The frame is encoded in both branches unless paused; the else branch first
					// lays out looping extra segments when capture is enabled and hasSoundTrack is
					// false.
					if (segments.size() == 1 && !frameCaptureDisabled) {
						if(!isPausedState) {
							frameListener.encodeFrames(currentFrame);
						}
					} else {
						if (!MainProxy.isFrameCaptureDisabled() && !hasSoundTrack) {
							if (baseSegmentList.size() > 1) {
								// Drawable entries already stored for this frame are dropped so
								// that the new call's entries replace them.
								List<FrameBitmap> segmentList = frameSegmentLists[currentFrame];
								if(segmentList != null) {
									for(Iterator<FrameBitmap> iterator = segmentList.iterator(); iterator.hasNext();) {
										if (iterator.next().drawable) {
											iterator.remove();
										}
									}
								}
								// owner.delay works as each owner's next free frame: -1 or a
								// drawable segment resets it to the current frame, and
								// non-drawable segments otherwise go into consecutive frames even
								// when calls come less often. Example: delay 10 at frame 12 puts
								// the segment in frame 10 and leaves delay at 11.
								for(FrameBitmap bitmap : baseSegmentList.subList(1, baseSegmentList.size())) {
									if(bitmap.owner.delay == -1) {
										bitmap.owner.delay = currentFrame;
									} else {
										if(bitmap.drawable) {
											bitmap.owner.delay = currentFrame;
										}
									}
									
									int delay = bitmap.owner.delay;
									bitmap.owner.delay++;
									if(frameSegmentLists[delay] == null) {
										List<FrameBitmap> list = new ArrayList<FrameBitmap>();
										frameSegmentLists[delay] = list;
									}
									frameSegmentLists[delay].add(bitmap);
								}
							}
						}
						if(!isPausedState) {
							frameListener.encodeFrames(currentFrame);
						}
					}
				}
			}
		}
	}

	public final synchronized void register(SoundBuffer item) {
		// Only active items count, and each is taken once, because skipRegistration blocks repeat
		// calls.
		if (item.active && !item.skipRegistration) {
			item.skipRegistration = true;
			if(isRecording && !isPausedState) {
				startedItems.add(item);
				// Passing null returns at once from addSound, so this only keeps
				// startedItems.
				addSound(null);
			}
		}
	}

	/**
	 * Marks an item to fade out at the current frame
	 */
	public final synchronized void onFadeOut(SoundBuffer item) {
		// All per-frame arrays share the length of frameItems, so this bound also covers
		// frameMarkedItems.
		if ( isRecording && !isPausedState && currentFrame >= 0 && currentFrame < frameItems.length) {
			if (frameMarkedItems[currentFrame] == null) {
				frameMarkedItems[currentFrame] = new ArrayList<SoundBuffer>();
			}
			frameMarkedItems[currentFrame].add(item);
		}
	}
	
	public final synchronized void onLoopRestart(SoundBuffer item) {
		// Replay calls restartLoop on these items at this frame if they are running.
		if(isRecording && !isPausedState && currentFrame >= 0 && currentFrame < frameItems.length) {
			if(stoppedItemsPerFrame[currentFrame] == null) {
				stoppedItemsPerFrame[currentFrame] = new ArrayList<SoundBuffer>();
			}
			stoppedItemsPerFrame[currentFrame].add(item);
		}
	}

	public final synchronized void onVolumeChanged(SoundBuffer item) {
		// Adds the item with its current volume to the set that seeds frame 0 of the next
		// recording.
		addPendingTimedItem(item);
		
		if( isRecording && !isPausedState && currentFrame >= 0 && currentFrame < frameTimedItems.length) {
			if(frameTimedItems[currentFrame] == null) {
				frameTimedItems[currentFrame] = new ArrayList<VolumeChange>();
			}
			// The volume is read now, so replay restores the value from this moment.
			frameTimedItems[currentFrame].add(new VolumeChange(item.getVolume(), item));
		}
	}

	public final synchronized void unregister(SoundBuffer item) {
		// Removing the item from pendingItems keeps it out of frame 0 of the next recording.
		pendingItems.remove(item);
		if (isRecording && !isPausedState) {
			endedItems.add(item);
		}
	}

	public final synchronized void addSound(SoundBuffer item) {
		// pendingItems is a set, so an item added twice keeps one entry; resetItemLists must run
		// before the first call.
		if ( item == null || !item.active ) {
			return;
		}
		pendingItems.add(item);
	}
	
	private synchronized void addPendingTimedItem(SoundBuffer item) {
		if (item != null) {
			float volume = item.getVolume();
			pendingTimedItems.add(new VolumeChange(volume, item));
		}
	}

	public final synchronized void resetItemLists() {
		// Drops the items collected so far; both sets seed frame 0 in toggleRecording.
		pendingItems = new HashSet<SoundBuffer>();
		pendingTimedItems = new HashSet<VolumeChange>();
	}
	
	public final void setPaused(boolean paused) {
		this.paused = paused;
	}

	public final boolean isPaused() {
		return paused;
	}

	/** The encoder pauses the recorder while it runs. */
	public final boolean isRunning() {
		return paused;
	}

	public final int getFrameCount() {
		return currentFrame;
	}

	/** Removes the encoded outputs of the last recording, so the encoder writes them anew. */
	final void deleteRecordings() {
		TalkingFriendsApplication.getMovieFileForFormat(false).delete();
		TalkingFriendsApplication.getMovieFileForFormat(true).delete();
		TalkingFriendsApplication.getVideoFileForFormat(false).delete();
		TalkingFriendsApplication.getVideoFileForFormat(true).delete();
		TalkingFriendsApplication.getAudioFile().delete();
	}
	
	@Override
	protected void finalize() {
		// Undoes the constructor: stops the handler thread and removes both application listeners.
		handlerThread.quit();
		TalkingFriendsApplication.getInstance().removePauseListener(pauseListener);
		TalkingFriendsApplication.getInstance().removeResumeListener(resumeListener);
	}

	/** Deletes files in the same directory that share the output's base name and extension **/
	private void deleteOldFiles(File output) {
		String path, prefix, suffix;
		File directory;
		File[] files;
		
		path = output.getAbsolutePath();

		// The first '(' anywhere in the path is used. Example: "/d/video(3).mp4" gives prefix
		// "/d/video" and suffix "mp4", and "/d/video3.mp4" gives prefix "/d/video3".
		int parenStart = path.indexOf('(');
		int dotPos = path.lastIndexOf('.');
		// A path with no '.' or ending in '.' deletes nothing.
		if (dotPos < 0 || dotPos == path.length() - 1) {
			return;
		}

		if (parenStart < 0) {
			prefix = path.substring(0, dotPos);
		} else {
			prefix = path.substring(0, parenStart);
		}

		suffix = path.substring(dotPos + 1, path.length());
		directory = output.getParentFile();

		if (directory.isDirectory()) {
			files = directory
					.listFiles(new PrefixSuffixFilter(this, prefix, suffix));
			for (int i = 0; i < files.length; i++) {
				files[i].delete();
			}
		}
	}
	
	/* package*/ synchronized void flushPendingPlayback()
	{
		// Sends the task as message 0 to the playback looper only when no playback is held back;
		// clearing the field means each task goes out once.
		if (pendingPlaybacks <= 0 && pendingPlaybackTask != null)
		{
			MediaEngine.getInstance().playbackLooper.getHandler()
			.sendMessage(
					MediaEngine.getInstance().playbackLooper.getHandler().obtainMessage(0,
							pendingPlaybackTask));			
			pendingPlaybackTask = null;
		}
	}
	
	public final synchronized void pauseRecording() {
		// Repeated calls while paused change nothing. A pause taken before recording records frame
		// 0, and a new segmentBuffers means only extras seen during this pause are buffered.
		if (!isPausedState) {
			isPausedState = true;
			pausedFrame = isRecording ? currentFrame : 0;
			frameCursor = pausedFrame;
			pauseStartTime = System.currentTimeMillis();
			segmentBuffers = new LinkedList<List<FrameBitmap>>();
		}
	}
	
	public final synchronized void resumeRecording() {
		if (isPausedState) {
			isPausedState = false;
			resumeTime = System.currentTimeMillis();
			// A pause begun before startTime counts only from startTime. Example: paused at 1000,
			// started at 3000 and resumed at 5000 adds 2000 ms, not 4000.
			if(pauseStartTime < startTime) {
				pauseStartTime = startTime;
			}
			totalPausedTime += resumeTime - pauseStartTime;
		}
	}
	
	public final AviData getOutput()
	{
		return new AviData(outputFile.getAbsolutePath());
	}
	
	private synchronized void fillFramesFromAnimation() {
		// Acts only while MediaEngine's player runs and the current state offers a speech renderer
		// with frames; it writes those frames from the current clock frame onward.
		if (MediaEngine.getInstance().player != null) {
			if (MediaEngine.getInstance().player.running) {
				AudioRendererProvider provider = StateMachine.getInstance().getCurrentState().getAudioRendererProvider();
				AudioSpeechRenderer renderer = null;
				if (provider != null) {
					renderer = provider.getAudioControl();
				}
				if (renderer != null) {
					renderer.prepare();
					List<Frame> frames = ((AnimationSequence) renderer).getFrames();
					if (frames.size() != 0) {
						currentFrame = (int) ((System.currentTimeMillis() - startTime - totalPausedTime) / 100);
						// If no frame has been stored yet, the extra lists of the speech frames
						// come from segmentBuffers in order. Once the buffers run out the last one
						// is repeated, and empty lists are used when there were no buffers.
						if (firstFrame == -1) {
							firstFrame = currentFrame;
							Iterator<List<FrameBitmap>> iterator = segmentBuffers.iterator();
							List<FrameBitmap> currentList = null;
							for (int i = 0; i < frames.size(); i++) {
								if (iterator.hasNext()) {
									currentList = iterator.next();
									frameSegmentLists[(currentFrame + i)] = new ArrayList<FrameBitmap>(currentList);
								} else {
									if (currentList != null) {
										frameSegmentLists[(currentFrame + i)] = new ArrayList<FrameBitmap>(currentList);
									} else {
										frameSegmentLists[(currentFrame + i)] = new ArrayList<FrameBitmap>();
									}							
								}
							}
						}
						// The audio is stored only at the first speech frame; later iterations
						// clear frameItems at their own frames.
						SoundBuffer audioData = renderer.getAudioData();
						frameItems[currentFrame] = new ArrayList<SoundBuffer>();
						frameItems[currentFrame].add(audioData);
						// Stops at the end of the window or at a skipped frame. Each frame written
						// is encoded, and currentFrame ends one past the last of them.
						for (int i = 0; i < frames.size() && currentFrame < frameWindow + frameOffset && !frameSkipFlags[currentFrame]; i++) {
							if (!MainProxy.isFrameCaptureDisabled()) {
								FrameBitmap bitmap = new FrameBitmap(frames.get(i).path);
								frameSegments[currentFrame] = bitmap;
								List<FrameBitmap> collected = ((AnimationSequence) renderer).collectItems(i);
								if (collected != null) {
									if (frameSegmentLists[currentFrame] == null) {
										frameSegmentLists[currentFrame] = new ArrayList<FrameBitmap>(collected);
									} else {
										// Items from collectItems are placed before the ones
										// already stored.
										List<FrameBitmap> newList = new ArrayList<FrameBitmap>(collected);
										newList.addAll(frameSegmentLists[currentFrame]);
										frameSegmentLists[currentFrame] = newList;
									}
								}
							}
							if (i != 0) {
								frameItems[currentFrame] = null;
							}
							frameListener.encodeFrames(currentFrame);
							currentFrame++;
						}
					}
				}
			}
		}
	}

	public synchronized final boolean stopRecording(boolean showDialog) {
		// Guards against re-entry while the recording is being finished.
		if (recursionDepth != 0) {
			return false;
		}
		recursionDepth++;
		boolean isStopped = finishRecording(showDialog);
		recursionDepth--;
		return isStopped;
	}

	final void signalFrameReady() {
		// Setting the flag under bufferLock lets a waiter that checks it under the same lock see
		// it before the signal; one waiter is woken.
		bufferLock.lock();
		try {
			isFrameReady = true;
			bufferCondition.signal();
		} finally {
			bufferLock.unlock();			
		}
	}
	
	static boolean isCpuSupported() {
		return JFFMPEG.getCPUFamily() == 1 && (JFFMPEG.getCPUFeatures() & 1) == 1;
	}

	private boolean finishRecording(boolean showDialog) {
		// Returns false when not recording; stopTime is set only once.
		if (!isRecording) {
			return false;
		}
		if( stopTime == Long.MAX_VALUE ) {
			stopTime = System.currentTimeMillis();
		}

		// Without a dialog the encoder is stopped directly. With one, SignalRunnable is posted to
		// the main handler, and signalFrameReady runs first when isCpuSupported is false.
		if (!showDialog) {
			frameListener.stop();
		}
		
		if (showDialog) {
			if (!isCpuSupported()) {
				signalFrameReady();
			}
			MediaEngine.getInstance().mainHandler.post(new SignalRunnable(this));
		}

		synchronized (countdownThread) {
			countdownThread.cancel();
		}
		// Any open pause is ended first, so totalPausedTime is final before
		// fillFramesFromAnimation computes frame numbers from it.
		resumeRecording();
		isRecording = false;
		fillFramesFromAnimation();
		
		String lastImage = MainProxy.getLastImage();
		// Up to 30 frames of the last image follow the recording and each is encoded; the loop
		// stops at the end of the array. Example: currentFrame 740 with length 750 adds frames 741
		// to 749.
		if(lastImage != null) {
			frameListener.setLimit(currentFrame);
			for(int i = 1; i < 31; i++) {
				if ((currentFrame + i < frameSegments.length == false) || currentFrame + i < 0) {
					break;
				}
				frameSegments[currentFrame + i] = new FrameBitmap(lastImage);
				frameSegmentLists[currentFrame + i] = new ArrayList<FrameBitmap>();
				frameListener.encodeFrames(currentFrame + i);
			}
		}
		// From here on attach may start playback.
		isPlaybackActive = true;
		frameListener.signalEnd();

		cleanUpFrames();
		// Logged in 5-second buckets of 50 frames: 137 frames gives 137 / 50 = 2, so the bucket is
		// "10-15".
		FlurryTracker.logEvent("VideoRecording",
				"duration",
				String.format(Locale.US, "%d-%d", Integer.valueOf(currentFrame / 50 * 5), Integer.valueOf((currentFrame / 50 + 1) * 5)));
		return true;
	}

	public final boolean toggleRecording() {

		// When recording, this stops it and returns true; otherwise it starts a new recording and
		// returns false. scheduleFrames and resetItemLists must have run first, because frame 0
		// reads baseSegmentList and pendingItems.
		if (isRecording) {
			stopRecording(true);
			return true;
		}
		
		startedItems = new LinkedList<SoundBuffer>();
		endedItems = new LinkedList<SoundBuffer>();
		startTime = System.currentTimeMillis();
		totalPausedTime = 0;
		stopTime = Long.MAX_VALUE;
		
		// Each array has frameWindow + maxFrames = 450 + 300 = 750 slots.
		frameSegments = new FrameBitmap[frameWindow + maxFrames];
		frameSegmentLists = new ArrayList[frameWindow + maxFrames];
		frameItems = new List[frameWindow + maxFrames];
		frameMarkedItems = new List[frameWindow + maxFrames];
		stoppedItemsPerFrame = new List[frameWindow + maxFrames];
		frameEndedItems = new List[frameWindow + maxFrames];
		frameSkipFlags = new boolean[frameWindow + maxFrames];
		frameIndexes = new int [frameWindow + maxFrames];
		frameLayers = new FrameEffect[frameWindow + maxFrames]; 
		frameCounts = new int[frameWindow + maxFrames];
		frameOffset = 0;
		frameReleasedIds = new Set[frameWindow + maxFrames];
		frameTimedItems = new List[frameWindow + maxFrames];
		
		countdownThread = new CountdownThread(this);
		// The thread is started while its monitor is held, so a notify it sends under that monitor
		// cannot arrive before wait releases it; an interrupt also ends the wait.
		synchronized (countdownThread) {
			countdownThread.start();
			try {
				countdownThread.wait();
			} catch (InterruptedException e) {
			}
		}
		// Frame 0 gets the current base image, the extra looping segments, the pending sounds and
		// the pending volumes.
		synchronized(this) {
			firstFrame = -1;
			
			frameSegments[0] = baseSegment;
			if(baseSegmentList.size() > 1) {
				frameSegmentLists[0] = new ArrayList<FrameBitmap>(baseSegmentList.subList(1, baseSegmentList.size()));
			}
			for(SoundBuffer item : pendingItems) {
				item.skipDefault();
			}
			frameItems[0] = new ArrayList<SoundBuffer>();
			frameItems[0].addAll(pendingItems);
			frameTimedItems[0] = new ArrayList<VolumeChange>();
			frameTimedItems[0].addAll(pendingTimedItems);
			
			lastFrame = 0;
		}
		
		SharedPreferences settings = TalkingFriendsApplication.getInstance().getSharedPreferences("prefs", Context.MODE_PRIVATE);
		// A stored counter chooses a new output file for each recording.
		int sequence = settings.getInt("mp4seq", 0) + 1;
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("mp4seq", sequence);
		editor.commit();
		
		outputFile = TalkingFriendsApplication.getVideoFile(sequence);
		
		// Old outputs that share the base name and extension are removed: the mp4, an mp3 beside
		// it, and the avi and wav files.
		deleteOldFiles(outputFile);
		
		try {
			deleteOldFiles(new File(outputFile.getAbsolutePath().replace(".mp4", ".mp3")));
		} catch (Exception e) {
			new StringBuilder("").append(e);
		} 
	
		
		File sdcardAviFile = TalkingFriendsApplication.getAviFile(true);
		deleteOldFiles(sdcardAviFile);
		File internalAviFile = TalkingFriendsApplication.getInternalAviFile();
		deleteOldFiles(internalAviFile);
		
		File sdcardWavFile = TalkingFriendsApplication.getWavFile(true);
		deleteOldFiles(sdcardWavFile);
		
		// The encoder is created before isRecording is set, because scheduleFrames calls it as
		// soon as isRecording is true.
		frameListener = new VideoEncoder(this);
		
		isRecording = true;
		recordingFinished = false;
		isPlaybackActive = false;
		return false;
	}
	
	public final synchronized void attach(AnimationPlayer activity)
	{
		// Acts only after a recording has finished. It replaces any unsent task, which is held
		// until pendingPlaybacks is zero or below.
		if ( isPlaybackActive)
		{
			pendingPlaybackTask = new PlaybackTask(this, activity);
			pendingPlaybackTask.setFrameRate(90);
	        pendingPlaybackTask.title = "playback";
	        flushPendingPlayback();
		}
	}
	
	public final void detach(final AnimationPlayer activity)
	{
		// Called when PlaybackTask ends: it drops any unsent playback, queues a StopPlaybackTask
		// on the playback looper and finishes the activity on its UI thread.
		synchronized(this) {
			pendingPlaybackTask = null;
		}
		AnimationThread stopPlaybackTask = new StopPlaybackTask(this);
		stopPlaybackTask.setFrameRate(90);
		stopPlaybackTask.title = "playback";
		MediaEngine.getInstance().playbackLooper.getHandler().sendMessage(MediaEngine.getInstance().playbackLooper.getHandler().obtainMessage(0,
						stopPlaybackTask));
		
		activity.runOnUiThread(new FinishActivityRunnable(this, activity));
	}
	
	public final List<FrameBitmap> getCurrentFrames() {
		// Returns the main image of frame 0 followed by its extras.
		List<FrameBitmap> segments = new LinkedList<FrameBitmap>();
		segments.add(frameSegments[0]);
		if (frameSegmentLists[0] != null) {
			segments.addAll(frameSegmentLists[0]);
		}
		return segments;
	}
	
	public final List<FrameBitmap> getLastFrames() {
		// Walks back from currentFrame to the nearest frame with a main image. Example: if frames
		// 20 and 19 are empty and 18 is set, frame 18's segments are returned; if none is found
		// the list is empty.
		List<FrameBitmap> segments = new LinkedList<FrameBitmap>();
		int frame = currentFrame;
		if (frame < 0) {
			frame = 0;
		}
		while (frame >= 0) {
			if (frameSegments[frame] != null) {
				segments.add(frameSegments[frame]);
				if (frameSegmentLists[frame] != null) {
					segments.addAll(frameSegmentLists[frame]);
				}
				break;
			}
			frame--;
		}
		return segments;
	}
	
	public final synchronized void playSoundInActivity(Activity activity) {
		// Queues an ActivitySoundTask on the playback looper; when that task ends it calls
		// playSound.
		AnimationThread thread = new ActivitySoundTask(this, activity);
		thread.setFrameRate(90);
		thread.title = "soundPlayback";
		MediaEngine.getInstance().playbackLooper.getHandler().sendMessage(MediaEngine.getInstance().playbackLooper.getHandler().obtainMessage(0, thread));
	}
	
	public final void playSound() {
	
		AnimationThread soundThread = new SoundPlaybackTask(this);
		soundThread.setFrameRate(90);
		soundThread.title = "soundPlayback";
		MediaEngine.getInstance().playbackLooper.getHandler().sendMessage(MediaEngine.getInstance().playbackLooper.getHandler().obtainMessage(0,
						soundThread));
	}	
	
	/**
	 * Records an id for the current frame; segments with that id are not carried into later frames
	 */
	public final synchronized void releaseAnimation(long animationId) {
		// Ids are recorded only for frames 0 to frameWindow - 1, that is 0 to 449.
		if (isRecording && (currentFrame >= 0 && currentFrame < frameWindow)) {
			Set<Long> releasedIds = frameReleasedIds[currentFrame];
			if (releasedIds == null) {
				releasedIds = new HashSet<Long>();
				frameReleasedIds[currentFrame] = releasedIds;
			}
			releasedIds.add(animationId);
		}
	}

	// fills frames that recorded nothing with the segments of the frame before
	private void cleanUpFrames() {
		Set<Long> finishedItemBuffer = new HashSet<Long>();
		
		// The clamp keeps the loops below inside the arrays.
		if( currentFrame > frameSegments.length ) {
			currentFrame = frameSegments.length;
		}
		// Frames before firstFrame share firstFrame's image and list objects; when firstFrame is
		// -1 nothing is copied.
		for (int i = firstFrame - 1; i >= 0; i--) {
			frameSegments[i] = frameSegments[firstFrame];
			frameSegmentLists[i] = frameSegmentLists[firstFrame];
		}
		// Frame i is finished before frame i+1 reads it, so prevList can be null only at i == 1.
		for ( int i = 1; i < currentFrame; i++) {
			if (frameSegments[i] == null) {
				frameSegments[i] = frameSegments[i-1];
			}
			
			List<FrameBitmap> currentList = frameSegmentLists[i];
			List<FrameBitmap> prevList = frameSegmentLists[i-1];
			
			if(currentList == null || prevList == null) {
				// A frame's own list is kept; only a missing one is made new.
				currentList = currentList != null ? currentList : new ArrayList<FrameBitmap>();
				frameSegmentLists[i] = currentList;
				
				// A missing list for frame 0 becomes an empty one, and frame 1 copies nothing from
				// it.
				if(prevList == null && i == 1) {
					prevList = new ArrayList<FrameBitmap>();
					frameSegmentLists[i-1] = prevList;
					continue;
				}
				
				for(FrameBitmap bm : prevList) {
					// Segments whose id was recorded by releaseAnimation in an earlier frame are
					// not carried forward.
					if(!finishedItemBuffer.contains(bm.id)) {
						currentList.add(bm);
					}
				}
				// Ids released in frame i are added after frame i has copied its segments, so they
				// drop segments from frame i+1 on, and ids are gathered only on frames that take
				// this branch. Example: id 7 released at frame 5 stays in frame 5 but is not
				// copied into frame 6.
				if(frameReleasedIds[i] != null) {
					finishedItemBuffer.addAll(frameReleasedIds[i]);
				}
				
			} else {
				// When both lists exist, the previous frame's drawable segments are carried over
				// only if this frame has none of its own. Example: previous [A drawable, B] and
				// current [C] give [A, C].
				List<FrameBitmap> comboList = new LinkedList<FrameBitmap>();
				for(FrameBitmap bm: prevList) {
					if(bm.drawable) {
						comboList.add(bm);
					}
				}
				if(comboList.size() == 0) {
					continue;
				}
				int cnt = 0;
				for(FrameBitmap bm: currentList) {
					if(bm.drawable) {
						cnt++;
					}
				}
				if(cnt > 0) {
					continue;
				}
				List<FrameBitmap> mergedList = new ArrayList<FrameBitmap>(comboList);
				mergedList.addAll(currentList);
				frameSegmentLists[i] = mergedList;
			}
		}

	}
}
