/*
 * Maps the three availability states to int codes and back, so they can pass to and from
 * enginesdkJNI as plain ints; each constant takes the next code from a shared counter that starts
 * at 0.
 */
package com.evrizo.engine;

public enum Availability {
  AVAILABILITY_DEFAULT,
  AVAILABILITY_AVAILABLE,
  AVAILABILITY_DND;

  public final int swigValue() {
    return swigValue;
  }

  public static Availability swigToEnum(int swigValue) {
    Availability[] swigValues = Availability.class.getEnumConstants();
    // Fast path: while codes match declaration order the code is the index, so 2 gives
    // AVAILABILITY_DND; otherwise a linear scan runs, and an unmatched code throws
    // IllegalArgumentException.
    if (swigValue < swigValues.length && swigValue >= 0 && swigValues[swigValue].swigValue == swigValue)
      return swigValues[swigValue];
    for (Availability swigEnum : swigValues)
      if (swigEnum.swigValue == swigValue)
        return swigEnum;
    throw new IllegalArgumentException("No enum " + Availability.class + " with value " + swigValue);
  }

  @SuppressWarnings("unused")
  private Availability() {
    this.swigValue = SwigNext.next++;
  }

  @SuppressWarnings("unused")
  private Availability(int swigValue) {
    this.swigValue = swigValue;
    SwigNext.next = swigValue+1;
  }

  @SuppressWarnings("unused")
  private Availability(Availability swigEnum) {
    this.swigValue = swigEnum.swigValue;
    SwigNext.next = this.swigValue+1;
  }

  private final int swigValue;

  private static class SwigNext {
    private static int next = 0;
  }
}
