package belvira.annotations.engine;

/**
 * Reads numbers written in the invariant form ("1234.5", "NaN", "Infinity"), whatever the
 * default locale.
 */
public class AnnDouble
{
	public static double parseInvariantCulture(String text)
	{
		// parseDouble reads a dot decimal point whatever the locale; null text throws.
		return Double.parseDouble(text.trim());
	}
}
