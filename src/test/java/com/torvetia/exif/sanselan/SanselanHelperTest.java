/*
 * Checks SanselanHelper's EXIF user comment and orientation on JPEGs made in memory by jpeg. The
 * first test tags bytes, copies them to a temporary file and rewrites that file twice by path. The
 * second checks the defaults for a JPEG without EXIF and for a text file.
 */
package com.torvetia.exif.sanselan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SanselanHelperTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * A 32x24 solid blue JPEG at quality 90; the second test relies on it reading back with no
	 * comment and orientation 1.
	 */
	private static byte[] jpeg() {
		Bitmap bitmap = Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}

	@Test
	public void commentAndOrientationWrittenThroughBytesAndFileReadBack() throws Exception {
		// With null as the existing data, the byte variant returns new bytes that carry the
		// comment and orientation 6.
		byte[] tagged = SanselanHelper.saveExifUserComment(jpeg(), null, "first comment", 6);
		assertNotNull(SanselanHelper.getExistingExifData(tagged));
		assertEquals(6, SanselanHelper.getExistingRotation(tagged));

		File file = folder.newFile("photo.jpg");
		Files.write(file.toPath(), tagged);
		assertEquals("first comment", SanselanHelper.getExistingExifUserComment(file.getPath()));

		// The file variant rewrites in place; -1 keeps the orientation already there.
		SanselanHelper.saveExifUserComment(file.getPath(), SanselanHelper.getExistingExifData(file.getPath()), "second", -1);
		assertEquals("second", SanselanHelper.getExistingExifUserComment(file.getPath()));
		assertEquals(6, SanselanHelper.getExistingRotation(Files.readAllBytes(file.toPath())));

		SanselanHelper.saveExifUserComment(file.getPath(), null, "third", 3);
		assertEquals(3, SanselanHelper.getExistingRotation(Files.readAllBytes(file.toPath())));
		// Both in-place rewrites leave no extra file behind, so photo.jpg is the folder's only
		// entry.
		assertEquals(1, folder.getRoot().list().length);
	}

	@Test
	public void imageWithoutExifOrNotJpegReadsAsDefaults() throws Exception {
		File plain = folder.newFile("plain.jpg");
		Files.write(plain.toPath(), jpeg());
		// Without EXIF, the comment reads as empty and the orientation as 1, the EXIF value for an
		// unturned image.
		assertEquals("", SanselanHelper.getExistingExifUserComment(plain.getPath()));
		assertEquals(1, SanselanHelper.getExistingRotation(jpeg()));

		File text = folder.newFile("notes.txt");
		Files.write(text.toPath(), "not an image".getBytes("US-ASCII"));
		// A file that is not an image gives the same defaults and throws nothing.
		assertEquals("", SanselanHelper.getExistingExifUserComment(text.getPath()));
		assertEquals(1, SanselanHelper.getExistingRotation("not an image".getBytes("US-ASCII")));
	}
}
