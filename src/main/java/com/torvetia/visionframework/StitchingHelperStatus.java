/*
 * Carries one snapshot filled by StitchingHelper.getStatus: two 3x3 matrices as 9 floats each, the
 * four world corners of the image as 8 floats, device and camera angles, and the screen
 * orientation. As a Parcelable, writeToParcel and the Parcel constructor must handle fields in the
 * same order, and CREATOR rebuilds instances through that constructor.
 */
package com.torvetia.visionframework;

import android.os.Parcel;
import android.os.Parcelable;

public class StitchingHelperStatus implements Parcelable {
    /**
     * Filled in place by getStatus; a replacement of another length writes a parcel the reading
     * constructor rejects, since readFloatArray into this 9-float array requires equal length.
     */
    float[] imageToWorldMatrix = new float[9];
    float[] worldToImageMatrix = new float[9];
    float rollAngle, pitchAngle, yawAngle;
    /**
     * Final and filled in place by ImageToWorld with four x,y corners.
     */
    final float[] worldRectangle = new float[8];
    float cameraYawAngle, cameraPicthAngle;
    StitchingHelper.ScreenOrientation screenOrientation;

    public StitchingHelperStatus() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; arrays are read into the preallocated ones,
     * so written lengths must be 9, 9 and 8.
     */
    public StitchingHelperStatus(Parcel source) {
        source.readFloatArray(imageToWorldMatrix);
        source.readFloatArray(worldToImageMatrix);
        source.readFloatArray(worldRectangle);
        rollAngle = source.readFloat();
        pitchAngle = source.readFloat();
        yawAngle = source.readFloat();
        cameraYawAngle = source.readFloat();
        cameraPicthAngle = source.readFloat();
        // Orientation travels as its enum name, so renaming a constant breaks parcels written
        // under the old name.
        screenOrientation = StitchingHelper.ScreenOrientation.valueOf(source.readString());
    }

    /**
     * Getters return the live arrays, not copies, so writes through them change this status.
     */
    public float[] getImageToWorldMatrix() {
        return imageToWorldMatrix;
    }

    public void setImageToWorldMatrix(float[] imageToWorldMatrix) {
        this.imageToWorldMatrix = imageToWorldMatrix;
    }

    public float[] getWorldToImageMatrix() {
        return worldToImageMatrix;
    }

    public void setWorldToImageMatrix(float[] worldToImageMatrix) {
        this.worldToImageMatrix = worldToImageMatrix;
    }

    public float getRollAngle() {
        return rollAngle;
    }

    public void setRollAngle(float rollAngle) {
        this.rollAngle = rollAngle;
    }

    public float getPitchAngle() {
        return pitchAngle;
    }

    public void setPitchAngle(float pitchAngle) {
        this.pitchAngle = pitchAngle;
    }

    public float getYawAngle() {
        return yawAngle;
    }

    public void setYawAngle(float yawAngle) {
        this.yawAngle = yawAngle;
    }

    public float[] getWorldRectangle() {
        return worldRectangle;
    }

    public float getCameraYawAngle() {
        return cameraYawAngle;
    }

    public void setCameraYawAngle(float cameraYawAngle) {
        this.cameraYawAngle = cameraYawAngle;
    }

    public float getCameraPicthAngle() {
        return cameraPicthAngle;
    }

    public void setCameraPicthAngle(float cameraPicthAngle) {
        this.cameraPicthAngle = cameraPicthAngle;
    }

    public StitchingHelper.ScreenOrientation getScreenOrientation() {
        return screenOrientation;
    }

    public void setScreenOrientation(StitchingHelper.ScreenOrientation screenOrientation) {
        this.screenOrientation = screenOrientation;
    }

    /**
     * Rebuilds instances through the Parcel constructor.
     */
    public static final Parcelable.Creator<StitchingHelperStatus> CREATOR
            = new Parcelable.Creator<StitchingHelperStatus>() {
        public StitchingHelperStatus createFromParcel(Parcel in) {
            return new StitchingHelperStatus(in);
        }

        public StitchingHelperStatus[] newArray(int size) {
            return new StitchingHelperStatus[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeFloatArray(imageToWorldMatrix);
        dest.writeFloatArray(worldToImageMatrix);
        dest.writeFloatArray(worldRectangle);
        dest.writeFloat(rollAngle);
        dest.writeFloat(pitchAngle);
        dest.writeFloat(yawAngle);
        dest.writeFloat(cameraYawAngle);
        dest.writeFloat(cameraPicthAngle);
        // screenOrientation must be non-null here, since name() is called on it.
        dest.writeString(screenOrientation.name());
    }
}
