package belvira.annotations.engine;

import belvira.LeadPointD;
import belvira.LeadRectD;

/**
 * The selection of a container: the objects selected together, framed by the corners of their
 * bounds.
 */
public class AnnSelectionObject extends AnnObject
{
	private final AnnObjectCollection selectedObjects = new AnnObjectCollection();

	public AnnSelectionObject()
	{
		setId(SELECT_OBJECT_ID);
	}

	@Override
	protected AnnObject create()
	{
		return new AnnSelectionObject();
	}

	@Override
	public String getFriendlyName()
	{
		return "Selection";
	}

	public AnnObjectCollection getSelectedObjects()
	{
		return this.selectedObjects;
	}

	/** Sets the points to the corners of the bounds of the selected objects; none when they have none. */
	public void adjustBounds()
	{
		// Starts empty, so with nothing selected the bounds stay empty and no corners are added.
		LeadRectD bounds = LeadRectD.getEmpty();
		for (AnnObject annObject : this.selectedObjects)
			bounds = LeadRectD.unionRects(bounds, annObject.getBounds());
		LeadPointCollection points = getPoints();
		// Cleared before the empty check, so an emptied selection leaves no corners from before.
		points.clear();
		if (bounds.isEmpty())
			return;
		for (LeadPointD corner : Utils.getRectangleCorners(bounds))
			points.add(corner);
	}
}
