/*
 * When run, fetches the current organisation's staff roles and opens the recipient selector with
 * them and the stored callback.
 */
package app.clinical;

final class ResultDeliverer implements Runnable {

  final Callback callback;

  /*package*/ ResultDeliverer(Callback cb) {
    callback = cb;
  }

  @Override public void run() {
    DataList staffList = StaffRole.getCurrentOrgRoles();

    TaskDetailsScreen.showRecipientSelector(callback, staffList);
  }

}
