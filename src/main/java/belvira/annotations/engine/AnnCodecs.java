package belvira.annotations.engine;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import belvira.ILeadStream;
import belvira.LeadDoubleTools;
import belvira.LeadPointD;
import belvira.LeadRectD;
import belvira.LeadSizeD;
import belvira.RasterException;
import belvira.RasterExceptionCode;
import belvira.RasterViewPerspective;
import belvira.internal.InternalKernelTools;
import belvira.internal.XmlHelper;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
  The AnnCodecs class has two functionalities: Saving and Loading of data. 
  There are several variants of the Save and Load methods to make it easier 
  to work with several sources and targets.
   
  It allows saving and loading multiple containers as well as one container 
  at a time to the same XML document. 
  
  This is useful when there are multiple annotations pages related to the same document or multiple images. 
  Also provides a way to load a set of one or more annotation containers from a preexisting XML document 
  (it can be generated using this SDK or any third-party XML-generating tools). 
  The XMLDocument schema must be consistent with the format.
*/
public class AnnCodecs
{
   public final static String IBM_ANNOTATIONS    = "FnAnno";
   public final static String IBM_ANNOBJECT      = "PropDesc";
   //***********************//
   //Annotation properties  //
   //***********************//
   public final static String IBM_BACKCOLOR      = "F_BACKCOLOR";
   public final static String IBM_BRUSHCOLOR     = "F_BRUSHCOLOR";
   public final static String IBM_LINE_COLOR     = "F_LINE_COLOR";
   public final static String IBM_LINE_END_X     = "F_LINE_END_X";
   public final static String IBM_LINE_WIDTH     = "F_LINE_WIDTH";
   public final static String IBM_TOP            = "F_TOP";
   public final static String IBM_WIDTH          = "F_WIDTH";
   public final static String IBM_HEIGHT         = "F_HEIGHT";
   public final static String IBM_BORDER_WIDTH   = "F_BORDER_WIDTH";
   public final static String IBM_BORDER_COLOR   = "F_BORDER_COLOR";
   public final static String IBM_ARROWHEAD_SIZE = "F_ARROWHEAD_SIZE";
   public final static String IBM_BORDER_STYLE   = "F_BORDER_STYLE";
   public final static String IBM_CLASSID        = "F_CLASSID";
   public final static String IBM_TEXT_BACKMODE  = "F_TEXT_BACKMODE";
   public final static String IBM_LINE_STYLE     = "F_LINE_STYLE";
   public final static String IBM_BORDER_BACKMODE= "F_BORDER_BACKMODE";
   public final static String IBM_LINE_BACKMODE  = "F_LINE_BACKMODE";
   public final static String IBM_LINE_END_Y     = "F_LINE_END_Y";
   public final static String IBM_HASBORDER      = "F_HASBORDER";
   public final static String IBM_ROTATION       = "F_ROTATION";

   public final static String IBM_LEFT           = "F_LEFT";
   public final static String IBM_CLASSNAME      = "F_CLASSNAME";

   //***********************//
   //Text properties        //
   //***********************//
   public final static String IBM_TEXT           = "F_TEXT";
   public final static String IBM_FORECOLOR      = "F_FORECOLOR";

   public final static String IBM_LINE_START_X   = "F_LINE_START_X";
   public final static String IBM_LINE_START_Y   = "F_LINE_START_Y";

   public final static String IBM_FONT_BOLD           = "F_FONT_BOLD";
   public final static String IBM_FONT_UNDERLINE      = "F_FONT_UNDERLINE";
   public final static String IBM_FONT_STRIKETHROUGH  = "F_FONT_STRIKETHROUGH";
   public final static String IBM_FONT_ITALIC         = "F_FONT_ITALIC";
   public final static String IBM_FONT_NAME           = "F_FONT_NAME";
   public final static String IBM_FONT_SIZE           = "F_FONT_SIZE";
   public final static String IBM_SUBCLASS        = "F_SUBCLASS";
   public final static String IBM_POINTS          = "F_POINTS";
   public final static String IBM_PAGENUMBER      = "F_PAGENUMBER";
   public final static String IBM_ANNOTATEDID     = "F_ANNOTATEDID";
   public final static String IBM_MULTIPAGETIFFPAGENUMBER = "F_MULTIPAGETIFFPAGENUMBER";
   public final static String IBM_CUSTOM_BYTES    =  "F_CUSTOM_BYTES";
   public final static String IBM_ENTRY_DATE      = "F_ENTRYDATE";
   public final static String IBM_MODIFY_DATE     = "F_MODIFYDATE";
   public final static String IBM_CREATOR         = "F_CREATOR";
   public final static String IBM_ID         = "F_ID";
   public final static String IBM_NAME         = "F_NAME";



   private AnnSerializeOptions serializeOptions;
   private AnnDeserializeOptions deserializeOptions;
   private boolean isPointerObject;

   private boolean loadUseDpi;
   private LeadSizeD loadSourceResolution;
   private LeadSizeD loadTargetResolution;

   private LinkedHashMap<AnnLayer, String> layerIds;
   private int layerCounter;
   private static double defaultVersion = 1.0;
   private Map<String, AnnLayer> layersById = new LinkedHashMap<String, AnnLayer>();

   /* UTF-8 byte order mark written before the XML data */
   private static final byte[] utf8Bom = { (byte)0xEF, (byte)0xBB, (byte)0xBF };

   /**
    * Initializes a new instance of the AnnCodecs class.
    */
   public AnnCodecs()
   {
      this.isPointerObject = false;
      
      this.layerCounter = 1;
      this.layerIds = new LinkedHashMap<AnnLayer, String>();
      
      this.loadSourceResolution = new LeadSizeD(0.0, 0.0);
      this.loadTargetResolution = new LeadSizeD(0.0, 0.0);
      this.loadUseDpi = false;
   }

