/*
 * Keeps one page's annotation objects (children), layers, labels and a selection object, and
 * applies rotate, flip, resize and hit tests to them. The constructor attaches a collection
 * listener to children, and every later add or remove goes through it. On add it parents the
 * object, forwards its property events, stamps the user id, calibrates rulers and notifies the
 * added listeners. On remove it undoes this and notifies the removed listeners. rotate, flip and
 * resize move every child and then update size and bounds. hitTestRect and hitTestPoint filter
 * children by visibility, group and role, and hitTestPoint reorders its result by layer z-order.
 */
package belvira.annotations.engine;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import belvira.LeadDoubleTools;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.NotifyLeadCollectionChangedAction;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterSupport;
import belvira.RasterSupportType;
import belvira.RasterViewPerspective;
import belvira.internal.InternalKernelTools;

/**
 * <p>
 * Container holding annotation objects, layers and labels of a page.
 * </p>
 *
 */
public class AnnContainer 
{
	/**
	 * Stored as a copy by setOffset and pushed into the mapper there.
	 */
	private LeadPointD offset;
	private int pageNumber;
	/**
	 * Container-unit tolerance for hitTestPoint; it starts at 37.5, must not be negative, and is
	 * passed through mapper.getHitTestBuffer before use.
	 */
	private double hitTestBuffer;
	/**
	 * Running total of all angles applied by rotate; rotate uses it to undo the previous rotation
	 * before applying the new total.
	 */
	private double rotateAngle;
	private LeadSizeD size;
	/**
	 * Either the unrotated rect (0,0,width,height) set by setSize, or the bounding box of the
	 * rotated page moved to the origin by rotate.
	 */
	private LeadRectD bounds;

	private boolean visible;
	private boolean enabled;
	private boolean modified;

	private RasterViewPerspective viewPerspective;
	private Object userData;
	private List<AnnLabel> labels;
	private AnnLayer activeLayer;

	private AnnBrush fill;
	private AnnStroke stroke;
	private AnnHitTestBehavior hitTestBehavior;
	private AnnUserMode userMode;
	private String stateId;
	private AnnContainerMapper mapper;
	/**
	 * Listeners that receive every property change forwarded from the children through
	 * propertyListener.
	 */
	private ArrayList<AnnPropertyChangedListener> propertyChangedListeners = new ArrayList<AnnPropertyChangedListener>();

	private AnnLayerCollection layers;
	private ArrayList<AnnObjectCollectionListener> objectAddedListeners;
	private ArrayList<AnnObjectCollectionListener> objectRemovedListeners;

	/**
	 * Attached to children; it keeps parent links, listener links and selectionObject in step with
	 * the collection's contents.
	 */
	private AnnNotifyCollectionChangedListener<AnnObject> collectionListener;
	/**
	 * Added to each child on insert and removed on removal, so child property events reach this
	 * container's own listeners.
	 */
	private AnnPropertyChangedListener propertyListener;

	private AnnObjectCollection children;
	private AnnGroupsRoles groupsRoles;
	private AnnSelectionObject selectionObject;
	/**
	 * Held as a copy; the getter also returns a copy.
	 */
	private LeadRectD totalObjectsInvalidRect;

	/**
	 * Delegates to the three-argument constructor, so a null mapper becomes a default 1:1 mapper.
	 */
	public static AnnContainer create(LeadPointD offset, LeadSizeD size, AnnContainerMapper mapper)
	{
		return new AnnContainer(offset, size, mapper);
	}

	public AnnObjectCollection getChildren()
	{
		return this.children;
	}

	/**
	 * A null value is passed to ExceptionHelper.invalidOperationException; the accepted object is
	 * then parented to this container.
	 */
	public void setSelectionObject(AnnSelectionObject value)
	{
		if (value == null)
			ExceptionHelper.invalidOperationException("Selection object cannot be null");
		selectionObject = value;
		selectionObject.setParent(this);
	}

	public AnnStroke getStroke()
	{
		return this.stroke; 
	}

	public boolean isEnabled()
	{
		return this.enabled;
	}
	
	/**
	 * Returns false for null or an already selected object; otherwise it sets the flag and returns
	 * whether the flag actually stuck.
	 */
	public boolean select(AnnObject annObject)
	{
		if (annObject == null)
			return false;

		if (annObject.isSelected())
			return false;

		annObject.setSelected(true);
		return annObject.isSelected();
	}

	public AnnContainerMapper getMapper()
	{
		return this.mapper; 
	}

	public AnnLayer getActiveLayer()
	{
		return this.activeLayer; 
	}

	/**
	 * Builds a sort key from positions: the index in children, plus (index + 1) * 10000 for each
	 * layer level up to the top, plus the index within the object's own layer. Example: children
	 * index 3, index 2 inside a top-level layer at position 1 gives 3 + 2 * 10000 + 2 = 20005.
	 */
	private int computeZOrder(AnnObject annObject)
	{
		// Spacing between layer levels; positions within a layer are assumed to stay below this so
		// that layers do not overlap in the key.
		int layerPercentage = 10000;
		int order = this.getChildren().indexOf(annObject);

		if (annObject.getLayer() != null)
		{
			AnnLayer currLayer = annObject.getLayer();
			// Objects in a hidden layer all get 0, whatever their position.
			if (!currLayer.isVisible())
				return 0;

			int basePercentage = currLayer.getChildren().indexOf(annObject);
			// Walks from the object's layer up through its parents; layers without a parent are
			// indexed in the container's own layer collection.
			while (currLayer != null)
			{
				if (currLayer.getParent() != null)
					order += (currLayer.getParent().getLayers().indexOf(currLayer) + 1) * layerPercentage;
				else
					order += (this.getLayers().indexOf(currLayer) + 1) * layerPercentage;
				currLayer = currLayer.getParent();
			}

			order += basePercentage;
		}

		return order;
	}

