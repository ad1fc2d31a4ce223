/*
 * Holds five font-related settings: a use-styles switch, bold and italic flags, a face name and a
 * height. It saves and restores them as XML value elements. The settings are plain fields behind
 * getters and setters. writeXml emits one value element for each under a fixed key, and readXml
 * assigns back any entries whose keys match.
 */
package belvira.document.writer;

import java.util.AbstractMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PdfAutoBookmark {
    //#region Fields
    private boolean _useStyles;
    private boolean _boldStyle;
    private boolean _italicStyle;
    private String _fontFaceName;
    private double _fontHeight;

    public boolean getUseStyles() {
        return this._useStyles;
    }

    public void setUseStyles(boolean useStyles) {
        this._useStyles = useStyles;
    }

    public boolean getBoldStyle() {
        return this._boldStyle;
    }

    public void setBoldStyle(boolean boldStyle) {
        this._boldStyle = boldStyle;
    }

    public boolean getItalicStyle() {
        return this._italicStyle;
    }

    public void setItalicStyle(boolean italicStyle) {
        this._italicStyle = italicStyle;
    }

    public String getFontFaceName() {
        return this._fontFaceName;
    }

    public void setFontFaceName(String fontFaceName) {
        this._fontFaceName = fontFaceName;
    }

    public double getFontHeight() {
        return this._fontHeight;
    }

    public void setFontHeight(double fontHeight) {
        this._fontHeight = fontHeight;
    }


    //#region xml conversion
    void writeXml(Document document, Element valuesElement)
    {
        // Each key written here must match the key readXml checks, or the value is lost on reload.
        valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "use_styles", DocumentWriterHelper.stringFromBoolean(this._useStyles)));
        valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "bold_style", DocumentWriterHelper.stringFromBoolean(this._boldStyle)));
        valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "italic_style", DocumentWriterHelper.stringFromBoolean(this._italicStyle)));
        // The face name is passed through stringFromString even while it is still null.
        valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "font_face_name", DocumentWriterHelper.stringFromString(this._fontFaceName)));
        valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "font_height", DocumentWriterHelper.stringFromDouble(this._fontHeight)));
    }

    void readXml(Node nav, List<AbstractMap.SimpleEntry<String, String>> values)
    {
        // Keys match case-sensitively. Unknown keys are skipped, settings with no entry keep their
        // current values, and a repeated key leaves the last entry's value.
        for(AbstractMap.SimpleEntry<String,String> value : values) {
            if ("use_styles".equals(value.getKey())) {
                this._useStyles = DocumentWriterHelper.stringToBoolean(value.getValue());
            } else if ("bold_style".equals(value.getKey())) {
                this._boldStyle = DocumentWriterHelper.stringToBoolean(value.getValue());
            } else if ("italic_style".equals(value.getKey())) {
                this._italicStyle = DocumentWriterHelper.stringToBoolean(value.getValue());
            } else if ("font_face_name".equals(value.getKey())) {
                this._fontFaceName = DocumentWriterHelper.stringToString(value.getValue());
            } else if ("font_height".equals(value.getKey())) {
                // Read with stringToDouble, the counterpart of the stringFromDouble call in
                // writeXml.
                this._fontHeight = DocumentWriterHelper.stringToDouble(value.getValue());
            }
        }
    }
}
