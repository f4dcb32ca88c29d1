/*
 * Decides whether a command name is one of eight allowed commands, using exact, case-sensitive
 * comparison.
 */
package app.clinical;

public final class CommandWhitelist implements ProtocolConstants3
{
  public static boolean isAllowedCommand(String cmd)
  {
    // cmd must not be null, since the first equals call would throw NullPointerException.
    if(cmd.equals("RetrieveFileFromWebServer") ||
       cmd.equals("RetrieveReferenceVersions") ||
       cmd.equals("SoftwareUpdateFileRequest") ||
       cmd.equals("SoftwareUpdateApkRequest") ||
       cmd.equals("UpdateSoftware") ||
       cmd.equals("UpdateReferenceFiles") ||
       cmd.equals("UpdateSqlCipherDb") ||
       cmd.equals("CheckVersion"))
    {
      return true;
    }
    else
      return false;
  }
}
