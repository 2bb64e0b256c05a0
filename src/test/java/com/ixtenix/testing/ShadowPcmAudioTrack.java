package com.ixtenix.testing;

import android.media.AudioTrack;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAudioTrack;

/**
 * Host part: Robolectric's audio track takes byte writes only; this passes 16-bit writes on as
 * little-endian bytes, so they reach the track and its data listeners.
 */
@Implements(AudioTrack.class)
public class ShadowPcmAudioTrack extends ShadowAudioTrack {

    @Implementation
    protected int native_write_short(short[] data, int offset, int size, int format, boolean blocking) {
        // Two bytes per sample: 512 shorts become 1024 bytes.
        ByteBuffer bytes = ByteBuffer.allocate(size * 2).order(ByteOrder.LITTLE_ENDIAN);
        bytes.asShortBuffer().put(data, offset, size);
        int written = native_write_byte(bytes.array(), 0, size * 2, format, blocking);
        // Negative error codes pass through as they are; bytes are counted back as samples, so
        // 1024 bytes give 512.
        return written < 0 ? written : written / 2;
    }
}
