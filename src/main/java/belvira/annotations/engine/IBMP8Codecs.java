/*
 * Converts annotation objects to and from a one-annotation XML record: an FnAnno root holding one
 * PropDesc element, whose attributes and F_POINTS, F_TEXT and F_CUSTOM_BYTES child elements
 * describe the shape. Reading parses the string and picks a concrete AnnObject from F_CLASSNAME,
 * or from F_SUBCLASS when the class is Proprietary. A shape-specific reader then fills geometry,
 * fill and stroke, and readCommonProperties copies ids, dates and page fields into the object's
 * metadata. Writing runs the other way: toIBMP8Xml seeds the ids, writeCommonProperties chooses
 * the class attributes and calls the matching writer into a flat string map, and propertiesToXml
 * turns that map into XML, where an emptied map means the type is not written. File geometry is
 * multiplied by 720 into container coordinates on read and divided by 720 on write. Colors cross
 * over as decimal COLORREF strings plus a back-mode flag that carries the alpha.
 */
package belvira.annotations.engine;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import belvira.ArgumentNullException;
import belvira.LeadLengthD;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.RasterColor;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.internal.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

class IBMP8Codecs {
   private static final String CLASS_PROPRIETARY = "Proprietary";
   private static final String CLASSID_STICKY_NOTE = "{5CF11945-018F-11D0-A87A-00A0246922A5}";
   private static final String SUBCLASS_POLYGON = "v1-Polygon";
   private static final String SUBCLASS_REDACTION_POLYGON = "v1-Redaction Polygon";
   private static final String CLASSID_ARROW = "{5CF11946-018F-11D0-A87A-00A0246922A5}";
   private static final String SUBCLASS_HIGHLIGHT_POLYGON = "v1-Highlight Polygon";
   private static final String CLASS_STICKY_NOTE = "StickyNote";
   private static final String CLASS_PEN = "Pen";
   private static final String SUBCLASS_OVAL = "v1-Oval";
   private static final String SUBCLASS_OPEN_POLYGON = "v1-Open Polygon";
   private static final String SUBCLASS_LINE = "v1-Line";
   private static final String SUBCLASS_REDACTION = "v1-Redaction";
   private static final String CLASSID_HIGHLIGHT = "{5CF11942-018F-11D0-A87A-00A0246922A5}";
   private static final String CLASSID_TEXT = "{5CF11941-018F-11D0-A87A-00A0246922A5}";
   private static final String CLASS_TEXT = "Text";
   private static final String CLASS_HIGHLIGHT = "Highlight";
   private static final String CLASSID_PROPRIETARY = "{A91E5DF2-6B7B-11D1-B6D7-00609705F027}";
   private static final String SUBCLASS_RECTANGLE = "v1-Rectangle";
   private static final String CLASSID_PEN = "{5CF11949-018F-11D0-A87A-00A0246922A5}";
   private static final String CLASS_STAMP = "Stamp";
   private static final String CLASS_ARROW = "Arrow";
   private static final String CLASSID_STAMP = "{5CF1194C-018F-11D0-A87A-00A0246922A5}";

   /**
    * Turns a stored line-style code into a dash pattern for the stroke. Only the codes "1" to "4"
    * give an array, for example "3" gives {3, 1, 1, 1}. Null or any other code gives null, which
    * leaves a solid stroke; dashArrayToLineStyle maps these four patterns back to the same codes.
    */
   private static double[] lineStyleToDashArray(String lineStyle) {
      if (lineStyle == null) {
         return null;
      } else if (lineStyle.equals("1")) {
         return new double[]{3.0D, 1.0D};
      } else if (lineStyle.equals("2")) {
         return new double[]{1.0D, 1.0D};
      } else if (lineStyle.equals("3")) {
         return new double[]{3.0D, 1.0D, 1.0D, 1.0D};
      } else {
         return lineStyle.equals("4") ? new double[]{3.0D, 1.0D, 1.0D, 1.0D, 1.0D, 1.0D} : null;
      }
   }

   /**
    * Chooses the page to write when the options ask for it to be inferred. It starts at 1. A
    * multi-page object takes F_MULTIPAGETIFFPAGENUMBER; any other object takes F_PAGENUMBER when
    * that value is non-empty. For example, metadata {F_MULTIPAGETIFFPAGENUMBER="0",
    * F_PAGENUMBER="5"} is not multi-page and yields 5. Integer.parseInt throws
    * NumberFormatException on a non-numeric value.
    */
   private static int inferPageNumber(AnnObject annObject) {
      boolean m_MultiPageTiff = false;
      int m_PageNumber = 1;
      m_MultiPageTiff = isMultiPageTiff(annObject);
      // isMultiPageTiff has already rejected an empty or "0" value, so this parse only ever sees a
      // non-empty string.
      if (m_MultiPageTiff && annObject.getMetadata().containsKey("F_MULTIPAGETIFFPAGENUMBER")) {
         m_PageNumber = Integer.parseInt(annObject.getMetadata().get("F_MULTIPAGETIFFPAGENUMBER"));
      } else if (!m_MultiPageTiff && annObject.getMetadata().containsKey("F_PAGENUMBER") && !annObject.getMetadata().get("F_PAGENUMBER").isEmpty()) {
         m_PageNumber = Integer.parseInt(annObject.getMetadata().get("F_PAGENUMBER"));
      }

      return m_PageNumber;
   }

   /**
    * Only a present value other than "0" counts as multi-page. readCommonProperties always stores
    * this key, as an empty string when the attribute is missing, and an empty string does not
    * count as multi-page here.
    */
   private static boolean isMultiPageTiff(AnnObject annObject) {
      boolean m_MultiPageTiff = false;
      if (annObject.getMetadata().containsKey("F_MULTIPAGETIFFPAGENUMBER")) {
         String multipageTiffPageNumber = annObject.getMetadata().get("F_MULTIPAGETIFFPAGENUMBER");
         if (!multipageTiffPageNumber.isEmpty() && !multipageTiffPageNumber.equals("0")) {
            m_MultiPageTiff = true;
         }
      }

      return m_MultiPageTiff;
   }

   /**
    * Encodes each UTF-16 char as exactly four lowercase hex digits, so "Hi" becomes "00480069". A
    * character outside the BMP is stored as its two surrogate chars, giving eight digits. Null and
    * empty input are returned unchanged, so a text object with null text yields a null F_TEXT
    * value.
    */
   private static String encodeUtf16Hex(String inputString) {
      if (inputString != null && inputString.length() != 0) {
         String result = "";

         for(int i = 0; i < inputString.length(); ++i) {
            char c = inputString.charAt(i);
            int utf16Value = c;
            String hexString = String.format("%04x", utf16Value);
            result = result + hexString;
         }

         return result;
      } else {
         return inputString;
      }
   }

   /**
    * Inverse of encodeUtf16Hex: it reads the string four hex digits at a time and appends one char
    * per group, so "00480069" decodes to "Hi" and "" decodes to "". The length must be a multiple
    * of four, or substring throws StringIndexOutOfBoundsException. A non-hex group throws
    * NumberFormatException.
    */
   private static String decodeUtf16Hex(String utf16HexaString) {
      String result = "";

      for(int i = 0; i < utf16HexaString.length(); i += 4) {
         result = result + (char)Integer.parseInt(utf16HexaString.substring(i, i + 4), 16);
      }

      return result;
   }

   /**
    * Runs last in readAnnotation, after the shape reader, and copies identity, date and page
    * attributes into the object's metadata. Author, Created and Modified are set only when
    * non-empty. The raw F_ keys, apart from F_SUBCLASS, are always stored, even as empty strings,
    * so later lookups such as isMultiPageTiff always find the key present.
    */
   private static void readCommonProperties(AnnObject annObject, Document annDoc, Node propDesc, IBMP8ReadOptions options) {
      Map<String, String> metadata = annObject.getMetadata();
      String toRe = AnnXmlHelper.getAttributeValue("F_CREATOR", propDesc);
      if (toRe.length() > 0) {
         metadata.put("Author", toRe);
      }

      toRe = AnnXmlHelper.getAttributeValue("F_ENTRYDATE", propDesc);
      if (toRe.length() > 0) {
         metadata.put("Created", toRe);
      }

      toRe = AnnXmlHelper.getAttributeValue("F_MODIFYDATE", propDesc);
      if (toRe.length() > 0) {
         metadata.put("Modified", toRe);
      }

      // F_ID is preferred, and F_ANNOTATEDID is used only when F_ID is empty or absent.
      toRe = AnnXmlHelper.getAttributeValue("F_ID", propDesc);
      if (toRe.length() == 0) {
         toRe = AnnXmlHelper.getAttributeValue("F_ANNOTATEDID", propDesc);
      }

      // One value goes into both id keys and the object GUID, and toIBMP8Xml later writes that
      // GUID back into both attributes.
      metadata.put("F_ANNOTATEDID", toRe);
      metadata.put("F_ID", toRe);
      annObject.setGuid(toRe);
      metadata.put("F_CLASSNAME", AnnXmlHelper.getAttributeValue("F_CLASSNAME", propDesc));
      metadata.put("F_CLASSID", AnnXmlHelper.getAttributeValue("F_CLASSID", propDesc));
      metadata.put("F_ENTRYDATE", AnnXmlHelper.getAttributeValue("F_ENTRYDATE", propDesc));
      metadata.put("F_MODIFYDATE", AnnXmlHelper.getAttributeValue("F_MODIFYDATE", propDesc));
      metadata.put("F_NAME", AnnXmlHelper.getAttributeValue("F_NAME", propDesc));
      metadata.put("F_MULTIPAGETIFFPAGENUMBER", AnnXmlHelper.getAttributeValue("F_MULTIPAGETIFFPAGENUMBER", propDesc));
      metadata.put("F_PAGENUMBER", AnnXmlHelper.getAttributeValue("F_PAGENUMBER", propDesc));
      toRe = AnnXmlHelper.getAttributeValue("F_SUBCLASS", propDesc);
      if (toRe.length() > 0) {
         metadata.put("F_SUBCLASS", toRe);
      }

   }

