/*
 * Shows a titled Yes/No/Neutral dialog three times, each with {0} and {1} filled by A and B. Every
 * answer goes to DialogTesterScreen.choiceCallback.
 */
package app.clinical;

final class ShowNeutralDialog implements Runnable
{
  @Override
  public void run() {
    Messages.showNeutral(DialogTesterScreen.choiceCallback, "Title", "message {0} {1}", DataList.of("A", "B"), "Yes", "No", "Neutral");
    Messages.showNeutral(DialogTesterScreen.choiceCallback, "Title", "message {0} {1}", DataList.of("A", "B"), "Yes", "No", "Neutral");
    Messages.showNeutral(DialogTesterScreen.choiceCallback, "Title", "message {0} {1}", DataList.of("A", "B"), "Yes", "No", "Neutral");
  }
}
