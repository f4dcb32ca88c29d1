package app.clinical;

/**
 * Shared path, directory name and size constants.
 */
public interface AppConstants {

   //the root UNC path to the public folders share on the NAS
   public static final String nasPublicRoot = "\\\\fileserver.example\\PublicFolders\\";

   //the path of the PhoenixCommon folder under the public folders share
   public static final String phoenixCommonPath = nasPublicRoot + "PhoenixCommon\\";

   //path to location of Mobile Working app files on the file system
   public static final String mobileWorkingPath = "Mobile Working\\LatestVersionAndroid\\MobileWorking";

   //path relative to Public Folders share in NAS on which SQLCipher reference files for Mobile Working can be found
   public static final String sqlCipherReferencePath = "MobileWorkingSqlCipherReferenceFiles\\SQLCipherDB";

   //constants for divisors/multipliers when displaying bytes in Kb, Mb...
   public static final int kilobyte = 1024;
   /**
    * 1,048,576 bytes. This fits in an int, but a product of megabyte with an int count of 2048 or
    * more overflows int.
    */
   public static final int megabyte = kilobyte * kilobyte;
   /**
    * The cast to long comes before the multiply, so this and its multiples stay in long. For
    * example, 4 * gigabyte is 4,294,967,296, which would overflow an int.
    */
   public static final long gigabyte = megabyte * (long)kilobyte;

   //name of the webapps directory
   public static final String webappsDir = "webapps";

   //name of the lib directory
   public static final String libDir = "lib";

   /**
    * File name only, with no directory part.
    */
   public static final String pxUtilsJarName = "px-utils.jar";

   //directory names used in the Webserver and WebserverConverted version/hotfix zips
   public static final String webserverDir = "Webserver";
   public static final String webserverConvertedDir = "WebserverConverted";
   public static final String releasedCodeDir = "ReleasedCode";
   public static final String patchedCodeDir = "PatchedCode";

   /**
    * Plain name pieces; neither holds a path separator.
    */
   public static final String pxPrefix = "px";
   public static final String convertedSuffix = "_Converted";

}
