/*
 * Windows implementation of the logon configuration callbacks. Token questions go to the signer,
 * and UI steps open screens on the main window. Two queries read the logon audit table for entity
 * 65. Many callbacks serve other platforms and here only log a debug line or return a fixed value.
 * logonPanel must be set through setLogonPanel before clear or flush runs.
 */
package app.clinical;

import app.windows.util.Pkcs11Signer;

public final class LogonHandler extends SessionStore implements Configuration
{
    private LoginScreen logonPanel               = null;

    public void setLogonPanel(LoginScreen panel)
    {
        this.logonPanel = panel;
    }

    @Override
    public boolean isUnlocked()
    {
        // Unlocked means the signer is supported, and locked means a token is present.
        return Pkcs11Signer.isSupported();
    }

    @Override
    public boolean isLocked()
    {
        return Pkcs11Signer.isTokenPresent();
    }

    @Override
    public byte[] encrypt(char[] pin, byte[] plain)
    {
        return Pkcs11Signer.sign(pin, plain);
    }

    @Override
    public void setUserId(String message)
    {
        NoConnectionPanel.showNoConnectionMessage(message);
    }

    @Override
    public void saveCredential(SecureCredential token)
    {
        if (MainWindow.getInstance() != null)
        {
            MainWindow.showScreen(new MemorableInformationScreen());
        }
        else
        {
            Log.logErrorMessage("Unable to show second stage authentication panel.");
        }
    }

    @Override
    public void removeCredential(SecureCredential token)
    {
        RoleSelectPanel2 panel = new RoleSelectPanel2();
        // Calls getInstance without a null check, so the main window must already exist here.
        MainWindow.getInstance().openScreen(panel);
    }

    @Override
    public void setTimeout(long timeoutMins)
    {
        // Converts minutes to milliseconds, so 15 gives 900000; the product is computed as a long.
        long timeout = timeoutMins * 60000;
        MainWindow.getInstance().setIdleTimeout(timeout);
    }

    @Override
    public void lock()
    {
        String title = "There has been an unexpected error.<br>" +
                "If you continue having this issue you have the option of working offline for this session.";

        String options = "+Try Again;-#Go Offline";

        String selectedOption = QuestionBox.askWithOptions(title, options);
        // Only the label "Go Offline" sets offline status 3; any other choice leaves the session
        // as it was.
        if (selectedOption.equals("Go Offline"))
        {
            Session2.setOfflineStatus(3);
        }
    }

    @Override
    public void updateCredential(final SecureCredential token)
    {
        Log.debug("Unexpectedly coming into Mk2 authentication for Windows - we should port over the " +
                "changes made in PxSLogin.showPasswordResolution()");

        String title = "Resolve Password";
        String msg = "<HTML>Your SystmOne username or password has changed since you last logged on.<BR>" +
                "This normally happens when your password has been changed on SystmOne.<BR>" +
                "You need to resolve the conflict by entering your new password or log in offline.</HTML>";

        // The callback ignores the reply and calls saveCredential(null), which opens the
        // memorable-information screen.
        ChangePasswordPanel panel = ChangePasswordPanel.create(
                title,
                msg,
                new ResolvePasswordCallback(this),
                "Resolve password conflict");

        MainWindow.getInstance().openScreen(panel);
    }

    @Override
    public void clear()
    {
        logonPanel.recordFailedLogin();
    }

    @Override
    public void flush()
    {
        logonPanel.showAccountInfo();
    }

    @Override
    public void open()
    {
        LocalDataStore.convertClobTables();
    }

    @Override
    public void close()
    {
        RoleSelectionPanel.startApplication();
    }

    @Override
    public boolean isAvailable()
    {
        return false;
    }

