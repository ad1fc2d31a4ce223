package belvira;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * An ordered list of items of an image or a file (tags, comments).
 */
public class RasterCollection<T> implements Iterable<T>
{
    /**
     * Keeps insertion order; duplicates are kept.
     */
    private final ArrayList<T> _items = new ArrayList<T>();

    public void add(T item)
    {
        _items.add(item);
    }

    @Override
    public Iterator<T> iterator()
    {
        return _items.iterator();
    }
}
