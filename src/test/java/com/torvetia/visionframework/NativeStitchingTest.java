/*
 * Builds a 600x200 picture of random coloured blocks, cuts it into three overlapping JPEG tiles
 * and stitches them with NativeStitching's helper at scale 0.5. The test checks the stitched size
 * and content against the scaled picture, and the yaw, pitch and distance the helper writes back
 * into each node. It also checks a corrected crop made by StitchAndCorrectImages, and that both
 * calls fail once a tile is missing.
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

import com.syroria.evalimage.impl.IStitchingHelper;
import com.syroria.evalimage.impl.IStitchingHelper.CorrectionROI;
import com.syroria.evalimage.impl.IStitchingHelper.StitchingNode;
import com.syroria.evalimage.impl.NativeStitching;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeStitchingTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Mean absolute difference of the red channel, sampled on a coarse grid. */
	private static double difference(Bitmap a, Bitmap b) {
		double sum = 0;
		int n = 0;
		// Samples every fifth pixel from offset 2 across a's size, so b must be at least as large.
		// For 300x100 that gives 60 by 20, or 1200 samples.
		for (int y = 2; y < a.getHeight(); y += 5)
			for (int x = 2; x < a.getWidth(); x += 5, n++)
				sum += Math.abs(Color.red(a.getPixel(x, y)) - Color.red(b.getPixel(x, y)));
		return sum / n;
	}

	@Test
	public void overlappingTilesStitchBackIntoThePictureAndARegionIsCorrected() throws Exception {
		// 600x200 picture of random 20-pixel blocks, cut into three 240-wide tiles overlapping by 60.
		Bitmap picture = Bitmap.createBitmap(600, 200, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		Paint paint = new Paint();
		// A fixed seed keeps the picture, and so the thresholds below, the same on every run.
		Random random = new Random(7);
		for (int y = 0; y < 200; y += 20)
			for (int x = 0; x < 600; x += 20) {
				paint.setColor(Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256)));
				canvas.drawRect(x, y, x + 20, y + 20, paint);
			}
		List<StitchingNode> nodes = new ArrayList<>();
		for (int i = 0; i < 3; i++) {
			StitchingNode node = new StitchingNode();
			// Tile i starts at x = 180 i and is 240 wide, giving 0-240, 180-420 and 360-600, each
			// overlapping the next by 60.
			node.setPath(TestImages.save(Bitmap.createBitmap(picture, i * 180, 0, 240, 200), folder.newFile(i + ".jpg")).getPath());
			nodes.add(node);
		}

		new CommonsLibrary();
		IStitchingHelper helper = NativeStitching.newStitchingHelperInstance();
		File out = new File(folder.getRoot(), "stitched.jpg");
		// Before setParameters the helper refuses to stitch.
		assertFalse(helper.StitchImages(0.5f, nodes, out.getPath()));
		helper.setParameters(40f, 60f, 240, 200);
		assertTrue(helper.StitchImages(0.5f, nodes, out.getPath()));

		Bitmap stitched = BitmapFactory.decodeFile(out.getPath());
		// Scale 0.5 halves the 600x200 picture to 300x100.
		assertEquals(300, stitched.getWidth());
		assertEquals(100, stitched.getHeight());
		Bitmap expected = Bitmap.createScaledBitmap(picture, 300, 100, true);
		assertTrue(difference(expected, stitched) < 12);
		// Each tile starts 90 scaled pixels after the one before, 0.75 of its 120-pixel width.
		for (int i = 0; i < 3; i++) {
			assertEquals(60f * 0.75f * i, nodes.get(i).getOptimizedYaw(), 0.01f);
			assertEquals(0f, nodes.get(i).getOptimizedPitch(), 0f);
			assertEquals(1f, nodes.get(i).getOptimizedDistance(), 0f);
		}

		CorrectionROI roi = new CorrectionROI();
		// Corners a to d, clockwise from the top left, bound x 100 to 300 and y 0 to 100 in the
		// stitched 300x100 image.
		roi.aX = 100; roi.aY = 0; roi.bX = 300; roi.bY = 0; roi.cX = 300; roi.cY = 100; roi.dX = 100; roi.dY = 100;
		CorrectionROI corrected = new CorrectionROI();
		File region = new File(folder.getRoot(), "region.jpg");
		assertTrue(helper.StitchAndCorrectImages(0.5f, nodes, roi, corrected, region.getPath()));
		Bitmap result = BitmapFactory.decodeFile(region.getPath());
		// The corrected region is 200x100, so its c corner lands at (200, 100) and the output must
		// match that crop of the scaled picture.
		assertEquals(200f, corrected.cX, 0f);
		assertEquals(100f, corrected.cY, 0f);
		assertEquals(200, result.getWidth());
		assertEquals(100, result.getHeight());
		assertTrue(difference(Bitmap.createBitmap(expected, 100, 0, 200, 100), result) < 12);

		// Pointing one node at a missing file makes both calls return false rather than throw.
		nodes.get(1).setPath(new File(folder.getRoot(), "missing.jpg").getPath());
		assertFalse(helper.StitchImages(0.5f, nodes, out.getPath()));
		assertFalse(helper.StitchAndCorrectImages(0.5f, nodes, roi, corrected, region.getPath()));
	}
}