	public boolean isVisible()
	{
		return this.visible;
	}

	public void setGroupsRoles(AnnGroupsRoles value)
	{
		groupsRoles = value;
	}

	public boolean isModified()
	{
		return this.modified; 
	}

	/**
	 * <p>
	 * Allows you to add a custom listeners.
	 * </p>
	 * 
	 * @param listener
	 *            The {@code AnnObjectCollectionListener} the user is trying to add.
	 * @class AnnObjectCollectionListener
	 * @method onObjectCollection(AnnObjectCollectionEvent e);
	 */
	public void addObjectRemovedListener(AnnObjectCollectionListener listener)
	{
		// A listener already present is not added a second time.
		if (!objectRemovedListeners.contains(listener))
		{
			objectRemovedListeners.add(listener);
		}
	}

	public AnnHitTestBehavior getHitTestBehavior()
	{
		return this.hitTestBehavior;
	}

	public void setStroke(AnnStroke value)
	{
		stroke = value;
	}

	/**
	 * Rotates every child about the page center by the new cumulative angle and resizes bounds to
	 * fit. Example: with rotateAngle 90, rotate(90) first turns children back by -90, then applies
	 * 180 from the original position, leaving rotateAngle at 180.
	 */
	public void rotate(double value)
	{
		value = Utils.normalizeAngle(value);

		// An angle that normalizes to about zero changes nothing, not even bounds.
		if (LeadDoubleTools.areClose(value, 0))
		{
			// No need to rotate by 0
			return;
		}

		LeadRectD containerBounds = LeadRectD.create(0, 0, this.getSize().getWidth(), this.getSize().getHeight());
		LeadPointD containerCenter = LeadPointD.create(containerBounds.getWidth() / 2, containerBounds.getHeight() / 2);

		// Revert if we have a rotateAngle
		if (!LeadDoubleTools.isZero(rotateAngle))
		{
			// The returned rect is ignored here; only the effect on the children is needed to
			// bring them back to the unrotated layout.
			rotateContainerRect(containerBounds, containerCenter, -rotateAngle);
		}

		rotateAngle += value;

		// Rotating by the total rather than by value keeps the error from piling up over repeated
		// turns.
		bounds = rotateContainerRect(containerBounds, containerCenter, rotateAngle);
		// Only the width and height of the rotated bounding box are kept, with the box anchored at
		// the origin.
		bounds.setX(0);
		bounds.setY(0);
	}

	public void setTotalObjectsInvalidRect(LeadRectD value)
	{
		// value must not be null because it is cloned.
		totalObjectsInvalidRect = value.clone();
	}

	/**
	 * Used for objects whose canRotate is false: each stored point is replaced in place by its
	 * rotated position about center.
	 */
	private void rotatePoints(AnnObject annObject, double angle, LeadPointD center)
	{
		LeadPointCollection points = annObject.getPoints();
		for (int i = 0; i < points.size(); i++)
		{
			points.set(i, AnnTransformer.rotatePointAt(points.get(i), angle, center.getX(), center.getY()));
		}
	}

