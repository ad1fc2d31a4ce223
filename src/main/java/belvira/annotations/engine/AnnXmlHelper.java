/*
 * Converts annotation model objects to and from XML elements through the W3C DOM. Each write
 * method builds an element under a name the caller gives, fills it with child elements named by
 * the constants below, and appends it to a parent. Each read method finds that element among the
 * parent's direct children through getFirstMatchingChild, then rebuilds the object, falling back
 * to a caller-supplied or built-in default for anything absent. Most values travel as element
 * text, so the typed readers first fetch a string through readStringElement and then parse it.
 * Strokes, brushes, labels and reviews are built from the same primitive readers and writers.
 */
package belvira.annotations.engine;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadSizeD;
import belvira.internal.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * Every member is static. The constants are the element names that the readers and writers share,
 * and a reader finds only what the matching writer produced under the same name.
 */
public final class AnnXmlHelper {
	
	// all our element and attribute names stored here:
	public static final String DICTIONARY_VALUE = "Value";
	public static final String STYLE_ID = "StyleId";
	public static final String OBJECT_ID = "ObjectId";
	public static final String REVIEW_COMMENT_ITEM = "Comment";
	public static final String DRAW_SHADOW = "DrawShadow";
	public static final String IS_LOCKED = "IsLocked";
	public static final String OFFSET_HEIGHT = "OffsetHeight";
	public static final String REVIEW_AUTHOR_ITEM = "Author";
	public static final String END_LINE_CAP = "EndLineCap";
	public static final String PICTURE = "Picture";
	public static final String FILL = "Fill";
	public static final String OFFSET = "Offset";
	public static final String STYLE_CLOSED = "StyleClosed";
	public static final String ANN_LAYER_NAME = "Name";
	public static final String FILL_RULE = "FillRule";
	public static final String OPACITY = "Opacity";
	public static final String ROTATE_CENTER = "RotateCenter";
	public static final String CUSTOM_UNIT_PER_INCH = "CustomUnitPerInch";
	public static final String SHOW_TICK_VALUE = "ShowTickValue";
	public static final String ANN_CONTAINER_PAGE_NUMBER_TYPE = "PageNumber";
	public static final String SHOW_PICTURE = "ShowPicture";
	public static final String ANN_SOLID_COLOR_BRUSH_TYPE = "SolidColorBrush";
	public static final String START_DRAWING_ANGLE = "StartDrawingAngle";
	public static final String ANGULAR_UNIT = "AngularUnit";
	public static final String FONT = "Font";
	public static final String ON_LOAD = "OnLoad";
	public static final String IS_RESTRICTED = "IsRestricted";
	public static final String USE_KNEE = "UseKnee";
	public static final String TEXT = "Text";
	public static final String PRECISION = "Precision";
	public static final String VIEW_PERSPECTIVE = "ViewPerspective";
	public static final String REVIEW_IS_CHECKED_ITEM = "IsChecked";
	public static final String CAN_TRANSLATE = "CanTranslate";
	public static final String PICTURE_SOURCE = "PictureSource";
	public static final String DASH_OFFSET = "DashOffset";
	public static final String LABEL_RESTRICTION = "LabelRestriction";
	public static final String IS_CLOSED = "IsClosed";
	public static final String TENSION = "Tension";
	public static final String CUSTOM_UNIT_ABBREVIATION = "CustomUnitAbbreviation";
	public static final String REVIEW_STATUS_ITEM = "Status";
	public static final String KNEE_LENGTH = "KneeLength";
	public static final String ANN_SELECTION_STROKE_TYPE = "SelectionStroke";
	/**
	 * The dash array is stored under this name, with one DASH_SIZE child per entry written by
	 * writeDashArrayElement.
	 */
	public static final String DASH_ARRAY = "Dashes";
	public static final String ANN_GRADIENT_STOP = "AnnGradientStop";
	public static final String REVIEW_ITEM = "Review";
	public static final String FAMILY_NAME = "FamilyName";
	public static final String BORDER_STYLE = "BorderStyle";
	public static final String START_LINE_STYLE = "StartLineStyle";
	public static final String ANN_OBJECT_LAYER_ID = "LayerId";
	public static final String ANN_HATCH_BRUSH_TYPE = "AnnHatchBrush";
	public static final String ANN_LAYER = "Layer";
	public static final String SCALE_X = "ScaleX";
	public static final String MEDIA_TYPE1 = "MediaType1";
	public static final String CALIBRATION_UNIT = "CalibrationUnit";
	public static final String PASSWORD = "Password";
	public static final String GROUP_NAME = "GroupName";
	public static final String SIZE = "Size";
	public static final String SCALE_Y = "ScaleY";
	public static final String ARROW_LENGTH = "ArrowLength";
	public static final String HYPERLINK = "Hyperlink";
	public static final String DASH_SIZE = "DashSize";
	public static final String ANN_LAYERS = "Layers";
	public static final String X = "X";
	public static final String DASH_CAP = "DashCap";
	/**
	 * LABEL_KEY, DICTIONARY_KEY and KEY all hold the text Key. Lookups are scoped to the children
	 * of one parent, so label keys and metadata keys do not mix.
	 */
	public static final String LABEL_KEY = "Key";
	public static final String TEXT_BACKGROUND = "Background";
	public static final String POINTER_KNEE = "PointerKnee";
	public static final String PICTURE_WIDTH = "PictureWidth";
	public static final String REVIEW_DATE_ITEM = "Date";
	public static final String SHADOW_BORDER_WIDTH = "ShadowBorderWidth";
	public static final String Y = "Y";
	public static final String LEFT = "Left";
	public static final String POINTER_STYLE = "PointerStyle";
	public static final String SHOW_GAUGE = "ShowGauge";
	public static final String FIXED_STATE_OPERATIONS = "FixedStateOperations";
	public static final String PRIMARY_PICTURE = "PrimaryPicture";
	public static final String SHOW_TICK_MARKS = "ShowTickMarks";
	public static final String IS_ENABLED = "IsEnabled";
	public static final String LINEAR_GRADIENT_MODE = "LinearGradientMode";
	public static final String BOTTOM = "Bottom";
	public static final String UNIT_ABBREVIATION = "UnitAbbreviation";
	public static final String ANN_CALIBRATION_SCALE = "CalibrationScale";
	public static final String STYLE = "Style";
	public static final String LEAD_POINTS_TYPE = "Points";
	public static final String GUID = "Guid";
	public static final String ANN_LABEL_TYPE = "Label";
	public static final String TEXT_ROTATE = "TextRotate";
	public static final String MEDIA_TYPE3 = "MediaType3";
	public static final String LEAD_POINT_TYPE = "Point";
	public static final String ANGLE_PRECISION = "AnglePrecision";
	/**
	 * Same text as SIZE, and ANN_CONTAINER_OFFSET has the same text as OFFSET. Lookups stay within
	 * one parent, so these pairs do not collide.
	 */
	public static final String ANN_CONTAINER_SIZE = "Size";
	public static final String MEDIA = "Media";
	public static final String PICTURE_HEIGHT = "PictureHeight";
	public static final String IS_VISIBLE = "IsVisible";
	public static final String ARC_RADIUS = "ArcRadius";
	public static final String DICTIONARY_ITEM = "Item";
	public static final String ANN_VERSION_TYPE = "Version";
	public static final String ACUTE = "Acute";
	public static final String END_LINE_STYLE = "EndLineStyle";
	public static final String RUBBER_STAMP_TYPE = "RubberStampType";
	public static final String OBJECT_TAG = "ObjectTag";
	public static final String ASSEMBLY_NAME = "AssemblyName";
	public static final String MEDIA_SOURCE1 = "Source1";
	public static final String GRADIENT_STOPS = "GradientStops";
	public static final String RADIUS = "Radius";
	public static final String METADATA = "Metadata";
	public static final String ANN_LABELS_TYPE = "Labels";
	public static final String TOP = "Top";
	public static final String REDACT_IMAGE_DATA = "RedactImageData";
	public static final String TEXT_FOREGROUND = "Foreground";
	public static final String ANN_STROKE_TYPE = "Stroke";
	public static final String ANN_LAYER_ID = "Id";
	public static final String WEIGHT = "Weight";
	public static final String ANN_CONTAINER_TYPE = "Container";
	public static final String BACKGROUND_COLOR = "BackgroundColor";
	public static final String ROTATE_ANGLE = "RotateAngle";
	public static final String STYLE_LENGTH = "StyleLength";
	public static final String MITER_LIMIT = "MiterLimit";
	public static final String ORIGINAL_POSITION = "OriginalPosition";
	public static final String WORD_WRAP = "WordWrap";
	public static final String ARROW_POSITION = "ArrowPosition";
	public static final String HORIZONTAL_ALIGNMENT = "HorizontalAlignment";
	public static final String IS_SELECTED = "IsSelected";
	public static final String DICTIONARY_KEY = "Key";
	public static final String USER_ID = "UserId";
	public static final String LINE_JOIN = "LineJoin";
	public static final String ANN_CHILDREN_TYPE = "Objects";
	public static final String ANGULAR_UNIT_ABBREVIATION = "AngularUnitAbbreviation";
	public static final String ANN_OBJECT_TYPE = "Object";
	public static final String ANN_HATCH_STYLE = "AnnHatchStyle";
	public static final String TEXT_DECORATION = "TextDecoration";
	public static final String TICK_MARKS_STROKE = "TickMarksStroke";
	public static final String FOREGROUND_COLOR = "ForegroundColor";
	public static final String KEY = "Key";
	public static final String DPIX = "DpiX";
	public static final String EXPANDED = "Expanded";
	public static final String POINTER_START = "PointerStart";
	public static final String HEIGHT = "Height";
	public static final String RIGHT = "Right";
	public static final String STRETCH = "Stretch";
	public static final String ENCRYPTOR = "Encryptor";
	public static final String COLOR = "Color";
	public static final String ANN_CONTAINER_OFFSET = "Offset";
	public static final String ANN_CONTAINER_USER_DATA = "UserData";
	public static final String DPIY = "DpiY";
	public static final String GAUGE_LENGTH = "GaugeLength";
	public static final String ANN_LINEAR_GRADIENT_BRUSH = "AnnLinearGradientBrush";
	public static final String STYLE_REVERSED = "StyleReversed";
	public static final String MEDIA_SOURCE2 = "Source2";
	public static final String MEDIA_SOURCE3 = "Source3";
	public static final String ANN_THICKNESS_TYPE = "Thickness";
	public static final String PICTURE_DATA = "PictureData";
	public static final String FIXED_POINTER = "FixedPointer";
	/**
	 * An element with this name is the only one whose text is rewritten between the lower-case
	 * Java package names and the capitalized spellings, by writeStringElement and
	 * readStringElement.
	 */
	public static final String TYPE = "ObjectType";
	public static final String SHOW_SMALL_TICK_VALUE = "ShowSmallTickValue";
	public static final String POINTER_POSITION = "PointerPosition";
	public static final String SHOW_ARC = "ShowArc";
	public static final String START_LINE_CAP = "StartLineCap";
	public static final String ANN_ANNOTATIONS_TYPE = "Annotations";
	public static final String REVIEW_REPLIES_ITEM = "Replies";
	public static final String TICK_MARKS_LENGTH = "TickMarksLength";
	public static final String SHOW_ARROW = "ShowArrow";
	public static final String PADDING = "Padding";
	public static final String VERTICAL_ALIGNMENT = "VerticalAlignment";
	public static final String MEDIA_TYPE2 = "MediaType2";
	public static final String STROKE_ALIGNMENT = "StrokeAlignment";
	public static final String IS_ENCRYPTED = "IsEncrypted";
	public static final String WIDTH = "Width";
	public static final String LABEL_POSITION_MODE = "LabelPositionMode";
	public static final String SECONDARY_PICTURE = "SecondaryPicture";
	public static final String REVIEWS = "Reviews";
	public static final String MEASUREMENT_UNIT = "MeasurementUnit";
	public static final String CAN_SCALE = "CanScale";
	public static final String ROTATE_GRIPPER = "RotateGripper";


