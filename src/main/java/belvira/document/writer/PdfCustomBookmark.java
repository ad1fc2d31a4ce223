/*
 * Holds one PDF bookmark's level number, page number, x and y position and name, and saves or
 * loads those five values as keyed "value" elements through DocumentWriterHelper. writeXml appends
 * one child element per field to a given parent element. readXml takes key/value pairs that have
 * already been parsed and assigns each one to the field with the same key. The five keys writeXml
 * emits are exactly the five keys readXml matches, so anything that adds a field must extend both
 * methods.
 */
package belvira.document.writer;

import java.util.AbstractMap;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class PdfCustomBookmark
{
   private int _levelNumber;
   private int _pageNumber;
   private double _xCoordinate;
   private double _yCoordinate;
   private String _name;
   
   public int getLevelNumber()
   {
      return _levelNumber;
   }
   
   public void setLevelNumber(int levelNumber)
   {
      _levelNumber = levelNumber;
   }
   
   public int getPageNumber()
   {
      return _pageNumber;
   }

   public void setPageNumber(int pageNumber)
   {
      _pageNumber = pageNumber;  

   }
   
   public double getXCoordinate()
   {
      return _xCoordinate;
   }

   public void setXCoordinate(double xCoordinate)
   {
      _xCoordinate = xCoordinate;
   }
   
   public double getYCoordinate()
   {
      return _yCoordinate;
   }

   public void setYCoordinate(double yCoordinate)
   {
      _yCoordinate = yCoordinate;
   }
   
   public String getName()
   {
      return _name;
   }

   public void setName(String name)
   {
      _name = name;
   }
   
   void writeXml(Document document, Element valuesElement)
   {
      // Each field becomes an element named "value" under its snake_case key. Numbers pass through
      // the helper's stringFrom conversions, so readXml has to parse them back with the matching
      // stringTo conversion for the same type.
      valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "level_number", DocumentWriterHelper.stringFromInt32(_levelNumber)));
      valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "page_number", DocumentWriterHelper.stringFromInt32(_pageNumber)));
      valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "x_coordinate", DocumentWriterHelper.stringFromDouble(_xCoordinate)));
      valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "y_coordinate", DocumentWriterHelper.stringFromDouble(_yCoordinate)));
      valuesElement.appendChild(DocumentWriterHelper.createValueElement(document, "value", "name", DocumentWriterHelper.stringFromString(_name)));
   }

   /**
    * Entries are handled in list order. A key that appears twice leaves the later value in place,
    * and unknown keys are skipped. A field with no entry keeps whatever value it held before the
    * call.
    */
   void readXml(Node nav, List<AbstractMap.SimpleEntry<String, String>> values)
   {
      for (AbstractMap.SimpleEntry<String, String> value : values)
      {
         if ("level_number".equals(value.getKey()))
         {
            _levelNumber = DocumentWriterHelper.stringToInt32(value.getValue());
         }
         else if ("page_number".equals(value.getKey()))
         {
            _pageNumber = DocumentWriterHelper.stringToInt32(value.getValue());
         }
         else if ("x_coordinate".equals(value.getKey()))
         {
            _xCoordinate = DocumentWriterHelper.stringToDouble(value.getValue()); 
         }
         else if ("y_coordinate".equals(value.getKey()))
         {
            _yCoordinate = DocumentWriterHelper.stringToDouble(value.getValue());
         }
         else if ("name".equals(value.getKey()))
         {
            _name = DocumentWriterHelper.stringToString(value.getValue());
         }
      }
   }
}