   /**
    The current serialization options. See <b>AnnSerializeOptions</b><br>
    Used during save operations.
   */
   public AnnSerializeOptions getSerializeOptions ()
   {
      return this.serializeOptions;
   }
   
   public void setSerializeOptions (AnnSerializeOptions value)
   {
      this.serializeOptions = value;
   }
   
   /**
    The current deserialization options. See <b>AnnDeserializeOptions</b><br>
    Used during load operations.
   */
   public AnnDeserializeOptions getDeserializeOptions ()
   {
      return this.deserializeOptions;
   }

   public void setDeserializeOptions (AnnDeserializeOptions value)
   {
      this.deserializeOptions = value;
   }

   /**
    The resolution of the source of the content. See <b>LeadSizeD</b><br>
    Used during load operations.
    Use this value only if the source of the content is of different resolution than the viewer that will be used to load the container content in.
   */
   public LeadSizeD getLoadSourceResolution ()
   {
      return this.loadSourceResolution;
   }

   public void setLoadSourceResolution (LeadSizeD value)
   {
      this.loadSourceResolution = value;
   }

   /**
    The dimensions to use as the load target. See <b>LeadSizeD</b><br>
    Used during load operations to set the resolution of a viewer used to load the container content in.
   */
   public LeadSizeD getLoadTargetResolution ()
   {
      return this.loadTargetResolution;
   }

   public void setLoadTargetResolution (LeadSizeD value)
   {
      this.loadTargetResolution = value;
   }

   /**
    Specifies whether DPI will be used for the load operation, but only
    if the load target resolution is non-zero.
   */
   public boolean getLoadUseDpi ()
   {
      return this.loadUseDpi;
   }

   public void setLoadUseDpi (boolean useDpi)
   {
      this.loadUseDpi = useDpi;
   }

   /**
    Returns the format, version and page numbers of the specified annotations XML data. See <b>AnnCodecsInfo</b>
   */
   public AnnCodecsInfo getInfo(String xmlData)
   {
      if (xmlData == null) ExceptionHelper.argumentNullException("xmlData");

      try
      {
         AnnCodecsInfo result = new AnnCodecsInfo();
         result.setFormat(AnnFormat.UNKNOWN);

         Document doc = XmlHelper.parseXmlData(xmlData);
         this.readInfo(doc, result);

         return result;
      }
      catch (Throwable ex)
      {
         throw RasterException.fromThrowable(ex);
      }
   }
   
   /** See the corresponding getInfo() methods and also  <b>AnnCodecsInfo</b><br>
   It accepts the XMLDocument object created before*/
   public AnnCodecsInfo getInfoFromXmlDocument(Document document)
   {
      if (document == null) ExceptionHelper.argumentNullException("document");

      AnnCodecsInfo result = new AnnCodecsInfo();
      result.setFormat(AnnFormat.UNKNOWN);

      this.readInfo(document, result);

      return result;
   }
   
      /** Loads all annotation containers from the specified file*/
   public AnnContainer [] loadAll(File file)
   {
      if (file == null) ExceptionHelper.argumentNullException("file");

      try
      {
         AnnContainer[] result=null;

         Document doc = XmlHelper.parseDocument(file);
         result = this.parseContainers(doc);

         return result;
      }
      catch (Throwable ex)
      {
         throw RasterException.fromThrowable(ex);
      }
   }
   
      /** Loads all annotation containers from the specified stream*/
   public AnnContainer [] loadAll(InputStream is)
   {
      if (is == null) ExceptionHelper.argumentNullException("is");

      try
      {
         AnnContainer[] result=null;

         Document doc = XmlHelper.parseDocument(is);
         result = this.parseContainers(doc);

         return result;
      }
      catch (Throwable ex)
      {
         throw RasterException.fromThrowable(ex);
      }
   }
   
   /** Loads all annotation containers from the specified XML data*/
   public AnnContainer [] loadAll(String xmlData)
   {
      if (xmlData == null) ExceptionHelper.argumentNullException("xmlData");

      try
      {
         AnnContainer[] result=null;

         Document doc = XmlHelper.parseXmlData(xmlData);
         result = this.parseContainers(doc);

         return result;
      }
      catch (Throwable ex)
      {
         throw RasterException.fromThrowable(ex);
      }
   }
   
   /**Loads the annotation container from the specified file and of the specified page number*/
   public AnnContainer load(File file, int pageNumber)
   {
      if (file == null) ExceptionHelper.argumentNullException("file");

      try
      {
         AnnContainer result=null;

         Document doc = XmlHelper.parseDocument(file);
         result = this.findContainer(doc, pageNumber);

         return result;
      }
      catch (Throwable ex)
      {
         throw RasterException.fromThrowable(ex);
      }
   }
   
   /** Loads the annotation container from the specified stream of the specified page number*/
   public AnnContainer load(InputStream is, int pageNumber)
   {
      if (is == null) ExceptionHelper.argumentNullException("is");

      try
      {
         AnnContainer result=null;

         Document doc = XmlHelper.parseDocument(is);
         result = this.findContainer(doc, pageNumber);

         return result;
      }
      catch (Throwable ex)
      {
         throw RasterException.fromThrowable(ex);
      }
   }
   
   /** Loads the annotation container from the specified XML data of the specified page number*/
   public AnnContainer load(String xmlData, int pageNumber)
   {
      if (xmlData == null) ExceptionHelper.argumentNullException("xmlData");

      try
      {
         AnnContainer result=null;

         Document doc = XmlHelper.parseXmlData(xmlData); 
         result = this.findContainer(doc, pageNumber);

         return result;
      }
      catch (Throwable ex)
      {
         throw RasterException.fromThrowable(ex);
      }
   }
   
