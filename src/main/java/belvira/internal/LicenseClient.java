package belvira.internal;

import java.io.IOException;

/**
 * Client of the licence server that takes usage reports. No licence server is configured for
 * this library, so every request fails; callers turn the failure into
 * L_ERROR.ERROR_LOGGING_SERVER_CONNECT_FAILED.
 */
public class LicenseClient
{
    public static int reportUse(String developerKey, int count) throws IOException
    {
        // Always throws for any key and count, so no value is ever returned.
        throw new IOException("No licence server to report use to");
    }

    public static int getEnabled(String value) throws IOException
    {
        throw new IOException("No licence server to ask whether use logging is enabled");
    }
}
