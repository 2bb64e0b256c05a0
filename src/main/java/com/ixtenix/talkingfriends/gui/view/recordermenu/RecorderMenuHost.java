/*
 * Builds and runs the recorder's share menu inside an anchor view. onShow inflates the layout,
 * creates the target items and the progress panel, and prepares an ACTION_SEND video/mp4 intent.
 * It then fills one or two button columns from the saved share targets merged with the installed
 * activities that accept that intent. Button listeners call the shareTo* methods, which set
 * currentTarget or pendingAction and hand off to startVideoShare or convertAudio. Those set up the
 * engine's frame listener and either start VideoConverter or pass the existing output straight to
 * the callback. onHide undoes onShow and nulls the view-bound fields, so every view-touching
 * method needs onShow to have run first.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.engine.MediaEngine;
import com.ixtenix.engine.audio.AudioPipeline;
import com.ixtenix.funnetworks.ui.touch.ColorFilterTouchListener;
import com.ixtenix.funnetworks.util.ImageDecoder;
import com.ixtenix.funnetworks.util.Util;
import com.ixtenix.funnetworks.util.TextBitmapUtil;
import com.ixtenix.share.RenrenShare;
import com.ixtenix.share.YouTubeShare;
import com.ixtenix.share.convert.ConversionListener;
import com.ixtenix.share.convert.VideoConverter;
import com.ixtenix.facebook.FacebookUploader;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.FlurryTracker;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.MenuLifecycle;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.activity.AnimationPlayer;
import com.ixtenix.talkingfriends.gui.MenuButton;
import com.ixtenix.talkingfriends.gui.view.sharinglist.ShareTargets;

import java.util.LinkedHashMap;
import java.util.LinkedList;

/**
 * The view field that onShow assigns and onHide clears is inherited, as are isActive, reset and
 * getView, which handleBackPressed uses.
 */
public final class RecorderMenuHost extends RecorderMenuItem {
	/**
	 * Kept as fields because both buttons are created disabled and enabled later. They stay null
	 * when their target is not configured, and ringtoneButton is also null on non-phone devices.
	 */
	MenuButton galleryButton;
	MenuButton ringtoneButton;

    ProgressMenuItem progressPanel;

    Activity activity;
    private int anchorViewId;
    protected MainProxy proxy;
	private AudioPipeline audioPipeline;
	
    private View mainMenuView;

    ImageView backgroundImage;
    private ImageView backgroundFillImage;
    private ImageView shareToImage;

	private ScrollView buttonsScrollView;

	private LinearLayout buttonsLayout;
	private LinearLayout leftButtonsLayout;
	private LinearLayout rightButtonsLayout;
	/**
	 * Fixed by the constructor: false puts every button in buttonsLayout, and true alternates
	 * between leftButtonsLayout and rightButtonsLayout.
	 */
	private boolean twoColumn = false;
	/**
	 * Counts only the buttons placed in two-column mode; its parity picks the column.
	 */
	private int addedButtonCount;

    
    /**
     * Set back to 0 on every show.
     */
    int playbackTotal;
    private ShareMenu uploadedMenu;

    private SdCardMenuItem libraryTarget;
    /**
     * The target item whose form or conversion is in progress. handleBackPressed checks its type
     * to decide which upload to cancel, and it is null after onHide.
     */
    RecorderMenuItem currentTarget;
    private FacebookMenuItem facebookTarget;
    private EmailMenuItem emailTarget;
    YouTubeMenuItem youtubeTarget;
    RenRenMenuItem renrenTarget;
    private MmsMenuItem mmsTarget;
    private RingtoneMenuItem audioTarget;

    protected AlertDialog holdHintDialog;
    protected AlertDialog ringtoneDialog;

    /**
     * Built in onShow and used for two things: listing the installed activities that accept the
     * video, and building the share itself.
     */
    Intent shareIntent;

    /**
     * Loaded from the "prefs" preferences on each show; together with the installed activities, it
     * sets which buttons appear and in what order.
     */
    private LinkedList<ShareTargets> shareTargets;
    com.ixtenix.diagnostics.FileScanner mediaHelper;

    private String shareSubject;
    private String shareText;
    
    private PackageManager packageManager;

