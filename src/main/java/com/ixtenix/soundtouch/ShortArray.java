/*
 * Gives Java access to a native short buffer through a long handle, passing every element read and
 * write to JSoundTouchJNI. The buffer is released natively only if this wrapper owns it: the
 * constructor that allocates by size owns it, while wrappers made by frompointer do not.
 */
package com.ixtenix.soundtouch;

public class ShortArray {
  protected boolean swigCMemOwn;
  private long swigCPtr;
  
  public ShortArray(long cPtr, boolean cMemoryOwn)
  {
    this.swigCMemOwn = cMemoryOwn;
    this.swigCPtr = cPtr;
  }
  
  public static long getCPtr(ShortArray obj)
  {
    // A null wrapper becomes handle 0, which cast and frompointer also use to mean no array.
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
        // The flag is reset before freeing and the handle is zeroed afterwards, so any later
        // delete or finalize skips the native free.
        this.swigCMemOwn = false;
        JSoundTouchJNI.delete_ShortArray(this.swigCPtr);
      }
      this.swigCPtr = 0L;
    }
  }
  
  public ShortArray(int nelements)
  {
    this(JSoundTouchJNI.new_ShortArray(nelements), true);
  }
  
  public short getitem(int index)
  {
    return JSoundTouchJNI.ShortArray_getitem(this.swigCPtr, this, index);
  }
  
  public void setitem(int index, short value)
  {
    JSoundTouchJNI.ShortArray_setitem(this.swigCPtr, this, index, value);
  }
  
  public SWIGTYPE_p_short cast()
  {
    long cPtr = JSoundTouchJNI.ShortArray_cast(this.swigCPtr, this);
    // The returned pointer does not own the buffer and depends on this array staying undeleted.
    return cPtr == 0L ? null : new SWIGTYPE_p_short(cPtr, false);
  }
  
  public static ShortArray frompointer(SWIGTYPE_p_short t)
  {
    long cPtr = JSoundTouchJNI.ShortArray_frompointer(SWIGTYPE_p_short.getCPtr(t));
    // The resulting wrapper is non-owning, so its delete only forgets the handle.
    return cPtr == 0L ? null : new ShortArray(cPtr, false);
  }
}
