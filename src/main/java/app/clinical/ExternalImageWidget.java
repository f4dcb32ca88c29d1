package app.clinical;

/** Displays a read-only view of the item linked from this template entry,
 * for the active patient.
 */
public class ExternalImageWidget extends ReadOnlyControl
{
   public ExternalImageWidget(ViewLatestVersion er)
   {
      super(er);
   }

   @Override
   protected Toggleable newWidget(MobileScreen ui)
   {
      String uuid = ((ViewLatestVersion)getEntity()).toRecord();
      // Always uses the active patient from the cache.
      Patient p = PatientCache.getActivePatient();
      return ui.newSchedule(Template.findLatestOfType(uuid, 2), p);
   }
}
