package belvira;

/**
 * The operating system the library runs on, as the machine reports it.
 */
public class Platform
{
    public static boolean isWindows()
    {
        // A missing property reads as "", so the check is false.
        return System.getProperty("os.name", "").startsWith("Windows");
    }

    public static boolean isAndroid()
    {
        return System.getProperty("java.vendor", "").contains("Android");
    }
}
