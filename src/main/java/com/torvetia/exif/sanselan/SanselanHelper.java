/*
 * Reads and rewrites JPEG EXIF metadata through Sanselan. Both saveExifUserComment overloads start
 * from the metadata passed in, or read it from the image when none is passed, and copy it into a
 * TiffOutputSet. They replace the user comment, let setOrientation update the orientation tag, and
 * have ExifRewriter write the image again. One overload returns the new image as bytes; the other
 * writes it to a temporary file that then replaces the original. The reading methods fall back to
 * null, an empty string or orientation 1, and every public method catches and logs exceptions.
 */
package com.torvetia.exif.sanselan;

import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.apache.sanselan.ImageWriteException;
import org.apache.sanselan.Sanselan;
import org.apache.sanselan.common.IImageMetadata;
import org.apache.sanselan.formats.jpeg.JpegImageMetadata;
import org.apache.sanselan.formats.jpeg.exifRewrite.ExifRewriter;
import org.apache.sanselan.formats.tiff.TiffField;
import org.apache.sanselan.formats.tiff.TiffImageMetadata;
import org.apache.sanselan.formats.tiff.constants.ExifTagConstants;
import org.apache.sanselan.formats.tiff.constants.TiffFieldTypeConstants;
import org.apache.sanselan.formats.tiff.constants.TiffTagConstants;
import org.apache.sanselan.formats.tiff.write.TiffOutputDirectory;
import org.apache.sanselan.formats.tiff.write.TiffOutputField;
import org.apache.sanselan.formats.tiff.write.TiffOutputSet;

public final class SanselanHelper {


	private static final String TAG = "SanselanHelper";
	
	/**
	 * Returns the rewritten image bytes, or null if any step throws. A non-null metadata argument
	 * must be a JpegImageMetadata. An orientation of -1 leaves the orientation tag as it is.
	 */
	public static byte[] saveExifUserComment(byte[] imageFile, IImageMetadata metadata, String exifData, int orientation) {

		Log.d(TAG, "SaveExifUserComment exifData: "+ exifData);
		byte[] result = null;		
		OutputStream os = null;		
		ByteArrayOutputStream out = null;		
		
		try {
			
			// A metadata object of another type, passed in or read from the bytes, makes this cast
			// throw ClassCastException. The catch below turns that into a null result.
			final JpegImageMetadata jpegMetadata = metadata != null ? (JpegImageMetadata) metadata : (JpegImageMetadata) Sanselan.getMetadata(imageFile);
			final TiffImageMetadata exif = jpegMetadata != null ? jpegMetadata.getExif() : null;
			TiffOutputSet outputSet = exif != null ? exif.getOutputSet() : null;
		
			// if file does not contain any exif metadata, we create an empty
			// set of exif metadata. Otherwise, we keep all of the other
			// existing tags.
			if (outputSet == null)
				outputSet = new TiffOutputSet();

			TiffOutputDirectory exifDirectory = outputSet.getOrCreateExifDirectory();	
			
			// The comment string is encoded as ASCII. The field built below then takes the byte
			// length of this encoding as its count.
			final byte[] exifUserCommentValue = ExifTagConstants.EXIF_TAG_USER_COMMENT.encodeValue(TiffFieldTypeConstants.FIELD_TYPE_ASCII, exifData, 0);
			// make sure to remove old value if present (this method will
			// not fail if the tag does not exist)
			exifDirectory.removeField(ExifTagConstants.EXIF_TAG_USER_COMMENT);
			exifDirectory.add(
							new TiffOutputField(
								ExifTagConstants.EXIF_TAG_USER_COMMENT,
								ExifTagConstants.EXIF_TAG_USER_COMMENT.dataTypes[0],
								exifUserCommentValue.length,
								exifUserCommentValue)
							);

			// Orientation goes into the same outputSet as the comment, so a single rewrite pass
			// carries both changes.
			setOrientation(outputSet, exifDirectory, orientation);

			
			// The rewriter writes the complete image, old image data with the new EXIF block,
			// through os into this in-memory buffer.
			out = new ByteArrayOutputStream();
			os = new BufferedOutputStream(out);
			new ExifRewriter().updateExifMetadataLossy(imageFile, os,
					outputSet);

			result = out.toByteArray();
			
		} catch (Exception e) {			
			Log.e(TAG, "Exception while updating exif data: ", e);
		} finally
		{
			// Each stream is closed in its own try, so a failure closing one still lets the other
			// close. Close errors are ignored and leave the result as it is.
			try
			{
				if (os != null)
					os.close();
			} catch (Exception e)
			{
			}
			try
			{
				if (out != null)
					out.close();
			} catch (Exception e)
			{
			}
		}
		
	    return result;
	}
	
