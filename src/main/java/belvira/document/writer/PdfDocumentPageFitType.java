/*
 * Pairs each PDF page-fit setting with a native DOCWRTPAGEFITTYPE constant and a display name, and
 * resolves a setting back from either. During class initialization each constructor adds its
 * constant to a map keyed by native value and to a map keyed by name. getValue and the int
 * overload of forValue move between the constant and its swig integer value. The String overload
 * tries the name first and then falls back to an integer parse.
 */
package belvira.document.writer;

import java.util.HashMap;

import zenvitec.DOCWRTPAGEFITTYPE;

public enum PdfDocumentPageFitType
{
   DEFAULT(DOCWRTPAGEFITTYPE.DOCWRTPAGEFITTYPE_DEFAULT, "Default"),
   FIT_WIDTH(DOCWRTPAGEFITTYPE.DOCWRTPAGEFITTYPE_FITWIDTH, "FitWidth"),
   FIT_HEIGHT(DOCWRTPAGEFITTYPE.DOCWRTPAGEFITTYPE_FITHEIGHT, "FitHeight"),
   FIT_WIDTH_BOUNDS(DOCWRTPAGEFITTYPE.DOCWRTPAGEFITTYPE_FITWIDTHBOUNDS, "FitWidthBounds"),
   FIT_HEIGHT_BOUNDS(DOCWRTPAGEFITTYPE.DOCWRTPAGEFITTYPE_FITHEIGHTBOUNDS, "FitHeightBounds"),
   FIT_BOUNDS(DOCWRTPAGEFITTYPE.DOCWRTPAGEFITTYPE_FITBOUNDS, "FitBounds");

   private DOCWRTPAGEFITTYPE _value;
   private String _name;

   /**
    * These maps are built lazily inside the constructors. A static initializer would run after the
    * six constants are created and would discard their entries.
    */
   private static HashMap<DOCWRTPAGEFITTYPE, PdfDocumentPageFitType> mappings;
   private static HashMap<String, PdfDocumentPageFitType> nameMappings;
   
   /**
    * Uses double-checked creation under the class lock. In practice, calls first happen during
    * enum initialization, which the JVM already serializes.
    */
   private static HashMap<DOCWRTPAGEFITTYPE, PdfDocumentPageFitType> getMappings()
   {
      if (mappings == null)
      {
         synchronized (PdfDocumentPageFitType.class)
         {
            if (mappings == null)
            {
               mappings = new HashMap<DOCWRTPAGEFITTYPE, PdfDocumentPageFitType>();
            }
         }
      }
      return mappings;
   }
   
   private static HashMap<String, PdfDocumentPageFitType> getNameMappings()
   {
      if (nameMappings == null)
      {
         synchronized (PdfDocumentPageFitType.class)
         {
            if (nameMappings == null)
            {
               nameMappings = new HashMap<String, PdfDocumentPageFitType>();
            }
         }
      }
      return nameMappings;
   }
   
   private PdfDocumentPageFitType(DOCWRTPAGEFITTYPE value, String name)
   {
      _value = value;
      _name = name;
      
      getMappings().put(value, this);
      getNameMappings().put(name, this);
   }

   DOCWRTPAGEFITTYPE value()
   {
      return _value;
   }

   static PdfDocumentPageFitType forValue(DOCWRTPAGEFITTYPE value)
   {
      return getMappings().get(value);
   }
   
   /**
    * For example, "FitBounds" is found by name, while "3" is parsed to 3 and then looked up via
    * swigToEnum. Case differences, such as "fitbounds", are not names and make parseInt throw
    * NumberFormatException.
    */
   static PdfDocumentPageFitType forValue(String name)
   {
      if (getNameMappings().containsKey(name))
      {
         return getNameMappings().get(name);
      }
      
      int val = Integer.parseInt(name);
      return forValue(val);
   }
   
   public int getValue()
   {
      return _value.swigValue();
   }
   
   /**
    * Delegates the integer-to-native conversion to swigToEnum and then maps the native constant
    * back to this enum.
    */
   public static PdfDocumentPageFitType forValue(int value)
   {
      DOCWRTPAGEFITTYPE enumVal = DOCWRTPAGEFITTYPE.swigToEnum(value);
      return forValue(enumVal);
   }

   public String getName()
   {
      return _name;
   }
}
