/*
 * Helpers that make test photos. grid draws black lines on white, and save writes a bitmap as JPEG
 * and returns the same file. withOrientation rewrites a saved JPEG so its EXIF carries the given
 * orientation. The tests chain them, as in withOrientation(save(grid(...), file), n).
 */
package com.torvetia.visionframework;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;

import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.constants.TiffTagConstants;
import org.apache.sanselan.formats.tiff.write.TiffOutputDirectory;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

/** Photos made with android.graphics for the tests. */
final class TestImages {
	private TestImages() {
	}

	/** Black lines every {@code step} pixels on white. */
	static Bitmap grid(int width, int height, int step) {
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.WHITE);
		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		paint.setColor(Color.BLACK);
		// Lines are 4 pixels wide and start half a step in, so with step 40 they sit at 20, 60,
		// 100 and so on.
		for (int x = step / 2; x < width; x += step)
			canvas.drawRect(x, 0, x + 4, height, paint);
		for (int y = step / 2; y < height; y += step)
			canvas.drawRect(0, y, width, y + 4, paint);
		return bitmap;
	}

	static File save(Bitmap bitmap, File file) throws IOException {
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
		return file;
	}

	/** Puts the EXIF orientation in the first directory, where Android's ExifInterface reads it. */
	static File withOrientation(File jpeg, int orientation) throws Exception {
		// The output set holds only the orientation field, written in the set's own byte order.
		TiffOutputSet set = new TiffOutputSet();
		TiffOutputDirectory root = set.getOrCreateRootDirectory();
		root.add(TiffOutputField.create(TiffTagConstants.TIFF_TAG_ORIENTATION, set.byteOrder, Integer.valueOf(orientation)));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The whole file is read, rewritten in memory and written back over itself.
		new ExifRewriter().updateExifMetadataLossless(Files.readAllBytes(jpeg.toPath()), out, set);
		Files.write(jpeg.toPath(), out.toByteArray());
		return jpeg;
	}
}