	/**
	 * Updates the file at filePath in place and returns nothing. A failure is only logged, and the
	 * caller cannot see it.
	 */
	public static void saveExifUserComment(String filePath, IImageMetadata metadata, String exifData, int orientation) {

		Log.d(TAG, "SaveExifUserComment exifData: "+ exifData);

		File inputFile = null;
		File tempFile = null;
		OutputStream outputStream = null;
		
		try {
			
			inputFile = new File(filePath);
			
			final JpegImageMetadata jpegMetadata = metadata != null ? (JpegImageMetadata) metadata : (JpegImageMetadata) Sanselan.getMetadata(inputFile);
			final TiffImageMetadata exif = jpegMetadata != null ? jpegMetadata.getExif() : null;
			TiffOutputSet outputSet = exif != null ? exif.getOutputSet() : null;
		
			// if file does not contain any exif metadata, we create an empty
			// set of exif metadata. Otherwise, we keep all of the other
			// existing tags.
			if (outputSet == null)
				outputSet = new TiffOutputSet();

			TiffOutputDirectory exifDirectory = outputSet.getOrCreateExifDirectory();

			final byte[] exifUserCommentValue = ExifTagConstants.EXIF_TAG_USER_COMMENT.encodeValue(TiffFieldTypeConstants.FIELD_TYPE_ASCII, exifData, 0);
			// make sure to remove old value if present (this method will
			// not fail if the tag does not exist)
			exifDirectory.removeField(ExifTagConstants.EXIF_TAG_USER_COMMENT);			
			exifDirectory.add(
							new TiffOutputField(
								ExifTagConstants.EXIF_TAG_USER_COMMENT,
								ExifTagConstants.EXIF_TAG_USER_COMMENT.dataTypes[0],
								exifUserCommentValue.length,
								exifUserCommentValue)
							);

			setOrientation(outputSet, exifDirectory, orientation);

			// For "/sdcard/a.jpg" the new image goes to "/sdcard/a.jpg.tmp". FileOutputStream
			// overwrites a file that already has that name.
			final String outputFilename = inputFile.getAbsolutePath() + ".tmp";
			tempFile = new File(outputFilename);

			outputStream = new BufferedOutputStream(new FileOutputStream(tempFile));
			new ExifRewriter().updateExifMetadataLossy(inputFile, outputStream, outputSet);
			
			// The stream is closed before the delete and rename so that all buffered bytes are in
			// the temp file. Setting it to null stops finally from closing it a second time.
			outputStream.close();
			outputStream = null;
			
			// If the original cannot be deleted it stays unchanged and finally removes the temp
			// file. After a successful rename the temp no longer exists, so finally leaves the
			// result alone. If the rename fails once the original is gone, the temp file is the
			// only copy of the image, so it is kept for finally.
			if (inputFile.delete() && !tempFile.renameTo(inputFile)) {			
				Log.e(TAG, "Could not rename " + tempFile + " to " + inputFile + ", the image is kept there");
				tempFile = null;
			}
			
		} catch (Exception e) {			
			Log.e(TAG, "Exception while updating exif data: ", e);
		} finally
		{
			try
			{
				if (outputStream != null)
					outputStream.close();
			} catch (Exception e)
			{
			}
			
			if (tempFile != null && tempFile.exists())
				tempFile.delete();
		}
		
	    return;
	}

	
    /**
     * Returns whatever metadata Sanselan finds in the file, JPEG or not, or null on error.
     */
    public static IImageMetadata getExistingExifData(String filePath) {

		File imageFile;
		IImageMetadata metadata = null;

		try {
			imageFile = new File(filePath);
			metadata = Sanselan.getMetadata(imageFile);
		} catch (Exception e) {			
			Log.e(TAG, "Exception while getting exif data: ", e);
		}

	    return metadata;
    }
    