    /**
     * The initial 40 is replaced on show by the recorder_menu_text_share_to_height dimension, in
     * pixels. It sets the height of the rendered "share to" label.
     */
    private int shareToHeight = 40;
	/**
	 * Both conversion callbacks are created on first use and reused for later conversions.
	 */
	private ConversionListener audioConvertCallback;
    private ConversionListener videoConvertCallback;
	MenuLifecycle lifecycle;

	Uri videoUri;
	/**
	 * Only shareToActivity sets this, to a ShareIntentRunnable. Every other share entry point, and
	 * the mail branch, clears it, so a runnable left from an earlier external share is not reused.
	 */
	Runnable pendingAction;

    /**
     * Only stores the settings and fetches the proxy and the package manager; no views exist until
     * onShow.
     */
    public RecorderMenuHost(Activity activity, int anchorViewId, boolean twoColumn) {
        this.activity = activity;
        this.anchorViewId = anchorViewId;
        this.twoColumn = twoColumn;
        proxy = TalkingFriendsApplication.getMainProxy();
        packageManager = activity.getPackageManager();
    }

    // shares the video through an activity that handles the share intent
    void shareToActivity(String targetName, ResolveInfo info) {
        // Logs the chosen app's package name, not the target name.
        FlurryTracker.logEvent("ShareMenuClicked", "video", info.activityInfo.packageName);
        pendingAction = new ShareIntentRunnable(this, info);
        // Names are compared ignoring case.
        if (targetName.equalsIgnoreCase("MAIL") || targetName.equalsIgnoreCase("GMAIL")) {
            // E-mail apps get the promo text with the video through the e-mail item.
            pendingAction = null;
            // emailTarget exists only between onShow and onHide.
            emailTarget.mailApp = info;
            currentTarget = emailTarget;
            startVideoShare(true, false, info);
        } else if (targetName.equalsIgnoreCase("MMS")) {
            // MMS apps get the same flags as the built-in MMS button: local and audio both true.
            startVideoShare(true, true, info);
        } else {
            // currentTarget is left unchanged here, so startVideoShare takes the progress icon
            // from info rather than from a target item.
            startVideoShare(true, false, info);
        }
    }

    /**
     * Needs view, shareIntent, shareTargets and the column layouts from onShow. resolveTargets
     * returns keys in insertion order. A null value marks a built-in target, chosen by key.first;
     * a non-null value is an installed app, shown with its own icon and label.
     */
    private void addMenuButtons() {
	    ImageView closeButton = (ImageView) view.findViewById(R.id.recorderMenuButtonClose);
	    closeButton.setOnTouchListener(new CloseButtonListener(this));
	    ImageView playButton = (ImageView) view.findViewById(R.id.recorderMenuButtonPlay);
	    playButton.setOnTouchListener(new PlayButtonListener(this));

	    // Passing 0 as the flags lists every activity that accepts a video/mp4 ACTION_SEND
	    // carrying the share extras.
	    LinkedHashMap<Pair<String, String>, ResolveInfo> candidates = ShareTargets.resolveTargets(shareTargets, packageManager.queryIntentActivities(shareIntent, 0));
	    
	    for (Pair<String, String> key: candidates.keySet()) {
		    ResolveInfo candidate = candidates.get(key);
		    if (candidate == null) { //handled targets
			    RelativeLayout menuButton = null;
			    String first = key.first;
			    // Recognised names are GALLERY, FB, YT, RR, MMS and RINGTONE. Any other name
			    // leaves menuButton null, so no button is added.
			    if (first.equalsIgnoreCase("GALLERY")) {
				    galleryButton = createButton(R.drawable.recorder_menu_button_icon_gallery, R.string.recorder_menu_button_gallery, new GalleryButtonListener(this));
				    galleryButton.setDisabledIcon(R.drawable.recorder_menu_button_icon_gallery_disabled);
				    galleryButton.disable();
				    menuButton = galleryButton.getRootLayout();
				
			    } else if (first.equalsIgnoreCase("FB")) {
				    menuButton = createButton(R.drawable.recorder_menu_button_icon_facebook, R.string.recorder_menu_button_facebook, new FacebookButtonListener(this)).getRootLayout();

			    } else if (first.equalsIgnoreCase("YT")) {
				    menuButton = createButton(R.drawable.recorder_menu_button_icon_youtube, R.string.recorder_menu_button_youtube, new YouTubeButtonListener(this)).getRootLayout();

		        } else if (first.equalsIgnoreCase("RR")) {
				    menuButton = createButton(R.drawable.recorder_menu_button_icon_renren, R.string.recorder_menu_button_renren, new RenrenButtonListener(this)).getRootLayout();

			    } else if (first.equalsIgnoreCase("MMS")) {
				    // The MMS and ringtone buttons are offered only when Util.isPhone reports a
				    // phone.
				    if (Util.isPhone(activity)) {
					    menuButton = createButton(R.drawable.recorder_menu_button_icon_mms, R.string.recorder_menu_button_mms, new MmsButtonListener(this)).getRootLayout();
				    }
			    } else if (first.equalsIgnoreCase("RINGTONE")) {
				    if (Util.isPhone(activity)) {
					    // Built without createButton because its listener is a RingtoneHoldTimer,
					    // attached separately. The disabled icon is also set directly on the
					    // button's disabled image view.
					    ringtoneButton = new MenuButton(activity, R.drawable.recorder_menu_button_icon_ringtone, R.string.recorder_menu_button_ringtone);
					    ringtoneButton.setDisabledIcon(R.drawable.recorder_menu_button_icon_ringtone_disabled);
					    ringtoneButton.disable();
					    menuButton = ringtoneButton.getRootLayout();
					    ImageView img = (ImageView) menuButton.findViewById(R.id.o7ImageButtonIconDisabled);
					    img.setImageResource(R.drawable.recorder_menu_button_icon_ringtone_disabled);
					    RingtoneHoldTimer listener = new RingtoneHoldTimer(this);
					    ringtoneButton.setTouchListener(listener);
				    }

			    }
			    if (menuButton != null) {
				    addButtonView(menuButton);
			    }
		    } else { //external targets
			    // Starts from the gallery icon and text, then replaces both with the app's own
			    // icon and label from the package manager.
			    MenuButton button = createButton(R.drawable.recorder_menu_button_icon_gallery, R.string.recorder_menu_button_gallery, new ShareTargetTouchListener(this, key, candidate));
			    ImageView icon = button.getIconView();
			    icon.setImageDrawable(candidate.loadIcon(packageManager));
			    TextView text = button.getTextView();
			    text.setText(candidate.loadLabel(packageManager));
			    addButtonView(button.getRootLayout());
		    }
	    }
    }

