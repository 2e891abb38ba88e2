/*
 * Wraps one native IEvalImage instance. The setters forward flags and thresholds to it, and the
 * getters read its results. evalFromPath decodes the image in horizontal strips and rescales each
 * strip into a native gray image of about 2.5 megapixels. It then applies the EXIF rotation and
 * runs eval, so settings belong before that call and results are read after it. Only the
 * "preprocessTime" result is answered in Java, from the decode time of the last evalFromPath.
 */
package com.torvetia.visionframework;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.os.Debug;
import android.util.Log;

import com.syroria.evalimage.impl.IEvalImage;
import com.syroria.evalimage.impl.Native;

import java.io.File;
import java.io.IOException;

public class EvalImage {
	private static final String LOG_TAG = "EvalImage";
	private static final boolean CHECK_AVAILABLE_MEMORY = true;

	private final IEvalImage impl;
	/**
	 * Seconds spent preparing the image in the last evalFromPath. It stays 0 until the first call.
	 */
	float preProcessTime = 0;
	
	public EvalImage() {
		// Creating a CommonsLibrary instance runs its static initializer, so the native libraries
		// are loaded before the native instance is created.
		new CommonsLibrary();
		impl = Native.newEvalImageInstance();
	}

	public void setForceFullEval(boolean v) {
		impl.setForceFullEval(v);
	}
	
	public void setBlurEnabled(boolean v) {
		impl.setBlur(v);
	}
	
	public boolean isBlurEnabled() {
		return impl.isBlur();
	}
	
	public void setBlurThreshold(float v) {
		impl.setBlurThreshold(v);
	}

	public void setPerspectiveEnabled(boolean v) {
		impl.setPerspective(v);
	}
	
	public boolean isPerspectiveEnabled() {
		return impl.isPerspective();
	}
	
	public void setPerspectiveThreshold(float v) {
		impl.setPerspectiveThreshold(v);
	}
	
	public String getResult(String name) {
		String result = null;
		if("preprocessTime".equals(name)) {
			// %f follows the default locale and can print a comma. The replace turns "1,234000"
			// into "1.234000".
			result = String.format("%f", preProcessTime).replace(',', '.');
		}
		else {
			result = impl.getResult(name);
		}
		
		return result;
	}
	
	public long getResultTupleCount() {
		return impl.getResultTupleCount();
	}
	
	public String getResultTupleKey(long index) {
		return impl.getResultTupleKey(index);
	}
	
	public String getResultTupleValue(long index) {
		return impl.getResultTupleValue(index);
	}
	
	public boolean isError() {
		return impl.isError();
	}

	public String getErrorCause() {
		return impl.getErrorCause();
	}
	
	/**
	 * Returns the result of impl.eval(). Throws IOException for a null or empty path, a missing or
	 * unreadable file, or too little memory for the scaled gray image.
	 */
	public boolean evalFromPath(String imagePath) throws IOException {
		if (imagePath == null || imagePath.isEmpty())
			throw new IOException(String.format("Invalid file path: %s", imagePath));
		
		File imageFile = new File(imagePath);
		
		if (!(imageFile.exists() && imageFile.canRead()))
			throw new IOException(String.format("The file %s does not exists or is not readable", imagePath));
		
		// Only read the image bounds
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		// Only the dimensions are read here, into outWidth and outHeight; no pixels are decoded.
		options.inJustDecodeBounds = true;
		options.inPurgeable = true;
		options.inSampleSize = 1;

		long start = System.currentTimeMillis();
		
		BitmapFactory.decodeFile(imagePath, options);
		
		// approximate to 2.5 Mp
		double targetSize = 2.5d;
		double originalSize = (double)options.outWidth * options.outHeight;
		double imageSize = originalSize / 1000000d;			
		// The factor scales each side so the area becomes about 2.5 MP. A 4000x3000 image is 12
		// MP, so factor = sqrt(2.5/12) ≈ 0.4564, and the sides become 1826x1369 after rounding.
		// Images under 2.5 MP get a factor above 1 and are scaled up.
		double factor = Math.sqrt(targetSize / imageSize);
		
		int scaledWidth = (int) Math.floor((options.outWidth * factor) + 0.5d);
		int scaledHeight = (int) Math.floor((options.outHeight * factor) + 0.5d);
		
		// Options for decoding each region
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		bitmapOptions.inSampleSize = 1;
		bitmapOptions.inPurgeable = true;
		bitmapOptions.inDither = false;
		bitmapOptions.inInputShareable = true;
		bitmapOptions.inJustDecodeBounds = false;
		bitmapOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
		
		// The memory check uses the pixel count of the scaled image.
		if (!hasEnoughMemory(scaledWidth * scaledHeight)) 
			throw new IOException("Not enought memmory available to perform image evaluation");

		impl.setGrayImageSize(scaledWidth, scaledHeight);
		
		// The strip count grows until one strip of ARGB_8888 pixels (4 bytes each) passes the
		// memory check. A 12 MP image needs about 48 MB as one region, 24 MB as two strips, and so
		// on.
		int region_count = 1;
		while (!hasEnoughMemory((long) ((originalSize / region_count) * 4))) {
			region_count++;
		}
		
		if (region_count > 1 && Log.isLoggable(LOG_TAG, Log.DEBUG)) {
			Log.d(LOG_TAG, String.format("Num regiones = %d", region_count));
		}

		int offset = 0;
		
		if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
			Log.d(LOG_TAG, String.format("Decoding image in %d regions; %.0f,%.0f --> %d,%d", region_count, 
						(double)options.outWidth, (double)options.outHeight,
						scaledWidth, scaledHeight));
		}

