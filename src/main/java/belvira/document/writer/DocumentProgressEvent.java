package belvira.document.writer;

import belvira.LeadEvent;

/**
 * Contains information about a progress event that took place in the {@link DocumentWriter} object.
 *
 */
public class DocumentProgressEvent extends LeadEvent {

	/**
	 * Keeps the serialized form compatible across builds; it must change if the serialized fields
	 * change.
	 */
	private static final long serialVersionUID = 3754665338041115751L;

	private int _percentage;
	private boolean _cancel;
	
	/**
	 * Constructor
	 *
	 * @param source The {@link DocumentWriter} object that raised this event
	 * @param percentage The percentage of completion
	 */
	public DocumentProgressEvent(Object source, int percentage) {
		// Cancel starts false; a listener sets it to true to ask the running operation to stop.
		super(source);
		_percentage = percentage;
		_cancel = false;
	}
	
	/**
	 * Returns the percentage of completion.
	 * 
	 * @return The percentage of completion
	 */
	public int getPercentage() {
		return _percentage;
	}

	/**
	 * Returns whether the operation is canceled or not.
	 * 
	 * @return {@code true} if the operation is canceled; otherwise, {@code false}
	 */
	public boolean getCancel() {
		return _cancel;
	}

	/**
	 * Sets whether the operation is canceled or not.
	 * 
	 * @param cancel {@code true} to cancel the operation; otherwise, {@code false}
	 */
	public void setCancel(boolean cancel) {
		this._cancel = cancel;
	}
}
