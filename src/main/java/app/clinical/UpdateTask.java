/*
 * Runs one update pass. It empties and recreates the download directory, scans the application
 * directory, and downloads each file of the localFiles listing whose CRC differs from the scanned
 * copy or that the scan lacks. It then writes a Windows batch file that applies the changes later,
 * once no client is running. A static flag stops a second pass from starting while one is active.
 * Each downloaded file and each path listed in the batch is checked to lie inside its base
 * directory first, and without a ready UI the process exits after the pass.
 */
package app.clinical;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.file.FileSystemException;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import app.windows.util.PxInstanceCheck;
import app.windows.util.SoftwareUpdateHandler;
import app.windows.util.WindowsUtils;

/**
 * Downloads new files from the server and writes a batch file to copy the downloaded files over
 * the target directory.
 */
final public class UpdateTask implements Runnable {
    /**
     * Shared by all instances, so at most one pass runs per process. It is set back to false when
     * a pass ends, unless the process exits first after a file-system error.
     */
    private static AtomicBoolean running = new AtomicBoolean(false);

    /**
     * A list of FileEntry items that the scan of the application directory is compared against;
     * serverFiles holds relative path strings.
     */
    private DataList localFiles = null;
    private DataList serverFiles = null;
    private ProgressReporter progress = null;

    public UpdateTask(DataList localFiles, DataList serverFiles, ProgressReporter progress) {
        this.localFiles = localFiles;
        this.progress = progress;
        this.serverFiles = serverFiles;
    }

    @Override
    public void run() {
        // compareAndSet makes the check and the claim one atomic step, so two threads cannot both
        // start a pass.
        if (!running.compareAndSet(false, true)) {
            DiagnosticLog.logWithHeader("Update thread already running! Not starting again");
            return;
        }

        progress.setDisplayText("Downloading Updates");
        // Without a ready UI the progress display is not started and no status messages are shown.
        if (SoftwareUpdateHandler.isUiReady()) {
            progress.start();
        }
        boolean update = false;
        boolean exception = false;

        try {
            // Delete old files from the previously attempted update
            WindowsUtils.deleteDirectory(SoftwareUpdateHandler.downloadDir);
            // Recreate the download directory
            new File(SoftwareUpdateHandler.downloadDir).mkdir();
            // Get all files and directories locally
            ArrayList list = DirectoryChecksum.listDirectoryFiles(
                    SoftwareUpdateHandler.appDir);

            DataList filesToDownload = findChangedFiles(list);
            downloadFiles(filesToDownload);

            DataList localDirsToRemove = findObsoleteDirectories(list);
            // Initialise to empty then add items if they exist
            DataList localNewFiles = new DataList();
            DataList localNewDirs = new DataList();
            // Scanned entries whose lower-cased path appears in serverFiles are split into files
            // and directories.
            classifyFiles(localNewFiles, localNewDirs, list);
            writeCopyBatch(filesToDownload, localNewFiles, localDirsToRemove, localNewDirs);

            update = true;
        } catch (FileSystemException fsx) {
            DiagnosticLog.logWithHeader("Had an error updating: " + fsx);
            ErrorDialog.parseAnswers("There was a problem downloading updates. " +
                    "Close any open directories and restart the application.");
            if (!SoftwareUpdateHandler.isUiReady()) {
                System.exit(0);
            }
            exception = true;
        } catch (Throwable t) {
            System.out.println("There was a problem downloading updates.");
            DiagnosticLog.logException(t);
        }

        if (!update) {
            if (SoftwareUpdateHandler.isUiReady() && !exception) {
                showStatus("There was problem downloading updates. Please restart.");
            }
            progress.cancel();
            running.set(false);
            return;
        }

        progress.complete();
        if (SoftwareUpdateHandler.isUiReady()) {
            showStatus("New updates have been downloaded. Please restart.");
        }
        running.set(false);
        // Without a ready UI the process exits after writing a restart script, even if writing the
        // script fails.
        if (!SoftwareUpdateHandler.isUiReady()) {
            try {
                MainWindow.writeRestartScript();
            } catch (Throwable t) {
                t.printStackTrace();
                System.out.println("There was a problem writing restart.bat");
            }
            System.exit(0);
        }
    }

