/*
 * Maps an SmsMessage to its linked-entity tag, so SmsMessage can index messages by the entity each
 * refers to.
 */
package app.clinical;

final class LinkedEntityKeyFunction extends Transformer
{
  @Override
  public Object transform(Object obj)
  {
    SmsMessage message = (SmsMessage)obj;
    return keyByLinkedEntity(message);
  }

  public UniqueTag keyByLinkedEntity(SmsMessage message)
  {
    return message.getLinkedEntity();
  }
}
