/*
 * Patient row for PatientListScreen. It implements PatientRowLayout's Object hooks by casting the
 * bound item to Patient and passing each question to the owning screen, so the title, details,
 * visibility and icons are decided by the PatientListScreen subclass. getScreen must return a
 * PatientListScreen, or these hooks throw a ClassCastException.
 */
package app.clinical;

class PatientRow extends PatientRowLayout
{
   public PatientRow(MobileScreen screen)
   {
      super(screen);
   }
   
   @Override
   protected int[] getColumnWeights()
   {
      // The four weights are for the alert column, details, status icon and right column, so
      // details get 10 of 19 parts. The third entry is 1, not NO_SLOT, so the status icon column
      // is built.
      return new int[] { 4, 10, 1, 4 };
   }
   
   protected Patient asPatient(Patient patient)
   {
      return patient;
   }
   
   protected String formatDetails(Patient patient)
   {
      // The patient description and the screen's secondary text go on separate lines, and blanks
      // are dropped.
      return StringUtils.joinNonBlank(patient.describe(),
            ((PatientListScreen)getScreen()).getSecondaryText(patient), "\r\n");
   }
   
   protected boolean isFieldVisible(Patient patient, TextView field)
   {
      return ((PatientListScreen)getScreen()).isFieldVisible(patient, field);
   }
   
   protected boolean isRowVisible(Patient patient, TextView first, TextView second)
   {
      return ((PatientListScreen)getScreen()).isRowVisible(patient, first, second);
   }
   
   protected Colours getUnreadIcon(Patient patient)
   {
      return ((PatientListScreen)getScreen()).getPatientIcon(patient);
   }
   
   protected String getImageName(Patient patient)
   {
      return ((PatientListScreen)getScreen()).getPatientImage(patient);
   }
   
   @Override
   protected boolean getDefaultShadowMapKey()
   {
      return ((PatientListScreen)getScreen()).showsSummary();
   }
   
   protected Colours getRightIcon(Patient patient)
   {
      return ((PatientListScreen)getScreen()).getRightIcon(patient);
   }
   
   @Override
   protected String getTitle(Patient patient)
   {
      return ((PatientListScreen)getScreen()).getPatientTitle(patient);
   }

   @Override
   protected Colours getSecondaryIcon(Object obj)
   {
      // The base bind passes an Object, so the alert column is coloured by the base
      // getRightIcon(Object), which returns red. This override sends the screen's right icon to
      // the right column.
      return getRightIcon((Patient)obj);
   }

   @Override
   protected String getImageName(Object obj)
   {
      return getImageName((Patient)obj);
   }

   @Override
   protected Colours getUnreadIcon(Object obj)
   {
      return getUnreadIcon((Patient)obj);
   }

   @Override
   protected boolean isRowVisible(Object obj, TextView label1, TextView label2)
   {
      return isRowVisible((Patient)obj, label1, label2);
   }

   @Override
   protected boolean isAlertVisible(Object obj, TextView label)
   {
      // The alert column is shown according to the screen's isFieldVisible answer for the alert
      // label.
      return isFieldVisible((Patient)obj, label);
   }

   @Override
   protected String getDetailText(Object obj)
   {
      return formatDetails((Patient)obj);
   }

   @Override
   protected Patient toPatient(Object obj)
   {
      return asPatient((Patient)obj);
   }
}
