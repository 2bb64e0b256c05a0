// Stand-in for the SWIG pointer type nasalizer_t of the native SoundTouch library.
package com.ixtenix.soundtouch;

public class SWIGTYPE_p_nasalizer_t {
    private final long swigCPtr;

    protected SWIGTYPE_p_nasalizer_t(long cPtr, boolean futureUse) {
        swigCPtr = cPtr;
    }

    protected static long getCPtr(SWIGTYPE_p_nasalizer_t obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }
}