	public static void writePictureElement(Document dataDocument, String elementName, Node parentNode, AnnPicture picture)
	{
		// A null picture writes nothing at all, so readPictureElement on the same parent later
		// returns null.
		if (picture != null)
		{
            Node pictureNode = createElement(dataDocument, elementName);

            writeStringElement(dataDocument, AnnXmlHelper.PICTURE_DATA, pictureNode, picture.getPictureData());
            writeStringElement(dataDocument, AnnXmlHelper.PICTURE_SOURCE, pictureNode, picture.getSource());
            writeNumericElement(dataDocument, AnnXmlHelper.PICTURE_WIDTH, pictureNode, picture.getWidth());
            writeNumericElement(dataDocument, AnnXmlHelper.PICTURE_HEIGHT, pictureNode, picture.getHeight());

            appendChild(parentNode, pictureNode );
		}
	}
	
	public static void writeLengthElement(Document dataDocument, String elementName, Node parentNode, LeadLengthD length)
	{
	    // Formats with Utils.doubleToString rather than the invariant formatter that
	    // writeNumericElement uses. readLengthElement reads the value back through
	    // readNumericElement.
	    Node node = createTextNode(dataDocument, elementName, Utils.doubleToString(length.getValue())); 
        appendChild(parentNode, node);
	}
	
	public static byte[] readDataElement(Document dataDocument, String elementName, Node parentNode)
	{
        // With an empty default, a missing element and an element without text both reach the null
        // return below. Any other text is decoded from Base64, the form writeDataElement produces.
        String base64 = readStringElement(dataDocument, elementName, parentNode, ""); 
        if (!Utils.isNullOrEmpty(base64))
            return Utils.fromBase64String(base64);
        
        return null;
	}
	
	public static HashMap<String, AnnLabel> readLabelsElement(Document dataDocument, String elementName, Node parentNode)
	{
		// HashMap keeps no order, so labels may come back in a different order than they were
		// written, and a repeated key keeps only the last label read.
		HashMap<String, AnnLabel> labels = new HashMap<String, AnnLabel>();

		Node labelsNode = getFirstMatchingChild(dataDocument, elementName, parentNode); 
		// With no labels element the result is an empty map, never null.
		if (labelsNode == null) return labels;
		NodeList childList = getChildren(labelsNode);
		for (int i = 0; i < childList.getLength(); i++) 
        {
			Node currentNode = childList.item(i);
		    // Whitespace and other non-element children are skipped. Each element child is
		    // expected to be a label as written by writeLabelElement, with its key in a Key child.
		    if (isElementNode(currentNode)) 
		    {
		    	// Labels with no key or an empty key are dropped. readLabelElement receives the
		    	// label node itself as its parent, so the properties are read directly from that
		    	// node.
		    	String key = readStringElement(dataDocument, LABEL_KEY, currentNode, "");
		    	if (!Utils.isNullOrEmpty(key))
		    		labels.put(key, readLabelElement(dataDocument, AnnXmlHelper.ANN_LABEL_TYPE, currentNode));
		    }
		}
		return labels;
	}

    public static void writeColorElement(Document document, String elementName, Node nodeParent, String color) 
    {
    	// Colors are plain strings and are written unchanged as element text.
    	writeStringElement(document, elementName, nodeParent, color);
    }

    public static AnnStroke readStrokeElement(Document document, String elementName, Node parentNode, AnnStroke defaultStroke)
	{
    	// Fallback when the caller passes no default: a transparent solid brush with thickness 1.
    	// Its values fill in any child that is missing from a stroke element that is present.
    	AnnStroke defaultStroke2 = new AnnStroke(new AnnSolidColorBrush("transparent"), new LeadLengthD(1));
    	if (defaultStroke != null)
    		defaultStroke2 = defaultStroke;
    	
    	AnnStroke stroke = null;
		Node strokeNode = getFirstMatchingChild(document, elementName, parentNode);
		// Null is returned when there is no stroke element. The defaults apply only to children
		// missing from an element that exists.
		if (strokeNode != null)
		{
			stroke = new AnnStroke();
			// The brush sits in a Fill child, the same name writeStrokeElement uses.
			stroke.setStroke(readBrushElement(document, FILL, strokeNode, defaultStroke2.getStroke()));
			stroke.setStrokeThickness(readLengthElement(document, AnnXmlHelper.ANN_THICKNESS_TYPE, strokeNode, defaultStroke2.getStrokeThickness()));
			// Each enum default is turned into its name so that readStringElement can return it
			// when the child is absent, and the string is then parsed back to the enum. So a
			// stroke element with no DashCap child keeps the default stroke's dash cap.
			String defaultString = Utils.enumToString(AnnStrokeLineCap.class, defaultStroke2.getStrokeDashCap().getValue());
			stroke.setStrokeDashCap(AnnStrokeLineCap.forValue(Utils.<AnnStrokeLineCap>enumParse(AnnStrokeLineCap.class, readStringElement(document, DASH_CAP, strokeNode, defaultString))));

			defaultString = Utils.enumToString(AnnStrokeLineCap.class, defaultStroke2.getStrokeStartLineCap().getValue());
			stroke.setStrokeStartLineCap(AnnStrokeLineCap.forValue(Utils.<AnnStrokeLineCap>enumParse(AnnStrokeLineCap.class, readStringElement(document, START_LINE_CAP, strokeNode, defaultString))));

			defaultString = Utils.enumToString(AnnStrokeLineCap.class, defaultStroke2.getStrokeEndLineCap().getValue());
			stroke.setStrokeEndLineCap(AnnStrokeLineCap.forValue(Utils.<AnnStrokeLineCap>enumParse(AnnStrokeLineCap.class, readStringElement(document, END_LINE_CAP, strokeNode, defaultString))));
			
			defaultString = Utils.enumToString(AnnStrokeLineJoin.class, defaultStroke2.getStrokeLineJoin().getValue());
			stroke.setStrokeLineJoin(AnnStrokeLineJoin.forValue(Utils.<AnnStrokeLineJoin>enumParse(AnnStrokeLineJoin.class, readStringElement(document, LINE_JOIN, strokeNode, defaultString))));

			stroke.setStrokeMiterLimit(readNumericElement(document, MITER_LIMIT, strokeNode, defaultStroke2.getStrokeMiterLimit()));
			stroke.setStrokeDashOffset(readNumericElement(document, DASH_OFFSET, strokeNode, defaultStroke2.getStrokeDashOffset()));

			// The dash array has no default. A missing Dashes child leaves it null, and a Dashes
			// element with no element children gives an empty array.
			double[] dashArray = readDashArrayElement(document, DASH_ARRAY, strokeNode); 
			stroke.setStrokeDashArray(dashArray);

			defaultString = Utils.enumToString(AnnStrokeAlignment.class, defaultStroke2.getStrokeAlignment().getValue());
			stroke.setStrokeAlignment(AnnStrokeAlignment.forValue(Utils.<AnnStrokeAlignment>enumParse(AnnStrokeAlignment.class, readStringElement(document, STROKE_ALIGNMENT, strokeNode, defaultString))));
		}
		return stroke;
	}