		Bitmap mBitmap = null;
		BitmapRegionDecoder decoder = null;

		try {
			decoder = BitmapRegionDecoder.newInstance(
					imagePath, false);

			// Each strip is diff rows tall, and the last strip also takes the leftover rows. With
			// height 3000 and 7 strips, diff is 428 and the strips are 0-428, ..., 2568-3000. The
			// loop decodes them from the bottom strip to the top.
			int diff = options.outHeight / region_count;
			int bottom = options.outHeight;
			for(int i = region_count; i > 0; --i) {
		        final Rect rect = new Rect(0, (i - 1) * diff, 
		                options.outWidth, (i == region_count) ? bottom : i * diff);

		        if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
		        	Log.d(LOG_TAG, String.format("Scaling region: %s", rect.toString()));
		        }
		        
		        mBitmap = decoder.decodeRegion(rect, bitmapOptions);
		        if(mBitmap != null) {
		        	// Each strip's height is scaled and rounded separately: 428 rows at factor
		        	// 0.4564 give 195.
		        	int h = (int) Math.floor((mBitmap.getHeight() * factor) + 0.5d);
		        	if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
		        		 Log.d(LOG_TAG, String.format("Rescaling region %d,%d --> %d,%d", mBitmap.getWidth(), mBitmap.getHeight(),
		        				 scaledWidth, h));
		        	}
		        
		        	// The offset returned by each rescale call is passed to the next one.
		        	offset = impl.rescale(mBitmap, scaledWidth, h, offset);

		        	if (Log.isLoggable(LOG_TAG, Log.DEBUG)) {
		        		 Log.d(LOG_TAG, String.format("Region rescaled, offset: %d", offset));
		        	}

		        	// Each strip is recycled before the next one is decoded, so only one strip's
		        	// pixels are held at a time. The finally block covers an exception thrown in
		        	// the middle of the loop.
		        	mBitmap.recycle();
		        }
		        else
		        {
		        	// A strip that fails to decode is skipped, and the offset stays where it was.
		        	Log.e(LOG_TAG, "Bitmap not loaded!!");
		        }
			}
			
		} finally {
			if (mBitmap != null) {
				mBitmap.recycle();
			}
			if (decoder != null) {
				decoder.recycle();
			}
		}

		int rotation = CommonsLibrary.getRotation(imagePath);
		if (rotation != 0) {
			impl.rotateImage(rotation);
		}
			
		long stop = System.currentTimeMillis();
		// The time covers the bounds read, strip decoding, rescaling and rotation, but not eval.
		float seconds = (stop - start) / 1000f;
		preProcessTime = seconds;
		Log.d(LOG_TAG, String.format("Decode time = %f", seconds));

		return impl.eval();
	}
	
	public void setProfile(boolean v) {
		impl.setProfile(v);
	}

	public boolean isProfile() {
		return impl.isProfile();
	}	
	
	public void printProfile() {
		impl.printProfile();
	}	
	
	/**
	 * Returns false when native allocations plus requiredMemory plus a 4 MB margin exceed
	 * maxMemory. It also returns false when the Java heap total plus requiredMemory exceeds
	 * maxMemory, or when any Throwable occurs.
	 */
	private boolean hasEnoughMemory(long requiredMemory) {
		boolean result = true;
		
		try {
			
			long maxMemory = Runtime.getRuntime().maxMemory();
			long usedMemInit = Runtime.getRuntime().totalMemory();
			long usedNativeMemory = Debug.getNativeHeapAllocatedSize();
			
			if((usedNativeMemory + requiredMemory + (1024 * 1024 * 4)) > maxMemory) {
				Log.w(LOG_TAG, String.format("The amount of memory on NativeHeap is not enough to load the image %d", requiredMemory));
				result = false;
			}
			if ((usedMemInit + requiredMemory) > maxMemory) {
				Log.w(LOG_TAG, String.format("The amount of memory on NativeHeap is not enough to load the image %d", requiredMemory));
				result = false;
			}

		} catch (Throwable ex) {
			ex.printStackTrace();
			result = false;
		}
		
		return result;
	}	

}
