/*
 * Holds a lazily created list of expired-item handlers and calls each in registration order with
 * the event's source when fired; add, remove and fire synchronize on the event, so another thread
 * cannot change the list mid-fire.
 */
package belvira.caching;

import java.util.ArrayList;

import belvira.LeadEvent;

public class CacheItemExpiredEvent extends LeadEvent {
	private static final long serialVersionUID = 1L;

	protected ArrayList<CacheItemExpiredEventHandler> _handlers;
	
	public CacheItemExpiredEvent(Object source) {
		super(source);		
	}
	
	public synchronized void add(CacheItemExpiredEventHandler handler) {
	    if (_handlers == null)
	            _handlers = new ArrayList<CacheItemExpiredEventHandler>();
	        
	    // Duplicates are kept, so a handler added twice runs twice per fire.
	    _handlers.add(handler);
	}
	    
    public synchronized void remove(CacheItemExpiredEventHandler handler) {
		if (_handlers == null)
			return;
		
	    _handlers.remove(handler);	
	}
	
	public synchronized void fire(CacheItemExpiredEventArgs args) {
	    if (_handlers == null || _handlers.isEmpty())
	    	return;

	    for(CacheItemExpiredEventHandler handler : _handlers) {
	       handler.handle(source, args);
	    }
	}
	
	
}
