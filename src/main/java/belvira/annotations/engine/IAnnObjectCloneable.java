package belvira.annotations.engine;

/**
 * An object that makes a copy of itself.
 */
public interface IAnnObjectCloneable
{
	/**
	 * Returns AnnObject, so an implementing class overrides Object.clone with a public one of that
	 * type.
	 */
	AnnObject clone();
}
