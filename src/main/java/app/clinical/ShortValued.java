/*
 * ShortValued is anything that reports a version as a short.
 */
package app.clinical;

public interface ShortValued {

	short getVersion();

}
