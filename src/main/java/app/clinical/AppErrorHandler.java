/*
 * Adapts logging hooks to desktop behaviour. Throwables go to standard error, info lines go to the
 * stream if one is set and to standard output otherwise, and debug buffers go to the main window.
 * Warnings show a dialog and then end the process. A throwable counts as worth logging only if it
 * is an SQL integrity violation, or an SQL error whose message reports a block padding failure.
 */
package app.clinical;

import java.io.File;
import java.io.PrintStream;
import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;

import app.windows.util.SoftwareUpdateHandler;

public class AppErrorHandler extends LogHandler
{
    /**
     * Folder under the app directory that formatMessage builds its file paths in; the separators
     * are Windows backslashes.
     */
    private static String logDirectory = SoftwareUpdateHandler.appDir + "\\log\\send";
    private PrintStream logStream      = null;

    @Override
    public void logThrowable(Throwable th)
    {
        th.printStackTrace();
    }

    @Override
    public void logInfo(String s)
    {
        if (logStream != null)
        {
            logStream.println(s);
        }

        else
            System.out.println(s);
    }

    @Override
    public void logBuffer(StringBuffer buff)
    {
        // When the main window does not exist yet, a note is appended to the buffer itself
        // instead, so the caller still gets some text back.
        MainWindow nav = MainWindow.getInstance();
        if (nav != null)
            nav.appendDebugInfo(buff);
        else
           buff.append("Main frame not initted yet");
    }

    @Override
    public boolean isEnabled()
    {
        // Enabled only when running on the local host or in a development environment.
        return MainWindow.isLocalHost() || Session2.isDevEnvironment();
    }

    @Override
    public void flush()
    {
    }

    @Override
    public void logWarning(String warning)
    {
        logWithLevel(warning, 0);
    }

    @Override
    public void logWithLevel(String message, int exitLevel)
    {
        // The finally block ends the process with exitLevel even if showing the dialog throws;
        // logWarning passes 0.
        try {
            MessageDialog.showMessage(message);
        } finally {
            System.exit(exitLevel);
        }
    }

    @Override
    public String formatMessage(String message)
    {
        // The file name is the hex digest of the message, so equal messages always map to the same
        // path.
        String fileNameHash = SaltedHashUtil.sha1Hex(message);
        File file = new File(logDirectory, fileNameHash);
        return file.getAbsolutePath();
    }

    @Override
    public boolean shouldLogThrowable(Throwable th)
    {
        if (th instanceof SQLException)
        {
            if (th instanceof SQLIntegrityConstraintViolationException)
                return true;

            String fullMsg = th.getMessage();
            if (fullMsg != null && fullMsg.contains("Given final block not properly padded"))
                return true;
        }

        return false;
    }

    @Override
    public void writeBuffer(StringBuffer buff)
    {
        // A failure while reading build info is recorded under the same key as the exception's
        // message, so it does not propagate.
        try {
            StringUtils.appendKeyValue(buff, "Build time", String.valueOf(AppSession.getDelegate().getBuildInfo()));
        } catch (Throwable autom8_ignore) {
            StringUtils.appendKeyValue(buff, "Build time", autom8_ignore.getMessage());
        }
    }
}
