/*
 * Applies the server's answer to a profile save. A failed call, or an error message on the
 * request, shows a message and disables this item. Otherwise the background patient becomes
 * current and any uploaded photo is renamed and queued for sync. The request's changes and any
 * identifier edits are then applied, and the patient is finished with a runnable that closes the
 * page.
 */
package app.clinical;

class SaveProfileCallback extends ActionItem3  {
  final AmendPatientDetailsRequest request;
  final String pictureId;
  final EditProfilePage page;
  SaveProfileCallback(EditProfilePage page, AmendPatientDetailsRequest request, String pictureId){
    super();
    this.page=page;
    this.request=request;
    this.pictureId=pictureId;//If there is an image to store
  }

  public void onSaveResult(ServerCallResult result){
    if(!ServerCallResult.isSuccessful(result)) {
      Messages.showError("There was an error saving your profile. Please check you are online and try again.");
      setEnabled(false);
      return;
    }

    String error=request.getErrorMessage();
    if(!StringUtils.isNullOrEmpty(error)) {
      Messages.showWarning(error);
      setEnabled(false);
      return;
    }

    Patient p=PatientCache.moveBackgroundToCurrent();

    //Handle the profile photo
    String blobId=request.getBlobId();
    // A non-empty blob id means the photo was accepted. The local photo stored under pictureId is
    // renamed to that blob id, then a sync job is queued with the patient's unique id.
    if(!StringUtils.isNullOrEmpty(blobId)) {
      String key=p.getUniqueId();

      //Load the stored image
      BinaryData imageData=(BinaryData)EntityDatabase.getInstance().findEntity(50, pictureId);

      //Update the local entity's caching key
      EntityDatabase.getInstance().renameEntity(imageData, blobId);

      //enqueue a job to sync it
      JobQueue.getInstance().enqueue(new PhotoSyncJob(key, imageData));
    }

    request.applyTo(p);

    // For unmatched records, the page's identifier values are written only when
    // StringUtils.sameText reports a difference, and each write marks the patient dirty.
    if(!p.isRecordMatched()) {
      String current=p.getNhsNumberOrHospitalNumber();
      if(!StringUtils.sameText(current, page.nhsNumber)) {
        p.setShortValue(page.nhsNumber, (short) 28);
        p.setDirty(true);
      }

      current=p.getCareEpisodeNumber();
      if(!StringUtils.sameText(current, page.passportNumber)) {
        p.setShortValue(page.passportNumber, (short) 22);
        p.setDirty(true);
      }
    }

    String info=request.getInfoMessage();
    boolean modified=p.getDirty();
    // A patient not marked dirty is saved here directly. A dirty patient goes to
    // finishPatientWithCallback with modified set to true.
    if(!modified) {
      //Save the patient if it was not marked dirty
      EntityDatabase.getInstance().saveEntity(p);
    }

    setEnabled(true);
    PatientCache.finishPatientWithCallback(p, modified, new ProfileSavedRunnable(this, info));
  }

  @Override
  public void accept(Object arg) {
    onSaveResult((ServerCallResult)arg);
  }
}
