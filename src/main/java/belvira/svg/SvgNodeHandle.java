/*
 * Wraps a native node value and reads or changes that element through Ltsvg calls, turning each
 * returned status into an exception via RasterException.checkErrorCode. The package fills it with
 * fromUnmanaged, either with a known type or by asking the native side for one. Bounds are cached
 * after the first fetch, while names, values and attributes are queried on each call. With a zero
 * node, the string getters return null and the setters return without acting.
 */
package belvira.svg;

import belvira.ArgumentNullException;
import belvira.L_ERROR;
import belvira.LeadRectD;
import belvira.RasterException;

public class SvgNodeHandle {

	private long _node;

	long getNode() {
		return _node;
	}

	void setNode(long value) {
		_node = value;
	}

	private SvgElementType _ElementType;

	public SvgElementType getElementType() {
		return _ElementType;
	}

	void setElementType(SvgElementType value) {
		_ElementType = value;
	}

	private LeadRectD _Bounds;

	/**
	 * Starts with no node, the UNKNOWN type and empty bounds, so the first getBounds call fetches
	 * from the native side.
	 */
	SvgNodeHandle() {
		_node = 0;
		_ElementType = SvgElementType.UNKNOWN;
		_Bounds = LeadRectD.getEmpty();
	}

	void fromUnmanaged(long node, SvgElementType elementType) {
		_node = node;
		_ElementType = elementType;
	}

	/**
	 * The node is stored before the type query. The type changes only on success, so a failing
	 * code throws after the node is set while the previous type is kept.
	 */
	void fromUnmanaged(long node) 
	{
		_node = node;

		int[] elementType = new int[1];
		int ret = Ltsvg.SvgGetElementType(node, elementType);
		if (ret == belvira.L_ERROR.SUCCESS.getValue())
			_ElementType = belvira.svg.SvgElementType.forValue(elementType[0]);
		RasterException.checkErrorCode(ret);
	}

	/**
	 * An empty cached rectangle means the bounds were not fetched yet, so an element whose real
	 * bounds are empty is fetched again on each call.
	 */
	public LeadRectD getBounds()
	{
		if (!_Bounds.isEmpty()) {
			return _Bounds;
		}
		int[] ret = new int[1];
		ret[0] = L_ERROR.SUCCESS.getValue();
		// The native call reports its status through the one-element array, and that status is
		// checked before the result is cached.
		LeadRectD value = Ltsvg.SvgGetElementBounds(_node, ret);
		RasterException.checkErrorCode(ret[0]);
		_Bounds = value;

		return _Bounds;
	}

	public String getElementName() {
		if (_node == 0) {
			return null;
		}

		String retVal = null;
		int[] ret = new int[1];
		ret[0] = L_ERROR.SUCCESS.getValue();
		retVal = Ltsvg.SvgGetElementName(_node, ret);
		RasterException.checkErrorCode(ret[0]);
		return retVal;
	}

	public String getElementValue() {
		if (_node == 0) {
			return null;
		}

		String retVal = null;
		int[] ret = new int[1];
		ret[0] = L_ERROR.SUCCESS.getValue();
		retVal = Ltsvg.SvgGetElementValue(_node, ret);
		RasterException.checkErrorCode(ret[0]);
		return retVal;
	}

	public void setElementValue(String value) {
		if (_node == 0) {
			return;
		}

		int ret = Ltsvg.SvgSetElementValue(_node, value);
		RasterException.checkErrorCode(ret);
	}

	public void removeElementAttribute(String name) {
		if (name == null) {
			throw new ArgumentNullException("name");
		}

		if (_node == 0) {
			return;
		}

		int ret = Ltsvg.SvgRemoveElementAttribute(_node, name);
		RasterException.checkErrorCode(ret);
	}

	/**
	 * The name is checked before the node, so a null name throws even on a handle with no node.
	 */
	public String getAttributeValue(String name) {
		if (name == null) {
			throw new ArgumentNullException("name");
		}

		if (_node == 0) {
			return null;
		}

		String retVal = null;
		int[] retArray = new int[1];
		retVal = Ltsvg.SvgGetElementAttributeValue(_node, name, retArray);
		RasterException.checkErrorCode(retArray[0]);

		return retVal;
	}

	public void setAttributeValue(String name, String value) {
		if (name == null) {
			throw new ArgumentNullException("name");
		}

		if (_node == 0) {
			return;
		}

		int ret = Ltsvg.SvgSetElementAttributeValue(_node, name, value);
		RasterException.checkErrorCode(ret);
	}

}
