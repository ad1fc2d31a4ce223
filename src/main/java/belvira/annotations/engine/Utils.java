/*
 * Static helpers for the annotation engine: tolerant double arithmetic, 2D vector geometry,
 * polygon and curve hit tests, spline and ellipse sampling, color string conversions, and
 * name-to-number mapping for annotation enum types. The name maps are filled once in the static
 * initializer and read by enumParse and enumToString through getEnumMap. A single class-wide
 * modifier-key callback is stored by setCheckModifierCallback and read by checkModifierKey.
 * Geometry helpers build on each other: subtractPoint feeds getUnitVector, which feeds the
 * perpendicular helpers, intersect and hitTestLine, and hitTestLine in turn drives hitTestBezier.
 * At class load the platform check picks the default font name and label font size.
 */
package belvira.annotations.engine;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import belvira.LeadDoubleTools;
import belvira.LeadLengthD;
import belvira.LeadMatrix;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.Platform;
import belvira.RasterColor;
import belvira.internal.LeadPlatform;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Final class with only static members; all shared state lives in the static fields below and is
 * set up by the static initializer.
 */
public final class Utils {
    /**
     * Each of these maps links the text name of one annotation enum constant, such as "EvenOdd",
     * to that constant's integer value; getEnumMap picks the map from the enum's Class.
     */
    private static HashMap<String, Integer> fontStretches;
    private static HashMap<String, Integer> fontStyles;
    private static HashMap<String, Integer> fontWeights;
    private static HashMap<String, Integer> lineCaps;
    private static HashMap<String, Integer> lineJoins;
    private static HashMap<String, Integer> stampTypes;
    private static HashMap<String, Integer> units;
    private static HashMap<String, Integer> verticalAlignments;
    private static HashMap<String, Integer> horizontalAlignments;
    private static HashMap<String, Integer> fillRules;
    private static HashMap<String, Integer> angularUnits;
    private static HashMap<String, Integer> textRotations;
    private static HashMap<String, Integer> strokeAlignments;
    private static HashMap<String, Integer> hatchStyles;
    private static HashMap<String, Integer> gradientModes;
    /**
     * Starts at 16 and is overwritten with 11 by the static initializer on any platform other than
     * Android.
     */
    static int DEFAULT_LABEL_FONT_SIZE = 16;

    /**
     * Null until setCheckModifierCallback is called; while null, checkModifierKey reports every
     * key as not pressed.
     */
    private static AnnCheckModifierCallback checkModifierCallback;

    public static final double PI = 3.14159265358979323846;
    public static final double CLOUD_STYLE_RADIUS = 4.6;
    public static final double EXTRA_CLOUD_STYLE_RADIOS = 8.66;
    /**
     * Tolerance used by isZero and isEqual, and through them by divide: 5e-7 counts as zero, while
     * 1e-6 itself does not, because the test is strict.
     */
    public static final double DOUBLE_DELTA = 1e-06;

    /**
     * Stays "SERIF" on Android; the static initializer replaces it with "Arial" elsewhere, and
     * because that block runs after this initializer, its value wins.
     */
    static String DEFAULT_FONT = "SERIF";