	public static void writeGradientStops(Document dataDocument, String elementName, Node parentNode,  AnnGradientStopCollection annGradientStops)
	{
		// The container is appended even for an empty collection, which produces an empty
		// GradientStops element.
		Node gradientStopsNode = createElement(dataDocument, elementName);

		for (AnnGradientStop stop : annGradientStops) 
		{
            // Each stop element starts with an empty text child from createTextNode, followed by
            // Color and Offset. That gives three child nodes, which satisfies the reader's rule
            // that a stop have more than one.
            Node node = createTextNode(dataDocument, ANN_GRADIENT_STOP, "");  
            Node propertyNode0 = createTextNode(dataDocument, COLOR, stop.getColor());
            Node propertyNode1 = createTextNode(dataDocument, OFFSET, Utils.toStringInvariantCulture(stop.getOffset()));
            appendChild(node, propertyNode0);
            appendChild(node, propertyNode1);
            appendChild(gradientStopsNode, node);
        }
        appendChild(parentNode, gradientStopsNode);
	}

	public static void writeNumericElement(Document document, String elementName, Node parentNode, double typeDouble)
	{
        // The text is parsed back by AnnDouble.parseInvariantCulture inside readNumericElement.
        String typeText = Utils.toStringInvariantCulture(typeDouble);
        writeStringElement(document, elementName, parentNode, typeText);
	}
	
	public static LeadLengthD readLengthElement(Document dataDocument, String elementName, Node parentNode, LeadLengthD defaultLength)
	{
        // The default is unwrapped to a double so readNumericElement can fall back to it. A new
        // LeadLengthD is returned even when the default was used.
        double value = readNumericElement(dataDocument, elementName, parentNode, defaultLength.getValue());
        LeadLengthD length = new LeadLengthD(value);
        return length;
	}

	// Helpers, they are not meant to be exposed to the user
    private static NodeList findDescendantsByTag(Node node, String tagName) 
    {
        NodeList list = null;
        // getElementsByTagName searches all descendants in document order, not just children,
        // which is why callers filter the result with isParent. Callers here pass elements or
        // documents; for any other node type the result is null.
        if (node instanceof Element) 
            list = ((Element) node).getElementsByTagName(tagName);
        else if (node instanceof Document) 
            list = (((Document) node)).getElementsByTagName(tagName);

        return list;
    }
    
	public static void writeLabelElement(Document dataDocument, String elementName, Node parentNode, AnnLabel label, String key)
	{
		Node labelNode = createElement(dataDocument, elementName);
        
        // The map key is stored inside the label element as a Key child, which readLabelsElement
        // uses to rebuild the map.
        writeStringElement(dataDocument, LABEL_KEY, labelNode, key);
        writeBooleanElement(dataDocument, IS_VISIBLE, labelNode, label.isVisible());
        // The restriction mode is written as a number, and readLabelElement reads it back with a
        // cast to int.
        writeNumericElement(dataDocument, LABEL_RESTRICTION, labelNode, label.getRestrictionMode());
        writeStringElement(dataDocument, TEXT, labelNode, label.getText());
        writePointElement(dataDocument, ORIGINAL_POSITION, labelNode, label.getOriginalPosition());
        writePointElement(dataDocument, OFFSET, labelNode, label.getOffset());
        writeBrushElement(dataDocument, TEXT_BACKGROUND, labelNode, label.getBackground());
        writeBrushElement(dataDocument, TEXT_FOREGROUND, labelNode, label.getForeground());
        writeFontElement(dataDocument, FONT, labelNode, label.getFont());
        writeBooleanElement(dataDocument, OFFSET_HEIGHT, labelNode, label.getOffsetHeight());
        // The position mode is stored as its numeric value, not its name, unlike the stroke and
        // font enums.
        writeNumericElement(dataDocument, LABEL_POSITION_MODE, labelNode, label.getPositionMode().getValue());

        appendChild(parentNode, labelNode);
	}
    
    public static String getStringValue(Node childNode, String defaultValue)
    {
    	// Only the first child is read, which for elements built by createTextNode is their text
    	// node. A childless element, such as one from writeEmptyElement, yields the default, and
    	// whitespace-only text yields an empty string.
    	String txt = defaultValue;        
        if (hasChildren(childNode))
        	txt = childNode.getFirstChild().getNodeValue().trim();
        
        return txt;
    }

	public static String readColorElement(Document document, String elementName, Node nodeParent, String defaultValue) 
	{
		return readStringElement(document, elementName, nodeParent, defaultValue);
	}

	public static AnnLineEnding readEndingStyleElement(Document document, Node parentNode, AnnBrush defaultFill)
	{
		
		// -1000 matches none of the ids below, so a missing StyleId element leads to the null
		// return.
		int styleId = readIntegerElement(document, STYLE_ID, parentNode, -1000);
		// Ids -1 through -6 select the built-in line endings; any other id falls through to null.
		if (styleId == -1)
			return new AnnArrowLineEnding();
		if (styleId == -4)
			return new AnnSquareLineEnding();
		if (styleId == -2)
			return new AnnButtLineEnding();
		if (styleId == -3)
			return new AnnSlashLineEnding();
		if (styleId == -4)
			return new AnnSquareLineEnding();
		if (styleId == -5)
			return new AnnDiamondLineEnding();
		if (styleId == -6)
			return new AnnRoundLineEnding();
		
		return null;
	}
	
	/// <summary>Write the brush properties.
	/// 
	/// </summary>
	public static void writeBrushElement(Document dataDocument, String elementName, Node parentNode, AnnBrush brush)
	{
        // The wrapper carries the caller's name, for example Fill, Background or Foreground, and
        // holds at most one brush element.
        Node pointNode = createElement(dataDocument, elementName);
        
        // the brush element itself
        AnnSolidColorBrush solidColorBrush = (AnnSolidColorBrush)(brush instanceof AnnSolidColorBrush ? brush : null);
        if (solidColorBrush != null)
        {
        	// solid color
    		Node solidColorBrushNode = createElement(dataDocument, ANN_SOLID_COLOR_BRUSH_TYPE);
            writeColorElement(dataDocument, COLOR, solidColorBrushNode, solidColorBrush.getColor());
            appendChild(pointNode, solidColorBrushNode);
        }
        else if (brush instanceof AnnHatchBrush)
        {
            AnnHatchBrush hatchBrush = (AnnHatchBrush)brush;
            if (hatchBrush != null)
            {
            	// hatch brush
            	Node solidColorBrushNode = createElement(dataDocument, ANN_HATCH_BRUSH_TYPE);
                writeColorElement(dataDocument, FOREGROUND_COLOR, solidColorBrushNode, hatchBrush.getForegroundColor());
                writeColorElement(dataDocument, BACKGROUND_COLOR, solidColorBrushNode, hatchBrush.getBackgroundColor());
                writeStringElement(dataDocument, ANN_HATCH_STYLE, solidColorBrushNode, Utils.enumToString(AnnHatchStyle.class, hatchBrush.getHatchStyle().getValue()));
                appendChild(pointNode, solidColorBrushNode);
            }
        }
        else
        {
            // A null brush also ends up here: casting null yields null, nothing is nested, and the
            // empty wrapper is still appended, which readBrushElement reads back as its default. A
            // non-null brush reaching this cast must be a linear gradient brush.
            AnnLinearGradientBrush linearGradientBrush = (AnnLinearGradientBrush)brush;
            if (linearGradientBrush != null)
            {
            	// anything else is treated as linear gradient brush
            	Node solidColorBrushNode = createElement(dataDocument, ANN_LINEAR_GRADIENT_BRUSH);
                writeStringElement(dataDocument, LINEAR_GRADIENT_MODE, solidColorBrushNode, Utils.enumToString(AnnLinearGradientMode.class, linearGradientBrush.getLinearGradientMode().getValue()));
                writeGradientStops(dataDocument, GRADIENT_STOPS, solidColorBrushNode, linearGradientBrush.getGradientStops());
                appendChild(pointNode, solidColorBrushNode);
            }
        }

        appendChild(parentNode, pointNode);
	}
	
