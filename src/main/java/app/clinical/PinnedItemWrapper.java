/*
 * Wraps an action for the pin menu. Its name and page come from the wrapped action, but performing
 * it saves the wrapped action to the profile list through MenuItems.saveItem instead of running
 * it.
 */
package app.clinical;

final class PinnedItemWrapper extends PxAction
{
  final PxAction wrapped;

  PinnedItemWrapper(PxAction wrapped)
  {
    super();

    this.wrapped = wrapped;
  }

  /**
   * Saves the wrapped action's persist key, not the wrapper's, so the saved list resolves to the
   * real action.
   */
  @Override protected void performAction()
  {
    MenuItems.saveItem(wrapped);
  }

  @Override public String getPageName()
  {
    return (wrapped.getPageName());
  }

  @Override public String getName()
  {
    return (wrapped.getName());
  }

  @Override public String getUntranslatedName()
  {
    return (wrapped.getUntranslatedName());
  }

  /**
   * Has id -1 so no lookup by id resolves to the wrapper.
   */
  @Override public int getActionId()
  {
    return (-1);
  }
}
