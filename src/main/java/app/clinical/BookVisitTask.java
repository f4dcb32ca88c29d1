/*
 * Background job that books a visit from the fields of a MobileBookVisitScreen and yields the
 * saved Visit, or null after showing an error when saving fails.
 */
package app.clinical;

class BookVisitTask implements BackgroundTask2 {
  final MobileBookVisitScreen owner;

  BookVisitTask(MobileBookVisitScreen owner) {
    this.owner = owner;
  }

  public Visit doBooking() {
    Patient patient = PatientCache.getPatientForSwitch();
    String referralId = "";
    // With no referral the visit gets an empty referral id rather than null.
    if (this.owner.referralInto != null) {
      referralId = this.owner.referralInto.getUniqueId();
    }
    DataList visitLinks = this.owner.buildVisitLinks();
    Visit newVisit =
        Visit.createVisit(patient, this.owner.dtStart, referralId, this.owner.comments, this.owner.staffMember, visitLinks);
    if (!SaveEntityJob.saveEntityWithMode(newVisit, true)) {
      MessageDialog.showError("There was an error booking the visit. Please make sure you are online and try again.");
      return null;
    }
    return newVisit;
  }

  @Override
  public Object produce() {
    return this.doBooking();
  }
}
