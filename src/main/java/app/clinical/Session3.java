/*
 * Contract for a client session covering authentication state, server URL, token, retry count,
 * configuration, copying and clearing. SessionManager creates instances of it through a
 * SessionFactory.
 */
package app.clinical;

/**
 * Interface for client-side session
 */
public interface Session3
{
  public boolean isAuthenticated();

  public void copyFrom(Session3 src);

  public void setServer(String url);

  public void configure(
    String overridePath,
    boolean regrade,
    boolean mayPrompt,
    boolean logout,
    int secTimout);

  public void clear();
  public void setRetryCount(int count);
  public String getToken();
  public String getServer();
}