	/**
	 * Sets defaults, then checks annotation support, then builds children and attaches the
	 * collection listener. A RasterException from checkLicense stops construction partway through.
	 */
	public AnnContainer()
	{
		mapper = AnnContainerMapper.createDefault();
		pageNumber = 1;
		size = new LeadSizeD(0, 0);
		offset = new LeadPointD();
		bounds = LeadRectD.getEmpty();
		rotateAngle = 0;
		userMode = AnnUserMode.DESIGN;
		userData = null;
		enabled = true;
		labels = new ArrayList<AnnLabel>(); 

		collectionListener = new AnnNotifyCollectionChangedListener<AnnObject>() 
		{
			@Override
			public void collectionChanged(AnnNotifyCollectionChangedEvent<AnnObject> e) 
			{
				// Removal handling is skipped for RESET actions, and only the first old item is
				// handled.
				if (e.getOldItems().size() > 0 && e.getAction() != NotifyLeadCollectionChangedAction.RESET)
				{
					AnnObject obj = e.getOldItems().get(0) instanceof AnnObject ? e.getOldItems().get(0) : null;
					obj.setParent(null);
					obj.removePropertyChangedListener(propertyListener);

					// Removing the current selection object leaves the container without one until
					// another is added or set.
					if (obj instanceof AnnSelectionObject)
						selectionObject = null;

					if (objectRemovedListeners.size() > 0)
					{
						// Objects flagged by getInternalAdd are unlinked but not reported to the
						// removed listeners.
						if (!obj.getInternalAdd())
						{
							for (AnnObjectCollectionListener listener : objectRemovedListeners)
							{
								listener.onObjectCollection((AnnObjectCollectionEvent.create(AnnContainer.this, obj)));
							}
						}
					}
				}

				if (e.getNewItems().size() > 0)
				{
					AnnObject obj = e.getNewItems().get(0) instanceof AnnObject ? e.getNewItems().get(0) : null;
					obj.addPropertyChangedListener(propertyListener);
					obj.setParent(AnnContainer.this);
					if (groupsRoles != null)
					{
						// Only objects without a user id are stamped with the current user; an
						// existing id is kept.
						if (Utils.isNullOrEmpty(obj.getUserId()))
						{
							obj.setUserId(groupsRoles.getCurrentUser());
						}
					}
					
					final AnnSelectionObject selection = obj instanceof AnnSelectionObject ? (AnnSelectionObject)obj : null;
					if (selection != null) 
						selectionObject = selection;

					// Calibrate the newly added AnnPolyRulerObject if needed
					AnnPolyRulerObject ruler = obj instanceof AnnPolyRulerObject ? (AnnPolyRulerObject)obj : null;
					// A new ruler takes the mapper's calibration unit only when a calibration is
					// active (scale not 1) and none of the ruler unit, the mapper unit or the
					// pixel case rules it out. A custom unit also copies the converter's
					// abbreviation and units per inch.
					if (ruler != null && 
					    mapper.getCalibrationScale() != 1.0 &&
					    ruler.getMeasurementUnit() != AnnUnit.PIXEL && 
					    mapper.getCalibrationUnit() != AnnUnit.UNIT && 
					    ruler.getMeasurementUnit() != AnnUnit.UNIT) 
					{
						ruler.setMeasurementUnit(mapper.getCalibrationUnit());
						if (ruler.getMeasurementUnit() == AnnUnit.CUSTOM_UNIT)
						{
							ruler.setCustomUnitAbbreviation(AnnUnitConverter.getCustomUnitAbbreviation());
							ruler.setCustomUnitPerInch(AnnUnitConverter.getCustomUnitPerInch());
						}
					}
					
					if (objectAddedListeners != null)
					{
						// Internally added objects are wired up but not reported to the added
						// listeners.
						if (!obj.getInternalAdd())
						{
							for (AnnObjectCollectionListener listener : objectAddedListeners)
							{
								listener.onObjectCollection(new AnnObjectCollectionEvent(AnnContainer.this, obj));
							}
						}
					}
				}
			}
		};

		this.children = new AnnObjectCollection();
		this.visible = true;
		this.viewPerspective = RasterViewPerspective.TOP_LEFT;
		
		// Default tolerance of 37.5 container units.
		this.hitTestBuffer = 75d / 2d;
		this.hitTestBehavior = AnnHitTestBehavior.CONTAINS;
		// Top-level layer collection with no parent layer; computeZOrder relies on this to find
		// the index of root layers.
		this.layers = new AnnLayerCollection(null);
		this.stateId = "";

		this.objectAddedListeners = new ArrayList<AnnObjectCollectionListener>();
		this.objectRemovedListeners = new ArrayList<AnnObjectCollectionListener>();

		activeLayer = null;
		groupsRoles = null;

		this.totalObjectsInvalidRect = LeadRectD.getEmpty();
		
		// Throws if annotation support is locked, and otherwise logs the use.
		checkLicense();

		// children is assigned again here, and this is the collection that gets the collection
		// listener below.
		children = new AnnObjectCollection();

		propertyListener = new AnnPropertyChangedListener()
		{

			@Override
			public void propertyChanged(AnnPropertyChangedEvent e)
			{
				notifyPropertyChanged(e);				
			}
		};
		
		children.addCollectionChangedListener(collectionListener);
		// The default selection object is parented but not added to children, so the add handling
		// above does not run for it.
		selectionObject = new AnnSelectionObject();
		selectionObject.setParent(this);
	}

	public void setViewPerspective(RasterViewPerspective value)
	{
		viewPerspective = value;
	}

	/**
	 * Returns a copy, so callers cannot change the stored bounds.
	 */
	public LeadRectD getBounds()
	{
		return this.bounds.clone();
	}

	public AnnUserMode getUserMode()
	{
		return this.userMode;
	}

	public AnnLayerCollection getLayers()
	{
		return this.layers;
	}

	public void setModified(boolean modified)
	{
		this.modified = modified;
	}

	public void setUserData(Object userData)
	{
		this.userData = userData;
	}

	public LeadSizeD getSize()
	{
		return this.size.clone();
	}

	/**
	 * The stored copy is the instance handed to the mapper.
	 */
	public void setOffset(LeadPointD offset)
	{
		this.offset = offset.clone();
		this.mapper.setOffset(this.offset);
	}

	/**
	 * Null falls back to a default mapper. Unlike the constructor, this does not push the current
	 * offset into the new mapper.
	 */
	public void setMapper(AnnContainerMapper mapper)
	{
		if (mapper == null)
		{
			this.mapper = AnnContainerMapper.createDefault();
		}
		else
		{
			this.mapper = mapper;
		}
	}

	public void setEnabled(boolean enable)
	{
		enabled = enable;
	}

	/**
	 * <p>
	 * Removes a listener if it exists
	 * </p>
	 * 
	 * @param listener
	 *            The {@code AnnObjectCollectionListener} the user is trying to remove.
	 * @class AnnObjectCollectionListener
	 */
	public void removeObjectAddedListener(AnnObjectCollectionListener listener)
	{
		if (objectAddedListeners.contains(listener))
		{
			objectAddedListeners.remove(listener);
		}
	}

