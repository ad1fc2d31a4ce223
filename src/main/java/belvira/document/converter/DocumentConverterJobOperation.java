package belvira.document.converter;

/**
 * The integer codes are stored in serialized errors, so they must stay stable.
 */
public enum DocumentConverterJobOperation
{	
	//
	// Summary:
	//     Job started.
	STARTED(0),

	//
	// Summary:
	//     Job completed.
	COMPLETED(1),

	//
	// Summary:
	//     Creating document.
	CREATE_DOCUMENT(2),

	//
	// Summary:
	//     Beginning DocumentWriter.
	BEGIN_DOCUMENT_WRITER(3),

	//
	// Summary:
	//     Ending DocumentWriter.
	END_DOCUMENT_WRITER(4),

	//
	// Summary:
	//     Other operation.
	OTHER(5),

	//
	// Summary:
	//     Loading raster page.
	LOAD_RASTER_PAGE(6),

	//
	// Summary:
	//     Saving raster page.
	SAVE_RASTER_PAGE(7),

	//
	// Summary:
	//     Loading SVG page.
	LOAD_SVG_PAGE(8),

	//
	// Summary:
	//     Adding document page.
	ADD_DOCUMENT_PAGE(9),

	//
	// Summary:
	//     Pre-processing page.
	PREPROCESS_PAGE(10),

	//
	// Summary:
	//     Creating OCR document.
	CREATE_OCR_DOCUMENT(11),

	//
	// Summary:
	//     Adding OCR page.
	ADD_OCR_PAGE(12),

	//
	// Summary:
	//     Auto-zoning OCR page.
	AUTO_ZONE_OCR_PAGE(13),

	//
	// Summary:
	//     Recognizing OCR page.
	RECOGNIZE_OCR_PAGE(14),

	//
	// Summary:
	//     Saving OCR page.
	SAVE_OCR_PAGE(15),

	//
	// Summary:
	//     Saving OCR document.
	SAVE_OCR_DOCUMENT(16),

	//
	// Summary:
	//     Converting OCR document.
	CONVERT_OCR_DOCUMENT(17),

	//
	// Summary:
	//     Loading annotations.
	LOAD_ANNOTATIONS(18),

	//
	// Summary:
	//     Saving annotations.
	SAVE_ANNOTATIONS(19),

	//
	// Summary:
	//     Embedding annotations.
	EMBED_ANNOTATIONS(20),

	//
	// Summary:
	//     Converting document.
	CONVERT_DOCUMENT(21),

	//
	// Summary:
	//     Overlaying annotations.
	OVERLAY_ANNOTATIONS(22),

	//
	// Summary:
	//     Beginning uploading document.
	BEGIN_UPLOAD_DOCUMENT(23),

	//
	// Summary:
	//     Uploading document.
	UPLOAD_DOCUMENT(24),

	//
	// Summary:
	//     Uploading document annotations.
	UPLOAD_ANNOTATIONS(25),

	//
	// Summary:
	//     Ending uploading document.
	END_UPLOAD_DOCUMENT(26),

	//
	// Summary:
	//     Linearizing document.
	LINEARIZE_DOCUMENT(27),

	//
	// Summary:
	//     Filling form fields.
	FILL_FORM_FIELDS(28),
	;
	
	private int intValue;
	private static java.util.HashMap<Integer, DocumentConverterJobOperation> mappings;
	/**
	 * Lazy creation lets the constructors register codes before static initializers run.
	 */
	private static java.util.HashMap<Integer, DocumentConverterJobOperation> getMappings()
	{
		if (mappings == null)
		{
			synchronized (DocumentConverterJobOperation.class)
			{
				if (mappings == null)
				{
					mappings = new java.util.HashMap<Integer, DocumentConverterJobOperation>();
				}
			}
		}
		return mappings;
	}

	DocumentConverterJobOperation(int value)
	{
		intValue = value;
		DocumentConverterJobOperation.getMappings().put(value, this);
	}

	public int getValue()
	{
		return intValue;
	}

	/**
	 * Returns null for a code with no constant.
	 */
	public static DocumentConverterJobOperation forValue(int value)
	{
		return getMappings().get(value);
	}
}
