package app.clinical;

/**
 * Interface for anything that wants to listen and to deal with messages.
 *
 */

public interface MessageListener {
	
    /**
     * Deals with a message sent to the listener.
     *
     * @param messageType the type of the message
     * @param message the text of the message
     */
    public void handleMessage(String messageType, String message);
    
}