	/// <summary>
    /// Gets the first matching child.
    /// </summary>
    /// <param name="xmlNode">The XML node.</param>
    /// <param name="type">The type.</param>
    /// <param name="parentElement">The parent element.</param>
    /// <returns>Node.</returns>
    public static Node getFirstMatchingChild(Document xmlNode, String type, Node parentElement)
    {
        // The first descendant whose parent is exactly parentElement is returned. A deeper element
        // with the same name, such as an X inside a nested point, is therefore never returned for
        // this parent.
        NodeList childElements = findDescendantsByTag(parentElement, type);
        for (int i = 0; i < childElements.getLength(); i++)
        {
            if (isParent(parentElement, childElements.item(i)))
            {
                return childElements.item(i);
            }
        }
        return null;
    }

	/// <summary>
    /// Gets the attribute value.
    /// </summary>
    /// <param name="val">The value.</param>
    /// <param name="node">The node.</param>
    /// <returns>System.String.</returns>
    public static String getAttributeValue(String val, Node node)
    {
        // Returns an empty string, not null, when the attribute is absent.
        String ret = "";
        // The DOM returns attributes only for elements, so node must be an element here.
        Node n = node.getAttributes().getNamedItem(val);
        if (n != null)
            ret = n.getNodeValue();
        return ret;
    }

	public static AnnBrush readBrushElement(Document document, String elementName, Node parentNode, AnnBrush defaultFill)
	{
        // The default is returned untouched when the wrapper is missing or holds no recognized
        // brush element.
        AnnBrush brush = defaultFill;

		Node brushNode = getFirstMatchingChild(document, elementName, parentNode);
		if (brushNode != null)
		{
			// Brush kinds are tried in a fixed order, hatch, then linear gradient, then solid, and
			// the first one found wins.
			Node hatchNode = getFirstMatchingChild(document, AnnXmlHelper.ANN_HATCH_BRUSH_TYPE, brushNode);
			if (hatchNode != null)
			{
				AnnHatchBrush hatchBrush = new AnnHatchBrush();
				// Missing hatch values fall back to a transparent background, a red foreground and
				// the Horizontal style, whatever defaultFill holds.
				hatchBrush.setBackgroundColor(readColorElement(document, BACKGROUND_COLOR, hatchNode, "transparent"));
				hatchBrush.setForegroundColor(readColorElement(document, FOREGROUND_COLOR, hatchNode, "red"));
				hatchBrush.setHatchStyle(AnnHatchStyle.forValue(Utils.<AnnHatchStyle>enumParse(AnnHatchStyle.class, readStringElement(document, AnnXmlHelper.ANN_HATCH_STYLE, hatchNode, "Horizontal"))));
				return hatchBrush;
			}
			else  // we may return null or gradient depending on the file
			{
				Node linearGradientNode = getFirstMatchingChild(document, AnnXmlHelper.ANN_LINEAR_GRADIENT_BRUSH, brushNode);
				if (linearGradientNode != null)
				{
					AnnLinearGradientBrush linearGradientBrush = new AnnLinearGradientBrush();
					// A missing mode falls back to Diagonal. The stops read are added to the
					// brush's own stop collection.
					linearGradientBrush.setLinearGradientMode(AnnLinearGradientMode.forValue(Utils.<AnnLinearGradientMode>enumParse(AnnLinearGradientMode.class, 
					 					readStringElement(document, AnnXmlHelper.LINEAR_GRADIENT_MODE, linearGradientNode, "Diagonal"))));
					AnnGradientStopCollection gradients = readGradientStopsElement(document, GRADIENT_STOPS, linearGradientNode);
					linearGradientBrush.getGradientStops().addAll(gradients);
					return linearGradientBrush;
				}
			    else  // otherwise look for a solid color brush
			    {
					Node solidColorBrush = getFirstMatchingChild(document, ANN_SOLID_COLOR_BRUSH_TYPE, brushNode);
					if (solidColorBrush != null)
					{
						// A missing Color child takes the default brush's color when that default
						// is a solid brush, otherwise transparent. A new brush object is created
						// in either case.
						String typeString = "transparent";
						AnnSolidColorBrush defaultFill2 = (AnnSolidColorBrush)(defaultFill instanceof AnnSolidColorBrush ? defaultFill : null);
						if (defaultFill2 != null)
							typeString = defaultFill2.getColor();
							
						String colorString = readColorElement(document, COLOR, solidColorBrush, typeString);
						AnnSolidColorBrush brush2 = new AnnSolidColorBrush();
						brush2.setColor(colorString);
						
						brush = brush2;
					}
			    }
			}
		}
        return brush;
	}

	public static boolean isNodeName(Node node, String elementNameToTest)
	{
		// The comparison is exact and case-sensitive against the DOM node name; text nodes carry
		// the name #text.
		return elementNameToTest.compareTo(node.getNodeName()) == 0;
	}

	/// <summary>Appends the element to the parent.
	/// 
	/// </summary>
	/// <param name="parent"></param>
	/// <param name="element"></param>
	public static void appendChild(Node parent, Node element)
	{
		parent.appendChild(element);
	}

	public static java.util.List<AnnReview> readReviewsElement(Document dataDocument, String elementName, Node parentNode)
	{
		// Returns an empty list, never null, when the element is absent.
		java.util.List<AnnReview> tempReviews = new java.util.ArrayList<AnnReview>();
		Node reviewsNode = getFirstMatchingChild(dataDocument, elementName, parentNode); 
		if (reviewsNode == null) return tempReviews;
		NodeList childList = getChildren(reviewsNode);
		for (int i = 0; i < childList.getLength(); i++) 
		{
		    Node currentNode = childList.item(i);
		    if (isElementNode(currentNode) || isNodeName(currentNode, REVIEW_ITEM))
		    {
		    	AnnReview review = new AnnReview();
		    	review.setAuthor(readStringElement(dataDocument, REVIEW_AUTHOR_ITEM, currentNode, ""));
		    	// A review without a Date child is given the time at which it is read.
		    	review.setDate(readDateElement(dataDocument, REVIEW_DATE_ITEM, currentNode, new java.util.Date()));
		    	review.setStatus(readStringElement(dataDocument, REVIEW_STATUS_ITEM, currentNode, ""));
		    	review.setChecked(readBooleanElement(dataDocument, REVIEW_IS_CHECKED_ITEM, currentNode, false));
		    	review.setComment(readStringElement(dataDocument, REVIEW_COMMENT_ITEM, currentNode, ""));
		    	// Replies are a nested Replies element of the same shape and are read by
		    	// recursion. The recursive result is never null, so a review with no replies
		    	// simply gets none added.
		    	java.util.List<AnnReview> replies = readReviewsElement(dataDocument, REVIEW_REPLIES_ITEM, currentNode);
		    	if (replies != null)
					for (AnnReview tempReview : replies) {
						review.getReplies().add(tempReview);
			    	}
		    	
		    	tempReviews.add(review);
		    	
		    }
		}
		return tempReviews;
	}
	
	/**
	 * Char 176 is the degree sign. A lone degree sign is stored as the literal text "&#00B0", and
	 * abbreviationFromXml reverses it. Other text, including null, passes through.
	 */
	public static String abbreviationToXml(String abbreviation)
	{	
		if (abbreviation == null)
			return abbreviation;
		if (abbreviation.length() == 1 && abbreviation.charAt(0) == (char)176)
			return "&#00B0";

		return abbreviation;
	}

	public static LeadSizeD readSizeElement(Document dataDocument, String elementName, Node parentNode, LeadSizeD defaultSize)
	{
			// The default object itself is returned when the element is missing. When the element
			// is present, each missing child falls back on its own: a default of 100 by 50 with
			// only Width 20 gives 20 by 50.
			LeadSizeD size = defaultSize;
			Node sizeNode = getFirstMatchingChild(dataDocument, elementName, parentNode);
			if (sizeNode != null)
			{
				double width = readNumericElement(dataDocument, WIDTH, sizeNode, defaultSize.getWidth());
				double height = readNumericElement(dataDocument, HEIGHT, sizeNode, defaultSize.getHeight());
				size = new LeadSizeD(width, height);
			}
			return size;
	}

    public static String toXml(Document xmlDocument)
    {
        return(XmlHelper.xmlToString(xmlDocument, null));
    }

	public static Element createElement(Document dataDocument, String elementName)
	{
		return dataDocument.createElement(elementName);
	}