   /** The same as the corresponding loadAll() method but it works with the opened XMLDocument object*/
   public AnnContainer [] loadAllFromXML(Document document)
   {
      if (document == null) ExceptionHelper.argumentNullException("document");

      AnnContainer[] result = this.parseContainers(document);
      return result;
   }
   
   /** The same as the corresponding load() method but it works with the opened XMLDocument object*/
   public AnnContainer loadFromXmlDocument(Document document, int pageNumber)
   {
      if (document == null) ExceptionHelper.argumentNullException("document");

      AnnContainer result = this.findContainer(document, pageNumber);
      return result;
   }

   /**
    Loads an old IBM container containing annotations data
   */
   public static AnnContainer convertFromIBMDaeja(String daejaTxtData, IBMDaejaReadOptions options)
   {
      return IBMDaejaCodecs.convertFromIBMDaeja(daejaTxtData, options);
   }

   /**
    Loads an old IBM annotations object
   */
   public static AnnObject convertFromIBMP8(String xml, IBMP8ReadOptions readOptions)
   {
      return IBMP8Codecs.convertFromIBMP8(xml, readOptions);
   }

   /**
    Loads an old IBM container(s) data
   */
   public static AnnContainer[] convertAllFromIBMDaeja(String daejaTxtData)
   {
      return IBMDaejaCodecs.convertAllFromIBMDaeja(daejaTxtData);
   }
   
   /**
    Converts an annotation container to an old IBM container data
   */
   public static String convertToIBMDaeja(AnnContainer container, IBMDaejaWriteOptions writeOptions)
   {
      return IBMDaejaCodecs.convertToIBMDaeja(container, writeOptions);
   }
   
      /**
    Converts an annotation object to an old IBM annotations object xml data
   */
   public static String convertToIBMP8(AnnObject annObject, IBMP8WriteOptions writeOptions)
   {
      return IBMP8Codecs.convertToIBMP8(annObject, writeOptions);
   }
   
      /**
    Writes an attribute value in an IBM annotations xml data
   */
   public static String writeIBMP8PropDescAttr(String xml, String attributeName, String value, IBMP8WriteOptions writeOptions)
   {
      return IBMP8Codecs.writeIBMP8PropDescAttr(xml, attributeName, value, writeOptions);
   }

   /**
    Reads an attribute value in an IBM annotations xml data
   */
   public static String readIBMP8PropDescAttr(String xml, String attributeName)
   {
      return IBMP8Codecs.readIBMP8PropDescAttr(xml, attributeName);
   }
   
    /** Saves a single container to the specified stream*/
   public void save(OutputStream stream, AnnContainer container, AnnFormat format, String xmlData, int savePageNumber)
   {
      try {
         // Get the data as a string
         String result = this.save(container, format, xmlData, savePageNumber);

         // Write the utf8 BOM
         stream.write(utf8Bom);

         // Write the data
         stream.write(result.getBytes(StandardCharsets.UTF_8));
         stream.flush();
         // This overload closes the caller's stream after writing. The saveAll stream overload
         // only flushes it.
         stream.close();
      }
      catch (Throwable ex)
      {
         throw RasterException.fromThrowable(ex);
      }
   }

   /** Saves a single container to the specified LeadStream*/
   public void save(ILeadStream leadStream, AnnContainer container, AnnFormat format, String xmlData, int savePageNumber)
   {
      // leadStream is not checked for null here, unlike in saveAll.
      if(leadStream.canWrite())
      {
         // Get the data as a string
         String result = this.save(container, format, xmlData, savePageNumber);
         byte[] bytes = result.getBytes(StandardCharsets.UTF_8);

         // Write the utf8 BOM
         leadStream.write(utf8Bom, utf8Bom.length);

         // Write the data
         leadStream.write(bytes, bytes.length);
      }
      else
      {
         throw new RasterException("LeadStream is not writeable. Use a writeable variant (eg. LeadDynamicStream)", RasterExceptionCode.FAILURE);
      }
   }
   
   /** Saves a single container to the specified writer*/
   public void save(Writer writer, AnnContainer container, AnnFormat format, String xmlData, int savePageNumber)
   {
      try
      {
         // Get the data as a string
         String result = this.save(container, format, xmlData, savePageNumber);

         // Write the data
         writer.write(result);

         // Make sure data is written out
         writer.flush();
      } 
      catch (Throwable ex)
      {
         throw RasterException.fromThrowable(ex);
      }
   }