    @Override
    public FuzzyDate getEntry(String username, FuzzyDate before)
    {
        //This returns the most recent of all successful logon audits for the given username, before the given date.

        String table = CodeRepository.getInstance().getEntityTag(65);
        // Entity 65 supplies both the table name and the database type the query runs against.
        int dbType   = TableManager.findByEntity(65).getDbType();
        String dateToStr = CodeRepository.getInstance().getAttachmentName(before);
        // The username is escaped and the date formatted by getAttachmentName before both are
        // quoted into the SQL text; descending order with TOP 1 picks the newest row.
        String query = "SELECT TOP 1 " + "DtAttempt" +
                       " FROM "        + table +
                       " WHERE "       + "UserId"     + " = " + "'" + StringUtils.escapeSql(username) + "'" +
                       " AND "         + "SUCCESS"    + " = " + "1" +
                       " AND "         + "DtAttempt"  + " < " + "'" + dateToStr + "'" +
                       " ORDER BY "    + "DtAttempt"  + " DESC";

        try
        {
            RecordReader results = CodeRepository.getInstance().query(query, dbType);
            // No row, or any failure, gives null.
            if (results.next())
            {
                return results.readTimestamp();
            }
        }
        catch (Throwable th)
        {
            Log.error(th);
        }

        return null;
    }

    @Override
    public long getEntryTime(String username, FuzzyDate after)
    {
        //This returns the number of failed logon audits for the given username, after the given date.

        String table = CodeRepository.getInstance().getEntityTag(65);
        int dbType   = TableManager.findByEntity(65).getDbType();
        String dateToStr = CodeRepository.getInstance().getAttachmentName(after);
        // Counts rows with SUCCESS = 0 strictly after the date, quoting the escaped username and
        // the formatted date into the SQL text.
        String query = "SELECT COUNT(1)" +
                " FROM "      + table +
                " WHERE "     + "UserId"     + " = " + "'" + StringUtils.escapeSql(username) + "'" +
                " AND "       + "SUCCESS"    + " = " + "0" +
                " AND "       + "DtAttempt"  + " > " + "'" + dateToStr + "'";

        try
        {
            RecordReader results = CodeRepository.getInstance().query(query, dbType);
            return results.readLong();
        }
        catch (Throwable th)
        {
            Log.error(th);
        }

        // Failures return -1 so callers can tell an error apart from a count of zero.
        return -1L;
    }

    /**
     * This and the overrides below serve other platforms; here they only log a debug line, do
     * nothing or return a fixed value.
     */
    @Override
    public boolean isSupported(RecordContext context)
    {
        Log.debug("Calling a method used by the Patient app (LIV3) but we're on Windows.");
        return false;
    }

    @Override
    public void remove(String key)
    {
    }

    @Override
    public void reload()
    {
        Log.debug("Not expecting to call handlePatientDeviceNotApproved on Windows Clinician app.");
    }

    @Override
    public void save()
    {
        Log.debug("Not expecting to call handleEmailVerificationFailed on Windows Clinician app.");
    }

    @Override
    public Class getEntryClass()
    {
        return null;
    }

    @Override
    public void removeEntry(String key)
    {
        Log.debug("Not expecting to call showPasswordChangedMessagePatient on Windows Clinician app.");
    }

    @Override
    public boolean isDefaultMode()
    {
        return false;
    }

    @Override
    public DataList listEntries(FuzzyDate before)
    {
        Log.debug("Not expecting to call getLogonsSinceDate on Windows Clinician app.");
        return new DataList();
    }

    @Override
    public void wipe(char[] pw)
    {
        Log.debug("Not expecting to call expiredPasswordGoToChangePasswordScreen on Windows Clinician app.");
    }

    @Override
    public void commit()
    {
        Log.debug("Not expecting to call completeLogon on Windows Clinician app.");
    }

    @Override
    public void scheduleTask(Runnable task, int delay) {
        Log.debug("Not expecting to hit this in MW Windows!");
    }

    @Override
    public void addListener(ResetState listener) {
        Log.debug("Not expecting to hit this in MW Windows!");
    }
}
