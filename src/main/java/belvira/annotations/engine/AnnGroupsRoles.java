package belvira.annotations.engine;

/**
 * The host program's user and permissions: a container stamps new objects with the current user
 * and asks, before each operation on an object, whether the current user may do it.
 */
public abstract class AnnGroupsRoles
{
	public abstract String getCurrentUser();

	/**
	 * Returning false refuses the operation the event describes.
	 */
	public abstract boolean isCurrentUserInRole(AnnOperationInfoEvent e);
}
