/*
 * Keeps gradient stops in the order they are added, with no check on their offsets or for
 * duplicates.
 */
package belvira.annotations.engine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The stops of a gradient, in order.
 */
public class AnnGradientStopCollection implements Iterable<AnnGradientStop>
{
	private final List<AnnGradientStop> items = new ArrayList<AnnGradientStop>();

	public void add(AnnGradientStop stop)
	{
		this.items.add(stop);
	}

	public void addAll(AnnGradientStopCollection stops)
	{
		// Adds the other collection's stop objects themselves, not copies, so a stop changed
		// through one collection shows in both.
		this.items.addAll(stops.items);
	}

	@Override
	public Iterator<AnnGradientStop> iterator()
	{
		return this.items.iterator();
	}
}
