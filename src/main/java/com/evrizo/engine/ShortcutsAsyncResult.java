/*
 * Holds the result code and the shortcut list of one listing request; ShortcutService wraps it
 * without ownership, so its delete() never frees the record.
 */
package com.evrizo.engine;

public class ShortcutsAsyncResult {
  protected transient boolean swigCMemOwn;

  protected ShortcutsAsyncResult(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ShortcutsAsyncResult obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        enginesdkJNI.delete_ShortcutsAsyncResult(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public int getResultCode() {
    return enginesdkJNI.ShortcutsAsyncResult_getResultCode(swigCPtr, this);
  }

  public Shortcuts getValue() {
    // Each call wraps a new handle as owner, so every returned Shortcuts list is freed by its own
    // delete() or finalizer.
    return new Shortcuts(enginesdkJNI.ShortcutsAsyncResult_getValue(swigCPtr, this), true);
  }

  private transient long swigCPtr;
}
