package app.clinical;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.zip.CRC32;

/**
 * Builds CRC32 checksums and listings for directory trees and files. Paths are lower-cased before
 * they go into a CRC, so a rename that only changes case doesn't change the checksum.
 */
public class DirectoryChecksum {

   /**
    * Public and non-final; readDeleteList and writeFileList read these names at the time of each
    * call.
    */
   public static String fileListName = "fileslist.txt";
   public static String filesToDeleteName = "filestodelete.txt";

   //cached list of file paths read from the files-to-delete list
   private static ArrayList cachedDeleteList = null;

   /**
    * Returns a CRC32 checksum for a recursive listing of the directory at the given 'dirPath'. The files are sorted
    * case-insensitively and the contents and relative path of each file are added to the checksum, followed by the
    * relative paths of the subdirectories.
    *
    * @param dirPath parent directory path for the files and subdirectories whose checksum is to be found
    * @return a long integer checksum for the files and subdirectories in the directory at the given path
    *
    * @throws IOException if an error occurred in working with the directory, e.g. from a file not existing
    */
   public static long checksumDirectory(final String dirPath) throws IOException {

      // Paths are cut to relative form with substring(dirPath.length()), so dirPath must be the
      // exact prefix of each listed path. It must be absolute, since directory paths come from
      // getAbsolutePath. With dirPath C:\dist, the file C:\dist\lib\a.jar gives \lib\a.jar, which
      // keeps the leading separator.
      final File dir = new File(dirPath);
      final ExclusionFileFilter fileFilter = new ExclusionFileFilter(dirPath);
      final ArrayList<String> paths = new ArrayList<String>();
      collectFiles(dir, fileFilter, paths);

      //get a list containing all of the subdirectories in the directory
      final ArrayList<String> dirNames = new ArrayList<String>();
      collectDirectories(dir, fileFilter, dirNames);

      //now sort the two lists
      Collections.sort(paths, String.CASE_INSENSITIVE_ORDER);
      // Sorting makes the result independent of the order File.listFiles returns, which the
      // platform does not fix. Names differing only in case keep their listing order.
      Collections.sort(dirNames, String.CASE_INSENSITIVE_ORDER);

      final CRC32 codeWriter = new CRC32();

      //Add the checksum of each file by adding the bytes to the codeWriter and then also add the relative path of the
      //file so that not just the order of files but their location is also significant
      final int numFiles = paths.size();
      // Files go into the CRC before directories; swapping the two loops gives a different value
      // for the same tree.
      for (int i = 0; i < numFiles; ++i) {

         final String path = paths.get(i);
         // Each file adds its contents, then its lower-cased relative path, so moving a file
         // changes the checksum even if its contents don't.
         updateCrcFromFile(codeWriter, new File(path), dirPath, true);
      }

      final int numDirs = dirNames.size();
      for (int i = 0; i < numDirs; ++i) {

         //just update the CRC from the directory name
         final String dirName = dirNames.get(i);
         // Directories add only their relative path, so an empty directory still changes the
         // checksum.
         updateCrcFromString(codeWriter, dirName.substring(dirPath.length()));
      }

      return codeWriter.getValue();
   }


   /**
    * Gets a list of files in the directory tree with the given path with their relative paths/checksum pairs where
    * subdirectory entries follow file entries.
    *
    * @param dirPath  directory from which file listing is to be gathered
    *
    * @return array list of FileEntry objects describing each of the files and subdirectories in the given directory
    *
    * @throws IOException if an error occurred in working with the directory, e.g. from a file not existing
    */
   public static ArrayList listDirectoryFiles(String dirPath) throws IOException {

      // Relative paths are included in each file's checksum.
      return listFilesWithDirs(dirPath, true);
   }


