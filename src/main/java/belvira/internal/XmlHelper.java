/*
 * Builds empty DOM documents, parses XML from files, streams, URIs, input sources and strings,
 * writes documents out as text, and reads attribute name/value pairs through XPath. Every parse
 * goes through createDocumentBuilder, which makes a fresh, non-shared factory on each call, so
 * nothing is cached between calls. Every write overload and xmlToString funnel into the private
 * five-argument write, while getDocumentText builds its own transformer. Most failures are
 * rethrown through RasterException.fromThrowable; since no method here declares a checked
 * exception, that exception must be unchecked.
 */
package belvira.internal;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathFactory;

import belvira.ILeadStream;
import belvira.LeadFileStream;
import belvira.LeadStream;
import belvira.LeadURIStream;
import belvira.RasterException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public final class XmlHelper
{
	/**
	 * The Unicode byte order mark as a char value; createStringReader compares it against the
	 * first character of a string.
	 */
	private final static int _utf16Bom = 0xFEFF;

	private static StringReader createStringReader(String xml) throws IOException
	{
		boolean skipUTF16Bom = false;

		if (xml != null)
		{
			if (xml.charAt(0) == _utf16Bom)
				skipUTF16Bom = true;
		}

		StringReader sr = new StringReader(xml);
		if (skipUTF16Bom)
			sr.skip(1);

		return sr;
	}

	/**
	 * Namespace awareness is only switched on when requested; otherwise the factory keeps its
	 * default. A feature the factory rejects is swallowed, so the builder is still created without
	 * it. Any other failure is wrapped in RasterException.
	 */
	private static DocumentBuilder createDocumentBuilder(boolean namespaceAware)
	{
		try
		{
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

			if (namespaceAware)
			{
				factory.setNamespaceAware(namespaceAware);
			}
			
			try
			{
				factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, Boolean.TRUE);
			}
			catch (Throwable e)
			{
				// ignore if not supported
			}

			// block external entities
			try
			{
				factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
				factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			}
			catch (Throwable e)
			{
				// ignore if not supported
			}

			return factory.newDocumentBuilder();
		}
		catch (Throwable t)
		{
			throw RasterException.fromThrowable(t);
		}
	}

	/**
	 * Same result as createDocument: an empty document from a non-namespace-aware builder.
	 */
	public static Document newDocument()
	{
		return createDocumentBuilder(false).newDocument();
	}

	public static Document parseDocument(InputSource is)
	{
		DocumentBuilder builder = createDocumentBuilder(false);

		try
		{
			return builder.parse(is);
		}
		catch (Throwable t)
		{
			throw RasterException.fromThrowable(t);
		}		
	}

	public static Document parseDocument(InputStream inputStream)
	{
		DocumentBuilder builder = createDocumentBuilder(false);

		try
		{
			return builder.parse(inputStream);				
		}
		catch (Throwable t)
		{
			throw RasterException.fromThrowable(t);
		}
	}
	
	/**
	 * The only parse overload that can request a namespace-aware builder; the others always pass
	 * false.
	 */
	public static Document parseDocument(InputStream inputStream, boolean namespaceAware)
	{
		DocumentBuilder builder = createDocumentBuilder(namespaceAware);

		try
		{
			return builder.parse(inputStream);				
		}
		catch (Throwable t)
		{
			throw RasterException.fromThrowable(t);
		}
	}

	public static Document parseDocument(File file)
	{
		DocumentBuilder builder = createDocumentBuilder(false);

		try
		{
			return builder.parse(file);				
		}
		catch (Throwable t)
		{
			throw RasterException.fromThrowable(t);
		}
	}

	/**
	 * The string is handed to the parser as a URI to fetch, not as XML text; use parseXmlData for
	 * literal XML.
	 */
	public static Document parseDocument(String uri)
	{
		DocumentBuilder builder = createDocumentBuilder(false);

		try
		{
			return builder.parse(uri);			
		}
		catch (Throwable t)
		{
			throw RasterException.fromThrowable(t);
		}
	}	

	/**
	 * Checks LeadFileStream first and opens it by file name, then LeadURIStream by URI, then
	 * LeadStream by its input stream. Any other ILeadStream implementation raises
	 * IllegalArgumentException rather than RasterException.
	 */
	public static Document parseDocument(ILeadStream stream)
	{		
		Document document = null;

		if (stream instanceof LeadFileStream)
		{			
			document = parseDocument(new File(stream.getFileName()));
		}
		else if (stream instanceof LeadURIStream)
		{			
			document = parseDocument(((LeadURIStream)stream).getURI().toString());
		}
		else
		{
			if (stream instanceof LeadStream)
			{
				document = parseDocument(((LeadStream)stream).getInputStream());
			}
			else
			{
				throw new IllegalArgumentException("stream");
			}			
		}				

		return document;
	}	

	/**
	 * Feeding a character stream means the parser takes the text as already decoded, so any
	 * encoding named in the XML declaration does not change how the characters are read.
	 */
	public static Document parseXmlData(String data)
	{
		DocumentBuilder builder = createDocumentBuilder(false);		

		try
		{
			InputSource is = new InputSource();
			is.setCharacterStream(createStringReader(data));

			return builder.parse(is);
		}
		catch (Throwable t)
		{
			throw RasterException.fromThrowable(t);
		}
	}								

	/**
	 * Public mutable fields; the no-argument form gives unindented output that keeps the XML
	 * declaration.
	 */
	public static class WriteOptions
	{
		public WriteOptions()
		{
			formatted = false;
			omitXmlDeclaration = false;
		}

		public WriteOptions(boolean formatted, boolean omitXmlDeclaration)
		{
			this.formatted = formatted;
			this.omitXmlDeclaration = omitXmlDeclaration;
		}

		public boolean formatted;
		public boolean omitXmlDeclaration;		
	}

	/**
	 * When both arguments are set, the file name wins and the stream is ignored.
	 */
	private static StreamResult createWriter(String fileName, OutputStream stream)
	{		
		StreamResult writer;

		if (fileName != null)
			writer = new StreamResult(new File(fileName));			
		else
			writer = new StreamResult(stream);			

		return writer;
	}	

	public static void write(Document document, String fileName, WriteOptions writeOptions)
	{
		write(document, null, fileName, null, writeOptions);
	}

	public static void write(Document document, OutputStream stream, WriteOptions writeOptions)
	{
		write(document, null, null, stream, writeOptions);
	}

	public static void write(Document document, StreamResult stream, WriteOptions writeOptions)
	{
		write(document, stream, null, null, writeOptions);
	}

	/**
	 * Precedence differs from parseDocument(ILeadStream): any stream reporting a non-null file
	 * name is written to that file, even a URI stream. Otherwise a LeadURIStream is written to its
	 * URI, a LeadStream to its output stream, and other types raise IllegalArgumentException.
	 */
	public static void write(Document document, ILeadStream stream, WriteOptions writeOptions)
	{
		StreamResult result;

		if (stream.getFileName() != null)
		{
			result = new StreamResult(new File(stream.getFileName()));
		}
		else if (stream instanceof LeadURIStream)
		{
			result = new StreamResult(((LeadURIStream)stream).getURI().toString());
		}
		else
		{
			if (stream instanceof LeadStream)
			{
				result = new StreamResult(((LeadStream)stream).getOutputStream());
			}
			else
			{
				throw new IllegalArgumentException("stream");
			}			
		}

		write(document, result, null, null, writeOptions);
	}

	/**
	 * Captures the output of the shared write path in memory, so encoding and standalone settings
	 * match the file output, though the declaration text names UTF-8 regardless of the Java
	 * string.
	 */
	public static String xmlToString(Document document, WriteOptions writeOptions)
	{
		StringWriter writer = new StringWriter();
		StreamResult streamResult = new StreamResult(writer);

		write(document, streamResult, null, null, writeOptions);

		return writer.toString();
	}


	/**
	 * Target precedence is streamResult, then fileName, then stream; the public overloads set
	 * exactly one of the three. Null options fall back to defaults. Output is always UTF-8 and
	 * marked standalone="yes".
	 */
	private static void write(Document document, StreamResult streamResult, String fileName, OutputStream stream, WriteOptions writeOptions)
	{
		try
		{	
			if (writeOptions == null)
			{
				writeOptions = new WriteOptions();
			}

			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();

			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

			// indent			
			transformer.setOutputProperty(OutputKeys.INDENT, writeOptions.formatted ? "yes" : "no");
			if (writeOptions.omitXmlDeclaration)
				transformer.setOutputProperty("omit-xml-declaration", "yes");

			transformer.setOutputProperty(OutputKeys.STANDALONE, "yes");

			if (writeOptions.formatted)
				transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");

			DOMSource source = new DOMSource(document);

			StreamResult result = null;
			if (streamResult != null)
				result = streamResult;
			else
				result = createWriter(fileName, stream);

			transformer.transform(source, result);
		}
		catch (Throwable t)
		{
			throw RasterException.fromThrowable(t);
		}
	}

	/**
	 * The attribute is created detached from any element; a null value leaves its value unset
	 * instead of storing the word null.
	 */
	public static Node createAttribute(Document document, String name, String value)
	{
		Document doc = document;

		Node attr = doc.createAttribute(name);

		if (value != null)
		{
        	attr.setNodeValue(value);
		}

		return attr;
	}

	/**
	 * Despite its name, attributeName becomes the element's tag name. Example:
	 * createValueElement(doc, "Item", "id", "7") yields <Item id="7"/>, still unattached to the
	 * tree.
	 */
	public static Element createValueElement(Document document, String attributeName, String name, String value)
	{
		Document doc = document;
		Element valueElement = doc.createElement(attributeName);
		valueElement.getAttributes().setNamedItem(createAttribute(doc, name, value));

		return valueElement;
	}

	/**
	 * A new XPath object on each call; readValuesDirect accepts one to reuse across many queries.
	 */
	public static XPath createXPath()
	{
		XPathFactory xPathfactory = XPathFactory.newInstance();
		return xPathfactory.newXPath();
	}	

	/**
	 * parentAttributeName selects the first matching node under source; if nothing matches, the
	 * empty list is returned. attributeName then selects nodes beneath it, and every attribute of
	 * each node becomes one pair, with duplicates kept. Example: for <r><vals><v a="1" b="2"/><v
	 * a="3"/></vals></r> with "vals" and "v", the result is (a,1), (b,2), (a,3). The order of
	 * attributes within one element follows its NamedNodeMap.
	 */
	public static List<AbstractMap.SimpleEntry<String, String>> readValues(Node source, 
		String parentAttributeName, String attributeName)
	{
		XPath nav = createXPath();
		
		List<AbstractMap.SimpleEntry<String, String>> values = new ArrayList<AbstractMap.SimpleEntry<String, String>>();

		try
		{
			Node valuesNav = (Node)nav.evaluate(parentAttributeName, source, XPathConstants.NODE);
			if (valuesNav != null)
			{
				NodeList valueIter = (NodeList)nav.evaluate(attributeName, valuesNav, XPathConstants.NODESET);
				for (int k = 0; k < valueIter.getLength(); k++)
				{
					Node valueNav = valueIter.item(k);

					NamedNodeMap map = valueNav.getAttributes();
					for (int i = 0; i < map.getLength(); i++)
					{
						Node attr = map.item(i);						
						values.add(new AbstractMap.SimpleEntry<String, String>(attr.getNodeName(), attr.getNodeValue()));
					}					
				}
			}

			return values;
		}
		catch (Throwable t)
		{
			throw RasterException.fromThrowable(t);
		}
	}

	// Use to prevent recreating xpath everytime
	public static List<AbstractMap.SimpleEntry<String, String>> readValuesDirect(XPath xpath, 
		Object source, String attributeName)
	{
		XPath nav = xpath;
		
		List<AbstractMap.SimpleEntry<String, String>> values = new ArrayList<AbstractMap.SimpleEntry<String, String>>();

		try
		{
			// There is no parent step here: the expression runs directly against source, which can
			// be any context object the XPath accepts, such as a Node. Pairs are collected the
			// same way as in readValues.
			NodeList valueIter = (NodeList)nav.evaluate(attributeName, source, XPathConstants.NODESET);
			for (int k = 0; k < valueIter.getLength(); k++)
			{
				Node valueNav = valueIter.item(k);

				NamedNodeMap map = valueNav.getAttributes();
				for (int i = 0; i < map.getLength(); i++)
				{
					Node attr = map.item(i);						
					values.add(new AbstractMap.SimpleEntry<String, String>(attr.getNodeName(), attr.getNodeValue()));
				}					
			}

			return values;
		}
		catch (Throwable t)
		{
			throw RasterException.fromThrowable(t);
		}
	}

	public static Document createDocument()
	{
		try
		{
			DocumentBuilder builder = createDocumentBuilder(false);
			return builder.newDocument();
		}
		catch (Throwable t)
		{
			throw RasterException.fromThrowable(t);
		}
	}

	/**
	 * Defaults to indented output.
	 */
	public static String getDocumentText(Document doc)
	{
		return getDocumentText(doc, true);
	}

	/**
	 * Unlike the shared write path, this keeps the XML declaration, forces the xml output method
	 * and sets no standalone flag.
	 */
	public static String getDocumentText(Document doc, boolean formatted)
	{			
		try
		{
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer = tf.newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
			transformer.setOutputProperty(OutputKeys.METHOD, "xml");
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");

			if (formatted)
			{
				tf.setAttribute("indent-number", new Integer(2));
				transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			}
			
			StringWriter writer = new StringWriter();
			try
			{
				transformer.transform(new DOMSource(doc), new StreamResult(writer));
				return writer.toString();
			}				
			finally
			{
				writer.close();
			}				
		}
		catch (Throwable t)
		{
			throw RasterException.fromThrowable(t);
		}
	}
}
