/*
 * Keeps screen metrics and bitmap scale factors in shared static fields, with factors measured
 * against an 800 by 480 reference layout. init() must run before scaling. Until then the default
 * factors stay at 1.0, and scaleAssetBitmapAsDefault returns bitmaps unchanged. Scaling uses
 * swapwh, which maps the long and short factors onto x and y from the landScape flag. It then
 * reconciles them by one of the SCALE_AS_ modes and stores the result in xScaleRatio and
 * yScaleRatio.
 */
package com.norvolio.util;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.Log;

public class ScaleUtility {
	public static boolean landScape = false;
	public static int screenMaxSide;
	public static int screenMinSide;
	public static float density;
	public static float scaledDensity;
	public static double screenInches;
	
	public static float xScaleRatio = 1.0F;
	public static float yScaleRatio = 1.0F;

	public static float scaleAssetMaxSide;
	public static float scaleAssetMinSide;	
		
	public static float scaleDefaultMaxSide = 1.0F;
	public static float scaleDefaultMinSide = 1.0F;

	public static final int SCALE_AS_XY = 0;
	public static final int SCALE_AS_X = 1;
	public static final int SCALE_AS_Y = 2;
	public static final int SCALE_AS_MIN = 3;
	public static final int SCALE_AS_MAX = 4;

	public static void init(DisplayMetrics dm) {	
		// The sides are stored by length rather than by width and height, so the factors do not
		// change when the device rotates.
		if (dm.widthPixels < dm.heightPixels) {
			screenMinSide = dm.widthPixels;
			screenMaxSide = dm.heightPixels;
		} else {
			screenMaxSide = dm.widthPixels;
			screenMinSide = dm.heightPixels;
		}
		Log.e("ScaleUtility","screenMaxSide:" + screenMaxSide);
		Log.e("ScaleUtility","screenMinSide:" + screenMinSide);

		ScaleUtility.density = dm.density;
		Log.e("ScaleUtility","density:" + ScaleUtility.density);

		ScaleUtility.scaledDensity = dm.scaledDensity;
		Log.e("ScaleUtility","scaledDensity:" + ScaleUtility.scaledDensity);

		double diag = Math.sqrt(Math.pow(screenMinSide, 2)
				+ Math.pow(screenMaxSide, 2));
		// This estimate assumes a 160 dpi baseline and is only logged; screenInches below is
		// computed separately from the physical xdpi and ydpi.
		double inches = diag / (160 * ScaleUtility.density);
		Log.e("ScaleUtility","screenSize:" + inches);

		// For example, a 1920 by 1080 screen gives a long-side factor of 1920/800 = 2.4 and a
		// short-side factor of 1080/480 = 2.25.
		scaleAssetMaxSide = (float) 1.0 * screenMaxSide / 800.0F;
		scaleAssetMinSide = (float) 1.0 * screenMinSide / 480.0F;

		scaleDefaultMaxSide = (float) 1.0 * screenMaxSide / 800.0F;
		scaleDefaultMinSide = (float) 1.0 * screenMinSide / 480.0F;

		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		screenInches = Math.sqrt(x + y);
		Log.e("ScaleUtility","screenInches:" + screenInches);
	}

	/**
	 * Writes the shared xScaleRatio and yScaleRatio fields as a side effect. In landscape, the
	 * long-side factor goes to x.
	 */
	private static boolean swapwh(int nScaleAs, boolean bDefault) {
		if(bDefault){
			if (landScape) {
				xScaleRatio = scaleDefaultMaxSide;
				yScaleRatio = scaleDefaultMinSide;
			} else {
				xScaleRatio = scaleDefaultMinSide;
				yScaleRatio = scaleDefaultMaxSide;
			}		
		}else{
			if (landScape) {
				xScaleRatio = scaleAssetMaxSide;
				yScaleRatio = scaleAssetMinSide;
			} else {
				xScaleRatio = scaleAssetMinSide;
				yScaleRatio = scaleAssetMaxSide;
			}			
		}
						
		// Modes 1 to 4 match the SCALE_AS_ constants. With x = 2.4 and y = 2.25, MIN makes both
		// 2.25 and MAX makes both 2.4. Mode 0, or any other value, keeps them separate.
		if (1 == nScaleAs) {
			yScaleRatio = xScaleRatio;
		} else if (2 == nScaleAs) {
			xScaleRatio = yScaleRatio;
		} else if (3 == nScaleAs) {
			if (xScaleRatio < yScaleRatio)
				yScaleRatio = xScaleRatio;
			if (yScaleRatio < xScaleRatio)
				xScaleRatio = yScaleRatio;
		} else if (4 == nScaleAs) {
			if (xScaleRatio > yScaleRatio)
				yScaleRatio = xScaleRatio;
			if (yScaleRatio > xScaleRatio)
				xScaleRatio = yScaleRatio;
		}

		// An exact float comparison, true only when both factors are exactly 1, such as on an 800
		// by 480 screen.
		boolean bNeedScale = true;
		if (xScaleRatio == 1 && yScaleRatio == 1)
			bNeedScale = false;
		
		return bNeedScale;
	}

	/**
	 * Returns the same bitmap instance when no scaling is needed. The new sizes are truncated: a
	 * 100-pixel side at 2.25 becomes 225.
	 */
	public static Bitmap scaleAssetBitmapAsDefault(Bitmap bitmap, int nScaleAs){
		Bitmap bitmapNew = null;
		if (swapwh(nScaleAs, true))
			bitmapNew = Bitmap.createScaledBitmap(bitmap,
					(int) (bitmap.getWidth() * xScaleRatio),
					(int) (bitmap.getHeight() * yScaleRatio), false);
		else
			bitmapNew = bitmap;

		return bitmapNew;
	}
}
