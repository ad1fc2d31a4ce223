package belvira.svg;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.LeadStreamFactory;
import belvira.RasterException;
import belvira.RasterImage;
import belvira.RasterImageFormat;

class SvgDocumentTest {
	static final String SVG = "<svg xmlns='http://www.w3.org/2000/svg' width='200' height='100' version='1.1'>"
			+ "<rect x='10' y='10' width='50' height='30' fill='red'/>"
			+ "<g transform='translate(100,0)'><circle cx='20' cy='20' r='10' fill='blue'/></g>"
			+ "<text x='10' y='80' font-size='20' font-family='SansSerif'>Hello World</text></svg>";

	@TempDir
	Path dir;

	static SvgDocument load(String svg) {
		byte[] data = svg.getBytes(StandardCharsets.UTF_8);
		return SvgDocument.loadFromMemory(data, 0, data.length, null);
	}

	static List<SvgNodeHandle> nodes(SvgDocument doc) {
		List<SvgNodeHandle> list = new ArrayList<>();
		doc.enumerateElements(null, (d, node, u) -> list.add(node), null);
		return list;
	}

	static SvgNodeHandle find(SvgDocument doc, String name) {
		return nodes(doc).stream().filter(n -> n.getElementName().equals(name)).findFirst().orElse(null);
	}

	static String text(SvgDocument doc) {
		return find(doc, "text").getElementValue();
	}

	/** The text elements in sort order, each with its text data. */
	static List<SvgTextData> sorted(SvgDocument doc) {
		List<SvgTextData> list = new ArrayList<>();
		doc.sortElements(new SvgSortOptions(), (d, info, u) -> info.getTextData() == null || list.add(info.getTextData()), null);
		return list;
	}

	@Test
	void loadsSavesClonesAndSerializes() throws Exception {
		Path file = dir.resolve("a.svg");
		Files.writeString(file, SVG);
		byte[] padded = ("xx" + SVG).getBytes(StandardCharsets.UTF_8);
		SvgDocument fromFile = SvgDocument.loadFromFile(file.toString(), null);
		SvgDocument fromMemory = SvgDocument.loadFromMemory(padded, 2, padded.length - 2, null);
		SvgDocument fromStream = SvgDocument.loadFromStream(new ByteArrayInputStream(SVG.getBytes(StandardCharsets.UTF_8)), null);
		SvgDocument fromLeadStream = SvgDocument.load(LeadStreamFactory.create(SVG.getBytes(StandardCharsets.UTF_8)), null);
		for (SvgDocument doc : new SvgDocument[] { fromFile, fromMemory, fromStream, fromLeadStream })
			assertEquals("Hello World", text(doc));

		Path saved = dir.resolve("b.svg");
		fromFile.saveToFile(saved.toString(), null);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		fromFile.saveToStream(out, null);
		assertArrayEquals(Files.readAllBytes(saved), out.toByteArray());
		assertEquals("Hello World", text(SvgDocument.loadFromFile(saved.toString(), null)));

		SvgDocument copy = fromFile.clone();
		find(copy, "rect").setAttributeValue("fill", "green");
		assertEquals("red", find(fromFile, "rect").getAttributeValue("fill"));
		fromFile.dispose();
		assertEquals("green", find(copy, "rect").getAttributeValue("fill"));

		SvgDocument flat = copy.toFlat(null);
		flat.setVersion(SvgVersion.V10);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new ObjectOutputStream(bytes).writeObject(flat);
		SvgDocument read = (SvgDocument) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		assertTrue(read.isFlat());
		assertEquals(SvgVersion.V10, read.getVersion());
		assertEquals(200, read.getBounds().getBounds().getWidth());
		assertEquals("green", find(read, "rect").getAttributeValue("fill"));
	}

	@Test
	void flatResizeBoundsAndVersion() {
		SvgDocument doc = load(SVG);
		assertFalse(doc.isFlat());
		assertFalse(doc.getBounds().isValid());
		assertThrows(RasterException.class, () -> doc.calculateBounds(false));
		SvgDocument flat = doc.toFlat(null);
		assertFalse(doc.isFlat());
		assertTrue(flat.isFlat());
		// The circle's group transform is folded into the circle itself.
		assertEquals(0, nodes(flat).stream().filter(n -> n.getElementType() == SvgElementType.G).count());
		assertEquals(110, find(flat, "circle").getBounds().getX(), 1e-9);

		flat.calculateBounds(true);
		SvgBounds trimmed = flat.getBounds();
		assertTrue(trimmed.isValid() && trimmed.isTrimmed());
		assertEquals(10, trimmed.getBounds().getX(), 1e-9);
		assertTrue(trimmed.getBounds().getRight() >= 130 && trimmed.getBounds().getBottom() > 80);
		flat.resize(2);
		flat.calculateBounds(false);
		assertEquals(400, flat.getBounds().getBounds().getWidth(), 1e-9);
		assertEquals(220, find(flat, "circle").getBounds().getX(), 1e-9);
		assertEquals(96, flat.getBounds().getResolution().getWidth());

		SvgBounds bounds = new SvgBounds();
		bounds.setValid(true);
		bounds.setResolution(new LeadSizeD(300, 300));
		bounds.setBounds(new LeadRectD(0, 0, 850, 1100));
		flat.setBounds(bounds);
		assertEquals(1100, flat.getBounds().getBounds().getHeight());

		doc.flat(new SvgFlatOptions());
		assertTrue(doc.isFlat());
		assertEquals(SvgVersion.V11, doc.getVersion());
		doc.setVersion(SvgVersion.Unspecified);
		assertEquals(SvgVersion.Unspecified, doc.getVersion());
	}

