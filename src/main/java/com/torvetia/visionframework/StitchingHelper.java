/*
 * Maps points between screen pixels, camera image pixels and world coordinates using a native
 * stitching engine obtained once in the constructor. Callers first call setParameters with the
 * camera viewing angles and the screen size. UpdateScreenOrientation then builds the
 * image-to-screen matrix and its inverse, fixes the image size and the camera angles in image
 * axes, pushes them to the engine and resets the projection to zero roll, pitch and yaw. After
 * that, UpdateProjectionMatrix feeds in device attitude. getStatus, getScreenPoly and
 * getWorldRectangle combine the Android matrices with the engine's ImageToWorld and WorldToImage.
 */
package com.torvetia.visionframework;

import android.graphics.Matrix;

import com.syroria.evalimage.impl.IStitchingHelper;
import com.syroria.evalimage.impl.NativeStitching;

public class StitchingHelper {

    public enum ScreenOrientation {
        Portrait,
        PortraitInverted,
        Landscape,
        LandscapeInverted,
        Cenital,
        Unknown
    }

    /**
     * Holds the engine's answer to the last projection update, or whatever setOk stored; starts
     * true.
     */
    boolean isOk;

    private final IStitchingHelper impl;
    /**
     * Inverse of imageToScreenMatrix, refreshed in place on every orientation update; it stays
     * identity until the first update.
     */
    Matrix screenToImageMatrix;
    /**
     * Null until UpdateScreenOrientation runs, so getScreenPoly needs that call first.
     */
    Matrix imageToScreenMatrix;
    float cameraVerticalAngle;
    float cameraHorizontalAngle;
    /**
     * Camera angles along the image axes; the portrait modes swap the vertical and horizontal
     * viewing angles because the image width then lies along the screen height.
     */
    float imageCameraYawAngle;
    float imageCameraPitchAngle;
    int screenWidth;
    int screenHeight;
    int imageWidth;
    int imageHeight;
    /**
     * Attitude accepted by the last successful UpdateProjectionMatrix call; a failed call leaves
     * the previous values.
     */
    float lastPitch;
    float lastRoll;
    float lastYaw;
    ScreenOrientation currentScreenOrientation;

    protected final String TAG = StitchingHelper.class.getName();

    public StitchingHelper() {
        // Initializes variables
        new CommonsLibrary();
        // Requested after the library object above is constructed; that object's reference is not
        // kept.
        impl = NativeStitching.newStitchingHelperInstance();
        isOk = true;
        currentScreenOrientation = ScreenOrientation.Unknown;
        screenToImageMatrix = new Matrix();
    }

    /**
     * Stores the viewing angles and screen size, then applies them through UpdateScreenOrientation
     * and returns its result, which is always true; engine failures show only through IsOk.
     */
    public boolean setParameters(float cameraVerticalViewingAngle, float cameraHorizontalViewingAngle, int currentScreenWidth,
                                 int currentScreenHeight, ScreenOrientation currentOrientation) {
        cameraHorizontalAngle = cameraHorizontalViewingAngle;
        cameraVerticalAngle = cameraVerticalViewingAngle;

        screenHeight = currentScreenHeight;
        screenWidth = currentScreenWidth;

        return UpdateScreenOrientation(currentOrientation);
    }

    /**
     * Snapshots the engine's two matrices, the world outline of the image inset by border pixels,
     * and the last attitude and orientation; returns null when the engine rejects the corner
     * projection.
     */
    public StitchingHelperStatus getStatus(int border) {
        StitchingHelperStatus status = new StitchingHelperStatus();
        GetWorldToImageMatrix(status.worldToImageMatrix);
        GetImageToWorldMatrix(status.imageToWorldMatrix);

        // With a 1920x1080 image and border 10 the x,y corners are (10,10), (1910,10),
        // (1910,1070), (10,1070).
        float[] imagePts = {border, border, imageWidth - border, border, imageWidth - border, imageHeight - border, border, imageHeight - border};
        if (!ImageToWorld(imagePts, status.worldRectangle, 4))
            return null;

        status.pitchAngle = lastPitch;
        status.yawAngle = lastYaw;
        status.rollAngle = lastRoll;
        status.cameraYawAngle = imageCameraYawAngle;
        status.cameraPicthAngle = imageCameraPitchAngle;
        status.screenOrientation = currentScreenOrientation;
        return status;
    }

    /**
     * Takes world points as flat x,y pairs, projects them into the image through the engine, then
     * into screen pixels. Null or odd-length input, or an engine failure, gives null.
     */
    public float[] getScreenPoly(float[] worldPts) {
        if (worldPts == null || worldPts.length % 2 != 0)
            return null;
        float[] screenPts = new float[worldPts.length];
        if (!WorldToImage(worldPts, screenPts, worldPts.length / 2))
            return null;
        imageToScreenMatrix.mapPoints(screenPts);
        return screenPts;

    }

    /**
     * Needs exactly four screen points as eight floats and returns their world coordinates, or
     * null. The caller's array is overwritten in place with image coordinates before the engine
     * call.
     */
    public float[] getWorldRectangle(float[] screenPts) {
        if (screenPts == null || screenPts.length != 8)
            return null;
        float[] worldPts = new float[8];
        screenToImageMatrix.mapPoints(screenPts);
        if (!ImageToWorld(screenPts, worldPts, 4))
            return null;
        return worldPts;
    }

