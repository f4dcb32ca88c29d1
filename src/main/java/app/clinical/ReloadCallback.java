/*
 * On acceptance, reloads the owner's notifications and offline state with its listeners detached,
 * then reattaches them; rejection does nothing.
 */
package app.clinical;

class ReloadCallback implements ShareDecision
{
    final NotificationsScreen owner;

    ReloadCallback(NotificationsScreen owner)
    {
        this.owner = owner;
    }

    @Override
    public void accept()
    {
        owner.unregisterListeners();
        owner.loadNotifications();
        owner.refreshOfflineState();
        owner.registerListeners();
    }

    @Override
    public void reject()
    {
    }
}