   /**
    * Gets a list of files in the directory tree with the given path with their relative paths/checksum pairs where
    * subdirectory entries follow file entries.
    *
    * @param dirPath  directory from which file listing is to be gathered
    * @param fullCheck if the relative path of each file should be incorporated into its checksum
    *
    * @return array list of FileEntry objects describing each of the files and subdirectories in the given directory
    *
    * @throws IOException if an error occurred in working with the directory, e.g. from a file not existing
    */
   public static ArrayList listFilesWithDirs(String dirPath, boolean fullCheck) throws IOException {

      final ArrayList fileData = new ArrayList();
      final ExclusionFileFilter filter = new ExclusionFileFilter(dirPath);
      // Assumes dirPath is the prefix of every listed path, as in checksumDirectory.
      final int pathLength = dirPath.length();

      //create a list of files in the given directory and add their relative path/checksum pairs
      final ArrayList filePaths = new ArrayList();
      final File dir = new File(dirPath);
      collectFiles(dir, filter, filePaths);
      final int numFiles = filePaths.size();
      long checksum;
      // Unlike checksumDirectory, neither list is sorted here, so entry order follows
      // File.listFiles and can differ between runs or platforms.
      for (int i = 0; i < numFiles; ++i) {

         final String path = (String)filePaths.get(i);
         final String archivePath = path.substring(pathLength);
         // With fullCheck false, two files with equal contents get equal checksums wherever they
         // sit.
         checksum = checksumFileRelative(new File(path), dirPath, fullCheck);
         fileData.add(new FileEntry(archivePath, checksum, false));
      }


      //Create a list of the subdirectories and add their relative path to the data ArrayList just like files. Their
      //checksum is given as -1.
      final ArrayList subDirs = new ArrayList();
      collectDirectories(dir, filter, subDirs);

      final int numSubDirs = subDirs.size();
      for (int i = 0; i < numSubDirs; ++i) {

         final String path = (String)subDirs.get(i);
         final String archivePath = path.substring(pathLength);
         // -1 marks a directory. CRC32 values are never negative, so it can't clash with a file
         // checksum.
         fileData.add(new FileEntry(archivePath, -1, true));
      }

      return fileData;
   }


   /**
    * Reads the contents of the filestodelete.txt log in the directory with the given 'logPath' (assumed to have no
    * file separator at the end), one path per line. The list is read once and then cached.
    *
    * @return an ArrayList containing the lines read from the log file
    *
    * @throws IOException if the log file could not be found or read
    */
   public static ArrayList readDeleteList(final String logPath) throws IOException {

      //read the log if it is not already cached
      if (cachedDeleteList == null) {

         // The cache ignores logPath: after the first call, every call returns this same list
         // whatever path it passes.
         final ArrayList deleteList = new ArrayList();

         //add each line of the log to the list that becomes 'cachedDeleteList'
         final File listFile = new File(logPath + "\\" + filesToDeleteName);
         // The name is joined with a backslash, so logPath must not end with one. Lines are
         // decoded with the platform default charset.
         final FileReader fileReader = new FileReader(listFile);
         final BufferedReader logReader = new BufferedReader(fileReader);
         try {
         // Each line is kept without its line ending; blank lines are kept as empty strings.
         for (String filePath = logReader.readLine(); filePath != null; filePath = logReader.readLine()) {

            deleteList.add(filePath);
         }
         } finally {
         logReader.close();
         }
         cachedDeleteList = deleteList;
      }

      // The cached list itself is returned, so changes a caller makes to it persist for later
      // calls.
      return cachedDeleteList;
   }


