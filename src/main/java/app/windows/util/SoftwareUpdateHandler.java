/*
 * Acts as a MeasurementSource that receives update instructions from the server. populate reads
 * the file and delete entries from the XML, drops any path that resolves outside the working
 * directory, and stores an UpdateTask in a static field. The task starts on a new thread only when
 * MainWindow already exists; otherwise it stays stored for getUpdateJob until clearUpdateJob is
 * called. The class also reports checksums of the install: logSoftwareCrc writes a directory
 * checksum into the time-source holder, and getName and getUnits return the jar's checksum.
 */
package app.windows.util;

import java.awt.Component;
import java.io.File;
import java.io.IOException;

import app.clinical.ServerCallResult;
import app.clinical.AppSettings;
import app.clinical.ValueHolder;
import app.clinical.MeasurementSource;
import app.clinical.ServerRequest;
import app.clinical.UpdateTask;
import app.clinical.MainWindow;
import app.clinical.ProgressReporter;
import app.clinical.Log;
import app.clinical.DataList;
import app.clinical.XmlTag;
import app.clinical.DirectoryChecksum;
import app.clinical.FileEntry;

/**
 * Starts the software update process when instructed to do so by the server.
 */
public class SoftwareUpdateHandler implements MeasurementSource {

    /**
     * This is the working directory when the class loads, used as the install root. The paths
     * below join it with backslash separators.
     */
    public final static String appDir = new File("").getAbsolutePath();

    public final static String downloadDir  = appDir + "\\download";
    public final static String lockFilePath = appDir + "\\lockfile";
    public static final String COPY_BAT_NAME = "copy.bat";
    public final static String copyBatPath       = appDir + "\\" + COPY_BAT_NAME;
    public static final String RESTART_BAT_NAME = "restart.bat";
    public final static String restartBatPath    = appDir + "\\" + RESTART_BAT_NAME;

    private static UpdateTask updateJob = null;
    
    public static void logSoftwareCrc () {
        try {
            long sequence = DirectoryChecksum.checksumDirectory(appDir);
            ValueHolder valueHolder = AppSettings.getTimeSource();
            valueHolder.setSequence(sequence);
            System.out.println("Software CRC set to " + sequence);
            // The sequence gets the new checksum before the count is reset to 0. Any failure is
            // printed and not rethrown.
            valueHolder.setCount(0);
        } catch (Throwable e) {
            System.out.println("Failed to calculate software CRC");
            e.printStackTrace();
        }
    }

    @Override
    public void populate(XmlTag xml, ServerRequest request, ServerCallResult result) {
        // Retrieves the details of the update content
        DataList files = readFileList(xml);
        DataList deletes = readDeleteList(xml);

        ProgressReporter reporter = new ProgressReporter("SoftwareUpdateThread");
        MainWindow mainWindow = MainWindow.getInstance();
        boolean hasWindow = mainWindow != null;
        
        // The new job replaces any earlier stored job, even when no window exists yet.
        updateJob = new UpdateTask(files, deletes, reporter);
                
        // Try to start the update straight away if the UI is ready
        if (hasWindow) {
            // The reporter is handed to the bottom bar before the thread starts.
            mainWindow.getBottomBar().releaseComponent((Component) reporter);
            new Thread(updateJob).start();
        }
    }

    private DataList readDeleteList(XmlTag xml) {
        // Gets the list of files to delete
        DataList entries = xml.getChildrenByName("delete");
        DataList list    = new DataList();
        
        for(int ii = 0, maxii = entries.size(); ii < maxii; ++ii) {
            String path = ((XmlTag) entries.get(ii)).getAttribute("Path");
            if (isWithinAppDir(path)) {
                list.add(path);
            }
        }
        return list;
    }

    private static boolean isWithinAppDir(String path) {
        // A missing Path attribute passes this check. In that case readFileList builds a FileEntry
        // with a null path.
        if (path == null) {
            return true;
        }
        try {
            String base = new File(appDir).getCanonicalPath();
            String target = new File(appDir, path).getCanonicalPath();
            // Canonical paths resolve .. segments, so with an install at C:\app a path of ..\x
            // becomes C:\x and is rejected. Comparing against the base plus a separator stops
            // C:\app2 from matching C:\app. An IOException also ends in rejection.
            if (target.equals(base) || target.startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
                return true;
            }
        } catch (IOException e) {
            Log.error(e);
        }
        Log.info("Ignoring update path outside application directory: " + path);
        return false;
    }

    private DataList readFileList(XmlTag xml) {
        // Gets the list of files to download
        DataList entries = xml.getChildrenByName("file");
        int      count   = entries.size();
        DataList files   = new DataList(count);

        for(int jj = 0; jj < count; ++jj) {
            XmlTag entry     = (XmlTag)entries.get(jj);
            String path      = entry.getAttribute("Path");
            if (!isWithinAppDir(path)) {
                continue;
            }
            long   crc       = entry.getLongAttribute("CRC");
            boolean isDirectory = entry.getFlagAttribute("IsDirectory");
            files.add(new FileEntry(path, crc, isDirectory));
        }
        return files;
    }

    public static boolean isUiReady() {
        return MainWindow.getInstance() != null;
    }

    public static UpdateTask getUpdateJob() {
        return SoftwareUpdateHandler.updateJob;
    }
    
    public static void clearUpdateJob() {
        SoftwareUpdateHandler.updateJob = null;
    }
    
    @Override
    public boolean isEnabled() {
        return false;
    }
    
    @Override
    public String getName() {
        String checksum = "";
        try {
            File jarPath = new File(appDir, "mobileworking.jar");
            // Adding the long to the empty string gives its decimal text. An IOException leaves
            // the result empty.
            checksum = checksum + DirectoryChecksum.checksumFile(jarPath);
        } catch(IOException e) {
            Log.error(e);
        }
        return checksum;
    }
    
    @Override
    public String getUnits() {
        return getName();
    }
    
    @Override
    public String getCode() {
        return "";
    }
}