	@Test
	void enumeratesReadsAndChangesNodesAndFilters() {
		SvgDocument doc = load(SVG);
		List<String> names = new ArrayList<>();
		nodes(doc).forEach(n -> names.add(n.getElementName()));
		assertEquals(List.of("svg", "rect", "g", "circle", "text"), names);
		List<String> reversed = new ArrayList<>();
		SvgEnumerateOptions options = new SvgEnumerateOptions();
		options.setEnumerateDirection(SvgEnumerateDirection.BOTTOM_TO_TOP);
		doc.enumerateElements(options, (d, n, u) -> reversed.add(n.getElementName()), null);
		assertEquals(List.of("text", "circle", "g", "rect", "svg"), reversed);

		SvgNodeHandle rect = find(doc, "rect");
		assertEquals(SvgElementType.RECT, rect.getElementType());
		assertEquals(60, rect.getBounds().getRight());
		rect.setAttributeValue("stroke", "black");
		assertEquals("black", rect.getAttributeValue("stroke"));
		rect.removeElementAttribute("stroke");
		assertNull(rect.getAttributeValue("stroke"));
		SvgNodeHandle text = find(doc, "text");
		text.setElementValue("Bye");
		assertEquals("Bye", text(doc));

		assertTrue(doc.hasElement(SvgElementType.CIRCLE));
		assertFalse(doc.hasElement(SvgElementType.IMAGE));
		doc.setFilterElementsCallback((d, n, u) -> n.getElementType() != SvgElementType.G, null);
		assertFalse(doc.hasElement(SvgElementType.CIRCLE));
		assertEquals(List.of("svg", "rect", "text"), nodes(doc).stream().map(SvgNodeHandle::getElementName).toList());
		assertFalse(doc.toFlat(null).hasElement(SvgElementType.CIRCLE));
		doc.setFilterElementsCallback(null, null);
		assertTrue(doc.hasElement(SvgElementType.CIRCLE));
	}

	@Test
	void sortPassesTextAndBoundsInReadingOrder() {
		SvgDocument doc = load("<svg xmlns='http://www.w3.org/2000/svg' width='300' height='200' font-size='20'>"
				+ "<text x='150' y='40'>World</text><text x='10' y='140'>Bye now</text><text x='10' y='40'>Hello</text></svg>");
		List<SvgTextData> texts = sorted(doc);
		assertEquals(List.of("Hello", "World", "Bye now"), texts.stream().map(SvgTextData::getText).toList());
		SvgTextData bye = texts.get(2);
		LeadRectD first = bye.getBounds()[0];
		assertEquals(10, first.getX(), 1e-6);
		assertTrue(first.getTop() < 140 && first.getBottom() > 140);
		assertTrue(bye.getBounds()[1].getX() > first.getX());
		int endOfWord = SvgTextCharacterFlags.END_OF_WORD.getValue();
		assertEquals(endOfWord, bye.getCharacterFlags()[2] & endOfWord);
		assertEquals(0, bye.getCharacterFlags()[1] & endOfWord);

		List<String> once = new ArrayList<>();
		doc.sortElements(null, (d, info, u) -> once.add(info.getTextData().getText()) && false, null);
		assertEquals(List.of("Hello"), once);
	}

	@Test
	void mergesOneDocumentIntoAnother() {
		SvgDocument doc = load("<svg xmlns='http://www.w3.org/2000/svg' width='100' height='100'><rect width='5' height='5'/></svg>");
		doc.mergeWith(load(SVG), new SvgMergeOptions());
		assertEquals("Hello World", text(doc));
		assertEquals(2, nodes(doc).stream().filter(n -> n.getElementType() == SvgElementType.RECT).count());

		SvgDocument other = load("<svg xmlns='http://www.w3.org/2000/svg' width='100' height='100'><rect width='5' height='5'/></svg>");
		SvgMergeOptions options = new SvgMergeOptions();
		options.setSourceDropFlags(SvgDropFlags.TEXT.getValue());
		options.setDestinationDropFlags(SvgDropFlags.SHAPES.getValue());
		other.mergeWith(load(SVG), options);
		assertFalse(other.hasElement(SvgElementType.TEXT));
		assertEquals(2, nodes(other).stream().filter(n -> n.getElementType() == SvgElementType.RECT || n.getElementType() == SvgElementType.CIRCLE).count());
	}

