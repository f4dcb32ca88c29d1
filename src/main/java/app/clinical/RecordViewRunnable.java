/*
 * Starts a family member switch to the given record view id when run; it is posted to the UI
 * thread.
 */
package app.clinical;

final class RecordViewRunnable implements Runnable
{
  final FamilyMemberSwitcher view;
  final int recordId;

  RecordViewRunnable(FamilyMemberSwitcher memberSwitcher, int recordViewId)
  {
    view = memberSwitcher;
    recordId = recordViewId;
  }

  @Override
  public void run()
  {
    view.switchTo(recordId);
  }
}
