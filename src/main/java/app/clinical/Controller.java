/*
 * Declares a contract whose method names cover connecting, logging in with an institution id and a
 * char-array password, sending and flushing text, and registering reply handlers.
 */
package app.clinical;

public interface Controller {

  void login(final String institutionId, final char[] password);

  void close();

  void sendMessage(String text);
  
  void flush();

  /**
   * The password arrives as a char array with a salt, and bytes come back.
   */
  byte[] transform(final char[] password, final byte[] salt);

  void setCredentials(String institutionId, char[] password, char[] queryStringData);

  boolean isConnected();

  void setRequest(final LocalLoginAudit l);
  
  void setAccount(String s);

  boolean isBusy();

  String encodeChars(char[] password);

  void connect();

  void setCallback(final AuthenticateUserReplyHandler l);

  void registerCallback(final String instanceId, final AuthenticateUserReplyHandler l);

  void reset();

  boolean isReady();

  void disconnect();

  void setEntries(final DataList entries);

}