   /** Saves a single container and returns the XML data of the containers*/
   public String save(AnnContainer container, AnnFormat format, String xmlData, int savePageNumber)
   {
      String result = "";

      if (container == null) ExceptionHelper.argumentNullException("container");
      if (format != AnnFormat.ANNOTATIONS) ExceptionHelper.argumentException("Must be 'AnnFormat.Annotations'", "format");
      if (savePageNumber < 0) ExceptionHelper.argumentOutOfRangeException("savePageNumber", savePageNumber, "Must be a value greater than or 0");

      try
      {
         // Get the Page number
         int localPageNumber = savePageNumber > 0 ? savePageNumber : container.getPageNumber();
         if (localPageNumber == 0)
         {
            // We got a container with No page Number
            localPageNumber = 1;
         }

         boolean createNew = true;
         if (!Utils.isNullOrEmpty(xmlData))
         {
            createNew = false;
         }

         if (!createNew)
         {
            // If the existing XML cannot be parsed, or is not Annotations version 1.0, it is
            // discarded and a fresh document is written, so the prior contents are lost without
            // any error.
            try {
               // Make sure the data is valid and supported
               AnnCodecsInfo info = this.getInfo(xmlData);
               if (!isSupportedInfo(info))
               {
                  createNew = true;
               }
            }
            catch (Throwable ex)
            {
               // Error getting info, treat is a new document
               createNew = true;
            }
         }

         if (createNew)
         {
            Document doc = this.createDocument();
            Node containerNode = this.createContainerNode(doc, container, localPageNumber);

            Node rootNode = this.getAnnotationsNode(doc);
            if (rootNode != null)
            {
               AnnXmlHelper.appendChild(rootNode, containerNode);
            }

            // Get the data and write the Xml file
            result = AnnXmlHelper.toXml(doc);
         }
         else
         {
            // Load the xml document
            Document doc = XmlHelper.parseXmlData(xmlData);
            Node containerNode = this.createContainerNode(doc, container, localPageNumber);


            Node containers = this.getAnnotationsNode(doc);
            if (containers != null)
            {
               // Delete the first container with the same page number
               for(int i=0; i< containers.getChildNodes().getLength(); i++)
               {
                  Node node = containers.getChildNodes().item(i);

                  if(node.getNodeName() != null)
                  {
                     if(node.getNodeName().equals("Container"))
                     {
                        // A Container without a PageNumber element is treated as page 1 here. This
                        // matches the default page used when saving a container with no page
                        // number.
                        int pn = (int)AnnXmlHelper.readNumericElement(doc, "PageNumber", node, 1.0);
                        if(localPageNumber == pn)
                        {
                           containers.removeChild(node);
                           break;
                        }
                     }

                  }
               }

               AnnXmlHelper.appendChild(containers, containerNode);
            }

            // Get the data and write the Xml file
            result = AnnXmlHelper.toXml(doc);
         }
      }
      catch (Throwable ex)
      {
         throw RasterException.fromThrowable(ex);
      }
      return result;
   }
   
   /** Saves a layer without any parent container information*/
   public String saveLayer(AnnLayer layer, AnnFormat format, String xmlData)
   {
      AnnContainer container = new AnnContainer();
      container.setPageNumber(1);

      // Add the layer to the container
      container.getLayers().add(layer);

      // Collect the objects of the layer
      collectObjects(layer, container.getChildren());

      // Save the container
      return this.save(container, format, xmlData, 1);
   }

   /** Saves a layer without any parent container information*/
   public void saveLayer(OutputStream stream, AnnLayer layer, AnnFormat format, int savePageNumber)
   {
      AnnContainer container = new AnnContainer();

      if (savePageNumber > 0)
      {
         container.setPageNumber(savePageNumber);
      }
      else
      {
         container.setPageNumber(1);
      }

      // Add the layer to the container
      container.getLayers().add(layer);

      // Collect the objects of the layer
      collectObjects(layer, container.getChildren());

      // Save the container
      this.save(stream, container, format, null, savePageNumber);
   }

   /** Saves a layer without any parent container information*/
   public void saveLayer(Writer writer, AnnLayer layer, AnnFormat format, int savePageNumber)
   {
      AnnContainer container = new AnnContainer();
      // Unlike the stream overload, this passes savePageNumber through unchanged. A value of 0
      // then falls back to the container's page 0, which save turns into page 1.
      container.setPageNumber(savePageNumber);

      // Add the layer to the container
      container.getLayers().add(layer);

      // Collect the objects of the layer
      this.collectObjects(layer, container.getChildren());

      // Save the container
      this.save(writer, container, format, null, savePageNumber);
   }

   /** Saves all containers to the specified stream*/
   public void saveAll(OutputStream stream, AnnContainer [] containers, AnnFormat format)
   {
      if (stream == null) ExceptionHelper.argumentNullException("stream");

      try
      {
         String result = this.saveAll(containers, format);

         // Write the utf8 BOM
         stream.write(utf8Bom);

         // Write the data
         stream.write(result.getBytes(StandardCharsets.UTF_8));
         stream.flush();
      }
      catch (Throwable ex)
      {
         throw RasterException.fromThrowable(ex);
      }
   }

   /** Saves all containers to the specified LeadStream*/
   public void saveAll(ILeadStream leadStream, AnnContainer [] containers, AnnFormat format)
   {
      if (leadStream == null) ExceptionHelper.argumentNullException("stream");

      if(leadStream.canWrite())
      {
         String result = this.saveAll(containers, format);

         // Write the utf8 BOM
         leadStream.write(utf8Bom, utf8Bom.length);

         // Write the data
         byte[] bytes = result.getBytes(StandardCharsets.UTF_8);
         leadStream.write(bytes, bytes.length);
      }
      else
      {
         throw new RasterException("LeadStream is not writeable. Use a writeable variant (eg. LeadDynamicStream)", RasterExceptionCode.FAILURE);
      }
   }
   
   /** Saves all containers to the specified writer*/
   public void saveAll(Writer writer, AnnContainer [] containers, AnnFormat format)
   {
      try
      {
         String result = this.saveAll(containers, format);

         // Write the data
         writer.write(result);

         // Make sure data is written out
         writer.flush();
      }
      catch (Throwable ex)
      {
         throw RasterException.fromThrowable(ex);
      }
   }
   
