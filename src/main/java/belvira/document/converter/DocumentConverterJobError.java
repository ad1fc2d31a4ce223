/*
 * One error recorded against a job: the input page number where it occurred, the operation that
 * failed and the exception. The operation is stored as its int value and mapped back through
 * forValue, so JSON holds a number. Jackson reads the fields directly because getter and setter
 * detection is turned off.
 */
package belvira.document.converter;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.gson.annotations.SerializedName;

@JsonAutoDetect(fieldVisibility = JsonAutoDetect.Visibility.ANY, creatorVisibility = JsonAutoDetect.Visibility.NONE, getterVisibility = JsonAutoDetect.Visibility.NONE, isGetterVisibility = JsonAutoDetect.Visibility.NONE, setterVisibility = JsonAutoDetect.Visibility.NONE)
public class DocumentConverterJobError 
{
	@JsonProperty("inputDocumentPageNumber")
	@SerializedName("inputDocumentPageNumber")
	private int _inputDocumentPageNumber;
	public int getInputDocumentPageNumber()
	{
		return _inputDocumentPageNumber;
	}

	public void setInputDocumentPageNumber(int value)
	{
		_inputDocumentPageNumber = value;
	}

	@JsonProperty("operation")
	@SerializedName("operation")
	private int _operation;
	public DocumentConverterJobOperation getOperation()
	{
		return DocumentConverterJobOperation.forValue(_operation);
	}

	/**
	 * Passing null throws NullPointerException, since getValue is called on it.
	 */
	public void setOperation(DocumentConverterJobOperation value)
	{
		_operation = value.getValue();
	}

	@JsonProperty("error")
	@SerializedName("error")
	private Exception _error;
	public Exception getError()
	{
		return _error;
	}

	public void setError(Exception value)
	{
		_error = value;
	}
}
