/*
 * Captures what drawing one video frame needs: a base bitmap, the overlay bitmaps active at that
 * frame and an effect. The indexed constructor advances the encoder's running currentFrame and
 * frames list from the recorder's per-frame tables. It recycles bitmaps that are replaced or
 * released. That running state depends on tasks being built in ascending frame order, as
 * encodeFrames does. The one-argument constructor builds the terminal sentinel.
 */
package com.ixtenix.engine;

import com.ixtenix.engine.animation.FrameBitmap;
import com.ixtenix.engine.animation.FrameEffect;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class FrameTask {
    FrameBitmap frame;
    FrameEffect overlay;
    final VideoEncoder owner;
    List<FrameBitmap> overlays;
    boolean terminal;

    FrameTask(VideoEncoder videoEncoder) {
        super();
        this.owner = videoEncoder;
    }

    FrameTask(VideoEncoder videoEncoder, int frameIndex) {
        super();
        this.owner = videoEncoder;
        if (videoEncoder.owner.frameSegments[frameIndex] != null) {
            // The outgoing base bitmap is recycled only when it is active, not cached and loaded;
            // cached bitmaps are left alone.
            if (!(videoEncoder.currentFrame == null
                    || !videoEncoder.currentFrame.active
                    || videoEncoder.currentFrame.cached
                    || videoEncoder.currentFrame.bitmap == null)) {
                videoEncoder.currentFrame.bitmap.recycle();
            }
            videoEncoder.currentFrame = videoEncoder.owner.frameSegments[frameIndex];
        }
        // Unlike frameSegments, this table is bounds-checked; a frame with no list keeps the
        // previous frame's overlays.
        if (frameIndex < videoEncoder.owner.frameSegmentLists.length && videoEncoder.owner.frameSegmentLists[frameIndex] != null) {
            videoEncoder.frames = videoEncoder.owner.frameSegmentLists[frameIndex];
        }
        if (videoEncoder.frames == null) {
            videoEncoder.frames = new ArrayList<FrameBitmap>();
        }
        Iterator<FrameBitmap> it = videoEncoder.frames.iterator();
        while (it.hasNext()) {
            FrameBitmap frameBitmap = it.next();
            // frameReleasedIds lists the overlay ids that end at this frame; they are removed from
            // the shared list.
            if (!(frameIndex >= videoEncoder.owner.frameReleasedIds.length
                    || videoEncoder.owner.frameReleasedIds[frameIndex] == null
                    || !videoEncoder.owner.frameReleasedIds[frameIndex].contains(frameBitmap.id))) {
                if (!(!frameBitmap.active || frameBitmap.cached || frameBitmap.bitmap == null)) {
                    frameBitmap.bitmap.recycle();
                }
                it.remove();
            }
        }
        // overlays is the encoder's own list, not a copy, so removals made by a later task also
        // show up here.
        this.frame = videoEncoder.currentFrame;
        this.overlays = videoEncoder.frames;
        this.overlay = videoEncoder.owner.frameLayers[frameIndex];
    }
}
