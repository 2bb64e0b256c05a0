/*
 * Builds and coordinates two scenes that share one TouchZoneManager over the scene layout: the
 * recorder controller and the character scene. enter sets up the recorder buttons once and enables
 * the character scene; show enables the recorder scene; exit disables both.
 */
package com.ixtenix.superstarfree.scene;

import android.view.ViewGroup;

import com.ixtenix.engine.touchzone.TouchZoneManager;
import com.ixtenix.superstarfree.Main;
import com.ixtenix.superstarfree.R;

import org.springframework.util.Assert;

public final class SceneManager {

    private final Main activity;
    private final RecorderController recorderScene;

    private TouchZoneManager touchZones;
    private CharacterScene characterScene;

    private boolean initialized;

    public SceneManager(Main activity) {
        this.activity = activity;
        ViewGroup sceneView = (ViewGroup)activity.findViewById(R.id.scene);
        // Created before the RecorderController, whose constructor reads it back through
        // getTouchZones.
        touchZones = new TouchZoneManager(Main.getStateMachine(), sceneView);
        recorderScene = new RecorderController(activity, this);
        characterScene = new CharacterScene(activity, touchZones);
    }

    public RecorderController getRecorderScene() {
        return recorderScene;
    }

    public TouchZoneManager getTouchZones() {
        return touchZones;
    }

    /**
     * The first call sets up the recorder buttons, unless showing the recorder scene already did;
     * the character scene is enabled only when it is not already enabled.
     */
    public void enter() {
        if (!initialized && !recorderScene.zonesAdded) {
            Assert.state(!initialized, "Already initialized");
            recorderScene.setupButtons();
            initialized = true;
        }

        if (!characterScene.isEnabled()) {
            characterScene.enable();
        }
    }

    public void show() {
        if (!recorderScene.isEnabled()) {
            recorderScene.enable();
        }
    }

    public void exit() {
        // Spring's Assert.state throws IllegalStateException when the character scene is not
        // enabled, so exit must follow enter.
        Assert.state(characterScene.isEnabled());

        characterScene.disable();
        recorderScene.disable();
    }

    public CharacterScene getCharacterScene() {
        return characterScene;
    }
}
