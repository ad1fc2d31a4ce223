/*
 * Adds an RTF text mode and a set of drop-object flag bits to the general options inherited from
 * DocumentOptions. internalToUnmanagedObj builds a native DOCWRTRTFOPTIONS from the general block,
 * the text mode's native constant, and flags that combine the caller's writer flags with the drop
 * bits. internalGetUnmanagedOptions reads the general block back from that object, and
 * internalFreeUnmanaged deletes it. writeXml and readXml persist the two RTF fields under the keys
 * "text_mode" and "drop_objects".
 */
package belvira.document.writer;

import java.util.AbstractMap;
import java.util.List;

import zenvitec.DOCWRTOPTIONS;
import zenvitec.DOCWRTRTFOPTIONS;
import zenvitec.zenvitec_2;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class RtfDocumentOptions extends DocumentOptions
{
   public RtfDocumentOptions()
   {
   }

   @Override
   public DocumentFormat getFormat()
   {
      return DocumentFormat.RTF;
   }

   @Override
   public DocumentOptions clone()
   {
      RtfDocumentOptions options = new RtfDocumentOptions();
      super.copyGeneralTo(options);
      // After the general settings, this copies both RTF-specific fields. Any new field added to
      // this class needs its own line here, or clones will silently fall back to its default.
      options._textMode = _textMode;
      options._dropObjects = _dropObjects;

      return options;
   }

   @Override
   public Object internalToUnmanagedObj(int documentWriterFlags)
   {
      DOCWRTRTFOPTIONS pRtfOptions = new DOCWRTRTFOPTIONS();
      super.fillUnmanaged(pRtfOptions.getOptions(), zenvitec_2.SIZEOF_DOCWRTRTFOPTIONS);
      // value() converts the text mode to its native constant. A null mode stored through
      // setTextMode throws NullPointerException at this point.
      pRtfOptions.setTextMode(_textMode.value());
      // The caller's flags are set first, and the drop bits are then ORed in. For example, writer
      // flags 1 and drop objects 4 give uFlags 5.
      pRtfOptions.setUFlags(documentWriterFlags);
      pRtfOptions.setUFlags(pRtfOptions.getUFlags() | _dropObjects);
      return pRtfOptions;
   }

   @Override
   public DOCWRTOPTIONS internalGetUnmanagedOptions(Object docWriterOptions)
   {
      // Returns null unless the object is a DOCWRTRTFOPTIONS, for example one created by
      // internalToUnmanagedObj.
      if (docWriterOptions == null || !(docWriterOptions instanceof DOCWRTRTFOPTIONS))
      {
         return null;
      }
      else
      {
         DOCWRTRTFOPTIONS pRtfOptions = (DOCWRTRTFOPTIONS)docWriterOptions;
         return pRtfOptions.getOptions();
      }
   }

   @Override
   public void internalFreeUnmanaged(Object options)
   {
      // Anything other than a DOCWRTRTFOPTIONS is ignored. After delete, the native object must
      // not be used again.
      if (options == null || !(options instanceof DOCWRTRTFOPTIONS))
      {
         return;
      }
      else
      {
         DOCWRTRTFOPTIONS pRtfOptions = (DOCWRTRTFOPTIONS)options;
         pRtfOptions.delete();
      }
   }

   @Override
   void writeXml(Document document, Element valuesElement)
   {
      valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "text_mode", _textMode.getName()));
      // The drop flags are written in the form DocumentDropObjects.getName produces, and readXml
      // parses them with DocumentDropObjects.forValue.
      valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "drop_objects", DocumentDropObjects.getName(_dropObjects)));
   }

   @Override
   void readXml(Node nav, List<AbstractMap.SimpleEntry<String, String>> values)
   {
      // Only the two RTF keys are handled, and any other key is skipped. If a key is missing, the
      // field keeps its current value, which for a new object is the default set below.
      for (AbstractMap.SimpleEntry<String, String> value : values)
      {
         if ("text_mode".equals(value.getKey()))
         {
            _textMode = DocumentTextMode.forValue(value.getValue());
         }
         else if ("drop_objects".equals(value.getKey()))
         {
            _dropObjects = DocumentDropObjects.forValue(value.getValue());
         }
      }
   }

   /**
    * Defaults are AUTO for the text mode and the integer value of NONE for the drop flags.
    */
   private DocumentTextMode _textMode = DocumentTextMode.AUTO;
   private int _dropObjects = DocumentDropObjects.NONE.getValue();

   /**
    * Gets or sets an RTF document text mode.
    * The default value of this property is {@link DocumentTextMode#AUTO}.
    */
   public DocumentTextMode getTextMode()
   {
      return _textMode;
   }

   public void setTextMode(DocumentTextMode mode)
   {
      _textMode = mode;
   }

   /**
    * Gets or sets a document objects dropping flags.
    * The default value of this property is {@link DocumentDropObjects#NONE}.
    */
   public int getDropObjects()
   {
      return _dropObjects;
   }

   /**
    * Takes a bit set that internalToUnmanagedObj ORs into the native uFlags. It is stored as
    * given, with no masking.
    */
   public void setDropObjects(int dropObjects)
   {
      _dropObjects = dropObjects;
   }
}