	/**
	 * Null views are ignored. In two-column mode, buttons 0, 2 and 4 go to the left column and 1
	 * and 3 to the right.
	 */
	private void addButtonView(View menuButton) {
		if (menuButton != null) {
			if (!twoColumn) {
				buttonsLayout.addView(menuButton);
			} else {
				if(addedButtonCount%2 == 0) {
					leftButtonsLayout.addView(menuButton);
				} else {
					rightButtonsLayout.addView(menuButton);
				}	
				addedButtonCount++;
			}
		}
	}

	private MenuButton createButton(int iconId, int textId, ColorFilterTouchListener listener) {
		MenuButton button = new MenuButton(activity, iconId, textId);
		button.setTouchListener(listener);
		return button;
	}

    /**
     * Any exception from cancel is swallowed. The field is cleared either way, so later calls do
     * nothing.
     */
    public final void dismissHoldHintDialog() {
	    if (holdHintDialog != null) {
		    try {
			    holdHintDialog.cancel();
		    } catch (Throwable e) {
			    //do nothing
		    }
		    holdHintDialog = null;
	    }
    }

	/**
	 * Tells the lifecycle before starting the player activity; lifecycle is null after onHide.
	 */
	public final void openAnimationPlayer() {
		lifecycle.onPlay();
		activity.startActivity(new Intent(activity, AnimationPlayer.class));
	}
	
	/**
	 * With no SD card mounted, only a toast is shown and currentTarget stays as it was.
	 */
	public final void shareToLibrary() {
       pendingAction = null;
       if (!AppUtils.isSdCardMounted()) {
	       AppUtils.showSdCardMissingToast(activity);
       } else {
		    FlurryTracker.logEvent("ShareMenuClicked", "video", "library");
		    currentTarget = libraryTarget;
		    startVideoShare(true, false, null);
	    }
	}

    /**
     * Goes ahead only when proxy.openDialog(-9) returns null; otherwise nothing more happens here.
     * Online targets pass local as false.
     */
    public final void shareToFacebook() {
        pendingAction = null;
        if (proxy.openDialog(-9) == null) {
            FlurryTracker.logEvent("ShareMenuClicked", "video", "facebook");
            currentTarget = facebookTarget;
            startVideoShare(false, false, null);
        }
    }

