package belvira.ocr;

import java.util.ArrayList;
import java.util.List;

/**
 * A job of an {@link OcrAutoRecognizeManager}: its data and the errors that running it recorded.
 */
public class OcrAutoRecognizeJob
{
	private final OcrAutoRecognizeJobData _jobData;
	private final List<OcrAutoRecognizeManagerJobError> _errors = new ArrayList<OcrAutoRecognizeManagerJobError>();

	/**
	 * Package-private, so jobs are created only from within this package.
	 */
	OcrAutoRecognizeJob(OcrAutoRecognizeJobData jobData)
	{
		_jobData = jobData;
	}

	public OcrAutoRecognizeJobData getJobData()
	{
		return _jobData;
	}

	public List<OcrAutoRecognizeManagerJobError> getErrors()
	{
		// Returns the list itself, not a copy, so callers see the recorded errors and can change
		// them.
		return _errors;
	}

	/**
	 * A job holds nothing but its errors, which this drops.
	 */
	public void dispose()
	{
		_errors.clear();
	}
}
