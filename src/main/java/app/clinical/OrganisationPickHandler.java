/*
 * Receives the organisation chosen for a new medication request. It opens the request screen with
 * the page's loaded bundle, or shows a warning when access code 4 is not granted for that
 * organisation.
 */
package app.clinical;

class OrganisationPickHandler implements Callback {
  final MedicationRequestsPage page;
  OrganisationPickHandler(MedicationRequestsPage page) {
    this.page=page;
  }

  public void onOrganisationSelected(Organisation org){
    if(!OnlinePatientAccess.canAccess(org, 4L)){
      Messages.showWarning(OnlinePatientAccess.getDisabledMessage(org, 4L));
    }else{
      MedicationRequestSelectScreen.open(org, page.requests);
    }
  }

  @Override
  public void accept(Object arg) {
    onOrganisationSelected((Organisation)arg);
  }
}