    /**
     * Returns an empty string when the file is not JPEG, has no user comment, or cannot be read,
     * so a caller cannot tell these cases apart.
     */
    public static String getExistingExifUserComment(String filePath) {

		File imageFile;
		IImageMetadata metadata = null;

		try {
			imageFile = new File(filePath);
			metadata = Sanselan.getMetadata(imageFile);
			
			if(metadata instanceof JpegImageMetadata) {
				
				final JpegImageMetadata jpegMetadata = (JpegImageMetadata)metadata;
				final TiffField exifField = jpegMetadata.findEXIFValue(ExifTagConstants.EXIF_TAG_USER_COMMENT);
				
				return exifField != null ? exifField.getStringValue() : "";
			}

		} catch (Exception e) {
			Log.e(TAG, "Exception while getting exif data: ", e);
		}

	    return "";
    }
    
    /**
     * Same as the path overload, but reads from image bytes already in memory. Returns null on
     * error.
     */
    public static IImageMetadata getExistingExifData(byte [] imageData) {

		IImageMetadata metadata = null;

		try {
			metadata = Sanselan.getMetadata(imageData);
		} catch (Exception e) {			
			Log.e(TAG, "Exception while getting exif data: ", e);
		}

	    return metadata;
    }
    
    /**
     * Returns the raw orientation tag value. It falls back to 1 when the image is not JPEG, has no
     * such tag, or cannot be parsed.
     */
    public static int getExistingRotation(byte [] imageData) {

		IImageMetadata metadata = null;

		try {
			metadata = Sanselan.getMetadata(imageData);

			if(metadata instanceof JpegImageMetadata) {
				
				final JpegImageMetadata jpegMetadata = (JpegImageMetadata)metadata;
				final TiffField exifField = jpegMetadata.findEXIFValue(TiffTagConstants.TIFF_TAG_ORIENTATION);
				
				return exifField != null ? exifField.getIntValue() : 1;
			}
			
		} catch (Exception e) {			
			Log.e(TAG, "Exception while getting exif data: ", e);
		}

	    return 1;
    }
	
	/**
	 * Replaces the orientation in every directory that already holds one, and always in
	 * exifDirectory. Removing the field before adding it keeps each directory to one copy. For
	 * example, orientation 6 with an existing tag in the root directory gives 6 in both that
	 * directory and the EXIF directory.
	 */
	private static void setOrientation(TiffOutputSet tiffOutputSet, TiffOutputDirectory exifDirectory, int orientation) throws ImageWriteException {
		
		if(orientation == -1)
			return;

		Log.d(TAG, "setOrientation");


		List<?> dirs = tiffOutputSet.getDirectories();
		
		for(Object item : dirs) {
			
			// getDirectories returns an untyped list, so each item is checked before the cast.
			if(!(item instanceof TiffOutputDirectory))
				continue;
			
			TiffOutputDirectory dir = (TiffOutputDirectory)item;


			if(dir.findField(ExifTagConstants.EXIF_TAG_ORIENTATION) != null || dir == exifDirectory) {

				dir.removeField(ExifTagConstants.EXIF_TAG_ORIENTATION);
				dir.add( TiffOutputField.create(ExifTagConstants.EXIF_TAG_ORIENTATION, tiffOutputSet.byteOrder, Integer.valueOf(orientation)));			
			}
			
		}
	}
	
}