   /**
    * Fills propertiesToSave with everything but the two id keys, which toIBMP8Xml has already put
    * in. Page number and multi-page flag come either from fixed options or from the object's own
    * metadata. The switch on the object type picks the class attributes and the shape writer. A
    * type that is not mapped, or that needs the extended option while it is off, clears the whole
    * map, and toIBMP8Xml then returns null.
    */
   private static void writeCommonProperties(AnnObject annObject, Map<String, String> propertiesToSave, IBMP8WriteOptions options) {
      int pageNumber = options.getInferPageNumberFromMetadata() ? inferPageNumber(annObject) : options.getPageNumber();
      boolean forMultiPageTiff = options.getInferForMultiPageTiffFromMetadata() ? isMultiPageTiff(annObject) : options.getForMultiPageTiff();
      boolean enableExtended = options.getEnableExtended();
      Map<String, String> metadata = annObject.getMetadata();
      // Created and Modified are the friendly keys readCommonProperties sets from F_ENTRYDATE and
      // F_MODIFYDATE, so a read followed by a write carries the dates across.
      propertiesToSave.put("F_ENTRYDATE", metadata.get("Created"));
      propertiesToSave.put("F_MODIFYDATE", metadata.get("Modified"));
      // Keeps the old name suffix only when F_NAME has three dash-separated parts and its page
      // equals the target page. For example, "-2-5" splits into "", "2" and "5": writing to page 2
      // gives "-2-5", while writing to page 3 gives "-3-1". A non-numeric part throws
      // NumberFormatException.
      int nameSuffix = 1;
      String fName;
      if (metadata.containsKey("F_NAME")) {
         fName = metadata.get("F_NAME");
         String[] parts = fName.split("-");
         if (parts.length == 3) {
            String pageNumberStr = parts[1];
            String suffixStr = parts[2];
            int annotationPageNumber = Integer.parseInt(pageNumberStr);
            if (annotationPageNumber == pageNumber) {
               nameSuffix = Integer.parseInt(suffixStr);
            }
         }
      }

      propertiesToSave.put("F_NAME", String.format("-%d-%d", pageNumber, nameSuffix));
      // For a multi-page file the real page goes into F_MULTIPAGETIFFPAGENUMBER and F_PAGENUMBER
      // is pinned to 1. Otherwise F_MULTIPAGETIFFPAGENUMBER is "0", which isMultiPageTiff reads
      // back as single-page, so a later inferred write takes F_PAGENUMBER.
      if (forMultiPageTiff) {
         propertiesToSave.put("F_MULTIPAGETIFFPAGENUMBER", Integer.toString(pageNumber));
         propertiesToSave.put("F_PAGENUMBER", Integer.toString(1));
      } else {
         propertiesToSave.put("F_MULTIPAGETIFFPAGENUMBER", Integer.toString(0));
         propertiesToSave.put("F_PAGENUMBER", Integer.toString(pageNumber));
      }

      int annotationType = annObject.getId();
      String classId;
      String className;
      AnnRectangleObject annRect;
      switch(annotationType) {
      // Highlights are written whatever the extended option says. writeRectangle does not emit
      // F_BRUSHCOLOR for this type, so the color below is the only brush color written.
      case AnnObject.HILITE_OBJECT_ID:
         AnnHiliteObject annHilite = (AnnHiliteObject)annObject;
         propertiesToSave.put("F_CLASSID", "{5CF11942-018F-11D0-A87A-00A0246922A5}");
         propertiesToSave.put("F_CLASSNAME", "Highlight");
         writeRectangle(annHilite, propertiesToSave, options);
         propertiesToSave.put("F_BRUSHCOLOR", colorToColorRef(annHilite.getHiliteColor()));
         break;
      // Rectangle and redaction exist only as Proprietary subclasses, so they are written only
      // with extended output enabled.
      case AnnObject.REDACTION_OBJECT_ID:
      case AnnObject.RECTANGLE_OBJECT_ID:
         if (enableExtended) {
            annRect = (AnnRectangleObject)annObject;
            propertiesToSave.put("F_CLASSID", "{A91E5DF2-6B7B-11D1-B6D7-00609705F027}");
            propertiesToSave.put("F_CLASSNAME", "Proprietary");
            propertiesToSave.put("F_SUBCLASS", "v1-Rectangle");
            // The subclass decides the object on read: readAnnotation builds an AnnRedactionObject
            // for v1-Redaction and an AnnRectangleObject for v1-Rectangle.
            if (annotationType != AnnObject.REDACTION_OBJECT_ID) {
               propertiesToSave.put("F_SUBCLASS", "v1-Rectangle");
            } else {
               propertiesToSave.put("F_SUBCLASS", "v1-Redaction");
            }

            writeRectangle(annRect, propertiesToSave, options);
         } else {
            // Clearing also removes the ids toIBMP8Xml put in, leaving the map empty so that no
            // XML is produced.
            propertiesToSave.clear();
         }
         break;
      case AnnObject.STAMP_OBJECT_ID:
         AnnStampObject annStamp = (AnnStampObject)annObject;
         writeText(annStamp, propertiesToSave, options);
         propertiesToSave.put("F_CLASSID", "{5CF1194C-018F-11D0-A87A-00A0246922A5}");
         propertiesToSave.put("F_CLASSNAME", "Stamp");
         break;
      // All four text kinds collapse into the single Text class. readAnnotation turns Text back
      // into a plain AnnTextObject, so the specific kind does not survive a round trip.
      case AnnObject.NOTE_OBJECT_ID:
      case AnnObject.TEXT_POINTER_OBJECT_ID:
      case AnnObject.TEXT_ROLLUP_OBJECT_ID:
      case AnnObject.TEXT_OBJECT_ID:
         AnnTextObject annText = (AnnTextObject)annObject;
         writeText(annText, propertiesToSave, options);
         propertiesToSave.put("F_CLASSID", "{5CF11941-018F-11D0-A87A-00A0246922A5}");
         propertiesToSave.put("F_CLASSNAME", "Text");
         break;
      case AnnObject.FREEHAND_OBJECT_ID:
      case AnnObject.POINTER_OBJECT_ID:
      case AnnObject.POLYGON_OBJECT_ID:
      case AnnObject.POLYLINE_OBJECT_ID:
      case AnnObject.LINE_OBJECT_ID:
         // Arrow and Pen are plain classes rather than Proprietary subclasses, so pointer and
         // freehand objects are written even with extended output off. The override lives in a
         // local variable and only affects this case.
         if (annotationType == AnnObject.POINTER_OBJECT_ID || annotationType == AnnObject.FREEHAND_OBJECT_ID) {
            enableExtended = true;
         }

         if (enableExtended) {
            AnnPolylineObject annPolyLine = (AnnPolylineObject)annObject;
            classId = "";
            className = "";
            String subClass = "";
            // Arrows and lines keep only their first two points through writeLine; pens and open
            // polygons use writePolyline.
            if (annotationType == AnnObject.POINTER_OBJECT_ID) {
               classId = "{5CF11946-018F-11D0-A87A-00A0246922A5}";
               className = "Arrow";
               writeLine(annPolyLine, propertiesToSave, options);
            } else if (annotationType == AnnObject.FREEHAND_OBJECT_ID) {
               classId = "{5CF11949-018F-11D0-A87A-00A0246922A5}";
               className = "Pen";
               writePolyline(annPolyLine, propertiesToSave, options);
            } else {
               classId = "{A91E5DF2-6B7B-11D1-B6D7-00609705F027}";
               className = "Proprietary";
               if (annotationType == AnnObject.LINE_OBJECT_ID) {
                  subClass = "v1-Line";
                  writeLine(annPolyLine, propertiesToSave, options);
               } else if (annotationType == AnnObject.POLYLINE_OBJECT_ID) {
                  subClass = "v1-Open Polygon";
                  writePolyline(annPolyLine, propertiesToSave, options);
               } else if (annotationType == AnnObject.POLYGON_OBJECT_ID) {
                  // The tag strings "highlight" and "redaction" are the ones readAnnotation sets
                  // for those subclasses, which lets a polygon keep its subclass across a round
                  // trip. Any other tag, or none, gives v1-Polygon.
                  if (annObject.getTag() == null || !annObject.getTag().toString().equals("highlight")) {
                     if (annObject.getTag() != null && annObject.getTag().toString().equals("redaction")) {
                        subClass = "v1-Redaction Polygon";
                     } else {
                        subClass = "v1-Polygon";
                     }

                     writeTextBackMode(annPolyLine, propertiesToSave);
                  } else {
                     subClass = "v1-Highlight Polygon";
                     // Highlight polygons always store back mode "1", the transparent mode,
                     // instead of deriving it from the fill brush.
                     propertiesToSave.put("F_TEXT_BACKMODE", "1");
                  }

                  writePolyline(annPolyLine, propertiesToSave, options);
                  // The fill must be a solid brush or null here; any other brush type makes the
                  // cast throw ClassCastException.
                  AnnSolidColorBrush polyBrush = (AnnSolidColorBrush)annPolyLine.getFill();
                  if (polyBrush != null) {
                     propertiesToSave.put("F_BRUSHCOLOR", brushToColorRef(polyBrush));
                  }
               }
            }

            // Only the Proprietary branch sets a subclass, so Arrow and Pen records carry no
            // F_SUBCLASS attribute.
            propertiesToSave.put("F_CLASSID", classId);
            propertiesToSave.put("F_CLASSNAME", className);
            if (subClass.length() > 0) {
               propertiesToSave.put("F_SUBCLASS", subClass);
            }
         } else {
            propertiesToSave.clear();
         }
         break;
      // The oval is stored as centre and radii by writeEllipse, and readEllipse expects that
      // layout.
      case AnnObject.ELLIPSE_OBJECT_ID:
         if (enableExtended) {
            propertiesToSave.put("F_CLASSID", "{A91E5DF2-6B7B-11D1-B6D7-00609705F027}");
            propertiesToSave.put("F_CLASSNAME", "Proprietary");
            propertiesToSave.put("F_SUBCLASS", "v1-Oval");
            writeEllipse((AnnEllipseObject)annObject, propertiesToSave, options);
         } else {
            propertiesToSave.clear();
         }
         break;
      // Sticky notes are written whatever the extended option says, with a fixed size taken from
      // writeStickyNote.
      case AnnObject.STICKY_NOTE_OBJECT_ID:
         propertiesToSave.put("F_CLASSID", "{5CF11945-018F-11D0-A87A-00A0246922A5}");
         propertiesToSave.put("F_CLASSNAME", "StickyNote");
         writeStickyNote((AnnStickyNoteObject)annObject, propertiesToSave);
         break;
      // These types have no counterpart in the format, so the map is emptied and conversion
      // returns null.
      case AnnObject.IMAGE_OBJECT_ID:
      case AnnObject.MEDIA_OBJECT_ID:
      case AnnObject.RICH_TEXT_OBJECT_ID:
      case AnnObject.AUDIO_OBJECT_ID:
      case AnnObject.ENCRYPT_OBJECT_ID:
      case AnnObject.CROSS_PRODUCT_OBJECT_ID:
      case AnnObject.PROTRACTOR_OBJECT_ID:
      case AnnObject.POLY_RULER_OBJECT_ID:
      case AnnObject.RULER_OBJECT_ID:
      case AnnObject.POINT_OBJECT_ID:
      case AnnObject.BUTTON_OBJECT_ID:
      case AnnObject.FREEHAND_HOTSPOT_OBJECT_ID:
      case AnnObject.HOTSPOT_OBJECT_ID:
      case AnnObject.RUBBER_STAMP_OBJECT_ID:
      case AnnObject.CLOSED_CURVE_OBJECT_ID:
      case AnnObject.CURVE_OBJECT_ID:
         propertiesToSave.clear();
      }

   }

