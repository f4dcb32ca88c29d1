/*
 * Collects static Windows helpers for opening files and addresses through the shell's default
 * handler, writing files, decoding images, walking and deleting directory trees, loading native
 * libraries, running code on the Swing event thread and looking up machine properties. Property
 * lookups go through getSystemProperty, which tries registry values read via PxMobileUtils, falls
 * back to parsing wmic output, and caches the outcome per key. Several helpers log and swallow
 * errors and return null, false or an empty string instead; writeBytes, findFiles,
 * findFileEntries, deleteDirectory and loadNativeLibrary let failures propagate.
 */
package app.windows.util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.HashMap;
import java.util.Scanner;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import app.clinical.BinaryDataSource;
import app.clinical.DataList;
import app.clinical.DiagnosticLog;
import app.clinical.FuzzyDate;
import app.clinical.IoUtils;
import app.clinical.Log;
import app.clinical.QueryStringBuilder;
import app.clinical.RegistryPaths;
import app.clinical.StringUtils;
import app.clinical.TempBuffers;

/**
 * Helper methods.
 */
public class WindowsUtils implements RegistryPaths {
    /**
     * A relative path, resolved against the working directory; used by deleteTempFiles and
     * showHtmlInBrowser.
     */
    public static final String TEMP_DIR = "temp\\";

    public static final String WINDOWS_8_NAME = "Windows 8";
    public static final String KEY_WINDOWS_VERSION = "Windows Version";
    public static final String KEY_PROCESSOR = "Processor";
    public static final String KEY_MANUFACTURER_MODEL = "Manufacturer and Model";
    public static final String WMIC_ERROR = "wmic error";

    /**
     * Maps each requested key to its final value, including the empty string stored on failure, so
     * later calls for that key skip the registry and wmic.
     */
    private static HashMap propertyCache = new HashMap();

    public static void openFile(String filename) {
        Runtime rt = Runtime.getRuntime();
        try {
            // rundll32 with url.dll,FileProtocolHandler opens the target with whatever program the
            // shell associates with it; exec returns without waiting for that program.
            String[] cmd = shellOpenCommand(filename);
            DiagnosticLog.logWithHeader("execing "
                    + DataList.join((Collection) new DataList(cmd), " "));
            rt.exec(cmd);
        } catch (IOException e) {
            DiagnosticLog.logException(e);
        }
    }

    /**
     * Writes bytes to the specified file.
     *
     * @param file File.
     * @param data Bytes.
     * @return True for success.
     */
    public static boolean writeFileQuietly(File file, byte[] data) {
        // True only when writeBytes completed; any throwable is logged and gives false.
        boolean result = false;
        try {
            writeBytes(file, data);
            result = true;
        } catch (Throwable t) {
            DiagnosticLog.logException(t);
        }
        return result;
    }

    /**
     * Reads an image from a blob data source.
     *
     * @param dataSource Source.
     * @return Buffered image.
     */
    public static BufferedImage decodeImage(BinaryDataSource dataSource) {
        if (dataSource == null) {
            return null;
        }
        // Only the first chunk is decoded. ImageIO.read gives null when no reader recognises the
        // bytes, and any exception is logged and also gives null.
        byte[] bytes = dataSource.getChunk(0);
        if (bytes == null) {
            return null;
        }
        BufferedImage result = null;
        try {
            result = ImageIO.read(new ByteArrayInputStream(bytes));
        } catch (Throwable t) {
            DiagnosticLog.logException(t);
        }
        return result;
    }

