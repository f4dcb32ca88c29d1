/*
 * Runs in the background after PaCTestScreen has registered three strong and three weak listeners
 * on preference 45 and removed the two removable ones. It notifies the preference, sleeps, forces
 * garbage collection under memory pressure, and notifies again, with banners stating how many
 * listeners should fire. It then removes the two strong listeners it was handed, adds one weak
 * listener it keeps no reference to, and repeats the pressure round.
 */
package app.clinical;

/**Test pruning of weak preference listeners during GC*/
class GcPruneTest implements Runnable
{
  /**
   * Kept here only so they can be removed after the first pressure round.
   */
  final PreferenceUpdateListener strongListener;
  final PreferenceUpdateListener strongNonUiListener;

  final PaCTestScreen screen;

  GcPruneTest(PaCTestScreen screen, PreferenceUpdateListener strongListener, PreferenceUpdateListener strongNonUiListener) {
    this.screen = screen;
    this.strongListener = strongListener;
    this.strongNonUiListener = strongNonUiListener;
  }

  @Override
  public void run()
  {
    DiagnosticLog.logBanner("Expect 4 to fire (only the strong ones)");
    CodeRepository.getInstance().notifyPreferenceChanged(Preference.forId(45L));
    BackgroundExecutor.sleep(10000L);
    System.gc();
    //Eat some ram to create pressure...
    DataList vectors = new DataList();
    // Each DataList in the loops is built with this same very large value; whatever Throwable ends
    // a loop, the catch clears the list so those references are gone before the next gc.
    int megs = Integer.MAX_VALUE-1000;
    try
    {
      for(int i=0;i<megs;i++)
      {
        vectors.add(new DataList(megs));
      }
    }
    catch(Throwable t) { vectors.clear(); }
    Log.logObjects(vectors);
    System.gc();
    DiagnosticLog.logBanner("Expect 2 to fire (only the strong ones)");
    CodeRepository.getInstance().notifyPreferenceChanged(Preference.forId(45L));
    // After these removals only weak registrations remain on preference 45.
    CodeRepository.getInstance().removePreferenceListener(strongListener, 45L);
    CodeRepository.getInstance().removePreferenceListener(strongNonUiListener, 45L);
    DiagnosticLog.logBanner("Prune should do nothing");
    CodeRepository.getInstance().notifyPreferenceChanged(Preference.forId(45L));
    // Nothing keeps this listener once the call returns, so it can be collected before the final
    // notification.
    CodeRepository.getInstance().addWeakPreferenceListener(new PreferenceUpdateListener("Weak and immediately removed", false),45L);
    BackgroundExecutor.sleep(5000L);
    System.gc();
    //Eat some ram to create pressure...
    try
    {
      for(int i=0;i<megs;i++)
      {
        vectors.add(new DataList(megs));
      }
    }
    catch(Throwable t) { vectors.clear(); }
    Log.logObjects(vectors);
    System.gc();
    DiagnosticLog.logBanner("Prune remove the vector");
    CodeRepository.getInstance().notifyPreferenceChanged(Preference.forId(45L));
  }
}
