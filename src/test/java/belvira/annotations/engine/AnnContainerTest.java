/*
 * Tests the annotation container. Before each test, annotation support is unlocked and a fresh
 * 1000 by 800 container is built. It holds an unfilled rectangle and a two-point polyline, and
 * support is locked again after the test. The first test chains hit testing, resizing, flipping,
 * rotating, cloning and selection on the same objects, so each expected point string follows from
 * the steps before it. The other tests check property-change events with cancelling, password
 * locking, and measurement by calibrated rulers and protractors.
 */
package belvira.annotations.engine;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.RasterSupportType;
import belvira.ltkrn_2Stub;

class AnnContainerTest
{
	/**
	 * Rebuilt before every test, so no test sees objects or changes left by another.
	 */
	private AnnContainer container;
	private AnnRectangleObject rect;
	private AnnPolylineObject line;

	@BeforeEach
	void unlock()
	{
		ltkrn_2Stub.unlock(RasterSupportType.ANNOTATIONS);
		container = new AnnContainer();
		container.setSize(new LeadSizeD(1000, 800));
		rect = new AnnRectangleObject();
		// Spans x 100 to 300 and y 100 to 200, so its corners read "100,100 300,100 300,200
		// 100,200" before any transform.
		rect.setRect(new LeadRectD(100, 100, 200, 100));
		container.getChildren().add(rect);
		line = new AnnPolylineObject();
		line.getPoints().add(new LeadPointD(600, 500));
		line.getPoints().add(new LeadPointD(800, 700));
		container.getChildren().add(line);
	}

	@AfterEach
	void lock()
	{
		ltkrn_2Stub.lock(RasterSupportType.ANNOTATIONS);
	}

	/**
	 * Writes each point as rounded "x,y" pairs joined by spaces, for example "200,200 600,200";
	 * trim drops the trailing space.
	 */
	private static String points(AnnObject obj)
	{
		StringBuilder sb = new StringBuilder();
		for (LeadPointD point : obj.getPoints())
			sb.append(Math.round(point.getX())).append(",").append(Math.round(point.getY())).append(" ");
		return sb.toString().trim();
	}

	@Test
	void hitTestsResizesRotatesFlipsClonesAndSelects()
	{
		// (300, 150) lies on the rectangle's right side at x 300, while (200, 150) below is its
		// centre.
		assertArrayEquals(new AnnObject[] { rect }, container.hitTestPoint(new LeadPointD(300, 150)));
		// (700, 600) lies on the segment from (600, 500) to (800, 700).
		assertArrayEquals(new AnnObject[] { line }, container.hitTestPoint(new LeadPointD(700, 600)));
		assertArrayEquals(new AnnObject[0], container.hitTestPoint(new LeadPointD(200, 150)), "an unfilled rectangle is hit on its sides");
		// The rectangle 500..900 by 400..800 encloses the whole line but none of the rectangle.
		assertArrayEquals(new AnnObject[] { line }, container.hitTestRect(new LeadRectD(500, 400, 400, 400)));

		// Doubling the size with RESIZE_OBJECTS and STRETCH scales every point by 2, so the corner
		// (100, 100) becomes (200, 200) and (300, 200) becomes (600, 400).
		container.resize(new LeadSizeD(2000, 1600), AnnResizeContainerFlags.RESIZE_OBJECTS.getValue(), AnnResizeMode.STRETCH);
		assertEquals("200,200 600,200 600,400 200,400", points(rect));
		assertEquals(2000, container.getSize().getWidth());

		// The mirror is x' = 2000 - x across the new width: 200 becomes 1800 and 600 becomes 1400,
		// with y and the point order kept.
		container.flip(true);
		assertEquals("1800,200 1400,200 1400,400 1800,400", points(rect));

		// The expected values map each point (x, y) to (1600 - y, x), so (1800, 200) becomes
		// (1400, 1800), and the bounds swap to 1600 by 2000.
		container.rotate(90);
		assertEquals(1600, container.getBounds().getWidth(), 1e-9);
		assertEquals(2000, container.getBounds().getHeight(), 1e-9);
		assertEquals("1400,1800 1400,1400 1200,1400 1200,1800", points(rect));

		// The clone's children match in points but are distinct objects, and the rotate angle of
		// 90 carries over.
		AnnContainer copy = container.clone();
		assertEquals(points(line), points(copy.getChildren().get(1)));
		assertNotSame(line, copy.getChildren().get(1));
		assertEquals(90, copy.getRotateAngle());

		// Both select and unselect report true only when the selection state actually changes.
		assertTrue(container.select(rect));
		assertFalse(container.select(rect), "already selected");
		assertTrue(container.unselect(rect));
		assertFalse(rect.isSelected());
	}