	public RasterViewPerspective getViewPerspective()
	{
		return this.viewPerspective;
	}

	public LeadRectD getTotalObjectsInvalidRect()
	{
		return this.totalObjectsInvalidRect.clone();
	}

	/**
	 * <p>
	 * Add a listener to the containers listeners list.
	 * </p>
	 * 
	 * @param listener
	 *            The {@code AnnObjectCollectionListener} the user is trying to add.
	 * @class AnnObjectCollectionListener
	 * @see AnnContainer#removeObjectAddedListener(AnnObjectCollectionListener listener)
	 */
	public void addObjectAddedListener(AnnObjectCollectionListener listener)
	{
		if (!objectAddedListeners.contains(listener))
		{
			objectAddedListeners.add(listener);
		}
	}

	/**
	 * Returns the stored instance rather than a copy, unlike getSize and getBounds.
	 */
	public LeadPointD getOffset()
	{
		return this.offset;
	}

	/**
	 * <p>
	 * Removes a listener from the containers listeners list.
	 * </p>
	 * 
	 * @param listener
	 *            The {@code AnnObjectCollectionListener} the user is trying to remove.
	 * @class AnnObjectCollectionListener
	 * @see AnnContainer#addObjectRemovedListener(AnnObjectCollectionListener listener)
	 */
	public void removeObjectRemovedListener(AnnObjectCollectionListener listener)
	{
		if (objectRemovedListeners.contains(listener))
		{
			objectRemovedListeners.remove(listener);
		}
	}

	public AnnGroupsRoles getGroupsRoles()
	{
		return this.groupsRoles;
	}

	public void setVisible(boolean value)
	{
		visible = value;
	}

	public double getRotateAngle()
	{
		return this.rotateAngle;
	}

	public double getHitTestBuffer()
	{
		return this.hitTestBuffer;
	}

	/**
	 * A negative value is passed to ExceptionHelper.invalidOperationException before it is
	 * assigned.
	 */
	public void setHitTestBuffer(double value)
	{
		if (value < 0)
			ExceptionHelper.invalidOperationException("Hit test buffer must be a value greater than or equal to 0");
		
		this.hitTestBuffer = value;
	}

	/**
	 * <p>
	 * Creates a copy of this container. Labels and children are cloned, layers are shared.
	 * </p>
	 * 
	 * @return a copy of the container
	 */
	@Override
	public AnnContainer clone()
	{
		// Builds a fresh container, so the license check and default wiring run again, then copies
		// the mapper resolutions and transform before the other state.
		AnnContainer annContainer = new AnnContainer();
		annContainer.getMapper().mapResolutions(getMapper().getSourceDpiX(), getMapper().getSourceDpiY(), getMapper().getTargetDpiX(),
				getMapper().getTargetDpiY());
		annContainer.getMapper().updateTransform(getMapper().getTransform());
		annContainer.setVisible(isVisible());
		annContainer.setHitTestBuffer(getHitTestBuffer());
		annContainer.setPageNumber(getPageNumber());

		// size and bounds are assigned directly, because setSize would reset bounds to the
		// unrotated rect.
		annContainer.size = getSize().clone();

		annContainer.setOffset(getOffset().clone());
		annContainer.setFill((getFill() != null) ? getFill().clone() : null);
		annContainer.setStroke((getStroke() != null) ? getStroke().clone() : null);
		annContainer.setUserMode(getUserMode());
		annContainer.setEnabled(isEnabled());
		// The angle is copied rather than applied through rotate, because the cloned children
		// already carry the rotated geometry and rotate would turn them again.
		annContainer.rotateAngle = getRotateAngle();
		annContainer.bounds = getBounds().clone();

		// Do not clone the custom user data
		annContainer.setUserData(null);

		for (AnnLabel item : getLabels()) 
			annContainer.getLabels().add(item.clone());

		for (AnnObject item : getChildren())
		{
			boolean isChildSelected = item.isSelected();
			// Adding the clone goes through the new container's collection listener, which parents
			// it there and notifies that container's listeners.
			annContainer.getChildren().add(item.clone());
			// The source object's selection flag is saved and restored around cloning, so the copy
			// leaves the original's selection as it was.
			item.setSelected(isChildSelected);
		}

		for (AnnLayer item : getLayers())
		{
			// The same layer instances end up in both containers.
			annContainer.getLayers().add(item);
		}

		return annContainer;
	}

	public Object getUserData()
	{
		return this.userData;
	}

