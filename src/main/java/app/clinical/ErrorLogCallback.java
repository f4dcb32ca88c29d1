/*
 * Acts as a callback that writes whatever data it receives to the log.
 */
package app.clinical;

final class ErrorLogCallback implements Callback {

  @Override public void accept(Object data) {
    Log.logObjects(data);
  }

}
