/*
 * Shows and tears down the video gallery panel. onShow inflates the layout into the container,
 * wires the tab and close buttons, prepares the three lists and pauses the screen listener; onHide
 * reverses this and queues cache cleanup. selectTab points currentObjects and currentList at the
 * chosen tab's data and view. Per-row listeners call thumbsUp, thumbsDown and reportOffensive,
 * which change the manager's shared lists and the per-video ratingStates that sendReportEvents
 * posts to the server. Background results reach row views through View.post helpers.
 */
package com.ixtenix.talkingfriends.gui.view.videosharinggallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.funnetworks.ServerUrls;
import com.ixtenix.funnetworks.ui.PanelView;
import com.ixtenix.funnetworks.util.HandlerQueue;
import com.ixtenix.funnetworks.util.HttpUtil;
import com.google.gson.Gson;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.FlurryTracker;
import com.ixtenix.talkingfriends.MainScreenListener;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import org.apache.http.HttpResponse;

import java.io.File;
import java.net.HttpURLConnection;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Video gallery screen with three tabs (0 top, 1 new, 2 liked), each backed by its own ListView
 * and a shared list from VideoSharingGalleryManager. Rows are built in getItemView and thumbnails
 * load through HandlerQueue tasks.
 */
public class VideoSharingGallery extends PanelView {

	public static final String TAG = VideoSharingGallery.class.getName();

	/**
	 * Thumbnails are cached here as files named by the bare video id. getItemView checks for that
	 * file, and clearCache deletes any file whose name is not an id in one of the three lists.
	 */
	private static String cacheDirectory = TalkingFriendsApplication
			.getDataDirectory() + "files/cache/";
	/**
	 * Set each time the gallery shows, so openYoutubeVideo asks once per showing before it falls
	 * back to the web page.
	 */
	private static boolean youtubeDialogPending = false;

	private static SimpleDateFormat timeFormat = (SimpleDateFormat) DateFormat
			.getTimeInstance();
	/**
	 * Uses the default-locale number format with digit grouping, so a view count of 12345 shows as
	 * 12,345 in an English locale.
	 */
	private static DecimalFormat countFormat = new DecimalFormat();

	static {
		// Durations are shown as whole minutes and two-digit seconds, e.g. 75 seconds becomes
		// "1:15" and 3725 seconds "62:05"; the seconds are formatted in UTC, as a zone with a
		// half-hour offset would shift them.
		timeFormat.applyPattern(":ss");
		timeFormat.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
	}

	/**
	 * The promo listeners use this proxy to close or cancel dialog -12, and onShow uses it to
	 * check for dialog -9.
	 */
	MainProxy mainProxy;
	private LayoutInflater inflater;
	private int containerId;
	private Activity activity;
	/**
	 * Created on the first onShow and reused by every later showing.
	 */
	MainScreenListener screenListener;
	/**
	 * onHide does not reset this, so the next onShow reopens the last selected tab. It starts at
	 * 0, the top tab.
	 */
	private int currentTab;
	/**
	 * Holds whatever list the manager returned for the selected tab. setCurrentObjects compares it
	 * by reference, and reportOffensive removes from it directly.
	 */
	protected List<VideoSharingGalleryObject> currentObjects;
	/**
	 * Becomes null once onHide runs, after which getItemView returns blank views. setupList and
	 * selectTab both reassign it.
	 */
	protected ListView currentList;
	/**
	 * The row whose rating controls are open. switchHighlight passes this role to highlightedView,
	 * and a change of list collapses the row and sets this to null.
	 */
	protected View expandedView;
	private ListView topList;
	private ListView newList;
	private ListView myList;
	/**
	 * The row that switchHighlight and showPromoDialog act on. Its tag is the
	 * VideoSharingGalleryObject that getItemView stored with setTag.
	 */
	protected View highlightedView;
	/**
	 * getItemView caps this near the list's child count plus one, and onHide replaces it with an
	 * empty list.
	 */
	protected LinkedList<ImageView> recentThumbnails = new LinkedList<ImageView>();
	private Hashtable<String, Boolean> videoFlags;
	/**
	 * Reset to 0 in onShow and turned into a range label in onHide.
	 */
	protected int sessionViewCount;
	/**
	 * Pending rating and report state per video id, filled by thumbsUp, thumbsDown and
	 * RemoveOffensiveRunnable. sendReportEvents clears it only after an HTTP 200, so after a
	 * failed send the entries stay for a later send.
	 */
	protected Hashtable<String, GalleryViewState> ratingStates =
	        new Hashtable<String, GalleryViewState>();
	/**
	 * Built lazily on the first hide; every later onHide posts the same instance.
	 */
	private Runnable cleanupTask;
	/**
	 * The last dialog shown by the report, YouTube or promo paths; each new dialog overwrites it.
	 */
	AlertDialog dialog;