    /**
     * Matching ignores case because both the serverFiles entries and each scanned path are
     * lower-cased. The path is added in its original spelling.
     */
    private void classifyFiles(DataList files, DataList dirs, ArrayList list) {
        DelimitedSet me = new DelimitedSet();
        int size = serverFiles.size();
        for (int i = 0; i < size; ++i) {
            me.addString(((String) serverFiles.get(i)).toLowerCase());
        }

        size = list.size();
        for (int i = 0; i < size; ++i) {
            FileEntry entry = (FileEntry) list.get(i);
            String filename = entry.getRelativePath();
            if (me.contains(filename.toLowerCase())) {
                if (entry.isDirectory()) {
                    dirs.add(filename);
                } else {
                    files.add(filename);
                }
            }
        }
    }

    /**
     * Returns the directories listed in localFiles that the scan of the application directory does
     * not contain.
     */
    private DataList findObsoleteDirectories(ArrayList list) {
        DataList result = new DataList();
        DelimitedSet me = new DelimitedSet();
        int size = localFiles.size();
        for (int i = 0; i < size; ++i) {
            FileEntry entry = (FileEntry) localFiles.get(i);
            if (entry.isDirectory()) {
                me.addString(entry.getRelativePath());
            }
        }

        // Take away directories that are also in the given list
        size = list.size();
        for (int i = 0; i < size; ++i) {
            FileEntry entry = (FileEntry) list.get(i);
            if (entry.isDirectory()) {
                me.remove(entry.getRelativePath());
            }
        }
        // All directories that remain are returned
        result.addAll(me);
        return result;
    }

    private void showStatus(String message) {
        SwingUtilities.invokeLater(new StatusMessageTask(this, message));
    }

    /**
     * Example: listing {a.jar:1, b.jar:2, c.jar:5} and scan {a.jar:1, b.jar:3} give b.jar from the
     * loop and c.jar from the leftovers. Scanned files that are absent from the listing are
     * ignored.
     */
    private DataList findChangedFiles(ArrayList list) {
        DataList result = new DataList();
        StringKeyedMap localByName = new StringKeyedMap();
        int size = localFiles.size();
        for (int i = 0; i < size; ++i) {
            FileEntry entry = (FileEntry) localFiles.get(i);
            if (!entry.isDirectory()) {
                localByName.putValue(entry.getRelativePath(), entry);
            }
        }

        size = list.size();
        for (int i = 0; i < size; ++i) {
            FileEntry entry = (FileEntry) list.get(i);
            if (!entry.isDirectory()) {
                String name = entry.getRelativePath();
                // remove both looks up the name and marks it as seen, so the names left in the map
                // afterwards have no counterpart in the scan.
                FileEntry entryFound = (FileEntry) localByName.remove(name);
                if (entryFound != null && entry.getCrc() != entryFound.getCrc()) {
                    result.add(name);
                }
            }
        }

        result.addAll(localByName.keySet());
        return result;
    }

    /**
     * Progress moves in whole steps of 100 / size. Example: 3 files give steps of 33, leaving 67,
     * 34 and 1; above 100 files the step is 0 and the remaining work stays 100. An empty list
     * skips the loop, so the division is never reached with size 0.
     */
    private void downloadFiles(DataList files) throws IOException {
        int size = files.size();
        progress.setDisplayText("Downloading Updates (0/" + size + ")");
        progress.setRemainingWork(100L);
        for (int i = 0; i < size; ++i) {
            downloadFile((String) files.get(i));
            long pct = 100 / size;
            progress.setRemainingWork(100L - (((i + 1) * pct)));
            progress.setDisplayText("Downloading Updates (" + (i + 1) + "/" + size + ")");
        }
    }

    private void downloadFile(String relativePath) throws IOException {
        BufferedCrcChecksum result = null;
        int n = 2;
        // The request is rebuilt and repeated until download returns 0. A result of 5 returns
        // without writing anything, and any other value tries again with no limit on attempts.
        while (n != 0) {
            SoftwareUpdateFileRequest request = new SoftwareUpdateFileRequest(relativePath);
            result = new BufferedCrcChecksum(request);
            n = result.download(0, true);
            if (n == 5) {
                // Nothing to save
                return;
            }
        }

        byte[] data = result.toBytes();
        if (data == null) {
            return;
        }
        String localPath = FileUtils.prefix(relativePath, SoftwareUpdateHandler.downloadDir);
        // The target must resolve inside the download directory before anything is deleted or
        // written.
        checkInside(SoftwareUpdateHandler.downloadDir, localPath);
        File output = new File(localPath);
        output.delete();
        FileUtils2.getFileStore().deleteFile(localPath);
        output.getParentFile().mkdirs();
        FileOutputStream fos = new FileOutputStream(output);
        try {
            fos.write(data);
        } finally {
            fos.close();
        }
    }