   /**
    * Reads the box and its fill color. The file values are multiplied by 720, so F_LEFT 0.5 and
    * F_WIDTH 2 give x 360 and width 1440. fillColorRef is the current fill as an alpha-first hex
    * string; the code later drops its first three characters, the "#" and the alpha pair, when it
    * has to fall back to that color. The stroke is read after the fill.
    */
   private static void readRectangle(AnnRectangleObject r, Document annDoc, Node propDesc, IBMP8ReadOptions options) {
      String fillColorRef = null;
      Map<String, String> metadata = r.getMetadata();
      double x = toDouble(AnnXmlHelper.getAttributeValue("F_LEFT", propDesc));
      double y = toDouble(AnnXmlHelper.getAttributeValue("F_TOP", propDesc));
      double width = toDouble(AnnXmlHelper.getAttributeValue("F_WIDTH", propDesc));
      double height = toDouble(AnnXmlHelper.getAttributeValue("F_HEIGHT", propDesc));
      r.setRect(LeadRectD.create(x * 720.0D, y * 720.0D, width * 720.0D, height * 720.0D));
      String fillColor = null;
      String backMode = null;
      // Text objects never take F_BRUSHCOLOR; they use F_BACKCOLOR in the else branch. readText
      // calls this method after it has set the fill, so this branch recomputes the same color from
      // F_BACKCOLOR.
      if (!(r instanceof AnnTextObject) && AnnXmlHelper.getAttributeValue("F_BRUSHCOLOR", propDesc).length() > 0) {
         fillColor = AnnXmlHelper.getAttributeValue("F_BRUSHCOLOR", propDesc);
         metadata.put("F_BRUSHCOLOR", fillColor);
         if (r.getId() == AnnObject.HILITE_OBJECT_ID) {
            AnnHiliteObject hlr = (AnnHiliteObject)r;
            RasterColor color = RasterColor.fromHtml(hlr.getHiliteColor());
            fillColorRef = rgbaToHex(color.r(), color.g(), color.b(), color.a());
         }
      } else {
         if (r.getFill() instanceof AnnSolidColorBrush) {
            AnnSolidColorBrush fillBrush = (AnnSolidColorBrush)r.getFill();
            RasterColor color = RasterColor.fromHtml(fillBrush.getColor());
            fillColorRef = rgbaToHex(color.r(), color.g(), color.b(), color.a());
         } else {
            // Without a solid fill, the fallback color is transparent black, so a rectangle with
            // no color attributes ends up with black RGB and alpha taken from its back mode.
            fillColorRef = rgbaToHex(0, 0, 0, 0);
         }

         if (AnnXmlHelper.getAttributeValue("F_BACKCOLOR", propDesc).length() > 0) {
            fillColor = AnnXmlHelper.getAttributeValue("F_BACKCOLOR", propDesc);
            metadata.put("F_BACKCOLOR", fillColor);
         }
      }

      if (AnnXmlHelper.getAttributeValue("F_TEXT_BACKMODE", propDesc).length() > 0) {
         backMode = AnnXmlHelper.getAttributeValue("F_TEXT_BACKMODE", propDesc);
         metadata.put("F_TEXT_BACKMODE", backMode);
      }

      // A highlight color is plain RGB from colorRefToHex with no alpha, so the back mode is not
      // applied. Every other object gets alpha FF or 00 from its back mode. For example,
      // F_BRUSHCOLOR "255" with back mode "1" gives red at alpha 00.
      if (r.getId() == AnnObject.HILITE_OBJECT_ID) {
         String hiliteColor;
         if (fillColor != null) {
            hiliteColor = colorRefToHex(fillColor);
         } else {
            hiliteColor = "#" + fillColorRef.substring(3);
         }

         ((AnnHiliteObject)r).setHiliteColor(hiliteColor);
      } else {
         String hiliteColor = null;
         if (fillColor != null) {
            hiliteColor = toAlphaColor(fillColor, backMode);
         } else {
            hiliteColor = "#" + fillColorRef.substring(3) + backModeAlpha(backMode);
         }

         // An existing solid fill brush is recoloured in place; otherwise a new brush replaces
         // whatever fill was there.
         if (r.getFill() instanceof AnnSolidColorBrush) {
            ((AnnSolidColorBrush)r.getFill()).setColor(hiliteColor);
         } else {
            AnnSolidColorBrush brush = new AnnSolidColorBrush();
            brush.setColor(hiliteColor);
            r.setFill(brush);
         }
      }

      readStrokeAndBorder(r, annDoc, propDesc, options);
      // Metadata keeps the unscaled file values, not the container coordinates set on the
      // rectangle.
      metadata.put("F_LEFT", Double.toString(x));
      metadata.put("F_TOP", Double.toString(y));
      metadata.put("F_WIDTH", Double.toString(width));
      metadata.put("F_HEIGHT", Double.toString(height));
   }

   /**
    * Inverse of readRectangle for geometry: each value is divided by 720, so x 1440 becomes "2.0".
    * Brush color is written only for rectangle and redaction. Line width and color are written
    * only for rectangle and highlight, so redaction carries neither, and text objects get their
    * border from writeText instead.
    */
   private static void writeRectangle(AnnRectangleObject r, Map<String, String> propertiesToSave, IBMP8WriteOptions options) {
      LeadRectD rect = r.getRect();
      double x = rect.getX();
      double y = rect.getY();
      double width = rect.getWidth();
      double height = rect.getHeight();
      x /= 720.0D;
      y /= 720.0D;
      width /= 720.0D;
      height /= 720.0D;
      propertiesToSave.put("F_LEFT", Double.toString(x));
      propertiesToSave.put("F_TOP", Double.toString(y));
      propertiesToSave.put("F_WIDTH", Double.toString(width));
      propertiesToSave.put("F_HEIGHT", Double.toString(height));
      // Objects of the note type skip the back-mode attribute; every other caller, including text
      // and stamp through writeText, writes one.
      if (r.getId() != AnnObject.NOTE_OBJECT_ID) {
         writeTextBackMode(r, propertiesToSave);
      }

      if ((r.getId() == AnnObject.RECTANGLE_OBJECT_ID || r.getId() == AnnObject.REDACTION_OBJECT_ID) && r.getId() != AnnObject.TEXT_OBJECT_ID) {
         AnnSolidColorBrush fillBrush = (AnnSolidColorBrush)r.getFill();
         if (fillBrush != null) {
            propertiesToSave.put("F_BRUSHCOLOR", brushToColorRef(fillBrush));
         }
      }

      if (r.getId() == AnnObject.RECTANGLE_OBJECT_ID || r.getId() == AnnObject.HILITE_OBJECT_ID) {
         propertiesToSave.put("F_LINE_WIDTH", Double.toString(containerStrokeWidth(r.getStroke(), options.getMapper())));
         AnnSolidColorBrush strokeBrush = null;
         if (r.getStroke().getStroke() instanceof AnnSolidColorBrush) {
            strokeBrush = (AnnSolidColorBrush)r.getStroke().getStroke();
         }

         // A missing or non-solid stroke is replaced on the object itself by a red solid brush, so
         // this write changes the input's stroke.
         if (strokeBrush == null) {
            strokeBrush = new AnnSolidColorBrush();
            strokeBrush.setColor("red");
            r.getStroke().setStroke(strokeBrush);
         }

         // A nine-character "#AARRGGBB" color has its alpha pair removed before conversion,
         // because the COLORREF holds RGB only. Any other form, such as a named color or
         // "#RRGGBB", is passed straight to RasterColor.fromHtml.
         String color = strokeBrush.getColor().startsWith("#") && strokeBrush.getColor().length() == 9 ? colorToColorRef("#" + strokeBrush.getColor().substring(3)) : colorToColorRef(strokeBrush.getColor());
         propertiesToSave.put("F_LINE_COLOR", color);
      }

   }

