/*
 * Supplies static helpers for saving options as XML and reading them back. They build value
 * elements, run XPath queries, flatten matched nodes into name/value pairs, and convert booleans,
 * colours, strings, doubles and ints to and from text.
 */
package belvira.document.writer;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import belvira.RasterColor;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

class DocumentWriterHelper {
	/**
	 * A null value leaves the new attribute's value as the DOM created it.
	 */
	public static Attr createAttribute(Document document, String name, String value) {
		Attr attr = document.createAttribute(name);
		if (value != null) {
			attr.setValue(value);
		}

		return attr;
	}

	/**
	 * attributeName becomes the element name and name becomes the attribute name, so
	 * createValueElement(doc, "value", "text_mode", "Auto") yields <value text_mode="Auto"/>.
	 */
	public static Node createValueElement(Document document, String attributeName, String name, String value) {
		Element valueElement = document.createElement(attributeName);
        valueElement.setAttributeNode(createAttribute(document, name, value));
        return valueElement;
	}

	/**
	 * A fresh XPath is compiled on every call; a bad expression or any other failure returns null
	 * instead of throwing.
	 */
	public static NodeList selectNodes(Node node, String path) {
		try {
	        XPathFactory xPathfactory = XPathFactory.newInstance();
	        XPath xpath = xPathfactory.newXPath();
	        XPathExpression expression = xpath.compile(path);
	        NodeList formatIter = (NodeList)expression.evaluate(node, XPathConstants.NODESET);
	        return formatIter;
	    } catch (Throwable t) {
	        return null;
	    }
	}

	/**
	 * Returns the first node matching the path, or null when nothing matches or evaluation fails.
	 */
	public static Node selectSingleNode(Node node, String path) {
		try {
	        XPathFactory xPathfactory = XPathFactory.newInstance();
	        XPath xpath = xPathfactory.newXPath();
	        XPathExpression expression = xpath.compile(path);
	        return (Node)expression.evaluate(node, XPathConstants.NODE);
	    } catch (Throwable t) {
	        return null;
	    }
	}

	/**
	 * Each node matched by attributeName under the first parentAttributeName node adds its own
	 * name and value, then one entry per attribute. For <values><value text_mode="Auto"/></values>
	 * queried with "values" and "value", the list is ("value", null), ("text_mode", "Auto"),
	 * because an element's node value is null in DOM. With no parent match the list is empty.
	 */
	public static List<AbstractMap.SimpleEntry<String, String>> readValues(Node nav, String parentAttributeName, String attributeName) {
		List<AbstractMap.SimpleEntry<String, String>> values = new ArrayList<AbstractMap.SimpleEntry<String, String>>();
        Node valuesNav = selectSingleNode(nav, parentAttributeName);
        if (valuesNav != null) {
            NodeList valueIter = selectNodes(valuesNav, attributeName);
            for (int i = 0; i < valueIter.getLength(); i++) {
				Node valueNav = valueIter.item(i);
				values.add(new AbstractMap.SimpleEntry(valueNav.getNodeName(), valueNav.getNodeValue()));
				NamedNodeMap attrMaps = valueNav.getAttributes();
				for (int j = 0; j < attrMaps.getLength(); j++) {
					Node attr = attrMaps.item(j);
					values.add(new AbstractMap.SimpleEntry(attr.getNodeName(), attr.getNodeValue()));
				}
			}
        }

        return values;
	}

	public static String stringFromBoolean(boolean value) {
        return Boolean.toString(value);
    }

    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case; every other string, null
     * included, gives false.
     */
    public static boolean stringToBoolean(String value) {
        boolean res = Boolean.parseBoolean(value);
        return res;
    }

    public static String stringFromColor(RasterColor value) {
        return value.toString();
    }

    public static RasterColor stringToColor(String value) {
        return RasterColor.fromHtml(value);
    }

    public static String stringFromString(String value) {
        return value;
    }

    public static String stringToString(String value) {
        return value;
    }

    public static String stringFromDouble(double value) {
        return Double.toString(value);
    }

    /**
     * Throws NumberFormatException on text that is not a number.
     */
    public static double stringToDouble(String value) {
        double res = Double.parseDouble(value);
        return res;
    }

    public static String stringFromInt32(int value) {
        return Integer.toString(value);
    }

    public static int stringToInt32(String value) {
        int res = Integer.parseInt(value);
        return res;
    }
}