	public VideoSharingGallery(Activity activity, int containerId) {
		this.activity = activity;
		this.containerId = containerId;
		inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		videoFlags = new Hashtable<String, Boolean>();
		sessionViewCount = 0;
		mainProxy = TalkingFriendsApplication.getMainProxy();
		VideoSharingGalleryManager.getInstance().loadBlacklistAndLists();
	}

	/**
	 * Gives one of the three ListViews its own GalleryAdapter and recycler listener. As a side
	 * effect it leaves currentList pointing at that list, so after onShow's three calls
	 * currentList is myList until selectTab reassigns it.
	 */
	private ListView setupList(int listId) {
		currentList = (ListView) view.findViewById(listId);
		currentList.setFastScrollEnabled(true);
		currentList.setSmoothScrollbarEnabled(true);
		currentList.setRecyclerListener(new GalleryRecyclerListener(this));
		GalleryAdapter adapter = new GalleryAdapter(this);
		currentList.setAdapter(adapter);
		return currentList;
	}

	/**
	 * Builds a fresh row for the object at position in currentObjects, inflating a new layout on
	 * every call with no view reuse. It returns a blank View when the gallery is hidden, or when
	 * the position is past the end, as can happen after a report shrinks the list. It is
	 * synchronized like onHide, so a hide cannot null the fields while a row is being built.
	 */
	protected final synchronized View getItemView(int position) {
		if (currentList == null) {
			return new View(activity);
		}
		if (currentObjects != null && position < currentObjects.size()) {
			VideoSharingGalleryObject galObj = currentObjects.get(position);
			View view = inflater
					.inflate(R.layout.video_sharing_gallery_object, null);

			ImageView thumb = (ImageView) view
					.findViewById(R.id.videoGalleryObjectThumbnail);
			thumb.setImageDrawable(null);
			// The object is marked visible before its thumbnail task is posted; the load task
			// marks it invisible and removed if the download fails.
			galObj.setVisible(true);
			view.setTag(galObj);

			view.setDrawingCacheEnabled(false);
			view.setWillNotCacheDrawing(true);
			thumb.setDrawingCacheEnabled(false);
			thumb.setWillNotCacheDrawing(true);
			// A cached file selects ThumbnailCheckTask with that path, and a missing file selects
			// ThumbnailLoadRunnable to download it. Both receive currentTab, which the load task
			// passes to removeRowAsync on failure.
			final String cacheTarget = cacheDirectory + galObj.getVideoId();
			if (!AppUtils.fileExists(cacheTarget)) {
				Runnable getThumbTask = new ThumbnailLoadRunnable(this, view,
						galObj, thumb, currentTab);
				HandlerQueue.getInstance().post(getThumbTask);
			} else {
				Runnable getThumbTask = new ThumbnailCheckTask(this, view,
						galObj, cacheTarget, thumb, currentTab);
				HandlerQueue.getInstance().post(getThumbTask);
			}

			// The tracker is posted only for an object not yet marked shown and with a non-empty
			// impression URL. The flag is set afterwards either way, so an object without a URL is
			// not tracked on later rebuilds.
			if (!galObj.isImpressionShown() && galObj.getImpUrl() != null
					&& !galObj.getImpUrl().equals("")) {
				Runnable tracker = new ImpressionTracker(this, galObj);
				HandlerQueue.getInstance().post(tracker);
			}
			galObj.setImpressionShown(true);

			view.findViewById(R.id.videoGalleryThumbnailProgressBar)
					.setAnimation(
							AnimationUtils.loadAnimation(activity,
									R.anim.net_loading_icon_fade_in));

			TextView title = (TextView) view
					.findViewById(R.id.videoGalleryObjectTitle);
			title.setText(galObj.getTitle());

			TextView desc = (TextView) view
					.findViewById(R.id.videoGalleryObjectDescription);
			desc.setText(galObj.getDescription());

			// The percentage is truncated to an int: 3 up and 1 down gives 75%, while 2 up and 1
			// down gives 66.67, shown as 66%. With no votes the text is 0%, and the count and icon
			// keep their layout visibility.
			double percentLiked = 0;
			int totalVotes = galObj.getThumbsUpCount() + galObj.getThumbsDownCount();
			if (totalVotes > 0) {
				percentLiked = (double) 100 * galObj.getThumbsUpCount()
						/ totalVotes;
				view.findViewById(R.id.videoGalleryObjectThumbUpCount)
						.setVisibility(View.VISIBLE);
				view.findViewById(R.id.videoGalleryObjectThumbUpIcon)
						.setVisibility(View.VISIBLE);
			}
			TextView percent = (TextView) view
					.findViewById(R.id.videoGalleryObjectThumbUpCount);
			percent.setText("" + (int) percentLiked + "%");

			// The view count is shown only when it is above zero, formatted with countFormat and
			// inserted into the views string resource.
			if (galObj.getViewCount() > 0) {
				String shortViewCount = countFormat.format(galObj
						.getViewCount());
				String viewCount = String.format(
						activity.getString(R.string.views), shortViewCount);
				TextView views = (TextView) view
						.findViewById(R.id.videoGalleryObjectViewsCount);
				views.setText(viewCount);
				view.findViewById(R.id.videoGalleryObjectViewsCount)
						.setVisibility(View.VISIBLE);
			}

			// The author field keeps its layout visibility when the author is null or empty.
			String auth = galObj.getAuthor();
			if (auth != null && !auth.equalsIgnoreCase("")) {
				TextView author = (TextView) view
						.findViewById(R.id.videoGalleryObjectAuthor);
				author.setText(auth);
				view.findViewById(R.id.videoGalleryObjectAuthor).setVisibility(
						View.VISIBLE);
			}

			// Minutes come from integer division and seconds from timeFormat, so 130 seconds gives
			// 2 plus :10, shown as 2:10. A zero duration leaves the field at its layout
			// visibility.
			String durationText = galObj.getDuration() / 60 + timeFormat.format(galObj.getDuration() * 1000);
			if (durationText != null && galObj.getDuration() != 0) {
				TextView duration = (TextView) view
						.findViewById(R.id.videoGalleryObjectDuration);
				duration.setText(durationText);
				view.findViewById(R.id.videoGalleryObjectDuration)
						.setVisibility(View.VISIBLE);
			}

			// Each row gets its own listeners bound to its object; the report button acts on a
			// long hold, not a tap.
			view.setOnClickListener(new GalleryClickListener(this, galObj));
			ImageView rateUpButton = (ImageView) view
					.findViewById(R.id.videoGalleryObjectButtonRateUp);
			rateUpButton.setOnTouchListener(new RateUpTouchListener(this,
					galObj));
			ImageView rateDownButton = (ImageView) view
					.findViewById(R.id.videoGalleryObjectButtonRateDown);
			rateDownButton.setOnTouchListener(new RateDownTouchListener(this,
					galObj));
			ImageView reportButton = (ImageView) view
					.findViewById(R.id.videoGalleryObjectButtonReport);
			reportButton.setOnTouchListener(new ReportHoldListener(this, galObj));

			// cleanup the recently recycled
			if (recentThumbnails.size() >= (currentList.getChildCount() + 1)) {
				// At most one entry is removed per call, so with 5 visible children the list holds
				// 6 views. If the child count later drops, the size does not fall back.
				recentThumbnails.removeFirst();
			}
			recentThumbnails.add((ImageView) view
					.findViewById(R.id.videoGalleryObjectThumbnail));

			return view;
		} else {
			currentList.invalidateViews();
			return new View(activity);
		}
	}

