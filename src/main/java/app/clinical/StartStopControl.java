/*
 * Declares a start and stop operation pair for implementers to define.
 */
package app.clinical;

public interface StartStopControl {

    public void start();
    public void stop();

}
