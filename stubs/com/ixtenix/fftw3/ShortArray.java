// Stand-in for the native FFTW short array wrapper: a plain Java array.
package com.ixtenix.fftw3;

public class ShortArray {
    final short[] data;

    public ShortArray(int nelements) {
        data = new short[nelements];
    }

    public short getitem(int index) {
        return data[index];
    }

    public void setitem(int index, short value) {
        data[index] = value;
    }

    public ShortArray cast() {
        return this;
    }

    /**
     * Frees nothing here, while the SWIG array wrapper frees its native array.
     */
    public void delete() {
    }
}
