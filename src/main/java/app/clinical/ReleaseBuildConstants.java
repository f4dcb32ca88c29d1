package app.clinical;

import java.io.File;
import java.io.FileFilter;

/**
 * Configuration constants used across build and release management operations.
 * <p>Defines paths, task identifiers, file names and file filters used for releases.</p>
 */
public interface ReleaseBuildConstants {

    /**
     * Pipe character separator used in structured data formats.
     */
    String PIPE_SEPARATOR = "|";

    /**
     * Prefix applied to error result messages.
     */
    String ERROR_PREFIX = "Err: ";

    /**
     * Name of the unreleased file.
     */
    String UNRELEASED_FILE_NAME = "unreleased.txt";

    /**
     * Task name for updating reference data.
     */
    String UPDATE_REFERENCE_DATA_TASK = "updateReferenceData";

    /**
     * Task name for incrementing application version number.
     */
    String INCREMENT_APP_VERSION_TASK = "incrementAppVersion";

    /**
     * Task name for retrieving available job categories.
     */
    String GET_JOB_CATEGORIES_TASK = "GetJobCategories";

    /**
     * Prefix for setting job category configuration values.
     */
    String SET_JOB_CATEGORY_PREFIX = "SetJobCategory:";

    /**
     * Task group identifier for release operations.
     */
    String APP_RELEASE_TASK_GROUP = "AppRelease";

    /**
     * Task identifier for creating development release configuration.
     */
    String CREATE_RELEASE_DEV_TASK = "AppReleaseCreateReleaseDev";

    /**
     * Task identifier for removing development release configuration.
     */
    String DELETE_RELEASE_DEV_TASK = "AppReleaseDeleteReleaseDev";

    /**
     * Task identifier for building translation files.
     */
    String BUILD_TRANSLATIONS_TASK = "AppReleaseBuildTranslations";

    /**
     * Task identifier for deleting translation files.
     */
    String DELETE_TRANSLATIONS_TASK = "AppReleaseDeleteTranslations";

    /**
     * Task identifier for building the application.
     */
    String BUILD_APP_TASK = "AppReleaseBuildApp";

    /**
     * Task identifier for toggling the JAR builder on Mac.
     */
    String TOGGLE_JAR_BUILDER_MAC_TASK = "AppReleaseToggleJarBuilderMac";

    /**
     * Task identifier for copying application to version directory.
     */
    String COPY_TO_VERSION_TASK = "AppReleaseCopyToVersion";

    /**
     * Task identifier for retrieving application version.
     */
    String GET_APP_VERSION_TASK = "AppReleaseGetAppVersion";

    /**
     * Name of the call command.
     */
    String CALL_METHOD = "call";

    /**
     * File path to macOS command execution script on network share.
     */
    String MAC_EXECUTE_SCRIPT_PATH = "\\\\fileserver.example\\PublicFolders\\Util\\mac\\ExecuteCommandOnMac.bat";

    /**
     * Directory name for patient-related resources.
     */
    String PATIENT_FOLDER = "Patient";

    /**
     * Directory name for clinical data resources.
     */
    String CLINICAL_FOLDER = "Clinical";

    /**
     * Filename for compressed reference data archive.
     */
    String REFERENCE_GZIP_FILE = "Reference.gzip";

    /**
     * Filename for encrypted compressed reference data.
     */
    String REFERENCE_GZIP_ENC_FILE = "Reference.gzip.enc";

    /**
     * Directory name for encrypted database storage.
     */
    String SQLCIPHER_DB_FOLDER = "SQLCipherDB";

    /**
     * Primary development workspace directory (Windows).
     */
    String DEV_FOLDER = "C:\\dev";

    /**
     * Build workspace directory for app release (Windows).
     */
    String APP_RELEASE_DEV_FOLDER = "C:\\AppRelease\\dev";

    /**
     * Network share directory for Android distribution artifacts.
     */
    File ANDROID_SHARE_DIR = new File("\\\\webserver.example\\wwwroot\\android");

    /**
     * Path prefix for the mounted web folder.
     */
    String MOUNTED_WEB_PREFIX = "MountedWeb/";

    /**
     * Path prefixes accepted by {@link #PATH_FILTER}.
     */
    DataList EXCLUDED_PATHS = DataList.of(new String[]{
            "mobile\\apps\\SystmOnline",
            "mobile\\mobileWorkingCore",
            "mobile\\mobileWorkingCoreExtra",
            "mobile\\PxAndroid",
            "mobile\\MobileWorkingIOS",
            "SystmOneUtils",
            "j2objc_annotations.jar"
    });

    /**
     * Task identifier for generating iOS strings from English sources.
     */
    String IOS_STRINGS_TASK = "GenerateEnglishStringsFilesIos";

    /**
     * Converter for filtering paths during packaging.
     */
    Converter PATH_FILTER = new PathFilter();

    /**
     * File filter for APK packages.
     */
    FileFilter APK_FILTER = new ApkFileFilter();

    /**
     * File filter for ProGuard mapping files.
     */
    FileFilter MAPPING_FILTER = new MappingFileFilter();

    /**
     * File filter for Android App Bundle packages.
     */
    FileFilter AAB_FILTER = new AabFileFilter();

    /**
     * Directory name for release artifacts.
     */
    String RELEASE_FILES_FOLDER = "ReleaseFiles";
}
