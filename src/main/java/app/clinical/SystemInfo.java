package app.clinical;

import java.io.File;
import java.io.FileInputStream;
import java.security.MessageDigest;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Static helpers for the running JVM and OS. The private constructor means the class is never
 * instantiated.
 */
public final class SystemInfo {

  /**
   * The Constant WINDOWS_VISTA.
   */
  private static final String WINDOWS_VISTA = "Windows Vista";

  /**
   * The Constant WINDOWS_7.
   */
  private static final String WINDOWS_7 = "Windows 7";

  /**
   * The Constant WINDOWS_8.
   */
  private static final String WINDOWS_8 = "Windows 8";

  /**
   * The Constant VERSION_6_1.
   */
  private static final String VERSION_6_1 = "6.1";

  /**
   * The Constant VERSION_6_2.
   */
  private static final String VERSION_6_2 = "6.2";

  /**
   * The Constant JAVA_7.
   */
  public static final int JAVA_7 = 7;

  /**
   * The Constant JAVA_8.
   */
  public static final int JAVA_8 = 8;

  /**
   * The Constant JAVA_9.
   */
  public static final int JAVA_9 = 9;

  /**
   * The Constant JAVA_11.
   */
  public static final int JAVA_11 = 11;

  /**
   * The Constant JAVA_16.
   */
  public static final int JAVA_16 = 16;

  /**
   * The Constant BUFFER_SIZE.
   */
  private static final int BUFFER_SIZE = 1048576;

  /**
   * The checker.
   */
  private static Checker checker = null;

  /**
   * Sets the checker.
   *
   * @param checker the new checker
   */

  public static void setChecker(Checker checker) {
    SystemInfo.checker = checker;
  }

  /**
   * The env checked.
   */
  private static boolean envChecked = false;

  /**
   * The env enabled.
   */
  private static boolean envEnabled = true;

  /**
   * The jre md5 hash.
   */
  private static Long jreMd5Hash = null;

  /**
   * Instantiates a new system info.
   */
  private SystemInfo() {
  }

  /**
   * Checks if is java at least.
   *
   * @param version the version
   * @return true, if is java at least
   */
  public static boolean isJavaAtLeast(int version) {
    // a java.version of "0" satisfies any required version
    if (System.getProperty("java.version").equals("0")) {
      return true;
    }
    return getJavaVersion() >= version;
  }

  /**
   * Gets the java version.
   *
   * @return the java version
   */
  public static int getJavaVersion() {
    return parseJavaVersion(System.getProperty("java.version"));
  }

  /**
   * Parses the java version.
   *
   * @param javaVersion the java version
   * @return the int
   */
  public static int parseJavaVersion(String javaVersion) {
    // Drops the legacy "1." prefix, then keeps only the part before the first dot. "1.8.0_292"
    // gives 8 and "11.0.2" gives 11.
    if (javaVersion.startsWith("1.")) {
      javaVersion = javaVersion.substring(2);
    }
    int indexOf = javaVersion.indexOf(".");
    if (indexOf > -1) {
      javaVersion = javaVersion.substring(0, indexOf);
    }
    try {
      return Integer.parseInt(javaVersion);
    }
    catch (NumberFormatException e) {
      Log.info("Unknown java version: " + System.getProperty("java.version"));
      Log.error(e);
    }
    // A version with no dot and a suffix, such as "17-ea", fails to parse and gives -1. That is
    // below every JAVA_ constant, so isJavaAtLeast returns false for it.
    return -1;
  }

  /**
   * Gets the connection.
   *
   * @param user     the user
   * @param password the password
   * @return the connection
   * @throws ClassNotFoundException the class not found exception
   * @throws SQLException           the SQL exception
   */
  public static Connection getConnection(String user, String password)
      throws ClassNotFoundException, SQLException {
    // Java 8 and later connect to the SQL Server driver on localhost port 1433. Older runtimes go
    // through the ODBC bridge data source. A missing driver class throws ClassNotFoundException.
    if (SystemInfo.isJavaAtLeast(JAVA_8)) {
      Class.forName("com.microsoft.sqlserver.jdbc.SQLServerDriver");
      return DriverManager.getConnection(
          "jdbc:sqlserver://localhost:1433", user, password);
    }
    Class.forName("sun.jdbc.odbc.JdbcOdbcDriver");
    return DriverManager
        .getConnection("jdbc:odbc:oltp1_1", user,
            password);
  }

