/*
 * Callback that receives one text message per handle call.
 */
package app.clinical;

public interface MessageHandler2
{
	void handle(String message);
}
