package belvira.document;

import belvira.RasterImage;

/**
 * The signature and initials images of a signer, placed on the signature fields that name the
 * signer.
 */
public class DocumentSignature
{
	/**
	 * Matched against the signer id of signature form fields. All three fields start null until
	 * they are set.
	 */
	private String _signerID;
	private RasterImage _signatureImage;
	private RasterImage _initialsImage;

	public String getSignerID()
	{
		return _signerID;
	}

	public void setSignerID(String value)
	{
		_signerID = value;
	}

	public RasterImage getSignatureImage()
	{
		return _signatureImage;
	}

	public void setSignatureImage(RasterImage value)
	{
		_signatureImage = value;
	}

	public RasterImage getInitialsImage()
	{
		return _initialsImage;
	}

	public void setInitialsImage(RasterImage value)
	{
		_initialsImage = value;
	}
}