	public static LeadPointCollection readPointsElement(Document dataDocument, String elementName, Node parentNode)
	{
		// Every element child is read as a point regardless of its name. Passing an empty element
		// name makes readPointElement treat the child itself as the point, and a missing X or Y
		// falls back to 0. An absent element gives an empty collection.
		LeadPointCollection points = new LeadPointCollection();
		LeadPointD defaultPoint = new LeadPointD(0, 0);
		Node pointsNode = getFirstMatchingChild(dataDocument, elementName, parentNode);
		if (pointsNode != null)
		{
			NodeList childList = getChildren(pointsNode);
			for (int i = 0; i < childList.getLength(); i++) 
	        {
				Node currentNode = childList.item(i);
			    if (isElementNode(currentNode)) 
			    {
			    	LeadPointD point = readPointElement(dataDocument, "", currentNode, defaultPoint);
		    		points.add(point);
			    }
			}
		}
		
		return points;
	}

	public static AnnGradientStopCollection readGradientStopsElement(Document dataDocument, String elementName, Node parentNode)
	{
		// An absent element gives an empty collection.
		AnnGradientStopCollection gradientStops = new AnnGradientStopCollection();
		Node gradientStopsNode = getFirstMatchingChild(dataDocument, elementName, parentNode);
		if (gradientStopsNode != null)
		{
			double offset;
			String color;
			NodeList childList = getChildren(gradientStopsNode);
			for (int i = 0; i < childList.getLength(); i++) 
	        {
				Node currentNode = childList.item(i);
			    if (isElementNode(currentNode)) 
			    {
			    	// Each stop starts as Red at offset 1.0, so a missing Color or Offset child
			    	// keeps that value.
			    	AnnGradientStop stop = new AnnGradientStop("Red", 1.0);
					NodeList propNodes = getChildren(currentNode);
					// Stops with fewer than two child nodes are skipped. Whitespace text nodes
					// count toward that total.
					if (propNodes.getLength() > 1)
					{
						Node node = getFirstMatchingChild(dataDocument, COLOR, currentNode);
						if (node != null)
						{
							color = getInnerText(node);
							stop.setColor(color);
						}
						node = getFirstMatchingChild(dataDocument, OFFSET, currentNode);
						if (node != null)
						{
							// The offset is parsed with the same invariant parser that
							// readNumericElement uses.
							offset = AnnDouble.parseInvariantCulture(getInnerText(node));
							stop.setOffset(offset);
						}
						
						gradientStops.add(stop);
					}
			    }
			}	
		}
		return gradientStops;
	}

	/// <summary>Create an XML element holding the DateTime value as text.
	/// 
	/// </summary>
	public static Node createDateNode(Document dataDocument, String elementName, java.util.Date date)
	{
		// The text comes from AnnObject.dateToString, and readDateElement parses it back with
		// AnnObject.dateFromString.
		Node node = createElement(dataDocument, elementName);
        String text = AnnObject.dateToString(date);
        Node textNode = dataDocument.createTextNode(text);
        node.appendChild(textNode);
        return node;
	}
	
	/// <summary>Write the default OnLoad data.
	static void writeOnLoadElement(Document dataDocument, String elementName, Node parentNode)
	{
		// The values written come from a freshly constructed AnnOnLoadData, so every call writes
		// that object's initial values.
		AnnOnLoadData onLoad = new AnnOnLoadData(); 
        Node onLoadNode = createElement(dataDocument, elementName);
        writeNumericElement(dataDocument, ROTATE_ANGLE, onLoadNode, onLoad.getRotateAngle());
        writeNumericElement(dataDocument, SCALE_X, onLoadNode, onLoad.getScaleX());
        writeNumericElement(dataDocument, SCALE_Y, onLoadNode, onLoad.getScaleY());
        writePointElement(dataDocument, OFFSET, onLoadNode, onLoad.getOffset());
        appendChild(parentNode, onLoadNode);
	}

	public static NodeList getChildren(Node node)
	{
        return node.getChildNodes();
	}

	/// <summary>Write the thickness values out as child elements.
	/// 
	/// </summary>
	public static void writeThicknessElement(Document dataDocument, String elementName, Node parentNode, AnnThickness thickness)
	{
		// Sides are written as Top, Left, Bottom, Right. readThicknessElement looks each one up by
		// name, so this order only shapes the output text.
		Node thicknessNode = createElement(dataDocument, elementName); 
		
		Node propertyNode0 = createTextNode(dataDocument, TOP, Utils.doubleToString(thickness.getTop()));
		Node propertyNode1 = createTextNode(dataDocument, LEFT, Utils.doubleToString(thickness.getLeft()));
		Node propertyNode2 = createTextNode(dataDocument, BOTTOM, Utils.doubleToString(thickness.getBottom()));
		Node propertyNode3 = createTextNode(dataDocument, RIGHT, Utils.doubleToString(thickness.getRight()));
		appendChild(thicknessNode, propertyNode0);
		appendChild(thicknessNode, propertyNode1);
		appendChild(thicknessNode, propertyNode2);
		appendChild(thicknessNode, propertyNode3);
		
		appendChild(parentNode, thicknessNode);
	}

	public static boolean readBooleanElement(Document dataDocument, String elementName, Node parentNode, boolean defaultBool)
	{
        // Boolean.parseBoolean returns true only for the text true, ignoring case, and false for
        // anything else, including whitespace-only text. Only a missing or childless element gives
        // the default.
        String typeText = readStringElement(dataDocument, elementName, parentNode, Boolean.toString(defaultBool)); 
        return Boolean.parseBoolean(typeText);
	}

	public static void writeDataElement(Document dataDocument, String elementName, Node parentNode, byte[] data)
	{
		// The bytes are stored as Base64 text, which readDataElement decodes.
		String typeText = Utils.toBase64String(data); 
        Node node = createTextNode(dataDocument, elementName, typeText);
        appendChild(parentNode, node );
	}

	/// <summary>Write the DateTime value to its XML element.
	/// 
	/// </summary>
	public static void writeDateElement(Document dataDocument, String elementName, Node parentNode, java.util.Date date)
	{
        Node node = createDateNode(dataDocument, elementName, date);
    	appendChild(parentNode, node);
	}

	public static void writeBooleanElement(Document dataDocument, String elementName, Node parentNode, boolean typeBool)
	{
        // Writes true or false, which readBooleanElement parses back.
        writeStringElement(dataDocument, elementName, parentNode, Utils.toLowerCase(Boolean.valueOf(typeBool).toString()));
	}

	public static double readNumericElement(Document dataDocument, String elementName, Node parentNode, double defaultDouble)
	{
		double result = 0;
        // The default is first formatted to text, so a missing element goes through the same parse
        // as real content. Text that trims to empty gives 0 instead. For example, a missing
        // element with default 2.5 returns 2.5, while an X element holding only a space returns 0.
        String typeText = readStringElement(dataDocument, elementName, parentNode, Utils.doubleToString(defaultDouble)); 
        if (Utils.isNullOrEmpty(typeText))
            result = 0;
        else
            result = AnnDouble.parseInvariantCulture(typeText);
        
        // return
        return result;
	}

	static AnnOnLoadData readOnLoadElement(Document dataDocument, String elementName, Node parentNode)
	{
		// Starts from a fresh AnnOnLoadData, so each missing child keeps that object's initial
		// value, and a missing element returns those values unchanged.
		AnnOnLoadData data = new AnnOnLoadData();
		Node scriptNode = getFirstMatchingChild(dataDocument, elementName, parentNode);
		if (scriptNode != null)
		{
			data.setRotateAngle(readNumericElement(dataDocument, ROTATE_ANGLE, scriptNode, data.getRotateAngle()));
			data.setScaleX(readNumericElement(dataDocument, SCALE_X, scriptNode, data.getScaleX()));
			data.setScaleY(readNumericElement(dataDocument, SCALE_Y, scriptNode, data.getScaleY()));
			data.setOffset(readPointElement(dataDocument, OFFSET, scriptNode, data.getOffset()));
		}
		return data;
	}

	public static java.util.Date readDateElement(Document dataDocument, String elementName, Node parentNode, java.util.Date defaultDate)
	{
        // The default date is formatted first, so a missing element has its default passed through
        // dateFromString rather than returned directly.
        String typeText = readStringElement(dataDocument, elementName, parentNode, AnnObject.dateToString(defaultDate)); 
        java.util.Date date = AnnObject.dateFromString(typeText);
        return date;
	}

	public static AnnMedia readMediaElement(Document dataDocument, String elementName, Node parentNode)
	{
		// Null when the element is absent. When it is present, each missing source or type becomes
		// an empty string.
		AnnMedia media = null;
		Node mediaNode = getFirstMatchingChild(dataDocument, elementName, parentNode);
		if (mediaNode != null)
		{
			media = new AnnMedia();
			media.setSource1(readStringElement(dataDocument, MEDIA_SOURCE1, mediaNode, ""));
			media.setType1(readStringElement(dataDocument, MEDIA_TYPE1, mediaNode, ""));
			media.setSource2(readStringElement(dataDocument, MEDIA_SOURCE2, mediaNode, ""));
			media.setType2(readStringElement(dataDocument, MEDIA_TYPE2, mediaNode, ""));
			media.setSource3(readStringElement(dataDocument, MEDIA_SOURCE3, mediaNode, ""));
			media.setType3(readStringElement(dataDocument, MEDIA_TYPE3, mediaNode, ""));
		}
		return media;
	}

