/*
 * Pairs each PDF page-mode setting, meaning what opens alongside the page, with a native
 * DOCWRTPAGEMODETYPE constant and a display name. The six constructors register their constants in
 * a map keyed by native value and in a map keyed by name, and both maps are created on first use.
 * The forValue overloads read those maps: by native constant, by swig integer via swigToEnum, or
 * by name with a numeric fallback. getName returns the same string that the name lookup accepts.
 */
package belvira.document.writer;

import java.util.HashMap;

import zenvitec.DOCWRTPAGEMODETYPE;

public enum PdfDocumentPageModeType
{
   PAGE_ONLY(DOCWRTPAGEMODETYPE.DOCWRTPAGEMODETYPE_PAGEONLY, "PageOnly"),
   FULL_SCREEN(DOCWRTPAGEMODETYPE.DOCWRTPAGEMODETYPE_FULLSCREEN, "FullScreen"),
   BOOKMARKS_AND_PAGE(DOCWRTPAGEMODETYPE.DOCWRTPAGEMODETYPE_BOOKMARKSANDPAGE, "BookmarksAndPage"),
   THUMBNAIL_AND_PAGE(DOCWRTPAGEMODETYPE.DOCWRTPAGEMODETYPE_THUMBNAILANDPAGE, "ThumbnailAndPage"),
   LAYER_AND_PAGE(DOCWRTPAGEMODETYPE.DOCWRTPAGEMODETYPE_LAYERANDPAGE, "LayerAndPage"),
   ATTACHMENTS_AND_PAGE(DOCWRTPAGEMODETYPE.DOCWRTPAGEMODETYPE_ATTACHMENTSANDPAGE, "AttachmentsAndPage");
   
   private DOCWRTPAGEMODETYPE _value;
   private String _name;

   /**
    * These fields are not initialized in their declarations because enum constants are constructed
    * before static initializers run, and such an initializer would overwrite what the constructors
    * stored.
    */
   private static HashMap<DOCWRTPAGEMODETYPE, PdfDocumentPageModeType> mappings;
   private static HashMap<String, PdfDocumentPageModeType> nameMappings;
   
   private static HashMap<DOCWRTPAGEMODETYPE, PdfDocumentPageModeType> getMappings()
   {
      if (mappings == null)
      {
         synchronized (PdfDocumentPageModeType.class)
         {
            if (mappings == null)
            {
               mappings = new HashMap<DOCWRTPAGEMODETYPE, PdfDocumentPageModeType>();
            }
         }
      }
      return mappings;
   }
   
   private static HashMap<String, PdfDocumentPageModeType> getNameMappings()
   {
      if (nameMappings == null)
      {
         synchronized (PdfDocumentPageModeType.class)
         {
            if (nameMappings == null)
            {
               nameMappings = new HashMap<String, PdfDocumentPageModeType>();
            }
         }
      }
      return nameMappings;
   }
   
   /**
    * Each constant adds itself to both maps as it is built, so the lookups in the forValue
    * overloads depend on this happening in the constructor.
    */
   private PdfDocumentPageModeType(DOCWRTPAGEMODETYPE value, String name)
   {
      _value = value;
      _name = name;
      
      getMappings().put(value, this);
      getNameMappings().put(name, this);
   }

   DOCWRTPAGEMODETYPE value()
   {
      return _value;
   }

   static PdfDocumentPageModeType forValue(DOCWRTPAGEMODETYPE value)
   {
      return getMappings().get(value);
   }
   
   /**
    * An exact name such as "FullScreen" wins. Otherwise the text must be a decimal integer, or
    * Integer.parseInt throws NumberFormatException before any native lookup takes place.
    */
   static PdfDocumentPageModeType forValue(String name)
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
    * Converts the int with the native enum's swigToEnum, then resolves that native constant
    * through the map filled by the constructors.
    */
   public static PdfDocumentPageModeType forValue(int value)
   {
      DOCWRTPAGEMODETYPE enumVal = DOCWRTPAGEMODETYPE.swigToEnum(value);
      return forValue(enumVal);
   }

   public String getName()
   {
      return _name;
   }
}
