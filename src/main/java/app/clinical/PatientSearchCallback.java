/*
 * Receives the patient picked in patient search and opens it on the list screen by unique id.
 * accept casts its argument to Patient.
 */
package app.clinical;

class PatientSearchCallback implements Callback
{
   final PatientListScreen screen;
   
   PatientSearchCallback(PatientListScreen o)
   {
      screen = o;
   }

   public void onPatientSelected(Patient patient2)
   {
      String guid = patient2.getUniqueId();
      screen.openPatient(guid);
   }
   
   @Override
   public void accept(Object o)
   {
      onPatientSelected((Patient)o);
   }
}
