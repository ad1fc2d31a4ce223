/*
 * Holds a cache item's expiration policy, an absolute expiration date plus a sliding window in
 * seconds, and persists it in three ways. Java serialization goes through the custom
 * readObject/writeObject pair, which stores the date as a UTF string in universal time (or the
 * literal "null") followed by the sliding value as a long. write and read emit or parse either an
 * XML document or a JSON object with absolute_expiration and sliding_expiration, and reject BINARY
 * mode. Dates go to universal time when written and back to local time when read. A null or
 * infinite date is written as the infinite marker, and any failure is rethrown as RasterException.
 */
package belvira.caching;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Serializable;
import java.util.Calendar;
import java.util.Date;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import belvira.RasterException;
import belvira.internal.DateTools;
import belvira.internal.GsonTools;
import belvira.internal.XmlHelper;

import org.w3c.dom.Document;

class SerializableCacheItemPolicy implements Serializable
{
	private static final long serialVersionUID = 1L;

	/**
	 * Reads the two values in the order writeObject wrote them: string first, then long. The
	 * fields are transient, so default serialization stores nothing and this pair carries the
	 * whole state. A case-insensitive match on "null" restores a missing date.
	 */
	private void readObject(ObjectInputStream in) {
		try {
			String val = in.readUTF();
			if(val.compareToIgnoreCase("null")!=0) {
				Date date = FileCache.dateFromString(val);
				_absoluteExpiration = DateTools.toLocalTime(date);
			} else {
				_absoluteExpiration = null;
			}
			
			_slidingExpiration = in.readLong();
		} catch (Throwable t) {
			throw RasterException.fromThrowable(t);
		}
	}
	
	/**
	 * The date goes out as a universal-time string, or as "null" when unset, so readObject can
	 * restore null without a separate flag.
	 */
	private void writeObject(ObjectOutputStream out) {
		try {
			String absoluteExpiration = null;
			if(_absoluteExpiration != null) {
				absoluteExpiration = FileCache.dateToString(DateTools.toUniversalTime(_absoluteExpiration));
			}
			
			out.writeUTF(absoluteExpiration != null ? absoluteExpiration : "null");
			out.writeLong(_slidingExpiration);
		} catch (Throwable t) {
			throw RasterException.fromThrowable(t);
		}
	}
	
    /**
     * A new instance starts at ZERO_ABSOLUTE_EXPIRATION rather than null. The copy constructor
     * overwrites this with whatever the source policy holds.
     */
    private transient Date _absoluteExpiration = ObjectCache.ZERO_ABSOLUTE_EXPIRATION;
    public Date getAbsoluteExpiration() {
        return _absoluteExpiration;
    }
    
    public void setAbsoluteExpiration(Date value) {
        _absoluteExpiration = value;
    }

    /**
     * Sliding window in seconds. updateAbsoluteExpiration acts only when this is positive, so 0 or
     * a negative value means no sliding expiration.
     */
    private transient long _slidingExpiration = 0;
    private transient boolean _exists;

    private static final String _xmlHeader = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
    private static final String _writerXml = "<policy><absolute_expiration>%s</absolute_expiration><sliding_expiration>%d</sliding_expiration></policy>";
    private static final String _absoluteExpirationXPath = "policy/absolute_expiration";
    private static final String _slidingExpirationXPath = "policy/sliding_expiration";

    /**
     * Compiled once for all instances in the static block. If compilation fails, both stay null
     * and XML reads then fail inside read's catch block.
     */
    private static XPathExpression _absoluteExpirationXPathExpression;
    private static XPathExpression _slidingExpirationXPathExpression;
    
    static {
    	// Get XPath and XPathExpressions for parsing XML.
    	XPathFactory xpathFactory = XPathFactory.newInstance();
    	XPath xpath = xpathFactory.newXPath();
    	try {
			_absoluteExpirationXPathExpression = xpath.compile(_absoluteExpirationXPath);
	    	_slidingExpirationXPathExpression = xpath.compile(_slidingExpirationXPath);
		} catch (Throwable t) {
			_absoluteExpirationXPathExpression = null;
			_slidingExpirationXPathExpression = null;
		}
    }
    
    public long getSlidingExpiration() {
    	return _slidingExpiration;
    }
    
    public void setSlidingExpiration(long value) {
    	_slidingExpiration = value;
    }

    public boolean isExists() {
        return _exists;
    }
    
    public void setExists(boolean value) {
    	_exists = value;
    }
    
    /**
     * Moves the absolute expiration to now plus the window. For example, with _slidingExpiration
     * 300, the new date is now + 300 * 1000 ms, five minutes ahead. When the window is 0 or less,
     * the existing date is left unchanged.
     */
    public void updateAbsoluteExpiration()
    {
        if (_slidingExpiration > 0)
        {
            // We have a sliding expiration set, add the time span (in seconds) to the current time and set the absolute expiration
        	Calendar cal = Calendar.getInstance();
        	long value = cal.getTimeInMillis() + _slidingExpiration*1000;
        	cal.setTimeInMillis(value);
            setAbsoluteExpiration(cal.getTime());
        }
    }

    /**
     * Copies both values from the given policy; a null policy is rejected up front.
     */
    public SerializableCacheItemPolicy(CacheItemPolicy policy) {
    	if(policy == null) throw new IllegalArgumentException("policy cannot be null");
    	setAbsoluteExpiration(policy.getAbsoluteExpiration());
    	setSlidingExpiration(policy.getSlidingExpiration());
    }

