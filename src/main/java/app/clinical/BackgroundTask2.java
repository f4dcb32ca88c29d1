package app.clinical;

/**
 * Work run off the UI thread by BackgroundTasks; produce returns the result handed to the callback.
 */
public interface BackgroundTask2 extends Producer {
}
