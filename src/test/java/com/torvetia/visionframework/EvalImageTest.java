/*
 * Runs EvalImage on JPEGs drawn into a temporary folder: a sharp grid, a grid blurred by scaling
 * down and back up, lines converging towards the top, and a flat grey image. Each test starts from
 * setUp's configuration, calls evalFromPath, then reads string results by key or by tuple index.
 * Profiling is checked through the timing lines printProfile logs under the EvalImage tag.
 */
package com.torvetia.visionframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EvalImageTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private EvalImage eval;

	@Before
	public void setUp() {
		eval = new EvalImage();
		// Both checks are on, with threshold 100 for blur and 5 for perspective; the expected
		// results below depend on these values.
		eval.setBlurEnabled(true);
		eval.setBlurThreshold(100f);
		eval.setPerspectiveEnabled(true);
		eval.setPerspectiveThreshold(5f);
	}

	private String sharp() throws IOException {
		return TestImages.save(TestImages.grid(1200, 900, 40), folder.newFile("sharp.jpg")).getPath();
	}

	private String smoothed() throws IOException {
		// Shrinking the 1200x900 grid by 8 to 150x112 and scaling it back up smears its 4-pixel
		// lines, so the result reads as blurred.
		Bitmap small = Bitmap.createScaledBitmap(TestImages.grid(1200, 900, 40), 150, 112, true);
		return TestImages.save(Bitmap.createScaledBitmap(small, 1200, 900, true), folder.newFile("smooth.jpg")).getPath();
	}

	/** Vertical lines that converge towards the top, as a grid seen from below. */
	private String converging() throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(1200, 900, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setStrokeWidth(4);
		for (int x = 20; x < 1200; x += 40)
			canvas.drawLine(600 + (x - 600) * 0.6f, 0, x, 900, paint);
		return TestImages.save(bitmap, folder.newFile("converging.jpg")).getPath();
	}

	@Test
	public void sharpFrontalGridIsNeitherBlurredNorInPerspective() throws IOException {
		assertTrue(eval.isBlurEnabled());
		assertTrue(eval.isPerspectiveEnabled());
		assertTrue(eval.evalFromPath(sharp()));
		assertFalse(eval.isError());
		assertEquals("false", eval.getResult("blur"));
		assertEquals("false", eval.getResult("perspective"));
		// The sharp grid must score at least the 100 threshold, consistent with blur reading
		// false.
		assertTrue(Float.parseFloat(eval.getResult("blurValue")) >= 100f);
		assertTrue(Float.parseFloat(eval.getResult("preprocessTime")) >= 0f);

		// Four tuples come back for this image. Key i and value i must match the lookup by that
		// key, and an index one past the end gives a null key.
		long count = eval.getResultTupleCount();
		assertEquals(4, count);
		for (long i = 0; i < count; i++)
			assertEquals(eval.getResultTupleValue(i), eval.getResult(eval.getResultTupleKey(i)));
		assertNull(eval.getResultTupleKey(count));
		assertNull(eval.getResult("missing"));

		// The same instance is reused; the converging image flips perspective to true while blur
		// stays false.
		assertTrue(eval.evalFromPath(converging()));
		assertEquals("false", eval.getResult("blur"));
		assertEquals("true", eval.getResult("perspective"));
	}

	@Test
	public void flatOrSmoothedPhotoIsBlurredAndSkipsPerspectiveUnlessForced() throws IOException {
		Bitmap flat = Bitmap.createBitmap(1000, 800, Bitmap.Config.ARGB_8888);
		flat.eraseColor(Color.GRAY);
		assertTrue(eval.evalFromPath(TestImages.save(flat, folder.newFile("flat.jpg")).getPath()));
		assertEquals("true", eval.getResult("blur"));

		String smooth = smoothed();
		assertTrue(eval.evalFromPath(smooth));
		assertEquals("true", eval.getResult("blur"));
		// A blurred image skips the perspective check, so its key is absent until setForceFullEval
		// makes both checks run.
		assertNull(eval.getResult("perspective"));

		eval.setForceFullEval(true);
		assertTrue(eval.evalFromPath(smooth));
		assertEquals("true", eval.getResult("blur"));
		assertNotNull(eval.getResult("perspectiveValue"));
	}

	@Test
	public void badPathOrMissingFileThrows() {
		// An empty path, a null path and a path to no file must all raise IOException.
		for (String path : new String[] {"", null, new File(folder.getRoot(), "missing.jpg").getPath()}) {
			try {
				eval.evalFromPath(path);
				fail("no IOException for " + path);
			} catch (IOException expected) {
			}
		}
	}

	private List<String> profileLines() {
		// Keeps only messages of the form name: N ms, which are the per-check timing lines.
		return ShadowLog.getLogsForTag("EvalImage").stream().map(item -> item.msg)
				.filter(msg -> msg.matches("\\w+: \\d+ ms")).collect(Collectors.toList());
	}

	@Test
	public void printProfileLogsEachCheckOnlyWhenProfiling() throws IOException {
		String path = sharp();
		eval.setProfile(true);
		assertTrue(eval.isProfile());
		eval.evalFromPath(path);
		eval.printProfile();
		List<String> lines = profileLines();
		// One line per check, blur first and perspective second.
		assertEquals(2, lines.size());
		assertTrue(lines.get(0).startsWith("blur: "));
		assertTrue(lines.get(1).startsWith("perspective: "));

		// The log is cleared so the second run is judged only by what it writes.
		ShadowLog.clear();
		eval.setProfile(false);
		eval.evalFromPath(path);
		eval.printProfile();
		assertTrue(profileLines().isEmpty());
	}
}
