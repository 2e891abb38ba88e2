/*
 * Creates an owning IStitchingHelper, passing in the available processor count, or returns null
 * when native creation yields 0.
 */
package com.syroria.evalimage.impl;

public class NativeStitching {

  public static IStitchingHelper newStitchingHelperInstance() {
    long cPtr = NativeJNIStitching.newStitchingHelperInstance(Runtime.getRuntime().availableProcessors());
    return (cPtr == 0) ? null : new IStitchingHelper(cPtr, true);
  }
}