   /** Saves all containers to a string containing the containers data*/
   public String saveAll(AnnContainer [] containers, AnnFormat format)
   {
      if (containers == null) ExceptionHelper.argumentNullException("containers");
      if (format != AnnFormat.ANNOTATIONS) ExceptionHelper.argumentException("'format' must be AnnFormat.Annotations", "format");

      Document doc = null;

      doc = this.createDocument();

      // Now we add all our containers
      Node containers_node = this.getAnnotationsNode(doc);

      // Returns an empty string only if the newly created document lacks its Annotations root.
      if (containers_node == null)
      {
         return "";
      }

      for (AnnContainer container : containers)
      {
         if (container != null)
         {
            // The container's own page number is written as it is. Unlike single save, a page of 0
            // is not turned into 1, and duplicate page numbers are kept.
            Node ce = this.createContainerNode(doc, container, container.getPageNumber());
            AnnXmlHelper.appendChild(containers_node, ce);
         }
      }

      // Get the data and write the Xml file
      String xmlString = AnnXmlHelper.toXml(doc);

      return xmlString;
   }

   /**
    Reads a container from its XML node. Objects are read only when fullLoad is true.
   */
   private AnnContainer readContainer(Document doc, Node containerNode, boolean fullLoad)
   {
      AnnContainer container = new AnnContainer ();

      container.setPageNumber((int)AnnXmlHelper.readNumericElement(doc, "PageNumber", containerNode, 0.0));
      container.setSize(AnnXmlHelper.readSizeElement(doc, "Size", containerNode, new LeadSizeD(0.0, 0.0)));
      container.setOffset(AnnXmlHelper.readPointElement(doc, "Offset", containerNode, new LeadPointD(0.0, 0.0)));
      container.getMapper().setCalibrationScale((AnnXmlHelper.readNumericElement(doc, "CalibrationScale", containerNode, 1.0)));
      container.setUserData(AnnXmlHelper.readStringElement(doc, "UserData", containerNode, ""));
      container.setEnabled(AnnXmlHelper.readBooleanElement(doc, "IsEnabled", containerNode, container.isEnabled()));
      container.setVisible(AnnXmlHelper.readBooleanElement(doc, "IsVisible", containerNode, container.isVisible()));

      // Load the perspective
      int perspective = AnnXmlHelper.readIntegerElement(doc, "ViewPerspective", containerNode, 1); // default to Normal(1)
      // Only values 1 through 8 are applied. An out-of-range value keeps the container's default
      // perspective rather than failing.
      if (perspective >= 1 && perspective <= 8)
      {
         container.setViewPerspective(RasterViewPerspective.forValue(perspective));
      }

      // Load the rotation angle
      double angle = AnnXmlHelper.readNumericElement(doc, "RotateAngle", containerNode, 0.0);
      // The rotation is applied through rotate instead of being stored, so it is only applied when
      // it is not zero.
      if (!LeadDoubleTools.isZero(angle))
      {
         container.rotate(angle);
      }

      // Load the mapper calibration unit
      String defaultUnit = Utils.enumToString(AnnUnit.class, AnnUnit.INCH.getValue());
      container.getMapper().setCalibrationUnit(AnnUnit.forValue(Utils.enumParse(AnnUnit.class, AnnXmlHelper.readStringElement(doc, "CalibrationUnit", containerNode, defaultUnit))));

      // read the layers
      layersById.clear();
      // layersById is cleared per container because readObject resolves each object's LayerId
      // against the layers of the current container only. Layers must therefore be read before the
      // objects.
      this.readLayers(doc, containerNode, container.getLayers());

      // Read the OnLoad data
      AnnOnLoadData onLoad = null;
      Node objects = AnnXmlHelper.getFirstMatchingChild(doc, "Objects", containerNode);
      if (objects != null)
      {
         onLoad = AnnXmlHelper.readOnLoadElement(doc, "OnLoad", objects);
      }

      // Now we do the load target resolution
      double sw = this.loadSourceResolution.getWidth();
      double sh = this.loadSourceResolution.getHeight();
      double tw = this.loadTargetResolution.getWidth();
      double th = this.loadTargetResolution.getHeight();
      // Both resolutions default to 0 x 0 in the constructor, so no resolution mapping happens
      // until the caller sets both.
      if (sw != 0 && sh != 0 && tw != 0 && th != 0)
      {
         // We handle the DPI special
         if (this.loadUseDpi)
         {
            container.getMapper().mapResolutions(sw, sh, tw, th);
         }
         else
         {
            // Without DPI mapping, the source width is passed for all four values, so the source
            // height and the target resolution are ignored. The mapping is skipped entirely unless
            // all four source and target values are non-zero.
            container.getMapper().mapResolutions(sw, sh, sw, sw);
         }
      }

      // Now load the objects
      if (fullLoad)
      {
         // Get the objects
         NodeList objectNodes = this.getObjectNodes(doc, containerNode);
         if (objectNodes != null)
         {
            for (int i = 0; i < objectNodes.getLength(); ++i)
            {
               Node objectNode = objectNodes.item(i);

               if (AnnXmlHelper.isNodeName(objectNode, "Object"))
               {
                  this.readObject(doc, objectNode, container);
               }
            }
         }
      }

      // See if need to load on load data
      if (onLoad != null)
      {
         // We make sure we do not have an empty container
         if (!LeadDoubleTools.isInfinity(container.getSize().getWidth()) && !LeadDoubleTools.isInfinity(container.getSize().getHeight()))
         {
            // Now apply it
            LeadRectD bounds = new LeadRectD(0, 0, container.getSize().getWidth(), container.getSize().getHeight());
            LeadPointD center = new LeadPointD(bounds.getX() + (bounds.getWidth() / 2), bounds.getY() + (bounds.getHeight() / 2));

            for (AnnObject item : container.getChildren())
            {
               // Scale and rotate need a non-empty centre, but the offset below is applied even
               // when the centre is empty.
               if (!center.isEmpty())
               {
                  // scale
                  if (onLoad.getScaleX() != 1 || onLoad.getScaleY() != 1)
                  {
                     item.scale(onLoad.getScaleX(), onLoad.getScaleY(), center);
                  }

                  // Rotate
                  if (onLoad.getRotateAngle() != 0)
                  {
                     item.rotate(onLoad.getRotateAngle(), center);
                  }
               }

               // offset
               LeadPointD offset = container.getMapper().pointToContainerCoordinates(onLoad.getOffset());
               if (!offset.isEmpty())
               {
                  item.translate(offset.getX(), offset.getY());
               }
            }
         }
      }


      return container;
   }

