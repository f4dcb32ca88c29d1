/*
 * Acts as a runnable that shows a fixed greeting message each time it runs.
 */
package app.clinical;

class GreetingRunnable implements Runnable {


  @Override public void run() {
    Messages.showMessage("Rover says hi");
  }

}
