package app.clinical;

/**
 * Runs the wrapped action only on reject. Accept does nothing.
 */
final class ForwardingEndAction implements ShareDecision {
  ForwardingEndAction(Runnable theAction) {
    runnable = theAction;
  }

  @Override
  public void accept() {
    // Nothing to be done at this point
  }

  @Override
  public void reject() {
    runnable.run();
  }

  final Runnable runnable;
}
