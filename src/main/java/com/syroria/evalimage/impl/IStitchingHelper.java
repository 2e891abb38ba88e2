/*
 * Wraps a native stitching object behind a long handle, with the same ownership and delete rules
 * as the image-evaluation wrapper. Calls are forwarded to NativeJNIStitching. The projection and
 * coordinate-mapping methods are synchronized on the wrapper, so only one thread at a time reaches
 * them. StitchImages sends the node paths to native code and, on success, writes roll, pitch, yaw
 * and distance back into each StitchingNode. StitchAndCorrectImages reads those same four values
 * from the nodes and sends them with a four-corner region, then receives the corrected corners.
 */
package com.syroria.evalimage.impl;

import java.util.List;

public class IStitchingHelper {
  protected boolean swigCMemOwn;
  private long swigCPtr;

  protected IStitchingHelper(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  protected static long getCPtr(IStitchingHelper obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  @SuppressWarnings("deprecation")
  protected void finalize() {
    delete();
  }

  /**
   * Synchronized so that delete and finalize cannot both free the native object. Only an owning
   * wrapper calls the native delete.
   */
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        NativeJNIStitching.delete_IStitchingHelper(swigCPtr);
      }
      swigCPtr = 0;
    }
  }

  /**
   * Four corners a to d, flattened as x then y in that order into eight floats by
   * StitchAndCorrectImages.
   */
  public static class CorrectionROI {
    public float aX;
    public float aY;
    public float bX;
    public float bY;
    public float cX;
    public float cY;
    public float dX;
    public float dY;
  }

  /**
   * Fields are package-visible so StitchImages can write them directly. All four optimized values
   * stay 0 until a successful stitch or a setter changes them.
   */
  public static class StitchingNode {
    String path;
    float optimizedYaw = 0.0f;
    float optimizedRoll = 0.0f;
    float optimizedDistance = 0.0f;
    float optimizedPitch = 0.0f;

    public String getPath() {
      return path;
    }

    public void setPath(String path) {
      this.path = path;
    }

    public float getOptimizedPitch() {
      return optimizedPitch;
    }

    public void setOptimizedPitch(float optimizedPitch) {
      this.optimizedPitch = optimizedPitch;
    }

    public float getOptimizedRoll() {
      return optimizedRoll;
    }

    public void setOptimizedRoll(float optimizedRoll) {
      this.optimizedRoll = optimizedRoll;
    }

    public float getOptimizedYaw() {
      return optimizedYaw;
    }

    public void setOptimizedYaw(float optimizedYaw) {
      this.optimizedYaw = optimizedYaw;
    }

    public float getOptimizedDistance() {
      return optimizedDistance;
    }

    public void setOptimizedDistance(float optimizedDistance) {
      this.optimizedDistance = optimizedDistance;
    }
  }

  synchronized public void setParameters(float W, float H, int widthPixel, int heightPixel) {
    NativeJNIStitching.IStitchingHelper_SetParameters(swigCPtr, this, W, H, widthPixel, heightPixel);
  }

  synchronized public boolean UpdateProjectionMatrix(float roll, float pitch, float yaw){
    return NativeJNIStitching.IStitchingHelper_UpdateProjectionMatrix(swigCPtr, this, roll, pitch, yaw);
  }

  synchronized public void GetWorldToImageMatrix(float[] m) {
    NativeJNIStitching.IStitchingHelper_GetWorldToImageMatrix(swigCPtr, this, m);
  }

  synchronized public void GetImageToWorldMatrix(float[] m) {
    NativeJNIStitching.IStitchingHelper_GetImageToWorldMatrix(swigCPtr, this, m);
  }

  /**
   * If Pi or Ptr is null, this returns false without calling native code. iSrc is passed through
   * unchanged.
   */
  synchronized public boolean ImageToWorld(float[] Pi, float[] Ptr, int iSrc){
    if (Pi != null && Ptr != null) {
      return NativeJNIStitching.IStitchingHelper_ImageToWorld(swigCPtr, this, Pi, Ptr, iSrc);
    }
    else return false;
  }
  
  /**
   * If Pw or Ptr is null, this returns false without calling native code. iDst is passed through
   * unchanged.
   */
  synchronized public boolean WorldToImage(float[] Pw, float[] Ptr, int iDst){
    if (Pw != null && Ptr != null) {
      return NativeJNIStitching.IStitchingHelper_WorldToImage(swigCPtr, this, Pw, Ptr, iDst);
    }
    else return false;
  }

  
  /**
   * Paths are sent in list iteration order. If native stitching fails, this returns false and no
   * node changes. On success, each node's parameters are looked up by path into one reused
   * four-slot array. The first failed lookup returns false, so earlier nodes are already updated
   * and later ones are not. An empty list returns true if the native call accepts it.
   */
  public boolean StitchImages(float scale, List<StitchingNode> inputFiles, String outputFile){
    String[] files = new String[inputFiles.size()];
    int i = 0;
    for(StitchingNode node : inputFiles) {
      files[i] = node.getPath();
      i++;
    }
    if(NativeJNIStitching.IStitchingHelper_StitchImages(swigCPtr, this, scale, files, outputFile)) {
      float[] optimizedParams = new float[4];
      for(StitchingNode node : inputFiles){
        // The lookup is by path, so nodes that share a path all receive the parameters stored for
        // that path.
        if(NativeJNIStitching.IStitchingHelper_GetLastStitchingOptimizedParameters(swigCPtr, this, node.getPath(), optimizedParams)){
          node.optimizedRoll = optimizedParams[0];
          node.optimizedPitch = optimizedParams[1];
          node.optimizedYaw = optimizedParams[2];
          node.optimizedDistance = optimizedParams[3];
        }
        else{
          return false;
        }
      }
    }
    else{
      return false;
    }
    return true;
  }
  
  public boolean StitchAndCorrectImages(float scale, List<StitchingNode> inputFiles, CorrectionROI roi, CorrectionROI correctedRoi, String outputFile){
    String[] files = new String[inputFiles.size()];
    int i = 0;
    for(StitchingNode node : inputFiles) {
      files[i] = node.getPath();
      i++;
    }
    float roiF[] = {roi.aX, roi.aY,
            roi.bX, roi.bY,
            roi.cX, roi.cY,
            roi.dX, roi.dY};

    float correctedRoiF[] = new float[8];

    // Holds four floats per node in roll, pitch, yaw, distance order. For example, three nodes
    // give twelve floats, and the second node's roll sits at index 4.
    float paramsFloats[] = new float[inputFiles.size() * 4];
    i = 0;
    for(StitchingNode node : inputFiles) {
      paramsFloats[i++] = node.getOptimizedRoll();
      paramsFloats[i++] = node.getOptimizedPitch();
      paramsFloats[i++] = node.getOptimizedYaw();
      paramsFloats[i++] = node.getOptimizedDistance();
    }

    // correctedRoi is written only when the native call returns true. On failure it keeps its
    // earlier values.
    if(NativeJNIStitching.IStitchingHelper_StitchAndCorrectImages(swigCPtr, this, scale, files, paramsFloats, roiF, correctedRoiF, outputFile)){
      correctedRoi.aX = correctedRoiF[0];
      correctedRoi.aY = correctedRoiF[1];
      correctedRoi.bX = correctedRoiF[2];
      correctedRoi.bY = correctedRoiF[3];
      correctedRoi.cX = correctedRoiF[4];
      correctedRoi.cY = correctedRoiF[5];
      correctedRoi.dX = correctedRoiF[6];
      correctedRoi.dY = correctedRoiF[7];
      return true;
    }
    
    return false;
  }

  /**
   * Returns whatever array the native side produces. Its length and layout are set there.
   */
  public float[] ComputeOutlinePolys(float[] inputPolys, float[] regularization) {
    return NativeJNIStitching.IStitchingHelper_ComputeOutlinePoly(swigCPtr, this, inputPolys, regularization);
  }
}
