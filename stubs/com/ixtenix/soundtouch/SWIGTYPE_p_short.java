// Stand-in for the SWIG pointer type short of the native SoundTouch library.
package com.ixtenix.soundtouch;

public class SWIGTYPE_p_short {
    private final long swigCPtr;

    protected SWIGTYPE_p_short(long cPtr, boolean futureUse) {
        swigCPtr = cPtr;
    }

    protected static long getCPtr(SWIGTYPE_p_short obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }
}