    /**
     * Writes bytes to file. Creates directories and file as needed.
     *
     * @param file File.
     * @param bytes Bytes to write.
     * @throws IOException Thrown on failure.
     */
    public static void writeBytes(File file, byte[] bytes) throws IOException {
        FileOutputStream fos = null;
        try {
            File parentDir = file.getParentFile();
            // mkdir creates only the immediate parent, so the parent's own parent must already
            // exist.
            if (!parentDir.exists()) {
                parentDir.mkdir();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
            // FileOutputStream truncates any existing content, so the file ends up holding exactly
            // these bytes; the stream is closed in finally even if the write fails.
            fos = new FileOutputStream(file);
            fos.write(bytes);
        } finally {
            if (fos != null) {
                fos.close();
            }
        }
    }

    /**
     * Returns a system property, read from the registry or else via wmic.
     * Results are cached; an empty string is returned if neither works.
     *
     * @param key Property key.
     * @return Property value.
     */
    public static String getSystemProperty(String key) {
        String result = (String) propertyCache.get(key);
        if (result != null) {
            return result;
        }

        result = getRegistryProperty(key);
        if (result == null) {
            result = getWmicProperty(key);
            // A wmic result may hold WMIC_ERROR for each failed query, and a result made of
            // nothing but those markers and spaces counts as failure; e.g. two failed queries give
            // "wmic error wmic error", which becomes blank and then null.
            if (result != null && result.replace(WMIC_ERROR, "").trim().length() == 0) {
                result = null;
            }
            if (result != null) {
                Log.debug("Failed to get property [" + key
                        + "] new way but could get it via wmic, wmic value is [" + result + "]");
            }
        }

        // The empty string stands for a value that neither source could supply, and it is cached
        // like any other value.
        if (result == null) {
            result = "";
        }

        propertyCache.put(key, result);
        return result;
    }

    private static String getRegistryProperty(String key) {
        String result;

        // The version joins product name, architecture and build and skips blank parts, e.g.
        // "Windows 10 Pro", "AMD64" and "19045" give "Windows 10 Pro AMD64 (build version 19045)";
        // a blank product name gives null, so wmic is tried.
        if (key.equals(KEY_WINDOWS_VERSION)) {
            String os = PxMobileUtils.getRegistryDataString(
                    "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion", "ProductName");
            String systemArchitecture = PxMobileUtils.getRegistryDataString(
                    "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment",
                    "PROCESSOR_ARCHITECTURE");
            String osBuild = PxMobileUtils.getRegistryDataString(
                    "HKEY_LOCAL_MACHINE\\SOFTWARE\\Microsoft\\Windows NT\\CurrentVersion", "CurrentBuild");
            if (StringUtils.isBlank(os)) {
                return null;
            }

            StringBuilder sb = TempBuffers.borrowBuilder();
            sb.append(os);
            if (StringUtils.isBlank(systemArchitecture) == false) {
                sb.append(" ").append(systemArchitecture);
            }
            if (StringUtils.isBlank(osBuild) == false) {
                sb.append(" (build version ");
                sb.append(osBuild);
                sb.append(")");
            }
            result = TempBuffers.finishBuilder(sb);
        } else if (key.equals(KEY_PROCESSOR)) {
            result = PxMobileUtils.getRegistryDataString(
                    "HKEY_LOCAL_MACHINE\\HARDWARE\\DESCRIPTION\\SYSTEM\\CentralProcessor\\0", "ProcessorNameString");
        } else if (key.equals(KEY_MANUFACTURER_MODEL)) {
            String manufacturer = PxMobileUtils.getRegistryDataString(
                    "HKEY_LOCAL_MACHINE\\HARDWARE\\DESCRIPTION\\SYSTEM\\BIOS", "SystemManufacturer");
            String model = PxMobileUtils.getRegistryDataString(
                    "HKEY_LOCAL_MACHINE\\HARDWARE\\DESCRIPTION\\SYSTEM\\BIOS", "SystemProductName");
            // Null is returned only when both parts are blank; a single missing part still
            // produces a joined value.
            if (StringUtils.isBlank(manufacturer) && StringUtils.isBlank(model)) {
                return null;
            }
            result = StringUtils.join(" ", new String[]{
                    manufacturer,
                    model
            });
        } else {
            // Unknown keys give null here, then reach getWmicProperty, which logs them again and
            // also gives null.
            Log.debug("Unexpected property: [" + key + "]");
            result = null;
        }

        return result;
    }

    private static String getWmicProperty(String key) {
        String result = null;
        if (key.equals(KEY_WINDOWS_VERSION)) {
            String os = runWmicQuery("os", "Caption");
            String bits = runWmicQuery("os", "OSArchitecture");
            // Each part is either wmic output or WMIC_ERROR, so a half-failed lookup keeps the
            // marker, e.g. a found caption followed by "wmic error".
            result = os + " " + bits;
        } else if (key.equals(KEY_PROCESSOR)) {
            result = runWmicQuery("Cpu", "Name");
        } else if (key.equals(KEY_MANUFACTURER_MODEL)) {
            String manufacturer = runWmicQuery("ComputerSystem", "Manufacturer");
            String model = runWmicQuery("ComputerSystem", "Model");
            result = manufacturer + " " + model;
        } else {
            DiagnosticLog.logErrorMessage("Unrecognised key " + key);
        }
        return result;
    }

    private static String runWmicQuery(String type, String parameter) {
        String result = WMIC_ERROR;
        InputStream in = null;
        Process p = null;
        String[] cmd = {
                "wmic", // program
                type, // type
                "get", // command
                parameter // parameter
        };

        try {
            p = Runtime.getRuntime().exec(cmd);
            // The child gets no input, because its standard input is closed straight away.
            p.getOutputStream().close();
            in = p.getInputStream();
            Scanner scanner = new Scanner(in);
            if (!scanner.hasNext()) {
                DiagnosticLog.logWithHeader("wmic failed to find property: "
                        + parameter + " of type " + type);
            } else {
                // The first token is the column header; if it is the only token, the next call
                // throws, the exception is caught below, and WMIC_ERROR stays the result.
                scanner.next();// get rid of column header
                // prime the data
                result = scanner.next();
                // Tokens are split on whitespace, so line breaks and runs of spaces collapse to
                // one space, e.g. output "Name" then "Model  X" yields "Model X".
                while (scanner.hasNext()) {
                    result += " ";
                    result += scanner.next();
                }
            }
            scanner.close();
        } catch (Exception e) {
            String commandList = DataList.join((Collection) new DataList(cmd), " ");
            DiagnosticLog
                    .logWithHeader("Error getting windows property using wmic, command: "
                            + commandList + " exception: " + e);
        } finally {
            // Cleanup runs on every path: the stream is closed, the process is destroyed and the
            // batch file is removed.
            IoUtils.closeQuietly((Closeable) in);
            if (p != null) {
                p.destroy();
            }
            deleteWmicBatchFile();
        }
        return result;
    }

    private static void deleteWmicBatchFile() {
        try {
            // The name is relative, so the file is looked for in the working directory;
            // File.delete reports a missing file by returning false, not by throwing.
            new File("TempWmicBatchFile.bat").delete();
        } catch (Throwable t) {
            DiagnosticLog.logWithHeader("Had an error trying to delete TempWmicBatchFile.bat "
                    + t);
        }
    }

    /**
     * Deletes the contents of the "temp" directory.
     */
    public static void deleteTempFiles() {
        try {
            // Failures, including those from walking the tree, are only logged.
            deleteDirectory(TEMP_DIR);
        } catch (Throwable t) {
            DiagnosticLog.logWithHeader("Had an error trying to delete temp "
                    + t);
        }
    }

    /**
     * Loads a native library.
     *
     * @param libraryName Base name of library.
     */
    public static void loadNativeLibrary(String libraryName) {
        // The suffix is added when the property reads 64, e.g. PxMobileUtils becomes
        // PxMobileUtils64. System.loadLibrary then looks on java.library.path for the platform's
        // file for that name and throws UnsatisfiedLinkError if it is absent.
        if ("64".equals(System.getProperty("tpp.processor.bitdepth"))) {
            libraryName += "64";
        }
        DiagnosticLog.logWithHeader("About to load "
                + libraryName);
        System.loadLibrary(libraryName);
        DiagnosticLog.logWithHeader("Finished loading "
                + libraryName);
    }

    /**
     * Shows HTML in the user's default browser.
     */
    public static void showHtmlInBrowser(String html) {
        File folder = new File(TEMP_DIR);
        folder.mkdirs();
        String baseName = "Map_" + FuzzyDate.nowTimestampString();
        File mapFile = null;
        // Appends an increasing counter until the name is free, e.g. Map_<stamp>.html, then
        // Map_<stamp>_1.html, then Map_<stamp>_2.html.
        for (int i = 0; ; i++) {
            String fileName = baseName;
            if (i > 0) {
                fileName += "_" + i;
            }
            fileName += ".html";
            mapFile = new File(folder, fileName);
            if (mapFile.exists() == false) {
                break;
            }
        }

        byte[] bytes = null;
        try {
            bytes = html.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            DiagnosticLog.logException(e);
        }

        // The browser is launched only when the file was written.
        if (writeFileQuietly(mapFile, bytes)) {
            String filePath = "file://" + mapFile.getAbsolutePath();
            launchUrl(QueryStringBuilder.buildUrl(filePath, new DataList(0)));
        }
    }

    /**
     * Launches web address.
     *
     * @param address Web address to launch.
     */
    public static void launchUrl(String address) {
        String cmd = null;
        try {
            // cmd holds the joined command only for the error log, and it is still null if
            // building the command failed.
            String[] command = shellOpenCommand(new String(address));
            cmd = DataList.join((Collection) new DataList(command), " ");
            Runtime rt = Runtime.getRuntime();
            rt.exec(command);
        } catch (Throwable t) {
            DiagnosticLog.logWithHeader("Error launching URL " + t
                    + ", command=" + cmd);
        }
    }

    private static String[] shellOpenCommand(String target) {
        return new String[]{
                "rundll32", // program
                "url.dll,FileProtocolHandler", // handler
                target // file or address
        };
    }

    /**
     * Gets the PID for the current process.
     *
     * @return Current Process ID, or -1 if not found.
     */
    public static int getProcessId() {
        RuntimeMXBean runtime = ManagementFactory.getRuntimeMXBean();
        String fullName = runtime.getName();
        // On common JVMs the runtime name has the form pid@host, e.g. 1234@host gives 1234;
        // without an @ the result is -1, and a non-numeric prefix throws NumberFormatException.
        int atIndex = fullName.indexOf("@");
        if (atIndex == -1) {
            return -1;
        } else {
            String substring = fullName.substring(0, atIndex);
            return Integer.parseInt(substring);
        }
    }

    /**
     * Collects files from rooted directory tree.
     *
     * @param rootDir Directory on which to root file search.
     * @param filter  Filter.
     * @return Collected matches.
     * @throws IOException Thrown on failure.
     */
    public static DataList findFiles(String rootDir, FileFilter filter)
            throws IOException {
        Path startingDir = FileSystems.getDefault().getPath(rootDir);
        FileCollector collector = new FileCollector(filter);
        // The walk passes each entry to the collector, whose accumulated matches are returned.
        Files.walkFileTree(startingDir, collector);
        return collector.getMatches();
    }

    /**
     * Collects entries from rooted directory tree.
     *
     * @param rootDir Directory on which to root file search.
     * @param filter  Filter.
     * @return Collected entries.
     * @throws IOException Thrown on failure.
     */
    public static DataList findFileEntries(String rootDir, FileFilter filter)
            throws IOException {
        Path startingDir = FileSystems.getDefault().getPath(rootDir);
        // Unlike findFiles, the collector is also given the root path, and its getDirectories
        // result is returned.
        DirectoryCollector collector = new DirectoryCollector(rootDir, filter);
        Files.walkFileTree(startingDir, collector);
        return collector.getDirectories();
    }

    /**
     * Deletes all files and contents of a given directory.
     *
     * @param folderToBeDeleted Folder to be deleted.
     * @throws IOException Thrown on failure.
     */
    public static void deleteDirectory(String folderToBeDeleted) throws IOException {
        File file = new File(folderToBeDeleted);
        // A missing folder is not an error; the method simply returns.
        if (file.exists() == false) {
            return;
        }
        Files.walkFileTree(FileSystems.getDefault().getPath(folderToBeDeleted), new RecursiveDeleter());
    }

    public static void runOnEventThread(Runnable runnable) {
        // Runs inline on the event thread, because invokeAndWait cannot be called from it; on any
        // other thread the call blocks until the runnable has run.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(runnable);
            } catch (InvocationTargetException e) {
                // Exceptions thrown by the runnable arrive here wrapped and are logged, as is an
                // interrupt while waiting.
                DiagnosticLog.logException(e);
            } catch (InterruptedException e) {
                DiagnosticLog.logException(e);
            }
        }
    }

}
