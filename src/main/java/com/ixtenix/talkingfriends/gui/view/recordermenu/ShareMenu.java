/*
 * Share panel of the recorder menu, shown after an upload has finished. The showYouTubeUploaded,
 * showFacebookUploaded and showRenRenUploaded methods choose the visible service icon, buttons and
 * message, then call show. On the first show, onShow builds a plain-text ACTION_SEND intent
 * holding the link and promo text, and fills the button list with one button per resolved share
 * target. On every show it scrolls to the panel and reveals it. startShareTarget points that
 * intent at one activity and starts it. onHide hides the panel and frees the link bitmap, and
 * publishToFacebook hides the panel and hands off to the Facebook flow.
 */
package com.ixtenix.talkingfriends.gui.view.recordermenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.funnetworks.util.TextBitmapUtil;
import com.ixtenix.facebook.FacebookPublisher;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.FlurryTracker;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.gui.MenuButton;
import com.ixtenix.talkingfriends.gui.view.sharinglist.ShareTargets;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public final class ShareMenu extends RecorderMenuItem {
	
	/**
	 * Set by the first onShow, so the intent and the buttons are built once per instance and
	 * reused on later shows.
	 */
	private boolean sharePrepared = false;

    Activity activity;
    
    /**
     * Null until the first onShow builds it, so startShareTarget needs an earlier show.
     */
    Intent shareIntent;

    private ScrollView buttonsScrollView;
    private LinearLayout buttonsLayout;

    private ImageView youTubeIcon;
    private ImageView facebookIcon;
    private ImageView renrenIcon;

    private TextView messageText;
    private ImageView shareLinkBitmap;
    /**
     * Host that supplies the activity, the package manager, the lifecycle and the share label and
     * scroll helpers.
     */
    private RecorderMenuHost recorderView;
    
    /**
     * Never null after construction: a null title is replaced by the app's share title in the
     * constructor.
     */
    private String title;
    private String description;
    private String videoId;
    /**
     * Becomes the first line of the shared text.
     */
    private String linkUrl;

    // Starts the chosen share target with the prepared share intent
    void startShareTarget(ResolveInfo info) {
        // Logs the chosen package, then fixes the intent's component, so startActivity opens
        // exactly that activity.
        FlurryTracker.logEvent("ShareMenuClicked", "link", info.activityInfo.packageName);
        // The same intent is reused, so each call overwrites the component set by the call before.
        shareIntent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        activity.startActivity(shareIntent);
    }
            
    public ShareMenu(RecorderMenuHost view, String infoTitle, String description, String videoId, String linkUrl) {
    	
        this.recorderView = view;
        this.title = infoTitle;
        this.description = description;
        this.videoId = videoId;
        this.linkUrl = linkUrl;

        // The host must already have its activity, because every view lookup below goes through
        // it.
        activity = recorderView.getActivity();

        // this.view must be set before the findViewById calls below; the buttons area is looked
        // up on the activity instead.
        this.view = activity.findViewById(R.id.recorderMenuAfterUploadInclude);

        youTubeIcon = (ImageView) this.view.findViewById(R.id.recorderMenuAfterUploadIconYouTube);
        facebookIcon = (ImageView) this.view.findViewById(R.id.recorderMenuAfterUploadIconFacebook);
        renrenIcon = (ImageView) this.view.findViewById(R.id.recorderMenuAfterUploadIconRenRen);

        messageText = (TextView) this.view.findViewById(R.id.recorderMenuAfterUploadText);

        shareLinkBitmap = (ImageView) this.view.findViewById(R.id.recorderMenuAfterUploadTextShareLinkBitmap);
        buttonsScrollView = (ScrollView) activity.findViewById(R.id.recorderMenuAfterUploadButtonsScrollView);
        buttonsLayout = (LinearLayout) activity.findViewById(R.id.recorderMenuAfterUploadButtonsLinearLayout);

        if (infoTitle == null) {
            this.title = activity.getString(TalkingFriendsApplication.getShareTitleResId());
        }
    }

    public void showYouTubeUploaded() {
        // change to "YouTube upload done" info
        facebookIcon.setVisibility(View.GONE);
        // Only the YouTube icon stays visible. facebookIcon's visibility matters later, because
        // the first onShow skips every Facebook button while that icon is visible.
        renrenIcon.setVisibility(View.GONE);

        youTubeIcon.setVisibility(View.VISIBLE);
        buttonsLayout.setVisibility(View.VISIBLE);
        shareLinkBitmap.setVisibility(View.VISIBLE);
        messageText.setText(R.string.yt_uploaded_message);

        // Unlike showFacebookUploaded, this one also sets view visible before show().
        view.setVisibility(View.VISIBLE);
        show();
    }

        public void showFacebookUploaded() {
        // change to "facebook upload done" info
        youTubeIcon.setVisibility(View.GONE);
        // facebookIcon stays visible here, so if this precedes the first onShow, no Facebook
        // button is built, whether Facebook is installed or not.
        renrenIcon.setVisibility(View.GONE);

        facebookIcon.setVisibility(View.VISIBLE);
        buttonsLayout.setVisibility(View.VISIBLE);
        shareLinkBitmap.setVisibility(View.VISIBLE);
        messageText.setText(R.string.fb_uploaded_message);

        show();
    }

        public void showRenRenUploaded() {
        youTubeIcon.setVisibility(View.GONE);
        facebookIcon.setVisibility(View.GONE);

        renrenIcon.setVisibility(View.VISIBLE);
        // Renren hides the button list and the link bitmap. onShow still sets a new bitmap image
        // but does not change the bitmap's visibility.
        buttonsLayout.setVisibility(View.GONE);
        shareLinkBitmap.setVisibility(View.GONE);
        messageText.setText(R.string.renren_uploaded_message);

        view.setVisibility(View.VISIBLE);

        show();
    }
    
    @Deprecated
    @Override
    protected boolean onShow() {
        if(!sharePrepared) {
        	
        	sharePrepared = true;
        	
        	// The link is followed by a blank line, then the promo text.
        	String text = linkUrl + "\n\n" + AppUtils.getPromoText(activity);
            
            // Plain-text send intent carrying the title as subject and title, and the link plus
            // promo text as the body.
            shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            shareIntent.putExtra(android.content.Intent.EXTRA_TITLE, title);
            shareIntent.putExtra(Intent.EXTRA_TEXT, text);
            shareIntent.setType("text/plain");
            // FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET makes the started share activity clear from the
            // task when the task is reset.
            shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
            
        	LinkedList<ShareTargets> shareTargets = ShareTargets.loadLinkTargets(activity.getSharedPreferences("prefs", Context.MODE_PRIVATE));
            // Check the available share targets
	        PackageManager packageManager = recorderView.getPackageManager();
	        // Clears the list before the buttons are built, though this block runs only once per
	        // instance.
	        buttonsLayout.removeAllViews();
	        // Lists the installed activities that accept this text/plain send intent.
	        List<ResolveInfo> resInfos = packageManager.queryIntentActivities(shareIntent, 0);
	      
	        // The LinkedHashMap keeps the order in which resolveTargets inserted the targets, and
	        // that order becomes the button order.
	        LinkedHashMap<Pair<String, String>, ResolveInfo> targets = ShareTargets.resolveTargets(shareTargets, resInfos);
	
	        for (Pair<String, String> target : targets.keySet()) {
	
	            ResolveInfo info = targets.get(target);
	            if (info == null) {
	                // Prepare not-installed target button	                
	                RelativeLayout linkLayout = null;
	                // A missing FB target is the only one that gets a button, which opens the
	                // in-app Facebook publisher; for any other missing target linkLayout stays
	                // null and nothing is added.
	                if (target.first.equalsIgnoreCase("FB")) {
	                	if (facebookIcon.getVisibility() == View.VISIBLE) {
	                        continue;
	                    }
	
	                	MenuButton button = new MenuButton(activity, R.drawable.recorder_menu_button_icon_facebook, R.string.recorder_menu_button_facebook);
	                    button.setTouchListener(new FacebookPublishButtonListener(this));
	                    linkLayout = button.getRootLayout();
	                }
	                
	                if (buttonsLayout != null && linkLayout != null) {
	                    buttonsLayout.addView(linkLayout);
	                }
	            } else {
	                // Prepare link button
	                if (facebookIcon.getVisibility() == View.VISIBLE && target.first.equalsIgnoreCase("FB")) {
	                	// A Facebook app found on the device is still skipped while the Facebook
	                	// upload icon is shown.
	                	continue;
	                }	                
	                // Each button gets its own listener bound to its ResolveInfo.
	                ShareTargetClickListener targetClickListener = new ShareTargetClickListener(this, info);

	                // The gallery icon and text given here are replaced at once by the target's
	                // own icon and label.
	                MenuButton button = new MenuButton(activity, R.drawable.recorder_menu_button_icon_gallery, R.string.recorder_menu_button_gallery);
	                button.getIconView().setImageDrawable(info.loadIcon(packageManager));
	                button.getTextView().setText(info.loadLabel(packageManager));
	
	                button.setTouchListener(targetClickListener);	                
	                if (buttonsLayout != null) {
	                	buttonsLayout.addView(button.getRootLayout());
	                }	                
	            }
	        }
        }               

        // From here on the code runs on every show: the button list scrolls back to its top.
        buttonsScrollView.scrollTo(0, 0);

        // Registers this panel as the host's current target, then hides the main menu.
        recorderView.setCurrentTarget(this);
        recorderView.hideMainMenu();
        
        // The link label bitmap is made again on each show at the host's share height, because
        // onHide releases it.
        Bitmap textBitmap = TextBitmapUtil.createTextBitmap(activity.getString(R.string.recorder_menu_share_link), recorderView.getShareToHeight(), "#92A5B7");
        shareLinkBitmap.setImageBitmap(textBitmap);

        // Show "share target" view
        recorderView.showShareLabel();

        // Scrolls the host so the link label comes into view before the panel is made visible.
        recorderView.scrollToView(shareLinkBitmap);
        view.setVisibility(View.VISIBLE);
               
        return true;
    }
    
    @Override
    protected boolean onHide() {
    	view.setVisibility(View.GONE);
		shareLinkBitmap.setImageDrawable(null); //free bitmap memory
    	recorderView.hideShareLabel(); // Hide "share target" view
    	return true;
    }
    
    
    public void publishToFacebook() {
    	// The panel is hidden before the Facebook flow starts.
    	hide();
        // The permission helper is passed to the publisher together with this menu and the
        // activity.
        com.a.a.e helper = TalkingFriendsApplication.getPermissionHelper();
    	
        FacebookPublisher fp = new FacebookPublisher(this, helper, activity);
        FlurryTracker.logEvent("ShareMenuClicked", "link", "facebook");
        
        // The lifecycle is stopped before the Facebook flow takes over the activity.
        recorderView.getLifecycle().stop();
        
        // The application runs the publish with the publisher built above.
        TalkingFriendsApplication.getInstance().publishOnFacebook(activity, fp);
    }

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}
	
	/**
	 * Returned unchanged from the constructor argument.
	 */
	public String getVideoId() {
		return videoId;
	}        
	
}
