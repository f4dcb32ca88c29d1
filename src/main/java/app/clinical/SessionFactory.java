package app.clinical;

/**
 * Creates appropriate session manager for application
 */
public interface SessionFactory
{
  /**
   * SessionManager.getSession calls createSessionFor only with a non-blank token.
   */
  Session3 createSession();
  Session3 createSessionFor(String token);
}
