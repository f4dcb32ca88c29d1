package app.clinical;

/**
 * Runs the wrapped action on accept. Reject does nothing.
 */
final class ForwardingAction implements ShareDecision {
  ForwardingAction(Runnable action) {
    runnable = action;
  }

  @Override
  public void accept() {
    runnable.run();
  }

  @Override
  public void reject() {
    // Nothing to be done at this point
  }

  final Runnable runnable;
}
