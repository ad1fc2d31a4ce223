/*
 * Stand-in for the kernel's struct natives (ltkrn.ltkrnJNI): the fields of L_POINT and L_RECT.
 * It also keeps the struct store that the document-writer engine's stand-in
 * (zenvitec.zenvitecJNIStub) shares with it, since a point or rectangle can be embedded in one of
 * its structs: each struct is a handle with a type, a parent (for embedded structs) and a map of
 * named fields; an embedded struct is a field that holds another handle. Not part of the library.
 */
package ltkrn;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class ltkrnJNIStub {

	private static final class Struct {
		final String type;
		final long parent;
		final Map<String, Object> fields = new HashMap<>();
		Struct(String type, long parent) { this.type = type; this.parent = parent; }
	}

	private static final Map<Long, Struct> structs = new ConcurrentHashMap<>();
	private static final AtomicLong nextHandle = new AtomicLong(0x10000);

	// The store

	public static long alloc(String type) {
		return alloc(type, 0);
	}

	private static long alloc(String type, long parent) {
		long h = nextHandle.addAndGet(16);
		structs.put(h, new Struct(type, parent));
		return h;
	}

	private static Struct struct(long h) {
		Struct s = structs.get(h);
		if (s == null)
			throw new IllegalStateException("No native struct at " + h);
		return s;
	}

	/** Frees a struct and the structs embedded in it. */
	public static void free(long h) {
		Struct s = structs.remove(h);
		if (s == null)
			return;
		for (Object v : s.fields.values()) {
			if (v instanceof Embedded)
				free(((Embedded)v).handle);
			else if (v instanceof long[])
				for (long e : (long[])v)
					free(e);
		}
	}

	public static boolean exists(long h) {
		return structs.containsKey(h);
	}

	public static String typeOf(long h) {
		Struct s = structs.get(h);
		return s == null ? null : s.type;
	}

	public static long parentOf(long h) {
		Struct s = structs.get(h);
		return s == null ? 0 : s.parent;
	}

	public static void put(long h, String field, Object value) {
		struct(h).fields.put(field, value);
	}

	public static Object get(long h, String field) {
		return struct(h).fields.get(field);
	}

	public static int i(long h, String f) { Object v = get(h, f); return v == null ? 0 : ((Number)v).intValue(); }
	public static long l(long h, String f) { Object v = get(h, f); return v == null ? 0 : ((Number)v).longValue(); }
	public static short s(long h, String f) { Object v = get(h, f); return v == null ? 0 : ((Number)v).shortValue(); }
	public static double d(long h, String f) { Object v = get(h, f); return v == null ? 0 : ((Number)v).doubleValue(); }
	public static String str(long h, String f) { return (String)get(h, f); }

	private static final class Embedded {
		final long handle;
		Embedded(long handle) { this.handle = handle; }
	}

	/** The handle of the struct of the given type embedded in h as field; made on first use. */
	public static long embedded(long h, String field, String type) {
		Struct s = struct(h);
		synchronized (s) {
			Object v = s.fields.get(field);
			if (v instanceof Embedded)
				return ((Embedded)v).handle;
			long e = alloc(type, h);
			s.fields.put(field, new Embedded(e));
			return e;
		}
	}

	/** Copies every field of one struct into another, embedded structs and arrays by value. */
	public static void copy(long from, long to) {
		if (from == 0 || to == 0 || from == to)
			return;
		for (Map.Entry<String, Object> e : struct(from).fields.entrySet()) {
			Object v = e.getValue();
			if (v instanceof Embedded) {
				copy(((Embedded)v).handle, embedded(to, e.getKey(), typeOf(((Embedded)v).handle)));
			} else if (v instanceof long[]) {
				long[] src = (long[])v, dst = new long[src.length];
				for (int k = 0; k < src.length; k++) {
					dst[k] = alloc(typeOf(src[k]), to);
					copy(src[k], dst[k]);
				}
				put(to, e.getKey(), dst);
			} else {
				put(to, e.getKey(), v instanceof double[] ? ((double[])v).clone() : v);
			}
		}
	}

	/** A native array of n structs of the given type, held in field. */
	public static void newArray(long h, String field, String type, int n) {
		deleteArray(h, field);
		long[] a = new long[n];
		for (int k = 0; k < n; k++)
			a[k] = alloc(type, h);
		put(h, field, a);
	}

	public static long[] array(long h, String field) {
		Object v = get(h, field);
		return v instanceof long[] ? (long[])v : null;
	}

	public static void deleteArray(long h, String field) {
		long[] a = array(h, field);
		if (a != null)
			for (long e : a)
				free(e);
		struct(h).fields.remove(field);
	}

	// The kernel's struct natives

	public static long new_L_POINT() { return alloc("L_POINT"); }
	public static void delete_L_POINT(long p) { free(p); }
	public static void L_POINT_x_set(long p, L_POINT o, int v) { put(p, "x", v); }
	public static int L_POINT_x_get(long p, L_POINT o) { return i(p, "x"); }
	public static void L_POINT_y_set(long p, L_POINT o, int v) { put(p, "y", v); }
	public static int L_POINT_y_get(long p, L_POINT o) { return i(p, "y"); }
	public static long new_L_RECT() { return alloc("L_RECT"); }
	public static void delete_L_RECT(long p) { free(p); }
	public static void L_RECT_left_set(long p, L_RECT o, int v) { put(p, "left", v); }
	public static int L_RECT_left_get(long p, L_RECT o) { return i(p, "left"); }
	public static void L_RECT_top_set(long p, L_RECT o, int v) { put(p, "top", v); }
	public static int L_RECT_top_get(long p, L_RECT o) { return i(p, "top"); }
	public static void L_RECT_right_set(long p, L_RECT o, int v) { put(p, "right", v); }
	public static int L_RECT_right_get(long p, L_RECT o) { return i(p, "right"); }
	public static void L_RECT_bottom_set(long p, L_RECT o, int v) { put(p, "bottom", v); }
	public static int L_RECT_bottom_get(long p, L_RECT o) { return i(p, "bottom"); }
}
