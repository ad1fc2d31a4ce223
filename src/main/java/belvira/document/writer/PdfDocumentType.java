/*
 * Pairs each PDF profile choice with a native DOCWRTPDFPROFILE constant and a display name, and
 * resolves a choice from either. The constructors fill two lazily created maps, one keyed by
 * native profile and one by name, which the forValue overloads consult. The integer form goes
 * through swigToEnum, and the String form tries the name first and then falls back to parsing an
 * integer.
 */
package belvira.document.writer;

import java.util.HashMap;

import zenvitec.DOCWRTPDFPROFILE;

public enum PdfDocumentType
{
   PDF(DOCWRTPDFPROFILE.DOCWRTPDFPROFILE_PDF, "Pdf"),
   PDFA(DOCWRTPDFPROFILE.DOCWRTPDFPROFILE_PDFA, "PdfA"),
   PDF12(DOCWRTPDFPROFILE.DOCWRTPDFPROFILE_PDF12, "Pdf12"),
   PDF13(DOCWRTPDFPROFILE.DOCWRTPDFPROFILE_PDF13, "Pdf13"),
   PDF15(DOCWRTPDFPROFILE.DOCWRTPDFPROFILE_PDF15, "Pdf15"),
   PDF16(DOCWRTPDFPROFILE.DOCWRTPDFPROFILE_PDF16, "Pdf16");

   private DOCWRTPDFPROFILE _value;
   private String _name;

   /**
    * These maps are created inside the constructors rather than by an initializer. An initializer
    * would run after the six constants exist and would empty the maps.
    */
   private static HashMap<DOCWRTPDFPROFILE, PdfDocumentType> mappings;
   private static HashMap<String, PdfDocumentType> nameMappings;
   
   private static HashMap<DOCWRTPDFPROFILE, PdfDocumentType> getMappings()
   {
      if (mappings == null)
      {
         synchronized (PdfDocumentType.class)
         {
            if (mappings == null)
            {
               mappings = new HashMap<DOCWRTPDFPROFILE, PdfDocumentType>();
            }
         }
      }
      return mappings;
   }
   
   private static HashMap<String, PdfDocumentType> getNameMappings()
   {
      if (nameMappings == null)
      {
         synchronized (PdfDocumentType.class)
         {
            if (nameMappings == null)
            {
               nameMappings = new HashMap<String, PdfDocumentType>();
            }
         }
      }
      return nameMappings;
   }
   
   private PdfDocumentType(DOCWRTPDFPROFILE value, String name)
   {
      _value = value;
      _name = name;
      
      getMappings().put(value, this);
      getNameMappings().put(name, this);
   }

   DOCWRTPDFPROFILE value()
   {
      return _value;
   }

   static PdfDocumentType forValue(DOCWRTPDFPROFILE value)
   {
      return getMappings().get(value);
   }
   
   /**
    * Names are matched exactly, for example "PdfA". Text that is neither a name nor a decimal
    * integer makes Integer.parseInt throw NumberFormatException.
    */
   static PdfDocumentType forValue(String name)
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
    * Converts the int to the native profile through swigToEnum, then maps that native profile back
    * to this enum.
    */
   public static PdfDocumentType forValue(int value)
   {
      DOCWRTPDFPROFILE enumVal = DOCWRTPDFPROFILE.swigToEnum(value);
      return forValue(enumVal);
   }

   public String getName()
   {
      return _name;
   }
}
