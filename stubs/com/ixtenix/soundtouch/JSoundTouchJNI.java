// Stand-in for the native SoundTouch JNI layer: "pointers" are handles to plain Java arrays.
package com.ixtenix.soundtouch;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

final class JSoundTouchJNI {

    private static final AtomicLong nextHandle = new AtomicLong(1);
    private static final Map<Long, Object> arrays = new ConcurrentHashMap<Long, Object>();

    private JSoundTouchJNI() {
    }

    private static long store(Object array) {
        long handle = nextHandle.getAndIncrement();
        arrays.put(handle, array);
        return handle;
    }

    static short[] shorts(long handle) {
        return (short[]) arrays.get(handle);
    }

    static float[] floats(long handle) {
        return (float[]) arrays.get(handle);
    }

    static long new_ShortArray(int nelements) {
        return store(new short[nelements]);
    }

    static void delete_ShortArray(long ptr) {
        arrays.remove(ptr);
    }

    static short ShortArray_getitem(long ptr, ShortArray self, int index) {
        // An index out of range throws ArrayIndexOutOfBoundsException in this stub, unlike the
        // SWIG array accessors, which read or write native memory unchecked.
        return shorts(ptr)[index];
    }

    static void ShortArray_setitem(long ptr, ShortArray self, int index, short value) {
        shorts(ptr)[index] = value;
    }

    static long ShortArray_cast(long ptr, ShortArray self) {
        return ptr;
    }

    static long ShortArray_frompointer(long ptr) {
        return ptr;
    }

    static long new_FloatArray(int nelements) {
        return store(new float[nelements]);
    }

    static void delete_FloatArray(long ptr) {
        arrays.remove(ptr);
    }

    static float FloatArray_getitem(long ptr, FloatArray self, int index) {
        return floats(ptr)[index];
    }

    static void FloatArray_setitem(long ptr, FloatArray self, int index, float value) {
        floats(ptr)[index] = value;
    }

    static long FloatArray_cast(long ptr, FloatArray self) {
        return ptr;
    }

    static long FloatArray_frompointer(long ptr) {
        return ptr;
    }
}
