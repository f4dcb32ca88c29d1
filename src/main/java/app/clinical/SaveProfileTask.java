/*
 * Producer that sends the amend request. It first sets the entered code as the email code, the
 * phone code or both, depending on which values needsVerification put into the shared step state.
 */
package app.clinical;

class SaveProfileTask extends LabelledItem2 {
  final FormStepState verifier;
  final AmendPatientDetailsRequest request;
  final EditProfilePage page;
  SaveProfileTask(EditProfilePage page, FormStepState verifier, AmendPatientDetailsRequest request){
    super();
    this.page=page;
    this.verifier=verifier;
    this.request=request;
  }

  /**
   * Save the updated profile to the server
   */
  public ServerCallResult performSave() {
    // The same entered code is used for whichever verification fields are set.
    String code=getPrimaryText();
    if(verifier.hasFirstValue()) {
      request.setEmailVerificationCode(code);
    }

    if(verifier.hasSecondValue()) {
      request.setPhoneVerificationCode(code);
    }

    return ApiRequests.sendRequest(request);
  }

  @Override
  public Object produce() {
    return performSave();
  }
}
