/*
 * Background producer that runs the profile save task and casts its output to the ServerCallResult
 * that is then forwarded to the save callback.
 */
package app.clinical;

class ProfileSaveSupplier implements Producer {
  final LabelledItem2 task;
  final EditProfilePage page;
  ProfileSaveSupplier(EditProfilePage page, LabelledItem2 task){
    this.page=page;
    this.task=task;
  }

  public ServerCallResult runTask(){
    return (ServerCallResult)task.produce();
  }

  @Override
  public Object produce() {
    return runTask();
  }
}