	public static AnnThickness readThicknessElement(Document dataDocument, String elementName, Node parentNode, AnnThickness defaultThickness)
	{
		// The default is returned as is when the element is absent. The constructor takes left,
		// top, right, bottom, a different order from the reads: Top 1, Left 2, Bottom 3, Right 4
		// becomes new AnnThickness(2, 1, 4, 3).
		AnnThickness thickness = defaultThickness;
		Node thicknessNode = getFirstMatchingChild(dataDocument, elementName, parentNode);
		if (thicknessNode != null)
		{
			double top = readNumericElement(dataDocument, TOP, thicknessNode, defaultThickness.getTop());
			double left = readNumericElement(dataDocument, LEFT, thicknessNode, defaultThickness.getLeft());
			double bottom = readNumericElement(dataDocument, BOTTOM, thicknessNode, defaultThickness.getBottom());
			double right = readNumericElement(dataDocument, RIGHT, thicknessNode, defaultThickness.getRight());
			thickness = new AnnThickness(left, top, right, bottom);
		}
		return thickness;
	}

    public static void setAttributeValue(Node node, String elementName, String newValue)
    {
        // Non-element nodes are ignored without error, because only elements hold attributes.
        Element e = (Element) (node instanceof Element ? node : null);
        if (e != null)
            e.setAttribute(elementName, newValue);
    }

	public static void writeReviewsElement(Document dataDocument, String elementName, Node parentNode, java.util.List<AnnReview> reviews)
	{
		// The container is built before the null check but appended only when a list is given, so
		// a null list writes nothing.
		Node reviewsNode = createElement(dataDocument, elementName);
		
		if (reviews != null)
		{
			for (AnnReview review : reviews) 
	        {
				// Null entries are skipped, so fewer review elements than list entries may be
				// written.
				if (review == null)
					continue;
				
				// Each review element holds an empty text child ahead of its fields, like the
				// other containers built with createTextNode.
				Node currentNode = createTextNode(dataDocument, REVIEW_ITEM, "");  
	            writeStringElement(dataDocument, REVIEW_AUTHOR_ITEM, currentNode, review.getAuthor());
	            writeDateElement(dataDocument, REVIEW_DATE_ITEM, currentNode, review.getDate());
	            writeStringElement(dataDocument, REVIEW_STATUS_ITEM, currentNode, review.getStatus());
	            writeBooleanElement(dataDocument, REVIEW_IS_CHECKED_ITEM, currentNode, review.isChecked());
	            writeStringElement(dataDocument, REVIEW_COMMENT_ITEM, currentNode, review.getComment());
	            // A Replies element is written only for a non-empty list. readReviewsElement
	            // returns an empty reply list for either case.
	            if (review.getReplies() != null && review.getReplies().size() > 0)
	            {
	            	writeReviewsElement(dataDocument, REVIEW_REPLIES_ITEM, currentNode, review.getReplies());
	            }
	            appendChild(reviewsNode, currentNode);
	        }
			
			appendChild(parentNode, reviewsNode);
		}
	}
	public static Map<String, String> readMetadataElement(Document dataDocument, String elementName, Node parentNode)
	{
        // LinkedHashMap keeps entries in document order. A repeated key keeps its first position
        // but takes the last value read.
        Map<String, String> metadata = new LinkedHashMap<String, String>();
        Node metadataNode = getFirstMatchingChild(dataDocument, elementName, parentNode);
        if (metadataNode != null)
        {
            NodeList childList = getChildren(metadataNode);
            for (int i = 0; i < childList.getLength(); i++) 
	        {
				Node currentNode = childList.item(i);
			    if (isElementNode(currentNode)) 
			    {
			    	Node childNode = currentNode;
			    	String name = getNodeName(childNode);
			    	// Two layouts are accepted. Item elements carry Key and Value children, as
			    	// writeMetadataElement produces. Any other element has each of its element
			    	// children turned into a name-to-text entry.
			    	if (name != null && name.equals(DICTIONARY_ITEM))
			    	{
			    		readMetadataItem(dataDocument, childNode, metadata);
			    	}
			    	else
			    	{
		    			NodeList nodes = getChildren(currentNode);
		                for (int j = 0; j < nodes.getLength(); j++)
		                {
		                    Node node = nodes.item(j);
		                    if (isElementNode(node))
		                    {
		                        String nodeName = node.getNodeName();
		                        // getInnerText joins all descendant text and trims it, so nested
		                        // markup inside a value is flattened into one string.
		                        String nodeValue = getInnerText(node);
		                        if (nodeName != null && nodeName.length() > 0)
		                        {
		                            metadata.put(nodeName, nodeValue);
		                        }
		                    }
		                }
			    	}
			    }
	        }
        }
        return metadata;
	}

	public static void writeLabelsElement(Document dataDocument, String elementName, Node parentNode, Map<String, AnnLabel> labels)
	{
		Node labelsNode = createElement(dataDocument, elementName);

		// Iterates keySet and fetches each label again. The element order follows the map's own
		// iteration order.
		for (String key : labels.keySet()) 
		{
	    	writeLabelElement(dataDocument, ANN_LABEL_TYPE, labelsNode, labels.get(key), key);
	    }
		appendChild(parentNode, labelsNode);
	}

	public static boolean isElementNode(Node node)
	{
        boolean result = false;
        if (node.getNodeType() == Node.ELEMENT_NODE)
        {
            result = true;
        }
        return result;
	}

	public static String getNodeName(Node node)
	{
        return node.getNodeName();
	}

	public static void writeIntegerElement(Document dataDocument, String elementName, Node parentNode, int typeInt)
	{
        // Writes plain decimal text, which readIntegerElement parses back with Integer.parseInt.
        String typeText = Integer.toString(typeInt); 
        writeStringElement(dataDocument, elementName, parentNode, typeText);
	}

	public static AnnPicture readPictureElement(Document dataDocument, String elementName, Node parentNode)
	{
		AnnPicture pic = null;
		Node pictureNode = getFirstMatchingChild(dataDocument, elementName, parentNode);
		if (pictureNode != null)
		{
			// Null when the element is absent. Empty data and the text null, as tested by
			// Utils.compare, both leave the picture data null, so a picture written with null data
			// reads back with null data.
			pic = new AnnPicture("");
			String data = readStringElement(dataDocument, PICTURE_DATA, pictureNode, "");
			if (Utils.isNullOrEmpty(data))
				pic.setPictureData(null);
			else
			{
				pic.setPictureData(Utils.compare(data, "null", true) ? null : data);
			}
			
			pic.setSource(readStringElement(dataDocument, PICTURE_SOURCE, pictureNode, ""));
			// A missing width or height is read as 0.
			pic.setWidth(readNumericElement(dataDocument, PICTURE_WIDTH, pictureNode, 0));
			pic.setHeight(readNumericElement(dataDocument, PICTURE_HEIGHT, pictureNode, 0));
		}
		return pic;
	}
	
	public static Node createTextNode(Document dataDocument, String elementName, String elementText)
	{
		Node newElement = createElement(dataDocument, elementName);
        // Null text becomes an empty string, so the element always receives exactly one text
        // child.
        String text = elementText == null ? "" : elementText;        

        Text textNode = dataDocument.createTextNode(text);
        appendChild(newElement, textNode);
        return newElement;
    }

	public static boolean isParent(Node parentElement, Node node)
	{
		// Compares the parent by reference, so only direct children count.
		return node.getParentNode() == parentElement;
	}

	public static double[] readDashArrayElement(Document dataDocument, String elementName, Node parentNode)
    {
		double[] ar = null;
		java.util.List<Double> values = new java.util.ArrayList<Double>();
		Node dashArrayNode = getFirstMatchingChild(dataDocument, elementName, parentNode);
		if (dashArrayNode != null)
		{
			NodeList childList = getChildren(dashArrayNode);
			for (int i = 0; i < childList.getLength(); i++) 
			{
			    Node currentNode = childList.item(i);
			    if (isElementNode(currentNode))
			    	values.add(Double.parseDouble(getValue(currentNode)));
			}
			// Copies the boxed list into a primitive array: DashSize children 4 and 2 give {4.0,
			// 2.0}.
			ar = new double[values.size()];
			int counter = 0;
			for (Double size : values) {
				ar[counter] = size;
				counter++;
			}
		}
		return ar;
    }

	public static void writeDashArrayElement(Document dataDocument, String elementName, Node parentNode, double[] dashArray)
    {
		// The Dashes element is always appended. A null array leaves it empty, and
		// readDashArrayElement reads that back as an empty array rather than null.
		Node dashArrayNode = createElement(dataDocument, elementName);
		if (dashArray != null)
		{
			for (double size : dashArray) 
            {
            	writeNumericElement(dataDocument, DASH_SIZE, dashArrayNode, size);
			}
		}

   	appendChild(parentNode, dashArrayNode);
    }

