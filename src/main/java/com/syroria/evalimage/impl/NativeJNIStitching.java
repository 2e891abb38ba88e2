/*
 * Declares the native entry points behind IStitchingHelper. Each instance operation takes the
 * handle first and then the wrapper. Float arrays carry both inputs and results that the native
 * side writes back.
 */
package com.syroria.evalimage.impl;

public class NativeJNIStitching {
    /**
     * Takes an int that NativeStitching sets to the runtime's available processor count.
     */
    public final static native long newStitchingHelperInstance(int jarg1);

    public final static native void IStitchingHelper_SetParameters(long jarg1, IStitchingHelper jarg1_, float jarg2, float jarg3, int jarg4, int jarg5);

    public final static native boolean IStitchingHelper_UpdateProjectionMatrix(long jarg1, IStitchingHelper jarg1_, float jarg2, float jarg3, float jarg4);

    public final static native void IStitchingHelper_GetWorldToImageMatrix(long jarg1, IStitchingHelper jarg1_, float[] jarg2);

    public final static native void IStitchingHelper_GetImageToWorldMatrix(long jarg1, IStitchingHelper jarg1_, float[] jarg2);

    public final static native boolean IStitchingHelper_ImageToWorld(long jarg1, IStitchingHelper jarg1_, float[] jarg2, float[] jarg3, int jarg4);

    public final static native boolean IStitchingHelper_WorldToImage(long jarg1, IStitchingHelper jarg1_, float[] jarg2, float[] jarg3, int jarg4);

    public final static native boolean IStitchingHelper_StitchImages(long jarg1, IStitchingHelper jarg1_, float jarg2, String[] jarg3, String jarg4);

    /**
     * Fills jarg3 with four floats for the path in jarg2, which IStitchingHelper reads as roll,
     * pitch, yaw and distance.
     */
    public final static native boolean IStitchingHelper_GetLastStitchingOptimizedParameters(long jarg1, IStitchingHelper jarg1_, String jarg2, float[] jarg3);

    /**
     * jarg4 holds four floats per file, jarg5 the eight input corners, and jarg6 an eight-slot
     * array for the corrected corners.
     */
    public final static native boolean IStitchingHelper_StitchAndCorrectImages(long jarg1, IStitchingHelper jarg1_, float jarg2, String[] jarg3, float[] jarg4, float[] jarg5, float[] jarg6, String jarg7);

    /**
     * Returns its result as an array instead of filling one the caller supplies.
     */
    public final static native float[] IStitchingHelper_ComputeOutlinePoly(long jarg1, IStitchingHelper jarg1_, float[] jarg2, float[] jarg3);

    public final static native void delete_IStitchingHelper(long jarg1);
}
