package belvira.annotations.engine;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import belvira.ArgumentNullException;
import belvira.LeadDoubleTools;
import belvira.LeadFillMode;
import belvira.LeadLengthD;
import belvira.LeadPoint;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.Platform;
import belvira.RasterRegion;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * An annotation instance.
 * 
 * <p>
 * AnnObject is the abstract base class for all drawing objects. 
 * This object holds the data common to all drawing objects and provides the low level functionality required by all annotation objects. 
 * </p>
 */
public abstract class AnnObject implements IAnnObjectCloneable
{
	/**
	 * Internal Group object identifier
	 * 
	 * @see AnnObject#getId()
	 */
	public static final int GROUP_OBJECT_ID = 0;

	/**
	 * Internal Select object identifier
	 * 
	 * @see AnnObject#getId()
	 */
	public static final int SELECT_OBJECT_ID = -1;

	/**
	 * Internal Line object identifier
	 * 
	 * @see AnnLineObject
	 * @see AnnObject#getId()
	 */
	public static final int LINE_OBJECT_ID = -2;

	/**
	 * Internal Rectangle object identifier
	 * 
	 * @see AnnRectangleObject
	 * @see AnnObject#getId()
	 */
	public static final int RECTANGLE_OBJECT_ID = -3;

	/**
	 * Internal Ellipse object identifier
	 * 
	 * @see AnnEllipseObject
	 * @see AnnObject#getId()
	 */
	public static final int ELLIPSE_OBJECT_ID = -4;

	/**
	 * Internal Polyline object identifier
	 * 
	 * @see AnnPolylineObject
	 * @see AnnObject#getId()
	 */
	public static final int POLYLINE_OBJECT_ID = -5;

	/**
	 * Internal Polygon object identifier
	 * 
	 * @see AnnPolygonObject
	 * @see AnnObject#getId()
	 */
	public static final int POLYGON_OBJECT_ID = -6;

	/**
	 * Internal Curve object identifier
	 * 
	 * @see AnnCurveObject
	 * @see AnnObject#getId()
	 */
	public static final int CURVE_OBJECT_ID = -7;

	/**
	 * Internal Closed Curve object identifier
	 * 
	 * @see AnnClosedCurveObject
	 * @see AnnObject#getId()
	 */
	public static final int CLOSED_CURVE_OBJECT_ID = -8;

	/**
	 * Internal Pointer object identifier
	 * 
	 * @see AnnPointerObject
	 * @see AnnObject#getId()
	 */
	public static final int POINTER_OBJECT_ID = -9;

	/**
	 * Internal Freehand object identifier
	 * 
	 * @see AnnFreehandObject
	 * @see AnnObject#getId()
	 */
	public static final int FREEHAND_OBJECT_ID = -10;

	/**
	 * Internal Hilite object identifier
	 * 
	 * @see AnnHiliteObject
	 * @see AnnObject#getId()
	 */
	public static final int HILITE_OBJECT_ID = -11;

	/**
	 * Internal Text object identifier
	 * 
	 * @see AnnTextObject
	 * @see AnnObject#getId()
	 */
	public static final int TEXT_OBJECT_ID = -12;

	/**
	 * Internal TextRollup object identifier
	 * 
	 * @see AnnTextRollupObject
	 * @see AnnObject#getId()
	 */
	public static final int TEXT_ROLLUP_OBJECT_ID = -13;

	/**
	 * Internal TextPointer object identifier
	 * 
	 * @see AnnObject#getId()
	 */
	public static final int TEXT_POINTER_OBJECT_ID = -14;

	/**
	 * Internal Note object identifier
	 * 
	 * @see AnnNoteObject
	 * @see AnnObject#getId()
	 */
	public static final int NOTE_OBJECT_ID = -15;

	/**
	 * Internal Stamp object identifier
	 * 
	 * @see AnnStampObject
	 * @see AnnObject#getId()
	 */
	public static final int STAMP_OBJECT_ID = -16;

	/**
	 * Internal Rubber Stamp object identifier
	 * 
	 * @see AnnRubberStampObject
	 * @see AnnObject#getId()
	 */
	public static final int RUBBER_STAMP_OBJECT_ID = -17;

	/**
	 * Internal Hotspot object identifier
	 * 
	 * @see AnnHotspotObject
	 * @see AnnObject#getId()
	 */
	public static final int HOTSPOT_OBJECT_ID = -18;

	/**
	 * Internal Freehand Hotspot object identifier
	 * 
	 * @see AnnFreehandHotspotObject
	 * @see AnnObject#getId()
	 */
	public static final int FREEHAND_HOTSPOT_OBJECT_ID = -19;

	/**
	 * Internal Button object identifier
	 * 
	 * @see AnnButtonObject
	 * @see AnnObject#getId()
	 */
	public static final int BUTTON_OBJECT_ID = -20;

	/**
	 * Internal Point object identifier
	 * 
	 * @see AnnPointObject
	 * @see AnnObject#getId()
	 */
	public static final int POINT_OBJECT_ID = -21;

	/**
	 * Internal Redaction object identifier
	 * 
	 * @see AnnRedactionObject
	 * @see AnnObject#getId()
	 */
	public static final int REDACTION_OBJECT_ID = -22;

	/**
	 * Internal Ruler object identifier
	 * 
	 * @see AnnRulerObject
	 * @see AnnObject#getId()
	 */
	public static final int RULER_OBJECT_ID = -23;

	/**
	 * Internal Poly Ruler object identifier
	 * 
	 * @see AnnPolyRulerObject
	 * @see AnnObject#getId()
	 */
	public static final int POLY_RULER_OBJECT_ID = -24;

	/**
	 * Internal Protractor object identifier
	 * 
	 * @see AnnProtractorObject
	 * @see AnnObject#getId()
	 */
	public static final int PROTRACTOR_OBJECT_ID = -25;

	/**
	 * Internal Cross Product object identifier
	 * 
	 * @see AnnCrossProductObject
	 * @see AnnObject#getId()
	 */
	public static final int CROSS_PRODUCT_OBJECT_ID = -26;

	/**
	 * Internal Encrypt object identifier
	 * 
	 * @see AnnEncryptObject
	 * @see AnnObject#getId()
	 */
	public static final int ENCRYPT_OBJECT_ID = -27;

	/**
	 * Internal Audio object identifier
	 * 
	 * @see AnnObject#getId()
	 */
	public static final int AUDIO_OBJECT_ID = -28;

	/**
	 * Internal RichText object identifier
	 * 
	 * @see AnnRichTextObject
	 * @see AnnObject#getId()
	 */
	public static final int RICH_TEXT_OBJECT_ID = -29;

	/**
	 * Internal Media object identifier
	 * 
	 * @see AnnMediaObject
	 * @see AnnObject#getId()
	 */
	public static final int MEDIA_OBJECT_ID = -30;

	/**
	 * Internal Image object identifier
	 * 
	 * @see AnnImageObject
	 * @see AnnObject#getId()
	 */
	public static final int IMAGE_OBJECT_ID = -31;

	/**
	 * Internal Sticky Note object identifier
	 * 
	 * @see AnnObject#getId()
	 */
	public static final int STICKY_NOTE_OBJECT_ID = -32;

	/**
	 * Internal TextHilite object identifier
	 * 
	 * @see AnnTextHiliteObject
	 * @see AnnObject#getId()
	 */
	public static final int TEXT_HILITE_OBJECT_ID = -33;

	/**
	 * Internal TextStrikeout object identifier
	 * 
	 * @see AnnTextStrikeoutObject
	 * @see AnnObject#getId()
	 */
	public static final int TEXT_STRIKEOUT_OBJECT_ID = -34;

	/**
	 * Internal TextUnderline object identifier
	 * 
	 * @see AnnTextUnderlineObject
	 * @see AnnObject#getId()
	 */
	public static final int TEXT_UNDERLINE_OBJECT_ID = -35;

	/**
	 * Internal TextRedaction object identifier
	 * 
	 * @see AnnTextRedactionObject
	 * @see AnnObject#getId()
	 */
	public static final int TEXT_REDACTION_OBJECT_ID = -36;
	
	/**
	 * User-defined object identifier
	 * 
	 * @see #getId()
	 */
	public static final int USER_OBJECT_ID = 1;

	/**
	 * Subject metadata key.
	 */
	public static final String SUBJECT_METADATA_KEY = "Subject";
	
	/**
	 * Author metadata key.
	 */
	public static final String AUTHOR_METADATA_KEY = "Author";
	
	/**
	 * Modified metadata key.
	 */
	public static final String MODIFIED_METADATA_KEY = "Modified";
	
	/**
	 * Title metadata key.
	 */
	public static final String TITLE_METADATA_KEY = "Title";
	
	/**
	 * Content metadata key.
	 */
	public static final String CONTENT_METADATA_KEY = "Content";
	
