/*
 * Holds a lazily created list of expiring-item handlers and calls each in registration order when
 * fired; add, remove and fire synchronize on the event.
 */
package belvira.caching;

import java.util.ArrayList;

import belvira.LeadEvent;

public class CacheItemExpiringEvent extends LeadEvent {
	private static final long serialVersionUID = 1L;

	protected ArrayList<CacheItemExpiringEventHandler> _handlers;
	
	public CacheItemExpiringEvent(Object source) {
		super(source);		
	}
	
	public synchronized void add(CacheItemExpiringEventHandler handler) {
	    if (_handlers == null)
	            _handlers = new ArrayList<CacheItemExpiringEventHandler>();
	        
	    _handlers.add(handler);
	}
	    
    public synchronized void remove(CacheItemExpiringEventHandler handler) {
		if (_handlers == null)
			return;
		
	    _handlers.remove(handler);	
	}
	
	public synchronized void fire(CacheItemExpiringEventArgs args) {
	    if (_handlers == null || _handlers.isEmpty())
	    	return;

	    // Every handler gets the same args object, so an abort flag set by one is seen by later
	    // handlers and by the caller after fire returns.
	    for(CacheItemExpiringEventHandler handler : _handlers) {
	       handler.handle(source, args);
	    }
	}	
}
