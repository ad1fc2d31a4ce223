package belvira.annotations.engine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The layers of a container or of a parent layer; a layer added here takes that parent.
 */
public class AnnLayerCollection implements Iterable<AnnLayer>
{
	private final AnnLayer parent;
	private final List<AnnLayer> items = new ArrayList<AnnLayer>();

	/** The layers of the given parent layer; null for the top-level layers of a container. */
	public AnnLayerCollection(AnnLayer parent)
	{
		this.parent = parent;
	}

	public void add(AnnLayer layer)
	{
		this.items.add(layer);
		// A layer already in another collection stays listed there; only its parent changes.
		layer.setParent(this.parent);
	}

	public int indexOf(AnnLayer layer)
	{
		// -1 when absent; layers are matched with equals.
		return this.items.indexOf(layer);
	}

	public int size()
	{
		return this.items.size();
	}

	@Override
	public Iterator<AnnLayer> iterator()
	{
		return this.items.iterator();
	}
}
