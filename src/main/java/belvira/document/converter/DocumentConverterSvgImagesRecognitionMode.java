/*
 * Lists the SVG image recognition modes, each with a fixed integer code. Saved options store the
 * code, and forValue maps a code back to its constant.
 */
package belvira.document.converter;

import java.util.HashMap;

public enum DocumentConverterSvgImagesRecognitionMode {
   AUTO(0),
   DISABLED(1),
   ALWAYS(2);

   private int intValue;
   private static HashMap<Integer, DocumentConverterSvgImagesRecognitionMode> mappings;

   /**
    * The map is created lazily because the enum constructors run during class initialization and
    * must register themselves before any field initializer would execute.
    */
   private static HashMap<Integer, DocumentConverterSvgImagesRecognitionMode> getMappings() {
      if (mappings == null) {
         synchronized (DocumentConverterSvgImagesRecognitionMode.class) {
            if (mappings == null) {
               mappings = new HashMap<Integer, DocumentConverterSvgImagesRecognitionMode>();
            }
         }
      }
      return mappings;
   }

   private DocumentConverterSvgImagesRecognitionMode(int value) {
      intValue = value;
      getMappings().put(value, this);
   }

   public int getValue() {
      return intValue;
   }

   /**
    * HashMap.get returns null for a code that matches no constant, for example 3.
    */
   public static DocumentConverterSvgImagesRecognitionMode forValue(int value) {
      return getMappings().get(value);
   }
}
