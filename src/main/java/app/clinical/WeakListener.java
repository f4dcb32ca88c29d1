/*
 * Wraps an EventListener in a weak reference, so being registered does not keep it alive; events
 * reach it only while it still exists.
 */
package app.clinical;

import java.lang.ref.WeakReference;

//----------------------------------------------------------------------

class WeakListener extends WeakReference implements EventListener
{
  //----------------------

  private boolean cachedFlag = false;

  //----------------------------------------------------------------------

  public WeakListener(EventListener obj)
  {
    super(obj);
    // Readiness is sampled once here and never updated.
    cachedFlag = obj.isReady();
  }

  //----------------------------------------------------------------------

  public void onEvent(Preference event)
  {
    EventListener listener = (EventListener)this.get();
    // Once the listener is collected, events are dropped silently; isCleared reports that state.
    if (listener != null)
    {
      listener.onEvent(event);
    }
  }

  //----------------------------------------------------------------------

  public boolean isReady()
  {
    return cachedFlag;
  }

  //----------------------------------------------------------------------

  public boolean isCleared()
  {
    return (null == this.get());
  }

  //----------------------------------------------------------------------
}