   /**
    * Builds the point list from F_POINTS, scaled into the stored bounding box. For example, F_LEFT
    * 1 and F_WIDTH 2 give scaleX 2/256, so a stored x of 128 maps to 128 × 2/256 + 1 = 2 inches,
    * which is 1440. The tag must be set before this call, because it selects the highlight fill
    * colors.
    */
   private static void readPolyline(AnnPolylineObject annPolyLine, Document annDoc, Node propDesc, IBMP8ReadOptions options) {
      Map<String, String> metadata = annPolyLine.getMetadata();
      String pointsString = "";
      double width = toDouble(AnnXmlHelper.getAttributeValue("F_WIDTH", propDesc));
      double height = toDouble(AnnXmlHelper.getAttributeValue("F_HEIGHT", propDesc));
      double left = toDouble(AnnXmlHelper.getAttributeValue("F_LEFT", propDesc));
      double top = toDouble(AnnXmlHelper.getAttributeValue("F_TOP", propDesc));
      pointsString = AnnXmlHelper.readStringElement(annDoc, "F_POINTS", propDesc, "");
      String brushColor = null;
      String brushBackMode = null;
      // Line breaks between values count as separators, so a point list wrapped across lines still
      // splits into pairs.
      pointsString = pointsString.replace("\r\n", " ");
      pointsString = pointsString.trim();
      String[] split = pointsString.split(" ");
      // Points are stored on a 256x256 grid spanning the bounding box (in inches)
      double cdpi = 256.0D;
      double scaleX = width / cdpi;
      double scaleY = height / cdpi;

      // Values are consumed in x,y pairs; with an odd count the trailing value is skipped, and an
      // empty list adds no points.
      for(int i = 0; i < split.length - 1; i += 2) {
         double x = toDouble(split[i]);
         double y = toDouble(split[i + 1]);
         annPolyLine.getPoints().add(LeadPointD.create(720.0D * (x * scaleX + left), 720.0D * (y * scaleY + top)));
      }

      metadata.put("F_WIDTH", Double.toString(width));
      metadata.put("F_HEIGHT", Double.toString(height));
      metadata.put("F_LEFT", Double.toString(left));
      metadata.put("F_TOP", Double.toString(top));
      String toRe = AnnXmlHelper.getAttributeValue("F_LINE_BACKMODE", propDesc);
      if (toRe.length() > 0) {
         metadata.put("F_LINE_BACKMODE", toRe);
      }

      // Re-joins the tokens with single spaces, so metadata holds a normalised copy of the point
      // list rather than the raw element text.
      String points = "";

      for(int i = 0; i < split.length; ++i) {
         points = points + split[i] + ' ';
      }

      points = points.trim();
      metadata.put("F_POINTS", points);
      boolean isHighlight = false;
      if (annPolyLine.getTag() != null && annPolyLine.getTag() instanceof String) {
         isHighlight = annPolyLine.getTag().equals("highlight");
      }

      readStrokeAndBorder(annPolyLine, annDoc, propDesc, options);
      brushColor = AnnXmlHelper.getAttributeValue("F_BRUSHCOLOR", propDesc);
      if (brushColor.length() > 0) {
         metadata.put("F_BRUSHCOLOR", brushColor);
      }

      brushBackMode = AnnXmlHelper.getAttributeValue("F_TEXT_BACKMODE", propDesc);
      if (brushBackMode.length() > 0) {
         metadata.put("F_TEXT_BACKMODE", brushBackMode);
      }

      // Highlight polygons are half transparent: the stroke alpha is forced to 80. The cast holds
      // because readStrokeAndBorder has just installed a solid stroke brush whose color is in
      // "#AARRGGBB" form.
      if (isHighlight) {
         String fillColor;
         String hiliteColor;
         AnnSolidColorBrush brush;
         if (annPolyLine.getStroke() != null) {
            brush = (AnnSolidColorBrush)annPolyLine.getStroke().getStroke();
            if (brush != null) {
               fillColor = "#80" + brush.getColor().substring(3);
               brush.setColor(fillColor);
               annPolyLine.getStroke().setStroke(brush);
            }
         }

         // This is the default fill, yellow at alpha 80, used when the record has no F_BRUSHCOLOR.
         fillColor = "#80FFFF00";
         if (brushColor.length() > 0) {
            // toAlphaColor with "2" yields "#FF" plus the RGB, and substring(3) strips "#FF" so
            // "#80" can take its place. For example, F_BRUSHCOLOR "65535" (red 255, green 255,
            // blue 0) becomes "#80" plus that RGB.
            hiliteColor = "#80" + toAlphaColor(brushColor, "2").substring(3);
            annPolyLine.setFill(AnnSolidColorBrush.create(hiliteColor));
         } else {
            annPolyLine.setFill(AnnSolidColorBrush.create(fillColor));
         }
      } else if (brushColor.length() > 0) {
         String fillColor = toAlphaColor(brushColor, brushBackMode);
         annPolyLine.setFill(AnnSolidColorBrush.create(fillColor));
      }

   }

   /**
    * Writes the points relative to the object's bounds on a 256-step grid. With bounds left 720
    * and width 1440 (1 and 2 inches), scaleX is 128, so a point at x 1440 becomes round((2 − 1) ×
    * 128) = 128. Stroke width, color, style and the optional line back mode follow.
    */
   private static void writePolyline(AnnPolylineObject annPolyLine, Map<String, String> propertiesToSave, IBMP8WriteOptions options) {
      String pointsString = "";
      LeadPointD point = null;
      LeadRectD rect = annPolyLine.getBounds();
      double width = rect.getWidth() / 720.0D;
      double height = rect.getHeight() / 720.0D;
      double left = rect.getLeft() / 720.0D;
      double top = rect.getTop() / 720.0D;
      double cdpi = 256.0D;
      double scaleX = cdpi / width;
      double scaleY = cdpi / height;
      LeadPointCollection points = annPolyLine.getPoints();
      // At most the first 300 points are written, and any beyond that are dropped from the record.
      int count = Math.min(300, points.size());

      for(int i = 0; i < count; ++i) {
         point = points.get(i);
         double x = point.getX();
         double y = point.getY();
         x /= 720.0D;
         y /= 720.0D;
         x = Math.round((x - left) * scaleX);
         y = Math.round((y - top) * scaleY);
         pointsString = pointsString + x + " " + y + " ";
      }

      pointsString = pointsString.trim();
      propertiesToSave.put("F_LEFT", Double.toString(left));
      propertiesToSave.put("F_TOP", Double.toString(top));
      propertiesToSave.put("F_WIDTH", Double.toString(width));
      propertiesToSave.put("F_HEIGHT", Double.toString(height));
      propertiesToSave.put("F_POINTS", pointsString);
      propertiesToSave.put("F_LINE_WIDTH", Double.toString(containerStrokeWidth(annPolyLine.getStroke(), options.getMapper())));
      AnnSolidColorBrush strokeBrush = null;
      if (annPolyLine.getStroke().getStroke() instanceof AnnSolidColorBrush) {
         strokeBrush = (AnnSolidColorBrush)annPolyLine.getStroke().getStroke();
      }

      // As in writeRectangle, a missing or non-solid stroke is replaced on the object with a red
      // solid brush before its color is written.
      if (strokeBrush == null) {
         strokeBrush = new AnnSolidColorBrush();
         strokeBrush.setColor("red");
         annPolyLine.getStroke().setStroke(strokeBrush);
      }

      String rgbaColor = strokeBrush.getColor().startsWith("#") && strokeBrush.getColor().length() == 9 ? colorToColorRef("#" + strokeBrush.getColor().substring(3)) : colorToColorRef(strokeBrush.getColor());
      propertiesToSave.put("F_LINE_COLOR", rgbaColor);
      propertiesToSave.put("F_LINE_STYLE", Integer.toString(dashArrayToLineStyle(annPolyLine.getStroke().getStrokeDashArray())));
      // F_LINE_BACKMODE is written only when a read stored it in metadata, so objects created in
      // the container never carry this attribute.
      if (annPolyLine.getMetadata().containsKey("F_LINE_BACKMODE")) {
         writeLineBackMode(annPolyLine, propertiesToSave);
      }

   }

   /**
    * Reads a two-point line, used for both v1-Line and Arrow. The start and end attributes are
    * multiplied by 720, so a start of (1, 0.5) becomes (720, 360). The
    * F_LEFT/F_TOP/F_WIDTH/F_HEIGHT box is kept in metadata only when all four are present and
    * plays no part in the geometry.
    */
   private static void readLine(AnnPolylineObject annPolyLine, Document annDoc, Node propDesc, IBMP8ReadOptions options) {
      Map<String, String> metadata = annPolyLine.getMetadata();
      double startX = toDouble(AnnXmlHelper.getAttributeValue("F_LINE_START_X", propDesc));
      double startY = toDouble(AnnXmlHelper.getAttributeValue("F_LINE_START_Y", propDesc));
      double endX = toDouble(AnnXmlHelper.getAttributeValue("F_LINE_END_X", propDesc));
      double endY = toDouble(AnnXmlHelper.getAttributeValue("F_LINE_END_Y", propDesc));
      double dpi = 720.0D;
      annPolyLine.getPoints().add(LeadPointD.create(startX * dpi, startY * dpi));
      annPolyLine.getPoints().add(LeadPointD.create(endX * dpi, endY * dpi));
      metadata.put("F_LINE_START_X", Double.toString(startX));
      metadata.put("F_LINE_START_Y", Double.toString(startY));
      metadata.put("F_LINE_END_X", Double.toString(endX));
      metadata.put("F_LINE_END_Y", Double.toString(endY));
      String toRe = AnnXmlHelper.getAttributeValue("F_LINE_BACKMODE", propDesc);
      if (toRe.length() > 0) {
         metadata.put("F_LINE_BACKMODE", toRe);
      }

      String lineLeft = AnnXmlHelper.getAttributeValue("F_LEFT", propDesc);
      String lineTop = AnnXmlHelper.getAttributeValue("F_TOP", propDesc);
      String lineWidth = AnnXmlHelper.getAttributeValue("F_WIDTH", propDesc);
      String lineHeight = AnnXmlHelper.getAttributeValue("F_HEIGHT", propDesc);
      if (lineLeft.length() > 0 && lineTop.length() > 0 && lineWidth.length() > 0 && lineHeight.length() > 0) {
         double left = toDouble(lineLeft);
         double top = toDouble(lineTop);
         double width = toDouble(lineWidth);
         double height = toDouble(lineHeight);
         metadata.put("F_LEFT", Double.toString(left));
         metadata.put("F_TOP", Double.toString(top));
         metadata.put("F_WIDTH", Double.toString(width));
         metadata.put("F_HEIGHT", Double.toString(height));
      }

      readStrokeAndBorder(annPolyLine, annDoc, propDesc, options);
   }

   /**
    * The object must hold at least two points; only indices 0 and 1 are written as start and end,
    * and any further points are ignored. The bounding box is recomputed from getBounds instead of
    * taken from stored metadata.
    */
   private static void writeLine(AnnPolylineObject annPolyLine, Map<String, String> propertiesToSave, IBMP8WriteOptions options) {
      LeadPointCollection points = annPolyLine.getPoints();
      double startX = points.get(0).getX();
      double startY = points.get(0).getY();
      double endX = points.get(1).getX();
      double endY = points.get(1).getY();
      startX /= 720.0D;
      startY /= 720.0D;
      endX /= 720.0D;
      endY /= 720.0D;
      propertiesToSave.put("F_LINE_START_X", Double.toString(startX));
      propertiesToSave.put("F_LINE_START_Y", Double.toString(startY));
      propertiesToSave.put("F_LINE_END_X", Double.toString(endX));
      propertiesToSave.put("F_LINE_END_Y", Double.toString(endY));
      LeadRectD rect = annPolyLine.getBounds();
      propertiesToSave.put("F_TOP", Double.toString(rect.getTop() / 720.0D));
      propertiesToSave.put("F_LEFT", Double.toString(rect.getLeft() / 720.0D));
      propertiesToSave.put("F_WIDTH", Double.toString(rect.getWidth() / 720.0D));
      propertiesToSave.put("F_HEIGHT", Double.toString(rect.getHeight() / 720.0D));
      if (annPolyLine.getMetadata().containsKey("F_LINE_BACKMODE")) {
         writeLineBackMode(annPolyLine, propertiesToSave);
      }

      propertiesToSave.put("F_LINE_WIDTH", Double.toString(containerStrokeWidth(annPolyLine.getStroke(), options.getMapper())));
      AnnSolidColorBrush strokeBrush = null;
      if (annPolyLine.getStroke().getStroke() instanceof AnnSolidColorBrush) {
         strokeBrush = (AnnSolidColorBrush)annPolyLine.getStroke().getStroke();
      }

      if (strokeBrush == null) {
         strokeBrush = new AnnSolidColorBrush();
         strokeBrush.setColor("red");
         annPolyLine.getStroke().setStroke(strokeBrush);
      }

      String color = strokeBrush.getColor().startsWith("#") && strokeBrush.getColor().length() == 9 ? colorToColorRef("#" + strokeBrush.getColor().substring(3)) : colorToColorRef(strokeBrush.getColor());
      propertiesToSave.put("F_LINE_COLOR", color);
      propertiesToSave.put("F_LINE_STYLE", Integer.toString(dashArrayToLineStyle(annPolyLine.getStroke().getStrokeDashArray())));
   }