   /**
    Reads the layers under the specified parent node
   */
   private void readLayers(Document doc, Node parent, AnnLayerCollection layers)
   {
      Node layersNode = AnnXmlHelper.getFirstMatchingChild(doc, "Layers", parent);
      if (layersNode != null)
      {
         NodeList nodes = AnnXmlHelper.getChildren(layersNode);
         for (int i = 0; i < nodes.getLength(); ++i)
         {
            Node layerNode = nodes.item(i);
            if (AnnXmlHelper.isNodeName(layerNode, "Layer"))
            {
               AnnLayer layer = this.readLayer(doc, layerNode);
               if (layer != null)
               {
                  layersById.put(layer.getLayerId(), layer);
                  layers.add(layer);
               }
            }
         }
      }
   }
   private AnnLayer readLayer(Document doc, Node node)
   {
      String name = "";

      String id = "";

      boolean isVisible = true;
      AnnLayer layer = null;

      id = AnnXmlHelper.getAttributeValue("Id", node);
      // A Layer without an Id is dropped together with its sub-layers, and objects that refer to
      // it can no longer be resolved.
      if (!Utils.isNullOrEmpty(id))
      {
         name = AnnXmlHelper.getAttributeValue("Name", node);
         // A missing or non-"true" IsVisible attribute parses as false, even though the local
         // default is true.
         isVisible = Boolean.parseBoolean(AnnXmlHelper.getAttributeValue("IsVisible", node));
         layer = new AnnLayer ();
         layer.setName(name);
         this.readLayers(doc, node, layer.getLayers());
         layer.setLayerId(id);
         layer.setVisible(isVisible);
      }

      return layer;
   }

      /**
    Reads an object node and adds the object to the container
   */
   private void readObject(Document doc, Node node, AnnContainer container)
   {
      String className = AnnXmlHelper.readStringElement(doc, "ObjectType", node, "");

      if (!Utils.isNullOrEmpty(className))
      {
         AnnObject obj = null;

         // The match is case-insensitive. The flag lives in a field rather than a local, so it is
         // reset on every object read, and the pointer-object path below depends on it.
         this.isPointerObject = className.toLowerCase().compareTo("belvira.annotations.engine.annpointerobject") == 0;

            // Now deserialize the object
         if (this.getDeserializeOptions() != null && !this.isPointerObject)
         {
            AnnSerializeObjectEvent args = new AnnSerializeObjectEvent(this, className, null, null);
            this.getDeserializeOptions().onDeserializeObject(args);

            if (args.getError() != null)
            {
               // There was and error
               throw args.getError();
            }

            if (args.getSkipObject())
            {
               // Don't load this object
               return;
            }
            else
            {
               // We can have an object from the call back
               if (args.getAnnObject() != null)
               {
                  obj = args.getAnnObject();
               }
            }

            args = null;
         }

         if (obj == null)
         {
            try
            {
               if (this.isPointerObject)
                  obj = Utils.createPointerObject();
               else
               {
                  // The class is resolved by name without initialization. A type that is not an
                  // AnnObject leaves obj null, and the object is then silently dropped.
                  Class type = Class.forName(className, false, AnnCodecs.class.getClassLoader());
                  if (AnnObject.class.isAssignableFrom(type))
                  {
                     Object result = AnnActivator.createInstance(type);
                     obj = (AnnObject) (result instanceof AnnObject ? result : null);
                  }
               }
            }
            catch (Throwable e)
            {
               // When creation fails and no deserialize options are set, the object is silently
               // skipped instead of raising the error.
               if (this.getDeserializeOptions() != null)
               {
                  AnnSerializeObjectEvent args = new AnnSerializeObjectEvent(this, className, null, RasterException.fromThrowable(e));
                  this.getDeserializeOptions().onDeserializeObjectError(args);

                  if (args.getSkipObject())
                  {
                     // Don't load this object
                     return;
                  }
                  else
                  {
                     // We can have an object from the call back
                     if (args.getAnnObject() != null)
                     {
                        obj = args.getAnnObject();
                     }
                  }
               }

               // We could not create the object
            }
         }

         if (obj == null)
         {
            return;
         }

         obj.setParent(container);

         // Load up the object
         if (this.isPointerObject)
         {
            // For pointer objects, deserialization only runs if the created object is a polyline.
            // Any other object is added to the container without reading its data.
            AnnPolylineObject polyLine = (AnnPolylineObject)(obj instanceof AnnObject ? obj : null);
            
            if (polyLine != null)
            {
               // Keep the current line endings if deserialization leaves them unset
               AnnLineEnding arrow1 = polyLine.getStartStyle();
               AnnLineEnding arrow2 = polyLine.getEndStyle();
               obj.deserialize(this.getDeserializeOptions(), node, null);
               if (polyLine.getStartStyle() == null)
               {
                  polyLine.setStartStyle(arrow1);
               }
               if (polyLine.getEndStyle() == null)
               {
                  polyLine.setEndStyle(arrow2);
               }
            }
         }
         else
         {
            obj.deserialize(this.getDeserializeOptions(), node, null);
         }

         // Add by the layer
         String layerId = obj.getLayerId();
         if (!Utils.isNullOrEmpty(layerId))
         {
            // The map holds only layers read from the current container's Layers node, including
            // nested ones. An object whose LayerId names no such layer gets null here, and it is
            // then added to no layer.
            AnnLayer layer = layersById.get(layerId);
            if (layer != null)
            {
               layer.getChildren().add(obj);
               obj.setLayer(layer);
            }

         }

         container.getChildren().add(obj);
      }
   }
   
