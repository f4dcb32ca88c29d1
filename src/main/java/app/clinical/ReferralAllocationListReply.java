/*
 * Parses every Patient element of the referral allocation list reply into a Patient marked as not
 * allocated, and keeps them in reply order for getPatients.
 */
package app.clinical;

/**
 * Handles the reply from a retrieve referral allocation list request from the server
 */
public class ReferralAllocationListReply implements ReplyHandler {

   private static final String REPLY_TAG = "RetrieveReferralAllocationListReply";
   /**
    * Null until handleReply runs. Each call replaces the list.
    */
   private DataList patients = null;

   public void handleReply(XmlTag rootElement) {

      DataList patientTags = rootElement.getChildrenByName("Patient");
      int count = patientTags.size();

      patients = new DataList(count);
      for (int i=0; i<count; i++){

         XmlTag patientTag = (XmlTag) patientTags.get(i);
         Patient patient = new Patient();
         patient.fromData(patientTag);
         // Every patient in this list is explicitly set to not allocated after parsing, whatever
         // fromData read.
         patient.setAllocated(false);
         patients.add(patient);
      }

   }

   public boolean accepts(XmlTag rootElement) {
      return true;
   }

   public String getTagName() {
      return REPLY_TAG;
   }

   public DataList getPatients() {
      return patients;
   }
}
