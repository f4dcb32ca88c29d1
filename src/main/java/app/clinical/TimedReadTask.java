/*
 * Times one XmlTag parse of the given path and logs the elapsed milliseconds. The log line is
 * prefixed with XmlTag.secureEnabled as read after disableSecureValues.
 */
package app.clinical;

final class TimedReadTask implements Runnable
{
  final String path;

  TimedReadTask(String val)
  {
    this.path = val;
  }

  @Override
  public void run()
  {
    long startMillis = System.currentTimeMillis();
    XmlTag.setLabel("reading");
    XmlTag.parse(path);
    XmlTag.disableSecureValues();
    long endMillis = System.currentTimeMillis();
    Log.info(XmlTag.secureEnabled + ": Done one in " + (endMillis - startMillis) + " millis");
  }
}
