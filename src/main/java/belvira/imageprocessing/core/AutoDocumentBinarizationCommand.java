/*
 * Runs ltimgcor.AutoDocumentBinarization on the bitmap with no other parameters and returns its
 * status unchanged, marking the image data changed in a finally block so the flag is set even if
 * the call throws.
 */
package belvira.imageprocessing.core;

import belvira.L_ERROR;
import belvira.RasterImage;
import belvira.RasterImageChangedFlags;
import belvira.imageprocessing.RasterCommand;

public class AutoDocumentBinarizationCommand extends RasterCommand{

	public String toString()
	{
		return "AutoDocumentBinarization";
	}
	
	protected int runCommand(RasterImage image, long bitmap, int[] changedFlags)
	{
		int ret = L_ERROR.SUCCESS.getValue();
		try
		{
			ret = ltimgcor.AutoDocumentBinarization(bitmap);
		}
		finally
		{
			changedFlags[0] |= RasterImageChangedFlags.DATA;
		}
		
		return ret;
	}
}
