/*
 * A toggleable, error-displaying input that returns its password as chars and can switch masking.
 */
package app.clinical;

public interface PasswordInput extends ErrorDisplayable, Toggleable {
	
	public char[] getPassword();

	public void setPassword(String password);

	public void setMasked(boolean masked);
	
}
