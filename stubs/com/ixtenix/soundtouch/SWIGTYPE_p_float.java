// Stand-in for the SWIG pointer type float of the native SoundTouch library.
package com.ixtenix.soundtouch;

public class SWIGTYPE_p_float {
    private final long swigCPtr;

    protected SWIGTYPE_p_float(long cPtr, boolean futureUse) {
        swigCPtr = cPtr;
    }

    protected static long getCPtr(SWIGTYPE_p_float obj) {
        return obj == null ? 0L : obj.swigCPtr;
    }
}