    /**
     * Null and empty input are handed back unchanged, so no method is called on null; other text
     * is lowercased with the default locale's rules.
     */
    public static String toLowerCase(String input) {
        if (isNullOrEmpty(input))
            return input;
        return input.toLowerCase();
    }

    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() < 1;
    }

    public static void sortList(List<Integer> list) {
        Collections.sort(list);
    }

    public static byte[] fromBase64String(String data) {
        return LeadPlatform.fromBase64String(data);
    }

    public static String toBase64String(byte[] data) {
        return LeadPlatform.toBase64String(data);
    }

    /**
     * Returns 0 when either the numerator or the denominator is within DOUBLE_DELTA of zero, so a
     * zero denominator yields 0 instead of infinity. Example: divide(6, 3) = 2, divide(3, 1e-7) =
     * 0, and divide(1e-7, 2) = 0 even though the true quotient is 5e-8.
     */
    public static double divide(double num, double den) {
        double result = 0d;

        if (isZero(num))
            return result;

        if (isZero(den))
            return result;
        else
            result = num / den;

        return result;
    }

    /**
     * True only when the automation and its data provider both exist and the provider reports both
     * canRead and canWrite; a null at either level gives false.
     */
    public static boolean dataProviderCanReadWrite(IAnnAutomationControl automation) {
        boolean dataProviderCanReadWrite = false;

        if ((automation != null) && (automation.getAutomationDataProvider() != null))
            dataProviderCanReadWrite = automation.getAutomationDataProvider().canRead() && automation.getAutomationDataProvider().canWrite();

        return dataProviderCanReadWrite;
    }

    /**
     * The result is the container's own offset, so the container must be non-null.
     */
    public static LeadPointD getAutomationOffset(IAnnAutomationControl automation, AnnContainer container) {
        LeadPointD offset;

        offset = container.getOffset();

        return offset;
    }

    /**
     * A null container yields the empty size; otherwise the container's size is converted out of
     * container coordinates by that container's mapper.
     */
    public static LeadSizeD getAutomationSize(IAnnAutomationControl automation, AnnContainer container) {
        if (container == null)
            return LeadSizeD.getEmpty();

        AnnContainerMapper mapper = container.getMapper();
        LeadSizeD size = mapper.sizeFromContainerCoordinates(container.getSize());

        return size;
    }

    /**
     * Example: PI radians gives 180 degrees, and PI / 2 gives 90.
     */
    public static double radianToDegrees(double angle) {
        return angle * 180.0 / PI;
    }

    public static double degreesToRadian(double angle) {
        return angle * PI / 180.0;
    }

    public static boolean isZero(double d) {
        return Math.abs(d) < DOUBLE_DELTA;
    }

    public static boolean isEqual(double d1, double d2) {
        return Math.abs(d1 - d2) < DOUBLE_DELTA;
    }

    /**
     * Scales by 10^digits, rounds to the nearest whole number with Math.round, and scales back.
     * Example: round(3.14159, 2) computes 314.159, rounds to 314, and returns 3.14. A negative
     * digits value makes the factor a fraction, so rounding happens to tens, hundreds and so on.
     */
    public static double round(double value, int digits) {
        double factor = Math.pow(10.0, digits);
        double result = factor * value;

        result = Math.round(result);
        result /= factor;

        return result;
    }

    /**
     * Returns pt1 minus pt0; the first argument is the end of the vector. Example: (5, 7) minus
     * (2, 3) is (3, 4). If either point reports isEmpty, the result is the origin (0, 0), not an
     * empty point.
     */
    public static LeadPointD subtractPoint(LeadPointD pt1, LeadPointD pt0) {
        LeadPointD result;

        if (pt0.isEmpty() || pt1.isEmpty())
            result = new LeadPointD(0, 0);
        else {
            result = new LeadPointD();

            result.setX(pt1.getX() - pt0.getX());
            result.setY(pt1.getY() - pt0.getY());
        }

        return result;
    }

    /**
     * Turns the unit vector from pt0 to pt1 a quarter turn by mapping (x, y) to (y, -x); the
     * direction (1, 0) becomes (0, -1). When getUnitVector returns its empty point, as it does for
     * coincident points, that empty point is passed back as is.
     */
    public static LeadPointD getUnitVectorPerpendicular(LeadPointD pt0, LeadPointD pt1) {
        LeadPointD result = LeadPointD.getEmpty();

        LeadPointD unitVector = getUnitVector(pt0, pt1);

        if (unitVector.isEmpty())
            return unitVector;
        else {
            result = new LeadPointD(unitVector.getY(), -unitVector.getX());
            return result;
        }
    }

    /**
     * Same quarter-turn mapping as getUnitVectorPerpendicular but applied to a given vector: (0.6,
     * 0.8) becomes (0.8, -0.6). An empty vector is returned unchanged.
     */
    public static LeadPointD getUnitVectorPerpendicular2(LeadPointD unitVector) {
        LeadPointD result;

        if (unitVector.isEmpty())
            return unitVector;
        result = LeadPointD.create(unitVector.getY(), -unitVector.getX());

        return result;
    }

    /**
     * Euclidean distance; example: (0, 0) to (3, 4) is 5.
     */
    public static double distance(LeadPointD pt0, LeadPointD pt1) {
        double dist;

        dist = Math.sqrt(Math.pow(pt0.getX() - pt1.getX(), 2) + Math.pow(pt0.getY() - pt1.getY(), 2));

        return dist;
    }

    /**
     * Moves grip along unitVector by length.getValue(); the vector is not normalized here, so its
     * magnitude scales the move. Example: grip (10, 10), vector (0, 1), length 5 gives (10, 15).
     */
    public static LeadPointD transformPoint(LeadPointD unitVector, LeadLengthD length, LeadPointD grip) {
        LeadPointD result = new LeadPointD((grip.getX() + unitVector.getX() * length.getValue()), (grip.getY() + unitVector.getY() * length.getValue()));
        return result;
    }

    /**
     * Returns the empty point when the two points coincide, and also when either input is empty,
     * because subtractPoint then yields (0, 0).
     */
    public static LeadPointD getUnitVector(LeadPointD pt0, LeadPointD pt1) {
        LeadPointD result = LeadPointD.getEmpty();
        LeadPointD shift = subtractPoint(pt1, pt0);

        double dX = shift.getX();
        double dY = shift.getY();

        if (dX == 0 && dY == 0)
            return result;

        if (dX == 0 && dY > 1)
            result = new LeadPointD(0, 1);
        else if (dX == 0 && dY < 1)
            result = new LeadPointD(0, -1);
        else if (dY == 0 && dX > 1)
            result = new LeadPointD(1, 0);
        else if (dY == 0 && dX < 1)
            result = new LeadPointD(-1, 0);
        else {
            // Reached only with a nonzero shift, so the modulus is positive. Example: from (0, 0)
            // to (3, 4) the modulus is 5 and the result is (0.6, 0.8).
            double modulus = Math.sqrt(dX * dX + dY * dY);

            result = new LeadPointD(dX / modulus, dY / modulus);
        }

        return result;
    }

    /**
     * Works with slope-intercept lines built from the two unit vectors; a vertical line has an x
     * component of 0, so its slope becomes infinite and is handled by the branches below. Two
     * parallel non-vertical lines with equal slopes match none of the branches, so the returned
     * point has NaN coordinates rather than being the empty point.
     */
    public static LeadPointD intersect(LeadPointD point0, LeadPointD point1, LeadPointD point2, LeadPointD point3) {
        LeadPointD unitVector1 = getUnitVector(point0, point1);
        LeadPointD unitVector2 = getUnitVector(point2, point3);

        double x = Double.NaN;
        double y = Double.NaN;

        double slope1 = unitVector1.getY() / unitVector1.getX();
        double slope2 = unitVector2.getY() / unitVector2.getX();

        // Two vertical lines never intersect
        if (Double.isInfinite(slope2) && Double.isInfinite(slope1))
            return LeadPointD.getEmpty();

        // Only the second line is vertical: x is fixed at that line's x and y is read off the
        // first line at that x.
        if (Double.isInfinite(slope2)) {
            x = point2.getX();
            y = slope1 * (x - point0.getX()) + point0.getY();
        } else if (Double.isInfinite(slope1)) {
            x = point0.getX();
            y = slope2 * (x - point2.getX()) + point2.getY();
        } else if (slope1 != slope2) {
            // Solves slope1 * (x - x0) + y0 = slope2 * (x - x2) + y2 for x. Example: the line
            // through (0, 0) and (2, 2) has slope 1, the line through (0, 2) and (2, 0) has slope
            // -1, so x = (0 - 2 + 0 - 0) / (-1 - 1) = 1 and y = 1, giving (1, 1).
            x = (point0.getY() - point2.getY() + slope2 * point2.getX() - slope1 * point0.getX()) / (slope2 - slope1);
            y = slope1 * (x - point0.getX()) + point0.getY();
        }

        return new LeadPointD(x, y);
    }

    /**
     * Constrains a dragged point; the flags are checked in order rectangle, line, cross, and the
     * first true one wins. extensionPoint and point1 refer to the same object, so point1 is
     * changed in place and that same object is returned; callers needing the original must copy it
     * first.
     */
    public static LeadPointD getExtendedPoint(LeadPointD point0, LeadPointD point1, boolean isRectangle, boolean isLine, boolean isCross) {
        LeadPointD result = point1;
        LeadPointD startPoint = point0;
        LeadPointD extensionPoint = point1;

        double dX = extensionPoint.getX() - startPoint.getX();
        double dY = extensionPoint.getY() - startPoint.getY();

        double absDx = Math.abs(dX);
        double absDy = Math.abs(dY);

        // Pushes the shorter axis out to match the longer one. Example: start (0, 0), point (3,
        // 5): absDx 3 is below absDy 5 and x is to the right, so x becomes 3 - (3 - 5) = 5, giving
        // the square corner (5, 5).
        if (isRectangle) {
            // Move the extension point so that the rectangle becomes a square
            if (absDx < absDy) {
                if (extensionPoint.getX() > startPoint.getX())
                    extensionPoint.setX(extensionPoint.getX() - (absDx - absDy));
                else
                    extensionPoint.setX(extensionPoint.getX() + (absDx - absDy));
            } else if (absDx > absDy) {
                if (extensionPoint.getY() > startPoint.getY())
                    extensionPoint.setY(extensionPoint.getY() - (absDy - absDx));
                else
                    extensionPoint.setY(extensionPoint.getY() + (absDy - absDx));
            } // no need to adjust for absDx = absDy
        } else if (isLine) {
            // The arguments are swapped relative to the usual atan2(y, x), so this is the angle
            // away from vertical, from 0 to PI / 2. Below PI / 8 (22.5 degrees) the line snaps
            // vertical, below 3 * PI / 8 (67.5 degrees) it snaps diagonal, otherwise horizontal.
            double angle = Math.atan2(absDx, absDy);

            if (angle < PI / 8) {
                // snap to a vertical line
                extensionPoint.setX(startPoint.getX());
            } else if (angle < 3 * PI / 8) {
                // diagonal
                int len = (int) Math.sqrt((absDx * absDx + absDy * absDy) / 2.0);

                if (dX * dY > 0.0) {
                    // change x/y signs to ensure diagonal goes in correct direction
                    if (dX < 0)
                        len = -len;
                    extensionPoint.setX(startPoint.getX() + len);
                    extensionPoint.setY(startPoint.getY() + len);
                } else if (dX < 0) {
                    extensionPoint.setX(startPoint.getX() - len);
                    extensionPoint.setY(startPoint.getY() + len);
                } else {
                    extensionPoint.setX(startPoint.getX() + len);
                    extensionPoint.setY(startPoint.getY() - len);
                }
            } else {
                // snap to a horizontal line
                extensionPoint.setY(startPoint.getY());
            }
        } else if (isCross) {
            // Cross mode keeps only the vertical movement by pinning x to the start point.
            extensionPoint.setX(startPoint.getX());
        }

        result = extensionPoint;

        return result;
    }

    public static void setRenderingEngine(IAnnAutomationControl automation, AnnRenderingEngine renderingEngine) {
        automation.setRenderingEngine(renderingEngine);
    }

    /**
     * Scans the map for the name whose value equals value; intKey.equals(value) boxes the int, so
     * this compares numbers. Map iteration order is unspecified, so if two names shared a value
     * either might be returned. A miss in a known map goes to
     * ExceptionHelper.argumentOutOfRangeException; for an enum type with no map, the decimal text
     * of the value is returned.
     */
    public static String enumToString(Class<?> T, int value) {
        Map<String, Integer> map = getEnumMap(T);

        if (map != null) {
            Set<String> keys = map.keySet();
            for (Iterator<String> it = keys.iterator(); it.hasNext(); ) {
                String key = it.next();
                Integer intKey = map.get(key);

                if (intKey.equals(value))
                    return key;
            }

            ExceptionHelper.argumentOutOfRangeException("value", value, "Enum member not found");
        }

        return Integer.valueOf(value).toString();
    }

    /**
     * Converts an "#AARRGGBB" string, alpha first, to CSS "rgba(r, g, b, a)" with alpha scaled to
     * 0..1. Example: "#80FF0000" gives red 255, green 0, blue 0 and alpha 128 / 255 ≈ 0.502. Any
     * other length, or no leading '#', returns the trimmed input unchanged; non-hex digits make
     * Integer.valueOf throw NumberFormatException.
     */
    public static String toHtmlColor(String color) {
        String result = color.trim();

        if ((result == null) || (result.length() != 9))
            return result;

        if (result.charAt(0) != '#')
            return result;

        int alpha = Integer.valueOf(result.substring(1, 3), 16);
        int red = Integer.valueOf(result.substring(3, 5), 16);
        int green = Integer.valueOf(result.substring(5, 7), 16);
        int blue = Integer.valueOf(result.substring(7, 9), 16);

        result = String.format("rgba(%s, %s, %s, %s)", String.valueOf(red), String.valueOf(green), String.valueOf(blue), String.valueOf((alpha / 255.0)));

        return result;
    }

    /**
     * Reverse of toHtmlColor: "rgb(r,g,b)" or "rgba(r,g,b,a)", case-insensitive and with spaces
     * removed, becomes lowercase "#rrggbb" or "#aarrggbb". Input not starting with "rgb", or with
     * the wrong number of components, is returned as given. Non-numeric components make parseInt
     * or parseDouble throw NumberFormatException.
     */
    public static String FromHtmlColor(String color) {
        String result = color.trim().toLowerCase();

        if (!result.startsWith("rgb"))
            return color;

        result = result.replace(" ", "");
        String[] array = null;
        int alpha = 255, red, green, blue;

        if (result.startsWith("rgb(")) {
            result = result.replace("rgb(", "");
            result = result.replace(")", "");

            array = result.split(",");
            if ((array == null) || (array.length != 3))
                return color;

            red = Integer.parseInt(array[0]);
            green = Integer.parseInt(array[1]);
            blue = Integer.parseInt(array[2]);
        } else if (result.startsWith("rgba(")) {
            result = result.replace("rgba(", "");
            result = result.replace(")", "");

            array = result.split(",");
            if ((array == null) || (array.length != 4))
                return color;

            red = Integer.parseInt(array[0]);
            green = Integer.parseInt(array[1]);
            blue = Integer.parseInt(array[2]);
            double alpha_f = Double.parseDouble(array[3]);

            if (alpha_f == 1d)
                alpha = 255;
            else if (alpha_f == 0d)
                alpha = 0;
            else
                alpha = (int) (alpha_f * 255);
        } else {
            return result;
        }

        result = "#";
        // A fully opaque color drops the alpha byte and yields the six-digit "#rrggbb" form.
        if (alpha != 255)
            result += String.format("%02x", alpha);

        result += String.format("%02x", red);
        result += String.format("%02x", green);
        result += String.format("%02x", blue);

        return result;
    }

    /**
     * Looks the name up with exact case; otherwise the text is parsed as a decimal number.
     * Example: for AnnFillRule, "EvenOdd" yields AnnFillRule.EVEN_ODD.getValue() and "3" yields 3.
     * An unknown name that is not a number, or null, makes Integer.parseInt throw
     * NumberFormatException.
     */
    public static int enumParse(Class<?> T, String value) {
        Map<String, Integer> map = getEnumMap(T);

        if ((map != null) && map.containsKey(value))
            return map.get(value).intValue();

        return Integer.parseInt(value);
    }

    /**
     * Matches the Class by identity and returns the shared map itself; any other class gives null,
     * which makes enumParse and enumToString fall back to plain numbers.
     */
    private static Map<String, Integer> getEnumMap(Class<?> T) {
        Map<String, Integer> map = null;

        if (T == AnnFontStretch.class)
            map = fontStretches;
        else if (T == AnnFontStyle.class)
            map = fontStyles;
        else if (T == AnnFontWeight.class)
            map = fontWeights;
        else if (T == AnnStrokeLineCap.class)
            map = lineCaps;
        else if (T == AnnStrokeLineJoin.class)
            map = lineJoins;
        else if (T == AnnRubberStampType.class)
            map = stampTypes;
        else if (T == AnnUnit.class)
            map = units;
        else if (T == AnnVerticalAlignment.class)
            map = verticalAlignments;
        else if (T == AnnHorizontalAlignment.class)
            map = horizontalAlignments;
        else if (T == AnnFillRule.class)
            map = fillRules;
        else if (T == AnnAngularUnit.class)
            map = angularUnits;
        else if (T == AnnTextRotate.class)
            map = textRotations;
        else if (T == AnnStrokeAlignment.class)
            map = strokeAlignments;
        else if (T == AnnHatchStyle.class)
            map = hatchStyles;
        else if (T == AnnLinearGradientMode.class)
            map = gradientModes;

        return map;
    }

    /**
     * Neither string may be null: compareTo on or with null throws NullPointerException. A result
     * of 0 from compareTo means the two strings hold the same characters.
     */
    public static boolean compare(String str1, String str2, boolean ignoreCase) {
        boolean result = false;

        if (ignoreCase)
            result = (Utils.toLowerCase(str1).compareTo(Utils.toLowerCase(str2)) == 0);
        else
            result = (str1.compareTo(str2) == 0);

        return result;
    }

    /**
     * AnnKeys.NONE short-circuits to false without calling the callback, as does a missing
     * callback.
     */
    public static boolean checkModifierKey(AnnKeys key) {
        if (key != AnnKeys.NONE && checkModifierCallback != null)
            return checkModifierCallback.CheckModifier(key);

        return false;
    }

    /**
     * Replaces the single class-wide callback used by every caller of checkModifierKey; passing
     * null makes all modifier checks return false.
     */
    public static void setCheckModifierCallback(AnnCheckModifierCallback callback) {
        checkModifierCallback = callback;
    }

    public static RasterColor fromColorString(String stringColor) {
        return RasterColor.fromHtml(stringColor);
    }

    /**
     * Parses with RasterColor.fromHtml, then drops alpha and writes uppercase "#RRGGBB".
     */
    public static String colorToHex(String stringColor) {
        RasterColor color = RasterColor.fromHtml(stringColor);
        return RGBToHex(color.r(), color.g(), color.b());
    }

    /**
     * Same as colorToHex but with red and blue swapped, so pure red comes out as "#0000FF".
     */
    public static String colorToHexReversed(String stringColor) {
        RasterColor color = RasterColor.fromHtml(stringColor);
        return RGBToHex(color.b(), color.g(), color.r());
    }

    public static String toStringInvariantCulture(double input) {
        return doubleToString(input);
    }

    /**
     * Whole numbers are written through an int so they carry no ".0": 12.0 gives "12" while 12.5
     * gives "12.5". Double.toString and Integer.toString ignore the locale, so the decimal mark is
     * always a dot. Infinity and NaN are written as "Infinity" and "NaN".
     */
    public static String doubleToString(double input) {
        if (Double.isInfinite(input) || Double.isNaN(input))
            return Double.toString(input);

        if (input == Math.floor(input))
            return Integer.toString((int) input);
        else
            return Double.toString(input);
    }

    /**
     * Works in degrees: the angle is first brought into [0, 360) and then compared, within
     * LeadDoubleTools.areClose tolerance, to 0, 90, 180 and 270.
     */
    public static boolean isRightAngle(double angle) {
        angle = normalizeAngle(angle);

        if (LeadDoubleTools.areClose(angle, 0) || LeadDoubleTools.areClose(angle, 90) || LeadDoubleTools.areClose(angle, 180) || LeadDoubleTools.areClose(angle, 270))
            return true;

        return false;
    }

    /**
     * Brings a degree value into [0, 360) one full turn at a time, so the number of passes grows
     * with the magnitude. Example: 725 becomes 5 and -30 becomes 330.
     */
    public static double normalizeAngle(double angle) {
        while (angle >= 360)
            angle -= 360;

        while (angle < 0)
            angle += 360;

        return angle;
    }

    /**
     * Points the vector the opposite way: (0.6, 0.8) becomes (-0.6, -0.8); an empty vector is
     * passed back unchanged.
     */
    public static LeadPointD invertVector(LeadPointD unitVector) {
        LeadPointD result;

        if (unitVector.isEmpty())
            return unitVector;
        result = LeadPointD.create(-unitVector.getX(), -unitVector.getY());

        return result;
    }

    /**
     * Returns the direction from pt1 to pt2 in degrees within [0, 360), growing from the positive
     * x axis toward positive y. Either point empty gives 0, and so do coincident points, through
     * the dY == 0 branch.
     */
    public static double findAngle(LeadPointD pt1, LeadPointD pt2) {
        if (pt1.isEmpty() || pt2.isEmpty())
            return 0;

        LeadPointD shift = subtractPoint(pt2, pt1);

        double dX = shift.getX();
        double dY = shift.getY();

        if (dY == 0) {
            if (pt2.getX() >= pt1.getX())
                return 0;
            return 180;
        }

        if (dX == 0) {
            if (pt2.getY() >= pt1.getY())
                return 90;
            return 270;
        }

        // Reference angle in the first quadrant; Math.acos(-1.0) is pi. Example: pt1 (0, 0), pt2
        // (-1, 1) gives atan(1) = 45 degrees, and the first rule below turns it into 180 - 45 =
        // 135.
        double angle = Math.atan(Math.abs(dY / dX)) * 180.0 / Math.acos(-1.0);

        // Move the angle into the right quadrant
        if (pt2.getX() < pt1.getX() && pt2.getY() > pt1.getY())
            angle = 180 - angle;

        if (pt2.getX() < pt1.getX() && pt2.getY() < pt1.getY())
            angle += 180;

        if (pt2.getX() > pt1.getX() && pt2.getY() < pt1.getY())
            angle = 360 - angle;

        return angle;
    }

    /**
     * Writes alpha first, as "#AARRGGBB" in uppercase, the same layout toHtmlColor reads. Example:
     * (255, 0, 0, 128) gives "#80FF0000".
     */
    public static String RGBAToHex(int red, int green, int blue, int alpha) {
        return String.format("#%02X%02X%02X%02X", alpha, red, green, blue);
    }

    public static String RGBToHex(int red, int green, int blue) {
        return String.format("#%02X%02X%02X", red, green, blue);
    }

    /**
     * Writes all 32 bits as eight uppercase hex digits; a negative int prints as its
     * two's-complement bits, so -16776961 gives "#FF0000FF".
     */
    public static String toColorString(int color) {
        return String.format("#%08X", 0xFFFFFFFF & color);
    }

    /**
     * The precision is truncated to an int and used as both the minimum and maximum fraction
     * digits, so the output always shows exactly that many. The default-locale NumberFormat
     * decides grouping and the decimal mark, so in an English locale precisionFormat(2, 1234.5)
     * gives "1,234.50".
     */
    public static String precisionFormat(double precision, double value) {
        NumberFormat format = NumberFormat.getInstance();

        format.setMinimumFractionDigits((int) precision);
        format.setMaximumFractionDigits((int) precision);

        return format.format(value);
    }

    /**
     * Angle in degrees from atan2(M21, M11), in the range -180 to 180. Example: M11 = 0 and M21 =
     * 1 give 90.
     */
    public static double getRotationAngle(LeadMatrix matrix) {
        double rotationAngle = Math.atan2(matrix.getM21(), matrix.getM11()) * 180.0 / PI;
        return rotationAngle;
    }

    static {
        // Keys are case-sensitive, so enumParse accepts "EvenOdd" but not "evenodd". The same
        // text, such as "Center", may appear in several maps because each enum type has its own
        // map.
        fontStyles = new HashMap<String, Integer>();
        fontStyles.put("Normal", AnnFontStyle.NORMAL.getValue());
        fontStyles.put("Italic", AnnFontStyle.ITALIC.getValue());
        fontStyles.put("Oblique", AnnFontStyle.OBLIQUE.getValue());

        fontStretches = new HashMap<String, Integer>();
        fontStretches.put("Normal", AnnFontStretch.NORMAL.getValue());
        fontStretches.put("UltraCondensed", AnnFontStretch.ULTRA_CONDENSED.getValue());
        fontStretches.put("ExtraCondensed", AnnFontStretch.EXTRA_CONDENSED.getValue());
        fontStretches.put("Condensed", AnnFontStretch.CONDENSED.getValue());
        fontStretches.put("SemiCondensed", AnnFontStretch.SEMI_CONDENSED.getValue());
        fontStretches.put("SemiExpanded", AnnFontStretch.SEMI_EXPANDED.getValue());
        fontStretches.put("Expanded", AnnFontStretch.EXPANDED.getValue());
        fontStretches.put("ExtraExpanded", AnnFontStretch.EXTRA_EXPANDED.getValue());
        fontStretches.put("UltraExpanded", AnnFontStretch.ULTRA_EXPANDED.getValue());

        fontWeights = new HashMap<String, Integer>();
        fontWeights.put("Normal", AnnFontWeight.NORMAL.getValue());
        fontWeights.put("Thin", AnnFontWeight.THIN.getValue());
        fontWeights.put("ExtraLight", AnnFontWeight.EXTRA_LIGHT.getValue());
        fontWeights.put("Light", AnnFontWeight.LIGHT.getValue());
        fontWeights.put("Medium", AnnFontWeight.MEDIUM.getValue());
        fontWeights.put("SemiBold", AnnFontWeight.SEMI_BOLD.getValue());
        fontWeights.put("Bold", AnnFontWeight.BOLD.getValue());
        fontWeights.put("ExtraBold", AnnFontWeight.EXTRA_BOLD.getValue());
        fontWeights.put("Black", AnnFontWeight.BLACK.getValue());
        fontWeights.put("ExtraBlack", AnnFontWeight.EXTRA_BLACK.getValue());

        lineCaps = new HashMap<String, Integer>();
        lineCaps.put("Flat", AnnStrokeLineCap.FLAT.getValue());
        lineCaps.put("Square", AnnStrokeLineCap.SQUARE.getValue());
        lineCaps.put("Round", AnnStrokeLineCap.ROUND.getValue());
        lineCaps.put("Triangle", AnnStrokeLineCap.TRIANGLE.getValue());

        lineJoins = new HashMap<String, Integer>();
        lineJoins.put("Miter", AnnStrokeLineJoin.MITER.getValue());
        lineJoins.put("Bevel", AnnStrokeLineJoin.BEVEL.getValue());
        lineJoins.put("Round", AnnStrokeLineJoin.ROUND.getValue());
        lineJoins.put("MiterClipped", AnnStrokeLineJoin.MITER_CLIPPED.getValue());

        stampTypes = new HashMap<String, Integer>();
        stampTypes.put("StampApproved", AnnRubberStampType.STAMP_APPROVED.getValue());
        stampTypes.put("StampAssigned", AnnRubberStampType.STAMP_ASSIGNED.getValue());
        stampTypes.put("StampChecked", AnnRubberStampType.STAMP_CHECKED.getValue());
        stampTypes.put("StampClient", AnnRubberStampType.STAMP_CLIENT.getValue());
        stampTypes.put("StampCopy", AnnRubberStampType.STAMP_COPY.getValue());
        stampTypes.put("StampDraft", AnnRubberStampType.STAMP_DRAFT.getValue());
        stampTypes.put("StampExtended", AnnRubberStampType.STAMP_EXTENDED.getValue());
        stampTypes.put("StampFax", AnnRubberStampType.STAMP_FAX.getValue());
        stampTypes.put("StampFaxed", AnnRubberStampType.STAMP_FAXED.getValue());
        stampTypes.put("StampImportant", AnnRubberStampType.STAMP_IMPORTANT.getValue());
        stampTypes.put("StampInvoice", AnnRubberStampType.STAMP_INVOICE.getValue());
        stampTypes.put("StampNotice", AnnRubberStampType.STAMP_NOTICE.getValue());
        stampTypes.put("StampOfficial", AnnRubberStampType.STAMP_OFFICIAL.getValue());
        stampTypes.put("StampOnFile", AnnRubberStampType.STAMP_ON_FILE.getValue());
        stampTypes.put("StampPaid", AnnRubberStampType.STAMP_PAID.getValue());
        stampTypes.put("StampPassed", AnnRubberStampType.STAMP_PASSED.getValue());
        stampTypes.put("StampPending", AnnRubberStampType.STAMP_PENDING.getValue());
        stampTypes.put("StampProcessed", AnnRubberStampType.STAMP_PROCESSED.getValue());
        stampTypes.put("StampReceived", AnnRubberStampType.STAMP_RECEIVED.getValue());
        stampTypes.put("StampRejected", AnnRubberStampType.STAMP_REJECTED.getValue());
        stampTypes.put("StampRelease", AnnRubberStampType.STAMP_RELEASE.getValue());
        stampTypes.put("StampSent", AnnRubberStampType.STAMP_SENT.getValue());
        stampTypes.put("StampShipped", AnnRubberStampType.STAMP_SHIPPED.getValue());
        stampTypes.put("StampTopSecret", AnnRubberStampType.STAMP_TOP_SECRET.getValue());
        stampTypes.put("StampUrgent", AnnRubberStampType.STAMP_URGENT.getValue());
        stampTypes.put("StampVoid", AnnRubberStampType.STAMP_VOID.getValue());

        units = new HashMap<String, Integer>();
        units.put("Unit", AnnUnit.UNIT.getValue());
        units.put("Display", AnnUnit.DISPLAY.getValue());
        units.put("Document", AnnUnit.DOCUMENT.getValue());
        units.put("SmartEnglish", AnnUnit.SMART_ENGLISH.getValue());
        units.put("SmartMetric", AnnUnit.SMART_METRIC.getValue());
        units.put("Inch", AnnUnit.INCH.getValue());
        units.put("Millimeter", AnnUnit.MILLIMETER.getValue());
        units.put("Point", AnnUnit.POINT.getValue());
        units.put("Feet", AnnUnit.FEET.getValue());
        units.put("Yard", AnnUnit.YARD.getValue());
        units.put("Micrometer", AnnUnit.MICROMETER.getValue());
        units.put("Centimeter", AnnUnit.CENTIMETER.getValue());
        units.put("Meter", AnnUnit.METER.getValue());
        units.put("Twip", AnnUnit.TWIP.getValue());
        units.put("Pixel", AnnUnit.PIXEL.getValue());
        units.put("CustomUnit", AnnUnit.CUSTOM_UNIT.getValue());

        verticalAlignments = new HashMap<String, Integer>();
        verticalAlignments.put("Top", AnnVerticalAlignment.TOP.getValue());
        verticalAlignments.put("Center", AnnVerticalAlignment.CENTER.getValue());
        verticalAlignments.put("Bottom", AnnVerticalAlignment.BOTTOM.getValue());

        horizontalAlignments = new HashMap<String, Integer>();
        horizontalAlignments.put("Left", AnnHorizontalAlignment.LEFT.getValue());
        horizontalAlignments.put("Center", AnnHorizontalAlignment.CENTER.getValue());
        horizontalAlignments.put("Right", AnnHorizontalAlignment.RIGHT.getValue());

        fillRules = new HashMap<String, Integer>();
        fillRules.put("EvenOdd", AnnFillRule.EVEN_ODD.getValue());
        fillRules.put("Nonzero", AnnFillRule.NONZERO.getValue());

        angularUnits = new HashMap<String, Integer>();
        angularUnits.put("Radian", AnnAngularUnit.RADIAN.getValue());
        angularUnits.put("Degree", AnnAngularUnit.DEGREE.getValue());

        textRotations = new HashMap<String, Integer>();
        textRotations.put("Rotate0", AnnTextRotate.ROTATE_0.getValue());
        textRotations.put("Rotate90", AnnTextRotate.ROTATE_90.getValue());
        textRotations.put("Rotate180", AnnTextRotate.ROTATE_180.getValue());
        textRotations.put("Rotate270", AnnTextRotate.ROTATE_270.getValue());
        textRotations.put("Rotate45", AnnTextRotate.ROTATE_45.getValue());
        textRotations.put("Rotate135", AnnTextRotate.ROTATE_135.getValue());
        textRotations.put("Rotate225", AnnTextRotate.ROTATE_225.getValue());
        textRotations.put("Rotate315", AnnTextRotate.ROTATE_315.getValue());

        strokeAlignments = new HashMap<String, Integer>();
        strokeAlignments.put("Center", AnnStrokeAlignment.CENTER.getValue());
        strokeAlignments.put("Inset", AnnStrokeAlignment.INSET.getValue());

        hatchStyles = new HashMap<String, Integer>();
        hatchStyles.put("Horizontal", AnnHatchStyle.HORIZONTAL.getValue());
        hatchStyles.put("Vertical", AnnHatchStyle.VERTICAL.getValue());
        hatchStyles.put("ForwardDiagonal", AnnHatchStyle.FORWARD_DIAGONAL.getValue());
        hatchStyles.put("BackwardDiagonal", AnnHatchStyle.BACKWARD_DIAGONAL.getValue());
        hatchStyles.put("Cross", AnnHatchStyle.CROSS.getValue());
        hatchStyles.put("DiagonalCross", AnnHatchStyle.DIAGONAL_CROSS.getValue());
        hatchStyles.put("Percent05", AnnHatchStyle.PERCENT_05.getValue());
        hatchStyles.put("Percent10", AnnHatchStyle.PERCENT_10.getValue());
        hatchStyles.put("Percent20", AnnHatchStyle.PERCENT_20.getValue());
        hatchStyles.put("Percent25", AnnHatchStyle.PERCENT_25.getValue());
        hatchStyles.put("Percent30", AnnHatchStyle.PERCENT_30.getValue());
        hatchStyles.put("Percent40", AnnHatchStyle.PERCENT_40.getValue());
        hatchStyles.put("Percent50", AnnHatchStyle.PERCENT_50.getValue());
        hatchStyles.put("Percent60", AnnHatchStyle.PERCENT_60.getValue());
        hatchStyles.put("Percent70", AnnHatchStyle.PERCENT_70.getValue());
        hatchStyles.put("Percent80", AnnHatchStyle.PERCENT_80.getValue());
        hatchStyles.put("Percent90", AnnHatchStyle.PERCENT_90.getValue());

        gradientModes = new HashMap<String, Integer>();
        gradientModes.put("Horizontal", AnnLinearGradientMode.HORIZONTAL.getValue());
        gradientModes.put("Vertical", AnnLinearGradientMode.VERTICAL.getValue());
        gradientModes.put("Diagonal", AnnLinearGradientMode.DIAGONAL.getValue());

        // Android keeps the "SERIF" font and size 16; every other platform switches to "Arial" and
        // 11.
        if (!Platform.isAndroid()) {
            DEFAULT_FONT = "Arial";
            DEFAULT_LABEL_FONT_SIZE = 11;
        }
    }

    /**
     * Multiplies the signs of M11 and M22: the result is -1 when exactly one of them is negative
     * and 1 when both share a sign. Example: M11 = -2 and M22 = 3 give -1 * 1 = -1. If either is
     * exactly zero the method returns 1 without dividing.
     */
    public static int isFlipedReveresd(AnnContainerMapper mapper) {
        LeadMatrix matrix = mapper.getTransform();

        double m11 = matrix.getM11();
        double m22 = matrix.getM22();

        int value;

        if (m11 == 0 || m22 == 0)
            value = 1;
        else
            value = (int) ((m11 / Math.abs(m11)) * (m22 / Math.abs(m22)));

        return value;
    }

    /**
     * An empty array yields the empty rectangle. The seeds come from the first and last points,
     * but the loop visits every point, so the final edges are true minimum and maximum values.
     * Example: (1, 5), (4, 2), (3, 3) give left 1, top 2, right 4, bottom 5, that is the rectangle
     * (1, 2, 3, 3).
     */
    public static LeadRectD getPointsBoundingRectangle(LeadPointD[] points) {
        double left, right, top, bottom;

        int pointsCount = points.length;
        if (pointsCount < 1)
            return LeadRectD.getEmpty();

        left = points[0].getX();
        top = points[0].getY();
        right = points[pointsCount - 1].getX();
        bottom = points[pointsCount - 1].getY();

        for (LeadPointD pt : points) {
            if (pt.getX() < left)
                left = pt.getX();

            if (pt.getY() < top)
                top = pt.getY();

            if (pt.getX() > right)
                right = pt.getX();

            if (pt.getY() > bottom)
                bottom = pt.getY();
        }

        return LeadRectD.create(left, top, Math.abs(right - left), Math.abs(bottom - top));
    }

    /**
     * Takes any two opposite corners in any order. Example: (5, 1) and (2, 4) give the rectangle
     * at (2, 1) with width 3 and height 3.
     */
    public static LeadRectD getBoundingRectangle(LeadPointD point1, LeadPointD point2) {
        double left = Math.min(point1.getX(), point2.getX());
        double top = Math.min(point1.getY(), point2.getY());
        double right = Math.max(point1.getX(), point2.getX());
        double bottom = Math.max(point1.getY(), point2.getY());

        return new LeadRectD(left, top, Math.abs(right - left), Math.abs(bottom - top));
    }

    /** The corners of the rectangle: top-left, top-right, bottom-right, bottom-left. */
    public static LeadPointD[] getRectangleCorners(LeadRectD rect) {
        return new LeadPointD[] { new LeadPointD(rect.getLeft(), rect.getTop()), new LeadPointD(rect.getRight(), rect.getTop()),
            new LeadPointD(rect.getRight(), rect.getBottom()), new LeadPointD(rect.getLeft(), rect.getBottom()) };
    }

    /**
     * Builds a polyline tagged with AnnObject.POINTER_OBJECT_ID whose start carries an arrow
     * ending 30 units long.
     */
    public static AnnPolylineObject createPointerObject() {
        AnnPolylineObject polyline = null;

        polyline = new AnnPolylineObject();
        polyline.setId(AnnObject.POINTER_OBJECT_ID);
        polyline.setStartStyle(new AnnArrowLineEnding());
        polyline.getStartStyle().setLength(LeadLengthD.create(30));

        return polyline;
    }

    /**
     * Reports 0 when the polyline has no start ending, so callers always receive a length.
     */
    public static LeadLengthD getPointerArrowLength(AnnPolylineObject polyline) {
        if (polyline.getStartStyle() != null)
            return polyline.getStartStyle().getLength();

        return LeadLengthD.create(0);
    }

    /**
     * Does nothing when there is no start ending; no ending is created here.
     */
    public static void setPointerArrowLength(AnnPolylineObject polyline, LeadLengthD value) {
        if (polyline.getStartStyle() != null)
            polyline.getStartStyle().setLength(value);
    }

    /**
     * Reads the line-ending child named childName and returns null when that child is absent. It
     * first tries a full ending element; failing that, it reads StyleId (default "-1000"), raises
     * the deserialize event on options so the caller can react, and then reuses the object's
     * existing ending. Whichever ending is chosen then deserializes itself from the same node.
     */
    public static AnnLineEnding readEndingStyle(AnnDeserializeOptions options, AnnObject obj, Document doc, Node node, String childName) {
        AnnLineEnding result = null;
        Node lineStyleNode = AnnXmlHelper.getFirstMatchingChild(doc, childName, node);
        if (lineStyleNode != null) {
            result = AnnXmlHelper.readEndingStyleElement(doc, lineStyleNode, null);
            if (result == null) {
                String styleId = AnnXmlHelper.readStringElement(doc, "StyleId", lineStyleNode, "-1000");
                AnnSerializeObjectEvent objEvent = AnnSerializeObjectEvent.create(obj, styleId, obj, null);
                if (options != null)
                    options.onDeserializeObject(objEvent);

                AnnPolylineObject polyline = obj instanceof AnnPolylineObject ? (AnnPolylineObject) obj : null;

                if (polyline != null) {
                    // Any childName other than "StartLineStyle" selects the end style.
                    if ("StartLineStyle".equals(childName))
                        result = polyline.getStartStyle();
                    else
                        result = polyline.getEndStyle();
                } else {
                    // Any object that is not a polyline must be a text pointer here; other types
                    // make this cast throw ClassCastException.
                    AnnTextPointerObject textPointer = (AnnTextPointerObject) obj;

                    result = textPointer.getPointerStyle();
                }
            }

            if (result != null)
                result.deserialize(options, lineStyleNode, doc);
        }

        return result;
    }

    /**
     * Projects the point, relative to relatvieCenter, onto the two axis vectors, scales each
     * projection by its own factor and rebuilds the point around the center. Example: center (0,
     * 0), axes (1, 0) and (0, 1), point (2, 3), scales 2 and 0.5 give (4, 1.5). The axes are
     * expected to be unit vectors, since their lengths multiply into the result.
     */
    public static LeadPointD pointScale(LeadPointD point, double scaleFactorX, double scaleFActorY, LeadPointD unitVectorX, LeadPointD unitVectorY, LeadPointD relatvieCenter) {
        LeadPointD relativePoint = subtractPoint(point, relatvieCenter);

        // xy is the projection onto unitVectorY and yx the projection onto unitVectorX.
        double xy = relativePoint.getX() * unitVectorY.getX() + relativePoint.getY() * unitVectorY.getY();
        double yx = relativePoint.getX() * unitVectorX.getX() + relativePoint.getY() * unitVectorX.getY();

        LeadPointD xScaleVector = LeadPointD.create(yx * unitVectorX.getX() * scaleFactorX, yx * unitVectorX.getY() * scaleFactorX);
        LeadPointD yScaleVector = LeadPointD.create(xy * unitVectorY.getX() * scaleFActorY, xy * unitVectorY.getY() * scaleFActorY);

        LeadPointD newRelatveCenter = LeadPointD.create(relatvieCenter.getX() + xScaleVector.getX() + yScaleVector.getX(), relatvieCenter.getY() + xScaleVector.getY() + yScaleVector.getY());

        return newRelatveCenter;
    }

    /**
     * Samples the ellipse at angles step, 2 * step, and so on up to and including 2 * PI, so the
     * step must be positive for the loop to end. Coordinates are narrowed to float before the
     * points are built.
     */
    public static LeadPointD[] getEllipsePoints(double a, double b, LeadPointD center, double angles) {
        List<LeadPointD> tempList = new ArrayList<LeadPointD>();

        double i = angles;
        while (i <= 2 * PI) {
            double plusC_X = (center.getX() + a * Math.cos(i));
            double plusC_Y = (center.getY() + b * Math.sin(i));
            tempList.add(LeadPointD.create((float) plusC_X, (float) plusC_Y));

            i += angles;
        }

        int len = tempList.size();
        LeadPointD[] points = new LeadPointD[len];
        int j = 0;
        // Stores the samples in reverse order. Example: step PI / 2, a = 2, b = 1 and center (0,
        // 0) sample PI / 2, PI, 3PI / 2 and 2PI, and return roughly (2, 0), (0, -1), (-2, 0), (0,
        // 1).
        for (int k = len - 1; k > -1; k--) {
            points[k] = tempList.get(j);
            j++;
        }

        return points;
    }

    /**
     * Undoes scrolling and/or zooming for objects fixed against those operations. Scrolling is
     * handled first, so the zoom step works on the unscrolled point. When there is no zoom, the
     * point with only the scrolling adjustment applied is returned.
     */
    public static LeadPointD fixPoint(LeadPointD point, AnnContainerMapper mapper, int fixedStateOperations) {
        LeadPointD result = point;
        LeadPointD nonFixedPoint;
        LeadPointD newOrigin;

        if ((fixedStateOperations & AnnFixedStateOperations.SCROLLING.getValue()) == AnnFixedStateOperations.SCROLLING.getValue()) {
            // Get the scaled but unscrolled location
            nonFixedPoint = mapper.pointFromContainerCoordinates(point, AnnFixedStateOperations.NONE.getValue());

            // Map the point [0,0] to get the scrolled origin in screen coords
            LeadPointD origin = mapper.pointToContainerCoordinates(new LeadPointD(0, 0));

            LeadPointD scrollPos = mapper.pointToContainerCoordinates(LeadPointD.create(mapper.getScrollOffset().getX(), mapper.getScrollOffset().getY()));

            // Subtracting the mapped origin from the mapped scroll offset gives the scroll
            // distance in container coordinates; taking it off the point cancels the scroll.
            newOrigin = Utils.subtractPoint(scrollPos, origin);
            result = Utils.subtractPoint(point, newOrigin);
        }

        if ((fixedStateOperations & AnnFixedStateOperations.ZOOMING.getValue()) == AnnFixedStateOperations.ZOOMING.getValue()) {
            LeadPointD normalizedPoint = mapper.pointFromContainerCoordinates(result, AnnFixedStateOperations.NONE.getValue());
            LeadPointD zoomedPoint = mapper.pointFromContainerCoordinates(result, AnnFixedStateOperations.ZOOMING.getValue());

            // Ignore if there is no zooming
            if (normalizedPoint.equals(zoomedPoint))
                return result;

            // Map the scaled point so it is on the un-scaled rectangle
            LeadMatrix matrix = mapper.getTransform();
            // Takes the transform's translation, divided by the diagonal scales, off the zoomed
            // point so it lines up with the unscaled rectangle.
            zoomedPoint = AnnTransformer.translatePoint(zoomedPoint, -matrix.getOffsetX() / matrix.getM11(), -matrix.getOffsetY() / matrix.getM22());

            // Invert the matrix if possible and then offset it
            LeadMatrix mat = matrix.clone();

            if (mat.hasInverse()) {
                mat.invert();
            }

            mat.translate(-matrix.getOffsetX() / matrix.getM11(), -matrix.getOffsetY() / matrix.getM22());

            // Translate the normalized point to offset 0,0
            result = AnnTransformer.translatePoint(normalizedPoint, mat.getOffsetX(), mat.getOffsetY());

            // Clears the translation so the mapping below applies only the matrix's linear part.
            mat.translate(-mat.getOffsetX(), -mat.getOffsetY());

            // Now handle the other transformations
            result = mapper.internalPointToContainerCoordinates(result, mat);

            // Finally scale by the correct amount
            double scaleX = normalizedPoint.getX() / zoomedPoint.getX();
            double scaleY = normalizedPoint.getY() / zoomedPoint.getY();

            result = AnnTransformer.scalePoint(result, scaleX, scaleY);
        }

        return result;
    }

    /**
     * Only the two corners given by position and position plus size are fixed, and the rectangle
     * is rebuilt from them with fromLTRB.
     */
    public static LeadRectD fixRectangle(LeadRectD rectangle, AnnContainerMapper mapper, int fixedStateOptions) {
        LeadPointD[] points = new LeadPointD[2];
        points[0] = new LeadPointD(rectangle.getX(), rectangle.getY());
        points[1] = new LeadPointD(rectangle.getX() + rectangle.getWidth(), rectangle.getY() + rectangle.getHeight());

        for (int i = 0; i < points.length; i++)
            points[i] = fixPoint(points[i], mapper, fixedStateOptions);

        return LeadRectD.fromLTRB(points[0].getX(), points[0].getY(), points[1].getX(), points[1].getY());
    }

    /**
     * Signed polygon area by the shoelace formula, closing the ring from the last point back to
     * the first. Example: (0, 0), (1, 0), (1, 1), (0, 1) sum to -2 and give -1. Null or empty
     * input gives 0, and a single point also gives 0.
     */
    public static double getAreaFromPoints(LeadPointD[] points) {
        double result = 0;

        if ((points == null) || (points.length == 0))
            return result;

        LeadPointD p1 = points[0];
        LeadPointD p0 = p1;

        for (int i = 1; i < points.length; i++) {
            p1 = points[i];

            result += (p1.getX() * p0.getY()) - (p0.getX() * p1.getY());

            p0 = p1;
        }

        p1 = points[0];

        result += (p1.getX() * p0.getY()) - (p0.getX() * p1.getY());

        return result / 2;
    }

    /**
     * Negative signed area counts as clockwise, so the square in getAreaFromPoints is reported as
     * clockwise; a zero-area or empty polygon gives false.
     */
    public static boolean isClockwise(LeadPointD[] points) {
        return getAreaFromPoints(points) < 0;
    }

    /**
     * A null redaction gives the empty rectangle; otherwise the redaction is realized through the
     * automation's data provider and its rectangle is returned, so the automation must be non-null
     * whenever a redaction is passed.
     */
    public static LeadRectD realizeRedactAndroid(IAnnAutomationControl automation, AnnContainer container, AnnRedactionObject redaction) {
        LeadRectD result = LeadRectD.getEmpty();

        if (redaction != null) {
            redaction.realize(automation.getAutomationDataProvider(), container);
            result = redaction.getRect();
        }

        return result;
    }

    /**
     * A null redaction is skipped; otherwise restore runs with the automation's data provider and
     * the container.
     */
    public static LeadRectD restoreRedactAndroid(IAnnAutomationControl automation, AnnContainer container, AnnRedactionObject redaction) {
        LeadRectD result = LeadRectD.getEmpty();

        if (redaction != null) {
            redaction.restore(automation.getAutomationDataProvider(), container);
        }

        return result;
    }

    /**
     * A null encryption object is skipped; otherwise apply runs with the automation's data
     * provider and the container.
     */
    public static LeadRectD applyEncrypt(IAnnAutomationControl automation, AnnContainer container, AnnEncryptObject encryption) {
        LeadRectD result = LeadRectD.getEmpty();

        if (encryption != null) {
            encryption.apply(automation.getAutomationDataProvider(), container);
        }

        return result;
    }

    /**
     * Even-odd ray casting: the point is inside when a ray going right from it crosses the
     * polygon's edges an odd number of times. Example: square (0, 0), (10, 0), (10, 10), (0, 10)
     * and point (5, 5): only the edge at x = 10 crosses to the right, so there is one toggle and
     * the point is inside. A null or empty collection is never hit.
     */
    public static boolean hitTestPolygon(LeadPointCollection rgnPts, LeadPointD pt) {
        if (rgnPts == null || rgnPts.size() == 0)
            return false;

        boolean rc = false;

        int polySides = rgnPts.size();

        double x = pt.getX();
        double y = pt.getY();

        // j trails i, so each vertex is paired with the one before it and the first pass joins the
        // last vertex to the first, closing the polygon.
        for (int i = 0, j = polySides - 1; i < polySides; j = i++) {
            double xi = 0, xj = 0, yi, yj;
            yi = 0;
            yj = 0;
            LeadPointD tempPoi = rgnPts.get(i);
            xi = tempPoi.getX();
            yi = tempPoi.getY();
            LeadPointD tempPoj = rgnPts.get(j);
            xj = tempPoj.getX();
            yj = tempPoj.getY();

            // The strict comparisons mean the edge straddles the point's y, which also ensures yi
            // and yj differ and the division is defined; a vertex lying exactly on that y is
            // counted for only one of its two edges.
            if (((yi > y) != (yj > y)) && (x < (xj - xi) * (y - yi) / (yj - yi) + xi)) {
                rc = !rc;
            }
        }

        return rc;
    }

    /**
     * Array form of hitTestPolygon with the same even-odd rule; null or empty arrays are never
     * hit.
     */
    public static boolean hitTestPolygonArray(LeadPointD[] rgnPts, LeadPointD pt) {
        if (rgnPts == null || rgnPts.length == 0)
            return false;

        boolean rc = false;

        int polySides = rgnPts.length;

        double x = pt.getX();
        double y = pt.getY();

        for (int i = 0, j = polySides - 1; i < polySides; j = i++) {
            double xi = 0, xj = 0, yi, yj;
            yi = 0;
            yj = 0;
            LeadPointD tempPoi = rgnPts[i];
            xi = tempPoi.getX();
            yi = tempPoi.getY();
            LeadPointD tempPoj = rgnPts[j];
            xj = tempPoj.getX();
            yj = tempPoj.getY();

            if (((yi > y) != (yj > y)) && (x < (xj - xi) * (y - yi) / (yj - yi) + xi)) {
                rc = !rc;
            }
        }

        return rc;
    }

    public static boolean hitTestLine(LeadPointD pt1, LeadPointD pt2, LeadPointD clickP, double offset, boolean checkBounds) {
        // Quick reject: the click must lie in the segment's bounding box grown by offset on every
        // side. Without this check the test below is against the whole infinite line, not just the
        // segment.
        if (checkBounds) {
            double left = Math.min(pt1.getX(), pt2.getX()) - offset;
            double top = Math.min(pt1.getY(), pt2.getY()) - offset;
            double right = Math.max(pt1.getX(), pt2.getX()) + offset;
            double bottom = Math.max(pt1.getY(), pt2.getY()) + offset;

            if (!((clickP.getX() >= left) && (clickP.getX() <= right) && (clickP.getY() >= top) && (clickP.getY() <= bottom)))
                return false;
        }

        boolean result;
        double crossProduct;
        LeadPointD unitVector;

        result = false;

        // Either endpoint empty means no hit.
        if (!(!pt1.isEmpty() && !pt2.isEmpty()))
            return result;

        unitVector = getUnitVector(pt1, pt2);
        // now calculate the cross product of the vector from pt1 to click point, and the unit vector
        // this gives us a measure of the perpendicular distance, which will be 0 on the line
        crossProduct = (clickP.getY() - pt1.getY()) * unitVector.getX() - (clickP.getX() - pt1.getX()) * unitVector.getY();

        // The hit band is offset wide on each side of the line. Example: pt1 (0, 0), pt2 (10, 0),
        // click (5, 2), offset 3: the unit vector is (1, 0), the cross product is 2 * 1 - 5 * 0 =
        // 2, which lies within 3, so it is a hit.
        if ((crossProduct < -offset) || (crossProduct > offset))
            result = false;
        else
            result = true;

        return result;
    }

    /**
     * Needs four points starting at startIndex. The cubic is evaluated in t1 = 2t - 1 while t
     * steps by 0.1 and stays below 1; each chord from the previous sample to the current one goes
     * to hitTestLine with the bounds check, and the first hit ends the search. The first chord
     * starts at points[startIndex].
     */
    public static boolean hitTestBezier(LeadPointD[] points, int startIndex, LeadPointD pt, double offset) {
        double AX = 0, BX = 0, CX = 0, DX = 0, AY = 0, BY = 0, CY = 0, DY = 0;

        double x1 = points[startIndex + 0].getX();
        double y1 = points[startIndex + 0].getY();
        double x2 = points[startIndex + 1].getX();
        double y2 = points[startIndex + 1].getY();
        double x3 = points[startIndex + 2].getX();
        double y3 = points[startIndex + 2].getY();
        double x4 = points[startIndex + 3].getX();
        double y4 = points[startIndex + 3].getY();

        AX = (3 * ((x4 - x3) - (x2 - x1) + (x1 - x1))) / 8;
        BX = ((x4 + x1) / 2) - AX;
        CX = ((x4 + 3 * (x2 - x3) - x1)) / 8;
        DX = ((x4 - x1) / 2) - CX;

        AY = (3 * ((y4 - y3) - (y2 - y1) + (y1 - y1))) / 8;
        BY = ((y4 + y1) / 2) - AY;
        CY = ((y4 + 3 * (y2 - y3) - y1)) / 8;
        DY = ((y4 - y1) / 2) - CY;

        double timeStep = 0.1;
        double t = 0;

        LeadPointD prevPt = points[startIndex].clone();
        LeadPointD currPt = new LeadPointD(0, 0);
        boolean found = false;

        while (t < 1 && !found) {
            double t1 = 2 * t - 1;

            double currX = CX * t1 * t1 * t1 + AX * t1 * t1 + DX * t1 + BX;
            double currY = CY * t1 * t1 * t1 + AY * t1 * t1 + DY * t1 + BY;

            currPt.setX(currX);
            currPt.setY(currY);

            if (Utils.hitTestLine(prevPt, currPt, pt, offset, true)) {
                found = true;
                break;
            } else
                t += timeStep;

            // currPt is reused and overwritten on each pass, so the previous sample needs its own
            // copy or both references would move together.
            prevPt = currPt.clone();
        }

        return found;
    }

    /**
     * One cardinal-spline segment from pt1 to pt2, with end tangents tension * (pt2 - pt0) and
     * tension * (pt3 - pt1). At t = 0 the cubic gives pt1, and at t = 1 the coefficients add up to
     * pt2, so adjacent segments meet. The result always has 20 samples, with t running from 0 to 1
     * inclusive in steps of 1/19.
     */
    public static LeadPointD[] calculateSplineCurve(LeadPointD pt0, LeadPointD pt1, LeadPointD pt2, LeadPointD pt3, double tension) {
        LeadPointD[] pointsArray = new LeadPointD[20];
        for (int i = 0; i < 20; i++) {
            pointsArray[i] = new LeadPointD();
        }

        double ax, bx, cx, dx, ay, by, cy, dy, tx1, ty1, tx2, ty2, t;

        tx1 = tension * (pt2.getX() - pt0.getX());
        ty1 = tension * (pt2.getY() - pt0.getY());

        tx2 = tension * (pt3.getX() - pt1.getX());
        ty2 = tension * (pt3.getY() - pt1.getY());

        ax = tx1 + tx2 + 2 * pt1.getX() - 2 * pt2.getX();
        ay = ty1 + ty2 + 2 * pt1.getY() - 2 * pt2.getY();

        bx = -2 * tx1 - tx2 - 3 * pt1.getX() + 3 * pt2.getX();
        by = -2 * ty1 - ty2 - 3 * pt1.getY() + 3 * pt2.getY();

        cx = tx1;
        cy = ty1;

        dx = pt1.getX();
        dy = pt1.getY();

        for (int i = 0; i < pointsArray.length; i++) {
            t = (double) i / (pointsArray.length - 1);

            // Coordinates are truncated toward zero, so 3.7 becomes 3 and -3.7 becomes -3.
            pointsArray[i] = new LeadPointD((int) ((ax * t * t * t) + (bx * t * t) + (cx * t) + dx), (int) ((ay * t * t * t) + (by * t * t) + (cy * t) + dy));
        }

        return pointsArray;
    }

    /**
     * Builds one 20-point segment per pair of neighboring points, giving 20 * (n - 1) points; each
     * joint appears twice, as the end of one segment and the start of the next. The first and last
     * points stand in for their own missing outer neighbor. With fewer than two points no segment
     * is built and null is returned.
     */
    public static LeadPointD[] splineCurve(LeadPointD[] points, double tension) {
        List<LeadPointD> curve = new ArrayList<LeadPointD>();

        LeadPointD[] splineCurve = null;

        if (points.length == 2) {
            splineCurve = calculateSplineCurve(points[0], points[0], points[1], points[1], tension);
            if (splineCurve != null)
                for (int j = 0; j < splineCurve.length; j++)
                    curve.add(splineCurve[j]);
        } else {
            for (int i = 0; i < points.length - 1; i++) {
                if (i == 0)
                    splineCurve = calculateSplineCurve(points[0], points[0], points[1], points[2], tension);
                else if (i == points.length - 2)
                    splineCurve = calculateSplineCurve(points[i - 1], points[i], points[i + 1], points[i + 1], tension);
                else
                    splineCurve = calculateSplineCurve(points[i - 1], points[i], points[i + 1], points[i + 2], tension);

                for (int j = 0; j < splineCurve.length; j++)
                    curve.add(splineCurve[j]);
            }
        }

        LeadPointD[] pointsArray = null;

        if (curve.size() > 0)
            pointsArray = curve.toArray(new LeadPointD[0]);

        return pointsArray;
    }

    /**
     * Closed form of splineCurve: neighbors wrap around and an extra segment runs from the last
     * point back to the first, giving 20 * n points. At least three points are needed, since the
     * first segment reads points[2]. Example for three points: segments use (p2, p0, p1, p2), (p0,
     * p1, p2, p0) and (p1, p2, p0, p1).
     */
    public static LeadPointD[] splineClosedCurve(LeadPointD[] points, double tension) {
        List<LeadPointD> curve = new ArrayList<LeadPointD>();

        LeadPointD[] splineCurve = null;

        for (int i = 0; i < points.length; i++) {
            if (i == 0)
                splineCurve = calculateSplineCurve(points[points.length - 1], points[0], points[1], points[2], tension);
            else if (i == points.length - 1)
                splineCurve = calculateSplineCurve(points[i - 1], points[i], points[0], points[1], tension);
            else if (i == points.length - 2)
                splineCurve = calculateSplineCurve(points[i - 1], points[i], points[i + 1], points[0], tension);
            else
                splineCurve = calculateSplineCurve(points[i - 1], points[i], points[i + 1], points[i + 2], tension);

            for (int j = 0; j < splineCurve.length; j++)
                curve.add(splineCurve[j]);
        }

        LeadPointD[] pointsArray = curve.toArray(new LeadPointD[0]);

        return pointsArray;
    }

}
