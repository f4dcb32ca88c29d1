package app.clinical;

/**
 * Runs the wrapped action on accept. Reject does nothing.
 */
final class ForwardingActionB implements ShareDecision {
  ForwardingActionB(Runnable action) {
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
