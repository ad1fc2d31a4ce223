/*
 * Receives each job event through its single callback.
 */
package belvira.document.converter;

public interface DocumentConverterJobEventListener
{
	void onEvent(DocumentConverterJobEvent event);
}
