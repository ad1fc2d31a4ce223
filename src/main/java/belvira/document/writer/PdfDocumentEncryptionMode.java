/*
 * Pairs each PDF encryption mode with a native DOCWRTPDFENCRYPTIONMODE constant and a display
 * name, and resolves a mode from either one. Each constant's constructor registers itself in two
 * lazily created maps, one keyed by the native constant and one by the name. The forValue
 * overloads read from those maps. A name that matches no entry is parsed as an integer and
 * converted through the native enum's swigToEnum.
 */
package belvira.document.writer;

import java.util.HashMap;

import zenvitec.DOCWRTPDFENCRYPTIONMODE;

public enum PdfDocumentEncryptionMode
{
   RC40BIT(DOCWRTPDFENCRYPTIONMODE.DOCWRTPDFENCRYPTIONMODE_RC40BIT, "RC40Bit"),
   RC128BIT(DOCWRTPDFENCRYPTIONMODE.DOCWRTPDFENCRYPTIONMODE_RC128BIT, "RC128Bit");

   private DOCWRTPDFENCRYPTIONMODE _value;
   private String _name;

   /**
    * These fields have no initializer because enum constants are built before static initializers
    * run. An initializer here would replace the maps the constructors had already filled.
    */
   private static HashMap<DOCWRTPDFENCRYPTIONMODE, PdfDocumentEncryptionMode> mappings;
   private static HashMap<String, PdfDocumentEncryptionMode> nameMappings;
   
   private static HashMap<DOCWRTPDFENCRYPTIONMODE, PdfDocumentEncryptionMode> getMappings()
   {
      if (mappings == null)
      {
         synchronized (PdfDocumentEncryptionMode.class)
         {
            if (mappings == null)
            {
               mappings = new HashMap<DOCWRTPDFENCRYPTIONMODE, PdfDocumentEncryptionMode>();
            }
         }
      }
      return mappings;
   }
   
   private static HashMap<String, PdfDocumentEncryptionMode> getNameMappings()
   {
      if (nameMappings == null)
      {
         synchronized (PdfDocumentEncryptionMode.class)
         {
            if (nameMappings == null)
            {
               nameMappings = new HashMap<String, PdfDocumentEncryptionMode>();
            }
         }
      }
      return nameMappings;
   }
   
   private PdfDocumentEncryptionMode(DOCWRTPDFENCRYPTIONMODE value, String name)
   {
      _value = value;
      _name = name;
      
      // The constructor registers itself here, so the maps are complete once the class is
      // initialized.
      getMappings().put(value, this);
      getNameMappings().put(name, this);
   }

   DOCWRTPDFENCRYPTIONMODE value()
   {
      return _value;
   }

   static PdfDocumentEncryptionMode forValue(DOCWRTPDFENCRYPTIONMODE value)
   {
      return getMappings().get(value);
   }
   
   /**
    * The name match is exact and case-sensitive, so "RC128Bit" resolves. A string such as
    * "rc128bit" is not a name and not a number, so Integer.parseInt throws NumberFormatException.
    */
   static PdfDocumentEncryptionMode forValue(String name)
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
   
   public static PdfDocumentEncryptionMode forValue(int value)
   {
      DOCWRTPDFENCRYPTIONMODE enumVal = DOCWRTPDFENCRYPTIONMODE.swigToEnum(value);
      return forValue(enumVal);
   }

   public String getName()
   {
      return _name;
   }
}
