// Stand-in for the native SoundTouch library's static functions (nasalizer filter, and the LZMA
// tar unpacker lztar with its progress, on commons-compress + xz).
package com.ixtenix.soundtouch;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.utils.CountingInputStream;
import org.tukaani.xz.LZMAInputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class JSoundTouch {

    private static final AtomicLong nextNasalizer = new AtomicLong(1);
    private static final Map<Long, float[]> nasalizers = new ConcurrentHashMap<Long, float[]>();

    /** A two-pole resonator near 1 kHz; the state holds its coefficients and last two outputs. */
    public static SWIGTYPE_p_nasalizer_t nasalizer_create(int sampleRate) {
        double r = 0.95, w = 2 * Math.PI * 1000 / sampleRate;
        long handle = nextNasalizer.getAndIncrement();
        nasalizers.put(handle, new float[] { (float) (2 * r * Math.cos(w)), (float) (-r * r), 0, 0 });
        return new SWIGTYPE_p_nasalizer_t(handle, false);
    }

    public static void nasal_process(SWIGTYPE_p_nasalizer_t nasalizer, SWIGTYPE_p_float in, SWIGTYPE_p_float out, int count) {
        float[] s = nasalizers.get(SWIGTYPE_p_nasalizer_t.getCPtr(nasalizer));
        float[] src = JSoundTouchJNI.floats(SWIGTYPE_p_float.getCPtr(in));
        float[] dst = JSoundTouchJNI.floats(SWIGTYPE_p_float.getCPtr(out));
        for (int i = 0; i < count; i++) {
            float y = src[i] * 0.1f + s[0] * s[2] + s[1] * s[3];
            s[3] = s[2];
            s[2] = y;
            dst[i] = src[i] * 0.7f + y * 0.3f;
        }
    }

    private static volatile long unpackPos = -1, unpackTotal, untarPos = -1, untarTotal;
    private static volatile boolean quitRequested;

    /**
     * Unpacks the LZMA file src into the tar file tmp, then extracts tmp into the folder dest.
     * Returns 0 on success, 1 when stopped by quit(), 2 on a read or write error.
     */
    public static int lztar(String src, String tmp, String dest) {
        quitRequested = false;
        untarPos = -1;
        unpackTotal = new File(src).length();
        unpackPos = 0;
        try {
            try (CountingInputStream counted = new CountingInputStream(new BufferedInputStream(new FileInputStream(src)));
                 InputStream in = new LZMAInputStream(counted);
                 OutputStream out = new BufferedOutputStream(new FileOutputStream(tmp))) {
                byte[] buf = new byte[0x4000];
                int n;
                while ((n = in.read(buf)) != -1) {
                    if (quitRequested) {
                        return 1;
                    }
                    out.write(buf, 0, n);
                    unpackPos = counted.getBytesRead();
                }
            }
            unpackPos = unpackTotal;
            untarTotal = new File(tmp).length();
            untarPos = 0;
            try (CountingInputStream counted = new CountingInputStream(new BufferedInputStream(new FileInputStream(tmp)));
                 TarArchiveInputStream tar = new TarArchiveInputStream(counted)) {
                TarArchiveEntry entry;
                byte[] buf = new byte[0x4000];
                while ((entry = tar.getNextEntry()) != null) {
                    if (quitRequested) {
                        return 1;
                    }
                    File file = new File(dest, entry.getName());
                    if (entry.isDirectory()) {
                        file.mkdirs();
                    } else {
                        file.getParentFile().mkdirs();
                        try (OutputStream out = new BufferedOutputStream(new FileOutputStream(file))) {
                            int n;
                            while ((n = tar.read(buf)) != -1) {
                                out.write(buf, 0, n);
                            }
                        }
                    }
                    untarPos = counted.getBytesRead();
                }
            }
            untarPos = untarTotal;
            return 0;
        } catch (IOException e) {
            e.printStackTrace();
            return 2;
        }
    }

    /** Asks a running lztar to stop. */
    public static void quit() {
        quitRequested = true;
    }

    /** Compressed bytes read so far, -1 before unpacking starts. */
    public static long getUnpackPos() {
        return unpackPos;
    }

    public static long getUnpackTotal() {
        return unpackTotal;
    }

    /** Tar bytes extracted so far, -1 until extracting starts. */
    public static long getUntarPos() {
        return untarPos;
    }

    public static long getUntarTotal() {
        return untarTotal;
    }
}
