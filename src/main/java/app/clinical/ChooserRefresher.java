/*
 * Runnable that, when run, hands the owner's search field and the chooser to
 * MainWindow.showWaitDialog; the chooser queues it with invokeLater.
 */
package app.clinical;

class ChooserRefresher implements Runnable {
  final CarePlanTemplateChooser chooser;
  final CarePlanTemplateChooser searchOwner;

  ChooserRefresher(CarePlanTemplateChooser searchOwner, CarePlanTemplateChooser chooser) {
    this.searchOwner = searchOwner;
    this.chooser = chooser;
  } // ChooserRefresher

  @Override
  public void run() {
    MainWindow.showWaitDialog(searchOwner.searchField, chooser);
  } // run
} // ChooserRefresher
