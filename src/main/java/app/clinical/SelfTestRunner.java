/*
 * Runs DateUtils.runSelfTest, so that runSelfTestAsync can start it on its own thread.
 */
package app.clinical;

final class SelfTestRunner implements Runnable
{
  @Override
  public void run()
  {
    DateUtils.runSelfTest();
  }
}
