/*
 * Holds the settings for writing HTML output and carries them across two boundaries: into a native
 * DOCWRTHTMOPTIONS structure for the document writer, and to and from XML value elements for saved
 * settings. internalToUnmanagedObj builds the native structure after DocumentOptions fills its
 * shared part. internalGetUnmanagedOptions hands back that shared part, and internalFreeUnmanaged
 * deletes the structure, so callers build, use, then free it in that order. Drop objects, image
 * type and font types are kept as plain ints so they can be copied straight into native fields,
 * with the drop bits OR-ed into the flags word.
 */
package belvira.document.writer;

import java.util.AbstractMap;
import java.util.List;

import belvira.Platform;
import belvira.RasterColor;
import belvira.RasterImageFormat;

import zenvitec.DOCWRTHTMOPTIONS;
import zenvitec.DOCWRTOPTIONS;
import zenvitec.zenvitec_2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class HtmlDocumentOptions extends DocumentOptions {

    //#region Fields
    private HtmlDocumentType _documentType;
    private DocumentFontEmbedMode _fontEmbedMode;
    private boolean _useBackgroundColor;
    private RasterColor _backgroundColor;
    /**
     * Raw DocumentDropObjects value kept as an int so it can be OR-ed into the native uFlags word
     * during conversion.
     */
    private int _dropObjects;
    private boolean _embedImages;
    private boolean _embedFonts;
    private boolean _embedCSS;
    /**
     * Integer value of a RasterImageFormat; getImageType and setImageType convert between this int
     * and the enum.
     */
    private int _imageType;
    /**
     * DocumentFontTypes value passed unchanged into the native font flags.
     */
    private int _fontTypes;
    //#endregion

    //#region initialization functions

    //--CONSTRUCTOR
    public HtmlDocumentOptions() {
        this._fontEmbedMode = DocumentFontEmbedMode.NONE;
        this._useBackgroundColor = false;
        // Default background is opaque white in ARGB, while the use-background flag starts false.
        this._backgroundColor = RasterColor.fromArgb(0xffffffff);
        this._dropObjects = DocumentDropObjects.NONE.getValue();
        // Image embedding defaults differ by platform: off on Windows, on everywhere else.
        if (Platform.isWindows()) {
            this._embedImages = false;
        }
        else {
            this._embedImages = true;
        }
        this._embedFonts = false;
        this._embedCSS = true;
        this._imageType = RasterImageFormat.PNG.getValue();
        this._fontTypes = DocumentFontTypes.WOFF1.getValue();
    }

    @Override
    public DocumentFormat getFormat()
    {
        return DocumentFormat.HTML;
    }

    @Override
    public DocumentOptions clone()
    {
        // A fresh default instance receives the shared settings from copyGeneralTo, then the
        // HTML-specific ones are copied field by field below.
        HtmlDocumentOptions options = new HtmlDocumentOptions();
        super.copyGeneralTo(options);
        options._fontEmbedMode = this._fontEmbedMode;
        options._useBackgroundColor = this._useBackgroundColor;
        // Assigns the same RasterColor reference to the copy.
        options._backgroundColor = this._backgroundColor;
        options._dropObjects = this._dropObjects;
        options._embedImages = this._embedImages;
        options._embedFonts = this._embedFonts;
        options._embedCSS = this._embedCSS;
        options._imageType = this._imageType;
        options._fontTypes = this._fontTypes;
        return options;
    }

    //#endregion

    //#region helper functions
    @Override
    public Object internalToUnmanagedObj(int documentWriterFlags) {
        DOCWRTHTMOPTIONS pHtmlOptions = new DOCWRTHTMOPTIONS();

        // The base DOCWRTOPTIONS inside the HTML structure is filled by DocumentOptions, given the
        // size constant of the whole HTML structure.
        super.fillUnmanaged(pHtmlOptions.getOptions(), zenvitec_2.SIZEOF_DOCWRTHTMOPTIONS);
        pHtmlOptions.setFontEmbed(this._fontEmbedMode.value());
        pHtmlOptions.setBUseBackgroundColor(InternalTools.LM_M2UM_BOOL(this._useBackgroundColor));
        pHtmlOptions.setRgbBackground(this._backgroundColor.getColorRef());
        // Caller flags are set first and the drop-object bits OR-ed on top; swapping these two
        // calls would let setUFlags overwrite the drop bits. For example, caller flags 0x1 with
        // drop bits 0x4 give 0x5.
        pHtmlOptions.setUFlags(documentWriterFlags);
        pHtmlOptions.setUFlags(pHtmlOptions.getUFlags() | this._dropObjects);
        // Each boolean goes through LM_M2UM_BOOL, becoming 1 for true and 0 for false.
        pHtmlOptions.setBEmbedFonts(InternalTools.LM_M2UM_BOOL(this._embedFonts));
        pHtmlOptions.setBEmbedCSS(InternalTools.LM_M2UM_BOOL(this._embedCSS));
        pHtmlOptions.setBEmbedImages(InternalTools.LM_M2UM_BOOL(this._embedImages));
        pHtmlOptions.setNImageFormat(this._imageType);
        pHtmlOptions.setUFontFlags(this._fontTypes);
        // The returned structure is released by passing it to internalFreeUnmanaged, which calls
        // delete on it.
        return pHtmlOptions;
    }

    @Override
    public DOCWRTOPTIONS internalGetUnmanagedOptions(Object docWriterOptions) {
            // Gives null for null or for any other options type, so callers must handle a null
            // result.
            if (docWriterOptions != null && docWriterOptions instanceof DOCWRTHTMOPTIONS) {
                DOCWRTHTMOPTIONS pHtmlOptions = (DOCWRTHTMOPTIONS)docWriterOptions;
                return pHtmlOptions.getOptions();
            }
            return null;
        }

    @Override
    public void internalFreeUnmanaged(Object options) {
        // Anything other than a DOCWRTHTMOPTIONS, including null, is left alone.
        if (options != null && options instanceof DOCWRTHTMOPTIONS) 
        {
            DOCWRTHTMOPTIONS pHtmlOptions = (DOCWRTHTMOPTIONS)options;
            pHtmlOptions.delete();
        }
    }

    @Override
    void writeXml(Document document, Element valuesElement) {
        // Each setting becomes one value element under a fixed key that readXml matches exactly.
        // Enums are written by name, except image_type, which is written as its integer.
        valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "font_embed_mode", this._fontEmbedMode.getName()));
        valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "use_background_color", DocumentWriterHelper.stringFromBoolean(this._useBackgroundColor)));
        valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "background_color", DocumentWriterHelper.stringFromColor(this._backgroundColor)));
        valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "drop_objects", DocumentDropObjects.getName(this._dropObjects)));
        valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "embed_fonts", DocumentWriterHelper.stringFromBoolean(this._embedFonts)));
        valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "embed_css", DocumentWriterHelper.stringFromBoolean(this._embedCSS)));
        valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "embed_images", DocumentWriterHelper.stringFromBoolean(this._embedImages)));
        valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "image_type", Integer.toString(this._imageType)));
        valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "font_types", DocumentFontTypes.getName(this._fontTypes)));
    }

    @Override
    void readXml(Node nav, List<AbstractMap.SimpleEntry<String, String>> values) {
        // Keys match case-sensitively. Unknown keys are skipped, settings with no entry keep their
        // current values, and a repeated key leaves the last entry's value.
        for(AbstractMap.SimpleEntry<String,String> value : values) {
            if ("document_type".equals(value.getKey())) {
                // obsolete, no longer used
            } else if ("font_embed_mode".equals(value.getKey())) {
                this._fontEmbedMode = DocumentFontEmbedMode.forValue(value.getValue());
            } else if ("use_background_color".equals(value.getKey())) {
                this._useBackgroundColor = DocumentWriterHelper.stringToBoolean(value.getValue());
            } else if ("background_color".equals(value.getKey())) {
                this._backgroundColor = DocumentWriterHelper.stringToColor(value.getValue());
            } else if ("drop_objects".equals(value.getKey())) {
                this._dropObjects = DocumentDropObjects.forValue(value.getValue());
            } else if ("embed_fonts".equals(value.getKey())) {
                this._embedFonts = DocumentWriterHelper.stringToBoolean(value.getValue());
            } else if ("embed_css".equals(value.getKey())) {
                this._embedCSS = DocumentWriterHelper.stringToBoolean(value.getValue());
            } else if ("embed_images".equals(value.getKey())) {
                this._embedImages = DocumentWriterHelper.stringToBoolean(value.getValue());
            } else if ("image_type".equals(value.getKey())) {
                // Parses the text into a RasterImageFormat and keeps only its integer, matching
                // the Integer.toString form writeXml produces.
                this._imageType = RasterImageFormat.internalForValue(value.getValue()).getValue();
            } else if ("font_types".equals(value.getKey())) {
                this._fontTypes = DocumentFontTypes.forValue(value.getValue());
            }
        }
    }

    //#endregion

    //#region properties
    @Deprecated
    public HtmlDocumentType getDocumentType() {
        // Reports IE whatever was passed to the setter; the stored field is not read.
        return HtmlDocumentType.IE;
    }

    /**
     * The argument is discarded, so getDocumentType still returns IE afterwards.
     */
    @Deprecated
    public void setDocumentType(HtmlDocumentType documentType) {
        // obsolete do not use
    }

    public DocumentFontEmbedMode getFontEmbedMode() {
        return this._fontEmbedMode;
    }

    public void setFontEmbedMode(DocumentFontEmbedMode mode) {
        this._fontEmbedMode = mode;
    }

    public boolean getUseBackgroundColor() {
        return this._useBackgroundColor;
    }

    public void setUseBackgroundColor(boolean useBackgroundColor) {
        this._useBackgroundColor = useBackgroundColor;
    }

    public RasterColor getBackgroundColor() {
        return this._backgroundColor;
    }

    public void setBackgroundColor(RasterColor color) {
        this._backgroundColor = color;
    }

    public int getDropObjects() {
        return this._dropObjects;
    }

    /**
     * The int is stored as given and later OR-ed into the native flags when the options are
     * converted.
     */
    public void setDropObjects(int dropObjects) {
        this._dropObjects = dropObjects;
    }

    public boolean getEmbedImages() {
        return this._embedImages;
    }

    public void setEmbedImages(boolean embedImages) {
        this._embedImages = embedImages;
    }

    public boolean getEmbedFonts() {
        return this._embedFonts;
    }

    public void setEmbedFonts(boolean embedFonts) {
        this._embedFonts = embedFonts;
    }

    public boolean getEmbedCSS() {
        return this._embedCSS;
    }

    public void setEmbedCSS(boolean embedCSS) {
        this._embedCSS = embedCSS;
    }

    public RasterImageFormat getImageType() {
        // Converts the stored int back to the enum on each call.
        return RasterImageFormat.forValue(this._imageType);
    }

    public void setImageType(RasterImageFormat format) {
        // A null format throws NullPointerException here, leaving the old value in place.
        this._imageType = format.getValue();
    }

    public int getFontTypes() {
        return this._fontTypes;
    }

    /**
     * Stored as given and written to the native font flags without change.
     */
    public void setFontTypes(int documentFontTypes) {
        this._fontTypes = documentFontTypes;
    }

    //#endregion
}
