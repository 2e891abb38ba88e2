/*
 * Tests StitchingHelper's mapping between screen points and world-plane points in all four screen
 * orientations. It also covers poses that cannot see the plane, the Parcel round trip of
 * StitchingHelperStatus, and ComputeOutlinePolys. setParameters comes first;
 * UpdateProjectionMatrix then takes roll, pitch and yaw.
 */
package com.torvetia.visionframework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import com.torvetia.visionframework.StitchingHelper.ScreenOrientation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StitchingHelperTest {
	private static final int W = 1080, H = 1920;

	/** Screen corners showing the image corners (0,0), (w,0), (w,h), (0,h), per orientation. */
	private static float[] screenOfImageCorners(ScreenOrientation orientation) {
		// In portrait the image's (0,0) shows at the screen's bottom right corner (W, H); the
		// other orientations keep the same corner order.
		switch (orientation) {
		case Portrait:
			return new float[] {W, H, W, 0, 0, 0, 0, H};
		case PortraitInverted:
			return new float[] {0, 0, 0, H, W, H, W, 0};
		case Landscape:
			return new float[] {0, W, H, W, H, 0, 0, 0};
		default:
			return new float[] {H, 0, 0, 0, 0, W, H, W};
		}
	}

	@Test
	public void screenRectanglesGoToTheWorldAndBackInEachOrientation() {
		StitchingHelper helper = new StitchingHelper();
		for (ScreenOrientation orientation : new ScreenOrientation[] {ScreenOrientation.Portrait,
				ScreenOrientation.PortraitInverted, ScreenOrientation.Landscape, ScreenOrientation.LandscapeInverted}) {
			// Portrait screens are W wide; landscape ones swap to H by W.
			boolean portrait = orientation.name().startsWith("Portrait");
			assertTrue(helper.setParameters(50f, 65f, portrait ? W : H, portrait ? H : W, orientation));

			StitchingHelperStatus status = helper.getStatus(0);
			assertEquals(orientation, status.getScreenOrientation());
			// The camera pitch angle is 65 in portrait and 50 in landscape, so the two view angles
			// swap with the orientation.
			assertEquals(portrait ? 65f : 50f, status.getCameraPicthAngle(), 0f);
			// Zero angles: the camera looks straight at the plane from distance 1.
			float[] world = status.getWorldRectangle();
			assertEquals(-Math.tan(Math.toRadians(status.getCameraYawAngle() / 2)), world[0], 1e-4);
			// For a pitch angle of 65, world[1] is -tan(32.5 degrees), about -0.637.
			assertEquals(-Math.tan(Math.toRadians(status.getCameraPicthAngle() / 2)), world[1], 1e-4);

			float[] screen = screenOfImageCorners(orientation);
			assertArrayEquals(world, helper.getWorldRectangle(screen.clone()), 1e-4f);
			assertArrayEquals(screen, helper.getScreenPoly(world), 0.01f);

			// After a pose change, an inner quadrilateral must still map to the world and back
			// within 0.01 pixel.
			assertTrue(helper.UpdateProjectionMatrix(4f, 12f, -7f, orientation));
			float[] inner = {200, 300, 800, 320, 780, 900, 220, 880};
			assertArrayEquals(inner, helper.getScreenPoly(helper.getWorldRectangle(inner.clone())), 0.01f);
		}
	}

	@Test
	public void failedUpdateKeepsTheLastPoseAndBadInputGivesNull() {
		StitchingHelper helper = new StitchingHelper();
		helper.setParameters(50f, 65f, H, W, ScreenOrientation.Landscape);
		assertTrue(helper.UpdateProjectionMatrix(2f, 10f, 5f, ScreenOrientation.Landscape));
		float[] matrix = new float[9];
		helper.GetWorldToImageMatrix(matrix);

		// Pitched past 90 degrees the camera faces away from the plane.
		assertFalse(helper.UpdateProjectionMatrix(0f, 120f, 0f, ScreenOrientation.Landscape));
		assertFalse(helper.IsOk());
		assertEquals(10f, helper.getLastPitch(), 0f);
		assertEquals(5f, helper.getLastYaw(), 0f);
		float[] kept = new float[9];
		helper.GetWorldToImageMatrix(kept);
		assertArrayEquals(matrix, kept, 0f);

		// Arrays of 3 and 6 floats, too few for four points, give null.
		assertNull(helper.getScreenPoly(new float[3]));
		assertNull(helper.getWorldRectangle(new float[6]));
		// Pitched by 80 degrees, the image's bottom row looks past the horizon and misses the plane.
		assertTrue(helper.UpdateProjectionMatrix(0f, 80f, 0f, ScreenOrientation.Landscape));
		// With the 50-degree vertical angle, the top row looks at 80 - 25 = 55 degrees and hits
		// the plane, while the bottom row looks at 105 and misses.
		assertTrue(helper.ImageToWorld(new float[] {960, 0}, new float[2], 1));
		assertFalse(helper.ImageToWorld(new float[] {960, 1080}, new float[2], 1));
		// An output array of one float cannot take the point, so the call returns false.
		assertFalse(helper.ImageToWorld(new float[] {960, 540}, new float[1], 1));
	}

	@Test
	public void statusComesBackFromAParcel() {
		StitchingHelper helper = new StitchingHelper();
		helper.setParameters(50f, 65f, W, H, ScreenOrientation.PortraitInverted);
		helper.UpdateProjectionMatrix(3f, -6f, 9f, ScreenOrientation.PortraitInverted);
		StitchingHelperStatus status = helper.getStatus(10);

		Parcel parcel = Parcel.obtain();
		status.writeToParcel(parcel, 0);
		// The read must start from the beginning of what was written.
		parcel.setDataPosition(0);
		StitchingHelperStatus read = StitchingHelperStatus.CREATOR.createFromParcel(parcel);
		parcel.recycle();

		assertArrayEquals(status.getImageToWorldMatrix(), read.getImageToWorldMatrix(), 0f);
		assertArrayEquals(status.getWorldToImageMatrix(), read.getWorldToImageMatrix(), 0f);
		assertArrayEquals(status.getWorldRectangle(), read.getWorldRectangle(), 0f);
		assertEquals(3f, read.getRollAngle(), 0f);
		assertEquals(-6f, read.getPitchAngle(), 0f);
		assertEquals(9f, read.getYawAngle(), 0f);
		assertEquals(status.getCameraYawAngle(), read.getCameraYawAngle(), 0f);
		assertEquals(status.getCameraPicthAngle(), read.getCameraPicthAngle(), 0f);
		assertEquals(ScreenOrientation.PortraitInverted, read.getScreenOrientation());
	}

	@Test
	public void outlineIsTheConvexHullWithFlatCornersDropped() {
		StitchingHelper helper = new StitchingHelper();
		// Two 2x2 squares, the second shifted by (1,1); their hull has six corners.
		float[] squares = {0, 0, 2, 0, 2, 2, 0, 2, 1, 1, 3, 1, 3, 3, 1, 3};
		float[] hull = {0, 0, 2, 0, 3, 1, 3, 3, 1, 3, 0, 2};
		assertArrayEquals(hull, helper.ComputeOutlinePolys(squares, null), 0f);

		float[] bulged = {0, 0, 2, 0, 2, 2, 0, 2, 1, 1, 3, 1, 3, 3, 1, 3, 1, -0.05f};
		// The point (1, -0.05) pushes the bottom edge slightly out and adds a seventh corner,
		// fourteen floats; a tolerance of 0.1 drops it again.
		assertEquals(14, helper.ComputeOutlinePolys(bulged, null).length);
		assertArrayEquals(hull, helper.ComputeOutlinePolys(bulged, new float[] {0.1f}), 0f);
		// Three floats are not a whole set of points, so the result is null.
		assertNull(helper.ComputeOutlinePolys(new float[] {1, 2, 3}, null));
	}
}
