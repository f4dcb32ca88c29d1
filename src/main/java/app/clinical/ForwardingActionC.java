package app.clinical;

/**
 * Runs the wrapped action on accept. Reject does nothing.
 */
final class ForwardingActionC implements ShareDecision {
  ForwardingActionC(Runnable action) {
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
