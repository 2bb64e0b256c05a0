/*
 * Drives the character button scene. Enabling it shows the scene layout. On the first enable only,
 * it registers the sixteen character buttons with the shared touch zone manager, resets them to
 * their front faces and attaches the flip listener. flipIndex records which face is showing;
 * CharacterFlipListener advances it and resetButtons zeroes it. Ads are fetched on the first
 * enable and resumed and shown on every enable.
 */
package com.ixtenix.superstarfree.scene;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixtenix.engine.touchzone.TouchZoneManager;
import com.ixtenix.superstarfree.Main;
import com.ixtenix.superstarfree.R;
import com.ixtenix.talkingfriends.toggle.Toggle;

public final class CharacterScene extends Toggle {

    private Main activity;
    private RelativeLayout sceneLayout;
    private final TouchZoneManager touchZones;
    /**
     * Set at the end of the first enable, so the touch zone registrations and the flip listener
     * are added only once.
     */
    private boolean initialized;
    private int enterCount;
    /**
     * Package-private so CharacterFlipListener can read and advance it; 0 is the front face that
     * resetButtons sets up.
     */
    int flipIndex;

    public CharacterScene(Main activity, TouchZoneManager touchZones) {
        this.activity = activity;
        this.touchZones = touchZones;
    }

    @Override
    public void enable() {
        super.enable();

        sceneLayout = (RelativeLayout) activity.findViewById(R.id.scene);
        sceneLayout.setVisibility(View.VISIBLE);

        if (!initialized) {
            // Front buttons take codes 1 to 8 and their alternates take 9 to 16. Codes 1, 2 and 3
            // are also the ones RecorderController gives the Tom, Ginger and Angela stage zones.
            touchZones.addViewListener(R.id.tom, 1);
            touchZones.addViewListener(R.id.ginger, 2);
            touchZones.addViewListener(R.id.angela, 3);
            touchZones.addViewListener(R.id.laugh, 4);
            touchZones.addViewListener(R.id.love_you, 5);
            touchZones.addViewListener(R.id.scream, 6);
            touchZones.addViewListener(R.id.fart, 7);
            touchZones.addViewListener(R.id.burp, 8);

            touchZones.addViewListener(R.id.music, 9);
            touchZones.addViewListener(R.id.purr, 10);
            touchZones.addViewListener(R.id.meow, 11);
            touchZones.addViewListener(R.id.whistle, 12);
            touchZones.addViewListener(R.id.cheers, 13);
            touchZones.addViewListener(R.id.cry, 14);
            touchZones.addViewListener(R.id.birthday, 15);
            touchZones.addViewListener(R.id.random, 16);

            resetButtons();

            activity.findViewById(R.id.flip_button).setOnTouchListener(new CharacterFlipListener(this));
            initialized = true;
        }

        // The post-increment makes this true only on the first enable: the counter is 0, so the
        // test passes, and it then becomes 1.
        if (enterCount++ == 0) {
            activity.fetchInterstitial();
            activity.loadPremiumAd();
        }

        activity.resumeAds();
        activity.showAds();
    }

    @Override
    public void disable() {
        super.disable();
    }

    public void resetButtons() {
        activity.findViewById(R.id.tom).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.ginger).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.angela).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.laugh).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.love_you).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.scream).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.fart).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.burp).setVisibility(View.VISIBLE);

        // Alternates are INVISIBLE rather than GONE, so they keep their layout space; a flip later
        // sets them VISIBLE and the outgoing button GONE.
        activity.findViewById(R.id.music).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.purr).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.meow).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.whistle).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.cheers).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.cry).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.birthday).setVisibility(View.INVISIBLE);
        activity.findViewById(R.id.random).setVisibility(View.INVISIBLE);

        flipIndex = 0;
    }
}
