package belvira.document;

import java.util.ArrayList;
import java.util.List;

/**
 * What the form fields of a document draw on: the signatures of its signers.
 */
public class DocumentFormFieldResources
{
	/**
	 * Final and made here: callers add to the returned list instead of replacing it.
	 */
	private final List<DocumentSignature> _signatures = new ArrayList<DocumentSignature>();

	public List<DocumentSignature> getSignatures()
	{
		return _signatures;
	}
}
