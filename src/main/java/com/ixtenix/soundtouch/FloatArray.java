/*
 * Wraps a native float buffer behind a long handle, and reads and writes its elements through
 * JSoundTouchJNI calls. An ownership flag set at construction decides whether delete, which
 * finalize also runs, frees the native memory or only drops the handle.
 */
package com.ixtenix.soundtouch;

public class FloatArray {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  
  public FloatArray(long cPtr, boolean cMemoryOwn)
  {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }
  
  public static long getCPtr(FloatArray obj)
  {
    // A null wrapper maps to handle 0, the same value that cast and frompointer treat as no array.
    return obj == null ? 0L : obj.swigCPtr;
  }
  
  @Override
  protected void finalize()
  {
    delete();
  }
  
  public synchronized void delete()
  {
    if (this.swigCPtr != 0L)
    {
      if (this.swigCMemOwn)
      {
        // Clearing the flag before the native free, and zeroing the handle afterwards, turns a
        // second delete (for example an explicit call followed by finalize) into a no-op.
        this.swigCMemOwn = false;
        JSoundTouchJNI.delete_FloatArray(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }
  
  public FloatArray(int nelements)
  {
    this(JSoundTouchJNI.new_FloatArray(nelements), true);
  }
  
  public float getitem(int index)
  {
    return JSoundTouchJNI.FloatArray_getitem(this.swigCPtr, this, index);
  }
  
  public void setitem(int index, float value)
  {
    JSoundTouchJNI.FloatArray_setitem(this.swigCPtr, this, index, value);
  }
  
  public SWIGTYPE_p_float cast()
  {
    long cPtr = JSoundTouchJNI.FloatArray_cast(this.swigCPtr, this);
    // The pointer view is created as non-owning, so it is only usable while this array's memory is
    // still alive.
    return cPtr == 0L ? null : new SWIGTYPE_p_float(cPtr, false);
  }
  
  public static FloatArray frompointer(SWIGTYPE_p_float t)
  {
    long cPtr = JSoundTouchJNI.FloatArray_frompointer(SWIGTYPE_p_float.getCPtr(t));
    // This wrapper does not own the memory, so deleting it leaves the native buffer in place.
    return cPtr == 0L ? null : new FloatArray(cPtr, false);
  }
}
