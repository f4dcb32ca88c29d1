/*
 * Creates sessions through a static, replaceable SessionFactory that defaults to DocumentFactory.
 * A blank token gives a fresh session instead of a token-based one.
 */
package app.clinical;

/**
 * Creates client-side sessions
 */
public final class SessionManager
{
  private static SessionFactory factory = new DocumentFactory();

  public static void setFactory(SessionFactory fac)
  {
    // Replaces the factory for every later call, and passing null makes later calls throw
    // NullPointerException.
    factory=fac;
  }

  private SessionManager()
  {
  }

  public static Session3 newSession()
  {
    return factory.createSession();
  }

  public static Session3 newSession(String server)
  {
    Session3 session=newSession();
    // The server is set after creation, so this overrides any server the factory preset.
    session.setServer(server);
    return session;
  }

  public static Session3 getSession(String token)
  {
    if(StringUtils.isBlank(token))
      return newSession();
    return factory.createSessionFor(token);
  }
}
