/*
 * Part of the document-writer engine's stand-in (see zenvitecJNIStub); not part of the library.
 * Builds the engine's page from a page struct: an empty page's size, a raster page's image, an SVG
 * page's drawing and text.
 */
package zenvitec;

import static ltkrn.ltkrnJNIStub.*;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.batik.anim.dom.SAXSVGDocumentFactory;
import org.apache.batik.bridge.BridgeContext;
import org.apache.batik.bridge.GVTBuilder;
import org.apache.batik.bridge.UserAgentAdapter;
import org.apache.batik.gvt.GraphicsNode;
import org.apache.batik.util.XMLResourceDescriptor;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.svg.SVGDocument;

import belvira.L_ERROR;
import belvira.RasterImage;
import belvira.svg.LtsvgStub;
import belvira.svg.SvgSaveOptions;

final class PageSources {

	static DocWriterEngine.Page page(String type, long struct) {
		DocWriterEngine.Page page = new DocWriterEngine.Page();
		switch (type) {
		case "EMPTY":
			page.width = d(struct, "dPageWidth");
			page.height = d(struct, "dPageHeight");
			return page.width > 0 && page.height > 0 ? page : null;
		case "RASTER": {
			// The bitmap behind the handle, at the resolution it was handed on with.
			BufferedImage image = RasterImage.internalGetBitmap(l(struct, "pOverlayBitmap"));
			if (image == null)
				return null;
			int resolution = RasterImage.createFromBitmapHandle(l(struct, "pOverlayBitmap")).getXResolution();
			page.image = image;
			page.width = (double)image.getWidth() / resolution;
			page.height = (double)image.getHeight() / resolution;
			return page;
		}
		case "SVG":
			return svgPage(page, struct);
		default:
			throw new UnsupportedOperationException(type);
		}
	}

	/**
	 * An SVG page: its size (the struct's, else the drawing's), its drawing without its text
	 * (rendered with Batik; or the overlay image when there is one) and its text elements at their
	 * places. The drawing is read from the SVG engine (its stand-in) by its handle.
	 */
	private static DocWriterEngine.Page svgPage(DocWriterEngine.Page page, long struct) {
		long hSvg = l(struct, "hSvgHandle");
		if (hSvg == 0)
			return null;
		Document dom;
		try {
			File file = File.createTempFile("page", ".svg");
			try {
				if (LtsvgStub.SvgSaveDocument(file.getPath(), hSvg, new SvgSaveOptions()) != L_ERROR.SUCCESS.getValue())
					return null;
				DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
				factory.setNamespaceAware(true);
				dom = factory.newDocumentBuilder().parse(file);
			} finally {
				file.delete();
			}
		} catch (Exception e) {
			return null;
		}
		Element svg = dom.getDocumentElement();
		double[] viewBox = numbers(svg.getAttribute("viewBox"));
		double userWidth = viewBox.length == 4 ? viewBox[2] : length(svg.getAttribute("width"), 96) * 96;
		double userHeight = viewBox.length == 4 ? viewBox[3] : length(svg.getAttribute("height"), 96) * 96;
		page.width = d(struct, "dPageWidth") > 0 ? d(struct, "dPageWidth") : length(svg.getAttribute("width"), userWidth) ;
		page.height = d(struct, "dPageHeight") > 0 ? d(struct, "dPageHeight") : length(svg.getAttribute("height"), userHeight);
		if (page.width <= 0 || page.height <= 0)
			return null;
		// One scale, taken from the widths, serves both axes, with no centering; SVG's default
		// preserveAspectRatio (xMidYMid meet) takes the smaller of the two scales and centers the
		// viewBox.
		double scale = page.width / userWidth, left = viewBox.length == 4 ? viewBox[0] : 0, top = viewBox.length == 4 ? viewBox[1] : 0;

		NodeList texts = dom.getElementsByTagNameNS("*", "text");
		List<Element> removed = new ArrayList<>();
		for (int k = 0; k < texts.getLength(); k++) {
			Element text = (Element)texts.item(k);
			removed.add(text);
			String content = text.getTextContent().trim().replaceAll("\\s+", " ");
			// Only the first x and y count; in SVG each further value places the next character.
			double[] x = numbers(text.getAttribute("x")), y = numbers(text.getAttribute("y"));
			if (content.isEmpty())
				continue;
			double size = fontSize(text) * scale * 72;
			DocWriterEngine.Text t = new DocWriterEngine.Text();
			t.text = content;
			t.size = size;
			t.height = size / 72;
			t.x = ((x.length > 0 ? x[0] : 0) - left) * scale;
			t.y = ((y.length > 0 ? y[0] : 0) - top) * scale - t.height * 0.8;
			t.width = content.length() * t.height * 0.5;
			page.texts.add(t);
		}
		long overlay = l(struct, "pOverlayBitmap");
		if (overlay != 0) {
			page.image = RasterImage.internalGetBitmap(overlay);
		} else {
			for (Element text : removed)
				text.getParentNode().removeChild(text);
			page.image = render(dom, page.width, page.height);
		}
		return page;
	}

