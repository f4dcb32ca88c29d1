package app.clinical;

/**
 * The image files of the patient record summary: one per record icon code (0 to 50), plus the
 * tick and tree images of the code pickers.
 */
public final class SummaryImages {

    /** The highest record icon code that has an image. */
    public static final short MAX_CODE = 50;

    private static final String TICK_IMAGE = "tick.png";
    private static final String TREE_IMAGE = "tree.png";

    private SummaryImages() {
    }

    /** The image file name for a record icon code, or null when the code has no image. */
    public static String getImageFileName(short code) {
        if (code < 0 || code > MAX_CODE) {
            return null;
        }
        return "summary" + code + ".png";
    }

    /** The image's path under the patient record images, or null when the code has no image. */
    public static String getImagePath(short code) {
        String fileName = getImageFileName(code);
        if (fileName == null) {
            return null;
        }
        return IconFactory.patientRecordPath + fileName;
    }

    /** The image file name of a record section action; actions share the record icon codes. */
    public static String getImageForAction(short action) {
        return getImageFileName(action);
    }

    public static String getTickImage() {
        return TICK_IMAGE;
    }

    public static String getTreeImage() {
        return TREE_IMAGE;
    }
}
