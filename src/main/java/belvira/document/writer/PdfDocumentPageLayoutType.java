/*
 * Pairs each PDF page-layout setting with a native DOCWRTPAGELAYOUTTYPE constant and a display
 * name, and looks a setting up by either one. Constructing each of the six constants fills two
 * shared maps, one keyed by native value and one by name. getValue exposes the swig integer, and
 * forValue(int) reverses it through swigToEnum. The String overload checks names before treating
 * the text as a number.
 */
package belvira.document.writer;

import java.util.HashMap;

import zenvitec.DOCWRTPAGELAYOUTTYPE;

public enum PdfDocumentPageLayoutType
{
   SINGLE_PAGE_DISPLAY(DOCWRTPAGELAYOUTTYPE.DOCWRTPAGELAYOUTTYPE_SINGLEPAGEDISPLAY, "SinglePageDisplay"),
   ONE_COLUMN_DISPLAY(DOCWRTPAGELAYOUTTYPE.DOCWRTPAGELAYOUTTYPE_ONECOLUMNDISPLAY, "OneColumnDisplay"),
   TWO_COLUMN_LEFT_DISPLAY(DOCWRTPAGELAYOUTTYPE.DOCWRTPAGELAYOUTTYPE_TWOCOLUMNLEFTDISPLAY, "TwoColumnLeftDisplay"),
   TWO_COLUMN_RIGHT_DISPLAY(DOCWRTPAGELAYOUTTYPE.DOCWRTPAGELAYOUTTYPE_TWOCOLUMNRIGHTDISPLAY, "TwoColumnRightDisplay"),
   TWO_PAGE_LEFT(DOCWRTPAGELAYOUTTYPE.DOCWRTPAGELAYOUTTYPE_TWOPAGELEFT, "TwoPageLeft"),
   TWO_PAGE_RIGHT(DOCWRTPAGELAYOUTTYPE.DOCWRTPAGELAYOUTTYPE_TWOPAGERIGHT, "TwoPageRight");

   private DOCWRTPAGELAYOUTTYPE _value;
   private String _name;

   /**
    * These fields are deliberately left without initializers. The constants' constructors fill
    * them first, and a later static initializer would reset them to empty maps.
    */
   private static HashMap<DOCWRTPAGELAYOUTTYPE, PdfDocumentPageLayoutType> mappings;
   private static HashMap<String, PdfDocumentPageLayoutType> nameMappings;
   
   private static HashMap<DOCWRTPAGELAYOUTTYPE, PdfDocumentPageLayoutType> getMappings()
   {
      if (mappings == null)
      {
         synchronized (PdfDocumentPageLayoutType.class)
         {
            if (mappings == null)
            {
               mappings = new HashMap<DOCWRTPAGELAYOUTTYPE, PdfDocumentPageLayoutType>();
            }
         }
      }
      return mappings;
   }
   
   private static HashMap<String, PdfDocumentPageLayoutType> getNameMappings()
   {
      if (nameMappings == null)
      {
         synchronized (PdfDocumentPageLayoutType.class)
         {
            if (nameMappings == null)
            {
               nameMappings = new HashMap<String, PdfDocumentPageLayoutType>();
            }
         }
      }
      return nameMappings;
   }
   
   /**
    * Registration happens as each constant is built. If two constants share a native value or a
    * name, the later one replaces the earlier entry in that map.
    */
   private PdfDocumentPageLayoutType(DOCWRTPAGELAYOUTTYPE value, String name)
   {
      _value = value;
      _name = name;
      
      getMappings().put(value, this);
      getNameMappings().put(name, this);
   }

   DOCWRTPAGELAYOUTTYPE value()
   {
      return _value;
   }

   static PdfDocumentPageLayoutType forValue(DOCWRTPAGELAYOUTTYPE value)
   {
      return getMappings().get(value);
   }
   
   /**
    * "TwoPageLeft" returns TWO_PAGE_LEFT directly. Any string that is not an exact name goes to
    * Integer.parseInt, which throws NumberFormatException for non-numeric text such as
    * "twopageleft".
    */
   static PdfDocumentPageLayoutType forValue(String name)
   {
      if (getNameMappings().containsKey(name))
      {
         return getNameMappings().get(name);
      }
      
      int val = Integer.parseInt(name);
      return forValue(val);
   }
   
   /**
    * Returns the native constant's swig integer, and forValue(int) accepts the same integer, so
    * the two calls reverse each other.
    */
   public int getValue()
   {
      return _value.swigValue();
   }
   
   public static PdfDocumentPageLayoutType forValue(int value)
   {
      DOCWRTPAGELAYOUTTYPE enumVal = DOCWRTPAGELAYOUTTYPE.swigToEnum(value);
      return forValue(enumVal);
   }

   public String getName()
   {
      return _name;
   }
}