   /**
    * Reads text content, font, colors, fill, border, box and rotation. F_TEXT holds UTF-16 hex,
    * decoded by decodeUtf16Hex. Bold and italic are on only for the exact string "true". The fill
    * is set here and then set again by readRectangle, which is called after readStrokeAndBorder,
    * so the box and fill are final only after that call.
    */
   private static void readText(AnnTextObject t, Document annDoc, Node propDesc, IBMP8ReadOptions options) {
      Map<String, String> metadata = t.getMetadata();
      String fForeColor = null;
      String utf16String = AnnXmlHelper.readStringElement(annDoc, "F_TEXT", propDesc, "");
      if (utf16String.length() > 0) {
         String text = decodeUtf16Hex(utf16String);
         t.setText(text);
      }

      String isBold = AnnXmlHelper.getAttributeValue("F_FONT_BOLD", propDesc);
      String isItalic = AnnXmlHelper.getAttributeValue("F_FONT_ITALIC", propDesc);
      String fontName = AnnXmlHelper.getAttributeValue("F_FONT_NAME", propDesc);
      double fontSize = toDouble(AnnXmlHelper.getAttributeValue("F_FONT_SIZE", propDesc));
      AnnFont font = new AnnFont(fontName, fontSize);
      if (isBold.equals("true")) {
         font.setFontWeight(AnnFontWeight.BOLD);
      }

      if (isItalic.equals("true")) {
         font.setFontStyle(AnnFontStyle.ITALIC);
      }

      t.setFont(font);
      fForeColor = AnnXmlHelper.getAttributeValue("F_FORECOLOR", propDesc);
      if (fForeColor.length() > 0) {
         // The foreground is plain RGB from colorRefToHex, so back mode never affects the text
         // color.
         t.setTextForeground(AnnSolidColorBrush.create(colorRefToHex(fForeColor)));
      }

      String fBackColor = null;
      String fTextBackMode = null;
      String fillColorRef = null;
      if (t.getFill() instanceof AnnSolidColorBrush) {
         AnnSolidColorBrush fillBrush = (AnnSolidColorBrush)t.getFill();
         RasterColor color = RasterColor.fromHtml(fillBrush.getColor());
         fillColorRef = rgbaToHex(color.r(), color.g(), color.b(), color.a());
      } else {
         fillColorRef = rgbaToHex(0, 0, 0, 0);
      }

      if (AnnXmlHelper.getAttributeValue("F_BACKCOLOR", propDesc).length() > 0) {
         fBackColor = AnnXmlHelper.getAttributeValue("F_BACKCOLOR", propDesc);
         metadata.put("F_BACKCOLOR", fBackColor);
      }

      if (AnnXmlHelper.getAttributeValue("F_TEXT_BACKMODE", propDesc).length() > 0) {
         fTextBackMode = AnnXmlHelper.getAttributeValue("F_TEXT_BACKMODE", propDesc);
         metadata.put("F_TEXT_BACKMODE", fTextBackMode);
      }

      String fillColor = null;
      // With F_BACKCOLOR the fill takes that color; without it, the current fill's RGB is kept.
      // Either way, back mode "1" makes the fill transparent and anything else opaque.
      if (fBackColor != null) {
         fillColor = toAlphaColor(fBackColor, fTextBackMode);
      } else {
         fillColor = "#" + fillColorRef.substring(3) + backModeAlpha(fTextBackMode);
      }

      if (t.getFill() instanceof AnnSolidColorBrush) {
         ((AnnSolidColorBrush)t.getFill()).setColor(fillColor);
      } else {
         t.setFill(new AnnSolidColorBrush());
         ((AnnSolidColorBrush)t.getFill()).setColor(fillColor);
      }

      readStrokeAndBorder(t, annDoc, propDesc, options);
      readRectangle(t, annDoc, propDesc, options);
      // Rotation is parsed as a double and truncated, so "90.0" becomes 90. An angle that
      // fromIBMRotation does not list ends up as ROTATE_0.
      int fRotation = (int)toDouble(AnnXmlHelper.getAttributeValue("F_ROTATION", propDesc));
      if (fRotation != 0) {
         t.setTextRotate(fromIBMRotation(fRotation));
      }

      // F_FORECOLOR is stored even when empty; the other font keys record the attribute strings as
      // they were read.
      metadata.put("F_FORECOLOR", fForeColor);
      metadata.put("F_FONT_BOLD", isBold);
      metadata.put("F_FONT_ITALIC", isItalic);
      metadata.put("F_FONT_NAME", fontName);
      metadata.put("F_FONT_SIZE", Double.toString(fontSize));
      metadata.put("F_FONT_STRIKETHROUGH", AnnXmlHelper.getAttributeValue("F_FONT_STRIKETHROUGH", propDesc));
      metadata.put("F_FONT_UNDERLINE", AnnXmlHelper.getAttributeValue("F_FONT_UNDERLINE", propDesc));
      metadata.put("F_ROTATION", Double.toString((double)fRotation));
      metadata.put("F_HASBORDER", AnnXmlHelper.getAttributeValue("F_HASBORDER", propDesc));
      metadata.put("F_TEXT", utf16String);
   }

   /**
    * Writes a text or stamp object: box and back mode through writeRectangle, then text, font,
    * colors, border and rotation. Font attributes are written only when a font exists. The
    * foreground and border brushes must be solid or null, or the casts throw ClassCastException.
    * F_BACKCOLOR is written only inside the border block, so a text object with a null stroke
    * writes no background color.
    */
   private static void writeText(AnnTextObject t, Map<String, String> propertiesToSave, IBMP8WriteOptions options) {
      writeRectangle(t, propertiesToSave, options);
      propertiesToSave.put("F_TEXT", encodeUtf16Hex(t.getText()));
      AnnFont font = t.getFont();
      if (font != null) {
         propertiesToSave.put("F_FONT_BOLD", font.getFontWeight() == AnnFontWeight.BOLD ? "true" : "false");
         propertiesToSave.put("F_FONT_ITALIC", font.getFontStyle() == AnnFontStyle.ITALIC ? "true" : "false");
         propertiesToSave.put("F_FONT_NAME", font.getFontFamilyName());
         propertiesToSave.put("F_FONT_SIZE", Double.toString(font.getFontSize()));
         // Each decoration is tested by masking its bit, so strikethrough and underline are
         // independent "true"/"false" values.
         propertiesToSave.put("F_FONT_STRIKETHROUGH", Boolean.toString((font.getTextDecoration() & AnnTextDecorations.STRIKETHROUGH.getValue()) == AnnTextDecorations.STRIKETHROUGH.getValue()).toLowerCase());
         propertiesToSave.put("F_FONT_UNDERLINE", Boolean.toString((font.getTextDecoration() & AnnTextDecorations.UNDERLINE.getValue()) == AnnTextDecorations.UNDERLINE.getValue()).toLowerCase());
      }

      AnnSolidColorBrush foreBrush = (AnnSolidColorBrush)t.getTextForeground();
      if (foreBrush != null) {
         String rgbaColor = foreBrush.getColor().startsWith("#") && foreBrush.getColor().length() == 9 ? colorToColorRef("#" + foreBrush.getColor().substring(3)) : colorToColorRef(foreBrush.getColor());
         propertiesToSave.put("F_FORECOLOR", rgbaColor);
      }

      AnnStroke border = t.getStroke();
      if (border != null) {
         AnnSolidColorBrush borderBrush = (AnnSolidColorBrush)border.getStroke();
         if (borderBrush != null) {
            String rgbaColor = borderBrush.getColor().startsWith("#") && borderBrush.getColor().length() == 9 ? colorToColorRef("#" + borderBrush.getColor().substring(3)) : colorToColorRef(borderBrush.getColor());
            propertiesToSave.put("F_BORDER_COLOR", rgbaColor);
            propertiesToSave.put("F_BORDER_BACKMODE", brushBackMode(borderBrush));
            propertiesToSave.put("F_BORDER_STYLE", Integer.toString(dashArrayToLineStyle(border.getStrokeDashArray())));
         }

         // F_HASBORDER is "true" exactly when the stroke has a brush, and the border width is
         // written even when it does not.
         propertiesToSave.put("F_HASBORDER", Boolean.toString(borderBrush != null).toLowerCase());
         propertiesToSave.put("F_BORDER_WIDTH", Double.toString(containerStrokeWidth(border, options.getMapper())));
         AnnSolidColorBrush fillBrush = (AnnSolidColorBrush)t.getFill();
         if (fillBrush != null) {
            propertiesToSave.put("F_BACKCOLOR", brushToColorRef(fillBrush));
         }
      }

      // Rotation is always written; ROTATE_0 gives "0".
      propertiesToSave.put("F_ROTATION", Integer.toString(toIBMRotation(t.getTextRotate())));
   }

