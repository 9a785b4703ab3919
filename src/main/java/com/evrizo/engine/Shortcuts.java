/*
 * Wraps a list of shortcut records reached through enginesdkJNI, with size, capacity, reserve,
 * add, get, set and clear calls that all go through the list's handle.
 */
package com.evrizo.engine;

public class Shortcuts {
  protected transient boolean swigCMemOwn;

  protected Shortcuts(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Shortcuts obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public void add(Shortcut shortcut) {
    // The shortcut's handle is passed, and a null shortcut is passed as handle 0.
    enginesdkJNI.Shortcuts_add(swigCPtr, this, Shortcut.getCPtr(shortcut), shortcut);
  }

  public long capacity() {
    return enginesdkJNI.Shortcuts_capacity(swigCPtr, this);
  }

  public void clear() {
    enginesdkJNI.Shortcuts_clear(swigCPtr, this);
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        enginesdkJNI.delete_Shortcuts(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  protected void finalize() {
    delete();
  }

  public Shortcut get(int index) {
    // The returned Shortcut does not own its record, so its delete() only zeroes its own handle
    // and the record stays with the list.
    return new Shortcut(enginesdkJNI.Shortcuts_get(swigCPtr, this, index), false);
  }

  public boolean isEmpty() {
    return enginesdkJNI.Shortcuts_isEmpty(swigCPtr, this);
  }

  public void reserve(long n) {
    enginesdkJNI.Shortcuts_reserve(swigCPtr, this, n);
  }

  public void set(int index, Shortcut shortcut) {
    enginesdkJNI.Shortcuts_set(swigCPtr, this, index, Shortcut.getCPtr(shortcut), shortcut);
  }

  /**
   * size() and capacity() return long, while get and set take int indexes.
   */
  public long size() {
    return enginesdkJNI.Shortcuts_size(swigCPtr, this);
  }

  public Shortcuts() {
    this(enginesdkJNI.new_Shortcuts__SWIG_0(), true);
  }

  public Shortcuts(long n) {
    this(enginesdkJNI.new_Shortcuts__SWIG_1(n), true);
  }

  private transient long swigCPtr;
}
