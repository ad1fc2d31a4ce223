/*
 * Stand-in for the native SVG engine behind belvira.svg.Ltsvg (not part of the library). Each
 * document is a JDK XML DOM held behind a long handle, as are its elements and the callback
 * thunks. Geometry (element and text bounds) is computed here with Java 2D and Batik's path and
 * transform parsers; rasterizing and drawing hand on to Apache Batik. The parameters follow how
 * the library's callers pass them (SvgDocument, SvgNodeHandle, SvgDataUri, SvgDocumentThunk).
 */
package belvira.svg;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.font.FontRenderContext;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.DocumentLoader;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgent;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.parser.AWTPathProducer;
import org.apache.batik.parser.AWTTransformProducer;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXParseException;

import belvira.L_ERROR;
import belvira.LeadMatrix;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.RasterColor;
import belvira.RasterExceptionCode;
import belvira.RasterImage;
import belvira.RasterImageFormat;
import belvira.RasterViewPerspective;

public class LtsvgStub {
	static final String SVG_NS = "http://www.w3.org/2000/svg";
	static final String XLINK_NS = "http://www.w3.org/1999/xlink";
	static final double DPI = 96;

	static final int SUCCESS = L_ERROR.SUCCESS.getValue();
	static final int INV_PARAMETER = L_ERROR.ERROR_INV_PARAMETER.getValue();
	static final int NOT_FLAT = L_ERROR.ERROR_SVG_FILE_NOT_FLAT.getValue();
	static final int LIMIT_EXCEEDED = L_ERROR.ERROR_PROCESSING_LIMIT_EXCEEDED.getValue();
	static final int FAILURE = RasterExceptionCode.FAILURE.getValue();
	static final int FILE_FORMAT = RasterExceptionCode.FILE_FORMAT.getValue();

	private static final Map<Long, Object> handles = new ConcurrentHashMap<Long, Object>();
	private static final AtomicLong nextHandle = new AtomicLong(0x5000);

	/** A document and what the engine keeps beside its DOM. */
	static class Doc {
		Document dom;
		int version;
		boolean flat;
		boolean boundsValid;
		boolean boundsTrimmed;
		LeadSizeD resolution = new LeadSizeD(DPI, DPI);
		LeadRectD bounds = LeadRectD.getEmpty();
		long filterThunk;
		int updateLevel;
		Object renderCache;
		boolean renderOptimized;
		final Map<Node, Long> nodes = new IdentityHashMap<Node, Long>();
	}

	/** An element of a document. */
	static class NodeRef {
		final Doc doc;
		final Element element;

		NodeRef(Doc doc, Element element) {
			this.doc = doc;
			this.element = element;
		}
	}

	static long register(Object o) {
		long h = nextHandle.getAndIncrement();
		handles.put(h, o);
		return h;
	}

	static Doc doc(long handle) {
		Object o = handles.get(handle);
		return o instanceof Doc ? (Doc) o : null;
	}

	static NodeRef node(long handle) {
		Object o = handles.get(handle);
		return o instanceof NodeRef ? (NodeRef) o : null;
	}

	static long nodeHandle(Doc d, Element e) {
		synchronized (d.nodes) {
			Long h = d.nodes.get(e);
			if (h == null) {
				h = register(new NodeRef(d, e));
				d.nodes.put(e, h);
			}
			return h;
		}
	}

	static long newDoc(Document dom, Doc like) {
		Doc d = new Doc();
		d.dom = dom;
		d.version = versionOf(dom);
		if (like != null) {
			d.version = like.version;
			d.flat = like.flat;
			d.boundsValid = like.boundsValid;
			d.boundsTrimmed = like.boundsTrimmed;
			d.resolution = like.resolution.clone();
			d.bounds = like.bounds.clone();
		}
		return register(d);
	}

	// ---------------------------------------------------------------- thunks and handles

	public static int CreateSvgJNICallbackThunk(SvgDocumentThunk thunk, long[] jniThunk) {
		if (thunk == null || jniThunk == null)
			return INV_PARAMETER;
		jniThunk[0] = register(thunk);
		return SUCCESS;
	}

	public static int DeleteSvgJNICallbackThunk(long jniThunk) {
		return handles.remove(jniThunk) != null ? SUCCESS : INV_PARAMETER;
	}

	static SvgDocumentThunk thunk(long handle) {
		Object o = handles.get(handle);
		return o instanceof SvgDocumentThunk ? (SvgDocumentThunk) o : null;
	}

	public static int SvgFreeNode(long node) {
		Object o = handles.remove(node);
		if (o instanceof Doc) {
			Doc d = (Doc) o;
			synchronized (d.nodes) {
				for (Long h : d.nodes.values())
					handles.remove(h);
				d.nodes.clear();
			}
		} else if (o instanceof NodeRef) {
			NodeRef n = (NodeRef) o;
			synchronized (n.doc.nodes) {
				n.doc.nodes.remove(n.element);
			}
		} else if (o == null)
			return INV_PARAMETER;
		return SUCCESS;
	}

	public static int SvgSetShutdownData(long document, long data, int dataLength) {
		return doc(document) != null ? SUCCESS : INV_PARAMETER;
	}

	// ---------------------------------------------------------------- load and save

	static Document parse(byte[] data) throws Exception {
		if (data.length > 2 && (data[0] & 0xFF) == 0x1F && (data[1] & 0xFF) == 0x8B) {
			try (GZIPInputStream zin = new GZIPInputStream(new ByteArrayInputStream(data))) {
				data = zin.readAllBytes();
			}
		}
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		builder.setErrorHandler(new ErrorHandler() {
			public void warning(SAXParseException e) {
			}

			public void error(SAXParseException e) throws SAXParseException {
				throw e;
			}

			public void fatalError(SAXParseException e) throws SAXParseException {
				throw e;
			}
		});
		Document dom = builder.parse(new ByteArrayInputStream(data));
		if (!"svg".equals(name(dom.getDocumentElement())))
			throw new IllegalArgumentException("not an SVG document");
		return dom;
	}

	static int load(byte[] data, long[] document, Object options) {
		if (document == null)
			return INV_PARAMETER;
		Document dom;
		try {
			dom = parse(data);
		} catch (Exception e) {
			return FILE_FORMAT;
		}
		if (options instanceof SvgLoadOptions) {
			SvgLoadOptions o = (SvgLoadOptions) options;
			int drop = 0;
			if ((o.getLoadFlags() & SvgLoadFlags.DROP_SHAPES.getValue()) != 0)
				drop |= SvgDropFlags.SHAPES.getValue();
			if ((o.getLoadFlags() & SvgLoadFlags.DROP_IMAGES.getValue()) != 0)
				drop |= SvgDropFlags.IMAGES.getValue();
			if ((o.getLoadFlags() & SvgLoadFlags.DROP_TEXT.getValue()) != 0)
				drop |= SvgDropFlags.TEXT.getValue();
			drop(dom.getDocumentElement(), drop);
			if (o.getMaximumElements() > 0 && dom.getElementsByTagNameNS("*", "*").getLength() > o.getMaximumElements())
				return LIMIT_EXCEEDED;
		}
		document[0] = newDoc(dom, null);
		return SUCCESS;
	}

	public static int SvgLoadDocument(String filename, long[] document, SvgLoadOptions options) {
		if (filename == null)
			return INV_PARAMETER;
		byte[] data;
		try {
			data = Files.readAllBytes(new File(filename).toPath());
		} catch (IOException e) {
			return FAILURE;
		}
		return load(data, document, options);
	}

	/** Called as (data, offset, length, document, options). */
	public static int SvgLoadDocumentMemory(byte[] data, int offset, int length, long[] document, Object options) {
		if (data == null || offset < 0 || length < 0 || offset + length > data.length)
			return INV_PARAMETER;
		return load(Arrays.copyOfRange(data, offset, offset + length), document, options);
	}