   /**
    * The format stores a box, but the note keeps only its centre point. For example, F_LEFT 1 and
    * F_WIDTH 0.5 give x = 720 + 360/2 = 900. F_LEFT and F_TOP are saved after scaling, F_WIDTH and
    * F_HEIGHT as the raw attribute strings. Decoded text goes under the "Content" key, which
    * writeStickyNote reads back.
    */
   private static void readStickyNote(AnnStickyNoteObject stickyNote, Document annDoc, Node propDesc) {
      Map<String, String> metadata = stickyNote.getMetadata();
      double left = toDouble(AnnXmlHelper.getAttributeValue("F_LEFT", propDesc));
      double top = toDouble(AnnXmlHelper.getAttributeValue("F_TOP", propDesc));
      double width = toDouble(AnnXmlHelper.getAttributeValue("F_WIDTH", propDesc));
      double height = toDouble(AnnXmlHelper.getAttributeValue("F_HEIGHT", propDesc));
      double dpi = 720.0D;
      left *= dpi;
      top *= dpi;
      width *= dpi;
      height *= dpi;
      stickyNote.getPoints().add(LeadPointD.create(left + width / 2.0D, top + height / 2.0D));
      String content = AnnXmlHelper.readStringElement(annDoc, "F_TEXT", propDesc, "");
      if (content.length() > 0) {
         metadata.put("Content", decodeUtf16Hex(content));
      }

      metadata.put("F_WIDTH", AnnXmlHelper.getAttributeValue("F_WIDTH", propDesc));
      metadata.put("F_HEIGHT", AnnXmlHelper.getAttributeValue("F_HEIGHT", propDesc));
      metadata.put("F_LEFT", Double.toString(left));
      metadata.put("F_TOP", Double.toString(top));
      metadata.put("F_TEXT", content);
      metadata.put("F_FORECOLOR", AnnXmlHelper.getAttributeValue("F_FORECOLOR", propDesc));
   }

   /**
    * Writes a fixed 360-unit (0.5-inch) square centred on the note's first point, so the note
    * needs at least one point. For example, a point at (900, 900) gives F_LEFT (900 − 180)/720 =
    * 1.0 and F_WIDTH 0.5. Without a "Content" entry, F_TEXT is written as an empty string.
    */
   private static void writeStickyNote(AnnStickyNoteObject s, Map<String, String> propertiesToSave) {
      LeadPointD point = s.getPoints().get(0);
      double x = point.getX();
      double y = point.getY();
      double width = 360.0D;
      double height = 360.0D;
      x = (x - width / 2.0D) / 720.0D;
      y = (y - height / 2.0D) / 720.0D;
      width /= 720.0D;
      height /= 720.0D;
      propertiesToSave.put("F_LEFT", Double.toString(x));
      propertiesToSave.put("F_TOP", Double.toString(y));
      propertiesToSave.put("F_WIDTH", Double.toString(width));
      propertiesToSave.put("F_HEIGHT", Double.toString(height));
      if (s.getMetadata().containsKey("Content")) {
         String noteText = s.getMetadata().get("Content");
         propertiesToSave.put("F_TEXT", encodeUtf16Hex(noteText));
      } else {
         propertiesToSave.put("F_TEXT", "");
      }

   }

   /**
    * Turns the stored centre and radii into a bounding rectangle. For example, centre 2 with
    * radius 0.5 gives x = 1.5 inches, or 1080, and width 1 inch, or 720. The rectangle is set
    * last, after the stroke and fill are read.
    */
   private static void readEllipse(AnnEllipseObject e, Document annDoc, Node propDesc, IBMP8ReadOptions options) {
      Map<String, String> metadata = e.getMetadata();
      double left = toDouble(AnnXmlHelper.getAttributeValue("F_LEFT", propDesc));
      double top = toDouble(AnnXmlHelper.getAttributeValue("F_TOP", propDesc));
      double radiusX = toDouble(AnnXmlHelper.getAttributeValue("F_WIDTH", propDesc));
      double radiusY = toDouble(AnnXmlHelper.getAttributeValue("F_HEIGHT", propDesc));
      double dpi = 720.0D;
      // F_LEFT/F_TOP hold the center and F_WIDTH/F_HEIGHT the radii
      double x = left - radiusX;
      double y = top - radiusY;
      double width = radiusX * 2.0D;
      double height = radiusY * 2.0D;
      x *= dpi;
      y *= dpi;
      width *= dpi;
      height *= dpi;
      metadata.put("F_LEFT", Double.toString(left));
      metadata.put("F_TOP", Double.toString(top));
      metadata.put("F_WIDTH", Double.toString(radiusX));
      metadata.put("F_HEIGHT", Double.toString(radiusY));
      readStrokeAndBorder(e, annDoc, propDesc, options);
      String fillColor = AnnXmlHelper.getAttributeValue("F_BRUSHCOLOR", propDesc);
      if (fillColor.length() > 0) {
         metadata.put("F_BRUSHCOLOR", fillColor);
      }

      String fillBackMode = AnnXmlHelper.getAttributeValue("F_TEXT_BACKMODE", propDesc);
      if (fillBackMode.length() > 0) {
         metadata.put("F_TEXT_BACKMODE", fillBackMode);
      }

      // Without a back mode the fill is plain RGB from colorRefToHex with no alpha prefix; with
      // one, toAlphaColor adds FF or 00.
      if (fillColor.length() > 0) {
         String sFillColor = "";
         if (fillBackMode.length() == 0) {
            sFillColor = colorRefToHex(fillColor);
         } else {
            sFillColor = toAlphaColor(fillColor, fillBackMode);
         }

         e.setFill(AnnSolidColorBrush.create(sFillColor));
      }

      e.setRect(LeadRectD.create(x, y, width, height));
   }

   /**
    * Inverse of readEllipse: a rectangle at x 1080 with width 720 has radius 360, so the stored
    * centre is (1080 + 360)/720 = 2.0 and the radius 0.5. Back mode, stroke and brush color
    * follow, and a non-solid stroke is replaced with red as in the other writers.
    */
   private static void writeEllipse(AnnEllipseObject e, Map<String, String> propertiesToSave, IBMP8WriteOptions options) {
      LeadRectD rect = e.getRect();
      double radiusX = rect.getWidth() / 2.0D;
      double radiusY = rect.getHeight() / 2.0D;
      double x = rect.getX();
      double y = rect.getY();
      x += radiusX;
      y += radiusY;
      x /= 720.0D;
      y /= 720.0D;
      radiusX /= 720.0D;
      radiusY /= 720.0D;
      propertiesToSave.put("F_LEFT", Double.toString(x));
      propertiesToSave.put("F_TOP", Double.toString(y));
      propertiesToSave.put("F_WIDTH", Double.toString(radiusX));
      propertiesToSave.put("F_HEIGHT", Double.toString(radiusY));
      writeTextBackMode(e, propertiesToSave);
      propertiesToSave.put("F_LINE_WIDTH", Double.toString(containerStrokeWidth(e.getStroke(), options.getMapper())));
      AnnSolidColorBrush strokeBrush = null;
      if (e.getStroke().getStroke() instanceof AnnSolidColorBrush) {
         strokeBrush = (AnnSolidColorBrush)e.getStroke().getStroke();
      }

      if (strokeBrush == null) {
         strokeBrush = new AnnSolidColorBrush();
         strokeBrush.setColor("red");
         e.getStroke().setStroke(strokeBrush);
      }

      String color = strokeBrush.getColor().startsWith("#") && strokeBrush.getColor().length() == 9 ? colorToColorRef("#" + strokeBrush.getColor().substring(3)) : colorToColorRef(strokeBrush.getColor());
      propertiesToSave.put("F_LINE_COLOR", color);
      AnnSolidColorBrush fillBrush = (AnnSolidColorBrush)e.getFill();
      if (fillBrush != null) {
         propertiesToSave.put("F_BRUSHCOLOR", brushToColorRef(fillBrush));
      }

   }

   /**
    * Picks the concrete object from F_CLASSNAME, and for Proprietary from F_SUBCLASS, then lets
    * the matching reader fill it. Ids, tags, closed flags, line endings and alignment are set
    * before the reader runs, because readPolyline checks the tag. An unknown class or subclass
    * returns null and skips readCommonProperties.
    */
   private static AnnObject readAnnotation(Document annDoc, Node propDesc, IBMP8ReadOptions options) {
      AnnObject annObject = null;
      String className = AnnXmlHelper.getAttributeValue("F_CLASSNAME", propDesc);
      AnnPolylineObject ap;
      String classId;
      if (className.equals("Proprietary")) {
         classId = AnnXmlHelper.getAttributeValue("F_SUBCLASS", propDesc);
         if (classId.equals("v1-Rectangle")) {
            AnnRectangleObject annRect = new AnnRectangleObject();
            readRectangle(annRect, annDoc, propDesc, options);
            annObject = annRect;
         } else if (classId.equals("v1-Redaction")) {
            AnnRedactionObject annRect = new AnnRedactionObject();
            readRectangle(annRect, annDoc, propDesc, options);
            annObject = annRect;
         } else if (classId.equals("v1-Polygon")) {
            ap = new AnnPolylineObject();
            ap.setClosed(true);
            ap.setId(AnnObject.POLYGON_OBJECT_ID);
            readPolyline(ap, annDoc, propDesc, options);
            annObject = ap;
         } else if (classId.equals("v1-Line")) {
            ap = new AnnPolylineObject();
            ap.setId(AnnObject.LINE_OBJECT_ID);
            readLine(ap, annDoc, propDesc, options);
            annObject = ap;
         } else if (classId.equals("v1-Open Polygon")) {
            ap = new AnnPolylineObject();
            ap.setId(AnnObject.POLYLINE_OBJECT_ID);
            readPolyline(ap, annDoc, propDesc, options);
            annObject = ap;
         } else if (classId.equals("v1-Oval")) {
            AnnEllipseObject annEllipse = new AnnEllipseObject();
            readEllipse(annEllipse, annDoc, propDesc, options);
            annObject = annEllipse;
         } else if (classId.equals("v1-Highlight Polygon")) {
            ap = new AnnPolylineObject();
            ap.setTag("highlight");
            ap.setClosed(true);
            ap.setId(AnnObject.POLYGON_OBJECT_ID);
            readPolyline(ap, annDoc, propDesc, options);
            annObject = ap;
         } else if (classId.equals("v1-Redaction Polygon")) {
            ap = new AnnPolylineObject();
            ap.setTag("redaction");
            ap.setClosed(true);
            ap.setId(AnnObject.POLYGON_OBJECT_ID);
            readPolyline(ap, annDoc, propDesc, options);
            annObject = ap;
         }
      } else {
         // An arrow is read with readLine, so only the two end points are kept, and the arrow
         // ending is attached to the end of the line.
         if (className.equals("Arrow")) {
            ap = new AnnPolylineObject();
            ap.setEndStyle(new AnnArrowLineEnding());
            ap.setId(AnnObject.POINTER_OBJECT_ID);
            readLine(ap, annDoc, propDesc, options);
            annObject = ap;
         } else if (className.equals("Text")) {
            AnnTextObject annText = new AnnTextObject();
            readText(annText, annDoc, propDesc, options);
            annObject = annText;
         } else if (className.equals("StickyNote")) {
            AnnStickyNoteObject annStickyNote = new AnnStickyNoteObject();
            readStickyNote(annStickyNote, annDoc, propDesc);
            annObject = annStickyNote;
         } else if (className.equals("Highlight")) {
            AnnHiliteObject hilite = new AnnHiliteObject();
            readRectangle(hilite, annDoc, propDesc, options);
            annObject = hilite;
         } else if (className.equals("Pen")) {
            ap = new AnnPolylineObject();
            ap.setId(AnnObject.FREEHAND_OBJECT_ID);
            readPolyline(ap, annDoc, propDesc, options);
            annObject = ap;
         } else if (className.equals("Stamp")) {
            AnnStampObject annStamp = new AnnStampObject();
            annStamp.setVerticalAlignment(AnnVerticalAlignment.TOP);
            annStamp.setHorizontalAlignment(AnnHorizontalAlignment.LEFT);
            readText(annStamp, annDoc, propDesc, options);
            annObject = annStamp;
         }
      }

      if (annObject != null) {
         readCommonProperties(annObject, annDoc, propDesc, options);
      }

      return annObject;
   }