   private Document createDocument()
   {
      // The XML declaration names utf-8 to match the encoding used by the stream writers.
      String headerRoot = String.format("%1$s<%2$s></%3$s>", "<?xml version=\"1.0\" encoding=\"utf-8\"?>", "Annotations", "Annotations");
      Document doc = createEmptyDocumentWithRoot(headerRoot);

      Node containers = this.getAnnotationsNode(doc);

      // Set the annotations attributes
      AnnXmlHelper.writeNumericElement(doc, "Version", containers, defaultVersion);


      return doc;
   }

   static Document createEmptyDocumentWithRoot(String rootString)
   {
      Document doc;
      doc = XmlHelper.parseXmlData(rootString);
      return doc;
   }

   private Node getAnnotationsNode(Document doc)
   {
      return AnnXmlHelper.getFirstMatchingChild(doc, "Annotations", doc);
   }

   private Node createContainerNode(Document doc, AnnContainer container, int pageNumber)
   {
      // Called once per container written, so usage is logged for every container in saveAll.
      InternalKernelTools.logUse("AnnCodecs.Save", 1, null, null);

      Node containerNode = AnnXmlHelper.createElement(doc, "Container");

      this.writeContainerContent(doc, (Element)containerNode, container, pageNumber);

      return containerNode;
   }

   private void writeContainerContent(Document doc, Element containerElement, AnnContainer container, int pageNumber)
   {
      AnnXmlHelper.writeNumericElement(doc, "PageNumber", containerElement, pageNumber);
      AnnXmlHelper.writeSizeElement(doc, "Size", containerElement, container.getSize());
      AnnXmlHelper.writePointElement(doc, "Offset", containerElement, container.getOffset());
      AnnXmlHelper.writeNumericElement(doc, "CalibrationScale", containerElement, container.getMapper().getCalibrationScale());
      AnnXmlHelper.writeBooleanElement(doc, "IsVisible", containerElement, container.isVisible());
      AnnXmlHelper.writeBooleanElement(doc, "IsEnabled", containerElement, container.isEnabled());
      AnnXmlHelper.writeIntegerElement(doc, "ViewPerspective", containerElement, container.getViewPerspective().getValue());
      AnnXmlHelper.writeNumericElement(doc, "RotateAngle", containerElement, container.getRotateAngle());

      // UserData may be null; write an empty string then
      if (container.getUserData() != null)
         AnnXmlHelper.writeStringElement(doc, "UserData", containerElement, container.getUserData().toString());
      else
         AnnXmlHelper.writeStringElement(doc, "UserData", containerElement, "");

      AnnXmlHelper.writeStringElement(doc, "CalibrationUnit", containerElement, Utils.enumToString(AnnUnit.class, container.getMapper().getCalibrationUnit().getValue()));

      // Write out the layers
      layerCounter = 1;
      this.layerIds.clear();
      this.writeLayers(doc, containerElement, container.getLayers());

      // go over the objects and write them
      Element objectsElement = AnnXmlHelper.createElement(doc, "Objects");

      // An OnLoad element is always written as the first child of Objects. Its contents are
      // whatever writeOnLoadElement produces by default.
      AnnXmlHelper.writeOnLoadElement(doc, "OnLoad", objectsElement);
      for (AnnObject childItem : container.getChildren())
      {
         // Set the layer Id
         String oldLayerId = childItem.getLayerId();
         AnnLayer layer = childItem.getLayer();
         if (layer != null)
         {
            // Make sure the layer is known
            if (layerIds.containsKey(layer))
            {
               childItem.setLayerId(layerIds.get(layer));
            }
            else
            {
               // Layer is unknown for some reason
               childItem.setLayerId("");
            }
         }

         boolean skipObject = false;
         if (this.getSerializeOptions() != null)
         {
            AnnSerializeObjectEvent args = new AnnSerializeObjectEvent(this, childItem.getClass().getName(), childItem, null);
            this.getSerializeOptions().onSerializeObject(args);

            // Only the skip flag is used here
            skipObject = args.getSkipObject();
         }

         if (!skipObject)
         {
            Node objectNode = AnnXmlHelper.createElement(doc, "Object");
            childItem.serialize(this.getSerializeOptions(), objectNode, doc);
            AnnXmlHelper.appendChild(objectsElement, objectNode);
         }

         // Restore the layer Id
         childItem.setLayerId(oldLayerId);
      }

      AnnXmlHelper.appendChild(containerElement, objectsElement);
   }

   private NodeList getObjectNodes(Document doc, Node containerNode)
   {
      NodeList result = null;

      Node objects = AnnXmlHelper.getFirstMatchingChild(doc, "Objects", containerNode);
      // Returns null rather than an empty list when there is no Objects element; the caller checks
      // for that.
      if (objects == null)
      {
         // No objects exist
         return null;
      }
      result = AnnXmlHelper.getChildren(objects);
      return result;
   }

   private void collectObjects(AnnLayer layer, AnnObjectCollection container)
   {
      for (AnnObject obj : layer.getChildren())
         container.add(obj);

      // Nested layers are walked recursively, so a layer that contains itself would recurse
      // without end.
      if (layer.getLayers() != null && layer.getLayers().size() > 0)
      {
         for (AnnLayer childLayer : layer.getLayers())
         {
            this.collectObjects(childLayer, container);
         }
      }
   }

