/*
 * Maps an SmsMessage to its getUniqueId value, which SmsMessage uses to find each chain's first
 * message.
 */
package app.clinical;

final class UniqueIdKeyFunction extends Transformer
{
  @Override
  public Object transform(Object obj)
  {
    SmsMessage message = (SmsMessage)obj;
    return keyByUniqueId(message);
  }

  public String keyByUniqueId(SmsMessage message)
  {
    return message.getUniqueId();
  }
}
