/*
 * Loads the native libraries once, in a static initializer that runs when the class is first used.
 * It also turns a file's EXIF orientation into a rotation in degrees. A failed load is only
 * logged, so the problem shows later, when native code is called.
 */
package com.torvetia.visionframework;

import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;

public class CommonsLibrary {
	
	private static final String LOG_TAG = "CommonsLibrary";
	
	static {
		// Throwable is caught because loadLibrary reports a missing or unlinkable library with
		// UnsatisfiedLinkError, which is an Error and not an Exception.
		try {
			System.loadLibrary("gnustl_shared");
			System.loadLibrary("evalimage");
		} catch (Throwable thr) {
			StringWriter sw = new StringWriter();
			thr.printStackTrace(new PrintWriter(sw));
			Log.e("EvalImage", String.format("Unable to load required libraries: StackTrace is:\n%s", sw.toString()));
		}
	}	
	
	/**
	 * ROTATE_90, ROTATE_180 and ROTATE_270 map to 90, 180 and 270. Every other value gives 0, as
	 * do a missing tag (which reads as NORMAL) and a read error.
	 */
	public static int getRotation(String imagePath) {
		int result = 0;
		
		try {
			File imageFile = new File(imagePath);
			ExifInterface exInf = new ExifInterface(imageFile.getAbsolutePath());
			int rotation = exInf.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch(rotation) {
			case ExifInterface.ORIENTATION_ROTATE_270:
				result = 270;
				Log.d(LOG_TAG, "ORIENTATION_ROTATE_270");
				break;
				
			case ExifInterface.ORIENTATION_ROTATE_180:
				result = 180;
				Log.d(LOG_TAG, "ORIENTATION_ROTATE_180");
				break;

			case ExifInterface.ORIENTATION_ROTATE_90:
				result = 90;
				Log.d(LOG_TAG, "ORIENTATION_ROTATE_90");
				break;
				
			default:
				Log.d(LOG_TAG, "No rotate");
				break;
			}
		}
		catch (Exception e) {
			Log.e(LOG_TAG, "Error reading exif from image file", e);
		}
		
		return result;
	}	
}
