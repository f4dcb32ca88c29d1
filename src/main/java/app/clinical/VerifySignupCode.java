/*
 * Request that checks a signup code against a surname and birth date. If the reply contains a
 * Patient element, it builds a Patient from it. The request is not retried, is not offline and
 * does not require authentication.
 */
package app.clinical;

public final class VerifySignupCode extends AbstractMessageRequest {

   private String   signupCode = "";
   private String   surname    = "";
   private FuzzyDate birthDate = null;
   /**
    * Null until a reply with a Patient element is handled. It stays null when the code does not
    * verify to a patient.
    */
   private Patient patient    = null;
   
   public VerifySignupCode(String signupCode, String surname, FuzzyDate birthDate) {
      this.signupCode = signupCode;
      this.surname = surname;
      this.birthDate = birthDate;
   }

   public String getTagName() {
      return "VerifySignupCode";
   }

   public boolean requiresAuthentication() {
      return false;
   }

   /**
    * Returning false keeps this request from being retried.
    */
   public boolean isRetryable() {
      return false;
   }

   public boolean isOffline() {
      return false;
   }
   
   // parse the return from our message
   public void handleReply(XmlTag rootElement) {
      
      XmlTag patientTag = rootElement.getSingleChildByName("Patient");

      if (patientTag != null) {
         String uniqueId = patientTag.getAttribute("UniqueId");
         // The unique ID attribute is set on the patient before readFrom, so the patient carries
         // the server's ID.
         patient = new Patient();
         patient.setUniqueId(uniqueId);
         patient.readFrom(patientTag);
      }
   }

   protected void fillMessage(XmlTag messageRoot) {
      messageRoot.setChildText("SignupCode", signupCode);
      messageRoot.setChildText("Surname", surname);
      // Unlike the code and surname, which are child elements, the birth date is sent as a
      // date-time attribute.
      messageRoot.setDateTimeAttribute("birthDate", birthDate);
   }

      
   public boolean accepts(XmlTag rootElement) {
      return true;
   }

   public Patient getPatient() {
      return patient;
   }
}
