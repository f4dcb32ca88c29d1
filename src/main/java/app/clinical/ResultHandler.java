/*
 * Callback that opens the contact form for the organisation it receives. A null organisation does
 * nothing.
 */
package app.clinical;

class ResultHandler implements Callback
{
  ResultHandler(ContactLogScreen poOuter)
  {
    oOuter = poOuter;
  }
  
  public void handleResult(Organisation poOrganisation)
  { // Callback
    if (poOrganisation != null)
    {
      CreateContactForm.open(poOrganisation);
    }
  }

  @Override
  public void accept(Object value)
  {
    handleResult((Organisation) value);
  }
  
  final ContactLogScreen oOuter;
}
