package belvira;

/**
 * The kernel's licence check: which features are locked, and the developer key.
 */
public class RasterSupport
{
    /**
     * Asks the kernel with the type's number, for example 0 for ANNOTATIONS.
     */
    public static boolean isLocked(RasterSupportType type)
    {
        // Passing null throws NullPointerException.
        return ltkrn_2.IsSupportLocked(type.getValue());
    }

    /**
     * The developer key the kernel holds, or null when it holds none.
     */
    public static String getDeveloperKey()
    {
        return ltkrn_2.GetDeveloperKey();
    }
}
