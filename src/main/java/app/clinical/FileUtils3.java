package app.clinical;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.io.Reader;
import java.io.Writer;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.Checksum;

/**
 * File utils
 */
public class FileUtils3 {
    /**
     * 1 KB
     */
    public static final long BYTES_PER_KB = 1 * 1024;
    /**
     * 1 MB
     */
    public static final long BYTES_PER_MB = 1 * 1024 * 1024;
    /**
     * 1 GB
     */
    public static final long BYTES_PER_GB = 1 * 1024 * 1024 * 1024;
    /**
     * 1 TB
     */
    public static final long BYTES_PER_TB = 1024 * BYTES_PER_GB;
    /**
     * IO Buffer size, 64K
     */
    public static final int BUFFER_SIZE = (int) (64 * BYTES_PER_KB);
    /**
     * Illegal characters for unix file names
     */
    public static final DataList ILLEGAL_CHARS_UNIX =
            DataList.ofNonBlank(new String[]
                    {"/", "*", "?", "<", ">", "|", "\""});
    /**
     * Illegal characters for windows file names
     */
    public static final DataList ILLEGAL_CHARS_WINDOWS =
            DataList.ofNonBlank(new String[]
                    {"\\", "*", "?", "<", ">", "|", "\""});
    /**
     * Mode parameter for random access file
     * denoting read only mode
     */
    public static final String READ_MODE = "r";
    /**
     * Mode parameter for random access file
     * denoting read write mode
     */
    public static final String READ_WRITE_MODE = "rw";
    
    /**
     * Document file extensions supported by the app
     */
    public static final DataList DOCUMENT_EXTENSIONS =
            DataList.of(new String[] {
                    "txt",
                    "doc",
                    "docx",
                    "pdf",
                    "jpg",
                    "png",
                    "gif",
                    "ppt",
                    "pptx",
                    "csv",
                    "jpeg",
                    "heic",
                    "tiff",
                    "mp3",
                    "rtf",
                    "svg",
                    "bmp"
            });
    
    /**
     * Platform separator from java.io.File, "/" or "\". relativePath joins with a backslash on
     * every platform instead of using this.
     */
    public static final String FILE_SEPARATOR = File.separator;
    
    // methods -----------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Closes a stream quietly
     *
     * @param stream The stream to close
     */
    public static void closeQuietly(InputStream stream) { closeQuietly(stream, true); }
    
    /**
     * Closes a stream quietly
     *
     * @param stream 	The stream to close
     * @param logErrors If to log errors returned when closing the stream
     */
    public static void closeQuietly(InputStream stream, boolean logErrors) {
        // A null stream is a no-op. Throwable is caught, so closing never propagates anything, not
        // even an Error.
        if (stream != null) {
            try {
                stream.close();
            } catch (Throwable e) {
                if (logErrors) {
                    Log.error(e);
                }
            }
        }
    }
    
    /**
     * Closes a stream quietly
     *
     * @param stream The stream to close
     */
    public static void closeQuietly(OutputStream stream) { closeQuietly(stream, true); }
    
    /**
     * Closes a stream quietly
     *
     * @param stream	The stream to close
     * @param logErrors If to log errors returned when closing the stream
     */
    public static void closeQuietly(OutputStream stream, boolean logErrors) {
        if (stream != null) {
            try {
                // Flushing first pushes any buffered bytes to the target before it is closed.
                try {
                    stream.flush();
                } finally {
                    stream.close();
                }
            } catch (Throwable e) {
                if (logErrors) {
                    Log.error(e);
                }
            }
        }
    }
    
    /**
     * Closes a stream quietly
     *
     * @param reader The reader to close
     */
    public static void closeQuietly(Reader reader) { closeQuietly((Closeable) reader); }
    
    /**
     * Closes a stream quietly
     *
     * @param writer The writer to close
     */
    public static void closeQuietly(Writer writer) { closeQuietly((Closeable) writer); }
    
