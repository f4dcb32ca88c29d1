/*
 * Runnable that delivers one Preference event to one listener. It does so only if the manager's
 * notifications flag is on when it runs and the listener is still registered under the event's id.
 * The membership check holds the lock on preferenceListeners, and an absent or empty entry drops
 * the event.
 */
package app.clinical;

import java.util.Collection;

class EventDispatchTask implements Runnable
{
  final Preference event;
  final EventListener listener;
  final EntityDatabase manager;

  //----------------------------------------------------------------------

  EventDispatchTask(EntityDatabase manager, Preference event,
                    EventListener listener)
  {
      this.manager  = manager;
      this.event    = event;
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
    long id = event.getId();

    synchronized(manager.preferenceListeners)
    {
      DataList preferenceListeners = (DataList)manager.preferenceListeners.get(id);
      if (CollectionUtils.isEmpty((Collection) preferenceListeners) == false)
      {
        if (preferenceListeners.contains(listener) == false)
        {
          return;
        }
      }
      else
      {
        return;
      }
    }
    // Delivery happens after the lock is released, so the listener's code never runs while holding
    // it.
    listener.onEvent(event);
  }
}
