/*
 * Casts the accepted object to ServerCallResult, so any other type throws, and shows a debug
 * message saying whether its status is 0.
 */
package app.clinical;

class ServerCallCallback implements Callback
{
  final TestPage owner;

  ServerCallCallback(TestPage owner)
  {
    this.owner = owner;
  }

  public void onServerResult(ServerCallResult result)
  {
    Messages.showDebug("Server call worked? " + (result.getStatus() == 0));
  }

  @Override
  public void accept(Object o)
  {
    onServerResult((ServerCallResult) o);
  }
}