   /**
    * Delegates to Utils.RGBToHex; colorRefToHex relies on it to build the RGB hex string.
    */
   static String RGBToHex(int r, int g, int b) {
      return Utils.RGBToHex(r, g, b);
   }

   /**
    * Maps stored rotation degrees to the text rotation values. Only the multiples of 45 from 45 to
    * 315 are recognised; any other value, including 0, 360 or a negative angle, gives ROTATE_0.
    */
   static AnnTextRotate fromIBMRotation(int rotation) {
      AnnTextRotate textRotation = AnnTextRotate.ROTATE_0;
      switch(rotation) {
      case 45:
         textRotation = AnnTextRotate.ROTATE_45;
         break;
      case 90:
         textRotation = AnnTextRotate.ROTATE_90;
         break;
      case 135:
         textRotation = AnnTextRotate.ROTATE_135;
         break;
      case 180:
         textRotation = AnnTextRotate.ROTATE_180;
         break;
      case 225:
         textRotation = AnnTextRotate.ROTATE_225;
         break;
      case 270:
         textRotation = AnnTextRotate.ROTATE_270;
         break;
      case 315:
         textRotation = AnnTextRotate.ROTATE_315;
      }

      return textRotation;
   }

   /**
    * Inverse of fromIBMRotation; ROTATE_0 gives 0. A null argument throws NullPointerException
    * because the switch is on an enum.
    */
   static int toIBMRotation(AnnTextRotate rotation) {
      int toRe = 0;
      switch(rotation) {
      case ROTATE_45:
         toRe = 45;
         break;
      case ROTATE_90:
         toRe = 90;
         break;
      case ROTATE_135:
         toRe = 135;
         break;
      case ROTATE_180:
         toRe = 180;
         break;
      case ROTATE_225:
         toRe = 225;
         break;
      case ROTATE_270:
         toRe = 270;
         break;
      case ROTATE_315:
         toRe = 315;
      }

      return toRe;
   }

   /**
    * Sets the stroke color, width and dash pattern from either the border attributes or the line
    * attributes, and records what it found in metadata under the attribute's own name. The
    * object's stroke must be non-null. strokeColorRef is the current stroke color, or transparent
    * black, and is used when the record has no color.
    */
   private static void readStrokeAndBorder(AnnObject annObject, Document annDoc, Node propDesc, IBMP8ReadOptions options) {
      String strokeColor = null;
      String strokeBackMode = null;
      String strokeWidth = null;
      String strokeStyle = null;
      String strokeColorRef = null;
      if (annObject.getStroke().getStroke() instanceof AnnSolidColorBrush) {
         AnnSolidColorBrush fillBrush = (AnnSolidColorBrush)annObject.getStroke().getStroke();
         RasterColor color = RasterColor.fromHtml(fillBrush.getColor());
         strokeColorRef = rgbaToHex(color.r(), color.g(), color.b(), color.a());
      } else {
         strokeColorRef = rgbaToHex(0, 0, 0, 0);
      }

      // Border attributes take precedence; fall back to line attributes when absent
      String colorNode = "F_BORDER_COLOR";
      String backModeNode = "F_BORDER_BACKMODE";
      String widthNode = "F_BORDER_WIDTH";
      String styleNode = "F_BORDER_STYLE";
      // The whole attribute group is chosen by F_BORDER_COLOR alone: when it is present, the line
      // attributes are ignored even if some border attributes are missing.
      if (AnnXmlHelper.getAttributeValue("F_BORDER_COLOR", propDesc).length() == 0) {
         colorNode = "F_LINE_COLOR";
         backModeNode = "F_LINE_BACKMODE";
         widthNode = "F_LINE_WIDTH";
         styleNode = "F_LINE_STYLE";
      }

      if (AnnXmlHelper.getAttributeValue(colorNode, propDesc).length() > 0) {
         strokeColor = AnnXmlHelper.getAttributeValue(colorNode, propDesc);
         annObject.getMetadata().put(colorNode, strokeColor);
      }

      if (AnnXmlHelper.getAttributeValue(backModeNode, propDesc).length() > 0) {
         strokeBackMode = AnnXmlHelper.getAttributeValue(backModeNode, propDesc);
         annObject.getMetadata().put(backModeNode, strokeBackMode);
      }

      if (AnnXmlHelper.getAttributeValue(widthNode, propDesc).length() > 0) {
         strokeWidth = AnnXmlHelper.getAttributeValue(widthNode, propDesc);
         annObject.getMetadata().put(widthNode, strokeWidth);
      }

      if (AnnXmlHelper.getAttributeValue(styleNode, propDesc).length() > 0) {
         strokeStyle = AnnXmlHelper.getAttributeValue(styleNode, propDesc);
         annObject.getMetadata().put(styleNode, strokeStyle);
      }

      String borderColorStr = null;
      // The color gets alpha from the matching back mode. For example, F_LINE_COLOR "255" with
      // F_LINE_BACKMODE "1" gives red at alpha 00.
      if (strokeColor != null) {
         borderColorStr = toAlphaColor(strokeColor, strokeBackMode);
      } else {
         borderColorStr = "#" + strokeColorRef.substring(3) + backModeAlpha(strokeBackMode);
      }

      if (annObject.getStroke().getStroke() instanceof AnnSolidColorBrush) {
         ((AnnSolidColorBrush)annObject.getStroke().getStroke()).setColor(borderColorStr);
      } else {
         AnnSolidColorBrush strokeBrush = new AnnSolidColorBrush();
         strokeBrush.setColor(borderColorStr);
         annObject.getStroke().setStroke(strokeBrush);
      }

      // The stored width is applied only when the options carry a mapper; without one, the stroke
      // keeps its existing thickness.
      if (strokeWidth != null && options.getMapper() != null) {
         double thickness = scaleStrokeWidth(Double.parseDouble(strokeWidth), options.getMapper());
         annObject.getStroke().setStrokeThickness(new LeadLengthD(thickness));
      }

      // An unrecognised style code sets a null dash array, giving a solid stroke.
      if (strokeStyle != null) {
         double[] dashArray = lineStyleToDashArray(strokeStyle);
         annObject.getStroke().setStrokeDashArray(dashArray);
      }

   }

   /**
    * Converts a stored width by the ratio of source DPI to target DPI. For example, width 2 with
    * source 300 and target 150 gives 4. Without a mapper it returns 1.
    */
   private static double scaleStrokeWidth(double width, AnnContainerMapper mapper) {
      if (mapper == null) {
         return 1.0D;
      } else {
         double dpiX = mapper.getTargetDpiX();
         double scaleX = mapper.getSourceDpiX();
         return width * scaleX / dpiX;
      }
   }

   /**
    * Converts the stroke out of container coordinates through the mapper, with no fixed-state
    * operations, and returns its thickness. When the mapper or stroke is null it returns 1.0.
    */
   private static double containerStrokeWidth(AnnStroke annStroke, AnnContainerMapper mapper) {
      return mapper != null && annStroke != null ? mapper.strokeFromContainerCoordinates(annStroke, AnnFixedStateOperations.NONE.getValue()).getStrokeThickness().getValue() : 1.0D;
   }

   /**
    * Matches the dash array exactly against the patterns that lineStyleToDashArray produces and
    * returns that code. Null or any other array gives 0, which reads back as a solid line.
    */
   private static int dashArrayToLineStyle(double[] dashArray) {
      int result = 0;
      if (dashArray != null) {
         if (dashArray.length == 2 && dashArray[0] == 3.0D && dashArray[1] == 1.0D) {
            result = 1;
         } else if (dashArray.length == 2 && dashArray[0] == 1.0D && dashArray[1] == 1.0D) {
            result = 2;
         } else if (dashArray.length == 4 && dashArray[0] == 3.0D && dashArray[1] == 1.0D && dashArray[2] == 1.0D && dashArray[3] == 1.0D) {
            result = 3;
         } else if (dashArray.length == 6 && dashArray[0] == 3.0D && dashArray[1] == 1.0D && dashArray[2] == 1.0D && dashArray[3] == 1.0D && dashArray[4] == 1.0D) {
            result = 4;
         }
      }

      return result;
   }

   /**
    * Highlights always store "1". A solid fill stores the mode derived from its alpha. Any other
    * fill, including none, stores "2".
    */
   private static void writeTextBackMode(AnnObject annObject, Map<String, String> propertiesToSave) {
      if (annObject.getId() == AnnObject.HILITE_OBJECT_ID) {
         propertiesToSave.put("F_TEXT_BACKMODE", "1");
      } else if (annObject.getFill() instanceof AnnSolidColorBrush) {
         AnnSolidColorBrush fillBrush = (AnnSolidColorBrush)annObject.getFill();
         propertiesToSave.put("F_TEXT_BACKMODE", brushBackMode(fillBrush));
      } else {
         propertiesToSave.put("F_TEXT_BACKMODE", "2");
      }

   }

   /**
    * Falls back to "2" when the stroke brush is not solid; otherwise the mode comes from the
    * brush's alpha.
    */
   private static void writeLineBackMode(AnnObject annObject, Map<String, String> propertiesToSave) {
      AnnStroke stroke = annObject.getStroke();
      String backMode = "2";
      if (stroke.getStroke() instanceof AnnSolidColorBrush) {
         AnnSolidColorBrush brush = (AnnSolidColorBrush)stroke.getStroke();
         backMode = brushBackMode(brush);
      }

      propertiesToSave.put("F_LINE_BACKMODE", backMode);
   }