  /**
   * Combine hash.
   *
   * @param v1     the v1
   * @param values the values
   * @return the int
   */
  public static int combineHash(int v1, Object[] values) {
    // Each step multiplies by 31 and adds the element's hash. A null element adds 0, and overflow
    // wraps silently. An empty array returns v1 unchanged. Seed 1 with {null} gives 31.
    int result = v1;
    for (int i = 0; i < values.length; ++i) {
      int hc = 0;
      if (values[i] != null) {
        hc = values[i].hashCode();
      }
      result = (31 * result) + hc;
    }
    return result;
  }

  /**
   * Hash of.
   *
   * @param values the values
   * @return the int
   */
  public static int hashOf(Object[] values) {
    // Seeding with 1 makes the result equal to java.util.Arrays.hashCode(values).
    return SystemInfo.combineHash(1, values);
  }

  /**
   * Gets the os description.
   *
   * @return the os description
   */
  public static String getOsDescription() {
    String osName = getOsName();
    String osVersion = System.getProperty("os.version");
    String patchLevel = System.getProperty("sun.os.patch.level");
    return StringUtils.join(" ", new String[] {osName, osVersion,
        patchLevel});
  }

  /**
   * Gets the os name.
   *
   * @return the os name
   */
  public static String getOsName() {
    String osName = System.getProperty("os.name");
    String osVersion = System.getProperty("os.version");
    // Only "Windows Vista" with os.version 6.1 or 6.2 is renamed. Every other name is returned as
    // reported.
    if (osName.equals(WINDOWS_VISTA)) {
      if (osVersion.equals(VERSION_6_1)) {
        osName = WINDOWS_7;
      }
      else if (osVersion.equals(VERSION_6_2)) {
        osName = WINDOWS_8;
      }
    }
    return osName;
  }

  /**
   * Checks if is environment allowed.
   *
   * @return true, if is environment allowed
   */
  public static boolean isEnvironmentAllowed() {
    // With no Checker registered, the environment is never allowed.
    if (checker != null) {
      return checker.isAllowed();
    }

    return false;
  }

  /**
   * Checks if is not overridden.
   *
   * @return true, if is not overridden
   */
  public static boolean isNotOverridden() {
    // tpp.os is read only once. Later changes to the property are not seen.
    if (!envChecked) {
      envEnabled =
          (System.getProperty("tpp.os") == null);
      envChecked = true;
    }
    return envEnabled;
  }

  /**
   * Gets the java runtime version.
   *
   * @return the java runtime version
   */
  public static String getJavaRuntimeVersion() {
    // From Java 11, java.runtime.version is reported instead of java.version.
    if (SystemInfo.getJavaVersion() < SystemInfo.JAVA_11) {
      return System.getProperty("java.version");
    }
    else {
      return System.getProperty("java.runtime.version");
    }
  }

  /**
   * Gets the jre md5 hash.
   *
   * @return the jre md5 hash
   */
  public static long getJreMd5Hash() {
    // The hash is computed once and cached. On failure 0 is cached, so the file is not read again.
    if (jreMd5Hash == null) {
      FileInputStream in = null;
      try {
        File libDir = new File(System.getProperty("java.home"), "lib");
        File modulesFile = new File(libDir, "modules");
        // Runtimes before 9 hash lib/rt.jar, later ones lib/modules.
        if (SystemInfo.getJavaVersion() < SystemInfo.JAVA_9) {
          modulesFile = new File(libDir, "rt.jar");
        }

        MessageDigest md = MessageDigest.getInstance("MD5");
        in = new FileInputStream(modulesFile);
        byte[] buffer = new byte[BUFFER_SIZE];
        for (int c = in.read(buffer); c != -1; c = in
            .read(buffer)) {
          md.update(buffer, 0, c);
        }

        // ByteUtil.readLong reduces the 16-byte MD5 digest to a long.
        jreMd5Hash = new Long(ByteUtil.readLong(md.digest()));
      }
      catch (Throwable e) {
        Log.info("Failed to calculate MD5 for jre");
        Log.error(e);
        // 0 marks failure. Callers cannot tell it apart from a real hash of 0.
        jreMd5Hash = 0L;
      }
      finally {
        if (in != null) {
          try {
            // Close errors are ignored, because the hash is already stored by this point.
            in.close();
          }
          catch (Throwable e2) {
          }
        }
      }
    }

    return jreMd5Hash.longValue();
  }
}