    /**
     * Closes a stream quietly
     *
     * @param closeable The closeable maybe stream to close
     */
    public static void closeQuietly(Closeable closeable) {
        // This overload logs every failure and has no switch to silence it. The Reader and Writer
        // overloads cast to Closeable to reach here; without the cast they would resolve to
        // themselves.
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Throwable e) {
                Log.error(e);
            }
        }
    }
    
    /**
     * Copies a file or directory to another location
     *
     * @param source The file to copy
     * @param dest 	 The destination path for the file to be copied to
     */
    public static boolean copyFile(File source, File dest) {
        // isFile is false both for directories and for missing paths. A missing source falls
        // through to copyDirectory, which logs it and returns false. Directory copies never
        // overwrite existing files.
        if (source.isFile()) {
            return copyFileRaw(source, dest);
        }
        return copyDirectory(source, dest, false);
    }
    
    /**
     * Copies a file to a given directory
     *
     * @param source  The file to copy
     * @param destDir The directory that the file should be copied to
     */
    public static boolean copyFileToDirectory(File source, File destDir) {
        // The copy keeps the source's name. An existing file of that name in destDir is truncated
        // and replaced.
        File dest = new File(destDir, source.getName());
        return copyFileRaw(source, dest);
    }
    
    /**
     * Copies files and all directories within a directory to a new 
     * location
     *
     * @param source    The directory to copy
     * @param dest 		The to copy the directory to
     * @param overwrite If to overwrite files and folders with the same name that already exist
     */
    public static boolean copyDirectory(File source, File dest, boolean overwrite) {
        return copyDirectory(source, dest, overwrite, false, false);
    }
    
    /**
     * Copies files and all directories within a directory to a new 
     * location
     *
     * @param source    		 The directory to copy
     * @param dest 				 The to copy the directory to
     * @param overwrite 		 If to overwrite files with the same name that 
     * 							 already exist in dest
     * @param logProgress Should the progress of the copying be logged
     * @param skipDirectories	If subFolders should be ignored
     */
    public static boolean copyDirectory(File source, File dest, boolean overwrite, boolean logProgress, boolean skipDirectories) {
        if (!source.exists()) {
            Log.info("Source directory " + source + " does not exist");
            return false;
        }
        
        // make sure the destination is not a subdirectory of the source
        if (isSubDirectory(source, dest)) {
            Log.info("Not copying as the destination directory " + dest + " is a child of the source directory " + source + ". " + "This will result in some infinite recursion.");
            return false;
        }
        
        if (!dest.exists()) {
            if (!dest.mkdirs()) {
                Log.info("Couldn't make directory " + dest);
                return false;
            }
        }
        
        // The source must be a directory here. listFiles returns null for a plain file or on an
        // I/O error.
        File[] files = source.listFiles();
        
        for (int i = 0; i < files.length; i++) {
            
            File file = files[i];
            File newDest = new File(dest, file.getName());
            
            if (file.isDirectory()) {
                if (skipDirectories) {
                    continue;
                }
                
                // Nested levels use the three-argument overload. Below the top level,
                // subdirectories are always copied and progress is never logged.
                if (!copyDirectory(file, newDest, overwrite)) {
                    return false;
                }
                
            } else {
                // if overwrite is specified, delete the existing
                // before copying
                if (newDest.exists() && overwrite) {
                    if (!newDest.delete()) {
                        Log.info("Failed to delete " + newDest);
                        return false;
                    }
                } else if (newDest.exists() && !overwrite) {
                    continue;
                }
                // finally copy the file
                if (!copyFileRaw(file, newDest)) {
                    return false;
                }
            }
            
            // Entries skipped by continue log nothing. The count is over all entries, files and
            // directories alike. For example, "Copied (3/10)" follows the third entry.
            if (logProgress) {
                Log.info("Copied (" + (i + 1) + "/" + files.length + ")");
            }
        }
        // Reached only if no entry failed. The first failure returns false and leaves earlier
        // copies in dest.
        return true;
    }
    
    /**
     * Copies a file to a new location verifying the
     * crc checksums are the same
     *
     * @param source 			The file to copy
     * @param dest 				The to copy the directory to
     * @return Successful or not
     */
    public static boolean copyFileVerified(File source, File dest) {
        
        Log.info("Copying " + source.getAbsolutePath() + " to " + dest.getAbsolutePath() + "...");
        
        // Verification runs only after a successful raw copy. Both files are then read in full
        // again to compute their CRCs.
        boolean successful = copyFileRaw(source, dest);
        
        if (successful) {
            // verify the copy by checking the crc32 checksums are identical
            try {
                long sourceCrc = fileCrc32(source);
                long destCrc = fileCrc32(dest);
                
                // Only the 32-bit CRC values are compared, not the bytes themselves.
                if (destCrc != sourceCrc) {

                    Log.debug("Copy verification failed - CRCs do not match. " + source + ": " + sourceCrc + " " + dest + ": " + destCrc);
                    successful = false;
                }
            } catch (IOException e) {
                Log.error(e);
                successful = false;
            }
        }
        
        if (successful) {
            Log.info("Successfully copied " + source.getAbsolutePath() + " to " + dest.getAbsolutePath());
        }
        
        return successful;
    }
    
    /**
     * Low level file copy
     *
     * @param source The source to copy
     * @param dest	 The destination to copy to
     */
    public static boolean copyFileRaw(File source, File dest) {
        
        boolean output = false;
        
        try {
            // A missing source returns false before dest is opened, so dest is left untouched.
            if (!source.exists()) {
                Log.info("Failed to find file " + source.getAbsolutePath());
                return false;
            }
            
            BufferedInputStream in = null;
            BufferedOutputStream out = null;
            
            try {
                in = new BufferedInputStream(new FileInputStream(source));
                // FileOutputStream creates or truncates dest. Its parent directory must already
                // exist.
                out = new BufferedOutputStream(new FileOutputStream(dest));
                byte[] buffer = new byte[BUFFER_SIZE];
                int bytesRead;
                while ((bytesRead = in.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                }
                
                out.flush();
                // this line should only be reached if no exception was thrown
                output = true;
                
            } catch (IOException e) {
                // if there was an exception then copying was not
                // successful. The additional checks for copying the
                // last modified time are skipped and the method
                // will return false
                throw e;
            } finally {
                // Either stream may still be null if opening failed. The empty catches absorb that
                // NullPointerException as well as close errors.
                try {
                    // out is closed first so its last buffered bytes are flushed into dest.
                    out.close();
                } catch (Exception e) { }
                
                try {
                    in.close();
                } catch (Exception e) { }
                if (!output && out != null) {
                    dest.delete();
                }
            }
            
            // if something failed during the copy process, then
            // delete what may have been created
            if (!output && dest.exists()) {
                dest.delete();
            }
            
            // also try to copy the last modified time. Instead of
            // throwing an exception, this will only log that it
            // was not possible to set the time.
            try {
                // A false return is not checked. Only a negative time makes setLastModified throw
                // IllegalArgumentException.
                dest.setLastModified(source.lastModified());
            } catch (IllegalArgumentException e) {
                Log.info("Error setting the last modified date from file: " + source.getAbsoluteFile());
                Log.error(e);
            }
            
        } catch (Throwable e) {
            Log.error(e);
        }
        if (!output) {
            Log.info("Error copying file - this is serious :- " + source.getAbsolutePath());
        }
        return output;
    }
    
    /**
     * Determines if the child is a subdirectory of parent
     *
     * @param parent The parent directory
     * @param child  The child file to check
     * @return If the child is a direct child of any degree in the parent
     */
    public static boolean isSubDirectory(File parent, File child) {
        // Paths are compared as given, without resolving them. Parent "data" and child "data/out"
        // give true, but parent "/srv/data" with child "data/out" gives false.
        if (parent.equals(child)) {
            return false;
        }
        
        File temp = child.getParentFile();
        
        while (temp != null) {
            if (parent.equals(temp)) {
                return true;
            }
            // Walks up one level at a time until the root's parent, which is null.
            temp = temp.getParentFile();
        }
        
        return false;
    }
    
    /**
     * Uses nio file channel to copy file
     *
     * @param source	Source file path
     * @param dest	Destination to copy to
     * @throws IOException
     */
    public static void copyFileNio(File source, File dest) throws IOException {
        // Either channel may stay null if opening fails. The empty catches below also absorb that
        // NullPointerException.
        FileChannel in = null, out = null;
        try {
            in = new FileInputStream(source).getChannel();
            out = new FileOutputStream(dest).getChannel();
            ByteBuffer buffer = ByteBuffer.allocateDirect(BUFFER_SIZE);
            // read returns -1 at end of file. The buffer is cleared after each pass, so it always
            // has room, and a mid-file 0 does not end the loop early.
            while (in.read(buffer) > 0) {
                // flip switches the buffer from filling to draining. clear resets it for the next
                // read.
                buffer.flip();
                out.write(buffer);
                buffer.clear();
            }
        } finally {
            try {
                in.close();
            } catch (Exception e) { }
            try {
                out.close();
            } catch (Exception e) { }
        }
        // try to copy the last modified time but dont worry if the file
        // doesnt have one
        long lastModified = source.lastModified();
        // lastModified is 0 when the time is unknown, so nothing is copied then. Unlike
        // copyFileRaw, I/O errors from the copy propagate to the caller.
        if (lastModified > 0 && !dest.setLastModified(lastModified)) {
            Log.info("Failed to update last modified on " + dest);
        }
    }
    
    /**
     * Deletes a file
     *
     * @param file File to delete
     * @return Successful or not
     */
    public static boolean deleteFile(File file) {
        return deleteFile(file, true);
    }
    
    /**
     * Deletes a file
     *
     * @param file 		The file to delete
     * @param logErrors If errors should be logged
     * @return Successful or not
     */
    public static boolean deleteFile(File file, boolean logErrors) {
        // A null file or a missing file both count as successfully deleted.
        boolean success = true;
        
        if (file == null) {
            return success;
        }
        if (!file.exists()) {
            return success;
        }
        
        // if it is a directory then i have to empty it first
        if (file.isDirectory()) {
            // get rid of all files first
            if (!emptyDirectory(file)) {
                if (logErrors) Log.debug("Failed to empty " + file.getPath() + ".");
                return false;
            }
        }
        // this will work for file and directory
        if (!file.delete()) {
            if (logErrors) Log.debug("Failed to delete " + file.getPath() + ".");
            success = false;
        }
        
        return success;
    }
    
    /**
     * Deletes a file but does some
     * sanity checking to make sure it was deleted
     *
     * @param file The file to delete
     * @return If the file was deleted successfully
     */
    public static boolean deleteAndCheck(File file) {
        if (!file.exists()) {
            return true;
        }
        // delete it
        try {
            // File.delete reports failure by returning false, not by throwing. The result is
            // judged by whether the file still exists afterwards.
            file.delete();
        } catch (Throwable e) {
            Log.info("Failed to delete " + file.getAbsolutePath() + " " + e);
            return false;
        }
        // if the file still exists, then return false
        // meaning that it wasn't deleted successfully
        return !file.exists();
    }
    
    /**
     * Deletes some files in a path
     *
     * @param file  The directory to delete the files from, eg /. This
     * 				will not search recursively
     * @param names The names of the files to delete
     * @return If all files were successfully deleted
     */
    public static boolean deleteFiles(File file, String[] names) {
        DataList files = new DataList();
        
        for (int i = 0; i < names.length; i++) {
            String name = names[i];
            // Names are resolved directly under file. A name that is a directory is deleted with
            // all its contents.
            files.add(new File(file, name));
        }
        
        return deleteAll(files);
    }
    
    /**
     * Deletes all the files whos paths are in the 
     * files list. If a file is actually a directory
     * the directory will be emptied out and then
     * deleted
     *
     * @param files The list of files to delete
     * @return If all files and directories were deleted successfully
     */
    public static boolean deleteAll(DataList files) {
        boolean success = true;
        
        int len = files.size();
        for (int i = 0; i < len; i++) {
            File fileOrDirectory = (File) files.get(i);
            // Every entry is attempted; one failure makes the result false. For [a, b, c]
            // with b failing, c is still deleted.
            success = deleteFile(fileOrDirectory) && success;
        }
        
        return success;
    }
    
    /**
     * Deletes all the files in a directory but not the
     * directory itself. If there are subdirectories, they
     * will be removed
     *
     * @param directory The directory whos files to delete
     */
    public static boolean deleteFilesIn(File directory) {
        File[] files = directory.listFiles();
        // null means the path is not a directory or could not be listed.
        if (files == null) {
            return false;
        }
        return deleteAll(DataList.fromArray(files));
    }
    
    // bulk operations ---------------------------------------------------------------------------------------------------------------------------------
    /**
     * Lists all files in this directory and subdirectories
     *
     * @param path The directory to list files for
     * @return The files found
     */
    public static DataList listAllFiles(File path) {
        // Directories are descended into but not added to the result.
        return listFiles(path, (FileFilter) null);
    }
    
    /**
     * Lists files that start with a name
     *
     * @param path The directory to list
     * @param name The name to match
     * @return The files found
     */
    public static DataList listFilesWithPrefix(File path, String name) {
        // The prefix is matched against the bare name, case-sensitively.
        return listFiles(path, new PrefixFilter(name));
    }
    
    /**
     * Lists files in a list of directories
     *
     * @param paths The directories to search
     * @param ext	The file extension to match, eg 'exe'
     * @return	The files matching the extension
     */
    public static DataList listFilesWithExtensionIn(DataList paths, String ext) {
        DataList output = new DataList();
        for (int i = 0; i < paths.size(); i++) {
            // Each entry of paths must be a String; any other type fails the cast.
            String s = (String) paths.get(i);
            output.addAll(listFilesWithExtension(new File(s), ext));
        }
        return output;
    }
    
    /**
     * Returns all files in the directory and subdirectories 
     * with the specified extension
     *
     * @param path The directory to list files in
     * @param ext  The file extension to match, eg 'exe'
     * @return	The files matching the extension
     */
    public static DataList listFilesWithExtension(File path, String ext) {
        // Match is exact and case-sensitive, so "exe" does not match "SETUP.EXE". The search
        // recurses into subdirectories.
        return listFiles(path, new ExtensionFilter(ext));
    }
    
    /**
     * Returns all files matching the filter
     *
     * @param path 	 The directory to list files for
     * @param filter A filter to restrict the output, or null
     * @return	The matching files
     */
    public static DataList listFiles(File path, FileFilter filter) {
        return listFiles(path, filter, false);
    }
    
    /**
     * Returns all files matching the filter
     *
     * @param path The directory to list files for
     * @param filter A filter to restrict the output, or null
     * @param recurseIntoDirectories If directories are also added to the output
     * @return	The matching files
     */
    public static DataList listFiles(File path, FileFilter filter, boolean recurseIntoDirectories) {
        DataList files = new DataList();
        collectFiles(path, files, filter, recurseIntoDirectories);
        return files;
    }
    
    /**
     * Finds a single file in a path that matches a filter if
     * there is a single one. If there is none, or multiple files
     * matching the filter, will return null.
     *
     * @param path   The path to look for the file in
     * @param filter The filter to use to identify the single file, or
     *               null to list all files under a directory
     * @return The file matching or null if the file wasnt found
     */
    public static File findSingleFile(File path, FileFilter filter) {
        DataList listFiles = listFiles(path, filter);
        // Zero matches and several matches both give null.
        if (listFiles.size() == 1) {
            return ((File) listFiles.getSingle());
        }
        return null;
    }
    
    private static void collectFiles(File path, DataList files, FileFilter filter, boolean recurseIntoDirectories) {
        collectFiles(path, files, filter, recurseIntoDirectories, null);
    }
    
    public static void collectFiles(
            File path,
            DataList files,
            FileFilter filter,
            boolean recurseIntoDirectories,
            FileFilter recurseIntoFilter
    ) {
        // listFiles returns null when path is not a listable directory; nothing is collected then.
        File[] matches = path.listFiles();
        if (matches == null) {
            return;
        }
        for (int i = 0; i < matches.length; i++) {
            File file = matches[i];
            // Despite its name, the flag only decides whether directories are added to the output.
            // Descending happens anyway.
            if (file.isFile() || recurseIntoDirectories) {
                if (filter == null || filter.accept(file)) {
                    files.add(file);
                }
            }
            if (file.isDirectory()) {
                // A null recurseIntoFilter descends into every directory.
                if (recurseIntoFilter == null || recurseIntoFilter.accept(file)) {
                    collectFiles(file, files, filter, recurseIntoDirectories, recurseIntoFilter);
                }
            }
        }
    }
    
    /**
     * Finds all files with an extension
     *
     * @param directory The directory to list
     * @param extension The extension to match
     * @param success	Controls the method's response to a failure. An I/O
     *                  error could occur in which case if set to true, a null value will be
     *                  returned, otherwise an empty list will be returned
     * @return The found files, or null if set to return null and there was an error
     */
    public static DataList listFilesByExtension(File directory, String extension, boolean success) {
        File[] files = getFilesByExtension(directory, extension);
        DataList result = new DataList();
        if (files == null) {
            // With success true, a listing failure returns null. With false, it returns an empty
            // list after a debug log.
            if (success) {
                return null;
            }
            Log.debug("Failed to list files with extension [" + extension + "] for path [" + directory.getAbsolutePath() + "]" + " - either had an I/O error or this path isn't a directory");
        } else {
            result.addAllValues(files);
        }
        return result;
    }
    
    /**
     * Finds all files in this directory with an extension, not in subdirectories
     *
     * @param directory The directory to search in
     * @param extension The extension to find files for
     * @return The matching files
     */
    public static File[] getFilesByExtension(File directory, String extension) {
        // Only the direct entries of directory are checked; there is no recursion.
        return directory.listFiles(extensionFilter(extension));
    }
    
    private static FileFilter extensionFilter(String extension) {
        return new ExtensionFileFilter(extension);
    }
    
    /**
     * Lists files in the directory and subdirectories accepted
     * by the extension filter for the given value
     *
     * @param directory The directory path to extract the files from
     * @param mask The value passed to the extension filter
     * @return The matching files
     */
    public static DataList listFilesMatching(File directory, String mask) {
        // Unlike getFilesByExtension, this walks subdirectories too.
        return listFiles(directory, extensionFilter(mask));
    }
    
    // individual operations ---------------------------------------------------------------------------------------------------------------------------
    /**
     * Returns the file extension for a file
     *
     * @param file The file to get the extension for
     * @return The file extension
     */
    public static String getFileExtension(File file) {
        return getExtension(file.getName());
    }
    
    /**
     * Returns the file extension for a file name
     *
     * @param name The file name to extract the extension from
     * @return 		The file extension or blank if there is no extension
     */
    public static String getExtension(String name) {
        DataList parts = StringUtils.split(name, ".");
        // A name without any '.' has fewer than two parts and therefore no extension.
        if (parts.size() < 2) {
            return "";
        }
        return (String) parts.lastElement();
    }
    
    /**
     * Returns files matching a name in a directory
     *
     * @param directory	The directory
     * @param name		The name to match
     * @return	The files found
     */
    public static File[] listFilesMatchingName(File directory, String name) {
        return directory.listFiles(new NameFileFilter(name));
    }
    
    /**
     * Gets the file extension in lowercase without a '.'
     *
     * @param input The file name to get the extension form
     * @return The extension in lowercase, or blank if there is none
     */
    public static String getLowercaseExtension(String input) {
        return getExtension(input).toLowerCase();
    }
    
    /**
     * Returns the lines in a text file safely without throwing an exception
     *
     * @param file  The file to read
     * @param strip Strips blank lines
     * @return The lines, or null if an expection thrown
     */
    public static DataList readLinesSafely(File file, boolean strip) {
        try {
            return readLines(file, strip);
        } catch (IOException e) {
            Log.error(e);
            return null;
        }
    }
    
    /**
     * Reads the lines of a text file
     *
     * @param strip Strip blank lines
     */
    public static DataList readLines(File file, boolean strip) throws IOException {
        // null, missing or non-file input returns null rather than throwing. An empty file returns
        // an empty list.
        if ((file == null) || !file.exists() || !file.isFile()) {
            return null;
        }
        DataList lines = new DataList();
        BufferedReader reader = null;
        
        String line;
        try {
            // FileReader decodes with the platform default charset.
            reader = new BufferedReader(new FileReader(file));
            line = reader.readLine();
            while (line != null) {
                // With strip false every line is kept. With strip true, blank lines are dropped.
                if (!StringUtils.isBlank(line) || !strip) {
                    lines.add(line);
                }
                line = reader.readLine();
            }
        } finally {
            FileUtils3.closeQuietly(reader);
        }
        return lines;
    }
    
    /**
     * Returns the relative path of a file to a directory
     *
     * @param parent	 The parent
     * @param file		The file
     * @return	A string representing the relative path of parent to the file
     */
    public static String relativePath(File parent, File file) {
        String path = "";
        while (!file.equals(parent)) {
            String name = file.getName();
            if (!StringUtils.isEmpty(path)) {
                // Parts are joined with '\' on every platform. Parent "/a" and file "/a/b/c.txt"
                // give "b\c.txt".
                path = '\\' + path;
            }
            path = name + path;
            file = file.getParentFile();
            // Reaching the root without meeting parent means file is not under it.
            if (file == null) {
                // then not a relative path
                return null;
            }
        }
        // Empty when file equals parent.
        return path;
    }
    
    /**
     * Writes a stream to a new file
     *
     * @param in     The input stream
     * @param toFile The file to write to
     * @return Successful or not
     */
    public static boolean writeStreamToFile(InputStream in, File toFile) {
        boolean result = false;
        // write the stream to file
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(toFile);
            copyStream(in, out, BUFFER_SIZE);
            out.close();
            result = true;
        } catch (FileNotFoundException e) {
            Log.error(e);
        } catch (IOException e) {
            Log.error(e);
        } finally {
            closeQuietly(out);
        }
        return result;
    }
    
    /**
     * Copies from a stream to a new stream
     *
     * @param in     The input stream, the stream will not be closed after this method
     * @param out    The output stream, the stream will not be closed after this method
     * @param buffer The buffer size to use
     * @return The number of bytes that were copied
     * @throws IOException
     */
    public static long copyStream(InputStream in, OutputStream out, int buffer)
            throws IOException {
        long count = 0;
        byte[] inBuffer = new byte[buffer];
        
        int bytesRead = 0;
        // The loop stops on 0 as well as -1. A zero-length buffer therefore copies nothing and
        // returns 0.
        while ((bytesRead = in.read(inBuffer)) > 0) {
            out.write(inBuffer, 0, bytesRead);
            // The count is a long, so streams over 2 GB are counted without overflow.
            count += bytesRead;
        }
        return count;
    }
    
    /**
     * Makes sure parent directories to a dir exists
     *
     * @param file The file to make the parent directories for
     */
    public static void createParentDirectories(File file) {
        // file must have a parent component. For a bare name getParentFile returns null.
        File parent = file.getParentFile();
        if (!parent.exists()) {
            // The mkdirs result is not checked.
            parent.mkdirs();
        }
    }
    
    // generic methods ---------------------------------------------------------------------------------------------------------------------------------
    /**
     * Removes all the contents of a folder,
     * recursively
     *
     * @param path The directory whos content to remove
     * @return If the directory was emptied of all files and directories
     * successfully
     */
    public static boolean emptyDirectory(File path) {
        // A missing path or a plain file counts as already empty.
        if (path.exists() && path.isDirectory()) {
            File[] files = path.listFiles();
            if (files == null) {
                return false;
            }
            for (int i = 0; i < files.length; i++) {
                // Subdirectories are emptied first because delete removes only empty directories.
                // The first failure stops the whole walk.
                if (files[i].isDirectory()) {
                    boolean success = emptyDirectory(files[i]);
                    if (!success) {
                        return false;
                    }
                }
                if (!files[i].delete()) {
                    return false;
                }
            }
            
        }
        return true;
    }
    
    /**
     * Writes string lines to a file, separated by \r\n
     *
     * @param lines The strings lines
     * @param file  The file to write to
     * @throws IOException Thrown if there is a problem with the IO writing
     */
    public static void writeLines(List lines, File file) throws IOException {
        FileOutputStream out = null;
        BufferedWriter writer = null;
        
        try {
            out = new FileOutputStream(file);
            // OutputStreamWriter uses the platform default charset.
            writer = new BufferedWriter(new OutputStreamWriter(out));
            int len = lines.size();
            for (int i = 0; i < len; i++) {
                // Every element must be a String. Each line, including the last, ends in "\r\n"
                // regardless of platform.
                writer.write((String) lines.get(i));
                writer.write("\r\n");
            }
            writer.flush();
        } finally {
            // The writer is closed first so its buffered text reaches out before out is closed.
            // The Closeable cast bypasses the OutputStream overload's flush.
            closeQuietly((Closeable) writer);
            closeQuietly((Closeable) out);
        }
    }
    
    /**
     * Deletes the files named by the parts of the given string
     *
     * @param file Directory to delete files in
     * @param mask The string holding the file names
     * @return Successful or not
     */
    public static boolean deleteMatching(File file, String mask) {
        // Each part of mask is used as a literal file name under file, not as a pattern.
        String[] names = StringUtils.splitToArray(mask);
        return deleteFiles(file, names);
    }
    
    /**
     * Makes the directory and its parent directories if they
     * are missing.
     *
     * @param file The file to check for
     * @return If the file exists
     */
    public static boolean mkdirsIfMissing(File file) {
        // Also true when the path exists as a plain file rather than a directory.
        if (file.exists()) {
            return true;
        }
        return file.mkdirs();
    }
    
    /**
     * Determines if the directory is empty
     *
     * @param directory The directory to check if empty or not
     * @return If the directory is empty, or false if the directory
     * could not be listed
     */
    public static boolean isDirectoryEmpty(File directory) {
        // A missing path and a plain file both count as empty.
        if (!directory.exists()) {
            return true;
        }
        if (!directory.isDirectory()) {
            return true;
        }
        File[] files = directory.listFiles();
        // A directory that cannot be listed counts as not empty.
        if (files == null) {
            return false;
        }
        return DataList.isNullOrEmpty(DataList.fromArray(files));
    }
    
    /**
     * Creates the file and its parent directories if it is missing
     *
     * @param file The file to touch
     * @return Successful or not
     */
    public static boolean touchQuietly(File file) {
        try {
            return touch(file);
        } catch (IOException e) {
            Log.error(e);
        }
        return false;
    }
    
    private static boolean touch(File file) throws IOException {
        // An existing file returns true and is left unchanged; its timestamp is not updated.
        if (!file.exists()) {
            File parent = file.getParentFile();
            // parent is null for a bare relative name; the file is then made in the working directory.
            if (parent != null && !mkdirsIfMissing(parent)) {
                Log.info("Failed to make directory:" + parent.getAbsolutePath());
                return false;
            }
            if (!file.createNewFile()) {
                Log.info("Failed to make file:" + file.getAbsolutePath());
                return false;
            }
        }
        return true;
    }
    
    /**
     * Reads a file into a byte array
     *
     * @param file The file to read from
     * @return The bytes in the file or null if the file doesn't exist
     * or the stream ended early
     * @throws java.io.IOException Thrown on io error
     */
    public static byte[] readBytes(File file)
            throws IOException {
        return readBytes(file, -1);
    }
    
    /**
     * Reads a file into a byte array
     * reading only as many bytes as specified.
     *
     * @param file The file to read from
     * @param len  The number of bytes to read, or -1 for the whole file
     * @return The bytes in the file or null if the file doesn't exist
     * or the stream ended early
     * @throws java.io.IOException Thrown on io error
     */
    public static byte[] readBytes(File file, int len)
            throws IOException {
        int bytesReadTotal = 0;
        byte[] bytes = null;
        if (!file.exists()) {
            Log.info("Trying to read bytes from file '" + file + "' but it does not exist");
            return null;
        }
        // -1 or a length beyond the file is capped to the file size. A 500-byte file with len 1000
        // yields 500 bytes. len must be -1 or non-negative.
        if (len == -1 || (len > file.length())) {
            len = (int) file.length();
        }
        InputStream in = null;
        try {
            bytes = new byte[len];
            in = new FileInputStream(file);
            in = new BufferedInputStream(in, 16 * 1024);
            // read may return fewer bytes than requested, so the loop repeats until len bytes are
            // read.
            while (bytesReadTotal < len) {
                int bytesRead = in.read(bytes, bytesReadTotal, len - bytesReadTotal);
                // The file ended before len bytes, for example because it shrank after its length
                // was taken.
                if (bytesRead == -1) {
                    return null;
                }
                bytesReadTotal += bytesRead;
            }
        } finally {
            FileUtils3.closeQuietly(in);
        }
        return bytes;
    }
    
    /**
     * Reads the entire contents of a file to a string
     *
     * @param file The path of the file to read
     * @param csn  The charset name to use to create the string
     * @return The entire contents of the file as a string or
     * blank on an I/O error
     */
    public static String readText(File file, String csn) {
        byte[] bytes = null;
        String s = "";
        // I/O errors return "" rather than throwing.
        try {
            bytes = readBytes(file);
            s = StringUtils.newString(bytes, csn);
        } catch (IOException e) {
            Log.error(e);
        }
        
        return s;
    }
    
    // static stuff ------------------------------------------------------------------------------------------------------------------------------------
    /**
     * Extracts the trailing part of a string from the absolute path
     *
     * @param trimPath The trim path
     * @param path     The full path
     * @return The trailing part
     */
    public static String getTrailingPart(String trimPath, String path) {
        int len = trimPath.length();
        if (len < path.length()) {
            // This drops the first trimPath.length() characters without checking they actually
            // match. For example, "/data" with "/data/x.txt" gives "/x.txt".
            return path.substring(len);
        }
        // Empty when path is no longer than trimPath.
        return "";
    }
    
    /**
     * Determine if a string is valid to use as a file name
     * against current systems illegal file name character
     * convention
     *
     * @param path The path to check
     * @return If the path contains illegal characters
     */
    public static boolean containsIllegalChars(String path) {
        // True selects the unix set, otherwise the windows set. Only one set is checked per call.
        return SystemInfo.isNotOverridden() ?
                StringUtils.containsAny(path, (List) ILLEGAL_CHARS_UNIX) :
                StringUtils.containsAny(path, (List) ILLEGAL_CHARS_WINDOWS);
    }
    
    /**
     * Removes the final part of a file name, if
     * there is a '.', including the '.', otherwise
     * the same string passed in
     *
     * @param name The name
     * @return The string, minus the last . part
     */
    static public String removeExtension(String name) {
        // Only the last '.' counts. "a.tar.gz" gives "a.tar", and ".profile" gives "".
        int i = name.lastIndexOf('.');
        if (i == -1) {
            return name;
        }
        return name.substring(0, i);
    }
    
    /**
     * Returns the base name for a file, assuming
     * the file has a '.' denoting and extension
     *
     * @param source The file to extract the base name for
     * @return The base name, or the base name of the file if the file has no .
     */
    public static String getBaseName(File source) {
        return removeExtension(source.getName());
    }
    
    /**
     * Reads all the bytes from an input stream
     * until it returns a -1
     *
     * @param in The stream to read from
     * @return The bytes read
     */
    public static byte[] readAllBytes(InputStream in) {
        byte[] buffer = new byte[10 * 1024];
        int bytesRead = 0;
        int totalRead = 0;
        while (bytesRead > -1) {
            try {
                // The buffer is grown as soon as it is full, so the requested length here is
                // always at least 1.
                bytesRead = in.read(buffer, totalRead, buffer.length - totalRead);
            } catch (IOException e) {
                Log.error(e);
                // Bytes read before the error are discarded.
                return null;
            }
            if (bytesRead == -1) {
                break;
            }
            totalRead += bytesRead;
            // allocate a bigger array
            if (totalRead == buffer.length) {
                byte[] temp = buffer;
                buffer = new byte[buffer.length * 2];
                System.arraycopy(temp, 0, buffer, 0, totalRead);
            }
        }
        // right size it
        byte[] temp = new byte[totalRead];
        System.arraycopy(buffer, 0, temp, 0, totalRead);
        return temp;
    }
    
    /**
     * Loads all the lines from an input stream
     *
     * @param in The input stream to read
     * @return The lines in the stream
     */
    public static DataList readLines(InputStream in) {
        DataList lines = new DataList();
        String line;
        BufferedReader reader = null;
        try {
            // Decodes with the platform default charset. Closing reader later also closes in.
            reader = new BufferedReader(new InputStreamReader(in));
            line = reader.readLine();
            // keep the line exactly the same as the
            // way it was read
            while (line != null) {
                lines.add(line);
                line = reader.readLine();
            }
        } catch (IOException e) {
            Log.error(e);
            // Any read error returns null, and lines already read are dropped.
            return null;
        } finally {
            IoUtils.closeQuietly(reader);
        }
        return lines;
    }
    
    /**
     * Last modified time
     *
     * @param file The file to check
     * @return The last modified time of a file or
     * max value if the file doesnt exists
     */
    public static FuzzyDate lastModifiedTime(File file) {
        FuzzyDate datetime = FuzzyDate.maxValue();
        // A null or missing file gives FuzzyDate.maxValue() instead of throwing.
        if (file == null || !file.exists()) {
            return datetime;
        }
        datetime = FuzzyDate.fromMillis(file.lastModified());
        return datetime;
    }
    
    /**
     * Computes CRC32
     *
     * @param bytes The bytes to compute the checksum for
     * @return The crc32
     */
    public static long crc32(byte[] bytes) {
        CRC32 crc32 = new CRC32();
        crc32.update(bytes);
        // The CRC32 value is unsigned, from 0 to 2^32-1, so it is always non-negative as a long.
        return crc32.getValue();
    }
    
    /**
     * Checks for exe properties
     *
     * @param bytes     The bytes
     * @param extension The extension
     * @return If set to be an 'executable'
     */
    public static boolean isExecutable(byte[] bytes, String extension) {
        // length > 2 guarantees indexes 0 to 2 exist. Masking with 0xFF makes bytes unsigned:
        // (byte) 0x90 is -112, so without the mask it would never equal 0x90 (144).
        if (bytes != null && bytes.length > 2
                && ((bytes[0] & 0xFF) == 0x4D)
                && ((bytes[1] & 0xFF) == 0x5A)
                && ((bytes[2] & 0xFF) == 0x90)) {
            return true;
        }
        // Only the exact lowercase "exe" matches; "EXE" does not.
        if (extension != null && extension.equals("exe")) {
            return true;
        }
        return false;
    }
    
    /**
     * Writes a long to a file
     *
     * @param file  The file to write to
     * @param value The value to write
     * @return If successful
     */
    public static boolean writeLongToFile(File file, long value) {
        RandomAccessFile out = null;
        
        try {
            // "rw" creates the file if missing. writeLong writes 8 big-endian bytes at position 0
            // without truncating, so a longer file keeps its trailing bytes.
            out = new RandomAccessFile(file, READ_WRITE_MODE);
            out.writeLong(value);
            return true;
        } catch (IOException e) {
            Log.error(e);
        } finally {
            // RandomAccessFile goes to the Closeable overload.
            closeQuietly(out);
        }
        
        return false;
    }
    
    /**
     * Reads a long from a file
     *
     * @param file The file to read from
     * @return The long - will throw an exception if the file is empty
     * @throws java.io.IOException Thrown on I/O error
     */
    public static long readLongFromFile(File file)
            throws IOException {
        
        RandomAccessFile in = null;
        
        try {
            in = new RandomAccessFile(file, READ_MODE);
            // Reads the first 8 bytes as a big-endian long. A file shorter than 8 bytes throws
            // EOFException.
            return in.readLong();
        } finally {
            closeQuietly(in);
        }
    }
    
    public static boolean writeBytes(File destination, byte[] bytes) {
        BufferedOutputStream out = null;
        try {
            // Creates or truncates destination.
            out = new BufferedOutputStream(new FileOutputStream(destination));
            out.write(bytes);
            // Flushing inside the try lets write errors surface as false before close.
            out.flush();
            return true;
        } catch (IOException e) {
            Log.error(e);
        } finally {
            closeQuietly((Closeable) out);
        }
        return false;
    }

    /**
     * Checks if 2 files have the same content by comparing their CRCs
     *
     * @param a The first file
     * @param b The second file
     * @return If the 2 files have the same content
     * @throws IOException Thrown on i/o error reading a file(s)
     */
    public static boolean contentEquals(File a, File b)
            throws IOException {
        // Only CRC32 values are compared; lengths and bytes are not.
        long crcA = fileCrc32(a);
        long crcB = fileCrc32(b);
        return crcA == crcB;
    }
    
    /**
     * Returns the CRC32 checksum for a file
     *
     * @param file The file to check
     * @return The checksum value, or throws
     * an IO exception if there was a problem with the IO
     */
    public static long fileCrc32(File file) throws IOException {
        int blockSize = (int) BYTES_PER_MB;
        // 1mb checksum
        CheckedInputStream checksumStream = new CheckedInputStream(new BufferedInputStream(new FileInputStream(file), blockSize), new CRC32());
        try {
            long totalLength = file.length();
            byte[] bytes = new byte[blockSize];
            int bytesLatest;
            // The first read happens in the initializer and the loop reads the rest by file length.
            // For an empty file the first read returns -1, toRead becomes 0 - (-1) = 1, and the loop's
            // read hits -1 and breaks.
            for (long toRead = totalLength - checksumStream.read(bytes, 0, blockSize); toRead > 0; toRead -= bytesLatest) {
                // Never asks for more than remains. With 300 KB left it requests 300 KB, not 1 MB.
                bytesLatest = checksumStream.read(bytes, 0, (int) Math.min(toRead, blockSize));
                if (bytesLatest == -1) {
                    break;
                }
            }
            Checksum crc = checksumStream.getChecksum();
            return crc.getValue();
        } finally {
            checksumStream.close();
        }
    }

    /**
     * Gets a crc32 from a file safely returning the minimum long value if
     * some errors occur
     *
     * @param file The file to get a crc32 for
     * @return The crc32 or long min value if some exceptions occur
     */
    public static long fileCrc32Safe(File file) {
        try {
            return fileCrc32(file);
        } catch (IOException e) {
            Log.error(e);
        }
        // Long.MIN_VALUE cannot be a real CRC32, which is never negative.
        return Long.MIN_VALUE;
    }
    
    /**
     * Checks that the default probe gives a value other than
     * Integer.MIN_VALUE for the file
     *
     * @param file The file to check
     * @return If the probed value is valid
     */
    public static boolean isChecksumValid(File file) {
        // Boxed so that equals compares it with the Integer returned by fieldValue.
        Integer overFlow = Integer.MIN_VALUE;
        return !defaultProbe.fieldValue(file).equals(overFlow);
    }
    
    public static final FieldComparator defaultProbe = new IntegerNameComparator();
    public static final FieldComparator secondProbe = new FileNameComparator();
    public static final FieldComparator thirdProbe = new LastModifiedComparator2();
    
    /**
     * Checks if any of a files parent directories has a given
     * extension
     *
     * @param file             The file to check
     * @param directoryPartial The extension to match, ignoring case
     * @return If the file exists under a directory with the extension
     */
    public static boolean hasAncestorNamed(File file, String directoryPartial) {
        // The file itself is skipped and only ancestors are checked. Their extension, not their
        // full name, is compared case-insensitively. "/x/pack.bundle/a.txt" with "bundle" gives
        // true.
        File parent = file.getParentFile();
        while (parent != null) {
            if (getFileExtension(parent).equalsIgnoreCase(directoryPartial)) {
                return true;
            }
            parent = parent.getParentFile();
        }
        return false;
    }
    
    /**
     * Checks if the extension of the file is in the list of permitted
     * file extensions to be found
     *
     * @param extension The file extension, eg 'ppt' or 'zip' etc.
     * @return If the app supports the extension or not
     */
    public static boolean isDocumentExtension(String extension) {
        // Lowercased first, so "PDF" matches "pdf". A null extension throws.
        extension = extension.toLowerCase();
        return DOCUMENT_EXTENSIONS.contains(extension);
    }
    
    /**
     * Turns a name from camel case to underscore
     * convention, and also replace dots (.) with
     * double underscores
     *
     * @param input The name to convert to underscore
     * @return The name changed to underscore
     */
    public static String toUnderscoreName(String input) {
        StringBuilder temp = TempBuffers.borrowBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            // Each capital becomes '_' plus its lowercase, and '.' becomes "__". "fileName.txt"
            // gives "file_name__txt".
            if (Character.isUpperCase(c)) {
                temp.append('_').append(Character.toLowerCase(c));
            } else if (c == '.') {
                temp.append("__");
            } else {
                temp.append(c);
            }
        }
        return TempBuffers.finishBuilder(temp);
    }
    
    /**
     * Reverses the operation by taking a standard underscore name
     * convention and turning it into camel case
     *
     * @param input The string to extract parts from
     * @return The input changed from underscore name, using the
     * convention of 1 underscore and 2 underscores
     */
    public static String fromUnderscoreName(String input) {
        StringBuilder temp = TempBuffers.borrowBuilder();
        for (int i = 0; i < input.length(); i++) {
            char c = input.charAt(i);
            if (c == '_') {
                if (i + 1 == input.length()) {
                    temp.append(c);
                    break;
                }
                // peek the next char
                char d = input.charAt(i + 1);
                if (d == '_') {
                    // then append a dot
                    temp.append(".");
                } else {
                    // Single '_' capitalises the next char. Underscores in the original input are
                    // not restored, so "a_b" gives "aB".
                    temp.append(Character.toUpperCase(d));
                }
                // Skips the character just consumed after the underscore.
                i++;
            } else {
                temp.append(c);
            }
        }
        return TempBuffers.finishBuilder(temp);
    }
    
    /**
     * Logs some basic info about a file
     *
     * @param file The file to log info about
     */
    public static void logFileInfo(File file) {
        logFileInfo(file, false);
    }
    
    /**
     * Logs some basic info about a file
     *
     * @param file  The file to log info about
     * @param crc32 The CRC32 can take a while to compute, so
     *              this parameter controls if the crc should be included
     */
    public static void logFileInfo(File file, boolean crc32) {
        if (file == null) {
            return;
        }
        String path = file.getAbsolutePath();
        StringBuilder temp;
        // A missing file gets a one-line message and no further details.
        if (!file.exists()) {
            Log.logObjects("File info for [", path, "]: file does not exist");
            return;
        }
        temp = TempBuffers.borrowBuilder();
        temp.append("File info for [");
        temp.append(path);
        temp.append("]: exists");
        // size
        long size = file.length();
        String sizeString = StringUtils.formatSize(size);
        temp.append(", size ");
        temp.append(sizeString);
        // lmt
        temp.append(", last modified ");
        temp.append(lastModifiedTime(file));
        boolean readable = file.canRead();
        temp.append(", readable ");
        temp.append(readable);
        boolean writeable = file.canWrite();
        temp.append(", writeable ");
        temp.append(writeable);
        if (crc32) {
            // Reads the whole file. An I/O error shows as Long.MIN_VALUE in the log.
            long crc32v = fileCrc32Safe(file);
            temp.append(", crc ");
            temp.append(crc32v);
        }
        Log.info(TempBuffers.finishBuilder(temp));
    }
    
    /**
     * Tries to read the textual contents of a url
     *
     * @param url The url to read
     * @return The contents of the url as a list of lines, or null if an
     * error occurs - no information is given as to the source
     * of the error
     */
    public static DataList readUrl(String url) {
        try {
            // A malformed URL throws MalformedURLException, a subclass of IOException, so it also
            // yields null.
            return readLines(new URL(url).openConnection().getInputStream());
        } catch (IOException e) {
            return null;
        }
    }
    
    /**
     * Counts the number of lines in a file, excluding
     * blank lines if desired, or return -1 if an error occurs
     *
     * @param file           The file to count lines for
     * @param includeNonBlam If to exclude blank lines from the count
     * @return The number of lines in a file
     */
    public static int countLines(File file, boolean includeNonBlam) {
        FileReader fileReader = null;
        LineNumberReader reader = null;
        try {
            fileReader = new FileReader(file);
            reader = new LineNumberReader(fileReader);
            int ignored = 0;
            while (true) {
                String readLine = reader.readLine();
                if (readLine == null) {
                    break;
                }
                // includeNonBlam true removes blank lines from the count. A 5-line file with 2
                // blank lines gives 3, or 5 when false.
                if (includeNonBlam && StringUtils.isBlank(readLine)) {
                    ignored++;
                }
            }
            // getLineNumber counts every line read, blank ones included.
            return reader.getLineNumber() - ignored;
        } catch (IOException e) {
            Log.error(e);
            return -1;
        } finally {
            IoUtils.closeQuietly(reader);
            // Closing reader already closes fileReader; the second close is a no-op.
            IoUtils.closeQuietly(fileReader);
        }
    }
    
    /**
     * Renames a file to this name
     *
     * @param file The file to rename
     * @param name The name of the file
     * @return Successful or not
     */
    public static boolean renameFile(File file, String name) {
        File parent = file.getParentFile();
        // The new name stays in the same directory. A null parent makes it relative to the working
        // directory.
        File newTarget = new File(parent, name);
        // renameTo reports failure only by returning false.
        return file.renameTo(newTarget);
    }
    
    /**
     * Finds the first existing ancestor directory of the file
     *
     * @param file The file to find the ancestor for
     * @return The first ancestor of the file that exists,
     * not including itself, or null if can't find one
     */
    public static File findExistingAncestor(File file) {
        // The file itself is excluded. Returns null when no ancestor exists, for example a
        // relative path with no existing parent.
        File parent = file.getParentFile();
        while (parent != null) {
            if (parent.exists()) {
                break;
            }
            parent = parent.getParentFile();
        }
        return parent;
    }
    
    /**
     * Gets an MD5 file checksum starting from an offset into
     * a file
     *
     * @param file   The file to read
     * @param offset The start position to start from
     * @return The digest or blank
     */
    public static String md5FromOffset(File file, long offset) {
        MessageDigest digest = null;
        InputStream fis = null;
        try {
            // The digest is created before any file access. Any error, including MD5 being
            // unavailable or a later I/O error, makes the result "".
            digest = MessageDigest.getInstance("MD5");
            int len = 1024 * 1024;
            fis = new FileInputStream(file);
            // The skip result is not checked. An offset at or past the end hashes no bytes.
            fis.skip(offset);
            byte[] bytes = new byte[len];
            int read = 0;
            while (read != -1) {
                read = fis.read(bytes);
                if (read != -1) {
                    digest.update(bytes, 0, read);
                }
            }
        } catch (Throwable e) {
            Log.error(e);
            digest = null;
        } finally {
            FileUtils3.closeQuietly(fis);
        }
        if (digest == null) {
            return "";
        }
        return ByteUtil.toHex(digest.digest());
    }
    
    /**
     * Detects the charset for a file
     *
     * @param file The file to detect the charset from
     * @return The charset or blank if an error occurs
     */
    public static String detectCharset(File file) {
        BufferedInputStream in = null;
        String charset = "";
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            charset = StringUtils.detectCharset(in);
        } catch (Throwable e) {
            // Any failure returns "" after logging.
            Log.debug("Failed to read out the charset for file - " + file);
            Log.error(e);
        } finally {
            FileUtils3.closeQuietly(in);
        }
        return charset;
    }
    
    /**
     * Performs an exists match on a path
     *
     * @param file The string file path
     * @return If the file exists
     */
    public static boolean fileExists(String file) {
        // Relative paths resolve against the working directory.
        File aFile = new File(file);
        return aFile.exists();
    }
    
}