   /**
    * Returns "0" for a null brush or an empty color. Otherwise it removes a leading alpha pair and
    * converts the rest to a decimal COLORREF string.
    */
   private static String brushToColorRef(AnnSolidColorBrush brush) {
      String toRe = "0";
      if (brush != null && brush.getColor().length() > 0) {
         String bColor = brush.getColor();
         bColor = bColor.startsWith("#") && bColor.length() == 9 ? colorToColorRef("#" + bColor.substring(3)) : colorToColorRef(bColor);
         toRe = bColor;
      }

      return toRe;
   }

   // "1" = transparent, "2" = opaque
   private static String brushBackMode(AnnSolidColorBrush brush) {
      // Only a zero alpha in "#AARRGGBB" form, or the name "transparent" in any letter case,
      // counts as transparent. "#00FF0000" gives "1", while "#80FF0000" gives "2" because any
      // non-zero alpha is opaque here. The && binds before ||, so the name test stands on its own.
      if (brush.getColor().startsWith("#") && brush.getColor().length() == 9 && brush.getColor().substring(1, 3).equals("00") || brush.getColor().toLowerCase().equals("transparent")) {
         return "1";
      }
      return "2";
   }

   /**
    * Only back mode "1" gives alpha "00"; null, empty or any other mode gives "FF".
    */
   private static String backModeAlpha(String backMode) {
       return (backMode == null || !backMode.equals("1")) ? "FF" : "00";
   }

   /**
    * Prefixes the back-mode alpha pair to the RGB hex from colorRefToHex. For example, ("255",
    * "2") gives "#FF" followed by the hex for red.
    */
   private static String toAlphaColor(String colorRef, String backMode) {
      return "#" + backModeAlpha(backMode) + colorRefToHex(colorRef).replace("#", "");
   }

   /**
    * Parses any HTML color form through RasterColor and returns its COLORREF as a decimal string,
    * the form all color attributes use.
    */
   private static String colorToColorRef(String color) {
      RasterColor toRe = RasterColor.fromHtml(color);
      return Integer.toString(toRe.getColorRef());
   }

   private static String rgbaToHex(int r, int g, int b, int a) {
      return Utils.RGBAToHex(r, g, b, a);
   }

   // COLORREF is laid out as 0x00BBGGRR
   private static String colorRefToHex(String colorRef) {
      // For example, 65535 gives red 255, green 255 and blue 0. A non-numeric string throws
      // NumberFormatException.
      int referenceColor = Integer.parseInt(colorRef);
      int red = referenceColor & 255;
      int green = referenceColor >> 8 & 255;
      int blue = referenceColor >> 16 & 255;
      return RGBToHex(red, green, blue);
   }

   /**
    * Public entry point for writing. A null object throws ArgumentNullException, and null options
    * are replaced with defaults. The result is null when the object's type is not written.
    */
   public static String convertToIBMP8(AnnObject annObject, IBMP8WriteOptions options) {
      if (annObject == null) {
         throw new ArgumentNullException("annObject");
      } else {
         if (options == null) {
            options = new IBMP8WriteOptions();
         }

         return toIBMP8Xml(annObject, options);
      }
   }

   /**
    * Public entry point for reading. The options must be non-null and carry a rendering engine, or
    * the call throws. The string is encoded as UTF-8 before parsing. Returns null when there is no
    * FnAnno element or the class is not recognised.
    */
   public static AnnObject convertFromIBMP8(String xml, IBMP8ReadOptions options) {
      if (xml == null) {
         throw new ArgumentNullException("xml");
      } else if (options.getRenderingEngine() == null) {
         throw new ArgumentNullException("renderingEngine");
      } else {
         InputStream inputStream = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
         Document doc = XmlHelper.parseDocument(inputStream, true);
         return readAnnotationFromDocument(doc, options);
      }
   }

   /**
    * Parses the XML and returns one PropDesc attribute as AnnXmlHelper reports it, or null when
    * there is no FnAnno/PropDesc pair.
    */
   public static String readIBMP8PropDescAttr(String xml, String attributeName) {
      if (xml == null) {
         throw new ArgumentNullException("xml");
      } else if (attributeName == null) {
         throw new ArgumentNullException("attributeName");
      } else {
         InputStream inputStream = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
         Document doc = XmlHelper.parseDocument(inputStream, true);
         Node propDesc = findPropDesc(doc);
         if (propDesc == null) {
            return null;
         } else {
            String toRe = AnnXmlHelper.getAttributeValue(attributeName, propDesc);
            return toRe;
         }
      }
   }

   /**
    * Sets one PropDesc attribute and serialises the whole document again. The options must be
    * non-null because documentToString reads the formatting flag from them. Returns null when
    * there is no PropDesc.
    */
   public static String writeIBMP8PropDescAttr(String xml, String attributeName, String value, IBMP8WriteOptions options) {
      if (xml == null) {
         throw new ArgumentNullException("xml");
      } else if (attributeName == null) {
         throw new ArgumentNullException("attributeName");
      } else {
         InputStream inputStream = new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
         Document doc = XmlHelper.parseDocument(inputStream, true);
         Node propDesc = findPropDesc(doc);
         if (propDesc == null) {
            return null;
         } else {
            AnnXmlHelper.setAttributeValue(propDesc, attributeName, value);
            String newXml = documentToString(doc, options);
            return newXml;
         }
      }
   }

   /**
    * A blank GUID is replaced by a random UUID wrapped in braces, and the same GUID goes into both
    * id attributes. If writeCommonProperties clears the map, its size is 0 and the method returns
    * null instead of empty XML.
    */
   private static String toIBMP8Xml(AnnObject annObject, IBMP8WriteOptions options) {
      Map<String, String> propertiesToSave = new HashMap<>();
      String documentGuid = annObject.getGuid();
      if (documentGuid == null || documentGuid.length() == 0) {
         documentGuid = "{" + UUID.randomUUID().toString() + "}";
      }

      propertiesToSave.put("F_ANNOTATEDID", documentGuid);
      propertiesToSave.put("F_ID", documentGuid);
      writeCommonProperties(annObject, propertiesToSave, options);
      return propertiesToSave.size() == 0 ? null : propertiesToXml(propertiesToSave, options);
   }

   /**
    * The resulting object's fixed-state operations are reset to NONE. If there is no FnAnno, the
    * method returns null without reading anything.
    */
   private static AnnObject readAnnotationFromDocument(Document annDoc, IBMP8ReadOptions options) {
      Node fnAnno = AnnXmlHelper.getFirstMatchingChild(annDoc, "FnAnno", annDoc);
      if (fnAnno != null) {
         Node propDesc = AnnXmlHelper.getFirstMatchingChild(annDoc, "PropDesc", fnAnno);
         AnnObject annObject = readAnnotation(annDoc, propDesc, options);
         if (annObject != null) {
            annObject.setFixedStateOperations(AnnFixedStateOperations.NONE.getValue());
         }

         return annObject;
      } else {
         return null;
      }
   }

   /**
    * Same lookup as readAnnotationFromDocument, but returns null unless both FnAnno and a PropDesc
    * inside it exist.
    */
   private static Node findPropDesc(Document annDoc) {
      Node fnAnno = AnnXmlHelper.getFirstMatchingChild(annDoc, "FnAnno", annDoc);
      if (fnAnno != null) {
         Node propDesc = AnnXmlHelper.getFirstMatchingChild(annDoc, "PropDesc", fnAnno);
         if (propDesc != null) {
            return propDesc;
         }
      }

      return null;
   }

   /**
    * Any failure while serialising is rethrown as a RasterException with code FAILURE.
    */
   private static String documentToString(Document doc, IBMP8WriteOptions options) {
      String toRe = null;

      try {
         toRe = XmlHelper.xmlToString(doc, new XmlHelper.WriteOptions(options.getFormatted(), true));
         return toRe;
      } catch (Throwable ex) {
         throw new RasterException("Failed to convert XML document to XML string", RasterExceptionCode.FAILURE);
      }
   }

   /**
    * Builds FnAnno > PropDesc. Every key except F_POINTS, F_TEXT and F_CUSTOM_BYTES becomes an
    * attribute, in HashMap iteration order. Those three then follow as child elements, always in
    * the fixed order F_CUSTOM_BYTES, F_POINTS, F_TEXT. A missing one is still written as an empty
    * element, and F_TEXT is marked with Encoding="unicode". The outer loop returns on its first
    * pass.
    */
   private static String propertiesToXml(Map<String, String> propertiesToSave, IBMP8WriteOptions options) {
      String startXml = "<FnAnno></FnAnno>";
      Document doc = null;

      try {
         doc = AnnXmlHelper.createEmptyDocumentWithRoot(startXml);
      } catch (Throwable ex) {
         throw new RasterException("Failed to create empty XML document", RasterExceptionCode.FAILURE);
      }

      Node propDesc = AnnXmlHelper.createElement(doc, "PropDesc");
      Node fnAnno = AnnXmlHelper.getFirstMatchingChild(doc, "FnAnno", doc);
      if (fnAnno != null) {
         AnnXmlHelper.appendChild(fnAnno, propDesc);
      }

      Iterator<String> keyIterator = propertiesToSave.keySet().iterator();

      while(true) {
         while(keyIterator.hasNext()) {
            String key = keyIterator.next();
            String value = propertiesToSave.get(key);
            // These are written as child elements instead of attributes
            if (!key.equals("F_POINTS") && !key.equals("F_TEXT") && !key.equals("F_CUSTOM_BYTES")) {
               AnnXmlHelper.setAttributeValue(propDesc, key, value);
            }
         }

         String[] nodeKeys = new String[]{"F_CUSTOM_BYTES", "F_POINTS", "F_TEXT"};

         for(int i = 0; i < nodeKeys.length; ++i) {
            String key = nodeKeys[i];
            if (propertiesToSave.containsKey(key)) {
               AnnXmlHelper.writeStringElement(doc, key, propDesc, propertiesToSave.get(key));
               if (key.equals("F_TEXT")) {
                  Node text = AnnXmlHelper.getFirstMatchingChild(doc, "F_TEXT", propDesc);
                  AnnXmlHelper.setAttributeValue(text, "Encoding", "unicode");
               }
            } else {
               AnnXmlHelper.writeEmptyElement(doc, key, propDesc);
            }
         }

         String toRe = documentToString(doc, options);
         return toRe;
      }
   }

   /**
    * Every numeric attribute in this class goes through AnnDouble.parseInvariantCulture, so all
    * readers share one number parser.
    */
   private static double toDouble(String value) {
      return AnnDouble.parseInvariantCulture(value);
   }
}
