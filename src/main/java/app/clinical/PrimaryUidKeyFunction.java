/*
 * Maps an SmsMessage to its primary UID, the key SmsMessage uses to group messages into chains.
 */
package app.clinical;

final class PrimaryUidKeyFunction extends Transformer
{
  @Override
  public Object transform(Object obj)
  {
    SmsMessage message = (SmsMessage)obj;
    return keyByPrimaryUid(message);
  }

  public String keyByPrimaryUid(SmsMessage message)
  {
    return message.getPrimaryUid();
  }
}
