/*
 * Checks that CommonsLibrary.getRotation turns the EXIF orientation of a saved JPEG into clockwise
 * degrees, and gives 0 when there is no orientation or no file.
 */
package com.torvetia.visionframework;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonsLibraryTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void exifOrientationGivesClockwiseDegrees() throws Exception {
		Bitmap bitmap = TestImages.grid(64, 48, 16);
		// Pairs of EXIF orientation and expected degrees; 2, a mirrored image, maps to 0.
		int[][] cases = {{6, 90}, {3, 180}, {8, 270}, {2, 0}};
		for (int[] c : cases) {
			File photo = TestImages.withOrientation(TestImages.save(bitmap, folder.newFile(c[0] + ".jpg")), c[0]);
			assertEquals(c[1], CommonsLibrary.getRotation(photo.getPath()));
		}
		assertEquals(0, CommonsLibrary.getRotation(TestImages.save(bitmap, folder.newFile("plain.jpg")).getPath()));
		// A missing file yields 0 instead of an exception.
		assertEquals(0, CommonsLibrary.getRotation(new File(folder.getRoot(), "missing.jpg").getPath()));
	}
}
