/*
 * Binarizes a list of rectangular zones within the bitmap through ltimgcor.BinarizeZones and
 * returns its status. A null or empty list is rejected with ERROR_INV_PARAMETER before any native
 * call.
 */
package belvira.imageprocessing.core;

import java.util.List;

import belvira.L_ERROR;
import belvira.LeadRect;
import belvira.RasterImage;
import belvira.RasterImageChangedFlags;
import belvira.imageprocessing.RasterCommand;

public class AutoBinarizeZonesCommand extends RasterCommand {
	
	public AutoBinarizeZonesCommand() {
	}

	public String toString()
	{
		return "Auto Binarize Zones";
	}
	
	protected int runCommand(RasterImage image, long bitmap, int[] changedFlags) {
		
		try {
			int ret = L_ERROR.SUCCESS.getValue();
			if(_zones == null) { 
				ret = L_ERROR.ERROR_INV_PARAMETER.getValue();
				return ret;
			}
			
			int count = _zones.size();
			if(count == 0) {
				ret = L_ERROR.ERROR_INV_PARAMETER.getValue();
				return ret;
			}
			
			ret = ltimgcor.BinarizeZones(bitmap, _zones.toArray(new LeadRect[_zones.size()]), 0);
			return ret;
		}
		finally {
			// This also runs on the early parameter-error returns, so the data flag is set even
			// when no zone was processed.
			changedFlags[0] |= RasterImageChangedFlags.DATA;
		}
	}
	
	public List<LeadRect> getZones() { return _zones; }
	public void setZones(List<LeadRect> zones) { _zones = zones; }
	
	private List<LeadRect> _zones;
}
