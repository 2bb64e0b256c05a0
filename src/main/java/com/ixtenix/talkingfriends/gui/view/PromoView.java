/*
 * Shows and removes a promo panel inside a view group of the host activity. onShow inflates the
 * promo layout into that group only while the group is empty. It builds a looping slide animation
 * from images under promo/ and looks up a store URL for friendId in the locally saved grid data.
 * It then sets which buttons are visible, fills in the texts, attaches the touch listeners and
 * tells the activity's promo listener. onHide empties and hides the group again. The
 * ScreenLifecycleHandler is paused when the panel is built and resumed on every hide.
 */
package com.ixtenix.talkingfriends.gui.view;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.MainProxy;
import com.ixtenix.talkingfriends.ScreenLifecycleHandler;
import com.ixtenix.engine.animation.FrameBitmap;
import com.ixtenix.funnetworks.ServerUrls;
import com.ixtenix.funnetworks.ui.PanelView;
import com.ixtenix.funnetworks.util.ImageDecoder;
import com.ixtenix.funnetworks.util.HttpUtil;
import com.ixtenix.funnetworks.util.Util;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PromoView extends PanelView {
    private static final String TAG = PromoView.class.getName();
    
    protected MainProxy activity;
    private ScreenLifecycleHandler controller;

    /**
     * Id of the activity's view group that the promo layout is inflated into and that onHide
     * empties.
     */
    private int groupViewId;
    /**
     * Each image name pairs with the duration at the same index to make one animation frame.
     */
    private String[] imageNames;
    /**
     * Passed to AnimationDrawable.addFrame, so each value is a frame time in milliseconds.
     */
    private int[] frameDurations;
    private String promoText;
    private String freeButtonText;
    private String sashText;
    
    private String friendId;
    /**
     * Set during onShow when a grid item matches friendId; a show with no match leaves any earlier
     * value in place.
     */
    String storeUrl;
    /**
     * In this class fallbackUrl is read only by the buy-button check, where either URL being set
     * is enough to show the button.
     */
    String fallbackUrl;

    /**
     * Slides "promo/<imageName>.jpg", each shown for its frame duration; the buy button opens the
     * store entry of friendId from the grid data, else fallbackUrl.
     */
    public PromoView(MainProxy activity, int groupViewId, String friendId, String[] imageNames,
            int[] frameDurations, String promoText, String freeButtonText, String sashText, String fallbackUrl) {
        this.activity = activity;
        this.groupViewId = groupViewId;
        this.friendId = friendId;
        this.imageNames = imageNames;
        this.frameDurations = frameDurations;
        this.promoText = promoText;
        this.freeButtonText = freeButtonText;
        this.sashText = sashText;
        this.fallbackUrl = fallbackUrl;
        this.controller = new ScreenLifecycleHandler(this);
    }
    	    
    @Override
    protected boolean onShow() {      	
        ViewGroup group = (ViewGroup)activity.findViewById(groupViewId);
        // Inflates only into an empty group; if children are already there, onShow returns false
        // and nothing is rebuilt or paused.
        if (group.getChildCount() <= 0) { 
            // Paused before the layout is built; onHide resumes it.
            controller.onPause();
            // Because a root group is passed, inflate attaches the layout to group and returns
            // group itself, so view refers to the host group from here on.
            view = activity.getLayoutInflater().inflate(R.layout.promo, group);
            group.setVisibility(View.VISIBLE);
            view.setVisibility(View.VISIBLE);
            group.setOnTouchListener(new NoOpTouchListener(this)); // consume any touch events outside of the promo layout
            AnimationDrawable animation = new AnimationDrawable();
            
            //create animation frames during first run
            Map<String, Drawable> bitmapMap = new HashMap<String, Drawable>();
                        
            String imageFullPath;
			// frameDurations must be at least as long as imageNames; it is indexed by the same i.
			for (int i = 0; i < imageNames.length; i++) {
                // Each bitmap is cached by image name, so names {a, b, a} load two bitmaps and add
                // three frames. A name whose load failed has no entry, so the load is tried again
                // each time that name appears.
                if(!bitmapMap.containsKey(imageNames[i])) { //load and cache new bitmap if this is the first time
                    imageFullPath = "promo/" + imageNames[i] + ".jpg";
                    FrameBitmap frameBitmap = new FrameBitmap(imageFullPath);
                	try {
                        Bitmap frameImage = frameBitmap.loadBitmapCached(activity, false);
                		bitmapMap.put(imageNames[i], new BitmapDrawable(activity.getResources(), frameImage));
                    } catch (IOException e) {
                        // On a load failure no map entry is created, so that name adds no frame.
                        String message = "Cannot load bitmap from " + imageFullPath;
                        Log.w(TAG, message, e);
                    }                    
                }
                if (bitmapMap.containsKey(imageNames[i])) animation.addFrame(bitmapMap.get(imageNames[i]), frameDurations[i]);
            }
            // Not one-shot: the frames loop until the animation is stopped.
            animation.setOneShot(false);
                    	  
            ImageView slide = (ImageView)activity.findViewById(R.id.slide);
                        
            slide.setImageDrawable(animation);
            // The animation is started from a posted runnable, not called here directly.
            slide.post(new PromoAnimationStarter(this, animation));                              
                        
            try {
            	// If the file cannot be read, src stays null. Parsing it then throws, and the
            	// outermost catch skips the whole lookup.
            	String src = null;
            	try {
            		src = Util.readFile(activity, "gridData");
            	} catch (IOException e) {
            		//ignore
            	}
				// Expected shape: an array of groups, each with an appGroupItems array of items
				// that carry friendId and storeUrl.
				JSONArray array = new JSONArray(src);
				for(int i = 0; i < array.length(); i++) {  
					try {
						JSONObject object = array.getJSONObject(i);
						JSONArray groupArray = HttpUtil.getJsonArray(object, "appGroupItems");
						for(int j = 0; j < groupArray.length(); j++) {  
							try {
								JSONObject json = groupArray.getJSONObject(j);
							    String itemFriendId = json.getString("friendId");
							    // The URL is rewritten before the friendId check, so an item that
							    // lacks friendId or storeUrl throws and is skipped by the inner
							    // catch.
							    String url = ServerUrls.applyApps2Host(json.getString("storeUrl"), ServerUrls.isApps2Enabled(activity));
							    if(friendId.equals(itemFriendId)) { //use store url of the app with matching friendId
							    	this.storeUrl = url;
							    	// This break leaves only the item loop; later groups are still
							    	// scanned, so a match in a later group overwrites storeUrl and
							    	// the last match wins.
							    	break;	
							    } 
							} catch (Exception e) {
								// skip invalid item
							}
						}
					} catch (Exception e) {
						// skip invalid group
					}
				}
			} catch (Exception e) {
				// missing or invalid grid data
			}
            
            // The buy button is hidden when neither URL is known, or when an upgrade checker
            // exists and reports not available; a null checker does not hide it.
            if((storeUrl == null && fallbackUrl == null) || (activity.getUpgradeChecker() != null && !activity.getUpgradeChecker().isAvailable())) {
            	activity.findViewById(R.id.promobutton).setVisibility(View.GONE);
            } else {
            	activity.findViewById(R.id.promobutton).setVisibility(View.VISIBLE);
            }
            
            // The second promo button is shown only while the activity has a promo listener.
            activity.findViewById(R.id.promobutton2).setVisibility(activity.getPromoListener() == null ? View.GONE : View.VISIBLE);
            
            ImageView promoCloseBtn = (ImageView)view.findViewById(R.id.promoMenuButtonClose);
            promoCloseBtn.setOnTouchListener(new PromoHideOnTouchListener(this));                        
            ImageView paidBtn = (ImageView)view.findViewById(R.id.promoPaidBtn);
            paidBtn.setOnTouchListener(new UpgradeTouchListener(this));
                        
            ImageView freeBtn = (ImageView)view.findViewById(R.id.promoFreeBtn);
            freeBtn.setOnTouchListener(new CloseTouchListener(this));
            
            RotateAnimation rotate = (RotateAnimation)AnimationUtils.loadAnimation(activity, R.anim.noads);
            // Keeps the sash at its final rotated angle after the rotation ends.
            rotate.setFillAfter(true);

            TextView sash = (TextView)activity.findViewById(R.id.noadsSashText);
            // When sashText or freeButtonText is null, the text from the layout stays in place.
            if (sashText != null) {
            	sash.setText(sashText);
            }
            sash.setAnimation(rotate);
            
            if (freeButtonText != null) {
            	TextView btn = (TextView) activity.findViewById(R.id.promoFreeBtnText);
            	btn.setText(freeButtonText);
            }
             
            TextView promoTextView = (TextView)activity.findViewById(R.id.promotextview);
            promoTextView.setText(promoText);
            
            ImageView background = (ImageView)view.findViewById(R.id.promoBackground);
            // The background bitmap is decoded again on every show that builds the layout.
            Bitmap bitmap = ImageDecoder.decodeResource(activity.getResources(), R.drawable.recorder_menu_background_2x);
            background.setImageBitmap(bitmap);            
            
            if(activity.getPromoListener() != null) {
            	activity.getPromoListener().onPromoShown();
            }            
            return true;
        }

        // The group already had children, so nothing was built and the lifecycle handler was not
        // paused.
        return false;
    }
    
    @Override
    protected boolean onHide() {
    	    	    	    	
        // Resumes the handler on every hide, including one that follows a show that built nothing.
        controller.onResume();
    	ViewGroup group = (ViewGroup)activity.findViewById(groupViewId);
        
        // Removes the listener that onShow set on the group, so the group stops taking the touches
        // around the promo.
        group.setOnTouchListener(null);
        group.setVisibility(View.GONE);
        if (group.getChildCount() > 0) {
            // Removes the inflated promo content, so the next onShow finds the group empty and
            // builds it again.
            group.removeAllViews();
        }
        
        // view is the group itself (see onShow), so this repeats the GONE above before the
        // reference is dropped.
        view.setVisibility(View.GONE);
        view = null;
        
        
        return true;        
    }
    
}
