/*
 * Holds the result code and the shortcut of one shortcut operation; ShortcutService wraps it
 * without ownership, so its delete() only zeroes the handle.
 */
package com.evrizo.engine;

public class ShortcutAsyncResult {
  protected transient boolean swigCMemOwn;

  protected ShortcutAsyncResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ShortcutAsyncResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        enginesdkJNI.delete_ShortcutAsyncResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public int getResultCode() {
    return enginesdkJNI.ShortcutAsyncResult_getResultCode(swigCPtr, this);
  }

  public Shortcut getValue() {
    // Each call yields a new Shortcut that owns its record, freed by that Shortcut's delete() or
    // finalizer.
    return new Shortcut(enginesdkJNI.ShortcutAsyncResult_getValue(swigCPtr, this), true);
  }

  private transient long swigCPtr;
}
