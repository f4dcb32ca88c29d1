package app.clinical;

/**
 * Background task which checks whether the username entered by the user is available.
 */
class UsernameAvailabilityTask implements Producer
{
  final UsernamePasswordScreen screen;
  UsernameAvailabilityTask(UsernamePasswordScreen screen) { this.screen = screen; }

  public ServerCallResult checkUsernameAvailability()
  {
    // Reads the screen's username when the task runs, not when it was created.
    final CheckUsernameRequest checkUsernameRequest = new CheckUsernameRequest(screen.username);
    return ApiRequests.sendRequest(checkUsernameRequest);
  }

  @Override
  public Object produce() { return checkUsernameAvailability(); }
}
