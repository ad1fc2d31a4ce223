package belvira;

/**
 * Comparisons of doubles that tolerate the rounding of floating-point arithmetic: two values are
 * close when they differ by less than a few units of the last place of their magnitude.
 */
public class LeadDoubleTools
{
    private static final double EPSILON = 2.2204460492503131e-016;

    public static boolean areClose(double value1, double value2)
    {
        // Equal infinities are caught here, because their difference is NaN and would fail the
        // test below.
        if (value1 == value2)
            return true;
        // The tolerance grows with the operands. Near 1e6 it is about (2e6 + 10) * 2.2e-16 ≈
        // 4.4e-10. The +10 keeps it above zero near 0.
        double eps = (Math.abs(value1) + Math.abs(value2) + 10.0) * EPSILON;
        double delta = value1 - value2;
        return -eps < delta && eps > delta;
    }

    public static boolean isZero(double value)
    {
        // The bound is absolute, about 2.2e-15, whatever the scale of the caller's values.
        return Math.abs(value) < 10.0 * EPSILON;
    }

    public static boolean lessThan(double value1, int value2)
    {
        // True only when value1 is below value2 by more than rounding; areClose values are never
        // less.
        return value1 < value2 && !areClose(value1, value2);
    }

    public static boolean greaterThan(double value1, int value2)
    {
        return value1 > value2 && !areClose(value1, value2);
    }

    public static boolean isInfinity(double value)
    {
        return Double.isInfinite(value);
    }
}