	public static int SvgSaveDocument(String filename, long document, SvgSaveOptions options) {
		Doc d = doc(document);
		if (d == null || filename == null)
			return INV_PARAMETER;
		if (options == null)
			options = new SvgSaveOptions();
		try {
			Document dom = (Document) d.dom.cloneNode(true);
			Transformer t = TransformerFactory.newInstance().newTransformer();
			String encoding = options.getEncoding() == SvgEncoding.UTF16 ? "UTF-16" : "UTF-8";
			t.setOutputProperty(OutputKeys.ENCODING, encoding);
			if (options.getFormatted()) {
				stripWhitespace(dom.getDocumentElement());
				t.setOutputProperty(OutputKeys.INDENT, "yes");
				String indent = options.getIndent() != null ? options.getIndent() : "";
				t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", Integer.toString(indent.length()));
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			t.transform(new DOMSource(dom), new StreamResult(out));
			byte[] bytes = out.toByteArray();
			if (options.getFormat() == SvgFormat.SVGZ) {
				ByteArrayOutputStream zipped = new ByteArrayOutputStream();
				try (GZIPOutputStream zout = new GZIPOutputStream(zipped)) {
					zout.write(bytes);
				}
				bytes = zipped.toByteArray();
			}
			Files.write(new File(filename).toPath(), bytes);
			return SUCCESS;
		} catch (Exception e) {
			return FAILURE;
		}
	}

	static void stripWhitespace(Element e) {
		if ("text".equals(name(e)))
			return;
		for (Node c = e.getFirstChild(); c != null;) {
			Node next = c.getNextSibling();
			if (c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().isEmpty())
				e.removeChild(c);
			else if (c instanceof Element)
				stripWhitespace((Element) c);
			c = next;
		}
	}

	public static int SvgCopyDocument(long document, long[] copiedDocument) {
		Doc d = doc(document);
		if (d == null || copiedDocument == null)
			return INV_PARAMETER;
		copiedDocument[0] = newDoc((Document) d.dom.cloneNode(true), d);
		return SUCCESS;
	}

	// ---------------------------------------------------------------- document state

	static int versionOf(Document dom) {
		String v = dom.getDocumentElement().getAttribute("version").trim();
		if (v.equals("1.0"))
			return SvgVersion.V10.getValue();
		if (v.equals("1.1"))
			return SvgVersion.V11.getValue();
		return SvgVersion.Unspecified.getValue();
	}

	public static int SvgGetDocumentVersion(long document, int[] version) {
		Doc d = doc(document);
		if (d == null || version == null)
			return INV_PARAMETER;
		version[0] = d.version;
		return SUCCESS;
	}

	public static int SvgSetDocumentVersion(long document, int version) {
		Doc d = doc(document);
		SvgVersion v = SvgVersion.forValue(version);
		if (d == null || v == null)
			return INV_PARAMETER;
		d.version = version;
		Element root = d.dom.getDocumentElement();
		if (v == SvgVersion.V10)
			root.setAttribute("version", "1.0");
		else if (v == SvgVersion.V11)
			root.setAttribute("version", "1.1");
		else
			root.removeAttribute("version");
		return SUCCESS;
	}

	public static int SvgIsFlatDocument(long document, boolean[] isFlat) {
		Doc d = doc(document);
		if (d == null || isFlat == null)
			return INV_PARAMETER;
		isFlat[0] = d.flat;
		return SUCCESS;
	}

	public static int SvgSetFlatDocument(long document, boolean isFlat) {
		Doc d = doc(document);
		if (d == null)
			return INV_PARAMETER;
		d.flat = isFlat;
		return SUCCESS;
	}

	public static int SvgBeginUpdateDocument(long document) {
		Doc d = doc(document);
		if (d == null)
			return INV_PARAMETER;
		d.updateLevel++;
		return SUCCESS;
	}

	public static int SvgEndUpdateDocument(long document) {
		Doc d = doc(document);
		if (d == null || d.updateLevel == 0)
			return INV_PARAMETER;
		d.updateLevel--;
		d.renderCache = null;
		return SUCCESS;
	}

	public static int SvgAddElementIDs(long document) {
		Doc d = doc(document);
		if (d == null)
			return INV_PARAMETER;
		NodeList all = d.dom.getElementsByTagNameNS("*", "*");
		java.util.Set<String> used = new java.util.HashSet<String>();
		for (int i = 0; i < all.getLength(); i++)
			used.add(((Element) all.item(i)).getAttribute("id"));
		int next = 1;
		for (int i = 0; i < all.getLength(); i++) {
			Element e = (Element) all.item(i);
			if (e.getAttribute("id").isEmpty()) {
				while (used.contains("id" + next))
					next++;
				e.setAttribute("id", "id" + next);
				used.add("id" + next);
			}
		}
		return SUCCESS;
	}

	/** The page of a document in its user units: its viewBox, else (0, 0, width, height). */
	static Rectangle2D page(Document dom) {
		Element root = dom.getDocumentElement();
		double[] vb = numbers(root.getAttribute("viewBox"));
		if (vb.length == 4 && vb[2] > 0 && vb[3] > 0)
			return new Rectangle2D.Double(vb[0], vb[1], vb[2], vb[3]);
		double w = length(root.getAttribute("width"), 0, 0);
		double h = length(root.getAttribute("height"), 0, 0);
		if (w <= 0 || h <= 0) {
			Rectangle2D content = bounds(dom, root, false);
			if (content != null) {
				w = w > 0 ? w : content.getMaxX();
				h = h > 0 ? h : content.getMaxY();
			}
		}
		return new Rectangle2D.Double(0, 0, w, h);
	}

	public static int SvgCalculateBounds(long document, boolean fullResolution) {
		Doc d = doc(document);
		if (d == null)
			return INV_PARAMETER;
		if (!d.flat)
			return NOT_FLAT;
		Rectangle2D r;
		if (fullResolution) {
			r = bounds(d.dom, d.dom.getDocumentElement(), false);
			if (r == null)
				r = new Rectangle2D.Double();
		} else
			r = page(d.dom);
		d.bounds = new LeadRectD(r.getX(), r.getY(), r.getWidth(), r.getHeight());
		d.boundsTrimmed = fullResolution;
		d.boundsValid = true;
		return SUCCESS;
	}

	/** Called with the document handle; fills the SvgBounds even for a document that is not flat. */
	public static int SvgGetBounds(long element, Object refObject) {
		Doc d = doc(element);
		if (d == null || !(refObject instanceof SvgBounds))
			return INV_PARAMETER;
		SvgBounds b = (SvgBounds) refObject;
		b.setValid(d.boundsValid);
		b.setTrimmed(d.boundsTrimmed);
		b.setResolution(d.resolution.clone());
		b.setBounds(d.bounds.clone());
		return d.flat ? SUCCESS : NOT_FLAT;
	}

	public static int SvgSetBounds(long element, Object refObject) {
		Doc d = doc(element);
		if (d == null || !(refObject instanceof SvgBounds))
			return INV_PARAMETER;
		if (!d.flat)
			return NOT_FLAT;
		SvgBounds b = (SvgBounds) refObject;
		d.boundsValid = b.isValid();
		d.boundsTrimmed = b.isTrimmed();
		d.resolution = b.getResolution() != null ? b.getResolution().clone() : new LeadSizeD(DPI, DPI);
		d.bounds = b.getBounds() != null ? b.getBounds().clone() : LeadRectD.getEmpty();
		return SUCCESS;
	}

	/**
	 * Scales the drawing: the root's size and viewBox grow by newSize, and each top element gets a
	 * scale in front of its transform, so a flat document stays flat.
	 */
	public static int SvgResizeDocument(long document, double newSize) {
		Doc d = doc(document);
		if (d == null || !(newSize > 0))
			return INV_PARAMETER;
		Element root = d.dom.getDocumentElement();
		Rectangle2D page = page(d.dom);
		root.setAttribute("viewBox", fmt(page.getX() * newSize) + " " + fmt(page.getY() * newSize) + " "
				+ fmt(page.getWidth() * newSize) + " " + fmt(page.getHeight() * newSize));
		for (String a : new String[] { "width", "height" }) {
			String v = root.getAttribute(a).trim();
			if (!v.isEmpty() && !v.endsWith("%")) {
				String unit = v.replaceAll("^[-+0-9.eE]+", "");
				root.setAttribute(a, fmt(length(v, 0, 0) / unitFactor(unit) * newSize) + unit);
			}
		}
		for (Element c : children(root)) {
			if (!isRendered(c))
				continue;
			String t = c.getAttribute("transform").trim();
			c.setAttribute("transform", "scale(" + fmt(newSize) + ")" + (t.isEmpty() ? "" : " " + t));
		}
		if (d.boundsValid) {
			LeadRectD b = d.bounds;
			d.bounds = new LeadRectD(b.getX() * newSize, b.getY() * newSize, b.getWidth() * newSize, b.getHeight() * newSize);
		}
		d.renderCache = null;
		return SUCCESS;
	}

	/** Drops what a viewer never draws: comments, metadata, empty groups and blank text. */
	public static int SvgOptimizeViewDocument(long[] document) {
		Doc d = document != null ? doc(document[0]) : null;
		if (d == null)
			return INV_PARAMETER;
		optimize(d.dom.getDocumentElement());
		d.renderCache = null;
		return SUCCESS;
	}

	static void optimize(Element e) {
		for (Node c = e.getFirstChild(); c != null;) {
			Node next = c.getNextSibling();
			if (c.getNodeType() == Node.COMMENT_NODE || c.getNodeType() == Node.PROCESSING_INSTRUCTION_NODE
					|| (c instanceof Element && "metadata".equals(name((Element) c))))
				e.removeChild(c);
			else if (c instanceof Element) {
				Element ce = (Element) c;
				optimize(ce);
				if ("g".equals(name(ce)) && !ce.hasChildNodes() && ce.getAttribute("id").isEmpty())
					e.removeChild(c);
			} else if (c.getNodeType() == Node.TEXT_NODE && c.getNodeValue().trim().isEmpty() && !isTextContent(e))
				e.removeChild(c);
			c = next;
		}
	}

	// ---------------------------------------------------------------- elements

	static final String[] TYPE_NAMES = { null, null, "svg", "g", "defs", "desc", "title", "symbol", "use", "image",
			"switch", "style", "path", "rect", "circle", "ellipse", "line", "polyline", "polygon", "text", "tspan",
			"tref", "textPath", "altGlyph", "altGlyphDef", "altGlyphItem", "glyphRef", "marker", "color-profile",
			"linearGradient", "radialGradient", "stop", "pattern", "clipPath", "font", "glyph", "missing-glyph",
			"hkern", "vkern", "font-face", "font-face-src", "font-face-uri", "font-face-format", "font-face-name",
			"definition-src", "a" };

	static String name(Element e) {
		return e.getLocalName() != null ? e.getLocalName() : e.getTagName();
	}

	static int typeOf(Element e) {
		String n = name(e);
		for (int i = 2; i < TYPE_NAMES.length; i++)
			if (TYPE_NAMES[i].equals(n))
				return i;
		return SvgElementType.UNKNOWN.getValue();
	}

	public static int SvgGetElementType(long element, int[] elementType) {
		if (elementType == null)
			return INV_PARAMETER;
		NodeRef n = node(element);
		if (n != null) {
			elementType[0] = typeOf(n.element);
			return SUCCESS;
		}
		if (doc(element) != null) {
			elementType[0] = SvgElementType.DOC.getValue();
			return SUCCESS;
		}
		return INV_PARAMETER;
	}

	static int setError(int[] error, int code) {
		if (error != null && error.length > 0)
			error[0] = code;
		return code;
	}

	public static String SvgGetElementName(long element, int[] length) {
		NodeRef n = node(element);
		if (n == null) {
			setError(length, INV_PARAMETER);
			return null;
		}
		setError(length, SUCCESS);
		return name(n.element);
	}

	/** The element's own text: its text children, joined. */
	public static String SvgGetElementValue(long element, int[] length) {
		NodeRef n = node(element);
		if (n == null) {
			setError(length, INV_PARAMETER);
			return null;
		}
		setError(length, SUCCESS);
		StringBuilder sb = new StringBuilder();
		for (Node c = n.element.getFirstChild(); c != null; c = c.getNextSibling())
			if (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE)
				sb.append(c.getNodeValue());
		return sb.toString();
	}

	public static int SvgSetElementValue(long element, String value) {
		NodeRef n = node(element);
		if (n == null)
			return INV_PARAMETER;
		for (Node c = n.element.getFirstChild(); c != null;) {
			Node next = c.getNextSibling();
			if (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE)
				n.element.removeChild(c);
			c = next;
		}
		if (value != null)
			n.element.insertBefore(n.element.getOwnerDocument().createTextNode(value), n.element.getFirstChild());
		n.doc.renderCache = null;
		return SUCCESS;
	}

	static String attribute(Element e, String name) {
		if (e.hasAttribute(name))
			return e.getAttribute(name);
		int colon = name.indexOf(':');
		if (colon > 0) {
			String ns = e.lookupNamespaceURI(name.substring(0, colon));
			String local = name.substring(colon + 1);
			if (ns == null && name.startsWith("xlink:"))
				ns = XLINK_NS;
			if (ns != null && e.hasAttributeNS(ns, local))
				return e.getAttributeNS(ns, local);
		}
		return null;
	}

	/** An attribute that the element doesn't have comes back as null. */
	public static String SvgGetElementAttributeValue(long element, String name, int[] length) {
		NodeRef n = node(element);
		if (n == null || name == null) {
			setError(length, INV_PARAMETER);
			return null;
		}
		setError(length, SUCCESS);
		return attribute(n.element, name);
	}

	/** A null value removes the attribute. */
	public static int SvgSetElementAttributeValue(long element, String name, String value) {
		NodeRef n = node(element);
		if (n == null || name == null || name.isEmpty())
			return INV_PARAMETER;
		if (value == null)
			return SvgRemoveElementAttribute(element, name);
		if (name.startsWith("xlink:"))
			n.element.setAttributeNS(XLINK_NS, name, value);
		else
			n.element.setAttribute(name, value);
		n.doc.renderCache = null;
		return SUCCESS;
	}

	public static int SvgRemoveElementAttribute(long element, String name) {
		NodeRef n = node(element);
		if (n == null || name == null)
			return INV_PARAMETER;
		if (n.element.hasAttribute(name))
			n.element.removeAttribute(name);
		else if (name.startsWith("xlink:"))
			n.element.removeAttributeNS(XLINK_NS, name.substring(6));
		n.doc.renderCache = null;
		return SUCCESS;
	}

	/** The bounds in the document's user units; empty for an element that draws nothing. */
	public static LeadRectD SvgGetElementBounds(long element, int[] resolution) {
		NodeRef n = node(element);
		if (n == null) {
			setError(resolution, INV_PARAMETER);
			return LeadRectD.getEmpty();
		}
		setError(resolution, SUCCESS);
		Rectangle2D r = bounds(n.doc.dom, n.element, false);
		return r == null ? LeadRectD.getEmpty() : new LeadRectD(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	static List<Element> children(Element e) {
		List<Element> list = new ArrayList<Element>();
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling())
			if (c instanceof Element)
				list.add((Element) c);
		return list;
	}

	static final List<String> SHAPES = Arrays.asList("path", "rect", "circle", "ellipse", "line", "polyline", "polygon");
	static final List<String> NOT_RENDERED = Arrays.asList("defs", "style", "title", "desc", "metadata", "symbol",
			"clipPath", "mask", "marker", "pattern", "linearGradient", "radialGradient", "filter", "font", "font-face",
			"script", "color-profile");

	static boolean isRendered(Element e) {
		return !NOT_RENDERED.contains(name(e)) && !"none".equals(property(e, "display"));
	}

	static boolean isTextContent(Element e) {
		String n = name(e);
		return n.equals("text") || n.equals("tspan") || n.equals("textPath") || n.equals("a") && e.getParentNode() instanceof Element
				&& isTextContent((Element) e.getParentNode());
	}

	/** Removes the elements that the SvgDropFlags bits name. */
	static void drop(Element e, int flags) {
		for (Element c : children(e)) {
			String n = name(c);
			if (((flags & SvgDropFlags.SHAPES.getValue()) != 0 && SHAPES.contains(n))
					|| ((flags & SvgDropFlags.IMAGES.getValue()) != 0 && n.equals("image"))
					|| ((flags & SvgDropFlags.TEXT.getValue()) != 0 && n.equals("text")))
				e.removeChild(c);
			else
				drop(c, flags);
		}
	}

	// ---------------------------------------------------------------- geometry

	static String fmt(double v) {
		return java.math.BigDecimal.valueOf(v).stripTrailingZeros().toPlainString();
	}

	static double[] numbers(String s) {
		if (s == null)
			return new double[0];
		s = s.trim();
		if (s.isEmpty())
			return new double[0];
		String[] parts = s.split("[\\s,]+");
		double[] r = new double[parts.length];
		for (int i = 0; i < parts.length; i++)
			r[i] = length(parts[i], 0, 0);
		return r;
	}

	static double unitFactor(String unit) {
		switch (unit.trim().toLowerCase(Locale.ROOT)) {
		case "pt":
			return DPI / 72;
		case "pc":
			return DPI / 6;
		case "in":
			return DPI;
		case "cm":
			return DPI / 2.54;
		case "mm":
			return DPI / 25.4;
		default:
			return 1;
		}
	}

	/** A length in user units; percentages are of reference, em of fontSize. */
	static double length(String s, double reference, double fontSize) {
		if (s == null)
			return 0;
		s = s.trim();
		if (s.isEmpty())
			return 0;
		try {
			if (s.endsWith("%"))
				return Double.parseDouble(s.substring(0, s.length() - 1)) * reference / 100;
			if (s.endsWith("em"))
				return Double.parseDouble(s.substring(0, s.length() - 2)) * fontSize;
			int i = s.length();
			while (i > 0 && Character.isLetter(s.charAt(i - 1)))
				i--;
			return Double.parseDouble(s.substring(0, i)) * unitFactor(s.substring(i));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static final List<String> INHERITED = Arrays.asList("fill", "fill-opacity", "fill-rule", "stroke", "stroke-width",
			"stroke-opacity", "stroke-linecap", "stroke-linejoin", "stroke-dasharray", "font-family", "font-size",
			"font-weight", "font-style", "text-anchor", "visibility", "direction", "letter-spacing", "word-spacing",
			"color");

	/** The element's own value of a presentation property, from its style attribute or the attribute. */
	static String ownProperty(Element e, String name) {
		String style = e.getAttribute("style");
		if (!style.isEmpty()) {
			for (String decl : style.split(";")) {
				int colon = decl.indexOf(':');
				if (colon > 0 && decl.substring(0, colon).trim().equals(name))
					return decl.substring(colon + 1).trim();
			}
		}
		return e.hasAttribute(name) ? e.getAttribute(name).trim() : null;
	}

	/** The property's value with inheritance, or null. */
	static String property(Element e, String name) {
		boolean inherited = INHERITED.contains(name);
		for (Node n = e; n instanceof Element; n = n.getParentNode()) {
			String v = ownProperty((Element) n, name);
			if (v != null && !v.equals("inherit"))
				return v;
			if (!inherited)
				return null;
		}
		return null;
	}

	static double fontSize(Element e) {
		String v = property(e, "font-size");
		if (v == null)
			return 16;
		double parentSize = e.getParentNode() instanceof Element ? fontSize((Element) e.getParentNode()) : 16;
		double size = length(v, parentSize, parentSize);
		return size > 0 ? size : 16;
	}

	static AffineTransform parseTransform(String s) {
		if (s == null || s.trim().isEmpty())
			return new AffineTransform();
		try {
			return AWTTransformProducer.createAffineTransform(new StringReader(s));
		} catch (Exception e) {
			return new AffineTransform();
		}
	}

	/** The transform from the element's own user space to the document's (the root's) user space. */
	static AffineTransform ctm(Element e) {
		AffineTransform t = new AffineTransform();
		for (Node n = e; n instanceof Element && n != e.getOwnerDocument().getDocumentElement(); n = n.getParentNode()) {
			Element el = (Element) n;
			AffineTransform own = parseTransform(el.getAttribute("transform"));
			if ("svg".equals(name(el)))
				own.translate(length(el.getAttribute("x"), 0, 0), length(el.getAttribute("y"), 0, 0));
			t.preConcatenate(own);
		}
		return t;
	}

	static Element referenced(Element use) {
		String href = attribute(use, "xlink:href");
		if (href == null)
			href = attribute(use, "href");
		if (href == null || !href.startsWith("#"))
			return null;
		return findById(use.getOwnerDocument().getDocumentElement(), href.substring(1));
	}

	static Element findById(Element e, String id) {
		if (id.equals(e.getAttribute("id")))
			return e;
		for (Element c : children(e)) {
			Element f = findById(c, id);
			if (f != null)
				return f;
		}
		return null;
	}

	/** The geometry of a shape in its own user space, or null. */
	static Shape shape(Element e) {
		String n = name(e);
		switch (n) {
		case "rect":
		case "image":
			return new Rectangle2D.Double(length(e.getAttribute("x"), 0, 0), length(e.getAttribute("y"), 0, 0),
					length(e.getAttribute("width"), 0, 0), length(e.getAttribute("height"), 0, 0));
		case "circle": {
			double r = length(e.getAttribute("r"), 0, 0);
			return new Ellipse2D.Double(length(e.getAttribute("cx"), 0, 0) - r, length(e.getAttribute("cy"), 0, 0) - r, 2 * r, 2 * r);
		}
		case "ellipse": {
			double rx = length(e.getAttribute("rx"), 0, 0), ry = length(e.getAttribute("ry"), 0, 0);
			return new Ellipse2D.Double(length(e.getAttribute("cx"), 0, 0) - rx, length(e.getAttribute("cy"), 0, 0) - ry, 2 * rx, 2 * ry);
		}
		case "line":
			return new Line2D.Double(length(e.getAttribute("x1"), 0, 0), length(e.getAttribute("y1"), 0, 0),
					length(e.getAttribute("x2"), 0, 0), length(e.getAttribute("y2"), 0, 0));
		case "polyline":
		case "polygon": {
			double[] p = numbers(e.getAttribute("points"));
			if (p.length < 2)
				return null;
			Path2D.Double path = new Path2D.Double();
			path.moveTo(p[0], p[1]);
			for (int i = 2; i + 1 < p.length; i += 2)
				path.lineTo(p[i], p[i + 1]);
			if (n.equals("polygon"))
				path.closePath();
			return path;
		}
		case "path":
			try {
				return AWTPathProducer.createShape(new StringReader(e.getAttribute("d")), Path2D.WIND_NON_ZERO);
			} catch (Exception ex) {
				return null;
			}
		default:
			return null;
		}
	}

	static Rectangle2D union(Rectangle2D a, Rectangle2D b) {
		if (a == null)
			return b;
		if (b == null)
			return a;
		return a.createUnion(b);
	}

	/**
	 * The bounds of an element in document user units, through its transforms; null when it draws
	 * nothing. exact asks for the glyphs' ink instead of their boxes.
	 */
	static Rectangle2D bounds(Document dom, Element e, boolean exact) {
		return bounds(e, ctm(e), exact);
	}

	static Rectangle2D bounds(Element e, AffineTransform t, boolean exact) {
		if (!isRendered(e))
			return null;
		String n = name(e);
		if (n.equals("text")) {
			Rectangle2D r = null;
			for (Glyph g : layout(e, exact))
				r = union(r, t.createTransformedShape(g.box).getBounds2D());
			return r;
		}
		if (n.equals("use")) {
			Element ref = referenced(e);
			if (ref == null)
				return null;
			AffineTransform u = new AffineTransform(t);
			u.translate(length(e.getAttribute("x"), 0, 0), length(e.getAttribute("y"), 0, 0));
			if ("symbol".equals(name(ref))) {
				Rectangle2D r = null;
				for (Element c : children(ref))
					r = union(r, bounds(c, concat(u, c), exact));
				return r;
			}
			return bounds(ref, concat(u, ref), exact);
		}
		Shape s = shape(e);
		if (s != null)
			return t.createTransformedShape(s).getBounds2D();
		Rectangle2D r = null;
		for (Element c : children(e))
			r = union(r, bounds(c, concat(t, c), exact));
		return r;
	}

	static AffineTransform concat(AffineTransform t, Element child) {
		AffineTransform r = new AffineTransform(t);
		r.concatenate(parseTransform(child.getAttribute("transform")));
		if ("svg".equals(name(child)))
			r.translate(length(child.getAttribute("x"), 0, 0), length(child.getAttribute("y"), 0, 0));
		return r;
	}

	// ---------------------------------------------------------------- text layout

	/** One laid-out character of a text element, in the text element's user space. */
	static class Glyph {
		char c;
		Node textNode;
		int index;
		double x;
		double y;
		Rectangle2D box;
		boolean rtl;
	}

	static final FontRenderContext FRC = new FontRenderContext(null, true, true);

	static Font font(Element e) {
		String family = property(e, "font-family");
		String name = "Serif";
		if (family != null) {
			String first = family.split(",")[0].trim().replace("'", "").replace("\"", "");
			name = first.equalsIgnoreCase("sans-serif") ? "SansSerif" : first.equalsIgnoreCase("monospace") ? "Monospaced"
					: first.equalsIgnoreCase("serif") ? "Serif" : first;
		}
		String weight = property(e, "font-weight");
		String style = property(e, "font-style");
		int s = Font.PLAIN;
		if (weight != null && (weight.equals("bold") || weight.equals("bolder") || weight.matches("[6-9]00")))
			s |= Font.BOLD;
		if (style != null && (style.equals("italic") || style.equals("oblique")))
			s |= Font.ITALIC;
		return new Font(name, s, 1).deriveFont((float) fontSize(e));
	}

	/** Lays out the characters of a text element, with SVG's default white-space handling. */
	static List<Glyph> layout(Element text, boolean exact) {
		List<Glyph> glyphs = new ArrayList<Glyph>();
		double[] pos = { 0, 0 };
		collectGlyphs(text, glyphs, pos, exact, new boolean[] { true });
		// Trailing spaces of the element are not drawn.
		while (!glyphs.isEmpty() && glyphs.get(glyphs.size() - 1).c == ' ')
			glyphs.remove(glyphs.size() - 1);
		String anchor = property(text, "text-anchor");
		if (!glyphs.isEmpty() && anchor != null && (anchor.equals("middle") || anchor.equals("end"))) {
			double width = glyphs.get(glyphs.size() - 1).box.getMaxX() - glyphs.get(0).x;
			double shift = anchor.equals("middle") ? -width / 2 : -width;
			for (Glyph g : glyphs) {
				g.x += shift;
				g.box.setRect(g.box.getX() + shift, g.box.getY(), g.box.getWidth(), g.box.getHeight());
			}
		}
		return glyphs;
	}

	static void collectGlyphs(Element e, List<Glyph> glyphs, double[] pos, boolean exact, boolean[] atStart) {
		double[] xs = numbers(e.getAttribute("x"));
		double[] ys = numbers(e.getAttribute("y"));
		double[] dxs = numbers(e.getAttribute("dx"));
		double[] dys = numbers(e.getAttribute("dy"));
		Font font = font(e);
		boolean rtl = "rtl".equals(property(e, "direction"));
		double ascent = font.getLineMetrics("Xg", FRC).getAscent();
		double descent = font.getLineMetrics("Xg", FRC).getDescent();
		int count = 0;
		for (Node c = e.getFirstChild(); c != null; c = c.getNextSibling()) {
			if (c instanceof Element) {
				if (isTextContent((Element) c) && isRendered((Element) c))
					collectGlyphs((Element) c, glyphs, pos, exact, atStart);
				continue;
			}
			if (c.getNodeType() != Node.TEXT_NODE && c.getNodeType() != Node.CDATA_SECTION_NODE)
				continue;
			String data = c.getNodeValue();
			boolean lastSpace = atStart[0] || (!glyphs.isEmpty() && glyphs.get(glyphs.size() - 1).c == ' ');
			for (int i = 0; i < data.length(); i++) {
				char ch = data.charAt(i);
				if (ch == '\n' || ch == '\r')
					continue;
				if (ch == '\t')
					ch = ' ';
				if (ch == ' ' && lastSpace)
					continue;
				lastSpace = ch == ' ';
				atStart[0] = false;
				if (count < xs.length)
					pos[0] = xs[count];
				if (count < ys.length)
					pos[1] = ys[count];
				if (count < dxs.length)
					pos[0] += dxs[count];
				if (count < dys.length)
					pos[1] += dys[count];
				count++;
				Glyph g = new Glyph();
				g.c = ch;
				g.textNode = c;
				g.index = i;
				g.x = pos[0];
				g.y = pos[1];
				g.rtl = rtl;
				String s = String.valueOf(ch);
				double advance = font.getStringBounds(s, FRC).getWidth();
				if (exact && ch != ' ') {
					Rectangle2D ink = font.createGlyphVector(FRC, s).getVisualBounds();
					g.box = new Rectangle2D.Double(pos[0] + ink.getX(), pos[1] + ink.getY(), ink.getWidth(), ink.getHeight());
				} else
					g.box = new Rectangle2D.Double(pos[0], pos[1] - ascent, advance, ascent + descent);
				glyphs.add(g);
				pos[0] += advance;
			}
		}
	}

	// ---------------------------------------------------------------- filter and enumerate

	public static int SvgSetFilterElementsCallback(long document, long parent, Object refObject) {
		Doc d = doc(document);
		if (d == null || (parent != 0 && thunk(parent) == null))
			return INV_PARAMETER;
		d.filterThunk = parent;
		d.renderCache = null;
		return SUCCESS;
	}

	/** Whether the document's filter callback, if any, skips the element (and all it holds). */
	static boolean skipped(Doc d, Element e) {
		SvgDocumentThunk th = d.filterThunk != 0 ? thunk(d.filterThunk) : null;
		if (th == null)
			return false;
		boolean[] skip = new boolean[1];
		th.filterElementsCallback(new SvgFilterElementInfo(SvgElementType.forValue(typeOf(e)), nodeHandle(d, e)), skip, null);
		return skip[0];
	}

	static void collect(Doc d, Element e, List<Element> list) {
		if (skipped(d, e))
			return;
		list.add(e);
		for (Element c : children(e))
			collect(d, c, list);
	}

	/** parent is the callback thunk. TOP gives the root's children only. */
	public static int SvgEnumerateElements(long document, int direction, long parent, Object refObject) {
		Doc d = doc(document);
		SvgDocumentThunk th = thunk(parent);
		if (d == null || th == null)
			return INV_PARAMETER;
		List<Element> list = new ArrayList<Element>();
		Element root = d.dom.getDocumentElement();
		if (direction == SvgEnumerateDirection.TOP.getValue()) {
			for (Element c : children(root))
				if (!skipped(d, c))
					list.add(c);
		} else
			collect(d, root, list);
		if (direction == SvgEnumerateDirection.BOTTOM_TO_TOP.getValue())
			java.util.Collections.reverse(list);
		for (Element e : list) {
			int ret = th.enumerateElementsCallback(nodeHandle(d, e), null);
			if (ret != SUCCESS)
				return ret;
		}
		return SUCCESS;
	}

	// ---------------------------------------------------------------- flat

	static final List<String> CONTAINERS = Arrays.asList("g", "svg", "a", "switch");
	static final List<String> RESOURCES = Arrays.asList("defs", "style", "symbol", "clipPath", "mask", "marker", "pattern",
			"linearGradient", "radialGradient", "filter", "font", "font-face", "color-profile");

	static Document newDom() throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		return factory.newDocumentBuilder().newDocument();
	}

	static String matrix(AffineTransform t) {
		return "matrix(" + fmt(t.getScaleX()) + " " + fmt(t.getShearY()) + " " + fmt(t.getShearX()) + " " + fmt(t.getScaleY())
				+ " " + fmt(t.getTranslateX()) + " " + fmt(t.getTranslateY()) + ")";
	}

	/**
	 * A flat copy: every drawn element straight under the root, its transform the whole path from
	 * the page, its inherited properties written on it, uses resolved; the page starts at 0, 0 and
	 * is scaled to the options' size when one is given.
	 */
	static Document flatten(Doc d, SvgFlatOptions options) throws Exception {
		Element src = d.dom.getDocumentElement();
		Rectangle2D page = page(d.dom);
		double sx = 1, sy = 1;
		if (options != null && options.getSize() != null && !options.getSize().isEmpty() && page.getWidth() > 0 && page.getHeight() > 0) {
			sx = options.getSize().getWidth() / page.getWidth();
			sy = options.getSize().getHeight() / page.getHeight();
		}
		Document flat = newDom();
		Element root = flat.createElementNS(SVG_NS, "svg");
		flat.appendChild(root);
		root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:xlink", XLINK_NS);
		double w = page.getWidth() * sx, h = page.getHeight() * sy;
		root.setAttribute("width", fmt(w));
		root.setAttribute("height", fmt(h));
		root.setAttribute("viewBox", "0 0 " + fmt(w) + " " + fmt(h));
		if (src.hasAttribute("version"))
			root.setAttribute("version", src.getAttribute("version"));
		Element defs = flat.createElementNS(SVG_NS, "defs");
		root.appendChild(defs);
		AffineTransform base = AffineTransform.getScaleInstance(sx, sy);
		base.translate(-page.getX(), -page.getY());
		base.concatenate(parseTransform(src.getAttribute("transform")));
		boolean textOnly = options != null && options.getTextOnly();
		flattenChildren(d, src, base, root, defs, textOnly);
		if (!defs.hasChildNodes())
			root.removeChild(defs);
		return flat;
	}

	static void flattenChildren(Doc d, Element parent, AffineTransform t, Element root, Element defs, boolean textOnly) {
		for (Element c : children(parent)) {
			String n = name(c);
			if (RESOURCES.contains(n)) {
				defs.appendChild(root.getOwnerDocument().importNode(c, true));
				continue;
			}
			if (!isRendered(c) || skipped(d, c))
				continue;
			AffineTransform ct = concat(t, c);
			if (CONTAINERS.contains(n))
				flattenChildren(d, c, ct, root, defs, textOnly);
			else if (n.equals("use")) {
				Element ref = referenced(c);
				if (ref == null)
					continue;
				AffineTransform u = new AffineTransform(ct);
				u.translate(length(c.getAttribute("x"), 0, 0), length(c.getAttribute("y"), 0, 0));
				if (name(ref).equals("symbol") || CONTAINERS.contains(name(ref)))
					flattenUse(d, ref, u, c, root, textOnly);
				else
					emit(ref, concat(u, ref), c, root, textOnly);
			} else if (n.equals("text") || n.equals("image") || SHAPES.contains(n))
				emit(c, ct, (Element) c.getParentNode(), root, textOnly);
		}
	}

	static void flattenUse(Doc d, Element container, AffineTransform t, Element use, Element root, boolean textOnly) {
		for (Element c : children(container)) {
			if (!isRendered(c))
				continue;
			AffineTransform ct = concat(t, c);
			if (CONTAINERS.contains(name(c)))
				flattenUse(d, c, ct, use, root, textOnly);
			else
				emit(c, ct, use, root, textOnly);
		}
	}

	static void emit(Element e, AffineTransform t, Element inheritFrom, Element root, boolean textOnly) {
		if (textOnly && !name(e).equals("text"))
			return;
		Element copy = (Element) root.getOwnerDocument().importNode(e, true);
		for (String p : INHERITED) {
			if (ownProperty(e, p) == null) {
				String v = inheritFrom != null ? property(inheritFrom, p) : null;
				if (v != null)
					copy.setAttribute(p, v);
			}
		}
		if (name(e).equals("text"))
			copy.setAttribute("font-size", fmt(fontSize(e)));
		if (t.isIdentity())
			copy.removeAttribute("transform");
		else
			copy.setAttribute("transform", matrix(t));
		root.appendChild(copy);
	}

	public static int SvgFlatDocument(long document, long[] flatDocument, SvgFlatOptions options) {
		Doc d = doc(document);
		if (d == null || flatDocument == null)
			return INV_PARAMETER;
		Document flat;
		try {
			flat = flatten(d, options);
		} catch (Exception e) {
			return FAILURE;
		}
		long h = newDoc(flat, null);
		Doc fd = doc(h);
		fd.version = d.version;
		fd.flat = true;
		SvgCalculateBounds(h, false);
		flatDocument[0] = h;
		return SUCCESS;
	}

	// ---------------------------------------------------------------- sort

	static class Item {
		Element element;
		Rectangle2D bounds;
		int line;
	}

	/**
	 * parent is the callback thunk. The elements of the flat document (this one when it is flat, a
	 * flat copy otherwise) are grouped into lines and passed in reading order, as the sort flags
	 * set it, with their text.
	 */
	public static int SvgSortElements(long document, SvgSortOptions options, long parent, Object refObject) {
		Doc d = doc(document);
		SvgDocumentThunk th = thunk(parent);
		if (d == null || th == null)
			return INV_PARAMETER;
		if (options == null)
			options = new SvgSortOptions();
		long flatHandle = document;
		if (!d.flat) {
			long[] h = new long[1];
			int ret = SvgFlatDocument(document, h, null);
			if (ret != SUCCESS)
				return ret;
			flatHandle = h[0];
		}
		try {
			Doc fd = doc(flatHandle);
			boolean exact = (options.getExtractText() & SvgExtractText.EXACT_BOUNDS.getValue()) != 0;
			int mode = options.getExtractText() & 3;
			List<Item> items = new ArrayList<Item>();
			for (Element e : children(fd.dom.getDocumentElement())) {
				if (!isRendered(e) || (fd == d && skipped(d, e)))
					continue;
				Rectangle2D b = bounds(e, ctm(e), exact);
				if (b == null)
					continue;
				Item it = new Item();
				it.element = e;
				it.bounds = b;
				items.add(it);
			}
			List<List<Item>> lines = lines(items, options.getSortFlags());
			for (List<Item> line : lines) {
				for (int i = 0; i < line.size(); i++) {
					Item it = line.get(i);
					SvgElementInfo info = new SvgElementInfo();
					info.setElementType(SvgElementType.forValue(typeOf(it.element)));
					info.setBounds(rect(it.bounds));
					if (name(it.element).equals("text"))
						info.setTextData(textData(it.element, exact, mode, i == line.size() - 1));
					int ret = th.sortElementsCallback(flatHandle, info, null);
					if (ret != SUCCESS)
						return ret;
				}
			}
			return SUCCESS;
		} finally {
			if (flatHandle != document)
				SvgFreeNode(flatHandle);
		}
	}

	static LeadRectD rect(Rectangle2D r) {
		return new LeadRectD(r.getX(), r.getY(), r.getWidth(), r.getHeight());
	}

	/** Elements whose vertical middles fall in one band make a line. */
	static List<List<Item>> lines(List<Item> items, int sortFlags) {
		items.sort(Comparator.comparingDouble((Item it) -> it.bounds.getY()));
		List<List<Item>> lines = new ArrayList<List<Item>>();
		double top = 0, bottom = 0;
		for (Item it : items) {
			double middle = it.bounds.getCenterY();
			if (lines.isEmpty() || middle < top || middle > bottom) {
				lines.add(new ArrayList<Item>());
				top = it.bounds.getMinY();
				bottom = it.bounds.getMaxY();
			}
			lines.get(lines.size() - 1).add(it);
		}
		boolean rightToLeft = (sortFlags & SvgSortFlags.RIGHT_TO_LEFT.getValue()) != 0;
		for (List<Item> line : lines) {
			line.sort(Comparator.comparingDouble((Item it) -> it.bounds.getX()));
			if (rightToLeft)
				java.util.Collections.reverse(line);
		}
		if ((sortFlags & SvgSortFlags.BOTTOM_TO_TOP.getValue()) != 0)
			java.util.Collections.reverse(lines);
		return lines;
	}

	/**
	 * The text of a text element with a box for each character: its own box (CHARACTER), its word's
	 * (WORD) or the whole element's (LINE).
	 */
	static SvgTextData textData(Element text, boolean exact, int mode, boolean endsLine) {
		AffineTransform t = ctm(text);
		List<Glyph> glyphs = layout(text, exact);
		int count = glyphs.size();
		StringBuilder sb = new StringBuilder();
		Rectangle2D[] boxes = new Rectangle2D[count];
		int[] flags = new int[count];
		SvgCharacterDirection[] directions = new SvgCharacterDirection[count];
		for (int i = 0; i < count; i++) {
			Glyph g = glyphs.get(i);
			sb.append(g.c);
			boxes[i] = t.createTransformedShape(g.box).getBounds2D();
			directions[i] = g.rtl ? SvgCharacterDirection.RIGHT_TO_LEFT : SvgCharacterDirection.LEFT_TO_RIGHT;
			boolean wordEnd = g.c != ' ' && (i == count - 1 || glyphs.get(i + 1).c == ' ');
			if (wordEnd)
				flags[i] |= SvgTextCharacterFlags.END_OF_WORD.getValue();
		}
		if (count > 0 && endsLine)
			flags[count - 1] |= SvgTextCharacterFlags.END_OF_LINE.getValue();
		LeadRectD[] bounds = new LeadRectD[count];
		int start = 0;
		for (int i = 0; i < count; i++) {
			if (mode == SvgExtractText.CHARACTER.getValue())
				bounds[i] = rect(boxes[i]);
			else if (i == count - 1 || (mode == SvgExtractText.WORD.getValue() && glyphs.get(i + 1).c == ' ') || glyphs.get(i).c == ' ') {
				Rectangle2D r = null;
				for (int j = start; j <= i; j++)
					r = union(r, boxes[j]);
				for (int j = start; j <= i; j++)
					bounds[j] = rect(r);
				start = i + 1;
			}
		}
		SvgTextData data = new SvgTextData();
		data.setText(sb.toString());
		data.setBounds(bounds);
		data.setCharacterFlags(flags);
		data.setDirections(directions);
		return data;
	}

	// ---------------------------------------------------------------- merge and redact

	/** Appends the drawing of mergeDocument to document, after dropping what the options say. */
	public static int SvgMergeDocuments(long document, long mergeDocument, SvgMergeOptions options) {
		Doc d = doc(document), m = doc(mergeDocument);
		if (d == null || m == null)
			return INV_PARAMETER;
		Element root = d.dom.getDocumentElement();
		Element source = (Element) d.dom.importNode(m.dom.getDocumentElement(), true);
		if (options != null) {
			drop(root, options.getDestinationDropFlags());
			drop(source, options.getSourceDropFlags());
		}
		for (Element c : children(source))
			root.appendChild(c);
		d.renderCache = null;
		return SUCCESS;
	}

	static double overlap(Rectangle2D box, Rectangle2D r) {
		Rectangle2D i = box.createIntersection(r);
		if (i.getWidth() <= 0 || i.getHeight() <= 0)
			return 0;
		double area = box.getWidth() * box.getHeight();
		return area > 0 ? 100 * i.getWidth() * i.getHeight() / area : 100;
	}

	/**
	 * Each character whose box lies in a rectangle (by at least the options' percentage of its
	 * area; any overlap when that is 0) is replaced by the replace character, or removed when
	 * that is 0. The characters that stay keep their places.
	 */
	public static int SvgApplyRedact(long document, Object redactOptions) {
		Doc d = doc(document);
		if (d == null || !(redactOptions instanceof SvgRedactOptions))
			return INV_PARAMETER;
		SvgRedactOptions o = (SvgRedactOptions) redactOptions;
		LeadRectD[] rects = o.getRectangles();
		if (rects == null || rects.length == 0)
			return SUCCESS;
		NodeList texts = d.dom.getElementsByTagNameNS("*", "text");
		List<Element> list = new ArrayList<Element>();
		for (int i = 0; i < texts.getLength(); i++)
			list.add((Element) texts.item(i));
		for (Element text : list) {
			AffineTransform t = ctm(text);
			List<Glyph> glyphs = layout(text, false);
			boolean[] marked = new boolean[glyphs.size()];
			boolean any = false;
			for (int i = 0; i < glyphs.size(); i++) {
				Rectangle2D box = t.createTransformedShape(glyphs.get(i).box).getBounds2D();
				for (LeadRectD r : rects) {
					double p = overlap(box, new Rectangle2D.Double(r.getX(), r.getY(), r.getWidth(), r.getHeight()));
					if (p > 0 && p >= o.getIntersectionPercentage())
						marked[i] = true;
				}
				any |= marked[i];
			}
			if (any)
				rewrite(glyphs, marked, o.getReplaceChar());
		}
		d.renderCache = null;
		return SUCCESS;
	}

	/** Writes the characters back with their places given one by one in x and y lists. */
	static void rewrite(List<Glyph> glyphs, boolean[] marked, char replace) {
		Map<Node, List<Integer>> byNode = new java.util.LinkedHashMap<Node, List<Integer>>();
		for (int i = 0; i < glyphs.size(); i++)
			byNode.computeIfAbsent(glyphs.get(i).textNode, k -> new ArrayList<Integer>()).add(i);
		for (Map.Entry<Node, List<Integer>> entry : byNode.entrySet()) {
			Node textNode = entry.getKey();
			Element owner = (Element) textNode.getParentNode();
			if (!children(owner).isEmpty()) {
				Element span = owner.getOwnerDocument().createElementNS(SVG_NS, "tspan");
				owner.replaceChild(span, textNode);
				span.appendChild(textNode);
				owner = span;
			} else {
				for (Node c = owner.getFirstChild(); c != null;) {
					Node next = c.getNextSibling();
					if (c != textNode && (c.getNodeType() == Node.TEXT_NODE || c.getNodeType() == Node.CDATA_SECTION_NODE))
						owner.removeChild(c);
					c = next;
				}
			}
			StringBuilder sb = new StringBuilder(), xs = new StringBuilder(), ys = new StringBuilder();
			for (int i : entry.getValue()) {
				Glyph g = glyphs.get(i);
				if (marked[i] && replace == 0)
					continue;
				sb.append(marked[i] ? replace : g.c);
				xs.append(xs.length() > 0 ? " " : "").append(fmt(g.x));
				ys.append(ys.length() > 0 ? " " : "").append(fmt(g.y));
			}
			textNode.setNodeValue(sb.toString());
			owner.setAttribute("x", xs.toString());
			owner.setAttribute("y", ys.toString());
			owner.removeAttribute("dx");
			owner.removeAttribute("dy");
			owner.setAttribute("text-anchor", "start");
			owner.setAttributeNS("http://www.w3.org/XML/1998/namespace", "xml:space", "preserve");
		}
	}

	// ---------------------------------------------------------------- data URIs

	static final String[][] MEDIA = { { "image/png", "png" }, { "image/jpeg", "jpg" }, { "image/gif", "gif" },
			{ "image/bmp", "bmp" }, { "image/tiff", "tif" }, { "image/svg+xml", "svg" }, { "text/plain", "txt" },
			{ "application/pdf", "pdf" } };

	/** Fills dataUri with the offsets and lengths of the parts of uri: data:[media][;charset=c][;base64],value */
	public static int SvgParseDataUri(String uri, SvgDataUri dataUri) {
		if (uri == null || dataUri == null)
			return INV_PARAMETER;
		int comma = uri.indexOf(',');
		boolean isData = uri.regionMatches(true, 0, "data:", 0, 5) && comma > 0;
		dataUri.setDataUri(isData);
		if (!isData)
			return SUCCESS;
		String header = uri.substring(5, comma);
		String[] parts = header.split(";", -1);
		int offset = 5;
		dataUri.setMediaOffset(offset);
		dataUri.setMediaLength(parts[0].length());
		dataUri.setCharSetOffset(0);
		dataUri.setCharSetLength(0);
		dataUri.setBase64(false);
		offset += parts[0].length() + 1;
		for (int i = 1; i < parts.length; i++) {
			String part = parts[i];
			if (part.regionMatches(true, 0, "charset=", 0, 8)) {
				dataUri.setCharSetOffset(offset + 8);
				dataUri.setCharSetLength(part.length() - 8);
			} else if (part.equalsIgnoreCase("base64") && i == parts.length - 1)
				dataUri.setBase64(true);
			offset += part.length() + 1;
		}
		dataUri.setValueOffset(comma + 1);
		dataUri.setValueLength(uri.length() - comma - 1);
		String media = parts[0].trim().toLowerCase(Locale.ROOT);
		if (media.isEmpty())
			media = "text/plain";
		dataUri.setExtension(null);
		for (String[] m : MEDIA)
			if (m[0].equals(media))
				dataUri.setExtension(m[1]);
		setImageFormat(dataUri, media);
		return SUCCESS;
	}

	static byte[] decode(SvgDataUri dataUri) {
		String href = dataUri.getHref();
		if (href == null || !dataUri.isDataUri())
			return null;
		String value = href.substring(dataUri.getValueOffset(), dataUri.getValueOffset() + dataUri.getValueLength());
		if (dataUri.isBase64())
			return Base64.getMimeDecoder().decode(value);
		Charset charset = StandardCharsets.US_ASCII;
		if (dataUri.getCharSetLength() > 0)
			charset = Charset.forName(href.substring(dataUri.getCharSetOffset(), dataUri.getCharSetOffset() + dataUri.getCharSetLength()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '%' && i + 2 < value.length()) {
				out.write(Integer.parseInt(value.substring(i + 1, i + 3), 16));
				i += 2;
			} else {
				byte[] b = String.valueOf(c).getBytes(charset);
				out.write(b, 0, b.length);
			}
		}
		return out.toByteArray();
	}

	/** The decoded bytes; the error code goes to length[0]. */
	public static byte[] SvgDecodeDataUriToMemory(SvgDataUri dataUri, int[] length) {
		try {
			byte[] data = dataUri != null ? decode(dataUri) : null;
			setError(length, data != null ? SUCCESS : INV_PARAMETER);
			return data;
		} catch (RuntimeException e) {
			setError(length, FILE_FORMAT);
			return null;
		}
	}

	public static int SvgDecodeDataUriToFile(String filename, SvgDataUri dataUri) {
		int[] ret = new int[1];
		byte[] data = SvgDecodeDataUriToMemory(dataUri, ret);
		if (ret[0] != SUCCESS)
			return ret[0];
		if (filename == null)
			return INV_PARAMETER;
		try {
			Files.write(new File(filename).toPath(), data);
			return SUCCESS;
		} catch (IOException e) {
			return FAILURE;
		}
	}

	/** The media type that the first bytes of data show. */
	static String mediaOf(byte[] data) {
		if (data.length >= 8 && (data[0] & 0xFF) == 0x89 && data[1] == 'P' && data[2] == 'N' && data[3] == 'G')
			return "image/png";
		if (data.length >= 3 && (data[0] & 0xFF) == 0xFF && (data[1] & 0xFF) == 0xD8 && (data[2] & 0xFF) == 0xFF)
			return "image/jpeg";
		if (data.length >= 4 && data[0] == 'G' && data[1] == 'I' && data[2] == 'F' && data[3] == '8')
			return "image/gif";
		if (data.length >= 2 && data[0] == 'B' && data[1] == 'M')
			return "image/bmp";
		if (data.length >= 4 && ((data[0] == 'I' && data[1] == 'I' && data[2] == 42) || (data[0] == 'M' && data[1] == 'M' && data[3] == 42)))
			return "image/tiff";
		if (data.length >= 5 && data[0] == '%' && data[1] == 'P' && data[2] == 'D' && data[3] == 'F')
			return "application/pdf";
		String head = new String(data, 0, Math.min(data.length, 512), StandardCharsets.UTF_8);
		if (head.contains("<svg"))
			return "image/svg+xml";
		return "application/octet-stream";
	}

	/** A base64 data URI of data; the error code goes to length[0]. */
	public static String SvgEncodeDataUriFromMemory(byte[] data, int[] length) {
		if (data == null || data.length == 0) {
			setError(length, INV_PARAMETER);
			return null;
		}
		setError(length, SUCCESS);
		return "data:" + mediaOf(data) + ";base64," + Base64.getEncoder().encodeToString(data);
	}

	public static String SvgEncodeDataUriFromFile(String filename, int[] length) {
		byte[] data;
		try {
			data = Files.readAllBytes(new File(filename).toPath());
		} catch (IOException | RuntimeException e) {
			setError(length, FAILURE);
			return null;
		}
		return SvgEncodeDataUriFromMemory(data, length);
	}

	static void setImageFormat(SvgDataUri dataUri, String media) {
		RasterImageFormat format = RasterImageFormat.UNKNOWN;
		switch (media) {
		case "image/png":
			format = RasterImageFormat.PNG;
			break;
		case "image/jpeg":
			format = RasterImageFormat.JPEG;
			break;
		case "image/gif":
			format = RasterImageFormat.GIF;
			break;
		case "image/bmp":
			format = RasterImageFormat.BMP;
			break;
		case "image/tiff":
			format = RasterImageFormat.TIF;
			break;
		case "image/svg+xml":
			format = RasterImageFormat.SVG;
			break;
		case "text/plain":
			format = RasterImageFormat.TXT;
			break;
		case "application/pdf":
			format = RasterImageFormat.RAS_PDF;
			break;
		}
		dataUri.setImageFormat(format);
	}

	// ---------------------------------------------------------------- view perspective

	/** Only the top-left perspective exists; applying or restoring it leaves the drawing as it is. */
	public static int SvgApplyViewPerspective(long[] document, int elementType, boolean drawFrames) {
		Doc d = document != null ? doc(document[0]) : null;
		if (d == null)
			return INV_PARAMETER;
		return elementType == RasterViewPerspective.TOP_LEFT.getValue() ? SUCCESS : INV_PARAMETER;
	}

	// ---------------------------------------------------------------- drawing (Batik)

	/** Graphics that a rendering engine draws on, by its handle. */
	private static final Map<Long, Graphics2D> engines = new ConcurrentHashMap<Long, Graphics2D>();

	/** What a rendering engine stand-in calls to make its Graphics2D reachable by handle. */
	public static long registerRenderingEngine(Graphics2D graphics) {
		long h = nextHandle.getAndIncrement();
		engines.put(h, graphics);
		return h;
	}

	public static void unregisterRenderingEngine(long handle) {
		engines.remove(handle);
	}

	/** A copy of the DOM without the elements the filter callback skips. */
	static Document filteredCopy(Doc d) {
		Document copy = (Document) d.dom.cloneNode(true);
		if (d.filterThunk != 0)
			filterCopy(d, d.dom.getDocumentElement(), copy.getDocumentElement());
		return copy;
	}

	static void filterCopy(Doc d, Element original, Element copy) {
		List<Element> o = children(original), c = children(copy);
		for (int i = 0; i < o.size(); i++) {
			if (skipped(d, o.get(i)))
				copy.removeChild(c.get(i));
			else
				filterCopy(d, o.get(i), c.get(i));
		}
	}

	/** Batik's graphics tree of the page: (0, 0) to the page's size. */
	static GraphicsNode graphicsNode(Doc d) throws Exception {
		if (d.renderOptimized && d.renderCache instanceof GraphicsNode)
			return (GraphicsNode) d.renderCache;
		Document copy = filteredCopy(d);
		Rectangle2D page = page(d.dom);
		Element root = copy.getDocumentElement();
		root.setAttribute("width", fmt(page.getWidth()));
		root.setAttribute("height", fmt(page.getHeight()));
		root.setAttribute("viewBox", fmt(page.getX()) + " " + fmt(page.getY()) + " " + fmt(page.getWidth()) + " " + fmt(page.getHeight()));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		TransformerFactory.newInstance().newTransformer().transform(new DOMSource(copy), new StreamResult(out));
		SAXSVGDocumentFactory factory = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName());
		Document svg = factory.createDocument("file:///document.svg", new ByteArrayInputStream(out.toByteArray()));
		UserAgent agent = new UserAgentAdapter();
		BridgeContext context = new BridgeContext(agent, new DocumentLoader(agent));
		context.setDynamicState(BridgeContext.STATIC);
		GraphicsNode node = new GVTBuilder().build(context, svg);
		if (d.renderOptimized)
			d.renderCache = node;
		return node;
	}

	/**
	 * Draws the page into the options' bounds (the whole target when they are empty), through the
	 * options' transform, clipped to the clip bounds when they are set, over the background colour.
	 */
	static int render(Doc d, Graphics2D g, int targetWidth, int targetHeight, SvgRenderOptions options) {
		if (options == null)
			options = new SvgRenderOptions();
		try {
			GraphicsNode node = graphicsNode(d);
			Rectangle2D page = page(d.dom);
			LeadRectD b = options.getBounds();
			Rectangle2D target = b != null && !b.isEmpty() ? new Rectangle2D.Double(b.getX(), b.getY(), b.getWidth(), b.getHeight())
					: new Rectangle2D.Double(0, 0, targetWidth, targetHeight);
			Graphics2D g2 = (Graphics2D) g.create();
			try {
				g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
				g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
				LeadMatrix m = options.getTransform();
				if (m != null && !m.isIdentity())
					g2.transform(new AffineTransform(m.getM11(), m.getM12(), m.getM21(), m.getM22(), m.getOffsetX(), m.getOffsetY()));
				LeadRectD clip = options.getClipBounds();
				if (clip != null && !clip.isEmpty())
					g2.clip(new Rectangle2D.Double(clip.getX(), clip.getY(), clip.getWidth(), clip.getHeight()));
				if (options.getUseBackgroundColor() && options.getBackgroundColor() != null) {
					RasterColor c = options.getBackgroundColor();
					g2.setColor(new Color(c.r(), c.g(), c.b(), 255));
					g2.fill(target);
				}
				g2.translate(target.getX(), target.getY());
				if (page.getWidth() > 0 && page.getHeight() > 0)
					g2.scale(target.getWidth() / page.getWidth(), target.getHeight() / page.getHeight());
				node.paint(g2);
			} finally {
				g2.dispose();
			}
			return SUCCESS;
		} catch (Exception e) {
			return FAILURE;
		}
	}

	/** Called as (engine, document, options). */
	public static int SvgDrawDocument(long document, long graphics, SvgRenderOptions options) {
		Graphics2D g = engines.get(document);
		Doc d = doc(graphics);
		if (g == null || d == null)
			return INV_PARAMETER;
		Rectangle bounds = g.getClipBounds();
		return render(d, g, bounds != null ? bounds.width : 0, bounds != null ? bounds.height : 0, options);
	}

	/** Called as (bitmap, document, options): draws into the image behind the bitmap handle. */
	public static int SvgRasterizeDocument(long document, long handle, Object refObject) {
		BufferedImage image = RasterImage.internalGetBitmap(document);
		Doc d = doc(handle);
		if (image == null || d == null || (refObject != null && !(refObject instanceof SvgRenderOptions)))
			return INV_PARAMETER;
		BufferedImage target = image;
		if (image.getType() == BufferedImage.TYPE_BYTE_BINARY || image.getType() == BufferedImage.TYPE_BYTE_INDEXED
				|| image.getType() == BufferedImage.TYPE_CUSTOM)
			target = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_ARGB);
		if (target != image) {
			Graphics2D g = target.createGraphics();
			g.drawImage(image, 0, 0, null);
			g.dispose();
		}
		Graphics2D g = target.createGraphics();
		int ret;
		try {
			ret = render(d, g, image.getWidth(), image.getHeight(), (SvgRenderOptions) refObject);
		} finally {
			g.dispose();
		}
		if (target != image) {
			Graphics2D back = image.createGraphics();
			back.drawImage(target, 0, 0, null);
			back.dispose();
		}
		return ret;
	}

	public static int SvgBeginRenderOptimizeDocument(long document) {
		Doc d = doc(document);
		if (d == null)
			return INV_PARAMETER;
		d.renderOptimized = true;
		d.renderCache = null;
		try {
			graphicsNode(d);
		} catch (Exception e) {
			d.renderOptimized = false;
			return FAILURE;
		}
		return SUCCESS;
	}

	public static int SvgEndRenderOptimizeDocument(long document) {
		Doc d = doc(document);
		if (d == null)
			return INV_PARAMETER;
		d.renderOptimized = false;
		d.renderCache = null;
		return SUCCESS;
	}

	public static boolean SvgIsRenderOptimizedDocument(long document) {
		Doc d = doc(document);
		return d != null && d.renderOptimized;
	}
}