    public final void shareToYouTube() {
       pendingAction = null;
       if (proxy.openDialog(-9) == null) {
            FlurryTracker.logEvent("ShareMenuClicked", "video", "youtube");
            currentTarget = youtubeTarget;
            startVideoShare(false, false, null);
        }
	}

    public final void shareToRenren() {
       pendingAction = null;
       if (proxy.openDialog(-9) == null) {
            FlurryTracker.logEvent("ShareMenuClicked", "video", "renren");
            currentTarget = renrenTarget;
            startVideoShare(false, false, null);
        }
	}
	
	/**
	 * The only built-in target that sets both local and audio.
	 */
	public final void shareToMms() {
		pendingAction = null;
		if (!AppUtils.isSdCardMounted()) {
     	   AppUtils.showSdCardMissingToast(activity);
		} else {
			FlurryTracker.logEvent("ShareMenuClicked", "video", "mms");
			currentTarget = mmsTarget;
			startVideoShare(true, true, null);
		}
	}

	/**
	 * Same pattern as dismissHoldHintDialog: errors from cancel are ignored and the field is
	 * always cleared.
	 */
	public final void dismissRingtoneDialog() {
		if (ringtoneDialog != null) {
			try {
				ringtoneDialog.cancel();
			} catch (Throwable t) {
			}
			ringtoneDialog = null;
		}
	}

    /**
     * Shows the confirm dialog and keeps it in ringtoneDialog so that dismissRingtoneDialog can
     * close it. Recording on the scheduler is paused after the dialog appears.
     */
    public final void saveRingtone() {
		pendingAction = null;
	    if (!AppUtils.isSdCardMounted()) {
		    AppUtils.showSdCardMissingToast(activity);
	    } else {
	        FlurryTracker.logEvent("ShareMenuClicked", "video", "ringtone");
	        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
	        builder.setMessage(activity.getString(R.string.recorder_menu_audio_set_as_ringtone_question));
	        builder.setPositiveButton(R.string.ok, new RingtoneConfirmClickListener(this));
	        builder.setNegativeButton(R.string.cancel, new RingtoneDeclineClickListener(this));
	        builder.setOnCancelListener(new RingtoneQuestionCancelListener(this));
	        ringtoneDialog = builder.show();
	        MediaEngine.getInstance().getScheduler().pauseRecording();
		}
    }

    /**
     * Returns true only when the menu is not active, leaving the back press to the caller.
     * Otherwise it goes back one level and returns false. Levels are checked in order: an upload
     * in the progress panel, the progress panel itself, an open target form, then the main menu.
     */
    public final boolean handleBackPressed() {
    	boolean result = true;
	    if (isActive()) {
	        // The running conversion is cancelled unless the current target is a YouTube, Renren
	        // or Facebook item that reports an upload in progress.
	        boolean hasTasks = false;
	            if (currentTarget != null) {
					if (currentTarget instanceof YouTubeMenuItem) {
						hasTasks = youtubeTarget.isUploading();
					} else if (currentTarget instanceof RenRenMenuItem) {
						hasTasks = renrenTarget.isUploading();
					} else if (currentTarget instanceof FacebookMenuItem) {
						hasTasks = facebookTarget.isUploading();
					}
				}
	        
	        if (!hasTasks) {
	        	VideoConverter.cancel();
	        }

	    	// While an upload runs, back cancels that upload, clears the panel and reopens the
	    	// target's form instead of the main menu.
	    	if (progressPanel.isActive()) {
		       
		       if (currentTarget != null) {
					if (currentTarget instanceof YouTubeMenuItem) {
						if (youtubeTarget.isUploading()){
							YouTubeShare.cancel(); 
							progressPanel.reset();
							youtubeTarget.open();
							return false;
						}
					} else if (currentTarget instanceof RenRenMenuItem) {
						if (renrenTarget.isUploading()) {
							RenrenShare.cancel();
							progressPanel.reset();
							renrenTarget.open();
							return false;
						}
					} else if (currentTarget instanceof FacebookMenuItem) {
						if (facebookTarget.isUploading()) {
							FacebookUploader.cancel();
							progressPanel.reset();
							facebookTarget.open();
							return false;
						}
					}
		       }
				// else no tasks can be canceled, just return from progress panel
		        progressPanel.reset();
		        showShareLabelAndScroll();
		        result = false;

		    } else if (currentTarget != null && currentTarget.isActive()) {
		        Util.hideKeyboard(activity, getView());
		        currentTarget.reset();
		        showShareLabelAndScroll();
		        result = false;

		    } else if (isActive()) {
		        // return to main menu
		        reset();
		        result = false;
			    
		    }
	    }
    	return result;
    }