	/** The drawing at 96 dpi on white, with Batik. */
	private static BufferedImage render(Document dom, double width, double height) {
		try {
			StringWriter xml = new StringWriter();
			TransformerFactory.newInstance().newTransformer().transform(new DOMSource(dom), new StreamResult(xml));
			String uri = "file:/page.svg";
			SVGDocument svg = new SAXSVGDocumentFactory(XMLResourceDescriptor.getXMLParserClassName()).createSVGDocument(uri, new StringReader(xml.toString()));
			UserAgentAdapter agent = new UserAgentAdapter();
			BridgeContext context = new BridgeContext(agent);
			context.setDynamicState(BridgeContext.STATIC);
			GraphicsNode node = new GVTBuilder().build(context, svg);
			BufferedImage image = new BufferedImage((int)Math.ceil(width * 96), (int)Math.ceil(height * 96), BufferedImage.TYPE_INT_RGB);
			Graphics2D g = image.createGraphics();
			g.setColor(Color.WHITE);
			g.fillRect(0, 0, image.getWidth(), image.getHeight());
			Dimension2D size = context.getDocumentSize();
			g.scale(image.getWidth() / size.getWidth(), image.getHeight() / size.getHeight());
			node.paint(g);
			g.dispose();
			return image;
		} catch (Exception e) {
			return null;
		}
	}

	/** The font size of an element in user units: its own, its style's or its ancestors'; 16 by default. */
	private static double fontSize(Element e) {
		for (Node n = e; n instanceof Element; n = n.getParentNode()) {
			Element element = (Element)n;
			String size = element.getAttribute("font-size");
			// Units are not read: a font-size of 12pt counts as 12 user units here, where SVG
			// makes it 16px (12 × 96 / 72).
			java.util.regex.Matcher style = java.util.regex.Pattern.compile("font-size:\\s*([0-9.]+)").matcher(element.getAttribute("style"));
			if (style.find())
				size = style.group(1);
			double[] v = numbers(size);
			if (v.length > 0)
				return v[0];
		}
		return 16;
	}

	private static double[] numbers(String s) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("-?[0-9]*\\.?[0-9]+(?:[eE][-+]?[0-9]+)?").matcher(s == null ? "" : s);
		List<Double> values = new ArrayList<>();
		while (m.find())
			values.add(Double.parseDouble(m.group()));
		return values.stream().mapToDouble(Double::doubleValue).toArray();
	}

	/** A length attribute in inches (px at 96 per inch); the default in user units when it is missing. */
	private static double length(String s, double userDefault) {
		double[] v = numbers(s);
		if (v.length == 0 || s.endsWith("%"))
			return userDefault / 96;
		String unit = s.trim().replaceAll("[-0-9.eE+]", "");
		switch (unit) {
		case "in": return v[0];
		case "pt": return v[0] / 72;
		case "pc": return v[0] / 6;
		case "mm": return v[0] / 25.4;
		case "cm": return v[0] / 2.54;
		default: return v[0] / 96;
		}
	}
}
