/*
 * Wraps a native image-evaluation object that is reached through a long handle. Each call goes to
 * a static method in NativeJNI, which gets the handle and this wrapper. The class holds no state
 * beyond the handle and an ownership flag. Settings, evaluation, results, errors and profiling all
 * live in the native object. Perspective correction flattens a four-corner region into floats for
 * the native call and copies corrected corners back only when the call succeeds.
 */
package com.syroria.evalimage.impl;

import android.graphics.Bitmap;

import com.torvetia.visionframework.OrthoPerspectiveCorrector;

public class IEvalImage {
  /**
   * When true, delete frees the native object. It is cleared before the free, so a second delete
   * cannot free it again.
   */
  protected boolean swigCMemOwn;
  /**
   * Native address, where 0 means no object. After delete it is 0, and any later call passes 0 to
   * the native side.
   */
  private long swigCPtr;

  protected IEvalImage(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  /**
   * A null wrapper yields 0, so native code receives a null address and this method does not
   * throw.
   */
  protected static long getCPtr(IEvalImage obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  /**
   * Frees the native object if the wrapper is collected without an explicit delete. It goes
   * through the same guarded delete, so an earlier delete makes this a no-op.
   */
  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that a concurrent delete and finalize cannot both see a nonzero handle and
   * free it twice. A non-owning wrapper only drops its handle and leaves the native object alone.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeJNI.delete_IEvalImage(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  public void setForceFullEval(boolean b) {
    NativeJNI.IEvalImage_setForceFullEval(swigCPtr, this, b);
  }

  public void setBlur(boolean b) {
    NativeJNI.IEvalImage_setBlur(swigCPtr, this, b);
  }

  public void setBlurThreshold(float f) {
    NativeJNI.IEvalImage_setBlurThreshold(swigCPtr, this, f);
  }

  public boolean isBlur() {
    return NativeJNI.IEvalImage_isBlur(swigCPtr, this);
  }

  public void setPerspective(boolean b) {
    NativeJNI.IEvalImage_setPerspective(swigCPtr, this, b);
  }

  public void setPerspectiveThreshold(float f) {
    NativeJNI.IEvalImage_setPerspectiveThreshold(swigCPtr, this, f);
  }

  public boolean isPerspective() {
    return NativeJNI.IEvalImage_isPerspective(swigCPtr, this);
  }

  public boolean eval() {
    return NativeJNI.IEvalImage_eval(swigCPtr, this);
  }

  public boolean setGrayImageSize(int width, int height) {
    return NativeJNI.IEvalImage_setGrayImageSize(swigCPtr, this, width, height);
  }

  public boolean rotateImage(int angle) {
    return NativeJNI.IEvalImage_rotateImage(swigCPtr, this, angle);
  }

  public int rescale(Bitmap bitmap, int width, int height, int offset) {
    return NativeJNI.IEvalImage_rescale(swigCPtr, this, bitmap, width, height, offset);
  }

  public String getResult(String key) {
    return NativeJNI.IEvalImage_getResult(swigCPtr, this, key);
  }

  /**
   * The tuple key and value getters take a long index, which matches this count's type.
   */
  public long getResultTupleCount() {
    return NativeJNI.IEvalImage_getResultTupleCount(swigCPtr, this);
  }

  public String getResultTupleKey(long index) {
    return NativeJNI.IEvalImage_getResultTupleKey(swigCPtr, this, index);
  }

  public String getResultTupleValue(long index) {
    return NativeJNI.IEvalImage_getResultTupleValue(swigCPtr, this, index);
  }

  public boolean isError() {
    return NativeJNI.IEvalImage_isError(swigCPtr, this);
  }

  public String getErrorCause() {
    return NativeJNI.IEvalImage_getErrorCause(swigCPtr, this);
  }

  public void setProfile(boolean enable) {
    NativeJNI.IEvalImage_setProfile(swigCPtr, this, enable);
  }

  public boolean isProfile() {
    return NativeJNI.IEvalImage_isProfile(swigCPtr, this);
  }

  public void printProfile() {
    NativeJNI.IEvalImage_printProfile(swigCPtr, this);
  }

  /**
   * roi must be non-null because its fields are always read. correctedROI is dereferenced only on
   * success. On failure correctedROI keeps its earlier values.
   */
  public boolean correctPerspectiveFromPath(String imagePath, int rotation, OrthoPerspectiveCorrector.CorrectionROI roi, float panelHeight, String imageOutPath, OrthoPerspectiveCorrector.CorrectionROI correctedROI) {
    // Corners are laid out a, b, c, d, each as x then y. For example, a corner a at (1,2) puts 1
    // at index 0 and 2 at index 1.
    float[] roiFloats = {roi.aX, roi.aY, roi.bX, roi.bY, roi.cX, roi.cY, roi.dX, roi.dY};
    // The native side fills this eight-slot array in the same corner order, and it is read back
    // only if the call returns true.
    float[] correctedROIFloats = new float[8];
    boolean success =  NativeJNI.IEvalImage_correctPerspective(swigCPtr, this, imagePath, rotation, roiFloats, panelHeight, imageOutPath, correctedROIFloats);
    if(success) {
      correctedROI.aX = correctedROIFloats[0];
      correctedROI.aY = correctedROIFloats[1];
      correctedROI.bX = correctedROIFloats[2];
      correctedROI.bY = correctedROIFloats[3];
      correctedROI.cX = correctedROIFloats[4];
      correctedROI.cY = correctedROIFloats[5];
      correctedROI.dX = correctedROIFloats[6];
      correctedROI.dY = correctedROIFloats[7];
    }
    return success;
  }

}
