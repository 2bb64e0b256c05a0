package com.ixtenix.superstarfree;

import android.media.AudioRecord;

import com.ixtenix.engine.MediaEngine;
import com.ixtenix.talkingfriends.TalkingFriendsApplication;

import java.io.File;
import java.io.IOException;
import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Function;

import org.robolectric.shadows.ShadowAudioRecord;

/** Host parts for the audio tests: the installed pack, the running engine and the microphone. */
final class AudioHost {

    /**
     * Static helpers only.
     */
    private AudioHost() {
    }

    /** The animation pack counts as installed (its bundled copy is used), so the stage starts at once. */
    static void packInstalled() throws IOException {
        // ".sd" marks the pack as installed.
        File dir = TalkingFriendsApplication.getAssetsDirectory();
        dir.mkdirs();
        new File(dir, ".sd").createNewFile();
    }

    /** Runs the loopers until the engine listens (its pipeline exists), at most 60 s. */
    static void awaitEngine() throws InterruptedException {
        // A wall-clock deadline, because the engine starts on other threads.
        long end = System.currentTimeMillis() + 60000;
        while (System.currentTimeMillis() < end && MediaEngine.getInstance().player == null) {
            StartMain.run(100);
        }
    }

    /** Robolectric asks for the source on every read: each recorder keeps its own. */
    static ShadowAudioRecord.AudioRecordSourceProvider perRecord(final Function<AudioRecord, ShadowAudioRecord.AudioRecordSource> make) {
        // Keyed by identity, not equals. Locked, because recorder threads read at the same time.
        final Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = new IdentityHashMap<AudioRecord, ShadowAudioRecord.AudioRecordSource>();
        return record -> {
            synchronized (sources) {
                // make runs once per recorder, so its source keeps its state between reads.
                return sources.computeIfAbsent(record, make);
            }
        };
    }

    /** A microphone delivers its samples in real time. */
    static void pace(int samples, int rate) {
        try {
            // 1600 samples at 16000 Hz sleep 100 ms. Integer division rounds down, and 1000L keeps
            // the product from overflowing int.
            Thread.sleep(samples * 1000L / rate);
        } catch (InterruptedException e) {
            // Restores the interrupt flag, so the caller can still see it.
            Thread.currentThread().interrupt();
        }
    }
}
