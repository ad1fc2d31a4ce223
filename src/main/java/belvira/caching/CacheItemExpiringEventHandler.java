/*
 * Handlers may set the abort flag on the shared args object.
 */
package belvira.caching;

public interface CacheItemExpiringEventHandler {
	void handle(Object sender, CacheItemExpiringEventArgs args);
}
