/*
 * Transformer that maps a MedicationChangeRequest to the unique id of the request header it
 * belongs to.
 */
package app.clinical;

final class ChangeRequestHeaderIdAccessor extends Transformer
{
  ChangeRequestHeaderIdAccessor()
  {
  }

  @Override
  public Object transform(Object data)
  {
    return getRequestHeaderId((MedicationChangeRequest)data);
  }

  public String getRequestHeaderId(MedicationChangeRequest req)
  {
    return req.getRequestHeaderId();
  }
}
