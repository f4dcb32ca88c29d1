package app.clinical;

/**
 * A listener for info and error messages.
 */
public interface MessageListener2 {

	/**
	 * Info and error messages arrive through separate callbacks.
	 */
	public void onInfo(String message);


	public void onError(String message);

}
