package app.clinical;

import app.windows.util.ExternalProcess;

import java.io.File;
import java.io.IOException;

/**
 * Runs the executable at SQLCIPHER_PATH (or the sqlcipher on the PATH) against a single database
 * file.
 */
public class SqlCipherShell extends ExternalProcess {

  private static final String SQLCIPHER_PATH = "\\\\fileserver.example\\PublicFolders\\PhoenixCommon\\Mobile Working\\Android\\SQLCipher\\WindowsAcmeBuild\\Binaries\\sqlcipher.exe";

  private static final String STATEMENT_SEPARATOR = ";";
  private File databaseFile = null;

  /**
   * Returns null after logging any failure. cmds holds the executable path followed by the
   * database's absolute path.
   */
  public static SqlCipherShell create(File sqlcipherFolder, String databaseName) {
    SqlCipherShell shell = null;

    try {
      File databaseFile = new File(sqlcipherFolder, databaseName);
      DataList cmds = new DataList();
      // Where the share is not reached, the sqlcipher shell on the PATH runs instead.
      cmds.add(new File(SQLCIPHER_PATH).exists() ? SQLCIPHER_PATH : "sqlcipher");
      cmds.add(databaseFile.getAbsolutePath());

      shell = new SqlCipherShell(cmds, sqlcipherFolder, databaseFile);
    } catch (Throwable t) {
      DiagnosticLog.logException(t);
    }

    return shell;
  }

  private SqlCipherShell(DataList cmds, File sqlcipherFolder, File databaseFile) throws IOException {
    super(cmds, sqlcipherFolder);
    this.databaseFile = databaseFile;
  }

  @Override
  public String query(String query) throws IOException {
    return query(query, false);
  }

  @Override
  public String query(String q, boolean ping) throws IOException {
    // Appends ";" so each query is a complete statement. runQuery sends its text unchanged.
    return super.query(q + STATEMENT_SEPARATOR, ping);
  }

  public String runQuery(String query) throws IOException {
    return super.query(query, false);
  }

  public void ping(String q) throws IOException {
    // ping("X") sends "X; SELECT 1;", because query adds the final separator.
    query(q + STATEMENT_SEPARATOR + " SELECT 1", true);
  }

  /**
   * Sends one statement (query adds its ";") without waiting for a reply.
   */
  public void write(String sql) throws IOException {
    query(sql);
  }

  public File getDatabaseFile() {
    return databaseFile;
  }

  public void setDatabaseFile(File databaseFile) {
    this.databaseFile = databaseFile;
  }

}
