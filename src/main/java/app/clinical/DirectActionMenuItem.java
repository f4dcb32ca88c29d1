package app.clinical;

/**
 * Menu item class providing a menu item that can be activated by
 * direct call.
 *
 */
public abstract class DirectActionMenuItem extends PxAction
{
	/**
	 * Called when this action is performed.
	 */
	@Override
	protected final void performAction()
	{
		// Activation hands this item to CacheFacade.setPolicy. The method is final, so subclasses
		// cannot change it.
		CacheFacade.setPolicy(this);
	}
}
