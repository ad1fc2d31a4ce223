package belvira.annotations.engine;

/**
 * Creates instances of annotation classes by their type, through their public no-argument
 * constructor.
 */
public class AnnActivator
{
	public static Object createInstance(Class<?> type) throws ReflectiveOperationException
	{
		// Throws NoSuchMethodException without a public no-argument constructor; a failure inside
		// the constructor comes wrapped in InvocationTargetException.
		return type.getConstructor().newInstance();
	}
}
