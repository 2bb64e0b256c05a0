/*
 * Controls the recorder scene. Enabling it shows the scene container and ads, builds its touch
 * zones and buttons once, sets button visibility from child mode, grid and gallery state, and
 * shows any pending app update banner. setupButtons must run before updateButtons, because it
 * fills the button fields that updateButtons reads; enable and SceneManager.enter both guard it
 * with zonesAdded. The package-private fields are shared with the listener and runnable classes it
 * creates. Disabling hides the container and ads.
 */
package com.ixtenix.superstarfree.scene;

import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.ixtenix.diagnostics.AppUtils;
import com.ixtenix.engine.touchzone.TouchZone;
import com.ixtenix.engine.touchzone.TouchZoneManager;
import com.ixtenix.superstarfree.Main;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;
import com.ixtenix.talkingfriends.events.EventBus;
import com.ixtenix.talkingfriends.gui.RecorderCounterView;
import com.ixtenix.talkingfriends.toggle.Toggle;

public final class RecorderController extends Toggle {

    /**
     * The pending hide task for the update banner, or null once HideUpdateRunnable has run.
     */
    Runnable hideRunnable;
    Main activity;
    /**
     * Inflated from its ViewStub on first use in showUpdateApp and kept, since a stub can be
     * inflated only once.
     */
    View updateAppView;

    private TouchZoneManager touchZones;

    private ViewGroup sceneView;
    boolean zonesAdded;
    private ImageView recorderButton;
    private View videoGalleryButton;
    private View gridButtonLayout;
    private View infoButton;

    private SceneManager manager;
    /**
     * Set when an update URL arrives while the scene is disabled or offline; the next enable
     * retries showUpdateApp.
     */
    private boolean updatePending = false;

    public RecorderController(Main activity, SceneManager manager) {
        this.activity = activity;
        this.manager = manager;
        // Reads the manager's TouchZoneManager, so SceneManager must create it before constructing
        // this controller.
        touchZones = manager.getTouchZones();
        sceneView = touchZones.getContainer();

        EventBus eventBus = activity.getEventBus();
        // the tray has no slide-up animation: it hides at once
        new RecorderCounterView(activity, eventBus, R.drawable.button_rec1, R.drawable.button_rec2, R.drawable.button_rec0,
                9, R.drawable.record_tray, R.anim.recorder_counter_slide_down, 0);
    }

    @Override
    public void enable() {
        super.enable();

        touchZones.refreshZoneColors();
        touchZones.refreshViewColors();
        sceneView.setVisibility(View.VISIBLE);
        activity.showAds();

        // Only the first enable builds zones and buttons; SceneManager.enter also calls
        // setupButtons unless they are built, so each guard keeps listeners from being bound twice.
        if (!this.zonesAdded) {
            setupButtons();
        }

        // updateButtons does nothing unless isEnabled returns true, so it is placed after
        // super.enable.
        updateButtons();

        if (updatePending) {
            showUpdateApp();
        }
    }

    public void showUpdateApp() {
        // A null URL leaves both the banner and updatePending as they are.
        String url = activity.getGridManager().takeUpdateUrl(false);
        if(url != null) {
            if(isEnabled() && AppUtils.isNetworkConnected(activity)) {
                if(updateAppView == null) {
                    ViewStub vs = (ViewStub)activity.findViewById(R.id.updateAppViewStub);
                    updateAppView = vs.inflate();
                    updateAppView.setOnClickListener(new UpdateClickListener(this));
                }
                updateAppView.setAnimation(AnimationUtils.loadAnimation(activity, R.anim.fade_in));
                updateAppView.setVisibility(View.VISIBLE);

                // The hide task is kept in a field so that HideUpdateRunnable can remove its own
                // queued post and clear the reference.
                hideRunnable = new HideUpdateRunnable(this);

                // 10000 ms, so the banner stays for ten seconds before HideUpdateRunnable hides
                // it.
                updateAppView.postDelayed(hideRunnable, 10000);
                updatePending = false;
            } else {
                // retried the next time the scene is enabled
                updatePending = true;
            }
        }
    }