   /**
    * Writes the list of files and subdirectories in the directory with the given path, relative to it, into the
    * fileslist.txt file in this directory. The directory is created if it does not exist.
    *
    * @param topDirPath path of the directory for which file list is to be written
    *
    * @throws IOException if the file list could not be written
    */
   public static void writeFileList(final String topDirPath) throws IOException {

      // This uses SystemFileFilter, not the exclusion filter used for checksums, so the written
      // list and the checksums can cover different files.
      final SystemFileFilter filter = new SystemFileFilter();

      //if the directory doesn't already exist, create it
      final File topDir = new File(topDirPath);
      // mkdir creates only the last path level, not missing parents.
      if (!topDir.exists()) topDir.mkdir();

      //fill array lists with the paths of the files and subdirectories
      final ArrayList paths  = new ArrayList();
      final ArrayList dirNames = new ArrayList();
      // Listing runs before the old fileslist.txt is deleted, so an existing one appears in the
      // new list.
      collectFiles(topDir, filter, paths);
      collectDirectories(topDir, filter, dirNames);

      //now sort the two lists
      Collections.sort(paths, String.CASE_INSENSITIVE_ORDER);
      Collections.sort(dirNames, String.CASE_INSENSITIVE_ORDER);

      //recreate the fileslist.txt file from scratch
      final File logFile = new File(topDirPath + "\\" + fileListName);
      // The result of delete is ignored; FileWriter truncates an existing file anyway.
      logFile.delete();
      final FileWriter output = new FileWriter(logFile);
      try {

      final int numFiles = paths.size();
      for (int i = 0; i < numFiles; ++i) {

         //chop off the path of the top directory to leave the path relative to it
         final String absolutePath = (String)paths.get(i);
         // Relative paths keep their leading separator: C:\pkg\lib\a.jar under C:\pkg is written
         // as \lib\a.jar.
         output.write(absolutePath.substring(topDirPath.length()));
         // CRLF line endings on every platform, text in the default charset.
         output.write("\r\n");
      }


      //write the list of directories relative to the top directory
      final int numDirs = dirNames.size();
      for (int i = 0; i < numDirs; ++i) {

         final String absolutePath = (String)dirNames.get(i);
         output.write(absolutePath.substring(topDirPath.length()));
         output.write("\r\n");
      }

      } finally {
      output.close();
      }
   }


   /**
    * Returns a checksum for the file with the given 'inputFile'.
    *
    * @param inputFile name of the file whose checksum is to be found
    * @param topDirPath path of the directory with which this file's is relative, if 'incorporatePath' is set to true
    * @param incorporatePath if the relative path of the file should be incorporated into the CRC
    *
    * @return a CRC value for the file
    *
    * @throws IOException if the file could not be read or closed
    */
   private static long checksumFileRelative(final File inputFile, final String topDirPath, final boolean incorporatePath) throws IOException {

      final CRC32 updater = new CRC32();
      updateCrcFromFile(updater, inputFile, topDirPath, incorporatePath);
      return updater.getValue();
   }


   /**
    * Returns a checksum for the contents of the given byte array and the given file name.
    *
    * @param inputBytes the bytes whose CRC is to be determined
    * @param fileName name incorporated into the CRC
    *
    * @return a CRC value for the given byte array
    *
    * @throws IOException if the bytes could not be read
    */
   public static long checksumBytes(final byte[] inputBytes, String fileName) throws IOException {

      final CRC32 updater = new CRC32();

      //create a ByteArrayInputStream from the given bytes
      ByteArrayInputStream byteStream = new ByteArrayInputStream(inputBytes);
      final BufferedInputStream inputStream = new BufferedInputStream(byteStream);
      updateCrcFromStream(updater, inputStream);
      // Contents go in first, then the lower-cased name, so the same bytes under another name give
      // another checksum.
      updateCrcFromString(updater, fileName);

      return updater.getValue();
   }


   /**
    * Returns a checksum for the contents of the given input stream and the given file name.
    *
    * @param stream the stream data to check
    * @param fileName name incorporated into the CRC
    *
    * @return a CRC value for the given stream
    *
    * @throws IOException if the stream could not be read
    */
   public static long checksumStream(final InputStream stream, String fileName) throws IOException {

      final CRC32 updater = new CRC32();
      // The caller's stream is read to its end but not closed; the caller keeps ownership of it.
      final BufferedInputStream inputStream = new BufferedInputStream(stream);
      updateCrcFromStream(updater, inputStream);
      updateCrcFromString(updater, fileName);

      return updater.getValue();
   }

   /**
    * Returns a checksum for the file with the given 'inputFile'.
    *
    * @param inputFile name of the file whose checksum is to be found
    *
    * @return a CRC value for the file
    *
    * @throws IOException if the file could not be read or closed
    */
   public static long checksumFile(final File inputFile) throws IOException {

      // No path is added, so identical contents give identical checksums whatever the file's name
      // or location.
      return checksumFileRelative(inputFile, "", false);
   }