	@Test
	void redactReplacesOrRemovesTextInRectangles() {
		SvgDocument doc = load(SVG);
		LeadRectD[] chars = sorted(doc).get(0).getBounds();
		LeadRectD world = LeadRectD.fromLTRB(chars[6].getLeft(), chars[6].getTop(), chars[10].getRight(), chars[10].getBottom());
		SvgRedactOptions options = new SvgRedactOptions();
		options.setRectangles(new LeadRectD[] { world });
		options.setIntersectionPercentage(50);
		options.setReplaceChar('*');
		SvgDocument replaced = doc.clone();
		replaced.applyRedact(options);
		assertEquals("Hello *****", text(replaced));

		options.setReplaceChar((char) 0);
		doc.applyRedact(options);
		SvgTextData left = sorted(doc).get(0);
		assertEquals("Hello", left.getText());
		assertEquals(chars[4].getX(), left.getBounds()[4].getX(), 1e-6);
	}

	@Test
	void rasterizesIntoARasterImage() {
		SvgDocument doc = load(SVG);
		RasterImage image = new RasterImage(new BufferedImage(400, 200, BufferedImage.TYPE_INT_RGB));
		doc.rasterize(image, new SvgRenderOptions());
		BufferedImage pixels = image.internalGetBitmap();
		assertEquals(0xFF0000, pixels.getRGB(70, 50) & 0xFFFFFF);
		assertEquals(0x0000FF, pixels.getRGB(240, 40) & 0xFFFFFF);
		assertEquals(0xFFFFFF, pixels.getRGB(380, 100) & 0xFFFFFF);

		SvgRenderOptions options = new SvgRenderOptions();
		options.setBounds(new LeadRectD(200, 100, 200, 100));
		options.setUseBackgroundColor(false);
		doc.rasterize(image, options);
		assertEquals(0xFF0000, pixels.getRGB(235, 125) & 0xFFFFFF);
		assertEquals(0x0000FF, pixels.getRGB(320, 120) & 0xFFFFFF);
	}

	@Test
	void dataUrisParseDecodeAndEncode() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", png);
		String uri = SvgDataUri.encodeFromStream(new ByteArrayInputStream(png.toByteArray()));
		assertTrue(uri.startsWith("data:image/png;base64,"));
		Path file = dir.resolve("p.png");
		Files.write(file, png.toByteArray());
		assertEquals(uri, SvgDataUri.encodeFromFile(file.toString()));

		SvgDataUri parsed = SvgDataUri.parse(uri);
		assertTrue(parsed.isDataUri() && parsed.isBase64());
		assertEquals(RasterImageFormat.PNG, parsed.getImageFormat());
		assertEquals("png", parsed.getExtension());
		assertEquals("image/png", uri.substring(parsed.getMediaOffset(), parsed.getMediaOffset() + parsed.getMediaLength()));
		ByteArrayOutputStream decoded = new ByteArrayOutputStream();
		parsed.decodeToStream(decoded);
		assertArrayEquals(png.toByteArray(), decoded.toByteArray());
		Path out = dir.resolve("q.png");
		parsed.decodeToFile(out.toString());
		assertArrayEquals(png.toByteArray(), Files.readAllBytes(out));

		SvgDataUri text = SvgDataUri.parse("data:text/plain;charset=UTF-8,caf%C3%A9 ok");
		assertFalse(text.isBase64());
		assertEquals("UTF-8", "data:text/plain;charset=UTF-8".substring(text.getCharSetOffset(), text.getCharSetOffset() + text.getCharSetLength()));
		ByteArrayOutputStream plain = new ByteArrayOutputStream();
		text.decodeToStream(plain);
		assertEquals("café ok", plain.toString(StandardCharsets.UTF_8));
		assertFalse(SvgDataUri.parse("http://example.invalid/a.png").isDataUri());
		assertThrows(RasterException.class, () -> SvgDataUri.parse("https://x/a.png").decodeToStream(new ByteArrayOutputStream()));
		assertThrows(RasterException.class, () -> SvgDataUri.encodeFromFile(dir.resolve("missing").toString()));
	}

	@Test
	void badInputIsRefused() {
		byte[] notSvg = "<html/>".getBytes(StandardCharsets.UTF_8);
		assertThrows(RasterException.class, () -> SvgDocument.loadFromMemory(notSvg, 0, notSvg.length, null));
		assertThrows(RasterException.class, () -> SvgDocument.loadFromFile(dir.resolve("none.svg").toString(), null));
		SvgLoadOptions options = new SvgLoadOptions();
		options.setMaximumElements(3);
		byte[] data = SVG.getBytes(StandardCharsets.UTF_8);
		assertThrows(RasterException.class, () -> SvgDocument.loadFromMemory(data, 0, data.length, options));
		options.setMaximumElements(0);
		options.setLoadFlags(SvgLoadFlags.DROP_TEXT.getValue() | SvgLoadFlags.DROP_SHAPES.getValue());
		SvgDocument dropped = SvgDocument.loadFromMemory(data, 0, data.length, options);
		assertEquals(List.of("svg", "g"), nodes(dropped).stream().map(SvgNodeHandle::getElementName).toList());
	}
}
