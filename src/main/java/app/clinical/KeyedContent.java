/*
 * Pairs raw bytes with a key of type Renderer.
 */
package app.clinical;

public interface KeyedContent {

	Renderer getKey();

	byte[] getBytes();
}
