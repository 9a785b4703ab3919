/*
 * Wraps a native listener handle kept in swigCPtr and lets Java subclasses receive onSuccess,
 * onFailure and onTimeout results for a shortcuts request. The public constructor creates the
 * native object and then connects this Java object to it through enginesdkJNI. swigCMemOwn records
 * whether this wrapper must free the handle, and the two ownership methods change that flag on
 * both sides. delete, finalize and swigDirectorDisconnect all end in delete, which frees the
 * handle at most once and then zeroes swigCPtr.
 */
package com.evrizo.engine;

public class ShortcutsAsyncResultListener {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected ShortcutsAsyncResultListener(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ShortcutsAsyncResultListener obj) {
    // A null wrapper maps to pointer 0, so a null result can still be passed to the native calls.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Ownership is cleared before the free, and swigCPtr is zeroed afterwards, so a repeat
        // call such as finalize after an explicit delete does nothing.
        swigCMemOwn = false;
        enginesdkJNI.delete_ShortcutsAsyncResultListener(swigCPtr);
      }
      // The pointer is zeroed even when this wrapper did not own it, so the wrapper stops using a
      // handle it never freed.
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public void onFailure(ShortcutsAsyncResult res) {
    // The exact-class test sends only plain ShortcutsAsyncResultListener instances to the normal
    // entry point; any subclass instance goes through the SwigExplicit entry instead.
    if (getClass() == ShortcutsAsyncResultListener.class) enginesdkJNI.ShortcutsAsyncResultListener_onFailure(swigCPtr, this, ShortcutsAsyncResult.getCPtr(res), res); else enginesdkJNI.ShortcutsAsyncResultListener_onFailureSwigExplicitShortcutsAsyncResultListener(swigCPtr, this, ShortcutsAsyncResult.getCPtr(res), res);
  }

  public void onSuccess(ShortcutsAsyncResult res) {
    if (getClass() == ShortcutsAsyncResultListener.class) enginesdkJNI.ShortcutsAsyncResultListener_onSuccess(swigCPtr, this, ShortcutsAsyncResult.getCPtr(res), res); else enginesdkJNI.ShortcutsAsyncResultListener_onSuccessSwigExplicitShortcutsAsyncResultListener(swigCPtr, this, ShortcutsAsyncResult.getCPtr(res), res);
  }

  public void onTimeout(ShortcutsAsyncResult res) {
    if (getClass() == ShortcutsAsyncResultListener.class) enginesdkJNI.ShortcutsAsyncResultListener_onTimeout(swigCPtr, this, ShortcutsAsyncResult.getCPtr(res), res); else enginesdkJNI.ShortcutsAsyncResultListener_onTimeoutSwigExplicitShortcutsAsyncResultListener(swigCPtr, this, ShortcutsAsyncResult.getCPtr(res), res);
  }

  protected void swigDirectorDisconnect() {
    // Ownership is dropped first, so the following delete only zeroes swigCPtr and does not free
    // the native object.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    swigCMemOwn = false;
    enginesdkJNI.ShortcutsAsyncResultListener_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    enginesdkJNI.ShortcutsAsyncResultListener_change_ownership(this, swigCPtr, true);
  }

  public ShortcutsAsyncResultListener() {
    this(enginesdkJNI.new_ShortcutsAsyncResultListener(), true);
    // This must come after the this(...) call, because it passes the swigCPtr and swigCMemOwn
    // values that call has just stored.
    enginesdkJNI.ShortcutsAsyncResultListener_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

}
