package belvira.codecs;

import belvira.svg.SvgLoadOptions;

/**
 * Options for loading a page as an SVG document.
 */
public class CodecsLoadSvgOptions extends SvgLoadOptions
{
    private boolean _forConversion;

    /**
     * Travels with the SVG load options that loadSvg hands to SvgDocument.loadFromMemory.
     */
    public void setForConversion(boolean value)
    {
        _forConversion = value;
    }
}
