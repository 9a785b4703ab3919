/*
 * Maps the three duration kinds to int codes and back for Shortcut's duration getter and setter;
 * codes count up from 0 in declaration order.
 */
package com.evrizo.engine;

public enum ShortcutTime {
  SHORTCUT_NO_END_TIME,
  SHORTCUT_NEXT_WORKING_DAY,
  SHORTCUT_MINUTES;

  public final int swigValue() {
    return swigValue;
  }

  public static ShortcutTime swigToEnum(int swigValue) {
    ShortcutTime[] swigValues = ShortcutTime.class.getEnumConstants();
    // Code 2 hits index 2, SHORTCUT_MINUTES, directly; any other code is searched for, and an
    // unknown one throws IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ShortcutTime swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ShortcutTime.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ShortcutTime() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private ShortcutTime(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private ShortcutTime(ShortcutTime swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
