/*
 * Subscription whose create() tags it with an EMS profile URL, and whose setSingleEntry replaces
 * the contacts with one contact point.
 */
package app.clinical;

public class EmsSubscription extends Stu3Subscription
{
  public static final String PROFILE_URL =
    "https://fhir.nhs.uk/STU3/StructureDefinition/EMS-Subscription-1";

  public static EmsSubscription create()
  {
    EmsSubscription result = new EmsSubscription();
    result.setTagName(PROFILE_URL);
    return result;
  }

  public void setSingleEntry(Stu3ContactPoint contactPoint)
  {
    setContact(DataList.singleton(contactPoint));
  }
}
