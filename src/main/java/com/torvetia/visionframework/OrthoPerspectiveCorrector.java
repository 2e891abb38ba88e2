/*
 * Checks the input path, reads the file's EXIF rotation, and passes the file, rotation, source
 * region, multiplier and output path to native perspective correction. The boolean result comes
 * from the native call. CorrectionROI carries the four corner points as public floats.
 */
package com.torvetia.visionframework;

import com.syroria.evalimage.impl.IEvalImage;
import com.syroria.evalimage.impl.Native;

import java.io.File;
import java.io.IOException;

public class OrthoPerspectiveCorrector {
	
	private final IEvalImage impl;
	
	public OrthoPerspectiveCorrector() {
		// Creating a CommonsLibrary instance runs its static initializer, so the native libraries
		// load before the native instance is created.
		new CommonsLibrary();
		impl = Native.newEvalImageInstance();
	}
	
	/**
	 * Throws IOException for a null or empty path, or for a file that is missing or unreadable.
	 */
	public boolean correctPerspectiveFromPath(String inputFile, CorrectionROI src, float mult, String dstFile, CorrectionROI dst) throws IOException {
		if (inputFile == null || inputFile.isEmpty())
			throw new IOException(String.format("Invalid file path: %s", inputFile));
		
		File imageFile = new File(inputFile);
		
		if (!(imageFile.exists() && imageFile.canRead()))
			throw new IOException(String.format("The file %s does not exists or is not readable", inputFile));
		
		int rotation = CommonsLibrary.getRotation(inputFile);
		return impl.correctPerspectiveFromPath(inputFile, rotation, src, mult, dstFile, dst);
	}
	
	/**
	 * Holds four points a to d as public floats, each 0 until set.
	 */
	public static class CorrectionROI {
		public float aX;
		public float aY;
		public float bX;
		public float bY;
		public float cX;
		public float cY;
		public float dX;
		public float dY;
	}
}
