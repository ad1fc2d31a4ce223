/*
 * Holds a modality lookup table, its descriptor and flags. On run, it builds a DicomLutDescriptor
 * from them and passes it with the bitmap to ltimgcor.ApplyModalityLUT, returning that call's
 * status code.
 */
package belvira.imageprocessing.core;

import belvira.L_ERROR;
import belvira.RasterImage;
import belvira.RasterImageChangedFlags;
import belvira.imageprocessing.RasterCommand;

public class ApplyModalityLookupTableCommand extends RasterCommand {

	public ApplyModalityLookupTableCommand() {
		_lookupTableDescriptor = new DicomLookupTableDescriptor();
		// The default table has a single entry, so the entry count sent on run is 1 rather than 0.
		_lookupTable = new int[1];
		_flags = ModalityLookupTableCommandFlags.NONE.getValue();
	}
	
	public ApplyModalityLookupTableCommand(DicomLookupTableDescriptor lookupTableDescriptor, int[] lookupTable, int flags) {
		_lookupTableDescriptor = lookupTableDescriptor;
		_lookupTable = lookupTable;
		_flags = flags;
	}
	
	public String toString() {
		return "Apply Modality LookupTable";
	}
	
	public int getFlags() {
		return _flags;
	}
	public void setFlags(int value) {
		_flags = value;
	}
	
	public int[] getLookupTable() {
		return _lookupTable;
	}
	public void setLookupTable(int[] value) {
		_lookupTable = value;
	}
	
	public DicomLookupTableDescriptor getLookupTableDescriptor() {
		return _lookupTableDescriptor;
	}
	public void setLookupTableDescriptor(DicomLookupTableDescriptor value) {
		_lookupTableDescriptor = value;
	}
	
	protected int runCommand(RasterImage image, long bitmap, int[] changedFlags) {
		int ret = L_ERROR.SUCCESS.getValue();
		
		DicomLutDescriptor dLUTDescriptor = new DicomLutDescriptor();
		// A null table gives an entry count of 0 rather than an exception, and a table of 256 ints
		// gives 256.
		dLUTDescriptor._uNumberOfEntries = _lookupTable != null ? _lookupTable.length : 0;
		// The descriptor must be non-null here, because a null set through the setter throws
		// NullPointerException before the native call.
		dLUTDescriptor._nFirstStoredPixelValueMapped = _lookupTableDescriptor.getFirstStoredPixelValueMapped();
		dLUTDescriptor._uEntryBits = _lookupTableDescriptor.getEntryBits();
		
		try {
			ret = ltimgcor.ApplyModalityLUT(bitmap, _lookupTable, dLUTDescriptor, _flags);
		}
		finally {
			// This runs even if the native call throws, so the data flag is set on every path past
			// this point.
			changedFlags[0] |= RasterImageChangedFlags.DATA;
		}
		
		return ret;
	}
	
	private DicomLookupTableDescriptor _lookupTableDescriptor;
	private int[] _lookupTable;
	private int _flags;
}
