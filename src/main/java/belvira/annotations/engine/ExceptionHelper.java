package belvira.annotations.engine;

import belvira.ArgumentNullException;
import belvira.ArgumentOutOfRangeException;
import belvira.InvalidOperationException;

/**
 * Throws the exceptions of argument and state checks. Every method throws: callers use them as
 * statements after a failed check.
 */
public class ExceptionHelper
{
	/**
	 * Declared void though it always throws, so the compiler does not know control stops; callers
	 * may still need a return after it.
	 */
	public static void argumentNullException(String paramName)
	{
		throw new ArgumentNullException(paramName);
	}

	public static void argumentException(String message, String paramName)
	{
		// A plain IllegalArgumentException with the parameter after the message, as "message
		// (name)".
		throw new IllegalArgumentException(message + " (" + paramName + ")");
	}

	public static void argumentOutOfRangeException(String paramName, double actualValue, String message)
	{
		// The value goes into the exception as text made by Utils.
		throw new ArgumentOutOfRangeException(paramName, Utils.doubleToString(actualValue), message);
	}

	public static void invalidOperationException(String message)
	{
		throw new InvalidOperationException(message);
	}
}
