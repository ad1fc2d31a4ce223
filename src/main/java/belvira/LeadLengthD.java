/*
 * Serializable holder of a single double length that has no setter; create and clone each build a
 * new instance with the same value.
 */
package belvira;

import java.io.Serializable;

/**
 * A length (a double value).
 */
public class LeadLengthD implements Serializable
{
    private static final long serialVersionUID = 1L;

    private double _value;

    public LeadLengthD(double value)
    {
        _value = value;
    }

    public static LeadLengthD create(double value)
    {
        return new LeadLengthD(value);
    }

    public double getValue()
    {
        return _value;
    }

    @Override
    public LeadLengthD clone()
    {
        return new LeadLengthD(_value);
    }
}
