/*
 * Draws a dark quadrilateral on a white 400x300 JPEG and checks that correctPerspectiveFromPath
 * maps it onto an upright rectangle whose size comes back in the corrected ROI. One test passes
 * the quadrilateral as drawn. Another tags the photo with EXIF orientation 6 and gives the corners
 * in the turned photo. A third covers a missing file and a degenerate ROI.
 */
package com.torvetia.visionframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.torvetia.visionframework.OrthoPerspectiveCorrector.CorrectionROI;

import java.io.File;
import java.io.IOException;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrthoPerspectiveCorrectorTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Corners a (80,60), b (320,40), c (340,260) and d (60,240), clockwise from the top left.
	 */
	private static final float[] QUAD = {80, 60, 320, 40, 340, 260, 60, 240};

	private File photo(String name) throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		Path path = new Path();
		path.moveTo(QUAD[0], QUAD[1]);
		for (int i = 2; i < 8; i += 2)
			path.lineTo(QUAD[i], QUAD[i + 1]);
		path.close();
		// A default Paint fills the path in black.
		new Canvas(bitmap).drawPath(path, new Paint());
		return TestImages.save(bitmap, folder.newFile(name));
	}

	private static CorrectionROI roi(float... p) {
		CorrectionROI roi = new CorrectionROI();
		roi.aX = p[0]; roi.aY = p[1]; roi.bX = p[2]; roi.bY = p[3];
		roi.cX = p[4]; roi.cY = p[5]; roi.dX = p[6]; roi.dY = p[7];
		return roi;
	}

	private static void assertDarkRectangle(File out, CorrectionROI corrected) {
		// The corrected ROI must start at the origin. The image must be cX by cY and dark at nine
		// points placed from 10 to 90 percent along each side.
		assertEquals(0f, corrected.aX + corrected.aY + corrected.bY + corrected.dX, 0f);
		Bitmap result = BitmapFactory.decodeFile(out.getPath());
		assertEquals(Math.round(corrected.cX), result.getWidth());
		assertEquals(Math.round(corrected.cY), result.getHeight());
		for (float fx : new float[] {0.1f, 0.5f, 0.9f})
			for (float fy : new float[] {0.1f, 0.5f, 0.9f})
				assertTrue(Color.red(result.getPixel((int) (fx * result.getWidth()), (int) (fy * result.getHeight()))) < 60);
	}

	@Test
	public void quadrilateralBecomesDarkUprightRectangle() throws IOException {
		File out = new File(folder.getRoot(), "out.jpg");
		CorrectionROI corrected = new CorrectionROI();
		assertTrue(new OrthoPerspectiveCorrector().correctPerspectiveFromPath(photo("in.jpg").getPath(), roi(QUAD), 1.5f, out.getPath(), corrected));
		assertDarkRectangle(out, corrected);
		// width: mean of |ab| and |dc|; height: mean of |ad| and |bc|, times the panel height
		assertEquals(Math.round((Math.hypot(240, 20) + Math.hypot(280, 20)) / 2), corrected.cX, 0f);
		assertEquals(Math.round((Math.hypot(20, 180) + Math.hypot(20, 220)) / 2 * 1.5), corrected.cY, 0f);
	}

	@Test
	public void roiIsTakenInThePhotoTurnedByItsExifRotation() throws Exception {
		File in = TestImages.withOrientation(photo("rotated.jpg"), 6);
		// Turned clockwise by 90 degrees, (x, y) of the 400x300 photo lands at (300 - y, x).
		float[] turned = new float[8];
		for (int i = 0; i < 8; i += 2) {
			// Corner a (80,60) becomes (240,80), and d (60,240) becomes (60,60).
			turned[i] = 300 - QUAD[i + 1];
			turned[i + 1] = QUAD[i];
		}
		// Corner a of the upright rectangle is the turned d corner.
		CorrectionROI roi = roi(turned[6], turned[7], turned[0], turned[1], turned[2], turned[3], turned[4], turned[5]);
		File out = new File(folder.getRoot(), "out.jpg");
		CorrectionROI corrected = new CorrectionROI();
		// The ROI is given in the turned photo, so the corrector must apply the EXIF rotation
		// before using it.
		assertTrue(new OrthoPerspectiveCorrector().correctPerspectiveFromPath(in.getPath(), roi, 1f, out.getPath(), corrected));
		assertDarkRectangle(out, corrected);
	}

	@Test
	public void missingFileThrowsAndDegenerateRoiFailsLeavingCorrectedAlone() throws IOException {
		OrthoPerspectiveCorrector corrector = new OrthoPerspectiveCorrector();
		File out = new File(folder.getRoot(), "out.jpg");
		// All 7s mark corrected, so an untouched ROI shows after the failing call.
		CorrectionROI corrected = roi(7, 7, 7, 7, 7, 7, 7, 7);
		try {
			corrector.correctPerspectiveFromPath(new File(folder.getRoot(), "missing.jpg").getPath(), roi(QUAD), 1f, out.getPath(), corrected);
			throw new AssertionError("no IOException");
		} catch (IOException expected) {
		}
		// Four points on the line y = 10 enclose no area, so the call returns false, leaves
		// corrected at 7 and writes no file.
		assertFalse(corrector.correctPerspectiveFromPath(photo("in.jpg").getPath(), roi(10, 10, 100, 10, 200, 10, 300, 10), 1f, out.getPath(), corrected));
		assertEquals(7f, corrected.cX, 0f);
		assertFalse(out.exists());
	}
}