	public static java.util.List<Node> getMatchingChildren(Document doc, String type, Node parentNode)
	{
		 // Uses the same direct-child filter as getFirstMatchingChild but collects every match in
		 // document order. A name with no matches gives an empty list.
		 java.util.List<Node> list = new java.util.ArrayList<Node>();
		 NodeList nodes = findDescendantsByTag(parentNode, type);
		 for (int i = 0; i < nodes.getLength(); i++) 
         {
			 if (isParent(parentNode, nodes.item(i)))
			 {
				 list.add(nodes.item(i));
			 }
         }
		 return list;
	}

	public static void writeStringElement(Document dataDocument, String elementName, Node parentNode, String elementText)
	{
        String text = elementText;
        
        // update the type using our library
        if (elementName.compareTo(TYPE) == 0)
        {
        	text= text.replaceAll("belvira.annotations.core", "Belvira.Annotations.Core");
        	text = text.replaceAll("belvira.annotations.engine", "Belvira.Annotations.Engine");
        }

        Node newElement = createTextNode(dataDocument, elementName, text);
        appendChild(parentNode, newElement);
	}

	public static String readStringElement(Document dataDocument, String elementName, Node parentNode, String defaultElementText)
	{
        String text = defaultElementText;

		// A missing element returns the default, and so does a present but childless element,
		// through getStringValue. The ObjectType rewrite below applies to a returned default as
		// well.
		Node elementNode = getFirstMatchingChild(dataDocument, elementName, parentNode);
		if (elementNode != null)
		{
			text = getStringValue(elementNode,defaultElementText);
		}
        
		// Both capitalized and lowercase core and engine namespaces end up in the engine package.
		// Order matters: the first two replacements lower the case, and the third then moves core
		// to engine. For example "Belvira.Annotations.Core.AnnRectangleObject" becomes
		// "belvira.annotations.engine.AnnRectangleObject".
		if (elementName.compareTo(TYPE) == 0)
        {
        	text= text.replaceAll("Belvira.Annotations.Core", "belvira.annotations.core");
        	text = text.replaceAll("Belvira.Annotations.Engine", "belvira.annotations.engine");
        	text = text.replaceAll("belvira.annotations.core", "belvira.annotations.engine");
        }


        return text;
	}

	public static void writeFontElement(Document dataDocument, String elementName, Node parentNode, AnnFont font)
	{
		// A null font still writes an empty Font element. readFontElement then builds a new font
		// from its fallback values instead of returning the default object.
		Node fontNode = createElement(dataDocument, elementName);
		
        if (font != null)
        {
            writeStringElement(dataDocument, FAMILY_NAME, fontNode, font.getFontFamilyName());
            writeNumericElement(dataDocument, SIZE, fontNode, font.getFontSize());
            writeStringElement(dataDocument, STRETCH, fontNode, Utils.enumToString(AnnFontStretch.class, font.getFontStretch().getValue()));
            writeStringElement(dataDocument, WEIGHT, fontNode, Utils.enumToString(AnnFontWeight.class, font.getFontWeight().getValue()));
            writeStringElement(dataDocument, STYLE, fontNode, Utils.enumToString(AnnFontStyle.class, font.getFontStyle().getValue()));
            writeNumericElement(dataDocument, TEXT_DECORATION, fontNode, font.getTextDecoration());
        }
        
        appendChild(parentNode, fontNode);
	}

	/// <summary>read a single Label value from an XMLNode.
	/// Note: If the label is not found or if it has empty properties, then the default values are used.
	/// Loaded properties (e.g. IsVisible) are always copied without testing; which means a Label can have
	/// custom values in the XML file.
	/// 
	/// </summary>
	public static AnnLabel readLabelElement(Document dataDocument, String elementName, Node parentNode)
	{
	   AnnLabel defaultLabel = new AnnLabel();
       // Each property is read as a direct child of parentNode, which readLabelsElement passes as
       // the label element itself.
       AnnLabel label = new AnnLabel();
       
       label.setVisible(readBooleanElement(dataDocument, IS_VISIBLE, parentNode, defaultLabel.isVisible()));
       // The default is the numeric value of AnnLabelRestriction.NONE, and the double that is read
       // is truncated to int.
       label.setRestrictionMode((int)readNumericElement(dataDocument, LABEL_RESTRICTION, parentNode, AnnLabelRestriction.NONE.getValue()));
       label.setText(readStringElement(dataDocument, TEXT, parentNode, defaultLabel.getText()));
       label.setOriginalPosition(readPointElement(dataDocument, ORIGINAL_POSITION, parentNode, defaultLabel.getOriginalPosition()));
       label.setOffset(readPointElement(dataDocument, OFFSET, parentNode, defaultLabel.getOffset()));
       label.setBackground(readBrushElement(dataDocument, TEXT_BACKGROUND, parentNode, defaultLabel.getBackground()));
       label.setForeground(readBrushElement(dataDocument, TEXT_FOREGROUND, parentNode, defaultLabel.getForeground()));
       // The literal Font matches the FONT constant used by writeLabelElement.
       label.setFont(readFontElement(dataDocument, "Font", parentNode, defaultLabel.getFont()));
       label.setOffsetHeight(readBooleanElement(dataDocument, OFFSET_HEIGHT, parentNode, defaultLabel.getOffsetHeight()));
       label.setPositionMode(AnnLabelPositionMode.forValue((int)readNumericElement(dataDocument, LABEL_POSITION_MODE, parentNode, AnnLabelPositionMode.NORMAL.getValue())));

       return label;
	}

	public static void writePointsElement(Document dataDocument, String elementName, Node parentNode, LeadPointCollection points)
	{
		// Each point becomes a Point element. readPointsElement accepts any child name, so the
		// name only affects the output.
		Node pointsNode = createElement(dataDocument, elementName);
		
		for (LeadPointD point : points) 
			writePointElement(dataDocument, LEAD_POINT_TYPE, pointsNode, point);
		appendChild(parentNode, pointsNode);
	}
	
	public static Document createEmptyDocumentWithRoot(String tagName)
	{
		return XmlHelper.parseXmlData(tagName);
	}

	public static void writeEmptyElement(Document dataDocument, String elementName, Node parentNode)
	{
        Node newElement = createElement(dataDocument, elementName); 
        appendChild(parentNode, newElement );
	}

	public static void writeMetadataElement(Document dataDocument, String elementName, Node parentNode, Map<String, String> metadata)
	{
		// Each entry becomes an Item holding Key and Value children. A null value is written as
		// empty text by createTextNode.
		Node metadataNode = createElement(dataDocument, elementName);
		
		for (String key : metadata.keySet())
		{
            Node currentNode = createTextNode(dataDocument, DICTIONARY_ITEM, "");
            Node keyNode = createTextNode(dataDocument, DICTIONARY_KEY, key);
            Node valueNode = createTextNode(dataDocument, DICTIONARY_VALUE, metadata.get(key));
            appendChild(currentNode, keyNode);
            appendChild(currentNode, valueNode);
            appendChild(metadataNode, currentNode);
		}
		appendChild(parentNode, metadataNode);
	}


        /// <summary>
        /// Gets the inner text.
        /// </summary>
        /// <param name="childNode">The child node.</param>
        /// <returns>System.String.</returns>
	public static String getInnerText(Node childNode)
	{
		// Unlike getStringValue, which reads only the first child, this takes the text of the
		// whole subtree before trimming.
		String txt = "";
		txt = childNode.getTextContent();
		if (txt != null)
			txt = txt.trim();

		return txt;
	}
		        
	/// <summary>
    /// Determines whether the specified child node has children.
    /// </summary>
    /// <param name="childNode">The child node.</param>
    /// <returns>System.Boolean.</returns>
	private static boolean hasChildren(Node childNode)
	{		
		return  childNode.hasChildNodes();
	}

	public static void writePointElement(Document dataDocument, String elementName, Node parentNode, LeadPointD point)
	{
		// X and Y use the invariant formatter, and readPointElement looks them up by name.
		Node pointNode = createElement(dataDocument, elementName);
		
		Node propertyNode0 = createTextNode(dataDocument, X, Utils.toStringInvariantCulture(point.getX()));
		Node propertyNode1 = createTextNode(dataDocument, Y, Utils.toStringInvariantCulture(point.getY()));
		appendChild(pointNode, propertyNode0);
		appendChild(pointNode, propertyNode1);
        appendChild(parentNode, pointNode);
	}

	public static void writeSizeElement(Document dataDocument, String elementName, Node parentNode, LeadSizeD size)
	{
		Node sizeNode = createElement(dataDocument, elementName); 
		// Width and height use Utils.doubleToString, the same formatter that readNumericElement
		// applies to its defaults.
		Node propertyNode0 = createTextNode(dataDocument, WIDTH, Utils.doubleToString(size.getWidth()));
		Node propertyNode1 = createTextNode(dataDocument, HEIGHT, Utils.doubleToString(size.getHeight()));
		appendChild(sizeNode, propertyNode0);
		appendChild(sizeNode, propertyNode1);
		appendChild(parentNode, sizeNode);
	}

