/*
 * Declares a single check, isValid, which reports whether the implementing object is valid.
 */
package app.clinical;

public interface Validatable
{
	public boolean isValid();
}
