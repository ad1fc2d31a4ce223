/*
 * Holds page preprocessing switches for a DocumentConverter, detects blank raster and SVG pages,
 * and applies inversion and deskewing to raster images. Changing deskew, orient or invert through
 * a setter notifies the converter through updateOcrOptions. DocumentConverterOptions calls
 * writeValues and readValues to store these settings in its "preprocessor" XML section, using the
 * same rule of writing only non-default values and resetting missing ones.
 */
package belvira.document.converter;

import java.util.Map;

import belvira.RasterColor;
import belvira.RasterImage;
import belvira.imageprocessing.core.BlankPageDetectorCommand;
import belvira.imageprocessing.core.BlankPageDetectorCommandFlags;
import belvira.imageprocessing.core.DeskewCommand;
import belvira.imageprocessing.core.DeskewCommandFlags;
import belvira.imageprocessing.core.InvertedPageCommand;
import belvira.imageprocessing.core.InvertedPageCommandFlags;
import belvira.svg.SvgDocument;
import belvira.svg.SvgElementType;
import belvira.svg.SvgEnumerateElementsCallback;
import belvira.svg.SvgNodeHandle;

public class DocumentConverterPreprocessor {
   private DocumentConverter _documentConverter;

   DocumentConverterPreprocessor(DocumentConverter documentConverter) {
      _documentConverter = documentConverter;
   }

   private final boolean _deskewDefault = false;
   private boolean _deskew = _deskewDefault;

   public boolean getDeskew() {
      return _deskew;
   }

   public void setDeskew(boolean value) {
      if (_deskew != value) {
         _deskew = value;
         _documentConverter.updateOcrOptions();
      }
   }

   private static final boolean _orientDefault = false;
   private boolean _orient = _orientDefault;

   public boolean getOrient() {
      return _orient;
   }

   public void setOrient(boolean value) {
      if (_orient != value) {
         _orient = value;
         _documentConverter.updateOcrOptions();
      }
   }

   private static final boolean _invertDefault = false;
   private boolean _invert = _invertDefault;

   public boolean getInvert() {
      return _invert;
   }

   public void setInvert(boolean value) {
      if (_invert != value) {
         _invert = value;
         _documentConverter.updateOcrOptions();
      }
   }

   /**
    * The default flag value is stored as a plain int, so callers may combine
    * BlankPageDetectorCommand flags freely. Only the int reaches the detector.
    */
   private static final int _blankPageDetectorCommandFlagsDefault = BlankPageDetectorCommandFlags.USE_USER_MARGINS.getValue();
   private int _blankPageDetectorCommandFlags = _blankPageDetectorCommandFlagsDefault;

   public int getBlankPageDetectorCommandFlags() {
      return _blankPageDetectorCommandFlags;
   }

   public void setBlankPageDetectorCommandFlags(int blankPageDetectorCommandFlags) {
      _blankPageDetectorCommandFlags = blankPageDetectorCommandFlags;
   }

   /**
    * A new detector command is built on each call from the current flags, run on the image, and
    * its isBlank result is returned.
    */
   public boolean isEmptyPage(RasterImage image) {
      BlankPageDetectorCommand cmd = new BlankPageDetectorCommand(getBlankPageDetectorCommandFlags(), 0, 0, 0, 0);
      cmd.run(image);

      return cmd.isBlank();
   }

   /**
    * The page counts as empty until enumeration reaches an element whose type is not SVG. At that
    * element the flag is cleared and false is returned, while SVG elements return true.
    */
   private static class IsEmptyPageCallback implements SvgEnumerateElementsCallback {
      private boolean _isEmpty = true;

      public boolean isEmpty() {
         return _isEmpty;
      }

      public IsEmptyPageCallback() { }

      @Override
      public boolean onEnumerateElement(SvgDocument document, SvgNodeHandle node, Object userData) {
         if (node.getElementType() != SvgElementType.SVG) {
            _isEmpty = false;
            return false;
         }
         return true;
      }

   }

   /**
    * Static, because it uses no instance settings. All elements are enumerated with a null start
    * node and null user data, so a document containing nothing but svg elements is reported empty.
    */
   public static boolean isEmptyPage(SvgDocument svg) {
      IsEmptyPageCallback callback = new IsEmptyPageCallback();
      svg.enumerateElements(null, callback, null);
      return callback.isEmpty();
   }

   /**
    * Inversion runs before deskewing and is applied only to 1-bit images. Orient is not used here.
    */
   public void preprocessRasterImage(RasterImage rasterImage) {
      // Check if we should do inverting
      if (_invert && rasterImage.getBitsPerPixel() == 1) {
         InvertedPageCommand cmd = new InvertedPageCommand(InvertedPageCommandFlags.PROCESS.getValue());
         cmd.run(rasterImage);
      }

      // Check if we should do deskewing
      if (_deskew) {
         int flags = DeskewCommandFlags.USE_EXTENDED_DESKEW.getValue();

         // The deskew fill color is built from the color reference 0xffffff, which is white.
         DeskewCommand cmd = new DeskewCommand(RasterColor.fromColorRef(0xffffff), flags);

         cmd.setAngleRange(1500);
         cmd.setAngleResolution(20);
         cmd.run(rasterImage);
      }
   }

   /**
    * Each boolean is written only when true, which matches its false default. The flags are
    * written only when they differ from USE_USER_MARGINS.
    */
   void writeValues(Map<String, String> values) {
      if (_deskew)
         values.put("deskew", Boolean.toString(_deskew));
      if (_orient)
         values.put("orient", Boolean.toString(_orient));
      if (_invert)
         values.put("invert", Boolean.toString(_invert));
      if (_blankPageDetectorCommandFlags != _blankPageDetectorCommandFlagsDefault)
         values.put("blank_page_detector_command_flags", Integer.toString(_blankPageDetectorCommandFlags));
   }

   /**
    * Assigns the fields directly instead of using the setters, so loading does not call
    * updateOcrOptions. A non-numeric flags value raises NumberFormatException.
    */
   void readValues(Map<String, String> values) {
      if (values.containsKey("deskew")) {
         _deskew = Boolean.parseBoolean(values.get("deskew"));
      }
      else {
         _deskew = _deskewDefault;
      }
      if (values.containsKey("orient")) {
         _orient = Boolean.parseBoolean(values.get("orient"));
      }
      else {
         _orient = _orientDefault;
      }
      if (values.containsKey("invert")) {
         _invert = Boolean.parseBoolean(values.get("invert"));
      }
      else {
         _invert = _invertDefault;
      }
      if (values.containsKey("blank_page_detector_command_flags")) {
         String value = values.get("blank_page_detector_command_flags");
         _blankPageDetectorCommandFlags = Integer.parseInt(value);
      }
      else {
         _blankPageDetectorCommandFlags = _blankPageDetectorCommandFlagsDefault;
      }
   }
}
