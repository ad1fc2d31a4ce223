/*
 * Holds the converter's output and threading settings and builds per-page output file names from a
 * template. It saves these settings, together with the owning converter's preprocessor settings,
 * as XML: a "document_converter" root with an "options" section and a "preprocessor" section, each
 * holding one "values" element of key/value "value" entries. Only settings that differ from their
 * defaults are written. On load, every setting missing from the XML is reset to its default, so a
 * load fully replaces the current state. saveToString and loadFromString wrap save and load with
 * an in-memory stream.
 */
package belvira.document.converter;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import belvira.ArgumentNullException;
import belvira.ILeadStream;
import belvira.InvalidOperationException;
import belvira.LeadDynamicStream;
import belvira.LeadFileStream;
import belvira.LeadSeekOrigin;
import belvira.LeadStreamFactory;
import belvira.RasterException;
import belvira.internal.StringHelper;
import belvira.internal.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DocumentConverterOptions {
   /**
    * Owning converter. It is notified through updateOcrOptions when the job error mode changes,
    * and it supplies the preprocessor whose values save and load serialize alongside these
    * options.
    */
   private DocumentConverter _documentConverter;

   DocumentConverterOptions(DocumentConverter documentConverter) {
      _documentConverter = documentConverter;
   }

   private static final DocumentConverterJobErrorMode _jobErrorModeDefault = DocumentConverterJobErrorMode.CONTINUE;

   private DocumentConverterJobErrorMode _jobErrorMode = _jobErrorModeDefault;

   public DocumentConverterJobErrorMode getJobErrorMode() {
      return _jobErrorMode;
   }

   /**
    * The converter is notified only on a real change. The other setters here, and readValues
    * during load, change their fields without notifying it.
    */
   public void setJobErrorMode(DocumentConverterJobErrorMode mode) {
      if (_jobErrorMode != mode) {
         _jobErrorMode = mode;
         _documentConverter.updateOcrOptions();
      }
   }

   /**
    * The placeholders ##name##, ##page## and ##extension## are replaced in
    * buildOutputDocumentFileName. If the helpers yield the directory out, the name doc and the
    * extension .pdf, page 3 becomes out/doc_Page(3).pdf.
    */
   private static final String _pageNumberingTemplateDefault = "##name##_Page(##page##).##extension##";

   private String _pageNumberingTemplate = _pageNumberingTemplateDefault;

   public String getPageNumberingTemplate() {
      return _pageNumberingTemplate;
   }

   public void setPageNumberingTemplate(String pageNumberingTemplate) {
      _pageNumberingTemplate = pageNumberingTemplate;
   }

   private static final boolean _outputSinglePagesDefault = false;

   private boolean _outputSinglePages = _outputSinglePagesDefault;

   public boolean getOutputSinglePages() {
      return _outputSinglePages;
   }

   public void setOutputSinglePages(boolean outputSinglePages) {
      _outputSinglePages = outputSinglePages;
   }

   private static final boolean _enableSvgConversionDefault = true;

   private boolean _enableSvgConversion = _enableSvgConversionDefault;

   public boolean getEnableSvgConversion() {
      return _enableSvgConversion;
   }

   public void setEnableSvgConversion(boolean enableSvgConversion) {
      _enableSvgConversion = enableSvgConversion;
   }

   private static final DocumentConverterEmptyPageMode _emptyPageModeDefault = DocumentConverterEmptyPageMode.NONE;

   private DocumentConverterEmptyPageMode _emptyPageMode = _emptyPageModeDefault;

   public DocumentConverterEmptyPageMode getEmptyPageMode() {
      return _emptyPageMode;
   }

   public void setEmptyPageMode(DocumentConverterEmptyPageMode mode) {
      _emptyPageMode = mode;
   }

   private static final boolean _useThreadsDefault = true;

   private boolean _useThreads = _useThreadsDefault;

   public boolean getUseThreads() {
      return _useThreads;
   }

   public void setUseThreads(boolean useThreads) {
      _useThreads = useThreads;
   }

   private static final DocumentConverterSvgImagesRecognitionMode _svgImagesRecognitionModeDefault = DocumentConverterSvgImagesRecognitionMode.AUTO;

   private DocumentConverterSvgImagesRecognitionMode _svgImagesRecognitionMode = _svgImagesRecognitionModeDefault;

   public DocumentConverterSvgImagesRecognitionMode getSvgImagesRecognitionMode() {
      return _svgImagesRecognitionMode;
   }

   public void setSvgImagesRecognitionMode(DocumentConverterSvgImagesRecognitionMode mode) {
      _svgImagesRecognitionMode = mode;
   }

   /**
    * Each pass rebuilds the candidate from scratch. The page number is offset by the number of
    * passes already made. When uniqueFileName is set, the loop keeps trying while the candidate
    * exists on disk, for at most 10000 passes, and then returns the last candidate whether or not
    * it exists. With a null or empty template, the input name is returned unchanged.
    */
   String buildOutputDocumentFileName(int pageNumber, String outputDocumentFileName, boolean uniqueFileName) {
      final int uniqueMaxRetries = 10000;

      String resultFileName = "";
      int indexInc = 0;

      do {
         resultFileName = outputDocumentFileName;

         String template = getPageNumberingTemplate();
         if (!StringHelper.isNullOrEmpty(template)) {
            String dir = FileHelper.getDirectoryName(outputDocumentFileName);
            String name = FileHelper.getFileNameWithoutExtension(outputDocumentFileName);
            String extension = FileHelper.getExtension(outputDocumentFileName);

            // On a clash the page number is bumped instead of adding a suffix: if page 3's name
            // exists, the next pass tries page 4, then 5.
            int uniquePageNumber = pageNumber + indexInc;

            // The template supplies its own dot before ##extension##, so the leading dot is
            // dropped to avoid "doc_Page(3)..pdf".
            if (!StringHelper.isNullOrEmpty(extension) && extension.startsWith(".")) {
               extension = extension.substring(1);
            }

            // String.replace throws on a null replacement, so a null name is replaced with an
            // empty string.
            template = template.replace("##name##", !StringHelper.isNullOrEmpty(name) ? name : "");

            template = template.replace("##page##", Integer.toString(uniquePageNumber));

            if (!StringHelper.isNullOrEmpty(extension)) {
               template = template.replace("##extension##", extension);
            } else {
               template = template.replace("##extension##", "");
            }

            resultFileName = FileHelper.pathCombine(dir, template);
         }
         // The counter grows after every pass. This both advances the page number used on a retry
         // and enforces the retry cap in the loop condition.
         indexInc++;
      } while (uniqueFileName && FileHelper.fileExists(resultFileName) && indexInc < uniqueMaxRetries);

      return resultFileName;
   }

   /**
    * Saves unformatted XML into an in-memory stream, rewinds it, and decodes the bytes as UTF-8.
    * Returns null if decoding fails. An exception thrown by save still propagates after the stream
    * is closed, and errors from close are ignored.
    */
   public String saveToString() {
      byte[] data = null;
      LeadDynamicStream stream = new LeadDynamicStream();
      try {
         save(stream, false);
         stream.seek(LeadSeekOrigin.BEGIN, 0L);
         data = stream.toByteArray();
      }
      finally {
         try {
            stream.close();
         } catch (Throwable e) { }
      }

      String value = null;
      try {
         value = new String(data, "UTF-8");
      }
      catch (Throwable t) {
         value = null; 
      }

      return value;
   }

   /**
    * A null stream throws ArgumentNullException before the try block, so it is not wrapped. Every
    * later failure, including I/O and XML errors, is rethrown through
    * RasterException.fromThrowable.
    */
   public void save(ILeadStream stream, boolean formatted) {
      if (stream == null) throw new ArgumentNullException("stream");

      try {
         Document doc = XmlHelper.createDocument();

         Element rootElement = doc.createElement("document_converter");

         Map<String, String> values = new HashMap<String, String>();
         writeValues(values);
         // A section is omitted when all its values are at their defaults, so a fully default
         // configuration saves as an empty root element.
         if (values.size() > 0) {
            Element valuesParentElement = writeValuesXml(doc, "options", values);
            rootElement.appendChild(valuesParentElement);
         }

         values = new HashMap<String, String>();
         // The preprocessor fills the same kind of flat key/value map, which is written under its
         // own section name so its keys cannot collide with the option keys.
         _documentConverter.getPreprocessor().writeValues(values);
         if (values.size() > 0) {
            Element valuesParentElement = writeValuesXml(doc, "preprocessor", values);
            rootElement.appendChild(valuesParentElement);
         }

         doc.appendChild(rootElement);

         String xml = XmlHelper.getDocumentText(doc, formatted);
         byte[] xmlData = xml.getBytes();

         // A file stream is written by path with Files.write, which replaces the file's contents,
         // and is not rewound. Any other stream receives the bytes at its current position and is
         // then rewound to the start so the caller can read the XML back.
         if (stream instanceof LeadFileStream) {
            Files.write(Paths.get(((LeadFileStream) stream).getFileName()), xmlData);
         }
         else {
            stream.write(xmlData, xmlData.length);
            stream.seek(LeadSeekOrigin.BEGIN, 0L);
         }
      }
      catch (Throwable t) {
         throw RasterException.fromThrowable(t);
      }
   }

   /**
    * Encodes the string with the platform default charset, writes it into a factory-made stream,
    * and rewinds to the start before handing it to load. The stream is closed even if load throws,
    * and errors from close are ignored.
    */
   public void loadFromString(String value) {
      if (value == null) throw new ArgumentNullException("value");

      byte[] data = value.getBytes();

      ILeadStream stream = LeadStreamFactory.create();
      try {
         stream.write(data, data.length);
         stream.seek(LeadSeekOrigin.BEGIN, 0L);
         load(stream);
      }
      finally {
         try {
            stream.close();
         } catch (Throwable e) { }
      }
   }

   /**
    * The document's first child must be a "document_converter" element, otherwise
    * InvalidOperationException is thrown. Options are read before preprocessor values, and each
    * readValues resets absent keys to defaults. A non-numeric enum or flag value raises
    * NumberFormatException from Integer.parseInt.
    */
   public void load(ILeadStream stream) {
      if (stream == null) throw new ArgumentNullException("stream");

      Document doc = XmlHelper.parseDocument(stream.toInputStream(), true);
      if (!checkConfiguration(doc)) throw new InvalidOperationException("Invalid XML");

      Map<String, String> values = new HashMap<String, String>();
      readValuesFromXml(doc.getFirstChild(), "options", values);
      readValues(values);

      values = new HashMap<String, String>();
      readValuesFromXml(doc.getFirstChild(), "preprocessor", values);
      _documentConverter.getPreprocessor().readValues(values);
   }

   /**
    * Finds the first child of the root with the given section name, then collects "value" children
    * from every "values" child of that section. Entries missing a key or value attribute are
    * skipped. The values are copied into the map through a HashSet, so when a key repeats, which
    * entry wins is not tied to document order. A missing section leaves the map empty.
    */
   private static void readValuesFromXml(Node rootElement, String name, Map<String, String> values) {
      Node parentElement = null;
      for (int i = 0; i < rootElement.getChildNodes().getLength() && parentElement == null; i++) {
         Node parentNode = rootElement.getChildNodes().item(i);

         if (parentNode.getNodeName().equals(name)) {
            parentElement = parentNode;
         }
      }

      if (parentElement != null) {
         Set<Node> valueElements = new HashSet<Node>();

         Node valuesElement = null;
         for (int i = 0; i < parentElement.getChildNodes().getLength() && valuesElement == null; i++) {
            Node valuesNode = parentElement.getChildNodes().item(i);
            if (valuesNode.getNodeName().equals("values")) {
               for (int j = 0; j < valuesNode.getChildNodes().getLength(); j++) {
                  Node valueNode = valuesNode.getChildNodes().item(j);
                  if (valueNode.getNodeName().equals("value")) {
                     valueElements.add(valueNode);
                  }
               }
            }
         }

         if (valueElements.size() > 0) {
            for (Node valueElement : valueElements) {
               Node keyAttr = valueElement.getAttributes().getNamedItem("key");
               if (keyAttr != null) {
                  Node valueAttr = valueElement.getAttributes().getNamedItem("value");
                  if (valueAttr != null) {
                     values.put(keyAttr.getTextContent(), valueAttr.getTextContent());
                  }
               }
            }
         }
      }
   }

   /**
    * Only the first child is checked. A document whose first node is not the root element, such as
    * a leading comment, fails the check.
    */
   private static boolean checkConfiguration(Document doc) {
      if (doc != null && doc.getFirstChild() != null && "document_converter".equals(doc.getFirstChild().getNodeName())) {
         return true;
      }
      return false;
   }

   /**
    * Produces a <name><values><value key=".." value=".."/>...</values></name> subtree. The entry
    * order follows the HashMap iteration, not insertion.
    */
   private static Element writeValuesXml(Document doc, String name, Map<String, String> values) {
      Element parentElement = doc.createElement(name);
      Element valuesElement = doc.createElement("values");

      for (Map.Entry<String, String> value : values.entrySet()) {
         Element valueElement = doc.createElement("value");
         valueElement.setAttribute("key", value.getKey());
         valueElement.setAttribute("value", value.getValue());
         valuesElement.appendChild(valueElement);
      }

      parentElement.appendChild(valuesElement);
      return parentElement;
   }

   /**
    * Enums are stored as their numeric getValue codes and booleans as "true" or "false". A setting
    * equal to its default adds no key, which readValues then treats as "use the default".
    */
   private void writeValues(Map<String, String> values) {
      if (_jobErrorMode != _jobErrorModeDefault) {
         values.put("job_error_mode", Integer.toString(_jobErrorMode.getValue()));
      }
      if (_pageNumberingTemplate != _pageNumberingTemplateDefault) {
         values.put("page_numbering_template", _pageNumberingTemplate);
      }
      if (_outputSinglePages != _outputSinglePagesDefault) {
         values.put("output_single_pages", Boolean.toString(_outputSinglePages));
      }
      if (_enableSvgConversion != _enableSvgConversionDefault) {
         values.put("enable_svg_conversion", Boolean.toString(_enableSvgConversion));
      }
      if (_emptyPageMode != _emptyPageModeDefault) {
         values.put("empty_page_mode", Integer.toString(_emptyPageMode.getValue()));
      }
      if (_useThreads != _useThreadsDefault) {
         values.put("use_threads", Boolean.toString(_useThreads));
      }
      if (_svgImagesRecognitionMode != _svgImagesRecognitionModeDefault) {
         values.put("svg_images_recognition_mode", Integer.toString(_svgImagesRecognitionMode.getValue()));
      }
   }

   /**
    * Each absent key resets its field to the default, so loading a sparse document never keeps
    * stale values. Boolean.parseBoolean yields true only for "true" in any letter case, and false
    * for anything else.
    */
   private void readValues(Map<String, String> values) {
      if (values.containsKey("job_error_mode")) {
         String value = values.get("job_error_mode");
         // The stored integer is mapped back through forValue, the inverse of the getValue code
         // written by writeValues.
         _jobErrorMode = DocumentConverterJobErrorMode.forValue(Integer.parseInt(value));
      }
      else {
         _jobErrorMode = _jobErrorModeDefault;
      }
      if (values.containsKey("page_numbering_template")) {
         _pageNumberingTemplate = values.get("page_numbering_template");
      }
      else {
         _pageNumberingTemplate = _pageNumberingTemplateDefault;
      }
      if (values.containsKey("output_single_pages")) {
         String value = values.get("output_single_pages");
         _outputSinglePages = Boolean.parseBoolean(value);
      }
      else {
         _outputSinglePages = _outputSinglePagesDefault;
      }
      if (values.containsKey("enable_svg_conversion")) {
         String value = values.get("enable_svg_conversion");
         _enableSvgConversion = Boolean.parseBoolean(value);

      }
      else {
         _enableSvgConversion = _enableSvgConversionDefault;
      }
      if (values.containsKey("empty_page_mode")) {
         String value = values.get("empty_page_mode");
         _emptyPageMode = DocumentConverterEmptyPageMode.forValue(Integer.parseInt(value));
      }
      else {
         _emptyPageMode = _emptyPageModeDefault;
      }
      if (values.containsKey("use_threads")) {
         String value = values.get("use_threads");
         _useThreads = Boolean.parseBoolean(value);
      }
      else {
         _useThreads = _useThreadsDefault;
      }
      if (values.containsKey("svg_images_recognition_mode")) {
         String value = values.get("svg_images_recognition_mode");
         _svgImagesRecognitionMode = DocumentConverterSvgImagesRecognitionMode.forValue(Integer.parseInt(value));
      }
      else {
         _svgImagesRecognitionMode = _svgImagesRecognitionModeDefault;
      }

   }
}
