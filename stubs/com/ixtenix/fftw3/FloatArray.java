// Stand-in for the native FFTW float array wrapper: a plain Java array.
package com.ixtenix.fftw3;

public class FloatArray {
    final float[] data;

    public FloatArray(int nelements) {
        data = new float[nelements];
    }

    public float getitem(int index) {
        return data[index];
    }

    public void setitem(int index, float value) {
        data[index] = value;
    }

    public FloatArray cast() {
        return this;
    }

    /**
     * Frees nothing here, while the SWIG array wrapper frees its native array.
     */
    public void delete() {
    }
}
