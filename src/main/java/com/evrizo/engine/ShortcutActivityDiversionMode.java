/*
 * Maps the three diversion modes to int codes and back for Shortcut's diversion-mode getter and
 * setter; codes count up from 0 in declaration order through a shared counter.
 */
package com.evrizo.engine;

public enum ShortcutActivityDiversionMode {
  DIVERSION_DO_NOT_CHANGE,
  DIVERSION_SET,
  DIVERSION_CLEAR;

  public final int swigValue() {
    return swigValue;
  }

  public static ShortcutActivityDiversionMode swigToEnum(int swigValue) {
    ShortcutActivityDiversionMode[] swigValues = ShortcutActivityDiversionMode.class.getEnumConstants();
    // The index lookup works whenever the code equals the position, so 1 gives DIVERSION_SET; a
    // scan covers any other numbering and an unmatched code throws IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (ShortcutActivityDiversionMode swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + ShortcutActivityDiversionMode.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private ShortcutActivityDiversionMode() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private ShortcutActivityDiversionMode(int swigValue) {
    // The explicit-code constructor resets the counter so that the next constant continues from
    // this code plus one.
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private ShortcutActivityDiversionMode(ShortcutActivityDiversionMode swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
