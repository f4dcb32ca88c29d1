/*
 * Handles the result of a switch to another user's record. Empty text means there is nothing to
 * do, other text is shown as an error before checkMode runs, and otherwise finishMode runs.
 */
package app.clinical;

final class RecordViewCallback implements Callback
{
  final int viewId;

  RecordViewCallback(int recordViewId)
  {
    viewId = recordViewId;
  }

  public void handleResult(String result)
  {
    if (StringUtils.areEqual(result, ""))
    {
      return;
    }
    else if (result != null)
    {
      Messages.showError(result);
      FamilyMemberSwitcher.checkMode(viewId);
    }
    else
    {
      FamilyMemberSwitcher.finishMode(viewId);
    }
  }

  @Override
  public void accept(Object newValue)
  {
    handleResult((String)newValue);
  }
}