   /**
    * Updates the given CRC calculator for the given file.
    *
    * @param updater  object to update with the file's contents
    * @param inputFile name of the file to be updated with
    * @param topDirPath path of the directory with which this file's is relative, if 'incorporatePath' is set to true
    * @param incorporatePath if the relative path of the file should be incorporated into the CRC
    *
    * @throws IOException if the file could not be read
    */
   private static void updateCrcFromFile(final CRC32 updater, final File inputFile, final String topDirPath,
                                         final boolean incorporatePath) throws IOException {

      //read the file's contents into the CRC calculator
      InputStream inputStream = null;
      // The stream is closed in finally even if reading throws. A close error is printed, not
      // thrown.
      try {

         inputStream = new BufferedInputStream(new FileInputStream(inputFile));
         updateCrcFromStream(updater, inputStream);
      }

      finally {
         if (inputStream != null) {

            try { inputStream.close(); }
            catch (final IOException ioEx) { System.err.println("Error closing stream to " + inputFile + ": " + ioEx.toString()); }
         }
      }

      //update the input file's path relative to the dir path if required
      if (incorporatePath) {

         //update from the file's path without the given parent directory
         final String absolutePath = inputFile.getAbsolutePath();
         // The absolute path must start with topDirPath for this cut to leave the relative path.
         updateCrcFromString(updater, absolutePath.substring(topDirPath.length()));
      }
   }


   //uses the given updater object to update with the contents of the given input stream
   private static void updateCrcFromStream(final CRC32 updater, final InputStream inputStream) throws IOException {

      // A 64 KiB buffer. read may fill only part of it, so only numRead bytes are passed on.
      final byte[] inputBuffer = new byte[65536];  //0x10000
      while (true) {

         final int numRead = inputStream.read(inputBuffer);
         // -1 marks end of stream; a read of 0 bytes just loops again.
         if (numRead == -1) break;
         updater.update(inputBuffer, 0, numRead);

      }
   }


   //updates the CRC with the lower-cased UTF-8 bytes of the given string
   private static void updateCrcFromString(final CRC32 updater, final String inputString) {

      String convertedInputString = inputString.toLowerCase();
      byte[] inputBytes = null;
      try {
         // UTF-8 is a charset every Java platform must support, so this exception is never thrown.
         inputBytes = convertedInputString.getBytes("UTF-8");
      }
      catch (UnsupportedEncodingException e) {
         e.printStackTrace();
      }
      updater.update(inputBytes);
   }


   /**
    * Adds the paths of all of the files beneath the given directory to an array list. This excludes any caught by
    * the given fileFilter.
    *
    * @param dir to search below
    * @param filter with which files can be excluded from the list
    * @param filePaths paths list to which new file paths are to be added
    */
   private static void collectFiles(final File dir, final FileFilter filter, final ArrayList filePaths) {

      //scan through the children of the directory, recursing through directories and adding path entries for the files
      final File[] files = dir.listFiles(filter);
      // Directories are recursed into, not added. The filter applies to directories too, so an
      // excluded directory drops its whole subtree.
      final int numFiles = files.length;
      for (int i = 0; i < numFiles; ++i ) {

         final File file = files[i];

         if (file.isDirectory()) collectFiles(file, filter, filePaths);
         else filePaths.add(file.getPath());
      }
   }


   /**
    * Adds the absolute paths of all subdirectories beneath the given directory.
    *
    * @param dir to search below
    * @param filter with which files can be excluded from the list
    * @param dirNames subdirectory paths list to which subdirectory paths are added
    */
   private static void collectDirectories(final File dir, final FileFilter filter, final ArrayList dirNames) {

      //scan through the children of the directory, recursing through directories and adding their paths
      final File[] dirs = dir.listFiles(filter);
      final int numDirs = dirs.length;
      for (int i = 0; i < numDirs; ++i ) {

         final File curDir = dirs[i];

         if (curDir.isDirectory()) {

            collectDirectories(curDir, filter, dirNames);
            // A child is added before its parent, for example a\b before a; callers that need
            // another order sort the list.
            dirNames.add(curDir.getAbsolutePath());
         }
      }
   }
}
