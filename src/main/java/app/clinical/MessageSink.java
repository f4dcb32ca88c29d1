package app.clinical;

/** Terminal location where a message goes. */
public interface MessageSink {

	/**
	 * Receives one finished message. What happens to it is up to the implementation.
	 */
	void accept(String message);
}
