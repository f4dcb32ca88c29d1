/*
 * A thread whose run throws a RuntimeException, so the thread ends with that unchecked exception.
 */
package app.clinical;

class ThrowingThread extends Thread
{
  final TestPage owner;

  ThrowingThread(TestPage owner)
  {
    super();
    this.owner = owner;
  }

  @Override
  public void run()
  {
    throw new RuntimeException("RM TEST");
  }
}
