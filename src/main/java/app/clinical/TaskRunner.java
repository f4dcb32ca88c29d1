/*
 * A task that can be run and then asked whether it has completed.
 */
package app.clinical;

public interface TaskRunner {
	
	public void execute();
	
	public boolean isComplete();

}
