package app.clinical;

/**
 * Where a logon is directed, as the credential store (ScreenState) holds it.
 */
public interface LoginTarget
{
}
