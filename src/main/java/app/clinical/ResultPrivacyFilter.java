package app.clinical;

/** Common functionality for matching clinical results by various
 * characteristics of their stored metadata.
 */
abstract public class ResultPrivacyFilter extends FilterableRecord
{
   /** Implement the privacy filter.
    */
   protected boolean matchesPrivacy(AbstractClinicalEntry e)
   {
      // Negative disables the filter. 0 keeps unrestricted results owned here, 1 keeps
      // unrestricted results not owned here, 2 keeps any unrestricted result, and 3 keeps
      // restricted results only. Other values are logged and pass.
      long privacySetting = getPrivacy();
      if (privacySetting < 0)
         return true;
      else
      {
         Event event = e.getEvent();
         boolean owned = event.isOwnedByCurrentOrganisation();
         boolean confidential = event.isVisibilityRestricted();
         if (privacySetting == 0)
            return ! confidential && owned;
         else if (privacySetting == 1)
            return ! confidential && ! owned;
         else if (privacySetting == 2)
            return ! confidential;
         else if (privacySetting == 3)
            return confidential;
         else
         {
            DiagnosticLog.logErrorMessage("Unexpected privacySetting " + privacySetting);
            return true;
         }
      }
   }

   /** Implement a filter on categories of clinician.
    */
   protected boolean matchesCategory(AbstractClinicalEntry e)
   {
      long filter = getRoles();
      // A bit mask, where zero or negative disables it. For example, filter 6 passes role 2 but
      // not role 1.
      if (filter <= 0)
         return true;
      else
         return (filter & e.getEvent().getRole()) > 0;
   }

   /** Implement the location filter.
    */
   protected boolean matchesLocation(AbstractClinicalEntry e)
   {
      long filter = getLocation();
      // Negative disables the filter. 0 keeps owned or hosted events and 1 keeps the rest. Other
      // values are logged and pass.
      if (filter < 0)
         return true;
      else
      {
         boolean owned = e.getEvent().isOwnedOrHosted();
         if (filter == 0)
            return owned;
         else if (filter == 1)
            return ! owned;
         else
         {
            DiagnosticLog.logErrorMessage("Unexpected locationFilter " + filter);
            return true;
         }
      }
   }

   /** Implement a filter on the diagnoses linked to medications.
    */
   protected boolean matchesFilterCodes(AbstractClinicalEntry e)
   {
      if ((e instanceof MedicationRecord) == false)
         //Only treatment entries should be filtered by associated diagnosis
         return true;
      else
      {
         ReadCode filterCode = ReadCode.getByCode(getDiagnosisFilter());
         // An empty filter code passes everything. Otherwise a medication passes only if a linked
         // diagnosis matches, so one with no diagnoses fails.
         if (filterCode.isEmpty())
            return true;
         else
         {
            DataList diagList = ((MedicationRecord)e).getDiagnoses();
            int count = diagList.size();

            for (int i = 0; i < count; i++)
            {
               ClinicalEvent diag = (ClinicalEvent)diagList.get(i);
               if (Ctv3ItemFilter.matchesCode(getDiagChildCodes(), filterCode, diag))
                  return true;
            }
            return false;
         }
      }
   }

   protected boolean matchesDate(AbstractClinicalEntry e)
   {
      return isWithinLastXTime(e.getDtEvent());
   }

   /** Order the results by event date before filtering.
    */
   @Override
   protected void trimResults(DataList l)
   {
      l.sortBy(AbstractClinicalEntry.DT_EVENT_KEY);
   }

   /**
    * The base hooks map onto checks of other names: diagnosis codes go to date, diagnosis to
    * location, location to category, roles to privacy, and privacy to filter codes. All five must
    * pass, so which hook runs which check changes only the order.
    */
   @Override
   protected boolean matchesDiagnosisCodes(UniqueEntity e) { return matchesDate((AbstractClinicalEntry)e); }
   @Override
   protected boolean matchesDiagnosis(UniqueEntity e) { return matchesLocation((AbstractClinicalEntry)e); }
   @Override
   protected boolean matchesLocation(UniqueEntity e) { return matchesCategory((AbstractClinicalEntry)e); }
   @Override
   protected boolean matchesRoles(UniqueEntity e) { return matchesPrivacy((AbstractClinicalEntry)e); }
   @Override
   protected boolean matchesPrivacy(UniqueEntity e) { return matchesFilterCodes((AbstractClinicalEntry)e); }
}
