package belvira;

public class PAGEUSAGE
{
    /**
     * User-given name of the page.
     */
    public String   szPageUserName;

    /**
     * No comment, since the code shows nothing about what uCount counts.
     */
    public int uCount;
}