	/**
	 * Derives x and y scale factors from the mode, optionally recalibrates, optionally scales
	 * children about (0,0), then scales the stored size. The original width and height must be
	 * non-zero, or the factors become infinite or NaN.
	 */
	public void resize(LeadSizeD size, int flags, AnnResizeMode mode)
	{
		LeadSizeD newSize = size;
		LeadSizeD originalSize = getSize();
		boolean isCalibrationNeeded = false;

		// Example used below: original 100x200, new 200x300, so scaleX starts at 2.
		double scaleX = newSize.getWidth() / originalSize.getWidth();
		double scaleY = 1;

		// Check if we're growing
		if (originalSize.getWidth() < newSize.getWidth() && originalSize.getHeight() < newSize.getHeight())
			isCalibrationNeeded = true;

		switch (mode)
		{
		// In the example, both factors become 2.
		case FIT_WIDTH:
			// We want all objects to expand/shrink uniformly
			scaleY = scaleX;
			break;

		// In the example, the factors are 2 and 1.5.
		case STRETCH:
			scaleY = newSize.getHeight() / originalSize.getHeight();
			break;

		// In the example, both factors become 1.5.
		case FIT_HEIGHT:
			// We want all objects to expand/shrink uniformly
			scaleY = newSize.getHeight() / originalSize.getHeight();
			scaleX = scaleY;
			break;

		// FIT, and FIT_ALWAYS when not growing, keep scaleX from the widths and scaleY at 1. In
		// the example FIT gives 2 and 1.
		case FIT:
		case FIT_ALWAYS:
			// Determine the side that needs to be matched given the size
			if (isCalibrationNeeded && mode == AnnResizeMode.FIT_ALWAYS)
			{
				// In the example, 2 * 200 = 400 misses 300 by at least 1, so both factors become
				// 300 / 200 = 1.5.
				double newHeight = scaleX * originalSize.getHeight();

				// Check if the height matches
				if (Math.abs(newHeight - newSize.getHeight()) < 1)
					// The height is completely matched
					scaleY = scaleX;
				else
				{
					// Match the height
					scaleY = newSize.getHeight() / originalSize.getHeight();
					scaleX = scaleY;
				}
			}
			break;
		default:
			break;
		}

		// With no scaling, the method returns before calibration and before size is touched.
		if (LeadDoubleTools.areClose(scaleX, 1.0) && LeadDoubleTools.areClose(scaleY, 1.0))
			return;

		LeadPointD scaleOrigin = new LeadPointD(0, 0);
		AnnObjectCollection objects = getChildren();

		if ((flags & AnnResizeContainerFlags.AUTO_CALIBRATE.getValue()) == AnnResizeContainerFlags.AUTO_CALIBRATE.getValue())
		{
			// Uniform scaling sets the inverse as the calibration scale, so a factor of 2 gives
			// 0.5. Otherwise the scale is the root of the sum of squares, so 2 and 1.5 give 2.5.
			if (scaleX == scaleY)
				getMapper().setCalibrationScale(1 / scaleX);
			else
				getMapper().setCalibrationScale(Math.sqrt(Math.pow(scaleX, 2) + Math.pow(scaleY, 2)));
		}

		// Scale the objects
		if ((flags & AnnResizeContainerFlags.RESIZE_OBJECTS.getValue()) == AnnResizeContainerFlags.RESIZE_OBJECTS.getValue())
		{
			for (AnnObject annObject : objects)
			{
				annObject.scale(scaleX, scaleY, scaleOrigin);
			}
		}
		// Scales the stored size, not the requested one, so FIT_ALWAYS in the example yields
		// 150x300 rather than 200x300; setSize also resets bounds to the unrotated rect.
		setSize(new LeadSizeD(this.size.getWidth() * scaleX, this.size.getHeight() * scaleY));
	}

	public AnnBrush getFill()
	{
		return this.fill; 
	}

	public List<AnnLabel> getLabels()
	{
		return this.labels; 
	}

	/**
	 * Resets bounds to the unrotated rect while leaving rotateAngle unchanged.
	 */
	public void setSize(LeadSizeD value)
	{
		size = value.clone();
		bounds = LeadRectD.create(0, 0, size.getWidth(), size.getHeight());
	}

	public int getPageNumber()
	{
		return this.pageNumber;
	}

	/**
	 * Rotates a temporary rectangle by -angle to find the page's rotated bounding box, then moves
	 * every child so that box starts at (0,0). Example: a 100x50 page at 90 degrees gives a box at
	 * (25,-25), so dx = -25 and dy = 25.
	 */
	private LeadRectD rotateContainerRect(LeadRectD containerBounds, LeadPointD containerCenter, double angle)
	{
		AnnRectangleObject annRectangleObject = new AnnRectangleObject();
		annRectangleObject.setRect(containerBounds);

		// A negative angle marks the undo step; rotate only passes negative values when reverting.
		boolean isReverting = angle < 0;

		// For an undo with angle -a, this rotates by a, giving the same box and offsets as the
		// forward call, so the shift can be removed exactly.
		annRectangleObject.rotate(-angle, containerCenter);
		LeadRectD rotatedBounds = annRectangleObject.getBounds();
		double dx = containerBounds.getX() - rotatedBounds.getX();
		double dy = containerBounds.getY() - rotatedBounds.getY();

		for (AnnObject item : getChildren())
		{
			AnnTextReviewObject annTextReviewObject = null;

			if (item instanceof AnnTextReviewObject)
			{
				annTextReviewObject = (AnnTextReviewObject)item;
			}

			// Text review objects are switched to allow translation only for the duration of this
			// move.
			if (annTextReviewObject != null)
				annTextReviewObject.setCanTranslate(true);

			// When reverting, the earlier shift is removed before rotating back, the mirror of the
			// forward order below.
			if (isReverting)
				item.translate(-dx, -dy);

			if (item.canRotate())
				item.rotate(angle, containerCenter);
			else
			{
				// Objects that cannot rotate get their points rotated directly
				rotatePoints(item, angle, containerCenter);
			}

			if (!isReverting)
			{
				item.translate(dx, dy);
			}

			if (annTextReviewObject != null)
				annTextReviewObject.setCanTranslate(false);
		}
		return annRectangleObject.getBounds();
	}

