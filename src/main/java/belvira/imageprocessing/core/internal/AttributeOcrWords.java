package belvira.imageprocessing.core.internal;

import java.util.List;

/**
 * The words of an extraction, both as given and as handed to the native call.
 */
public class AttributeOcrWords
{
    public List<AttributeOcrWord> NET_OcrWords;
    /**
     * Words in the form that ltimgcor.ExtractTableHeaderData takes them.
     */
    public TABLEOCRWORD[] C_OcrWords;

    public AttributeOcrWords()
    {
    }
}
