/*
 * Shows a long generated text, from generateText(false, 600), as a plain message.
 */
package app.clinical;

final class ShowWrappedMessage implements Runnable
{
  @Override
  public void run() {
    Messages.showPlain(StringUtils.generateText(false, 600));
  }
}
