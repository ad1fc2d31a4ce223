/*
 * Round-trips annotation containers through AnnCodecs and checks that nothing is lost. It covers
 * the XML save and load from each input form, whole-document and layer saves, the deserialize
 * events for an unknown object type, the licence check, and the per-object and page-text
 * conversions with their read and write options. Objects are compared with describe, which reduces
 * each one to its class, id and points, so other properties are checked one by one. Each test
 * starts with the annotations feature unlocked by unlock, since creating a container needs it.
 */
package belvira.annotations.engine;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterSupportType;
import belvira.ltkrn_2Stub;
import belvira.annotations.rendering.AnnJavaRenderingEngine;

class AnnCodecsTest
{
	/**
	 * JUnit makes a fresh directory for each test and removes it afterwards, so the saved file
	 * never outlives the test.
	 */
	@TempDir
	Path dir;

	@BeforeEach
	void unlock()
	{
		ltkrn_2Stub.unlock(RasterSupportType.ANNOTATIONS);
	}

	/**
	 * Relocking after each test restores the locked state that other test classes check for.
	 */
	@AfterEach
	void lock()
	{
		ltkrn_2Stub.lock(RasterSupportType.ANNOTATIONS);
	}

	/**
	 * Takes the coordinates as x,y pairs appended to the object's points, so an odd count throws
	 * ArrayIndexOutOfBoundsException on xy[i + 1]. It returns the object with its own type so that
	 * setters can chain.
	 */
	private static <T extends AnnObject> T add(AnnContainer container, T obj, double... xy)
	{
		for (int i = 0; i < xy.length; i += 2)
			obj.getPoints().add(new LeadPointD(xy[i], xy[i + 1]));
		container.getChildren().add(obj);
		return obj;
	}

	private static AnnContainer page(int pageNumber)
	{
		AnnContainer container = new AnnContainer();
		container.setSize(new LeadSizeD(6120, 7920));
		container.setPageNumber(pageNumber);
		return container;
	}

	/** One object of each kind the job names, with a value of its own set on each. */
	private static AnnContainer objects()
	{
		// Later checks rely on this order: index 2 is the polyline, 3 the text, 4 the stamp, 5 the
		// highlight, 7 the sticky note, 8 the poly ruler and 9 the protractor.
		AnnContainer container = page(2);
		add(container, new AnnRectangleObject()).setRect(new LeadRectD(100, 100, 400, 200));
		add(container, new AnnEllipseObject()).setRect(new LeadRectD(600, 100, 300, 300));
		AnnPolylineObject polyline = add(container, new AnnPolylineObject(), 100, 800, 550, 900, 1000, 700);
		AnnArrowLineEnding arrow = new AnnArrowLineEnding();
		arrow.setClosed(true);
		polyline.setStartStyle(arrow);
		polyline.setEndStyle(new AnnDiamondLineEnding());
		AnnTextObject text = add(container, new AnnTextObject());
		text.setRect(new LeadRectD(100, 1200, 1440, 360));
		text.setText("Hello");
		add(container, new AnnStampObject()).setRect(new LeadRectD(2000, 100, 720, 360));
		AnnHiliteObject hilite = add(container, new AnnHiliteObject());
		hilite.setRect(new LeadRectD(100, 2000, 720, 100));
		hilite.setHiliteColor("Green");
		add(container, new AnnRedactionObject()).setRect(new LeadRectD(100, 2500, 720, 100));
		// The sticky note's text is set through its metadata under CONTENT_METADATA_KEY, which the
		// load checks read back.
		add(container, new AnnStickyNoteObject(), 3000, 3000).getMetadata().put(AnnObject.CONTENT_METADATA_KEY, "Read me");
		add(container, new AnnPolyRulerObject(), 100, 4000, 1540, 4000).setMeasurementUnit(AnnUnit.INCH);
		add(container, new AnnProtractorObject(), 2000, 4000, 2000, 5000, 3000, 5000).setAcute(false);
		return container;
	}

	/** The kind, id and points of the object; the points as floats, which drop the noise of unit conversions. */
	private static String describe(AnnObject obj)
	{
		StringBuilder sb = new StringBuilder(obj.getClass().getSimpleName() + " " + obj.getId());
		for (LeadPointD point : obj.getPoints())
			sb.append(" ").append((float)point.getX()).append(",").append((float)point.getY());
		return sb.toString();
	}