	/**
	 * Created metadata key.
	 */
	public static final String CREATED_METADATA_KEY = "Created";
	
	/**
	 * Sentinel value for no object identifier.
	 */
	public static final int NONE = -1000;
	
	/** Object identifier. */		
	private int objectId;

	/** Object selected state. */		
	private boolean selected;

	/** Object locked state. */		
	private boolean locked;

	/** Object visible state. */		
	private boolean visible;

	/** Object internal add state. */		
	private boolean internalAdd;

	/** The password for locked objects. */		
	private String password;

	/** Vector defining the object's internal coordinates. */		
	private LeadPointCollection points;

	/** Indicates the visual state at which the object is locked. */
	private int lockPicture;

	/** Indicates the visual state from which the object's content can be viewed. */
	private int contentPicture;

	/** Rendered object bounds. */		
	private LeadRectD renderedObjectBounds = LeadRectD.getEmpty();

	/** Adjusted internal coordinates of the object's rotate center location. */
	private LeadPointD internalRotateCenterLocation;

	/** Adjusted internal coordinates of the object's rotate gripper location. */
	private LeadPointD internalRotateGripperLocation;

	/** Internal coordinates of the object's thumbs. */		
	private LeadPointD internalThumbLocations[];

	/** The name of the group. */		
	private String groupName;

	/** The tag associated with the object. */		
	private Object tag;

	/** The hyperlink associated with the object. */
	private String hyperlink;

	/** Internal layer identifier. */		
	private String layerId;

	/** Object user identifier. */		
	private String userId;

	/** Object identifier global. */		
	private String guid;

	/** The parent of the object. */		
	private Object parent;

	/**
	 * The mapper stays null until setMapper or getInvalidateRect assigns it. ConvertToRegion
	 * depends on it.
	 */
	private AnnContainerMapper mapper;
	private AnnLayer layer = null;
	/** The metadata of the object. */		
	private Map<String, String> metadata;

	/** A collection of reviews associated with the object. */
	List<AnnReview> _reviews;

	/** The object fill brush. */		
	private AnnBrush fill;

	/** Indicates whether the object is an alignment target. */
	private boolean alignmentTarget = false;

	/** The object gripper length. */		
	private double gripperLength;

	/** The state object identifier. */		
	private String stateId = "";

	/** The opacity of the object. */		
	private double opacity = 1;

	/** The object stroke. */		
	private AnnStroke stroke;

	/** The object selection stroke. */		
	private AnnStroke selectionStroke;

	/** Indicates the border styles available. */
	private AnnBorderStyle borderStyle;

	/** The start drawing angle of the object. */		
	private Double startDrawingAngle = 0.0;

	/** A flag indicating which operations scale with zoom. */
	private int fixedStateOperations;

	/** The gripper length of the object based on standard view 100 % zoom and map mode. */		
	private LeadLengthD rotateGripper;

	/** The rotate center point of the object. */		
	private LeadPointD rotateCenter;

	/** The object font. */		
	private AnnFont font;

	/** The labels associated with the object. */		
	private Map<String, AnnLabel> labels;

	/** The list of property changed listeners. */
	private ArrayList<AnnPropertyChangedListener> propertyChangedListeners;

	/** The default gripper length. */
	private static final double defaultGripperLength = Platform.isAndroid() ? 100 : 50;

	/**
	 * The default constructor.
	 */	
	protected AnnObject()
	{
		this.stateId = "";
		this.opacity = 1;
		this.renderedObjectBounds = LeadRectD.getEmpty();
		this.propertyChangedListeners = new ArrayList<AnnPropertyChangedListener>();
		// A LinkedHashMap keeps insertion order, so the metadata keys iterate as Subject, Author,
		// Modified, Title, Content (when supported), Created.
		this.metadata = new LinkedHashMap<String, String>();
		this._reviews = new ArrayList<AnnReview>();
		this.selectionStroke = new AnnStroke(new AnnSolidColorBrush("Blue"), new LeadLengthD(4));
		this.hyperlink = "https://www.vendor.example";
		this.lockPicture = 1;
		this.contentPicture = 7;
			this.internalAdd = false;
		// New objects keep stroke width fixed under zoom. deserialize falls back to NONE instead
		// when the element is absent.
		this.fixedStateOperations = AnnFixedStateOperations.STROKE_WIDTH.getValue();
		this.borderStyle = AnnBorderStyle.NORMAL;
		this.groupName = "";
		this.parent = null;
		this.points = new LeadPointCollection();
		this.password = "";
		this.visible = true;
		this.selected = false;
		this.rotateCenter = LeadPointD.getEmpty();
		// The gripper length must be set before rotateGripper is built from it. The default is 100
		// on Android and 50 elsewhere.
		this.gripperLength = defaultGripperLength;
		this.rotateGripper = new LeadLengthD(this.gripperLength);
		this.labels = new HashMap<String, AnnLabel>();
		this.internalRotateCenterLocation = LeadPointD.getEmpty();
		this.internalRotateGripperLocation = LeadPointD.getEmpty();
		// Every object starts with one hidden label under the key "AnnObjectName". clone clears
		// the labels before copying, so this default is not duplicated.
		AnnLabel label = new AnnLabel();
		label.setVisible(false);
		label.setOffsetHeight(true);
		this.labels.put("AnnObjectName", label);
		this.stroke = new AnnStroke(new AnnSolidColorBrush("red"), new LeadLengthD(1));
		this.fill = null;
		this.font = new AnnFont(Utils.DEFAULT_FONT, 12);

		this.metadata.put(SUBJECT_METADATA_KEY, "");
		this.metadata.put(AUTHOR_METADATA_KEY, "");
		this.metadata.put(MODIFIED_METADATA_KEY, "");
		this.metadata.put(TITLE_METADATA_KEY, "");
		// This overridable method runs before subclass fields are initialised. An override must
		// answer without using its own instance state. Returning false leaves the Content key out,
		// and that also disables the content padding in getInvalidateRect.
		if (this.getSupportsContent())
			this.metadata.put(CONTENT_METADATA_KEY, "");
		this.metadata.put(CREATED_METADATA_KEY, "");
	}

	/**
	 * Indicates whether the object supports content metadata.
	 * 
	 * @return <b>true</b> if the object supports content; otherwise, <b>false</b>
	 */	
	public boolean getSupportsContent()
	{
		// The constructor consults this, so the answer decides whether a Content metadata key
		// exists from the start.
		return true;
	}	

	/**
	 * Indicates whether the object supports border styles.
	 * 
	 * @return <b>true</b> if the object supports border styles; otherwise, <b>false</b>
	 * 
	 */	
	public boolean getSupportsBorderStyle()
	{
		return false;
	}	

	/**
	 * Indicates whether the object supports opacity.
	 * 
	 * @return <b>true</b> if the object supports opacity; otherwise, <b>false</b>
	 * 
	 */	
	public boolean getSupportsOpacity()
	{
		return true;
	}	

	/**
	 * Indicates whether the object can be rotated. If <b>false</b>, this object does not want to show a 
	 * rotation grip.
	 * 
	 * @return Returns whether the object can be rotated. If <b>false</b>, this object does not want to show a 
	 * rotation grip.
	 * 
	 */
	public boolean canRotate()
	{
		return true;
	}

	/**
	 * Indicates whether this object type supports a font using the {@link #setFont}  property.
	 * 
	 * @return Indicates whether this object type supports a font using the {@link #setFont}  property.
	 * 
	 */
	public boolean getSupportsFont()
	{
		return false;
	}	

	/**
	 * Gets the font used to display the inner text of the annotation object.
	 * 
	 * @return The font used to display the inner text of the annotation object.
	 * 
	 */	
	public AnnFont getFont()
	{
		return this.font;
	}
	/**
	 * Sets the font used to display the inner text of the annotation object.
	 * 
	 * @param font The font used to display the inner text of the annotation object.
	 * 
	 * @see #getFont()
	 */	
	public void setFont(AnnFont font)
	{
		if (this.font != font)
		{
			// Setters follow one pattern. A BEFORE event goes out, and any listener can cancel the
			// change. If not cancelled, the field changes and the same event object is sent again
			// as AFTER. The comparison is by reference, so an equal but distinct AnnFont still
			// raises events.
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Font", PropertyChangedStatus.BEFORE, this.font, font);
			this.onPropertyChanged(e);
			if (!e.getCancel())
			{
				e.setStatus(PropertyChangedStatus.AFTER);
				this.font = font;
				this.onPropertyChanged(e);
			}
		}
	}
	/**
	 * Sets the object opacity.
	 * 
	 * @param opacity The opacity value
	 * 
	 * @exception ArgumentOutOfRangeException opacity is not in the range 0 through 1.
	 * 
	 */	
	public void setOpacity(double opacity)
	{
		// The range check runs before the support check, so a value outside 0–1 goes to
		// ExceptionHelper even for types without opacity. A type without opacity is pinned to 1
		// silently, with no events.
		if (LeadDoubleTools.lessThan(opacity, 0) || LeadDoubleTools.greaterThan(opacity, 1))
		{
			ExceptionHelper.argumentOutOfRangeException("Opacity", opacity, "Must be a value greater than or equals to 0 and less than or equals to 1");
		}
		if (!this.getSupportsOpacity())
			this.opacity = 1;
		else if (this.opacity != opacity)
		{
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Opacity", PropertyChangedStatus.BEFORE, this.opacity, opacity);
			this.onPropertyChanged(e);
			if (!e.getCancel())
			{
				e.setStatus(PropertyChangedStatus.AFTER);
				this.opacity = opacity;
				this.onPropertyChanged(e);
			}
		}
	}	

