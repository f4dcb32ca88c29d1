/*
 * Splits underscore-separated file names into timestamp, status, extension and revision, and
 * decides whether an uploaded file's bytes and name are acceptable.
 */
package app.clinical;

/**
 * Utils for decoding the parts, including the revision, stored in a file name.
 *
 */
public class DbFileNames {
  public static final int STATE_NEW = 0;
  public static final int STATE_ACTIVE = 1;
  public static final int STATE_CLOSED = 2;
  public static final int STATE_FAILED = 3;

  public static final String SEPARATOR = "_";
  public static final int MIN_PARTS = 2;
  public static final int FIRST_PART = 0;
  public static final int SECOND_PART = 1;
  public static final int THIRD_PART = 2;
  public static final int FOURTH_PART = 3;
  public static final int FIFTH_PART = 4;
  public static final int SIXTH_PART = 5;

  public static DataList EXTENSIONS = DataList.listOf(new String[] {
      "jpg", "png", "jpeg", "heif", "heic",
      "doc", "docx", "pdf", "txt", "bmp"});

  /**
   * Parses file name parts
   * @param fileName name whose parts are separated by {@link #SEPARATOR}
   * @return ordered list of (timestamp, status, extension, revision)
   */
  public static DataList parseFileName(String fileName) {
    // At least three parts are needed; a fourth gives the revision, which otherwise stays 0, and
    // later parts are ignored. For "1700_new_pdf_2" the result is [1700L, "new", "pdf", 2]; for
    // "1700_new_pdf" the revision is 0. Too few parts, or a NumberFormatException from either
    // number, gives an empty list.
    DataList parts = StringUtils.split(fileName, SEPARATOR);
    if (parts.size() < 3) {
      return new DataList();
    }
    String timestamp = (String) parts.get(FIRST_PART);
    String status = (String) parts.get(SECOND_PART);
    String extension = (String) parts.get(THIRD_PART);
    String revisionStr = "0";
    if (parts.size() > 3) {
      revisionStr = (String) parts.get(FOURTH_PART);
    }

    long timestampL = -1;
    int revision = 0;
    try {
      timestampL = StringUtils.parseLong(timestamp);
      revision = Integer.parseInt(revisionStr);
    } catch (NumberFormatException e) {
      return new DataList();
    }
    DataList list = new DataList();
    list.add(FIRST_PART, timestampL);
    list.add(SECOND_PART, status);
    list.add(THIRD_PART, extension);
    list.add(FOURTH_PART, revision);
    return list;
  }

  /**
   * Returns 0 for an empty name or one parseFileName rejects, otherwise the revision at the fourth
   * position.
   */
  public static int parseRevision(String fileName) {
    if (StringUtils.isEmpty(fileName)) {
      return 0;
    }
    DataList formatParts = parseFileName(fileName);
    if (DataList.isNullOrEmpty(formatParts)) {
      return 0;
    }
    return formatParts.getInt(FOURTH_PART);
  }

  /**
   * No bytes counts as allowed. Executable content is refused whatever the name; otherwise the
   * name's extension must match one in EXTENSIONS ignoring case, so an extension of PDF passes.
   */
  public static boolean isAllowedFile(byte[] bytes, String name) {
    if (bytes == null || bytes.length == 0) {
      return true;
    }
    if (FileUtils3.isExecutable(bytes, null)) {
      return false;
    }
    String extension = FileUtils3.getExtension(name);
    return EXTENSIONS.hasIgnoreCase(extension);
  }
}