    /**
     * isOk always takes the engine's answer, so one failure leaves it false until a later success
     * or setOk.
     */
    public boolean UpdateProjectionMatrix(float roll, float pitch, float yaw, ScreenOrientation orientation) {
        isOk = impl.UpdateProjectionMatrix(roll, pitch, yaw);
        if (isOk) {
            lastPitch = pitch;
            lastRoll = roll;
            lastYaw = yaw;
        }
        return isOk;
    }

    /**
     * Uses the stored screen size and viewing angles, so setParameters values must be in place
     * first.
     */
    synchronized public boolean UpdateScreenOrientation(ScreenOrientation orientation) {
        Matrix imageToScreen = new Matrix();
        imageToScreen.reset();
        switch (orientation) {
            case Portrait:
            case Cenital:
                // Net Portrait map on a 1080x1920 screen: image (x,y) goes to screen (1080 - y,
                // 1920 - x), so image (100,200) lands at (880,1820); the image is 1920 wide and
                // 1080 tall.
                imageToScreen.preRotate(90);
                imageToScreen.preScale(-1, 1);
                imageToScreen.preTranslate(-screenHeight, -screenWidth);
                imageWidth = screenHeight;
                imageHeight = screenWidth;

                imageCameraPitchAngle = cameraHorizontalAngle;
                imageCameraYawAngle = cameraVerticalAngle;
                break;
            case PortraitInverted:
                imageToScreen.preRotate(90);
                imageToScreen.preScale(-1, 1);
                imageToScreen.preTranslate(-screenHeight, -screenWidth);
                imageWidth = screenHeight;
                imageHeight = screenWidth;

                imageCameraPitchAngle = cameraHorizontalAngle;
                imageCameraYawAngle = cameraVerticalAngle;
                // The 180-degree turn about the screen centre reverses the portrait map, so image
                // (x,y) lands at screen (y,x).
                imageToScreen.postRotate(180, imageHeight / 2f, imageWidth / 2f);
                break;
            case Landscape:
                imageWidth=screenWidth;
                imageHeight = screenHeight;
                // Flips only y: (x,y) goes to (x, imageHeight - y), so with height 1080, image
                // (10,0) lands at (10,1080).
                imageToScreen.postTranslate(0, -imageHeight);
                imageToScreen.postScale(1, -1);

                imageCameraPitchAngle = cameraVerticalAngle;
                imageCameraYawAngle = cameraHorizontalAngle;
                break;
            case LandscapeInverted:
                // Builds the same y flip as Landscape; after the turn below, (x,y) goes to
                // (imageWidth - x, y), so with width 1920, image (10,0) lands at (1910,0).
                imageToScreen.preScale(1, -1);
                imageToScreen.preTranslate(0, -screenHeight);
                imageWidth = screenWidth;
                imageHeight = screenHeight;
                imageCameraPitchAngle = cameraVerticalAngle;
                imageCameraYawAngle = cameraHorizontalAngle;
                imageToScreen.postRotate(180, imageWidth / 2f, imageHeight / 2f);
                break;
            // Leaves an identity transform and sends the previous image size and angles, or zeros
            // before any, to the engine.
            case Unknown:
                break;
        }
        impl.setParameters(imageCameraPitchAngle, imageCameraYawAngle, imageWidth, imageHeight);
        imageToScreenMatrix = imageToScreen;
        // Inverts into the existing object, so getWorldRectangle picks up the new orientation.
        imageToScreenMatrix.invert(screenToImageMatrix);
        currentScreenOrientation = orientation;
        // Resets attitude to zero, so callers resend current roll, pitch and yaw after each
        // orientation change; isOk reflects this reset.
        this.UpdateProjectionMatrix(0, 0, 0, orientation);
        return true;
    }

    public void GetWorldToImageMatrix(float[] matrix) {
        impl.GetWorldToImageMatrix(matrix);
    }

    public void GetImageToWorldMatrix(float[] matrix) {
        impl.GetImageToWorldMatrix(matrix);
    }

    /**
     * numPoints counts x,y pairs, so each array holds at least 2 * numPoints floats.
     */
    public boolean ImageToWorld(float[] imagePoints, float[] worldPoints, int numPoints) {
        return impl.ImageToWorld(imagePoints, worldPoints, numPoints);
    }

    public boolean WorldToImage(float[] worldPoints, float[] imagePoints, int numPoints) {
        return impl.WorldToImage(worldPoints, imagePoints, numPoints);
    }

    public float[] ComputeOutlinePolys(float[] mask, float[] polys) {
        return impl.ComputeOutlinePolys(mask, polys);
    }

    public boolean IsOk() {
        return isOk;
    }

    public void setOk(boolean ok) {
        isOk = ok;
    }

    public ScreenOrientation getCurrentScreenOrientation() {
        return currentScreenOrientation;
    }

    public float getLastPitch() {
        return lastPitch;
    }

    public float getLastRoll() {
        return lastRoll;
    }

    public float getLastYaw() {
        return lastYaw;
    }
}