    /**
     * local and audio flags go to the engine's video encoder, which decides whether conversion
     * is needed. If it isn't, the existing output is passed straight to the callback. targetApp
     * supplies the progress icon for external targets; otherwise currentTarget must be non-null.
     */
    private void startVideoShare(final boolean local, final boolean audio, ResolveInfo targetApp) {
        // Created once and reused across shares.
        if(videoConvertCallback == null) {
            videoConvertCallback = new AviCreatorListener(this);
        }

        progressPanel.setProgressText(R.string.recorder_menu_converting_video);
        if (targetApp != null) {
            progressPanel.getIcon().setImageDrawable(targetApp.loadIcon(packageManager));
        } else {
            progressPanel.setIconResource(currentTarget.getIconResId());
        }
        // The main menu and the share label are hidden while the progress panel shows.
        mainMenuView.setVisibility(View.GONE);
        hideShareLabel();
        MediaEngine engine = MediaEngine.getInstance();
		// useExternal takes the audio flag, while the encoder's preview (audio) field is forced to
		// false because this is a video conversion.
		engine.scheduler.frameListener.useExternal = audio;
		engine.scheduler.frameListener.isPreview = false;
        // isCustom takes the local flag: true for the library, MMS and external apps, and false
        // for Facebook, YouTube and Renren.
        engine.scheduler.frameListener.isCustom = local;
        // A true result from initialize starts an asynchronous conversion that reports to the
        // callback. A false result reuses the scheduler's current output at once.
        if(engine.scheduler.frameListener.initialize()) {
        VideoConverter.startConversion(videoConvertCallback);
        } else {
            videoConvertCallback.onComplete(engine.scheduler.getOutput());
        }
    }

    /**
     * Like startVideoShare but for the ringtone target. It opens the progress panel itself and
     * sets the encoder's preview (audio) field.
     */
    public final void convertAudio() {
        if(audioConvertCallback == null) {
            audioConvertCallback = new AudioCreatorListener(this);
        }

        // Setting the ringtone item here makes the progress icon and handleBackPressed refer to
        // it.
        currentTarget = audioTarget;
        progressPanel.setProgressText(R.string.recorder_menu_converting_audio);
        progressPanel.setIconResource(currentTarget.getIconResId());
        mainMenuView.setVisibility(View.GONE);
        hideShareLabel();
        // Opens the panel here; startVideoShare does not call open itself.
        progressPanel.open();
        MediaEngine engine = MediaEngine.getInstance();
        // Only isPreview is set here; useExternal and isCustom keep whatever the last video share
        // left in them.
        engine.scheduler.frameListener.isPreview = true;
        // Same branch as in startVideoShare: convert when initialize reports it is needed,
        // otherwise pass the existing output straight to the callback.
        if(engine.scheduler.frameListener.initialize()) {
        	VideoConverter.startConversion(audioConvertCallback);
        } else {
            audioConvertCallback.onComplete(engine.scheduler.getOutput());
        }
    }

