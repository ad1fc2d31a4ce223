/*
 * Keeps an object's points in an ArrayList, so order and duplicates follow that list. get, set and
 * remove throw IndexOutOfBoundsException outside 0 to size() - 1.
 */
package belvira.annotations.engine;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import belvira.LeadPointD;

/**
 * The points of an object, in order.
 */
public class LeadPointCollection implements Iterable<LeadPointD>
{
	private final List<LeadPointD> items = new ArrayList<LeadPointD>();

	public void add(LeadPointD point)
	{
		this.items.add(point);
	}

	public LeadPointD get(int index)
	{
		return this.items.get(index);
	}

	public void set(int index, LeadPointD point)
	{
		this.items.set(index, point);
	}

	public void remove(int index)
	{
		this.items.remove(index);
	}

	public void clear()
	{
		this.items.clear();
	}

	public int size()
	{
		return this.items.size();
	}

	/**
	 * Given new LeadPointD[0], List.toArray returns a fresh array of size() elements.
	 */
	public LeadPointD[] toArray(LeadPointD[] array)
	{
		return this.items.toArray(array);
	}

	/**
	 * This is the list's own fail-fast iterator.
	 */
	@Override
	public Iterator<LeadPointD> iterator()
	{
		return this.items.iterator();
	}
}