	public static void writeStrokeElement(Document dataDocument, String elementName, Node parentNode, AnnStroke stroke)
	{
		// A null stroke writes an empty element, which readStrokeElement turns into a stroke built
		// entirely from its defaults.
		Node strokeNode = AnnXmlHelper.createElement(dataDocument, elementName);
		if (stroke != null)
		{
            // first the fill:
            writeBrushElement(dataDocument, FILL, strokeNode, stroke.getStroke());

            // now the pen:
            writeNumericElement(dataDocument, ANN_THICKNESS_TYPE, strokeNode, stroke.getStrokeThickness().getValue());
            // The miter limit is truncated to int before writing, so 10.7 is stored as 10.
            writeNumericElement(dataDocument, MITER_LIMIT, strokeNode, (int)stroke.getStrokeMiterLimit());
            writeStringElement(dataDocument, DASH_CAP, strokeNode, Utils.enumToString(AnnStrokeLineCap.class, stroke.getStrokeDashCap().getValue()));
            writeStringElement(dataDocument, START_LINE_CAP, strokeNode, Utils.enumToString(AnnStrokeLineCap.class, stroke.getStrokeStartLineCap().getValue()));
            writeStringElement(dataDocument, END_LINE_CAP, strokeNode, Utils.enumToString(AnnStrokeLineCap.class, stroke.getStrokeEndLineCap().getValue()));
            writeStringElement(dataDocument, LINE_JOIN, strokeNode, Utils.enumToString(AnnStrokeLineJoin.class, stroke.getStrokeLineJoin().getValue()));
            writeNumericElement(dataDocument, DASH_OFFSET, strokeNode, stroke.getStrokeDashOffset());
            // Dashes is always written, so a stroke with a null dash array reads back with an
            // empty array.
            writeDashArrayElement(dataDocument, DASH_ARRAY, strokeNode, stroke.getStrokeDashArray());
            writeStringElement(dataDocument, STROKE_ALIGNMENT, strokeNode, Utils.enumToString(AnnStrokeAlignment.class, stroke.getStrokeAlignment().getValue()));
		}
		
		appendChild(parentNode, strokeNode);
	}

	public static LeadPointD readPointElement(Document dataDocument, String elementName, Node parentNode, LeadPointD defaultPoint)
	{
        // An empty name means parentNode is the point itself; readPointsElement relies on this for
        // children of any name.
        Node pointNode = parentNode;
        if (!Utils.isNullOrEmpty(elementName))
            pointNode = getFirstMatchingChild(dataDocument, elementName, parentNode);

        // Both coordinates start as NaN, so a missing point element yields (NaN, NaN) rather than
        // the default point.
        String nanInString = Double.toString(Double.NaN); 
        double x = Double.NaN;
        double y = Double.NaN;

        if (pointNode != null)
        {
            String defaultXString = Utils.doubleToString(defaultPoint.getX()); 
            String defaultYString = Utils.doubleToString(defaultPoint.getY());

            String valueString = readStringElement(dataDocument, X, pointNode, defaultXString);

            // A coordinate whose text matches Double.toString(NaN) stays NaN without being parsed.
            // Otherwise the value is read again as a number, falling back to the default's
            // coordinate.
            if (!Utils.compare(valueString, nanInString, true))
            	x = readNumericElement(dataDocument, X, pointNode, defaultPoint.getX());

            valueString = readStringElement(dataDocument, Y, pointNode, defaultYString);
            if (!Utils.compare(valueString, nanInString, true))
            	y = readNumericElement(dataDocument, Y, pointNode, defaultPoint.getY());
        }

        return new LeadPointD(x, y);
	}

    public static void setAttributeDoubleValue(Node parentNode, String name, double value)
    {
        // The number is formatted with the invariant formatter and stored as an attribute;
        // setAttributeValue ignores non-element nodes.
        setAttributeValue(parentNode, name, Utils.toStringInvariantCulture(value));
    }

	public static void writeMediaElement(Document dataDocument, String elementName, Node parentNode, AnnMedia media)
	{
		// Null media writes nothing, so readMediaElement returns null for it.
		if (media != null)
		{
			Node mediaNode = createElement(dataDocument, elementName);

            writeStringElement(dataDocument, MEDIA_SOURCE1, mediaNode, media.getSource1());
            writeStringElement(dataDocument, MEDIA_TYPE1, mediaNode, media.getType1());
            writeStringElement(dataDocument, MEDIA_SOURCE2, mediaNode, media.getSource2());
            writeStringElement(dataDocument, MEDIA_TYPE2, mediaNode, media.getType2());
            writeStringElement(dataDocument, MEDIA_SOURCE3, mediaNode, media.getSource3());
            writeStringElement(dataDocument, MEDIA_TYPE3, mediaNode, media.getType3());
            
            appendChild(parentNode, mediaNode);
		}
	}

	/// <summary>Read the font properties.
	/// 
	/// </summary>
	public static AnnFont readFontElement(Document dataDocument, String elementName, Node parentNode, AnnFont defaultFont)
	{
		// The default object is returned unchanged when the element is absent.
		AnnFont font = defaultFont;
		Node fontNode = getFirstMatchingChild(dataDocument, elementName, parentNode);
		if (fontNode != null)
		{
			// Fallback when no default is given: Utils.DEFAULT_FONT at size 12.
			AnnFont def = new AnnFont(Utils.DEFAULT_FONT, 12);
			if (defaultFont != null)
				def = defaultFont;
			String family = readStringElement(dataDocument, FAMILY_NAME, fontNode, def.getFontFamilyName());
			double size = readNumericElement(dataDocument, SIZE, fontNode, def.getFontSize());
			AnnFontStyle style = AnnFontStyle.forValue(Utils.<AnnFontStyle>enumParse(AnnFontStyle.class, readStringElement(dataDocument, STYLE, fontNode, Utils.enumToString(AnnFontStyle.class, def.getFontStyle().getValue()))));
			AnnFontStretch stretch = AnnFontStretch.forValue(Utils.<AnnFontStretch>enumParse(AnnFontStretch.class, readStringElement(dataDocument, STRETCH, fontNode, Utils.enumToString(AnnFontStretch.class, def.getFontStretch().getValue()))));
			AnnFontWeight weight = AnnFontWeight.forValue(Utils.<AnnFontWeight>enumParse(AnnFontWeight.class, readStringElement(dataDocument, WEIGHT, fontNode, Utils.enumToString(AnnFontWeight.class, def.getFontWeight().getValue()))));
			int textDecoration = (int) readNumericElement(dataDocument, TEXT_DECORATION, fontNode, def.getTextDecoration());

			// Family and size go to the constructor, and the other properties are set afterwards.
			font = new AnnFont(family, size);
			font.setTextDecoration(textDecoration);
			font.setFontStretch(stretch);
			font.setFontWeight(weight);
			font.setFontStyle(style);
		}
		return font;
	}
	
    /// <summary>
    /// Reads a metadata item.
    /// </summary>
    /// <param name="itemNode">The item node.</param>
    private static void readMetadataItem(Document dataDocument, Node itemNode, Map<String, String> labels)
    {
    	// Items missing a Key or a Value child are skipped. An empty key is still stored.
    	Node keyNode = getFirstMatchingChild(dataDocument, DICTIONARY_KEY, itemNode);
        if (keyNode != null)
        {
        	String key = getInnerText(keyNode); 
            Node valueNode = getFirstMatchingChild(dataDocument, DICTIONARY_VALUE, itemNode);
            if (valueNode != null)
            {
                String itemValue = getInnerText(valueNode); 
                labels.put(key, itemValue);
            }
        }
    }

    public static String getValue(Node childNode)
    {
    	// Only the first child's value is read, so the element must start with a text node;
    	// readDashArrayElement relies on this.
    	return childNode.getFirstChild().getNodeValue().trim();
    }

	/**
	 * Only the exact text "&#00B0" maps back to the degree sign.
	 */
	public static String abbreviationFromXml(String abbreviation)
	{
		if (abbreviation == null)
			return abbreviation;
		
		if (abbreviation.equals("&#00B0"))
			return ((char)176) + "";  //°
		else
			return abbreviation;
	}

	/// <summary>read a single 32-bit integer element into an int.
	/// 
	/// </summary>
	public static int readIntegerElement(Document dataDocument, String elementName, Node parentNode, int defaultInteger)
	{
        // Integer.parseInt accepts only plain integer text, so a decimal such as 2.0, or blank
        // text, throws NumberFormatException. A missing element returns the default after a round
        // trip through its decimal text.
        String typeText = readStringElement(dataDocument, elementName, parentNode, Integer.toString(defaultInteger)); 
        return Integer.parseInt(typeText);
	}
}
