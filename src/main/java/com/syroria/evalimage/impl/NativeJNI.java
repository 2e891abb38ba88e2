/*
 * Declares the native entry points behind IEvalImage. These are static native methods, so calls
 * fail with UnsatisfiedLinkError until a library that provides them is loaded. Each instance
 * operation takes the raw handle first and the wrapper second. Array parameters serve both as
 * inputs and as results that the native side writes back.
 */
package com.syroria.evalimage.impl;

import android.graphics.Bitmap;

public class NativeJNI {
  /**
   * Returns the address of a new native object, or 0 when creation fails. Native turns 0 into a
   * null wrapper.
   */
  public final static native long newEvalImageInstance();

  public final static native void IEvalImage_setForceFullEval(long jarg1, IEvalImage jarg1_, boolean jarg2);

  public final static native void IEvalImage_setBlur(long jarg1, IEvalImage jarg1_, boolean jarg2);

  public final static native void IEvalImage_setBlurThreshold(long jarg1, IEvalImage jarg1_, float jarg2);

  public final static native boolean IEvalImage_isBlur(long jarg1, IEvalImage jarg1_);

  public final static native void IEvalImage_setPerspective(long jarg1, IEvalImage jarg1_, boolean jarg2);

  public final static native void IEvalImage_setPerspectiveThreshold(long jarg1, IEvalImage jarg1_, float jarg2);

  public final static native boolean IEvalImage_isPerspective(long jarg1, IEvalImage jarg1_);

  public final static native boolean IEvalImage_eval(long jarg1, IEvalImage jarg1_);

  public final static native boolean IEvalImage_setGrayImageSize(long jarg1, IEvalImage jarg1_, int jarg2, int jarg3);

  public final static native boolean IEvalImage_rotateImage(long jarg1, IEvalImage jarg1_, int jarg2);

  public final static native int IEvalImage_rescale(long jarg1, IEvalImage jarg1_, Bitmap jarg2, int jarg3, int jarg4, int jarg5);

  /**
   * jarg4 carries the eight input corner floats. jarg7 is an eight-slot array that the native side
   * fills with corrected corners in the same a-to-d, x-then-y order.
   */
  public final static native boolean IEvalImage_correctPerspective(long jarg1, IEvalImage jarg1_, String jarg2, int jarg3, float[] jarg4, float jarg5, String jarg6, float[] jarg7);

  public final static native String IEvalImage_getResult(long jarg1, IEvalImage jarg1_, String jarg2);

  /**
   * The result is a long, so a caller that walks the tuples indexes with long values.
   */
  public final static native long IEvalImage_getResultTupleCount(long jarg1, IEvalImage jarg1_);

  public final static native String IEvalImage_getResultTupleKey(long jarg1, IEvalImage jarg1_, long jarg2);

  public final static native String IEvalImage_getResultTupleValue(long jarg1, IEvalImage jarg1_, long jarg2);

  public final static native boolean IEvalImage_isError(long jarg1, IEvalImage jarg1_);

  public final static native String IEvalImage_getErrorCause(long jarg1, IEvalImage jarg1_);

  public final static native void IEvalImage_setProfile(long jarg1, IEvalImage jarg1_, boolean jarg2);

  public final static native boolean IEvalImage_isProfile(long jarg1, IEvalImage jarg1_);

  public final static native void IEvalImage_printProfile(long jarg1, IEvalImage jarg1_);

  /**
   * Takes only the address, without the wrapper. IEvalImage.delete calls it at most once per owned
   * object.
   */
  public final static native void delete_IEvalImage(long jarg1);
}
