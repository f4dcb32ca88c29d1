/*
 * Background task that disables the account. It pauses the job queue, removes the queued jobs of
 * kind 109, turns off fingerprint authentication, and sends a disable request carrying the page's
 * delete options and email address. It returns true only when both the call and the request report
 * success.
 */
package app.clinical;

class LinkAttemptTask implements Producer {
  final DisableAccountScreen page;
  LinkAttemptTask(DisableAccountScreen page) {
    this.page=page;
  }

  public Boolean attemptLink(){
    // When the reference store is unavailable, it returns false before touching the queue.
    if(!Session2.getReferenceStore().isAvailable()) return false;
    
    JobQueue jobQueue=JobQueue.getInstance();
    jobQueue.pause();
    DataList jobs=jobQueue.getJobsOfKind(109);
    boolean local=JobQueue.tryRemoveAll(jobQueue, jobs);
    // Every false return after the pause resumes the queue first; only the success path returns
    // with the queue still paused.
    if(!local){
      jobQueue.resume();
      return false;
    }

    Patient p=PatientCache.getBackgroundPatient();

    FingerprintAuthenticator auth=FingerprintAuthenticator.getInstance();
    auth.disable();

    DisableAccountRequest req=new DisableAccountRequest(p.getUniqueId(), page.deleteOptions, page.emailAddress);
    ServerCallResult res=ApiRequests.sendRequest(req);

    if(ServerCallResult.isSuccessful(res)){
      if(req.isSuccess()){
        //we successfully disabled the account
        return true;
      }
    }

    jobQueue.resume();
    return false;
  }

  @Override
  public Object produce() {
    return attemptLink();
  }
}