    /**
     * Returns false and does nothing when the anchor already has children, so a second show does
     * not inflate the layout twice.
     */
    @Override
    protected final boolean onShow() {
	    ViewGroup content = (ViewGroup) activity.findViewById(anchorViewId);
        if (content.getChildCount() > 0) {
	        return false;
        }

        ViewGroup container = (ViewGroup) activity.findViewById(anchorViewId);
        // When inflate is given a root, it attaches the layout and returns that root, so view is
        // the anchor container itself.
        view = activity.getLayoutInflater().inflate(R.layout.recorder_menu, container);
        mainMenuView = view.findViewById(R.id.recorderMenuMainMenu);
        backgroundImage = (ImageView) view.findViewById(R.id.recorderMenuBackground);
        backgroundFillImage = (ImageView) view.findViewById(R.id.recorderMenuBackgroundFill);
        shareToImage = (ImageView) view.findViewById(R.id.recorderMenuTextShareToBitmap);
        buttonsScrollView = (ScrollView) view.findViewById(R.id.recorderMenuButtonsScrollView);
		shareToHeight = activity.getResources().getDimensionPixelSize(R.dimen.recorder_menu_text_share_to_height);
		
	    if(!twoColumn) {
			// The column layouts can be found through the activity because the layout was attached
			// just above.
			buttonsLayout = (LinearLayout) activity.findViewById(R.id.recorderMenuButtonsLinearLayout);
	    } else {
			leftButtonsLayout = (LinearLayout) activity.findViewById(R.id.recorderMenuButtonsLinearLayoutLeft);
			rightButtonsLayout = (LinearLayout) activity.findViewById(R.id.recorderMenuButtonsLinearLayoutRight);	    	
	    }

	    // Every target item is recreated on each show, because onHide nulls them.
	    progressPanel = new ProgressMenuItem(this);
        libraryTarget = new SdCardMenuItem(this);
        emailTarget = new EmailMenuItem(this);
	    youtubeTarget = new YouTubeMenuItem(this);
	    renrenTarget = new RenRenMenuItem(this);
	    facebookTarget = new FacebookMenuItem(this);
		mmsTarget = new MmsMenuItem(this);
		audioTarget = new RingtoneMenuItem(this);

        ImageView playButton = (ImageView) view.findViewById(R.id.recorderMenuButtonPlay);
        // Play stays disabled until the playback listener attached below enables it.
        playButton.setEnabled(false);

        playbackTotal = 0;
        TextView playBtnTxt = (TextView) view.findViewById(R.id.recorderMenuPlayBtnText);
        
	    view.setOnTouchListener(new ShareMenuTouchListener(this));

	    SharedPreferences prefs = activity.getSharedPreferences("prefs", Context.MODE_PRIVATE);
	    shareTargets = ShareTargets.loadVideoTargets(prefs);

        mediaHelper = new MediaScanListener(this, activity);

        shareSubject = TalkingFriendsApplication.getShareSubject();
        shareText = AppUtils.getPromoText(activity);

        // The subject, title, text and sms_body extras all carry the same text, and the video/mp4
        // type decides which apps addMenuButtons lists.
        shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
        shareIntent.putExtra(Intent.EXTRA_TITLE, shareText);
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        shareIntent.putExtra("sms_body", shareText);
        shareIntent.setType("video/mp4");
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // Must follow the intent and shareTargets setup above, because addMenuButtons reads both.
        addMenuButtons();

        // After the buttons exist: with the recording already handed on, the listener enables
        // play, gallery and ringtone at once.
        audioPipeline = MediaEngine.getInstance().player;
        audioPipeline.setListener(new PlaybackProgressListener(this, playButton, playBtnTxt));

		lifecycle = new RecorderMenuLifecycleListener(this);
		// The background is decoded on every show; onHide releases it with setImageDrawable(null).
		Bitmap background = ImageDecoder.decodeResource(activity.getResources(), R.drawable.recorder_menu_background_2x);
        backgroundImage.setImageBitmap(background);

        // Clears any target state still held, so the menu opens at its top level.
        if (currentTarget != null) {
            currentTarget.reset();
        }

        // The share label is shown before the view and the anchor are made visible.
        showShareLabelAndScroll();
        view.setVisibility(View.VISIBLE);
        content.setVisibility(View.VISIBLE);

		// The lifecycle is told before the proxy.
		lifecycle.onShow();
        proxy.onMenuShown();

	    return true;
    }

