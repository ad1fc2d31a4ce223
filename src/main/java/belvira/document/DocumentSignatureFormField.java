package belvira.document;

import belvira.LeadRectD;

/**
 * A place for a signer's signature (type 0) or initials (type 1); its bounds are in document
 * units.
 */
public class DocumentSignatureFormField extends DocumentFormField
{
	/**
	 * Starts as the empty rectangle rather than null.
	 */
	private LeadRectD _bounds = LeadRectD.getEmpty();
	/**
	 * 0 for a signature, 1 for initials. It starts at 0, so a new field asks for a signature.
	 */
	private int _signatureType;
	private boolean _isSigned;
	private String _signerID;

	public LeadRectD getBounds()
	{
		return _bounds;
	}

	public void setBounds(LeadRectD value)
	{
		_bounds = value;
	}

	public int getSignatureType()
	{
		return _signatureType;
	}

	public void setSignatureType(int value)
	{
		_signatureType = value;
	}

	public boolean getSigned()
	{
		return _isSigned;
	}

	public void setSigned(boolean value)
	{
		_isSigned = value;
	}

	public String getSignerID()
	{
		return _signerID;
	}

	public void setSignerID(String value)
	{
		_signerID = value;
	}
}