	/**
	 * Returns false, showing nothing, if the main proxy has dialog -9 open or the container
	 * already has children. Otherwise it inflates and wires the panel and returns true.
	 */
	@Override
	protected final boolean onShow() {
		if (mainProxy.getDialog(-9) != null) {
			return false;
		}
		final ViewGroup rootFrame = (ViewGroup) activity
				.findViewById(containerId);
		if (rootFrame.getChildCount() > 0) {
			return false;
		}

		// inflate with a root attaches the layout to rootFrame and returns rootFrame, so view is
		// the container itself.
		view = activity.getLayoutInflater().inflate(
				R.layout.video_sharing_gallery, rootFrame);

		((ImageView) view.findViewById(R.id.videoGalleryTopButton))
				.setOnTouchListener(new TopTabTouchListener(this));

		((ImageView) view.findViewById(R.id.videoGalleryNewButton))
				.setOnTouchListener(new NewTabTouchListener(this));

		((ImageView) view.findViewById(R.id.videoGalleryThumbsUpImageButton))
				.setOnTouchListener(new LikedTabTouchListener(this));

		((ImageView) view.findViewById(R.id.videoGalleryCloseButton))
				.setOnTouchListener(new GalleryCloseListener(this));

		if (screenListener == null) {
			screenListener = new GalleryActivityHandler(this);
		}

		// The lists must exist before selectTab below, which dereferences all three as well as
		// view.
		topList = setupList(R.id.topVideoList);
		newList = setupList(R.id.newVideoList);
		myList = setupList(R.id.myVideoList);

		// Pauses the engine while the gallery is on screen, and onHide resumes it.
		screenListener.onPause();

		// Restores the last selected tab, since currentTab survives onHide.
		selectTab(currentTab);
		currentList.invalidateViews();

		view.setVisibility(View.VISIBLE);

		rootFrame.setVisibility(View.VISIBLE);
		sessionViewCount = 0;
		youtubeDialogPending = true;
		FlurryTracker.logTimedEvent("VideoGallery");
		return true;
	}

