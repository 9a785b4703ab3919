/*
 * Wraps a handle to a shortcut record kept through enginesdkJNI; every getter and setter passes
 * that handle and this object to enginesdkJNI, so the object works only until delete() sets the
 * handle to 0. Enum fields cross as ints through swigValue() and swigToEnum. The copy constructor
 * asks enginesdkJNI for a new record built from the other shortcut's handle and owns the result.
 */
package com.evrizo.engine;

public class Shortcut {
  /**
   * When true, delete() frees the record; when false another object owns it, as with shortcuts
   * returned by Shortcuts.get, and delete() only zeroes this wrapper's handle.
   */
  protected transient boolean swigCMemOwn;

  protected Shortcut(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(Shortcut obj) {
    // A null shortcut maps to handle 0, which lets the copy constructor and the list and service
    // calls accept null.
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public ShortcutActivityDiversionMode GetActivityDiversionMode() {
    return ShortcutActivityDiversionMode.swigToEnum(enginesdkJNI.Shortcut_GetActivityDiversionMode(swigCPtr, this));
  }

  public void SetActivityDiversionMode(ShortcutActivityDiversionMode val) {
    enginesdkJNI.Shortcut_SetActivityDiversionMode(swigCPtr, this, val.swigValue());
  }

  /**
   * Synchronized so that concurrent calls free the record at most once; the ownership flag is
   * cleared before freeing and the handle zeroed afterwards, so a second call does nothing.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        enginesdkJNI.delete_Shortcut(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * An owning wrapper that was never deleted explicitly frees its record when the garbage
   * collector finalizes it.
   */
  protected void finalize() {
    delete();
  }

  public String getActivityId() {
    return enginesdkJNI.Shortcut_getActivityId(swigCPtr, this);
  }

  public Availability getAvailability() {
    return Availability.swigToEnum(enginesdkJNI.Shortcut_getAvailability(swigCPtr, this));
  }

  public String getDiversionPhoneNumber() {
    return enginesdkJNI.Shortcut_getDiversionPhoneNumber(swigCPtr, this);
  }

  public ShortcutTime getDuration() {
    return ShortcutTime.swigToEnum(enginesdkJNI.Shortcut_getDuration(swigCPtr, this));
  }

  public long getDurationMinutes() {
    return enginesdkJNI.Shortcut_getDurationMinutes(swigCPtr, this);
  }

  public String getId() {
    return enginesdkJNI.Shortcut_getId(swigCPtr, this);
  }

  public String getImageId() {
    return enginesdkJNI.Shortcut_getImageId(swigCPtr, this);
  }

  public String getName() {
    return enginesdkJNI.Shortcut_getName(swigCPtr, this);
  }

  public long getOrder() {
    return enginesdkJNI.Shortcut_getOrder(swigCPtr, this);
  }

  public void setActivityId(String val) {
    enginesdkJNI.Shortcut_setActivityId(swigCPtr, this, val);
  }

  public void setAvailability(Availability val) {
    // A null val throws NullPointerException here before enginesdkJNI is reached; the same holds
    // for the other enum setters.
    enginesdkJNI.Shortcut_setAvailability(swigCPtr, this, val.swigValue());
  }

  public void setDiversionPhoneNumber(String val) {
    enginesdkJNI.Shortcut_setDiversionPhoneNumber(swigCPtr, this, val);
  }

  public void setDuration(ShortcutTime val) {
    enginesdkJNI.Shortcut_setDuration(swigCPtr, this, val.swigValue());
  }

  public void setDurationMinutes(long val) {
    enginesdkJNI.Shortcut_setDurationMinutes(swigCPtr, this, val);
  }

  public void setId(String val) {
    enginesdkJNI.Shortcut_setId(swigCPtr, this, val);
  }

  public void setImageId(String val) {
    enginesdkJNI.Shortcut_setImageId(swigCPtr, this, val);
  }

  public void setName(String val) {
    enginesdkJNI.Shortcut_setName(swigCPtr, this, val);
  }

  public void setOrder(long val) {
    enginesdkJNI.Shortcut_setOrder(swigCPtr, this, val);
  }

  public Shortcut() {
    this(enginesdkJNI.new_Shortcut__SWIG_0(), true);
  }

  public Shortcut(Shortcut shortcut) {
    this(enginesdkJNI.new_Shortcut__SWIG_1(Shortcut.getCPtr(shortcut), shortcut), true);
  }

  private transient long swigCPtr;
}
