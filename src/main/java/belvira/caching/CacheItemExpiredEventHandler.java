/*
 * Receives the event source and the expired item's key and region.
 */
package belvira.caching;

public interface CacheItemExpiredEventHandler {
	void handle(Object sender, CacheItemExpiredEventArgs args);
}
