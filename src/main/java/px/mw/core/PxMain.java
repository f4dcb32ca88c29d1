/*
 * Declares a main method with an empty body that does nothing when run.
 */
package px.mw.core;

public class PxMain {

	public static void main(String[] args) {
	}
}
