/*
 * Gives the PUB format a DocumentOptions subclass that carries only the general options inherited
 * from DocumentOptions. The three native-object methods run in order: one builds a
 * DOCWRTEPUBOPTIONS and fills its embedded general block, one returns that block from an object of
 * that type, and one deletes that object. The XML persistence methods write and read nothing.
 */
package belvira.document.writer;

import java.util.AbstractMap;
import java.util.List;

import zenvitec.DOCWRTEPUBOPTIONS;
import zenvitec.DOCWRTOPTIONS;
import zenvitec.zenvitec_2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PubDocumentOptions extends DocumentOptions
{
   /**
    * Creates a PubDocumentOptions object
    */
   public PubDocumentOptions()
   {
   }

   @Override
   public DocumentFormat getFormat()
   {
      return DocumentFormat.PUB;
   }

   @Override
   public DocumentOptions clone()
   {
      // There are no format-specific fields, so copying the general settings produces a complete
      // copy.
      PubDocumentOptions options = new PubDocumentOptions();
      super.copyGeneralTo(options);
      return options;
   }

   @Override
   public Object internalToUnmanagedObj(int documentWriterFlags)
   {
      DOCWRTEPUBOPTIONS pPubOptions = new DOCWRTEPUBOPTIONS();
      // Fills the embedded general block and passes the size of DOCWRTEPUBOPTIONS. The native
      // options object must be freed later with internalFreeUnmanaged.
      super.fillUnmanaged(pPubOptions.getOptions(), zenvitec_2.SIZEOF_DOCWRTEPUBOPTIONS);
      pPubOptions.setPReserved(0L);
      return pPubOptions;
   }

   @Override
   public DOCWRTOPTIONS internalGetUnmanagedOptions(Object docWriterOptions)
   {
      // Returns null for null or for any object that is not a DOCWRTEPUBOPTIONS, such as one built
      // by another format's options class.
      if (docWriterOptions == null || !(docWriterOptions instanceof DOCWRTEPUBOPTIONS))
      {
         return null;
      }
      else
      {
         DOCWRTEPUBOPTIONS pPubOptions = (DOCWRTEPUBOPTIONS)docWriterOptions;
         return pPubOptions.getOptions();
      }
   }

   @Override
   public void internalFreeUnmanaged(Object options)
   {
      // Deletes only objects of this class's native type and ignores anything else. The object
      // must not be used after it is deleted.
      if (options == null || !(options instanceof DOCWRTEPUBOPTIONS))
      {
         return;
      }
      else
      {
         DOCWRTEPUBOPTIONS pPubOptions = (DOCWRTEPUBOPTIONS)options;
         pPubOptions.delete();
      }
   }

   @Override
   void writeXml(Document document, Element valuesElement)
   {
   }

   @Override
   void readXml(Node nav, List<AbstractMap.SimpleEntry<String, String>> values)
   {
   }
}
