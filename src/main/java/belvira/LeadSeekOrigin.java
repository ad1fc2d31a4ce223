/*
 * The base that a seek offset is added to: the start, the current position or the end.
 */
package belvira;

public enum LeadSeekOrigin
{
    BEGIN,
    CURRENT,
    END
}
