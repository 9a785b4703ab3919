/*
 * Front for shortcut create, get, update, delete and listing: each call passes this service's
 * handle plus the handles of its arguments to enginesdkJNI. The listener forms return a result
 * wrapper at once, while the no-arg getShortcuts returns a Shortcuts list that it owns.
 */
package com.evrizo.engine;

public class ShortcutService {
  protected transient boolean swigCMemOwn;

  protected ShortcutService(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ShortcutService obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public ShortcutAsyncResult createShortcut(Shortcut srcShortcut, ShortcutAsyncResultListener listener) {
    long cPtr = enginesdkJNI.ShortcutService_createShortcut(swigCPtr, this, Shortcut.getCPtr(srcShortcut), srcShortcut, ShortcutAsyncResultListener.getCPtr(listener), listener);
    // A zero pointer becomes null, so callers must check; a non-null result is wrapped without
    // ownership and its delete() never frees the record. getShortcut, updateShortcut and
    // getShortcuts with a listener work the same way.
    return (cPtr == 0) ? null : new ShortcutAsyncResult(cPtr, false);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        enginesdkJNI.delete_ShortcutService(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Unlike the other operations, deletion reports through AsyncTransaction and
   * AsyncTransactionListener rather than the shortcut result types.
   */
  public AsyncTransaction deleteShortcut(String id, AsyncTransactionListener listener) {
    long cPtr = enginesdkJNI.ShortcutService_deleteShortcut(swigCPtr, this, id, AsyncTransactionListener.getCPtr(listener), listener);
    return (cPtr == 0) ? null : new AsyncTransaction(cPtr, false);
  }

  protected void finalize() {
    delete();
  }

  public String getApproxUtcTime(long timeInMinutes) {
    return enginesdkJNI.ShortcutService_getApproxUtcTime(swigCPtr, this, timeInMinutes);
  }

  public ShortcutAsyncResult getShortcut(String id, ShortcutAsyncResultListener listener) {
    long cPtr = enginesdkJNI.ShortcutService_getShortcut(swigCPtr, this, id, ShortcutAsyncResultListener.getCPtr(listener), listener);
    return (cPtr == 0) ? null : new ShortcutAsyncResult(cPtr, false);
  }

  public ShortcutsAsyncResult getShortcuts(ShortcutsAsyncResultListener listener) {
    long cPtr = enginesdkJNI.ShortcutService_getShortcuts__SWIG_0(swigCPtr, this, ShortcutsAsyncResultListener.getCPtr(listener), listener);
    return (cPtr == 0) ? null : new ShortcutsAsyncResult(cPtr, false);
  }

  public ShortcutAsyncResult updateShortcut(Shortcut updatedShortcut, ShortcutAsyncResultListener listener) {
    long cPtr = enginesdkJNI.ShortcutService_updateShortcut(swigCPtr, this, Shortcut.getCPtr(updatedShortcut), updatedShortcut, ShortcutAsyncResultListener.getCPtr(listener), listener);
    return (cPtr == 0) ? null : new ShortcutAsyncResult(cPtr, false);
  }

  public Shortcuts getShortcuts() {
    // This overload takes no listener and wraps the returned pointer as owner, so the list is
    // freed by its own delete() or finalizer; even a zero pointer is wrapped rather than turned
    // into null.
    return new Shortcuts(enginesdkJNI.ShortcutService_getShortcuts__SWIG_1(swigCPtr, this), true);
  }

  private transient long swigCPtr;
}
