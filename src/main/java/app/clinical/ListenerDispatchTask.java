/*
 * Runnable that passes one result list to one ResultListener. It does so only if notifications are
 * still enabled at run time and the listener is still among those the manager returns for the
 * entity id of the list's first element. The check runs under the lock on entityListeners.
 */
package app.clinical;

import java.util.Collection;

class ListenerDispatchTask implements Runnable
{
  final DataList payload;
  final ResultListener listener;
  final EntityDatabase manager;

  //----------------------------------------------------------------------

  ListenerDispatchTask(EntityDatabase manager, DataList payload,
                       ResultListener listener)
  {
      this.manager  = manager;
      this.payload  = payload;
      this.listener = listener;
  }

  //----------------------------------------------------------------------

  public void run()
  {
    // cancel if notifications have been disabled
    if (manager.notificationsEnabled.get() == false)
    {
      return;
    }

    // check that the listener is still busy listening out for this event
    Entity first = (Entity)payload.first();
    int entityId = first.getEntityId();

    synchronized(manager.entityListeners)
    {
      DataList entityListeners = manager.getListeners(entityId);
      if (CollectionUtils.isEmpty((Collection) entityListeners) == false)
      {
        if (entityListeners.contains(listener) == false)
        {
          return;
        }
      }
      else
      {
        return;
      }
    }

    listener.onResults(payload);
  }
}
