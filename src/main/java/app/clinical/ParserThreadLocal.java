/*
 * Gives each thread its own Counter, created on that thread's first get.
 */
package app.clinical;

final class ParserThreadLocal extends ThreadLocal
{
  @Override
  protected Object initialValue()
  {
    return new Counter();
  }
}
