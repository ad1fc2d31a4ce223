/*
 * A media object for sound, marked with the audio id; create yields new instances of this class.
 */
package belvira.annotations.engine;

/**
 * A media hotspot that plays sound.
 */
public class AnnAudioObject extends AnnMediaObject
{
	public AnnAudioObject()
	{
		setId(AUDIO_OBJECT_ID);
	}

	@Override
	protected AnnObject create()
	{
		return new AnnAudioObject();
	}

	@Override
	public String getFriendlyName()
	{
		return "Audio";
	}
}
