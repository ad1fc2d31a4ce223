/*
 * Crops the bitmap through ltimgcor.AutoTrimBitmap using the stored threshold and returns its
 * status. No-change and empty-image results become success, so callers only see other failures.
 */
package belvira.imageprocessing.core;

import belvira.L_ERROR;
import belvira.RasterImage;
import belvira.RasterImageChangedFlags;
import belvira.imageprocessing.RasterCommand;

/*
 * AutoCrop command:
 * Removes empty space around the image.
 */

public class AutoCropCommand extends RasterCommand {
	
	public AutoCropCommand() {
		_threshold = 0;
	}
	
	public AutoCropCommand(int threshold) {
		_threshold = threshold;
	}
	
	public int getThreshold() {
		return _threshold;
	}
	public void setThreshold(int value) {
		_threshold = value;
	}
	
	public String toString() {
		return "Auto Crop";
	}
	
	protected int runCommand(RasterImage image, long bitmap, int[] changedFlags) {
		int ret = L_ERROR.SUCCESS.getValue();
		
		try {
			ret = ltimgcor.AutoTrimBitmap(bitmap, _threshold, 0);
			// Nothing to trim is not treated as a failure
			if(ret == L_ERROR.ERROR_NO_CHANGE.getValue() ||
					ret == L_ERROR.ERROR_IMAGE_EMPTY.getValue()) {
				ret = L_ERROR.SUCCESS.getValue();
			}
		}
		finally {
			// This is set in finally, so the data flag is reported even when trimming made no
			// change or the call threw.
			changedFlags[0] |= RasterImageChangedFlags.DATA;
		}
		
		return ret;
	}
	
	private int _threshold;
}
