package belvira;

/**
 * What changed in a collection that reports its changes.
 */
public enum NotifyLeadCollectionChangedAction
{
    ADD,
    REMOVE,
    REPLACE,
    RESET
}
