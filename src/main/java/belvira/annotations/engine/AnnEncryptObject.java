package belvira.annotations.engine;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * An encryption of the image under a rectangle, shown with its primary picture while it encrypts
 * and its secondary picture while it decrypts.
 */
public class AnnEncryptObject extends AnnRectangleObject
{
	private AnnPicture primaryPicture;
	private AnnPicture secondaryPicture;
	/**
	 * A new object encrypts first.
	 */
	private boolean encryptor = true;

	public AnnEncryptObject()
	{
		setId(ENCRYPT_OBJECT_ID);
	}

	@Override
	protected AnnObject create()
	{
		return new AnnEncryptObject();
	}

	@Override
	public String getFriendlyName()
	{
		return "Encrypt";
	}

	public AnnPicture getPrimaryPicture()
	{
		return this.primaryPicture;
	}

	public AnnPicture getSecondaryPicture()
	{
		return this.secondaryPicture;
	}

	/** Whether the object encrypts the image under it (true) or decrypts it. */
	public boolean getEncryptor()
	{
		return this.encryptor;
	}

	/**
	 * Encrypts or decrypts the image data under the object, which the data provider must read and
	 * write; an encryptor becomes a decryptor and the other way round.
	 */
	public void apply(AnnAutomationDataProvider dataProvider, AnnContainer container)
	{
		// If this check throws, the mode below is left unchanged.
		AnnAutomationDataProvider.checkReadWrite(dataProvider, container);
		// Flipping means a second apply switches the object back to encrypting.
		this.encryptor = !this.encryptor;
	}

	@Override
	public void serialize(AnnSerializeOptions options, Node parentNode, Document document)
	{
		super.serialize(options, parentNode, document);
		// Written after the rectangle's elements, under the same names deserialize reads.
		AnnXmlHelper.writePictureElement(document, AnnXmlHelper.PRIMARY_PICTURE, parentNode, this.primaryPicture);
		AnnXmlHelper.writePictureElement(document, AnnXmlHelper.SECONDARY_PICTURE, parentNode, this.secondaryPicture);
		AnnXmlHelper.writeBooleanElement(document, AnnXmlHelper.ENCRYPTOR, parentNode, this.encryptor);
	}

	@Override
	public void deserialize(AnnDeserializeOptions options, Node parentNode, Document document)
	{
		super.deserialize(options, parentNode, document);
		// Pictures get no fallback: the read result replaces the current ones.
		this.primaryPicture = AnnXmlHelper.readPictureElement(document, AnnXmlHelper.PRIMARY_PICTURE, parentNode);
		this.secondaryPicture = AnnXmlHelper.readPictureElement(document, AnnXmlHelper.SECONDARY_PICTURE, parentNode);
		// The current value is passed as the fallback, so a new object keeps true when the element
		// is absent.
		this.encryptor = AnnXmlHelper.readBooleanElement(document, AnnXmlHelper.ENCRYPTOR, parentNode, this.encryptor);
	}

	@Override
	public AnnObject clone()
	{
		AnnEncryptObject copy = (AnnEncryptObject)super.clone();
		// Pictures are cloned so the copy and this object can change them apart.
		copy.primaryPicture = this.primaryPicture != null ? this.primaryPicture.clone() : null;
		copy.secondaryPicture = this.secondaryPicture != null ? this.secondaryPicture.clone() : null;
		copy.encryptor = this.encryptor;
		return copy;
	}
}