    /**
     * Writes the batch in a fixed order. It changes to the canonical application directory, runs
     * PxInstanceCheck for the current environment and jumps to :clientrunning on the ERRORLEVEL
     * test. Then come the DEL, RMDIR, MKDIR and COPY lines, and the batch ends by deleting itself.
     */
    private void writeCopyBatch(DataList copyFiles, DataList deleteFiles, DataList mkdirs,
                                DataList rmdirs) throws IOException {
        String dir = SoftwareUpdateHandler.downloadDir;
        String appDir = SoftwareUpdateHandler.appDir;
        File canonical = new File(appDir);
        String target = canonical.getCanonicalPath();
        File output = new File(SoftwareUpdateHandler.copyBatPath);
        output.delete();
        FileWriter writer = new FileWriter(output);
        // written stays false if any write or check throws, and the finally block then deletes the
        // partial batch.
        boolean written = false;
        try {
        writer.write("@ECHO Running copy.bat\r\n");
        writer.write("CD \"");
        writer.write(target);
        writer.write("\"\r\n");
        writer.write("jre\\bin\\java.exe -classpath mobileworking.jar ");
        writer.write(PxInstanceCheck.class.getName());
        writer.write(" " + Session2.getEnvironmentId());
        writer.write("\r\n");
        writer.write("@IF ERRORLEVEL = 1 GOTO clientrunning");
        writer.write("\r\n");
        int size = deleteFiles.size();
        for (int i = 0; i < size; ++i) {
            String filename = (String) deleteFiles.get(i);
            String empiPath = appDir + filename;
            // A path that fails its check throws IOException, which stops the whole batch and
            // removes it.
            checkInside(appDir, empiPath);
            writer.write("DEL \"");
            writer.write(empiPath);
            writer.write("\"\r\n");
        }
        size = rmdirs.size();
        for (int i = 0; i < size; ++i) {
            String dirname = (String) rmdirs.get(i);
            // The check resolves the stripped name against the canonical target, which is the same
            // path the RMDIR line acts on after the CD.
            checkInside(target, new File(target, stripLeadingBackslash(dirname)).getPath());
            writer.write("RMDIR /S/Q \"");
            writer.write(stripLeadingBackslash(dirname));
            writer.write("\"\r\n");
        }
        size = mkdirs.size();
        for (int i = 0; i < size; ++i) {
            String dirname = (String) mkdirs.get(i);
            checkInside(target, new File(target, stripLeadingBackslash(dirname)).getPath());
            writer.write("MKDIR \"");
            writer.write(stripLeadingBackslash(dirname));
            writer.write("\"\r\n");
        }
        size = copyFiles.size();
        for (int i = 0; i < size; ++i) {
            String filename = (String) copyFiles.get(i);
            String src = dir + filename;
            String dest = appDir + filename;
            checkInside(dir, src);
            checkInside(appDir, dest);
            writer.write("COPY \"");
            writer.write(src);
            writer.write("\" \"");
            writer.write(dest);
            writer.write("\"\r\n");
        }
        // The batch deletes itself only on the normal path. When a client is running it exits
        // early and stays on disk.
        writer.write("DEL \"");
        writer.write(SoftwareUpdateHandler.copyBatPath);
        writer.write("\"\r\n");
        writer.write("EXIT");
        writer.write("\r\n");
        writer.write(":clientrunning");
        writer.write("\r\n");
        writer.write("EXIT");
        written = true;
        } finally {
            writer.close();
            if (!written) {
                output.delete();
            }
        }
    }

    /**
     * Throws unless the canonical path equals base or starts with base plus a separator, and
     * rejects any path containing a double quote, which would break the quoted batch lines.
     * Example: base C:\app with path C:\app\..\x resolves to C:\x and fails, and C:\application
     * fails because the prefix is C:\app\.
     */
    private static void checkInside(String base, String path) throws IOException {
        String basePath = new File(base).getCanonicalPath();
        String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
        String filePath = new File(path).getCanonicalPath();
        if (path.indexOf('"') >= 0 || !(filePath.equals(basePath) || filePath.startsWith(prefix))) {
            throw new IOException("File name outside of " + base + ": " + path);
        }
    }

    /**
     * A leading backslash would make cmd resolve the name from the drive root instead of from the
     * CD target.
     */
    private String stripLeadingBackslash(String str) {
        if (str.startsWith("\\")) {
            return str.substring(1);
        }
        return str;
    }

    public static boolean isRunning() {
        return running.get();
    }

    public ProgressReporter getProgress() {
        return progress;
    }
}