	/**
	 * Tears the panel down: it removes the inflated views, drops the references to the view, the
	 * lists and the row state, queues cleanupTask on HandlerQueue and resumes the screen listener.
	 * currentTab, currentObjects and ratingStates are kept for the next showing.
	 */
	@Override
	protected final synchronized boolean onHide() {
		// Groups the count for the event: 0 gives "0", 1 to 4 gives "1-5", 5 to 14 gives "5-15",
		// 15 to 49 gives "15-50", and 50 or more gives ">50". For example, 5 lands in "5-15".
		String descr = sessionViewCount <= 0 ? "0"
				: ((sessionViewCount < 5) ? "1-5"
						: ((sessionViewCount < 15) ? "5-15"
								: ((sessionViewCount < 50) ? "15-50" : ">50")));
		FlurryTracker.logEvent("VideoGallery", "views", descr);
		FlurryTracker.endTimedEvent("VideoGallery");
		view.setVisibility(View.GONE);
		ViewGroup parent = (ViewGroup) activity.findViewById(containerId);
		// Also clears any touch listener on the container before hiding it.
		parent.setOnTouchListener(null);
		parent.setVisibility(View.GONE);
		if (parent.getChildCount() > 0) {
			parent.removeAllViews();
		}
		view = null;
		// With currentList null, any later getItemView call returns a blank view instead of
		// touching released rows.
		currentList = null;
		if (cleanupTask == null) {
			cleanupTask = new CacheCleanupTask(this);
		}
		HandlerQueue.getInstance().post(cleanupTask);
		screenListener.onResume();
		topList = null;
		newList = null;
		myList = null;
		recentThumbnails = new LinkedList<ImageView>();
		expandedView = null;
		highlightedView = null;
		return true;
	}

