/*
 * Callback object whose onSuccess, onFailure and onTimeout each take a ShortcutAsyncResult; the
 * no-arg constructor creates the engine-side listener and then registers this Java object with it
 * through director_connect. Ownership of that engine-side listener follows swigCMemOwn and can be
 * handed over with swigReleaseOwnership and swigTakeOwnership.
 */
package com.evrizo.engine;

public class ShortcutAsyncResultListener {
  protected transient boolean swigCMemOwn;

  protected ShortcutAsyncResultListener(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(ShortcutAsyncResultListener obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        enginesdkJNI.delete_ShortcutAsyncResultListener(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public void onFailure(ShortcutAsyncResult result) {
    // The runtime class picks the entry: an exact ShortcutAsyncResultListener calls the plain
    // onFailure entry, while any subclass calls the SwigExplicit entry; the two sibling callbacks
    // below choose the same way.
    if (getClass() == ShortcutAsyncResultListener.class) enginesdkJNI.ShortcutAsyncResultListener_onFailure(swigCPtr, this, ShortcutAsyncResult.getCPtr(result), result); else enginesdkJNI.ShortcutAsyncResultListener_onFailureSwigExplicitShortcutAsyncResultListener(swigCPtr, this, ShortcutAsyncResult.getCPtr(result), result);
  }

  public void onSuccess(ShortcutAsyncResult result) {
    if (getClass() == ShortcutAsyncResultListener.class) enginesdkJNI.ShortcutAsyncResultListener_onSuccess(swigCPtr, this, ShortcutAsyncResult.getCPtr(result), result); else enginesdkJNI.ShortcutAsyncResultListener_onSuccessSwigExplicitShortcutAsyncResultListener(swigCPtr, this, ShortcutAsyncResult.getCPtr(result), result);
  }

  public void onTimeout(ShortcutAsyncResult result) {
    if (getClass() == ShortcutAsyncResultListener.class) enginesdkJNI.ShortcutAsyncResultListener_onTimeout(swigCPtr, this, ShortcutAsyncResult.getCPtr(result), result); else enginesdkJNI.ShortcutAsyncResultListener_onTimeoutSwigExplicitShortcutAsyncResultListener(swigCPtr, this, ShortcutAsyncResult.getCPtr(result), result);
  }

  protected void swigDirectorDisconnect() {
    // Ownership is cleared first, so the delete() that follows zeroes the handle without freeing
    // the engine-side listener.
    swigCMemOwn = false;
    delete();
  }

  public void swigReleaseOwnership() {
    // The Java flag and the enginesdkJNI side are updated together so that both agree on who frees
    // the listener.
    swigCMemOwn = false;
    enginesdkJNI.ShortcutAsyncResultListener_change_ownership(this, swigCPtr, false);
  }

  public void swigTakeOwnership() {
    swigCMemOwn = true;
    enginesdkJNI.ShortcutAsyncResultListener_change_ownership(this, swigCPtr, true);
  }

  public ShortcutAsyncResultListener() {
    this(enginesdkJNI.new_ShortcutAsyncResultListener(), true);
    // Runs after this() has set swigCPtr, so the handle it registers is already valid.
    enginesdkJNI.ShortcutAsyncResultListener_director_connect(this, swigCPtr, swigCMemOwn, true);
  }

  private transient long swigCPtr;
}