	private static List<String> describe(AnnContainer container)
	{
		List<String> result = new ArrayList<String>();
		for (AnnObject obj : container.getChildren())
			result.add(describe(obj));
		return result;
	}

	@Test
	void savesObjectsOfEachKindAndLoadsThemFromAFileAStreamAndAString() throws Exception
	{
		AnnContainer container = objects();
		AnnCodecs codecs = new AnnCodecs();
		String xml = codecs.save(container, AnnFormat.ANNOTATIONS, null, 0);
		File file = dir.resolve("page.xml").toFile();
		codecs.save(new FileOutputStream(file), container, AnnFormat.ANNOTATIONS, null, 0);

		// All three loads ask for page 2, the page that objects() gives the container, so each of
		// them returns it rather than null.
		AnnContainer[] loaded = {
			codecs.load(file, 2),
			codecs.load(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)), 2),
			codecs.load(xml, 2) };
		for (AnnContainer copy : loaded)
		{
			assertEquals(describe(container), describe(copy));
			assertEquals(2, copy.getPageNumber());
			// Saving a loaded copy must reproduce the first XML exactly, which catches any
			// property the load drops even where describe cannot see it.
			assertEquals(xml, new AnnCodecs().save(copy, AnnFormat.ANNOTATIONS, null, 0));
		}
		AnnObjectCollection children = loaded[2].getChildren();
		AnnPolylineObject polyline = (AnnPolylineObject)children.get(2);
		assertTrue(((AnnArrowLineEnding)polyline.getStartStyle()).isClosed());
		assertTrue(polyline.getEndStyle() instanceof AnnDiamondLineEnding);
		assertEquals("Hello", ((AnnTextObject)children.get(3)).getText());
		assertEquals("Green", ((AnnHiliteObject)children.get(5)).getHiliteColor());
		assertEquals("Read me", children.get(7).getMetadata().get(AnnObject.CONTENT_METADATA_KEY));
		assertEquals(AnnUnit.INCH, ((AnnPolyRulerObject)children.get(8)).getMeasurementUnit());
		assertFalse(((AnnProtractorObject)children.get(9)).getAcute());
		// The saved XML holds page 2 only, so asking for page 1 gives null rather than an empty
		// container.
		assertNull(codecs.load(xml, 1));
		// Metadata may also hold an element of named values.
		AnnContainer named = codecs.load(xml.replaceFirst("<Metadata>", "<Metadata><Named><Ref>A-7</Ref></Named>"), 2);
		assertEquals("A-7", named.getChildren().get(0).getMetadata().get("Ref"));
	}

	@Test
	void savesAndLoadsAllPagesAndALayer()
	{
		AnnContainer first = page(1);
		AnnContainer third = page(3);
		add(third, new AnnRectangleObject()).setRect(new LeadRectD(10, 20, 30, 40));
		AnnCodecs codecs = new AnnCodecs();
		// Page 1 is saved even though it has no objects, as getInfo's page list below shows.
		String xml = codecs.saveAll(new AnnContainer[] { first, third }, AnnFormat.ANNOTATIONS);

		AnnCodecsInfo info = codecs.getInfo(xml);
		assertEquals(AnnFormat.ANNOTATIONS, info.getFormat());
		assertArrayEquals(new int[] { 1, 3 }, info.getPages());
		AnnContainer[] all = codecs.loadAll(xml);
		assertEquals(2, all.length);
		assertEquals(3, all[1].getPageNumber());
		assertEquals(describe(third), describe(all[1]));

		AnnLayer layer = new AnnLayer();
		layer.setName("Notes");
		AnnLayer sublayer = new AnnLayer();
		layer.getLayers().add(sublayer);
		// A clone of the third page's rectangle, so that describe of the loaded container can be
		// compared with third.
		AnnObject inLayer = third.getChildren().get(0).clone();
		inLayer.setLayer(sublayer);
		sublayer.getChildren().add(inLayer);
		codecs.saveLayer(layer, AnnFormat.ANNOTATIONS, null);
		// The same codecs writes the layers again in a later save.
		AnnContainer withLayer = codecs.load(codecs.saveLayer(layer, AnnFormat.ANNOTATIONS, null), 1);
		AnnLayer loadedLayer = withLayer.getLayers().iterator().next();
		assertEquals("Notes", loadedLayer.getName());
		AnnLayer loadedSublayer = loadedLayer.getLayers().iterator().next();
		// Loading rebuilds the layer tree's parent links and points each loaded object back at its
		// sublayer.
		assertSame(loadedLayer, loadedSublayer.getParent());
		assertSame(loadedSublayer, withLayer.getChildren().get(0).getLayer());
		assertEquals(describe(third), describe(withLayer));
	}

	@Test
	void anUnknownObjectTypeRaisesTheDeserializeEvents()
	{
		AnnContainer container = page(1);
		add(container, new AnnRectangleObject()).setRect(new LeadRectD(10, 20, 30, 40));
		// Renaming the type in the XML makes the loader meet a class it cannot resolve.
		String xml = new AnnCodecs().save(container, AnnFormat.ANNOTATIONS, null, 1)
			.replace("Belvira.Annotations.Engine.AnnRectangleObject", "Belvira.Annotations.Engine.AnnUnknownObject");

		List<String> seen = new ArrayList<String>();
		AnnDeserializeOptions options = new AnnDeserializeOptions();
		options.addDeserializeObjectListener(e -> seen.add("before " + e.getTypeName()));
		options.addDeserializeObjectErrorListener(e -> {
			seen.add("error " + e.getTypeName());
			e.setAnnObject(new AnnEllipseObject());
		});
		AnnCodecs codecs = new AnnCodecs();
		codecs.setDeserializeOptions(options);
		AnnContainer loaded = codecs.load(xml, 1);
		// The listeners see the type as a Java class name with its package name in lower case,
		// first before the attempt and then on the error.
		assertEquals(List.of("before belvira.annotations.engine.AnnUnknownObject", "error belvira.annotations.engine.AnnUnknownObject"), seen);
		// The replacement ellipse takes the saved points: LeadRectD(10, 20, 30, 40) spans x from
		// 10 to 40 and y from 20 to 60, which gives the four corners listed.
		assertEquals(List.of("AnnEllipseObject -3 10.0,20.0 40.0,20.0 40.0,60.0 10.0,60.0"), describe(loaded));
	}

	@Test
	void containersNeedTheAnnotationsLicence()
	{
		// Locking inside the test makes the constructor fail; the after-each lock then runs on a
		// feature that is already locked.
		ltkrn_2Stub.lock(RasterSupportType.ANNOTATIONS);
		RasterException e = assertThrows(RasterException.class, AnnContainer::new);
		assertEquals(RasterExceptionCode.ANNOTATIONS_NOT_ENABLED, e.getCode());
	}

	@Test
	void convertsEachKindToIBMP8AndBackAndEditsAPropDescAttribute()
	{
		AnnContainer container = objects();
		// The text object is given a non-ASCII character next, to check that it survives the
		// per-object conversion.
		AnnObjectCollection children = container.getChildren();
		((AnnTextObject)children.get(3)).setText("5 \u20ac");
		// A two-point polyline gets the pointer id and a dash pattern. Clones of it and of the
		// three-point polyline then take the line, polygon and freehand ids, so each special id is
		// converted too.
		AnnPolylineObject arrow = add(container, new AnnPolylineObject(), 100, 100, 500, 300);
		arrow.setId(AnnObject.POINTER_OBJECT_ID);
		arrow.getStroke().setStrokeDashArray(new double[] { 3, 1 });
		add(container, arrow.clone()).setId(AnnObject.LINE_OBJECT_ID);
		add(container, children.get(2).clone()).setId(AnnObject.POLYGON_OBJECT_ID);
		add(container, children.get(2).clone()).setId(AnnObject.FREEHAND_OBJECT_ID);

		IBMP8WriteOptions write = new IBMP8WriteOptions();
		assertNull(AnnCodecs.convertToIBMP8(children.get(0), write), "a rectangle is an extended kind");
		write.setEnableExtended(true);
		IBMP8ReadOptions read = new IBMP8ReadOptions();
		read.setRenderingEngine(new AnnJavaRenderingEngine());
		for (AnnObject obj : children)
		{
			String xml = AnnCodecs.convertToIBMP8(obj, write);
			if (obj instanceof AnnPolyRulerObject)
				assertNull(xml, "no P8 kind for rulers");
			else
				assertEquals(describe(obj), describe(AnnCodecs.convertFromIBMP8(xml, read)));
		}
		assertEquals("5 \u20ac", ((AnnTextObject)AnnCodecs.convertFromIBMP8(AnnCodecs.convertToIBMP8(children.get(3), write), read)).getText());
		String xml = AnnCodecs.convertToIBMP8(arrow, write);
		// The dash pattern has to survive the round trip as well as the points.
		assertArrayEquals(new double[] { 3, 1 }, AnnCodecs.convertFromIBMP8(xml, read).getStroke().getStrokeDashArray());

		String id = AnnCodecs.readIBMP8PropDescAttr(xml, "F_ID");
		xml = AnnCodecs.writeIBMP8PropDescAttr(xml, "F_ANNOTATEDID", "{annotated}", write);
		assertEquals("{annotated}", AnnCodecs.readIBMP8PropDescAttr(xml, "F_ANNOTATEDID"));
		// Writing another attribute leaves F_ID alone, and the object read back takes it as its
		// guid.
		assertEquals(id, AnnCodecs.convertFromIBMP8(xml, read).getGuid(), "F_ID names the object");
	}

	@Test
	void convertsContainersToIBMDaejaAndBackForOnePageAndForAll()
	{
		AnnContainer second = objects();
		AnnObjectCollection children = second.getChildren();
		// A note's stored WIDTH goes with a stored HEIGHT; without one the note keeps its default size.
		children.get(7).getMetadata().put("WIDTH", "80");
		AnnContainer third = page(3);
		add(third, new AnnRectangleObject()).setRect(new LeadRectD(10, 20, 30, 40));
		AnnStampObject stamp = add(third, new AnnStampObject());
		AnnPolylineObject arrow = add(third, new AnnPolylineObject(), 100, 100, 500, 300);
		arrow.setId(AnnObject.POINTER_OBJECT_ID);
		AnnArrowLineEnding head = new AnnArrowLineEnding();
		head.setLength(LeadLengthD.create(100));
		arrow.setEndStyle(head);
		IBMDaejaWriteOptions write = new IBMDaejaWriteOptions();
		// Each page is written with its own page number and the texts are joined, with page 3
		// first.
		write.setPageNumber(3);
		String text = AnnCodecs.convertToIBMDaeja(third, write);
		write.setPageNumber(2);
		text += AnnCodecs.convertToIBMDaeja(second, write);

		IBMDaejaReadOptions read = new IBMDaejaReadOptions();
		// Reading with page 2 picks that page's entries out of the joined text.
		read.setPageNumber(2);
		AnnContainer copy = AnnCodecs.convertFromIBMDaeja(text, read);
		// Daeja has no stamp or poly ruler: they are left out.
		third.getChildren().remove(stamp);
		// Index 8 is removed before index 4 so that the first removal does not shift the position
		// of the second.
		children.remove(children.get(8));
		children.remove(children.get(4));
		assertEquals(describe(second), describe(copy));
		assertEquals("Hello", ((AnnTextObject)copy.getChildren().get(3)).getText());
		assertEquals("Read me", copy.getChildren().get(6).getMetadata().get(AnnObject.CONTENT_METADATA_KEY));

		// Although page 3 came first in the text, the result lists page 2 first, as the checks
		// below on all[0] and all[1] show.
		AnnContainer[] all = AnnCodecs.convertAllFromIBMDaeja(text);
		assertEquals(2, all.length);
		assertEquals(3, all[1].getPageNumber());
		assertEquals(describe(second), describe(all[0]));
		assertEquals(describe(third), describe(all[1]));
		// The arrow keeps its head size.
		assertEquals(100, ((AnnPolylineObject)all[1].getChildren().get(1)).getEndStyle().getLength().getValue());

		// A rectangle entry with X but no Y must fail with a message naming the missing parameter.
		RuntimeException e = assertThrows(RuntimeException.class, () -> AnnCodecs.convertFromIBMDaeja("[RECTANGLE]\r\nX = 1\r\nPAGE = 1", new IBMDaejaReadOptions()));
		assertEquals("IBM Daeja Annotations failed to load missing Y parameter", e.getMessage());
	}
}