	public void setFill(AnnBrush value)
	{
		fill = value;
	}

	/**
	 * Runs the default constructor, then overrides offset and size directly. bounds therefore
	 * stays empty until setSize or rotate runs, and offset must not be null.
	 */
	public AnnContainer(LeadPointD offset, LeadSizeD size, AnnContainerMapper mapper)
	{
		this();

		this.offset = offset.clone();
		this.size = size.clone();

		// By default, set the mapper to a 1:1
		if (mapper == null)
		{
			this.mapper = AnnContainerMapper.createDefault();
		}
		else
		{
			this.mapper = mapper;
		}
		// Passes the argument itself, not the clone stored in this.offset, to the mapper.
		this.mapper.setOffset(offset);
	}

	/**
	 * Mirrors each child about the page center: it shifts the center to the origin, scales by -1
	 * on one axis, then shifts back. Example: width 100, x = 30 becomes -20, then 20, then 70.
	 */
	public void flip(boolean isHorizontal)
	{
		LeadRectD containerBounds = new LeadRectD(0, 0, this.getSize().getWidth(), this.getSize().getHeight());
		LeadPointD containerCenter = new LeadPointD(containerBounds.getWidth() / 2, containerBounds.getHeight() / 2);

		LeadRectD flippedRect = containerBounds.clone();

		LeadPointD origin = new LeadPointD(0, 0);
		AnnTextReviewObject annTextReviewObject;
		for (AnnObject item : getChildren())
		{
			annTextReviewObject = null;
			if (item instanceof AnnTextReviewObject)
			{
				annTextReviewObject = (AnnTextReviewObject)item;
				if (annTextReviewObject != null)
					annTextReviewObject.setCanTranslate(true);
			}
			item.translate(-containerCenter.getX(), -containerCenter.getY());
			if (isHorizontal)
			{
				item.scale(-1, 1, origin);
			}
			else
			{
				item.scale(1, -1, origin);
			}
			item.translate(flippedRect.getWidth() / 2, flippedRect.getHeight() / 2);

			if (annTextReviewObject != null)
				annTextReviewObject.setCanTranslate(false);
		}

		// The page size is unchanged, but setSize resets bounds to the unrotated rect.
		setSize(new LeadSizeD(flippedRect.getWidth(), flippedRect.getHeight()));
	}

	/**
	 * <p>
	 * Add a property listener to the containers list.
	 * </p>
	 * 
	 * @param listener
	 *            The property changed listener to add.
	 * @class AnnPropertyChangedListener.
	 */
	public void addPropertyChangedListener(AnnPropertyChangedListener listener)
	{
		// Make sure we do not add a listener twice
		if (!propertyChangedListeners.contains(listener))
			propertyChangedListeners.add(listener);
	}

	/**
	 * <p>
	 * Removes a listener if it exists from the containers property changed listeners
	 * </p>
	 * 
	 * @param listener
	 *            The property changed listener to remove.
	 * @class AnnPropertyChangedListener.
	 */
	public void removePropertyChangedListener(AnnPropertyChangedListener listener)
	{
		// Unknown listeners are ignored.
		if (propertyChangedListeners.contains(listener))
			propertyChangedListeners.remove(listener);
	}

	public String getStateId()
	{
		return this.stateId;
	}

	/**
	 * Returns null for a hidden container. Ungrouped children are tested one by one and
	 * role-checked. A named group is returned only when the rect wholly contains the union of its
	 * members' bounds.
	 */
	public AnnObject[] hitTestRect(LeadRectD rect)
	{
		// If the container is not visible, then all hit test should return null
		if (!isVisible())
			return null;

		AnnObjectCollection list = new AnnObjectCollection();

		// Keep track of where the groups are located
		HashMap<String, LeadRectD> groupBounds = new HashMap<String, LeadRectD>();
		for (AnnObject current : this.getChildren())
		{
			// Group names must be non-null, because equals is called on them.
			if (!current.getGroupName().equals(""))
			{
				if (!groupBounds.containsKey(current.getGroupName()))
				{
					groupBounds.put(current.getGroupName(), LeadRectD.getEmpty());
				}
			}
			else
			{
				boolean isHit = false;
				// INTERSECTS accepts any overlap; every other behavior requires full containment.
				if (this.getHitTestBehavior() == AnnHitTestBehavior.INTERSECTS)
				{
					isHit = !LeadRectD.intersectRects(rect, current.getBounds()).isEmpty();
				}
				else
				{
					// Default should be merely everything in rect
					isHit = rect.containsRect(current.getBounds());
				}

				if (isHit)
				{
					if (Utils.isNullOrEmpty(current.getGroupName()))
					{
						if (this.groupsRoles != null)
						{
							if (this.groupsRoles.isCurrentUserInRole(new AnnOperationInfoEvent(this, AnnOperationType.HIT_TEST_OBJECTS, current)))
							{
								list.add(current);
							}
						}
						else
						{
							list.add(current);
						}
					}
				}
			}
		}
		// Builds each group's union, starting from its first member's bounds in place of the empty
		// seed.
		HashMap<String, LeadRectD> actualUnion = new HashMap<String, LeadRectD>();
		for (String group : groupBounds.keySet())
		{
			LeadRectD union = groupBounds.get(group).clone();
			for (AnnObject current : this.getChildren())
			{
				if (group.equals(current.getGroupName()))
				{
					if (union.isEmpty())
					{
						union = current.getBounds();
						continue;
					}
					union = LeadRectD.unionRects(current.getBounds(), union);
				}
			}
			actualUnion.put(group, union);
		}
		groupBounds.clear();
		for (String group : actualUnion.keySet())
		{
			// Groups always use containment, whatever hitTestBehavior is, and their members skip
			// the role check.
			if (rect.containsRect(actualUnion.get(group)))
			{
				for (AnnObject current : this.getChildren())
				{
					if (group.equals(current.getGroupName()))
					{
						list.add(current);
					}
				}
			}
		}
		return list.toArray(new AnnObject[0]);
	}