	/**
	 * Tries the YouTube app through the vnd.youtube scheme. If starting it throws, for example
	 * because no activity handles that scheme, the first failure in a showing asks whether to use
	 * the web page, and later failures open the web page directly.
	 */
	public final void openYoutubeVideo(final String videoId) {
		Intent i = new Intent(Intent.ACTION_VIEW,
				Uri.parse("vnd.youtube:" + videoId));
		try {
			activity.startActivityForResult(i, 93845);
		} catch (Exception e) {
			if (youtubeDialogPending) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(activity
						.getString(R.string.video_gallery_no_youtube_app));
				builder.setPositiveButton(activity.getString(R.string.yes),
						new YoutubeWebFallbackListener(this, videoId));
				builder.setNegativeButton(activity.getString(R.string.no),
						new YoutubeInstallCancelListener(this));
				dialog = builder.show();
				youtubeDialogPending = false;
			} else {
				openYoutubeWeb(videoId);
			}
		}
	}

	/**
	 * Opens the mobile watch page for the id, using the same request code as the app launch in
	 * openYoutubeVideo.
	 */
	public final void openYoutubeWeb(final String videoId) {
		Intent i = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://m.youtube.com/watch?v=" + videoId));
		activity.startActivityForResult(i, 93845);
	}

	/**
	 * Opens any URL with ACTION_VIEW under its own request code; PromoConfirmClickListener uses it
	 * for promo links.
	 */
	public final void openUrl(final String url) {
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivityForResult(i, 6548);
	}

	/**
	 * Collapses the expanded row back to black with its rating layout gone, then expands
	 * highlightedView with the highlight colour and makes it the new expandedView. If
	 * highlightedView is null, the old row only collapses and expandedView still points at it.
	 */
	public final void switchHighlight() {
		if (expandedView != null) {
			expandedView.findViewById(R.id.videoGalleryObjectRateVideoLayout)
					.setVisibility(View.GONE);
			expandedView.setBackgroundColor(Color.BLACK);
		}
		if (highlightedView != null) {
			expandedView = highlightedView;
			expandedView.findViewById(R.id.videoGalleryObjectRateVideoLayout)
					.setVisibility(View.VISIBLE);
			expandedView.setBackgroundColor(0xFF1F3C4C);
		}
	}

	/**
	 * Offers the highlighted row's promo link unless child mode is set in the proxy's preferences.
	 * Both the promo URL and the promo text must be non-null. The dialog is shown through
	 * mainProxy as dialog -12, the id that the three promo listeners close or cancel.
	 */
	public final void showPromoDialog() {
		SharedPreferences prefs = activity.getSharedPreferences(
				mainProxy.getPreferencesName(), Context.MODE_PRIVATE);
		if (prefs.getBoolean("childMode", false)) {
			return;
		}
		if (highlightedView != null) {
			VideoSharingGalleryObject galObj = (VideoSharingGalleryObject) highlightedView
					.getTag();
			if (galObj.getPromoUrl() != null && galObj.getPromoText() != null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setMessage(galObj.getPromoText());
				builder.setPositiveButton(activity.getString(R.string.yes),
						new PromoConfirmClickListener(this, galObj));
				builder.setNegativeButton(activity.getString(R.string.no),
						new PromoDismissClickListener(this));
				builder.setOnCancelListener(new PromoCancelListener(this));
				dialog = builder.create();
				mainProxy.showDialog(-12, dialog);
			}
		}
	}

	/**
	 * Only indices 0 to 2 are handled. Any other index updates currentTab but leaves the list and
	 * the tab visuals unchanged. This requires onShow to have run, since view and the three
	 * lists must exist.
	 */
	protected final void selectTab(int index) {
		// In each case currentList is set before setCurrentObjects, because that method
		// invalidates currentList.
		currentTab = index;
		switch (currentTab) {
		case 0: {
			currentList = topList;
			setCurrentObjects(VideoSharingGalleryManager.getInstance()
					.getTopList());
			((TextView) view.findViewById(R.id.videoGalleryTopButtonText))
					.setTextColor(Color.WHITE);
			view.findViewById(R.id.videoGalleryTopButtonHover)
					.setVisibility(View.VISIBLE);
			((TextView) view.findViewById(R.id.videoGalleryNewButtonText))
					.setTextColor(0xFF333333);
			view.findViewById(R.id.videoGalleryNewButtonHover)
					.setVisibility(View.GONE);
			view.findViewById(R.id.videoGalleryThumbsUpImageButtonHover)
					.setVisibility(View.GONE);
			topList.setVisibility(View.VISIBLE);
			newList.setVisibility(View.GONE);
			myList.setVisibility(View.GONE);
			break;
		}
		case 1: {
			currentList = newList;
			setCurrentObjects(VideoSharingGalleryManager.getInstance()
					.getNewList());
			((TextView) view.findViewById(R.id.videoGalleryTopButtonText))
					.setTextColor(0xFF333333);
			view.findViewById(R.id.videoGalleryTopButtonHover)
					.setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.videoGalleryNewButtonText))
					.setTextColor(Color.WHITE);
			view.findViewById(R.id.videoGalleryNewButtonHover)
					.setVisibility(View.VISIBLE);
			view.findViewById(R.id.videoGalleryThumbsUpImageButtonHover)
					.setVisibility(View.GONE);
			topList.setVisibility(View.GONE);
			newList.setVisibility(View.VISIBLE);
			myList.setVisibility(View.GONE);
			break;
		}
		case 2: {
			currentList = myList;
			setCurrentObjects(VideoSharingGalleryManager.getInstance()
					.getMyList());
			((TextView) view.findViewById(R.id.videoGalleryTopButtonText))
					.setTextColor(0xFF333333);
			view.findViewById(R.id.videoGalleryTopButtonHover)
					.setVisibility(View.GONE);
			((TextView) view.findViewById(R.id.videoGalleryNewButtonText))
					.setTextColor(0xFF333333);
			view.findViewById(R.id.videoGalleryNewButtonHover)
					.setVisibility(View.GONE);
			view.findViewById(R.id.videoGalleryThumbsUpImageButtonHover)
					.setVisibility(View.VISIBLE);
			topList.setVisibility(View.GONE);
			newList.setVisibility(View.GONE);
			myList.setVisibility(View.VISIBLE);
			break;
		}
		}
	}

	/**
	 * Compares by reference: reselecting the list already shown keeps the expanded row open, while
	 * a different list collapses that row, forgets it and redraws.
	 */
	private void setCurrentObjects(List<VideoSharingGalleryObject> videoList) {
		if (currentObjects != videoList) {
			if (expandedView != null) {
				expandedView.findViewById(
						R.id.videoGalleryObjectRateVideoLayout).setVisibility(
						View.GONE);
			}
			expandedView = null;
			currentObjects = videoList;
			currentList.invalidateViews();
		}
	}

	/**
	 * Counts a thumbs-up on the object and records it in ratingStates, either as a new state
	 * flagged up or through rateUp on the existing one, then redraws. It adds the object to the
	 * liked list unless an entry with the same id, compared ignoring case, is already there.
	 */
	protected final void thumbsUp(VideoSharingGalleryObject galObj) {
		FlurryTracker.logEvent("VideoGalleryFlags", "flags", "up");
		galObj.rateThumbsUp();
		GalleryViewState state = ratingStates.get(galObj.getVideoId());
		if (state == null) {
			state = new GalleryViewState(galObj.getVideoId(), true, false,
					false);
			ratingStates.put(galObj.getVideoId(), state);
		} else {
			state.rateUp();
		}
		currentList.invalidateViews();
		List<VideoSharingGalleryObject> liked = VideoSharingGalleryManager
				.getInstance().getMyList();
		for (VideoSharingGalleryObject obj : liked) {
			if (obj.getVideoId().equalsIgnoreCase(galObj.getVideoId())) {
				return;
			}
		}
		VideoSharingGalleryManager.getInstance().addMyGalleryObject(galObj);
	}

	/**
	 * Counts a thumbs-down, takes the object out of the liked list, records the down rating in
	 * ratingStates and redraws. The removal uses List.remove, which matches by equals rather than
	 * by id.
	 */
	protected final void thumbsDown(VideoSharingGalleryObject vsObj) {
		FlurryTracker.logEvent("VideoGalleryFlags", "flags", "down");
		vsObj.rateThumbsDown();
		VideoSharingGalleryManager.getInstance().getMyList().remove(vsObj);
		GalleryViewState state = ratingStates.get(vsObj.getVideoId());
		if (state == null) {
			state = new GalleryViewState(vsObj.getVideoId(), false, true, false);
			ratingStates.put(vsObj.getVideoId(), state);
		} else {
			state.rateDown();
		}
		currentList.invalidateViews();
	}

	/**
	 * Blacklists the id and removes the object from the shown list at once, so the row is gone on
	 * redraw. It then posts RemoveOffensiveRunnable to remove the object by id from all three
	 * manager lists and record the report.
	 */
	protected final void reportOffensive(VideoSharingGalleryObject vsObj) {
		FlurryTracker.logEvent("VideoGalleryFlags", "flags", "offensive");
		VideoSharingGalleryManager.getInstance().addToBlacklist(
				vsObj.getVideoId());
		currentObjects.remove(vsObj);
		currentList.invalidateViews();
		Runnable report = new RemoveOffensiveRunnable(this, vsObj);
		HandlerQueue.getInstance().post(report);
	}

	/**
	 * Removes only the first entry whose id matches ignoring case, then returns; a missing id
	 * leaves the list unchanged.
	 */
	protected static void removeFromList(VideoSharingGalleryObject galObj,
			List<VideoSharingGalleryObject> videoList) {
		for (int i = 0; i < videoList.size(); i++) {
			if (videoList.get(i).getVideoId()
					.equalsIgnoreCase(galObj.getVideoId())) {
				videoList.remove(i);
				return;
			}
		}
	}

	/**
	 * Serialises every pending state with Gson and sends the JSON as the request body. The
	 * signature is the SHA-1 hex of the app name, device id, millisecond timestamp, JSON and a
	 * fixed suffix, in that order, and the query carries the device id, timestamp and signature.
	 * Any other status or an exception keeps ratingStates for a later send.
	 */
	protected final void sendReportEvents() {
		// The array is sized to the table's current size, then filled from its values in iteration
		// order.
		GalleryViewState[] states = new GalleryViewState[ratingStates.size()];
		int cnt = 0;
		Iterator<GalleryViewState> iterator = ratingStates.values().iterator();
		while (iterator.hasNext()) {
			states[cnt++] = iterator.next();
		}
		GalleryStateArray arr = new GalleryStateArray(states);
		final String app = "YouTube";
		final String did = AppUtils.getDeviceId(activity);
		final String timestamp = System.currentTimeMillis() + "";
		final String json = new Gson().toJson(arr);
		final String key = did + timestamp + json + "REPORT_SIGNATURE_SALT";
		final String sig = AppUtils.sha1Hex(app + key);
		Uri.Builder builder = new Uri.Builder();
		builder.scheme("http");
		builder.authority(ServerUrls.getServerHost(activity));
		builder.path("rest/talkingFriends/v1/video/report-event/" + app + "/");
		builder.appendQueryParameter("did", did);
		builder.appendQueryParameter("timestamp", timestamp);
		builder.appendQueryParameter("sig", sig);
		try {
			final String url = builder.build().toString();
			final String reportUrl = ServerUrls
					.applyApps2HostIfEnabled(url, activity);
			HttpResponse response = HttpUtil.request(reportUrl, json, false,
							ServerUrls.getClientKey());
			if (response.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK) {
				ratingStates.clear();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

	/**
	 * Deletes each file in the cache directory whose name is not a video id in the top, new or
	 * liked list. If listFiles returns null, as for a missing directory, nothing is deleted.
	 */
	protected static void clearCache() {
		File dir = new File(cacheDirectory);
		if (dir.listFiles() != null) {
			HashSet<String> presentFiles = new HashSet<String>();
			addVideoIds(VideoSharingGalleryManager.getInstance().getTopList(),
					presentFiles);
			addVideoIds(VideoSharingGalleryManager.getInstance().getNewList(),
					presentFiles);
			addVideoIds(VideoSharingGalleryManager.getInstance().getMyList(),
					presentFiles);
			for (File f : dir.listFiles()) {
				if (!presentFiles.contains(f.getName())) {
					f.delete();
				}
			}
		}
	}

	/**
	 * Iterates while holding the list's own monitor, so other code that changes the list under
	 * that lock cannot interleave.
	 */
	private static void
	        addVideoIds(List<VideoSharingGalleryObject> list, HashSet<String> set) {
		synchronized (list) {
			for (VideoSharingGalleryObject o : list) {
				set.add(o.getVideoId());
			}
		}
	}

	/**
	 * View.post runs the fade task on the UI thread, so the ImageView is changed there and not on
	 * the caller's thread.
	 */
	protected static void refreshThumbnail(final ImageView thumb) {
		Runnable hideProgress = new FadeInIconTask(thumb);
		thumb.post(hideProgress);
	}

	/**
	 * Posts RemoveGalleryItemTask on the row view, with the tab the row was built for, so the
	 * removal runs on the UI thread.
	 */
	protected final void removeRowAsync(final VideoSharingGalleryObject galObj,
	                                  final View view,
	                                  final int targetTab) {
		Runnable itemRemover = new RemoveGalleryItemTask(this, targetTab,
				galObj, view);
		view.post(itemRemover);
	}

	/**
	 * Posts FadeInBitmapTask on the thumbnail view, so the bitmap is set on the UI thread.
	 */
	protected final void showThumbnail(final ImageView thumb,
	                                   final Bitmap bitmap) {
		Runnable thumbLoad = new FadeInBitmapTask(this, thumb, bitmap);
		thumb.post(thumbLoad);
	}

	/**
	 * The close button: hides the gallery, which queues its cleanup and report task.
	 */
	public final void onCloseButton() {
		close();
	}

	/**
	 * Back closes the gallery; false tells the proxy that the key was used.
	 */
	public final boolean onBackPressed() {
		close();
		return false;
	}

	/**
	 * The path ends with a slash, so callers append the video id directly to form a cache file
	 * path.
	 */
	public static String getCacheDirectory() {
		return cacheDirectory;
	}

	public final Activity getActivity() {
		return activity;
	}

	public final Hashtable<String, Boolean> getVideoFlags() {
		return videoFlags;
	}

	/**
	 * This and the other two list getters return null while the gallery is hidden.
	 */
	public final ListView getMyList() {
		return myList;
	}

	public final ListView getNewList() {
		return newList;
	}

	public final ListView getTopList() {
		return topList;
	}

}
