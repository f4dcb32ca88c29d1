/*
 * Times serialising the target patient with toData and logs the elapsed milliseconds. The log line
 * is prefixed with XmlTag.secureEnabled as read after disableSecureValues.
 */
package app.clinical;

final class TimedWriteTask implements Runnable
{
  final Patient target;

  TimedWriteTask(Patient patient)
  {
    this.target = patient;
  }

  @Override
  public void run()
  {
    long startMillis = System.currentTimeMillis();
    XmlTag.setLabel("writing");
    target.toData();
    XmlTag.disableSecureValues();
    long endMillis = System.currentTimeMillis();
    Log.info(XmlTag.secureEnabled + ": Done one in " + (endMillis - startMillis) + " millis");
  }
}