	public void setPageNumber(int pageNumber)
	{
		if (pageNumber < 1)
			ExceptionHelper.invalidOperationException("Page number must be a value greater than or equal to 1");
		
		this.pageNumber = pageNumber;
	}

	/**
	 * Maps each GUID to the first object that carries it, searching containers in order. Keys are
	 * zero-based container positions, and null containers still use up a position. Returns null if
	 * either argument is null, or an empty map if nothing matches.
	 */
	public static Map<Integer, List<AnnObject>> findObjectsByGuid(Iterable<AnnContainer> containers, Iterable<String> guids)
	{
		if (containers == null || guids == null)
			return null;

		// Create the list of GUIDs to look for
		Map<String, Integer> guidList = new HashMap<String, Integer>();
		for (String guid : guids)
		{
			// Null or empty GUIDs and duplicates are dropped.
			if (!Utils.isNullOrEmpty(guid) && !guidList.containsKey(guid))
				guidList.put(guid, 0);
		}
	    
		// Find all objects with the same GUIDs as our list of GUIDs
		Map<Integer, List<AnnObject>> foundObjects = new HashMap<Integer, List<AnnObject>>();
		int containerPage = 0;
		for (AnnContainer container : containers)
		{
			if (container != null)
			{
				List<AnnObject> objects = new ArrayList<AnnObject>();
				AnnObjectCollection children = container.getChildren();
				for (AnnObject child : children)
				{
					String guid = child.getGuid();
					if (!Utils.isNullOrEmpty(guid) && guidList.containsKey(guid))
					{
						// Remove this from the list, since we have already found it
						// This way, we will get all the first objects with the same GUID
						guidList.remove(guid);

						objects.add(child);
					}
				}

				if (objects.size() > 0)
					foundObjects.put(containerPage, objects);
			}
			
			containerPage++;
		}
		
		return foundObjects;
	}

