/*
 * Request that sends an organisation's unique ID and a pharmacy code. It reads back an error
 * string, an error code and, when the reply includes one, the updated Organisation.
 */
package app.clinical;

public final class UpdatePharmacy extends AbstractMessageRequest {

   private String orgUniqueId  = "";
   private String pharmacyCode = "";
   private String error        = "";
   /**
    * -1 both before any reply and when the reply has no ErrorCode attribute.
    */
   private long errorCode = -1L;
   /**
    * Stays null unless the reply contains an Organisation element.
    */
   private Organisation organisation = null;

   public UpdatePharmacy(String orgUniqueId, String pharmacyCode) {
      this.orgUniqueId = orgUniqueId;
      this.pharmacyCode = pharmacyCode;
   }

   public String getTagName() {
      return "UpdatePharmacy";
   }

   public boolean requiresAuthentication() {
      return false;
   }

   // parse the return from our message
   public void handleReply(XmlTag rootElement) {
      // Error defaults to an empty string and errorCode to -1 when the attributes are missing.
      // Callers can therefore check either without testing for null.
      error = rootElement.getAttributeOr("Error", "");
      errorCode = rootElement.getLongAttributeOr("ErrorCode", -1L);

      XmlTag organisationElement = rootElement.getSingleChildByName("Organisation");
      if (organisationElement != null) {
         organisation = new Organisation();
         organisation.fromData(organisationElement);
      }
   }

   protected void fillMessage(XmlTag messageRoot) {
      messageRoot.setChildText("OrgUniqueId", orgUniqueId);
      messageRoot.setChildText("PharmacyCode", pharmacyCode);
   }

   public boolean accepts(XmlTag rootElement) {
      return true;
   }

   public String getError() {
      return error;
   }

   public long getErrorCode() {
      return errorCode;
   }

   public Organisation getOrganisation() {
      return organisation;
   }
}