	@Override
	protected final boolean onHide() {
        // Tears down in reverse. It detaches touch listeners and the audio listener, and nulls
        // view and target references so the inflated tree can be released.
        view.setVisibility(View.GONE);
	    // Stops any conversion in progress before the views go away.
	    VideoConverter.cancel();
        hideShareLabel();
        Util.hideKeyboard(activity, getView());

	    lifecycle.onHide();
	    backgroundImage.setImageDrawable(null);
	    
	    ViewGroup content = (ViewGroup) activity.findViewById(anchorViewId);
	    view.setOnTouchListener(null);
	    content.setOnTouchListener(null);
	    view.findViewById(R.id.recorderMenuButtonClose).setOnTouchListener(null);
	    view.findViewById(R.id.recorderMenuButtonPlay).setOnTouchListener(null);
	    content.setVisibility(View.GONE);
	    if (content.getChildCount() > 0) {
	        // Emptying the anchor lets the child-count check in the next onShow pass.
	        content.removeAllViews();
	    }
        view = null;
	    mainMenuView = null;
	    backgroundImage = null;
	    backgroundFillImage = null;
	    shareToImage = null;
	    buttonsScrollView = null;
	    buttonsLayout = null;
		leftButtonsLayout = null;
		rightButtonsLayout = null;
	    progressPanel = null;
	    libraryTarget = null;
	    emailTarget = null;
	    youtubeTarget = null;
		renrenTarget = null;
	    facebookTarget = null;
		mmsTarget = null;
		audioTarget = null;
		galleryButton = null;
		if (ringtoneButton != null) {
			ringtoneButton.setTouchListener(null);
			ringtoneButton = null;
		}
	    currentTarget = null;
	    mediaHelper = null;
		pendingAction = null;
	    lifecycle = null;
		// audioPipeline itself is not cleared; only its listener is detached, as the last step.
		audioPipeline.setListener(null);
	    return true;
    }


    /**
     * Runs MarginUpdater on v's message queue about 20 ms later instead of at once.
     */
    public final void scrollToView(final View v) {
    	v.postDelayed(new MarginUpdater(this, v), 20l);
    }

    /**
     * Renders the localized "share to" string into a bitmap shareToHeight pixels tall in #92A5B7,
     * and decodes the fill image again each time. hideShareLabel drops both bitmaps.
     */
    public final void showShareLabel() {
		Bitmap shareTo = TextBitmapUtil.createTextBitmap(activity.getString(R.string.recorder_menu_share_to),
				shareToHeight, "#92A5B7");
		
		shareToImage.setImageBitmap(shareTo);

		Bitmap fill = ImageDecoder.decodeResource(activity.getResources(), R.drawable.recorder_menu_background_fill);
		backgroundFillImage.setImageBitmap(fill);
		backgroundFillImage.setVisibility(View.VISIBLE);
		backgroundFillImage.invalidate();
    }

    public final void hideShareLabel() {
		shareToImage.setImageDrawable(null);
		backgroundFillImage.setVisibility(View.GONE);
		backgroundFillImage.setImageDrawable(null);
    }

    /**
     * Shows the label, queues the delayed scroll to it, jumps the button list to the top, then
     * makes the main menu visible.
     */
    public final void showShareLabelAndScroll() {
        showShareLabel();
        scrollToView(shareToImage);
        buttonsScrollView.scrollTo(0, 0);
        mainMenuView.setVisibility(View.VISIBLE);
    }

    /**
     * Same hiding steps that startVideoShare and convertAudio run before the progress panel shows.
     */
    public final void hideMainMenu() {
        mainMenuView.setVisibility(View.GONE);
        hideShareLabel();
    }

    public final Activity getActivity() {
        return activity;
    }

    public final RecorderMenuItem getCurrentTarget() {
        return currentTarget;
    }

    public final ProgressMenuItem getProgressPanel() {
        return progressPanel;
    }

    public final View getMainMenuView() {
        return mainMenuView;
    }

    /**
     * Only the setter below writes this field; nothing else in this class reads it.
     */
    public final ShareMenu getUploadedMenu() {
        return uploadedMenu;
    }

    public final void setUploadedMenu(ShareMenu uploadedMenu) {
        this.uploadedMenu = uploadedMenu;
    }

    public final void setCurrentTarget(RecorderMenuItem target) {
        this.currentTarget = target;
    }

    public final FacebookMenuItem getFacebookTarget() {
        return facebookTarget;
    }

    public final EmailMenuItem getEmailTarget() {
        return emailTarget;
    }

    public final MmsMenuItem getMmsTarget() {
        return mmsTarget;
    }

    public final RingtoneMenuItem getAudioTarget() {
        return audioTarget;
    }

	public final MenuLifecycle getLifecycle() {
		return lifecycle;
	}

	public final ImageView getBackgroundFillImage() {
		return backgroundFillImage;
	}

	public final ImageView getShareToImage() {
		return shareToImage;
	}

	public final int getShareToHeight() {
		return shareToHeight;
	}

	public final MenuButton getGalleryButton() {
		return galleryButton;
	}

	public final MenuButton getRingtoneButton() {
		return ringtoneButton;
	}

	public final PackageManager getPackageManager() {
		return packageManager;
	}

}