	/**
	 * Sets the group name.
	 * 
	 * @param groupName The group name
	 * 
	 */
	public void setGroupName(String groupName)
	{
		if (this.groupName != groupName)
		{
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "GroupName", PropertyChangedStatus.BEFORE, this.groupName, groupName);
			this.onPropertyChanged(e);
			if (!e.getCancel())
			{
				e.setStatus(PropertyChangedStatus.AFTER);
				this.groupName = groupName;
				this.onPropertyChanged(e);
			}
		}
	}

	/**
	 * Sets the object state identifier.
	 * 
	 * @param value The object state identifier.
	 */
	public void setStateId(String value)
	{
		// This setter and setId change state without raising property-changed events.
		this.stateId = value;
	}	

	/**
	 * Gets the flags (AnnFixedStateOperations) of the operations that do not scale this object.
	 * 
	 * @return the flags of the operations that do not scale this object.
	 */
	public int getFixedStateOperations()
	{
		return this.fixedStateOperations;
	}

	/**
	 * Sets if the operations specified by 
	 * {@link #getFixedStateOperations()} scale with zoom.
	 *  
	 * @param fixedStateOperations the flag which indicates which operations should not be scaled with zooming.
	 * 
	 */
	public void setFixedStateOperations(int fixedStateOperations)
	{
		if (this.fixedStateOperations != fixedStateOperations)
		{
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "FixedStateOperations", PropertyChangedStatus.BEFORE, this.fixedStateOperations, fixedStateOperations);
			this.onPropertyChanged(e);
			if (!e.getCancel())
			{
				e.setStatus(PropertyChangedStatus.AFTER);
				this.fixedStateOperations = fixedStateOperations;
				this.onPropertyChanged(e);
			}
		}
	}	

	/**
	 * Sets the internal add state.
	 * 
	 * @param value The internal add state.
	 */		
	void setInternalAdd(boolean value)
	{
		this.internalAdd = value;
	}

	boolean getInternalAdd()
	{
		return this.internalAdd;
	}

	/**
	 * Sets the object identifier
	 *
	 * @param value The object identifier.
	 */		
	public void setId(int value)
	{
		this.objectId = value;
	}

	/**
	 * The position of the rotate point in the parent container coordinates.
	 * 
	 * @return The position of the rotate point in the parent container coordinates.
	 * 
	 */
	public LeadPointD getInternalRotateCenterLocation()
	{
		return this.internalRotateCenterLocation;
	}
	/**
	 * Sets the position of the rotate point in the parent container coordinates.
	 * 
	 * @param value The position of the rotate point in the parent container coordinates.
	 * 
	 */
	public void setInternalRotateCenterLocation(LeadPointD value)
	{
		this.internalRotateCenterLocation = value;
	}
	/**
	 * Gets the position of the rotate gripper in the parent container coordinates.
	 * 
	 * @return The position of the rotate gripper in the parent container coordinates.
	 * 
	 */
	public LeadPointD getInternalRotateGripperLocation()
	{
		return this.internalRotateGripperLocation;
	}
	/**
	 * Sets the position of the rotate gripper in the parent container coordinates.
	 * 
	 * @param value the position of the rotate gripper in the parent container coordinates.
	 * 
	 */
	public void setInternalRotateGripperLocation(LeadPointD value)
	{
		this.internalRotateGripperLocation = value;
	}

	/**
	 * Sets the value of an additional tag associated with the object.
	 * 
	 * @param value the object tag.
	 */
	public void setTag(Object value)
	{
		if (this.tag != value)
		{
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Tag", PropertyChangedStatus.BEFORE, this.tag, value);
			this.onPropertyChanged(e);
			if (!e.getCancel())
			{
				e.setStatus(PropertyChangedStatus.AFTER);
				this.tag = value;
				this.onPropertyChanged(e);
			}
		}
	}

	/**
	 * Gets the additional object tag information.
	 * 
	 * @return The additional object tag information.
	 * 
	 */

	public Object getTag()
	{
		return this.tag;
	}

	/**
	 * Gets the hyperlink.
	 * 
	 * @return The hyperlink
	 */
	public String getHyperlink()
	{
		return this.hyperlink;
	}

	/**
	 * Sets the hyperlink.
	 * 
	 * @param value The hyperlink
	 * 
	 */
	public void setHyperlink(String value)
	{
		if (this.hyperlink != value)
		{
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Hyperlink", PropertyChangedStatus.BEFORE, this.hyperlink, value);
			this.onPropertyChanged(e);
			if (!e.getCancel())
			{
				e.setStatus(PropertyChangedStatus.AFTER);
				this.hyperlink = value;
				this.onPropertyChanged(e);
			}
		}
	}
	/**
	 * @return Indicates whether the object is an alignment target.
	 * 
	 */
	public boolean isAlignmentTarget()
	{
		return this.alignmentTarget;
	}
	
	/**
	 * Sets alignment target.
	 * 
	 * @param value alignment target
	 * 
	 */
	public void setAlignmentTarget(boolean value)
	{
		this.alignmentTarget = value;
	}

	/**
	 * The rotate center position.<br/>
	 * The rotate center point can be outside of the object's bounding rectangle.
	 * 
	 * @return The rotate center position
	 * 
	 */	
	public LeadPointD getRotateCenter()
	{
		return this.rotateCenter;
	}

	/**
	 * Sets the rotate center position.
	 * 
	 * @param rotateCenter The rotate center position
	 * 
	 * 
	 * @see #getRotateCenter()
	 */	
	public void setRotateCenter(LeadPointD rotateCenter)
	{
		if (this.rotateCenter != rotateCenter)
		{
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "RotateCenter", PropertyChangedStatus.BEFORE, this.rotateCenter, rotateCenter);
			this.onPropertyChanged(e);
			if (!e.getCancel())
			{
				e.setStatus(PropertyChangedStatus.AFTER);
				this.rotateCenter = rotateCenter;
				this.onPropertyChanged(e);
			}
		}
	}

	/**
	 * Gets The object gripper length used to show the rotate gripper.
	 * 
	 * @return The object gripper length used to show the rotate gripper.
	 * 
	 */
	public LeadLengthD getRotateGripper()
	{
		return this.rotateGripper;
	}
	/**
	 * Sets The object gripper length used to show the rotate gripper.
	 * 
	 * @param rotateGripper The object gripper length used to show the rotate gripper.
	 * 
	 */
	public void setRotateGripper(LeadLengthD rotateGripper)
	{
		if (this.rotateGripper != rotateGripper)
		{
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "RotateGripper", PropertyChangedStatus.BEFORE, this.rotateGripper, rotateGripper);
			this.onPropertyChanged(e);
			if (!e.getCancel())
			{
				e.setStatus(PropertyChangedStatus.AFTER);
				this.rotateGripper = rotateGripper;
				this.onPropertyChanged(e);
			}
		}
	}

	
	/**
	 * Returns the start drawing angle.
	 * 
	 * @return The start drawing angle.
	 * 
	 */
	public Double getStartDrawingAngle()
	{
		return this.startDrawingAngle;
	}
	/**
	 * Sets the start drawing angle.
	 * 
	 * @param value The start drawing angle.
	 * 
	 */
	public void setStartDrawingAngle(Double value)
	{
		this.startDrawingAngle = value;
	}

	/**
	 * Gets the annotation object unique identifier.
	 * 
	 * @return The annotation object unique identifier.
	 * 
	 */	
	public String getGuid()
	{
		return this.guid;
	}
	/**
	 * Sets the object global identifier.
	 * 
	 * @param value The object global identifier.
	 */
	public void setGuid(String value)
	{
		this.guid = value;
	}	

	/**
	 * Gets the annotation object group name.
	 * 
	 * @return The annotation object group name.
	 * 
	 */
	public String getGroupName()
	{
		return this.groupName;
	}	

	/**
	 * Indicates the visual state from which the content of this object can be viewed.<br/>
	 * 
	 * @return The picture flag
	 * 
	 */	
	public int getContentPicture()
	{
		return this.contentPicture;
	}
	/**
	 * Sets the visual state from which the content of this object can be viewed.
	 * 
	 * @param value The picture flag.
	 * 
	 * @see #getContentPicture()
	 */	
	public void setContentPicture(int value)
	{
		if (this.contentPicture != value)
		{
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "ContentPicture", PropertyChangedStatus.BEFORE, this.contentPicture, value);
			this.onPropertyChanged(e);
			if (!e.getCancel())
			{
				e.setStatus(PropertyChangedStatus.AFTER);
				this.contentPicture = value;
				this.onPropertyChanged(e);
			}
		}
	}	

	/**
	 * Indicates whether this annotation object supports its selection stroke drawing. If true, the
	 * {@link #getSelectionStroke()} property is taken into account when computing the invalidate rectangle.
	 * 
	 * @return Indicates whether the object supports a selection stroke.
	 * 
	 */
	public boolean getSupportsSelectionStroke()
	{
		return false;
	}	

	/**
	 * Gets the drawing fill.
	 * 
	 * @return The drawing fill. 
	 * 
	 */
	public AnnBrush getFill()
	{
		return this.fill;
	}
	/**
	 * Sets the drawing fill.
	 * 
	 * @param brush The drawing fill.
	 * 
	 * @see #getFill()
	 */
	public void setFill(AnnBrush brush)
	{
		if (this.fill != brush)
		{
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Fill", PropertyChangedStatus.BEFORE, this.fill, brush);
			this.onPropertyChanged(e);
			if (!e.getCancel())
			{
				e.setStatus(PropertyChangedStatus.AFTER);
				this.fill = brush;
				this.onPropertyChanged(e);
			}
		}
	}
	
	/**
	 * Gets the stroke used to draw the selection marks.
	 * 
	 * @return The drawing stroke that should be used to draw the selection marks for this object when selected.<br/>
	 * The default is a blue line.
	 * 
	 */
	public AnnStroke getSelectionStroke()
	{
		return this.selectionStroke;
	}
	/**
	 * Sets the stroke used to draw the selection marks.
	 * 
	 * @param stroke The drawing stroke used to draw the selection marks.
	 * 
	 * @see #getSelectionStroke()
	 */
	public void setSelectionStroke(AnnStroke stroke)
	{
		if (this.selectionStroke != stroke)
		{
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "SelectionStroke", PropertyChangedStatus.BEFORE, this.selectionStroke, stroke);
			this.onPropertyChanged(e);
			if (!e.getCancel())
			{
				e.setStatus(PropertyChangedStatus.AFTER);
				this.selectionStroke = stroke;
				this.onPropertyChanged(e);
			}
		}
	}	

	/**
	 * Returns the border style of this annotation object.
	 * 
	 * @return The border style of this annotation object.
	 * 
	 */
	public AnnBorderStyle getBorderStyle()
	{
		return this.borderStyle;
	}
	/**
	 * Sets the border style of this annotation object.
	 * 
	 * @param value The border style of this annotation object.
	 * 
	 */
	public void setBorderStyle(AnnBorderStyle value)
	{
		if (this.borderStyle != value)
		{
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "BorderStyle", PropertyChangedStatus.BEFORE, this.borderStyle, value);
			this.onPropertyChanged(e);
			if (!e.getCancel())
			{
				e.setStatus(PropertyChangedStatus.AFTER);
				this.borderStyle = value;
				this.onPropertyChanged(e);
			}
		}
	}

	/**
	 * The object opacity. A number between 0 and 1 indicating the opacity of 
	 * this object, with 0 being totally transparent and 1 being 
	 * totally opaque.
	 * 
	 * @return The object opacity.
	 * 
	 */
	public double getOpacity()
	{
		return this.opacity;
	}	

	/**
	 * Gets the annotation object unique identifier for specified user definition.
	 * 
	 * @return The annotation object unique identifier for specified user definition.
	 * 
	 */
	public String getUserId()
	{
		return this.userId;
	}
	/**
	 * Sets the object user identifier.
	 * 
	 * @param value The object user identifier.
	 * 
	 */
	public void setUserId(String value)
	{
		this.userId = value;
	}
	
	/**
	 * Sets the internal thumb locations in the parent container coordinates.
	 * 
	 * @param value The internal locations in the parent container coordinates.
	 */
	public void setInternalThumbLocations(LeadPointD[] value)
	{
		this.internalThumbLocations = value;
	}
	/**
	 * Gets the internal thumb locations in the parent container coordinates.
	 * 
	 * @return The internal locations in the parent container coordinates.
	 */
	public LeadPointD[] getInternalThumbLocations()
	{
		return this.internalThumbLocations;
	}

	/**
	 * Gets the object identifier
	 * 
	 * @return The object identifier
	 * 
	 */		
	public int getId()	
	{
		return this.objectId;
	}


	/**
	 * Gets the metadata of this annotation object.
	 * 
	 * @return The metadata of the object.
	 * 
	 */		
	public Map<String, String> getMetadata()
	{
		return this.metadata;
	}

	/**
	 * Gets the annotation object review.
	 * 
	 * @return The review list of annotation object.
	 * 
	 */
	public List<AnnReview> getReviews()
	{
		return this._reviews;
	}	

	/** 
	 * Gets Annotation object thumb points internal coordinates.
	 * 
	 * @return Annotation object internal coordinates.
	 * 
	 */
	public LeadPointCollection getPoints()
	{
		return this.points;
	}
	/**
	 * Gets the annotation object stroke.
	 * 
	 * @return The annotation object stroke.
	 * 
	 */	
	public AnnStroke getStroke()
	{
		return this.stroke;
	}	

	/**
	 * Sets the drawing stroke.
	 * 
	 * @param stroke The drawing stroke
	 * 
	 * @see #getStroke()
	 */	
	public void setStroke(AnnStroke stroke)
	{
		if (this.stroke != stroke)
		{
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Stroke", PropertyChangedStatus.BEFORE, this.stroke, stroke);
			this.onPropertyChanged(e);
			if (!e.getCancel())
			{
				e.setStatus(PropertyChangedStatus.AFTER);
				this.stroke = stroke;
				this.onPropertyChanged(e);
			}
		}
	}	

	/**
	 * Gets the object labels dictionary
	 * 
	 * @return The object labels.
	 * 
	 */		
	public Map<String, AnnLabel> getLabels()
	{
		return this.labels;
	}

	/**
	 * Locks the object using the specified password.
	 * 
	 * @param password The password.
	 * 
	 */	
	public void lock(String password)
	{
		// Locking an already locked object keeps the first password. The new one is discarded.
		if (!this.isLocked())
		{
			this.password = password;
			this.locked = true;
		}
	}

	/**
	 * Unlocks the object.
	 * 
	 * @param password The password.
	 * 
	 */	
	public void unlock(String password)
	{
		if (this.isLocked())
		{
			// While locked, password must not be null, because String.compareTo throws on null. A
			// mismatched password is ignored silently and leaves the object locked.
			if (this.password.compareTo(password) == 0)
			{
				this.locked = false;
				this.password = "";
			}
		}
	}	

	/**
	 * Indicates the visual state at which this object is locked.<br/>
	 * 
	 * @return The picture flag.
	 * 
	 */	
	public int getLockPicture()
	{
		return this.lockPicture;
	}
	/**
	 * Sets the visual state at which this object is locked.
	 * 
	 * @param value The picture flag.
	 * 
	 * @see #getLockPicture()
	 */	
	public void setLockPicture(int value)
	{
		if (this.lockPicture != value)
		{
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "LockedPicture", PropertyChangedStatus.BEFORE, this.lockPicture, value);
			this.onPropertyChanged(e);
			if (!e.getCancel())
			{
				e.setStatus(PropertyChangedStatus.AFTER);
				this.lockPicture = value;
				this.onPropertyChanged(e);
			}
		}
	}

	/**
	 * Gets the layer to which this object belongs to
	 * 
	 * @return The layer
	 * 
	 */	
	public AnnLayer getLayer()
	{
		return this.layer;
	}
	
	/**
	 * Sets the layer to which this object belongs to
	 * 
	 * @param value The layer
	 * 
	 */	
	public void setLayer(AnnLayer value)
	{
		this.layer = value;
	}

	/**
	 * Gets the identifier of the layer to which this object belongs.
	 * 
	 * @return The layer's global identifier.
	 * 
	 */	
	String getLayerId()
	{
		return this.layerId;
	}
	
	/**
	 * Sets the identifier of the layer to which this object belongs.
	 * 
	 * @param value The layer's global identifier.
	 * 
	 */	
	void setLayerId(String value)
	{
		this.layerId = value;
	}	

	/**
	 * Sets the object mapper.
	 * 
	 * @param value The mapper used to map the object coordinates between client and container.
	 * 
	 */	
	public void setMapper(AnnContainerMapper value)
	{
		this.mapper = value;
	}	

	/**
	 * Gets the object mapper.
	 * 
	 * @return The mapper used to map the object coordinates between client and container.
	 * 
	 */	
	public AnnContainerMapper getMapper()
	{
		return this.mapper;
	}

	/**
	 * Set the rendered object bounding rectangle.
	 * 
	 * @param bounds The object bounds.
	 * 
	 */	
	public void setRenderedObjectBounds(LeadRectD bounds)
	{
		this.renderedObjectBounds = bounds;
	}

	/**
	 * Gets the rendered object bounding rectangle.
	 * 
	 * @return The object bounds.
	 * 
	 */		
	public LeadRectD getRenderedObjectBounds()
	{
		return this.renderedObjectBounds;
	}

	/**
	 * Translate the object.
	 * 
	 * @param deltaX The x-axis delta.
	 * @param deltaY The y-axis delta.
	 * 
	 */		
	public void translate(double deltaX, double deltaY)
	{	
		// Empty points are treated as placeholders and are not moved. Each point is shifted in
		// place and then written back.
		for (int i = 0; i < this.getPoints().size(); ++i)
		{
			LeadPointD p = this.getPoints().get(i);
			if (!p.isEmpty())
			{
				p.setX(p.getX() + deltaX);
				p.setY(p.getY() + deltaY);
				this.getPoints().set(i, p);
			}
		}
		// The rotate centre is mutated in place. Any holder of the instance returned by
		// getRotateCenter sees the shift without an event.
		if (!this.rotateCenter.isEmpty())
		{
			this.rotateCenter.setX(this.rotateCenter.getX() + deltaX);
			this.rotateCenter.setY(this.rotateCenter.getY() + deltaY);
		}
	}

	/**
	 * Normalize the object vector points internal coordinates according to the X-axis
	 * 
	 */		
	public void normalize()
	{
		int first, last;
		for (first = 0; first < this.getPoints().size(); ++first)
		{
			LeadPointD smallPoint = this.getPoints().get(first);
			for (last = first + 1; last < this.getPoints().size(); ++last)
			{
				LeadPointD p = this.getPoints().get(last);
				if (p.getX() < smallPoint.getX())
				{
					LeadPointD tmp = p;
					this.getPoints().set(last, smallPoint);
					smallPoint = tmp;
				}
			}
			this.getPoints().set(first, smallPoint);
		}
	}

	/**
	 * Indicates whether the Hit function should consider mouse user interaction with the interior of the object hit box 
	 * @return True if the Hit function should consider mouse user interaction with the interior of the object hit box .
	 * 
	 * @see #hitTest(belvira.LeadPointD, double)
	 */		
	public boolean getHitTestInterior()
	{
		// The interior counts for hit-testing only when the type supports fill and a fill brush is
		// actually set.
		return this.getSupportsFill() && this.getFill() != null;
	}	

	protected void onPointsChanged()
	{
		
	}
	
	protected void onPropertyChanged(AnnPropertyChangedEvent e)
	{
		// The listener list is walked with an ArrayList iterator. A listener that adds or removes
		// listeners during dispatch makes the iteration throw ConcurrentModificationException.
		for (AnnPropertyChangedListener listener : this.propertyChangedListeners)
			listener.propertyChanged(e);
	}
	
	/**
	 * Returns the object points bounding rectangle (without rotation)
	 * 
	 * @return X, Y corresponds to boundX1, boundY1;
     * Width = boundX2 - boundX1;   
     * Height = boundY2 - boundY1; 
	 * 
	 */		
	protected LeadRectD getBoundingRectangle()
	{
		return Utils.getPointsBoundingRectangle(this.points.toArray(new LeadPointD[this.points.size()]));
	}
	
	LeadPointD[] getBoundingPoints()
	{
		LeadPointD p = this.points.get(0);
		double boundX1 = p.getX();
		double boundY1 = p.getY();
		p = this.points.get(this.points.size() - 1);
		double boundX2 = p.getX();
		double boundY2 = p.getY();

		LeadPointD[] result = new LeadPointD[4];
		for (LeadPointD point : this.getPoints())
		{
			if (point.getX() < boundX1)
				result[0] = point;
			if (point.getY() < boundY1)
				result[1] = point;
			if (point.getX() > boundX2)
				result[2] = point;
			if (point.getY() > boundY2)
				result[3] = point;
		}
		return result;
	}
	
	/**
	 * Converts the object points to a raster region.
	 * 
	 * @return The region, or <b>null</b> if the object has no mapper.
	 * 
	 */	
	public RasterRegion ConvertToRegion(LeadFillMode fillMode)
	{	
		if(this.getMapper() == null)
			return null;

		RasterRegion region = null;
		LeadPointD[] pointsInDrawingPoints;
		double dpiX, dpiY;
		dpiX = this.getMapper().getSourceDpiX();
		dpiY = this.getMapper().getSourceDpiY();
		// Source DPI is used on both sides, so points map at source resolution and no device
		// scaling applies. The region is built from those points using the given fill mode.
		AnnContainerMapper mapper = new AnnContainerMapper(dpiX, dpiY, dpiX, dpiY);
		pointsInDrawingPoints = mapper.pointsFromContainerCoordinates(this.points.toArray(new LeadPointD[this.points.size()]), this.fixedStateOperations);
		int n = pointsInDrawingPoints.length;
		List<LeadPoint> lpoint = new ArrayList<LeadPoint>();    	
		for(int i=0; i < n; i++)
			lpoint.add(pointsInDrawingPoints[i].toLeadPoint());
		region = RasterRegion.fromPolygon(null, lpoint, fillMode);
		return region;			
	}
	
	/**
	 * Gets the object area in device pixels.
	 */		
	public double getAreaInPixels(AnnContainerMapper mapper)
	{
		if(mapper == null)
			throw new ArgumentNullException("mapper");
		// The absolute value makes the result independent of point winding order. A null mapper
		// throws ArgumentNullException.
		return Math.abs(Utils.getAreaFromPoints(mapper.pointsFromContainerCoordinates(this.getPoints().toArray(new LeadPointD[this.getPoints().size()]), this.fixedStateOperations)));	
	}
	
	/**
	 * The object area
	 */		
	public double getArea()
	{
		return Math.abs(Utils.getAreaFromPoints(this.getPoints().toArray(new LeadPointD[this.getPoints().size()])));	
	}

	/**
	 * Indicates whether this object supports a stroke using
	 * the {@link #setStroke}  property.
	 * 
	 * @return Indicates whether this object supports a stroke using the {@link #setStroke}  property.
	 * 
	 */
	public boolean getSupportsStroke()
	{
		// The base type reports no stroke, so getInvalidateRect ignores the stroke unless a
		// subclass overrides this.
		return false;
	}	

	/**
	 * Gets the object bounding rectangle.
	 * 
	 * @return The object bounding rectangle.
	 * 
	 */	
	public LeadRectD getBounds()
	{
		return this.getBoundingRectangle();
	}

	/**
	 * The object's friendly name.
	 */	
	public abstract String getFriendlyName();

	/**
	 * Indicates whether the object supports a fill.
	 * @return True if the object supports a fill.
	 * 
	 */
	public boolean getSupportsFill()
	{
		return false;
	}	

	/**
	 * Determines whether this object considers the specified point part of the object or not.
	 * @param point The object coordinates. The object is considered hit if this point is on or within the object region.
	 * @param buffer The tolerance of the test. This value is added on all four edges, making the object hit test region larger.
	 * @return <b>true</b> if the specified point is within the clickable portion of the object; otherwise, <b>false</b>.
	 */		
	public boolean hitTest(LeadPointD point, double buffer)
	{
		if (!this.visible)
			return false;
		
		// The bounds are cloned because inflate mutates its rectangle. An invisible object never
		// hits. Empty bounds never hit, even with a positive buffer.
		LeadRectD rect = this.getBounds().clone();
		if (rect.isEmpty())
			return false;
		rect.inflate(buffer, buffer);
		return rect.containsPoint(point);
	}
	
	/**
	 * Save the object property.
	 * 
	 * @param bag Properties to save
	 * 
	 * @see #loadProperties(HashMap)
	 */
	public void saveProperties(HashMap<String, String> bag)
	{
			
	}	

	/**
	 * Load the object properties.
	 * 
	 * @param bag Properties to load
	 * 
	 * @see #saveProperties(HashMap)
	 */
	public void loadProperties(HashMap<String, String> bag)
	{
		if (bag == null)
			return;
		// A missing "Visible" key parses as false, so loading a bag without it hides the object.
		this.setVisible(Boolean.parseBoolean(bag.get("Visible")));
	}

	/**
	 * True if the object can be visible; otherwise, <b>false</b>
	 * @return True if the object can be visible; otherwise, <b>false</b>
	 * @see #setVisible
	 */
	public boolean isVisible()
	{
		return this.visible;
	}
	
	/**
	 * Sets whether this object can be visible.
	 * @param value <b>true</b> if the object can be visible; otherwise, <b>false</b>
	 * 
	 */
	public void setVisible(boolean value)
	{
		if (this.visible != value)
		{
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "IsVisible", PropertyChangedStatus.BEFORE, this.visible, value);
			this.onPropertyChanged(e);
			if (!e.getCancel())
			{
				e.setStatus(PropertyChangedStatus.AFTER);
				this.visible = value;
				this.onPropertyChanged(e);
			}
		}
	}
	
	/**
	 * Indicates selected state of the annotation object.
	 * 
	 * @return <b>true</b> if the object is selected; otherwise, <b>false</b>.
	 * @see #setSelected(boolean)
	 */
	public boolean isSelected()
	{
		return this.selected;
	}
	
	/**
	 * Sets selected state of the annotation object.
	 * 
	 * @param value <b>true</b> if the object is selected; otherwise, <b>false</b>
	 * @see #isSelected()
	 */
	public void setSelected(boolean value)
	{
		if (this.selected != value)
		{
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "IsSelected", PropertyChangedStatus.BEFORE, this.selected, value);
			this.onPropertyChanged(e);
			if (!e.getCancel())
			{
				e.setStatus(PropertyChangedStatus.AFTER);
				this.selected = value;
				this.onPropertyChanged(e);
			}
		}
	}
	
	/**
	 * Indicates whether the annotation object is locked.
	 * 
	 * @return <b>true</b> if the annotation object is locked; otherwise, <b>false</b>.
	 * 
	 */
	public boolean isLocked()
	{
		return this.locked;
	}

	/**
	 * Sets the lock password.
	 * 
	 * @param password The lock password
	 * 
	 *<br/>
	 * @see #getPassword()
	 */	
	public void setPassword(String password)
	{
		// Unlike lock/unlock, this changes the password directly and raises events, even while the
		// object is locked.
		if (this.password != password)
		{
			AnnPropertyChangedEvent e = new AnnPropertyChangedEvent(this, "Password", PropertyChangedStatus.BEFORE, this.password, password);
			this.onPropertyChanged(e);
			if (!e.getCancel())
			{
				e.setStatus(PropertyChangedStatus.AFTER);
				this.password = password;
				this.onPropertyChanged(e);
			}
		}
	}
	
	/**
	 * Gets the lock password.
	 * 
	 * @return The lock password
	 *<br/>
	 * @see #setPassword(String)
	 */	
	public String getPassword()
	{
		return this.password;
	}
	
	/**
	 * Gets the parent of this annotation object.
	 * 
	 * @return The parent.
	 * 
	 */
	public Object getParent()
	{
		return this.parent;
	}
	
	/**
	 * Sets the parent of this annotation object.
	 * 
	 * @param value The parent.
	 */
	public void setParent(Object value)
	{
		this.parent = value;
	}
	
	/**
	 * Converts the specified value to a {@link java.util.Date Date} structure.
	 * @param text	A string that contains a date to convert. 
	 * @return		A {@link java.util.Date Date} structure whose value corresponds to the specified string.
	 */
	public static Date dateFromString(String text)
	{
		// Null or empty text yields the current time, not null.
		if (Utils.isNullOrEmpty(text))
			return new Date();
		
		Date dt = null;
		try
		{
			// A new formatter is made per call because SimpleDateFormat instances are not
			// thread-safe. The pattern has no zone, so text is read in the default time zone.
			SimpleDateFormat df = new SimpleDateFormat(dateTimePattern);
			dt = df.parse(text);
		}
		catch (Throwable e)
		{}

		// If the ISO-like pattern fails, the default-locale date format is tried. If that also
		// fails, the current time is returned, so this method never returns null.
		if (dt == null)
		{
			try
			{
				DateFormat d = DateFormat.getDateInstance();
				dt = d.parse(text);
			}
			catch (Throwable t)
			{
				dt = new Date();
			}
		}
		return dt;
	}

	private static final String dateTimePattern = "yyyy-MM-dd'T'HH:mm:ss";
	
	/**
	 * Converts the specified date to a string.
	 * @param value	The {@link java.util.Date Date} structure to convert.
	 * @return		A string that contains the converted date. 
	 */
	public static String dateToString(Date value)
	{
		// The pattern has seconds and no zone, so milliseconds are lost on a round trip through
		// dateFromString.
		SimpleDateFormat df = new SimpleDateFormat(dateTimePattern);
		String text = df.format(value);
		return text;
	}
	
	/**
	 * Gets the object state identifier.
	 * 
	 * @return The object state identifier.
	 * 
	 */	
	public String getStateId()
	{
		return this.stateId;
	}
	
	/**
	 * Saves this Annotation object to XML information set.
	 * @param options serialization options
	 * @param parentNode The XML node the data should be saved on
	 * @param document The XML document that is being saved
	 */		
	public void serialize(AnnSerializeOptions options, Node parentNode, Document document)
	{
		String assemblyName = "";
		Class<?> type = this.getClass();
		assemblyName = type.getPackage().getName();

		// The full class name and its package are written so the loader can recreate the concrete
		// subclass.
		AnnXmlHelper.writeStringElement(document, "ObjectType", parentNode, type.getName());
		AnnXmlHelper.writeStringElement(document, "AssemblyName", parentNode, assemblyName);
		AnnXmlHelper.writeOnLoadElement(document, "OnLoad", parentNode);				

		AnnXmlHelper.writeBooleanElement(document, "IsVisible", parentNode, this.isVisible());
		AnnXmlHelper.writeBooleanElement(document, "IsSelected", parentNode, this.isSelected());
		AnnXmlHelper.writeBooleanElement(document, "IsLocked", parentNode, this.isLocked());
		// With null options the lock password is written. It is left out only when the options
		// explicitly turn off SaveLockPassword.
		if (options == null || options.getSaveLockPassword())
		{
			AnnXmlHelper.writeStringElement(document, "Password", parentNode, this.getPassword());
		}
		AnnXmlHelper.writeStringElement(document, "GroupName", parentNode, this.getGroupName());
		AnnXmlHelper.writeStringElement(document, "Hyperlink", parentNode, this.getHyperlink());
		AnnXmlHelper.writeNumericElement(document, "FixedStateOperations", parentNode, this.getFixedStateOperations());
		AnnXmlHelper.writeLengthElement(document, "RotateGripper", parentNode, this.getRotateGripper());
		AnnXmlHelper.writePointElement(document, "RotateCenter", parentNode, this.getRotateCenter());		
		AnnXmlHelper.writePointsElement(document, "Points", parentNode, this.getPoints());		
		AnnXmlHelper.writeBrushElement(document, "Fill", parentNode, this.getFill());
		AnnXmlHelper.writeLabelsElement(document, "Labels", parentNode, this.getLabels());
		AnnXmlHelper.writeStrokeElement(document, "Stroke", parentNode, this.getStroke());
		AnnXmlHelper.writeStrokeElement(document, "SelectionStroke", parentNode, this.getSelectionStroke());
		AnnXmlHelper.writeFontElement(document, "Font", parentNode, this.getFont());

		AnnXmlHelper.writeNumericElement(document, "ObjectId", parentNode, this.objectId);		
		// The tag is stored through toString(), so on load it comes back as a String, not as its
		// original type.
		AnnXmlHelper.writeStringElement(document, "ObjectTag", parentNode, this.getTag() != null ? this.getTag().toString(): "");

		AnnXmlHelper.writeReviewsElement(document, "Reviews", parentNode, this._reviews);				
		
		AnnXmlHelper.writeMetadataElement(document, "Metadata", parentNode, this.metadata);				

		AnnXmlHelper.writeStringElement(document, "UserId", parentNode, this.userId);
		AnnXmlHelper.writeStringElement(document, "Guid", parentNode, this.guid);
		AnnXmlHelper.writeStringElement(document, "LayerId", parentNode, this.layerId);		
		AnnXmlHelper.writeNumericElement(document, "Opacity", parentNode, this.opacity);
		AnnXmlHelper.writeNumericElement(document, "BorderStyle", parentNode, this.borderStyle.getValue());
		AnnXmlHelper.writeNumericElement(document, "StartDrawingAngle", parentNode, this.startDrawingAngle);
		
	}
	
	/**
	 * Loads an object from XML document and initializes this rendered object with it.
	 * @param options deserialization options
	 * @param parentNode The XML node the data should be loaded from
	 * @param document The XML document that is being loaded
	 */		
	public void deserialize(AnnDeserializeOptions options, Node parentNode, Document document)
	{
		// Fields are assigned directly, so no property-changed events fire during load and
		// cancellation cannot apply. Most elements fall back to the current value when absent.
		this.guid = AnnXmlHelper.readStringElement(document, "Guid", parentNode, this.guid);
		this.visible = AnnXmlHelper.readBooleanElement(document, "IsVisible", parentNode, this.visible);
		this.selected = AnnXmlHelper.readBooleanElement(document, "IsSelected", parentNode, this.selected);
		this.locked = AnnXmlHelper.readBooleanElement(document, "IsLocked", parentNode, this.locked);
		String tagValue = AnnXmlHelper.readStringElement(document, "ObjectTag", parentNode, "##NEW_TAG##");
		if (tagValue != "##NEW_TAG##" && !Utils.isNullOrEmpty(tagValue))
			this.tag = tagValue;
		this.password = AnnXmlHelper.readStringElement(document, "Password", parentNode, this.password);
		this.groupName = AnnXmlHelper.readStringElement(document, "GroupName", parentNode, this.groupName);
		// Unlike most fields, an absent Hyperlink resets to the empty string instead of keeping
		// the current value.
		this.hyperlink = AnnXmlHelper.readStringElement(document, "Hyperlink", parentNode, "");
		this.fixedStateOperations = (int)AnnXmlHelper.readNumericElement(document, "FixedStateOperations", parentNode, AnnFixedStateOperations.NONE.getValue());
		this.rotateGripper = AnnXmlHelper.readLengthElement(document, "RotateGripper", parentNode, this.rotateGripper);
		this.rotateCenter = AnnXmlHelper.readPointElement(document, "RotateCenter", parentNode, this.rotateCenter);		
		// Points, labels, metadata and reviews are replaced wholesale by what is read. They have
		// no fallback to current values, so the constructor defaults are dropped.
		this.points = AnnXmlHelper.readPointsElement(document, "Points", parentNode);		
		// An ObjectId of 0 is treated as absent and keeps the current id. That is the same value
		// as GROUP_OBJECT_ID.
		int objId = (int)AnnXmlHelper.readNumericElement(document, "ObjectId", parentNode, 0);		
		if (objId != 0)
			this.setId(objId);
		this.fill = AnnXmlHelper.readBrushElement(document, "Fill", parentNode, this.fill);
		this.labels = AnnXmlHelper.readLabelsElement(document, "Labels", parentNode);
		this.stroke = AnnXmlHelper.readStrokeElement(document, "Stroke", parentNode, this.stroke);
		this.selectionStroke = AnnXmlHelper.readStrokeElement(document, "SelectionStroke", parentNode, this.selectionStroke);		
		this.font = AnnXmlHelper.readFontElement(document, "Font", parentNode, this.font);
		this.metadata = AnnXmlHelper.readMetadataElement(document, "Metadata", parentNode);
		
		this._reviews = AnnXmlHelper.readReviewsElement(document, "Reviews", parentNode);
		this.userId = AnnXmlHelper.readStringElement(document, "UserId", parentNode, this.userId);
		this.layerId = AnnXmlHelper.readStringElement(document, "LayerId", parentNode, this.layerId);
		// Opacity read here skips the 0–1 range check and the support check that setOpacity
		// applies.
		this.opacity = AnnXmlHelper.readNumericElement(document, "Opacity", parentNode, 1);
		this.borderStyle = AnnBorderStyle.forValue((int) AnnXmlHelper.readNumericElement(document, "BorderStyle", parentNode, AnnBorderStyle.NORMAL.getValue()));	
		this.startDrawingAngle = AnnXmlHelper.readNumericElement(document, "StartDrawingAngle", parentNode, 0d);

		AnnOnLoadData onLoad = null;
		onLoad = AnnXmlHelper.readOnLoadElement(document, "OnLoad", parentNode);
		
		// The on-load transform is applied after all fields are read, because it works on the
		// loaded points. Scale and rotate both pivot on the centre of the current bounds, and
		// scaling comes before rotation. For example, bounds (10, 20, 100, 40) give the centre
		// (60, 40).
		LeadRectD bounds = this.getBounds();
		LeadPointD center = new LeadPointD(bounds.getX() + bounds.getWidth() / 2, bounds.getY() + bounds.getHeight() / 2);
		if (!center.isEmpty())
		{
			this.scale(onLoad.getScaleX(), onLoad.getScaleY(), center);
			this.rotate(onLoad.getRotateAngle(), center);
		}

		// The on-load offset is converted through the parent container's mapper and added last, so
		// it shifts the already scaled and rotated shape. It applies only when the parent is an
		// AnnContainer.
		AnnContainer container = this.getParent() instanceof AnnContainer ? (AnnContainer)this.getParent() : null;
		if (container != null)
		{
			LeadPointD src = container.getMapper().pointToContainerCoordinates(onLoad.getOffset());
			if (!src.isEmpty())
				this.translate(src.getX(), src.getY());
		}
	}
	
	/**
	 * Creates an instance of the object.
	 */
	protected abstract AnnObject create();
	
	/**
	 * Creates a new object that is a copy of the current instance.
	 * @return A new object that is a copy of this instance.
	 */	
	@Override
	public AnnObject clone()
	{
		// create() supplies a fresh instance of the concrete type. Its points are cleared first so
		// that only this object's points end up in the copy.
		AnnObject copy = this.create();
		
		copy.getPoints().clear();
		if (this.getFill() != null)
			copy.setFill(this.getFill().clone());
		if (this.getStroke() != null)
			copy.setStroke(this.getStroke().clone());
		if (this.selectionStroke != null)
			copy.setSelectionStroke(this.selectionStroke.clone());
		copy.setRotateGripper(this.getRotateGripper().clone());
		copy.setRotateCenter(this.getRotateCenter().clone());
		// Copying through setters raises property events on the copy. groupName below is assigned
		// directly and raises none.
		copy.setSelected(this.isSelected());
		copy.setHyperlink(this.getHyperlink());
		copy.setFixedStateOperations(this.getFixedStateOperations());
		copy.setFont(this.font.clone());
		copy.groupName = this.groupName;
		// The tag and the rendered bounds are shared with the copy, not duplicated. Fill, strokes,
		// font, points, labels and reviews are cloned.
		copy.setTag(this.getTag());		
		copy.setVisible(this.isVisible());
		copy.setGuid(this.getGuid());
		copy.setRenderedObjectBounds(this.renderedObjectBounds);
		copy.setBorderStyle(this.borderStyle);
		
		// This guard matters because setOpacity on a type without opacity would force 1.
		if (copy.getSupportsOpacity())
			copy.setOpacity(this.opacity);
		
		if (this.getPoints() != null && this.getPoints().size() > 0)
		{
			for (LeadPointD p : this.getPoints())
			{
				copy.getPoints().add(p.clone());
			}
		}	
	
		// The lock is applied after the other setters, and through lock(), so the copy gets the
		// same password and locked state.
		if (this.isLocked())
		{
			copy.lock(this.getPassword());
		}
		copy.getLabels().clear();
		for (String key : this.getLabels().keySet())
		{
			copy.getLabels().put(key, this.getLabels().get(key).clone());
		}
		
		copy.getMetadata().clear();
		for (Map.Entry<String, String> pair : this.metadata.entrySet()) 
		    copy.getMetadata().put(pair.getKey(), pair.getValue());
		
		// Null review entries are kept as nulls, so the copy's review list keeps the same length
		// and positions.
		for (AnnReview review : this._reviews)
		{
			if (review != null)
				copy.getReviews().add(review.clone());
			else
				copy.getReviews().add(null);
		}
		return copy;
	}

	/**
	 * Scales the object points and the rotate center about the given coordinates using
	 * {@link AnnTransformer#scalePointAt}.
	 * @param scaleX The required horizontal scaling ratio.
	 * @param scaleY The required vertical scaling ratio.
	 * @param scaleCoordinates The relative coordinates to scale from.
	 */
	public void scale(double scaleX, double scaleY, LeadPointD scaleCoordinates)
	{
		for (int i = 0; i < this.points.size(); i++)
		{
			this.getPoints().set(i, AnnTransformer.scalePointAt(this.getPoints().get(i), scaleX, scaleY, scaleCoordinates.getX(), scaleCoordinates.getY()));
		}
		
		// Scaling moves the rotate centre through its setter, so it raises events. rotate below
		// assigns the centre directly and raises none.
		this.setRotateCenter(AnnTransformer.scalePointAt(this.getRotateCenter(), scaleX, scaleY, scaleCoordinates.getX(), scaleCoordinates.getY()));
	}

	/**
	 * Scales each of the object points using the specified unit vectors and center.
	 * 
	 * @param scaleX Horizontal scale factor.
	 * @param scaleY Vertical scale factor.
	 * @param uvx The x-axis unit vector.
	 * @param uvy The y-axis unit vector.
	 * @param center Scale reference point.
	 */	
	public void scaleVector(double scaleX, double scaleY, LeadPointD uvx, LeadPointD uvy, LeadPointD center)
	{
		for (int i = 0; i < this.getPoints().size(); i++)
		{
			this.getPoints().set(i, Utils.pointScale(this.getPoints().get(i), scaleX, scaleY, uvx, uvy, center));
		}
	}

	public void rotate(double angle, LeadPointD centerCoordinates)
	{
		// When the type cannot rotate, its points stay put, but a non-empty rotate centre is still
		// rotated about the given point.
		if (this.canRotate())
		{
			for (int i = 0; i < this.points.size(); i++)
			{
				this.getPoints().set(i, AnnTransformer.rotatePointAt(this.getPoints().get(i), angle, centerCoordinates.getX(), centerCoordinates.getY()));
			}
		}
		if (!this.rotateCenter.isEmpty())		
			this.rotateCenter = AnnTransformer.rotatePointAt(this.rotateCenter, angle, centerCoordinates.getX(), centerCoordinates.getY());
	}

	/**
	 * Adds a listener notified when a property value changes.
	 * 
	 * @see AnnPropertyChangedListener
	 * @see #removePropertyChangedListener(AnnPropertyChangedListener)
	 */	
	public void addPropertyChangedListener(AnnPropertyChangedListener listener)
	{
		// Duplicate registrations are ignored, so each listener is notified at most once per
		// event. Membership uses equals().
		if (!this.propertyChangedListeners.contains(listener))
			this.propertyChangedListeners.add(listener);
	}

	/**
	 * Removes a property changed listener.
	 * 
	 * @see AnnPropertyChangedListener
	 */	
	public void removePropertyChangedListener(AnnPropertyChangedListener listener)
	{
		if (this.propertyChangedListeners.contains(listener))
			this.propertyChangedListeners.remove(listener);
	}
	
	/** Converts a thumb size to device units using the mapper's device resolution. */
	private LeadSizeD toDeviceSize(LeadSizeD size, AnnContainerMapper mapper)
	{
		// Thumb sizes are scaled by this factor and then by the device DPI. For example, a width
		// of 360 at 96 DPI gives 360 × 0.0013888… × 96 = 48 device units.
		double factor = 0.001388888888888889;
		return new LeadSizeD(size.getWidth() * factor * mapper.getDeviceDpiX(), size.getHeight() * factor * mapper.getDeviceDpiY());
	}

	/**
	 * Gets the rectangle to invalidate when this object is redrawn.
	 * @param mapper The mapper
	 * @param renderer The renderer
	 * @return The updated invalidate rectangle
	 * 
	 */
	public LeadRectD getInvalidateRect(AnnContainerMapper mapper, IAnnObjectRenderer renderer)
	{
		// Storing the mapper here is a side effect that ConvertToRegion relies on. Until this or
		// setMapper has run, ConvertToRegion returns null.
		this.setMapper(mapper);
		LeadRectD boundsRect = mapper.rectFromContainerCoordinates(this.getBounds(), this.getFixedStateOperations());
		LeadPointD[] points;
		// Under a rotated view, the mapped axis-aligned bounds may not cover every mapped point.
		// Each point left outside is merged in as a tiny rectangle, so the invalidate area
		// encloses the whole rotated shape.
		if (!mapper.getRotateTransform().isIdentity())
		{
			points = mapper.pointsFromContainerCoordinates(this.getPoints().toArray(new LeadPointD[this.getPoints().size()]), this.getFixedStateOperations());
			for(LeadPointD p : points)
			{
				if (!boundsRect.containsPoint(p))
					boundsRect = LeadRectD.unionRects(boundsRect, new LeadRectD(p.getX(), p.getY(), 0.00001, 0.00001));
			}
		}
		LeadRectD newRect = boundsRect;
		// Empty bounds are returned as they are, with no stroke, thumb, label or content padding
		// added.
		if (newRect.isEmpty())
			return newRect;
		AnnStroke strokeZoom;
		double thickness;
		
		if (this.getSupportsStroke() && this.getStroke() != null)
		{
			strokeZoom = mapper.strokeFromContainerCoordinates(this.getStroke(), this.getFixedStateOperations());
			// Stroke padding is at least 1 device unit plus 1 more on each side. For example, a
			// 0.5 wide stroke pads 2 on each side, and a 3 wide stroke pads 4.
			thickness = Math.max(strokeZoom.getStrokeThickness().getValue(), 1);
			newRect = LeadRectD.inflateRect(newRect, thickness + 1, thickness + 1);
		}

		if (this.getSupportsSelectionStroke() && this.selectionStroke != null)
		{
			strokeZoom = mapper.strokeFromContainerCoordinates(this.selectionStroke, this.getFixedStateOperations());
			// Unlike the object stroke, the selection stroke has no minimum thickness. This step
			// runs only for types that report selection stroke support.
			thickness = strokeZoom.getStrokeThickness().getValue();
			newRect = LeadRectD.inflateRect(newRect, thickness + 1, thickness + 1);
		}

		if (renderer != null)
		{			
			// Thumb areas are added only while the object is selected, so deselecting must
			// invalidate with the old, larger rectangle.
			if (this.isSelected())
			{
				LeadPointD p;
				LeadSizeD size;
				double offsetThumbX, offsetThumbY;
				double halfHeight, halfWidth;
				LeadRectD rotateRect;
				if (renderer.getRotateGripperThumbStyle() != null)
				{
					p = mapper.pointFromContainerCoordinates(this.getInternalRotateGripperLocation(), this.getFixedStateOperations());					
					size = renderer.getRotateGripperThumbStyle().getSize();
					size = this.toDeviceSize(size, mapper);
					halfHeight = size.getHeight();
					halfWidth = size.getWidth();
					// The thumb rectangle is centred on the mapped gripper point. For example, a
					// point at (100, 50) with a 10 x 8 device size gives the rectangle (95, 46,
					// 10, 8).
					offsetThumbX = p.getX() - (halfWidth / 2);
					offsetThumbY = p.getY() - (halfHeight / 2);

					// An empty mapped point contributes nothing, which covers objects whose rotate
					// locations were never set.
					if (!p.isEmpty())
					{
						if (this.isSelected())
						{
							rotateRect = new LeadRectD(offsetThumbX, offsetThumbY, halfWidth, halfHeight);
							newRect = LeadRectD.unionRects(newRect, rotateRect);
						}
					}
				}

				if (renderer.getRotateCenterThumbStyle() != null)
				{
					p = mapper.pointFromContainerCoordinates(this.getInternalRotateCenterLocation(), this.getFixedStateOperations());					
					size = renderer.getRotateCenterThumbStyle().getSize();
					size = this.toDeviceSize(size, mapper);
					halfHeight = size.getHeight();
					halfWidth = size.getWidth();

					offsetThumbX = p.getX() - (halfWidth / 2);
					offsetThumbY = p.getY() - (halfHeight / 2);		
					if (!p.isEmpty())
					{
						if (this.isSelected())
						{
							rotateRect = new LeadRectD(offsetThumbX, offsetThumbY, halfWidth, halfHeight);
							newRect = LeadRectD.unionRects(newRect, rotateRect);
						}
					}
				}

				if (renderer.getLocationsThumbStyle() != null)
				{
					size = this.toDeviceSize(renderer.getLocationsThumbStyle().getSize(), mapper);
					// Location thumbs can sit on any bounding edge, so the whole rectangle grows
					// by half a thumb plus 1. For example, a 10 wide thumb adds 6 on each side,
					// and the thumb stroke thickness is added on top.
					newRect = LeadRectD.inflateRect(newRect, (size.getWidth() + 2) / 2, (size.getHeight() + 2) / 2);
					AnnStroke pointStroke = renderer.getLocationsThumbStyle().getStroke();
					if (pointStroke != null)
					{
						thickness = pointStroke.getStrokeThickness().getValue();
						newRect = LeadRectD.inflateRect(newRect, thickness, thickness);
					}
				}
			}

			AnnLabel label;			
			IAnnLabelRenderer labelRenderer;
			LeadRectD boundingBox;
			String key;
			for (Iterator<String> i = getLabels().keySet().iterator(); i.hasNext();)
			{
				key = i.next();
				label = getLabels().get(key);
				
				// Only visible labels count, and they are measured with no fixed-state operations,
				// whatever this object's own setting is. The default "AnnObjectName" label is
				// hidden, so it adds nothing.
				if (label.isVisible())
				{
					labelRenderer = renderer.getLabelRenderer();
					if (labelRenderer !=null)
					{
						boundingBox = labelRenderer.getBounds(mapper, label, AnnFixedStateOperations.NONE.getValue());
						if (!boundingBox.isEmpty())
							newRect.union(boundingBox);
					}
				}
			}

			// When non-empty Content metadata is present, the rectangle grows by a flat 60 device
			// units on each side. This happens whether or not the object is selected.
			if (this.metadata.containsKey(CONTENT_METADATA_KEY))
			{
				String content = this.metadata.get(CONTENT_METADATA_KEY);
				if (content != null && content.length() > 0)
				{
					newRect = LeadRectD.inflateRect(newRect, 60, 60);
				}
			}
		}
		return newRect;
	}
}