	/**
	 * Returns null when hidden. If the multi-selection frame is hit, only it is returned.
	 * Otherwise the single selected object, when hit, starts the list. Each child hit in
	 * collection order is then moved to the end, and with layers the list is reordered by
	 * computeZOrder.
	 */
	public AnnObject[] hitTestPoint(LeadPointD point)
	{
		// If the container is not visible, then all hit test should return null
		if (!isVisible())
			return null;

		AnnObjectCollection list = new AnnObjectCollection();
		LeadPointD scrollOffset;
		LeadPointD scrollScaleOffset;
		// Lets the mapper turn the container tolerance into one that accounts for zoom and scroll.
		double zoomAndScrollHitTestBuffer = mapper.getHitTestBuffer(getHitTestBuffer());

		// Test if the selection rect has been hit
		AnnSelectionObject containerSelectionObject = getSelectionObject();
		if (containerSelectionObject.getSelectedObjects().size() > 1)
		{
			if (containerSelectionObject.hitTest(point, zoomAndScrollHitTestBuffer))
			{
				if (groupsRoles != null)
				{
					if (groupsRoles.isCurrentUserInRole(new AnnOperationInfoEvent(this, AnnOperationType.HIT_TEST_OBJECTS, containerSelectionObject)))
					{
						list.add(containerSelectionObject);
					}
				}
				else
				{
					list.add(containerSelectionObject);
				}

				return list.toArray(new AnnObject[0]);
			}
		}
		else if (containerSelectionObject.getSelectedObjects().size() == 1)
		{
			AnnObject annObj = containerSelectionObject.getSelectedObjects().get(0);
			if (annObj != null)
			{
				// Convert the point depending on fix operations
				LeadPointD containerPoint = Utils.fixPoint(point, this.getMapper(), annObj.getFixedStateOperations());

				if (annObj.hitTest(containerPoint, zoomAndScrollHitTestBuffer))
				{
					AnnObject obj = containerSelectionObject.getSelectedObjects().get(0);
					if (groupsRoles != null)
					{
						if (groupsRoles.isCurrentUserInRole(new AnnOperationInfoEvent(this, AnnOperationType.HIT_TEST_OBJECTS, obj)))
					{
						list.add(obj);
					}
				}
				else
				{
					list.add(obj);
				}
				}
			}
		}

		for (int i = 0; i < getChildren().size(); i++)
		{
			LeadPointD modifiedPointCoordinates = point.clone();
			AnnObject annObj = getChildren().get(i);
			// Objects fixed against scrolling are tested with the point shifted back by the scroll
			// amount, first converted to container units.
			if ((annObj.getFixedStateOperations() & AnnFixedStateOperations.SCROLLING.getValue()) == AnnFixedStateOperations.SCROLLING.getValue())
			{
				// Starting offset
				scrollOffset = mapper.pointToContainerCoordinates(new LeadPointD(0, 0));

				// Scrolled offset
				scrollScaleOffset = mapper.pointToContainerCoordinates(new LeadPointD(mapper.getScrollOffset().getX(),
						mapper.getScrollOffset().getY()));

				scrollOffset = Utils.subtractPoint(scrollScaleOffset, scrollOffset);
				modifiedPointCoordinates = Utils.subtractPoint(point, scrollOffset);
			}

			if ((annObj.getFixedStateOperations() & AnnFixedStateOperations.ZOOMING.getValue()) == AnnFixedStateOperations.ZOOMING.getValue())
			{
				// Zoom fixing recomputes from the original point and replaces any scroll
				// adjustment made just above.
				modifiedPointCoordinates = Utils.fixPoint(point, this.getMapper(), annObj.getFixedStateOperations());
			}

			if (annObj.hitTest(modifiedPointCoordinates, zoomAndScrollHitTestBuffer))
			{
				// A hit child that belongs to the selection object is not added, but if already
				// present it is moved to the end.
				if (annObj.getParent() != containerSelectionObject)
				{
					if (groupsRoles != null)
					{
						if (groupsRoles.isCurrentUserInRole(new AnnOperationInfoEvent(this, AnnOperationType.HIT_TEST_OBJECTS, annObj)))
						{
							// Removing before adding moves an object already in the list, such as
							// the selected one, to the end instead of listing it twice.
							if (list.contains(annObj))
							{
								list.remove(annObj);
							}
							list.add(annObj);
						}
					}
					else
					{
						if (list.contains(annObj))
						{
							list.remove(annObj);
						}
						list.add(annObj);
					}
				}
				else
				{
					if (list.contains(annObj))
					{
						list.remove(annObj);
						list.add(annObj);
					}
				}
			}
		}

		if (getLayers().size() > 0)
		{
			LinkedHashMap<Integer, AnnObject> zOrderList = new LinkedHashMap<Integer, AnnObject>();
			int zOrderListCount = list.size();
			int index = 0;

			if (zOrderListCount > 0)
			{
				ArrayList<Integer> orderIds = new ArrayList<Integer>();
				int order;

				for (AnnObject annObj : list)
				{
					order = this.computeZOrder(annObj);
					// Objects whose key is already taken are dropped from the reordering;
					// hidden-layer objects all share key 0.
					if (zOrderList.containsKey(order))
					{
						continue;
					}

					zOrderList.put(order, annObj);
					orderIds.add(index++, order);
				}

				Utils.sortList(orderIds);

				zOrderListCount = orderIds.size();

				// The sorted objects are written over the first positions of the list, lowest
				// z-order first.
				for (int i = 0; i < zOrderListCount; i++)
				{
					order = orderIds.get(i);
					list.set(i, zOrderList.get(order));
				}
			}
		}

		return list.toArray(new AnnObject[0]);
	}

	public void setActiveLayer(AnnLayer activeLayer)
	{
		this.activeLayer = activeLayer;
	}

	public void setUserMode(AnnUserMode value)
	{
		userMode = value;
	}
	
	public AnnSelectionObject getSelectionObject()
	{ 
		return this.selectionObject;
	}

	/**
	 * Passes the child's event unchanged to every container listener.
	 */
	private void notifyPropertyChanged(AnnPropertyChangedEvent e)
	{
		if (propertyChangedListeners != null)
			for (AnnPropertyChangedListener listener : propertyChangedListeners)
				listener.propertyChanged(e);
	}
	
	/**
	 * Throws a RasterException when annotation support is locked, and otherwise logs one use.
	 */
	private static void checkLicense() 
	{
		if (RasterSupport.isLocked(RasterSupportType.ANNOTATIONS)) {
			throw new RasterException(RasterExceptionCode.ANNOTATIONS_NOT_ENABLED);
		}
		InternalKernelTools.logUse("Annotations.Engine", 1, null, null);
	}

	public void setHitTestBehavior(AnnHitTestBehavior value)
	{
		hitTestBehavior = value;
	}

	public void setStateId(String value)
	{
		this.stateId = value;
	}

	/**
	 * For the selection object, it clears its selected list and recomputes its bounds. For any
	 * other object, it removes the object from the current selection list. Returns whether the
	 * object ended up unselected.
	 */
	public boolean unselect(AnnObject annObject)
	{
		// A null argument is passed to ExceptionHelper.argumentNullException.
		if (annObject == null)
			ExceptionHelper.argumentNullException("annObject");

		AnnSelectionObject selection = annObject instanceof AnnSelectionObject ? (AnnSelectionObject)annObject : null;
		if (selection != null)
		{
			selection.setSelected(false);
			selection.getSelectedObjects().clear();
			selection.adjustBounds();
		}
		else
		{
			getSelectionObject().getSelectedObjects().remove(annObject);
		}

		// Make sure we deselect the incoming annObject
		annObject.setSelected(false);

		return !annObject.isSelected();
	}
}