    public SerializableCacheItemPolicy() {
    	setSlidingExpiration(0);
    }

    /**
     * Flat data holder used as the JSON payload by write and read. Gson takes the field names from
     * SerializedName, giving the same element names as the XML form.
     */
    @JsonAutoDetect(fieldVisibility=Visibility.ANY, creatorVisibility=Visibility.NONE, getterVisibility=Visibility.NONE, isGetterVisibility=Visibility.NONE, setterVisibility=Visibility.NONE)
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlRootElement
    public class JsonCaheItemPolicy
    {
    	@JsonProperty("absolute_expiration")
    	@SerializedName("absolute_expiration")
    	@XmlElement(name="absolute_expiration")
    	public String absoluteExpiration;

    	@JsonProperty("sliding_expiration")
    	@SerializedName("sliding_expiration")
    	@XmlElement(name="sliding_expiration")
    	public long slidingExpiration;
    }

    
    /**
     * Any mode other than XML or BINARY takes the JSON branch. The stream is flushed but not
     * closed, so the caller keeps ownership of it. XML output is the header followed by, for
     * example,
     * <policy><absolute_expiration>…</absolute_expiration><sliding_expiration>300</sliding_expiration></policy>.
     */
    public void write(OutputStream stream, CacheSerializationMode serializationMode)
    {
        if (serializationMode == CacheSerializationMode.BINARY)
        	throw new IllegalArgumentException("Invalid serialization mode");
        
        try
        {
            // Get the absolute expiration
        	Date date = getAbsoluteExpiration();
            // Null and infinite dates both become INFINITE_ABSOLUTE_EXPIRATION and skip the
            // universal-time conversion. This keeps the marker unchanged, so read can recognise it
            // with isInfinite.
            if (date == null || FileCache.isInfinite(date))
            	date = ObjectCache.INFINITE_ABSOLUTE_EXPIRATION;
            else
                date = DateTools.toUniversalTime(getAbsoluteExpiration());
            
            String absoluteExpiration = FileCache.dateToString(date);
            long slidingExpiration = getSlidingExpiration();
            
	        if(serializationMode == CacheSerializationMode.XML) {
	            String xml = String.format(_writerXml, absoluteExpiration, slidingExpiration);
	            
	            stream.write(_xmlHeader.getBytes(FileCache._utf8CharSet));
	            stream.write(xml.getBytes(FileCache._utf8CharSet));
	            stream.flush();
	        }
	        else {
	        	JsonCaheItemPolicy json = new JsonCaheItemPolicy();
	        	json.absoluteExpiration = absoluteExpiration;
	        	json.slidingExpiration = slidingExpiration;
	        	
	        	// The writer wraps the caller's stream and is only flushed, because closing it
	        	// would also close that stream.
	        	JsonWriter writer = new JsonWriter(new OutputStreamWriter(stream, "UTF-8"));
	        	GsonTools.getGlobalGson().toJson(json, JsonCaheItemPolicy.class, writer);
	        	writer.flush();
	        }
        } catch(Throwable t) {
        	throw RasterException.fromThrowable(t);
        }
    }

    /**
     * Reverses write: it gets the date string and sliding value from XPath lookups for XML, or
     * from the JSON holder otherwise. A sliding_expiration that is not a base-10 long makes
     * parseLong throw, and that surfaces as RasterException.
     */
    public void read(InputStream stream, CacheSerializationMode serializationMode)
    {
        if (serializationMode == CacheSerializationMode.BINARY)
        	throw new IllegalArgumentException("Invalid serialization mode");
        
        try {
        	long slidingExpiration;
        	String absoluteExpiration;
        	
	        if(serializationMode == CacheSerializationMode.XML) {
	        	Document doc = XmlHelper.parseDocument(stream);
	        	absoluteExpiration = (String) _absoluteExpirationXPathExpression.evaluate(doc, XPathConstants.STRING);
	        	slidingExpiration = Long.parseLong((String) _slidingExpirationXPathExpression.evaluate(doc, XPathConstants.STRING), 10);
	        } else {
	        	JsonReader reader = new JsonReader(new InputStreamReader(stream, "UTF-8"));
	        	JsonCaheItemPolicy json = GsonTools.getGlobalGson().fromJson(reader, JsonCaheItemPolicy.class);
	        	absoluteExpiration =  json.absoluteExpiration;
	        	slidingExpiration = json.slidingExpiration;
	       	}
	        
	        // If the absolute expiration date we read in is infinite, use the infinite value, otherwise save the converted time from universal to local
            Date date = FileCache.dateFromString(absoluteExpiration);
	        // Mirrors write: an infinite date is replaced by the canonical constant and is not
	        // shifted to local time. Every other date is converted from universal to local time.
	        if(FileCache.isInfinite(date)) {
	            setAbsoluteExpiration(ObjectCache.INFINITE_ABSOLUTE_EXPIRATION);
	        } else {
	            setAbsoluteExpiration(DateTools.toLocalTime(date));
	        }
	        
	        // Read the sliding expiration
	        setSlidingExpiration(slidingExpiration);
        } catch(Throwable t) {
        	throw RasterException.fromThrowable(t);
        }
    }
}