    @Override
    public void disable() {
        super.disable();
        sceneView.setVisibility(View.GONE);
        activity.hideAds();
    }

    public void setupButtons() {
        // Four zones are added with listener codes: the stage with -5, then Tom, Ginger and Angela
        // with 1, 2 and 3, each mapped to its rectangle in SpriteRects.
        TouchZone stageZone = new TouchZone(activity, (byte) 0);
        touchZones.addZone(stageZone, SpriteRects.STAGE_RECT);
        touchZones.addZoneListener(stageZone, -5);

        TouchZone tomZone = new TouchZone(activity, (byte) 0);
        touchZones.addZone(tomZone, SpriteRects.TOM_RECT);
        touchZones.addZoneListener(tomZone, 1);

        TouchZone gingerZone = new TouchZone(activity, (byte) 0);
        touchZones.addZone(gingerZone, SpriteRects.GINGER_RECT);
        touchZones.addZoneListener(gingerZone, 2);

        TouchZone angelaZone = new TouchZone(activity, (byte) 0);
        touchZones.addZone(angelaZone, SpriteRects.ANGELA_RECT);
        touchZones.addZoneListener(angelaZone, 3);

        // These four button fields are filled only here and read by updateButtons.
        recorderButton = (ImageView)activity.findViewById(R.id.recorderButton);
        videoGalleryButton = activity.findViewById(R.id.videoSharingGalleryButton);

        infoButton = activity.findViewById(R.id.infoTeaseButton);
        gridButtonLayout = activity.findViewById(R.id.gridButtonLayout);

        RecorderTouchListener listener = new RecorderTouchListener(this);
        // Listeners are bound by view id through the touch zone manager, not set on the views
        // directly.
        touchZones.bindViewListener(recorderButton.getId(), listener);

        VideoGalleryTouchListener videoGalleryListener = new VideoGalleryTouchListener(this);
        touchZones.bindViewListener(videoGalleryButton.getId(), videoGalleryListener);

        InfoTouchListener infoListener = new InfoTouchListener(this);
        touchZones.bindViewListener(infoButton.getId(), infoListener);

        GridButtonTouchListener gridButtonListener = new GridButtonTouchListener(this);
        touchZones.bindViewListener(gridButtonLayout.getId(), gridButtonListener);

        // Checked by enable and SceneManager.enter so setup runs once per controller.
        zonesAdded = true;
    }

    public void updateButtons() {
        // Does nothing while the scene is disabled, so visibility is set on the next enable
        // instead.
        if(isEnabled()) {
            SharedPreferences prefs = activity.getSharedPreferences(activity.getPreferencesName(), 0);

            boolean childModeButtonHide = TalkingFriendsApplication.isChildMode();
            boolean buttonEnabled = activity.getGridManager().getGridUi().isButtonEnabled();
            boolean videoGalleryEnabled = prefs.getBoolean("videoGallery", true);
            // True only when the gallery manager has a non-null, non-empty top list.
            boolean videoGallery = com.ixtenix.talkingfriends.gui.view.videosharinggallery.VideoSharingGalleryManager.getInstance().getTopList() != null &&
                    !com.ixtenix.talkingfriends.gui.view.videosharinggallery.VideoSharingGalleryManager.getInstance().getTopList().isEmpty();
            boolean gridButtonVisible = !childModeButtonHide && buttonEnabled;
            boolean recorderButtonVisible = !childModeButtonHide;
            // Example: child mode off, grid button enabled and the preference true, but an empty
            // top list, gives grid and recorder VISIBLE and gallery GONE. In child mode only the
            // info button stays visible.
            boolean videoGalleryButtonVisible = !childModeButtonHide && videoGalleryEnabled && videoGallery;
            gridButtonLayout.setVisibility(gridButtonVisible ? View.VISIBLE : View.GONE);
            infoButton.setVisibility(View.VISIBLE);
            recorderButton.setVisibility(recorderButtonVisible ? View.VISIBLE : View.GONE);
            videoGalleryButton.setVisibility(videoGalleryButtonVisible ? View.VISIBLE : View.GONE);

        }
    }
}
