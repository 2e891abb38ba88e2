/*
 * Creates an owning IEvalImage, or returns null when native creation yields 0.
 */
package com.syroria.evalimage.impl;

public class Native {

  public static IEvalImage newEvalImageInstance() {
    long cPtr = NativeJNI.newEvalImageInstance();
    return (cPtr == 0) ? null : new IEvalImage(cPtr, true);
  }

}