   private void writeLayers(Document doc, Element parent, AnnLayerCollection layers)
   {
      if (layers != null && layers.size() > 0)
      {
         Node layersNode = AnnXmlHelper.createElement(doc, "Layers");
         for (AnnLayer layer : layers) {
            this.writeLayer(doc, (Element)layersNode, layer);
         }
         AnnXmlHelper.appendChild(parent, layersNode);
      }
   }

   private void writeLayer(Document doc, Element parent, AnnLayer layer)
   {
      // A layer that already has an id is not written again. This keeps a layer reachable twice in
      // the tree of one container from being emitted twice.
      if (this.layerIds.containsKey(layer))
      {
         return;
      }

      // The ids come out in depth-first, pre-order order. For example, two top-level layers where
      // the first has one sub-layer give Layer1, Layer2 for the sub-layer, and Layer3.
      String id = "Layer" + this.layerCounter++;
      Node layerNode = AnnXmlHelper.createElement(doc, "Layer");

      String strId, strName, isVis;
      strId = "Id";
      strName = "Name";
      isVis = "IsVisible";

      // The layer is recorded before its sub-layers are written, so a layer that contains itself
      // ends the recursion instead of looping.
      this.layerIds.put(layer, id);

      // Write out the layer object data
      AnnXmlHelper.setAttributeValue((Element)layerNode, strName, layer.getName());
      AnnXmlHelper.setAttributeValue((Element)layerNode, strId, id);
      AnnXmlHelper.setAttributeValue((Element)layerNode, isVis, Boolean.toString(layer.isVisible()));

      // Write out the sub layers
      this.writeLayers(doc, (Element)layerNode, layer.getLayers());

      AnnXmlHelper.appendChild(parent, layerNode);
   }

   private static boolean isSupportedInfo(AnnCodecsInfo info)
   {
      // The only supported format is Annotations - Version 1.0
      if (info.getFormat() != AnnFormat.ANNOTATIONS || info.getVersion() != 1.0)
      {
         return false;
      }
      else
      {
         return true;
      }
   }

   private void readInfo(Document doc, AnnCodecsInfo info)
   {
      Node node = AnnXmlHelper.getFirstMatchingChild(doc, "Annotations", doc);

      ArrayList<Integer> pages = new ArrayList<Integer>();

      if (node != null)
      {
         // A missing Version element defaults to 1.0, so a bare Annotations root counts as
         // supported.
         info.setVersion(AnnXmlHelper.readNumericElement(doc, "Version", node, 1.0));
         info.setFormat(AnnFormat.ANNOTATIONS);

         // Look to see if we support the format
         if (!isSupportedInfo(info))
         {
            // For unsupported data the result has format UNKNOWN, version 0 and no pages assigned.
            info.setVersion(0.0);
            info.setFormat(AnnFormat.UNKNOWN);
            return;
         }

         // See how many containers we have
         List<Node> list = AnnXmlHelper.getMatchingChildren(doc, "Container", node);
         for (Node containerNode : list)
         {
            // A non-full read is used only to collect page numbers. It still builds layers and
            // applies the resolution mapping, but it never creates objects.
            AnnContainer container = this.readContainer(doc, containerNode, false);
            pages.add(container.getPageNumber());
         }

         info.setPages(new int[pages.size()]);
         for(int i=0; i<pages.size(); i++)
         {
            info.getPages()[i] = pages.get(i);
         }

         pages = null;
      }
   }

   private AnnContainer[] parseContainers(Document doc)
   {
      List<AnnContainer> items = new ArrayList<AnnContainer>();
      Node node = AnnXmlHelper.getFirstMatchingChild(doc, "Annotations", doc);

      if (node != null)
      {
         AnnCodecsInfo info = new AnnCodecsInfo();

         info.setVersion(AnnXmlHelper.readNumericElement(doc, "Version", node, 1.0));
         info.setFormat(AnnFormat.ANNOTATIONS);

         // Look to see if we support the format
         if (!isSupportedInfo(info))
         {
            // For an unsupported version, loadAll returns null. A document without an Annotations
            // root instead yields an empty array.
            return null;
         }

         // See how many containers we have
         List<Node> list = AnnXmlHelper.getMatchingChildren(doc, "Container", node);
         for (Node containerNode : list)
         {
            AnnContainer container = this.readContainer(doc, containerNode, true);
            items.add(container);
         }
      }

      return items.toArray(new AnnContainer[items.size()]);
   }

   private AnnContainer findContainer(Document doc, int pageNumber)
   {
      Node node = this.getAnnotationsNode(doc);
      if (node != null)
      {
         AnnCodecsInfo info = new AnnCodecsInfo();

         info.setVersion(AnnXmlHelper.readNumericElement(doc, "Version", node, 1.0));
         info.setFormat(AnnFormat.ANNOTATIONS);

         // Look to see if we support the format
         if (!isSupportedInfo(info))
         {
            return null;
         }
         List<Node> list = AnnXmlHelper.getMatchingChildren(doc, "Container", node);
         for (Node containerNode : list)
         {
            // Need to read only the page number first
            AnnContainer container = this.readContainer(doc, containerNode, false);
            // A pageNumber of 0 matches the first container in document order; any other value
            // must equal the stored PageNumber. Each candidate is read once without objects to get
            // its page number cheaply, and only the match is read again in full.
            if (pageNumber != 0 && pageNumber != container.getPageNumber())
            {
               // Did not match
               continue;
            }

            // Since we have a match we read the container again -- this time the full load
            container = this.readContainer(doc, containerNode, true);

            return container;
         }
      }

      return null;
   }
}