	@Test
	void propertyChangesRaiseEventsACancelledOneKeepsTheOldValueAndAPasswordLocks()
	{
		List<String> seen = new ArrayList<String>();
		// Records every event and cancels only the change of Opacity to 0.5.
		container.addPropertyChangedListener(e -> {
			seen.add(e.getPropertyName() + " " + e.getStatus() + " " + e.getNewValue());
			e.setCancel("Opacity".equals(e.getPropertyName()) && e.getNewValue().equals(0.5));
		});
		// Cancelled in its BEFORE event, so the opacity stays 1 and no AFTER event follows, as the
		// expected list shows.
		rect.setOpacity(0.5);
		assertEquals(1, rect.getOpacity());
		rect.setOpacity(0.25);
		assertEquals(0.25, rect.getOpacity());
		assertEquals(List.of("Opacity BEFORE 0.5", "Opacity BEFORE 0.25", "Opacity AFTER 0.25"), seen);

		// A second lock with another password does not replace the first, so only "secret"
		// unlocks.
		rect.lock("secret");
		rect.lock("other");
		rect.unlock("other");
		assertTrue(rect.isLocked(), "the first password holds");
		rect.unlock("secret");
		assertFalse(rect.isLocked());
	}

	@Test
	void aCalibratedRulerMeasuresInAUnitAndAProtractorGivesItsAngle()
	{
		AnnPolyRulerObject ruler = new AnnPolyRulerObject();
		// In container units of 1/720 inch, the path is 1440 + 720 = 2160 units, or 3 inches.
		ruler.getPoints().add(new LeadPointD(0, 0));
		ruler.getPoints().add(new LeadPointD(1440, 0));
		ruler.getPoints().add(new LeadPointD(1440, 720));
		ruler.setMeasurementUnit(AnnUnit.INCH);
		assertEquals("3.00 in", ruler.getRulerLengthAsString(1));
		// The path measures 3 inches on the page and stands for 12 cm.
		ruler.calibrate(new LeadLengthD(3), AnnUnit.INCH, new LeadLengthD(12), AnnUnit.CENTIMETER);
		// 3 inches now stand for 12 cm, which is 12 / 2.54 inches, reported as 12 / 2.54 * 720,
		// about 3401.57 units.
		assertEquals(12 / 2.54 * 720, ruler.getRulerLength(1).getValue(), 1e-9);
		ruler.setMeasurementUnit(AnnUnit.CENTIMETER);
		assertEquals("12.00 cm", ruler.getRulerLengthAsString(1));
		ruler.setMeasurementUnit(AnnUnit.SMART_METRIC);
		// Here the caller's scale of 2 doubles 12 cm to 24 cm.
		assertEquals("24.00 cm", ruler.getRulerLengthAsString(2), "a scale of the caller multiplies");
		ruler.setMeasurementUnit(AnnUnit.PIXEL);
		// Pixels use the calibrated length at 96 per inch, 12 / 2.54 * 96 = 453.54, with the scale
		// of 2 dropped.
		assertEquals("453.54 px", ruler.getRulerLengthAsString(2), "pixels ignore the caller's scale");

		AnnProtractorObject protractor = new AnnProtractorObject();
		// The expected lengths show the middle point is the centre: 1000 units to the first point
		// (1000 / 720 = 1.39 in) and 720 units to the second.
		protractor.getPoints().add(new LeadPointD(1000, 5000));
		protractor.getPoints().add(new LeadPointD(2000, 5000));
		protractor.getPoints().add(new LeadPointD(2000, 4280));
		protractor.setMeasurementUnit(AnnUnit.INCH);
		double first = Utils.findAngle(protractor.getCenterPoint(), protractor.getFirstPoint());
		double second = Utils.findAngle(protractor.getCenterPoint(), protractor.getSecondPoint());
		assertEquals(90, second - first);
		assertEquals("1.39 in", protractor.getRulerLengthAsStringFromPoints(protractor.getCenterPoint(), protractor.getFirstPoint(), 1));
		assertEquals(720, protractor.getRulerLengthFromPoints(protractor.getCenterPoint(), protractor.getSecondPoint(), 1).getValue());
	}
}
