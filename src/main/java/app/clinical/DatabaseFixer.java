/*
 * Serves the login flow as a controller and repairs local per-user database folders. Most
 * callbacks forward straight to dataStore, the main window or a signer. setAccount searches the
 * data folder for folders whose hashed names match case and space variants of the username. It
 * goes through findDatabaseUsers, then generateCandidates, then matchCaseVariants. A single match
 * is renamed to the lowercase name. Several matches are kept in the session until
 * fixNonLiveDatabases deletes all but the live user's. Any file error shows a dialog and exits
 * with code 1.
 */
package app.clinical;

import java.io.File;
import java.security.MessageDigest;
import java.util.HashSet;

import app.windows.util.Pkcs11Signer;

public class DatabaseFixer implements Controller
{
    /**
     * Must be set through setDataStore before setCredentials, connect, setCallback,
     * registerCallback or disconnect, because each of them dereferences it.
     */
    public LoginPanel dataStore = null;

    public void setDataStore(LoginPanel dataStore) {
        this.dataStore = dataStore;
    }

    @Override
    public String encodeChars(char[] chars)
    {
        return CryptoUtil.hashPassword(chars);
    }

    @Override
    public void sendMessage(String message)
    {
        NoConnectionPanel.showNoConnectionMessage(message);
    }

    @Override
    public void setCredentials(String username, char[] password, char[] newPassword)
    {
        dataStore.startLogin(username, password, newPassword);
    }

    @Override
    public void setEntries(DataList acc)
    {
        LoginPanel.showRoleSelection(acc);
    }

    @Override
    public void reset()
    {
    }

    @Override
    public void connect()
    {
        dataStore.onUnexpectedError();
    }

    @Override
    public void setCallback(AuthenticateUserReplyHandler response)
    {
        dataStore.showPasswordConflict();
    }

    @Override
    public void registerCallback(String title, AuthenticateUserReplyHandler response)
    {
        dataStore.showUnitIdDialog();
    }

    @Override
    public void disconnect()
    {
        dataStore.onLoginFailed();
    }

    @Override
    public void flush() {

        // The panel is activated before it is shown; with no main window, only an error is logged.
        if (MainWindow.getInstance() != null)
        {
            MemorableInfoPanel panel = new MemorableInfoPanel();
            panel.onActivated();
            MainWindow.showScreen(panel);
        }
        else
        {
            Log.logErrorMessage("Unable to show second stage authentication panel.");
        }
    }

    @Override
    public void setRequest(LocalLoginAudit audit) {
        LocalLoginAudit.showLastSuccessDialog(audit);
    }

    @Override
    public boolean isReady() {
        // Starts the role panel and always reports ready, whatever happens in startup.
        LogonRolePanel.startup();
        return true;
    }

    @Override
    public boolean isConnected() {
        // Connected means the signer is supported, and busy means a token is present; LogonHandler
        // makes the same mapping.
        return Pkcs11Signer.isSupported();
    }

    @Override
    public boolean isBusy() {
        return Pkcs11Signer.isTokenPresent();
    }

    @Override
    public byte[] transform(char[] password, byte[] data) {
        return Pkcs11Signer.sign(password, data);
    }

    @Override
    public void setAccount(String username) {

        // Clears the linked items first so a list from an earlier account cannot survive; it is
        // set again only when more than one match is found.
        Session2.setLinkedItems(null);

        DataList existingUsers = DatabaseFixer.findDatabaseUsers(username);

        // A null result (no local data) and an empty one both leave nothing to fix.
        if (!CollectionUtils.isEmpty(existingUsers))
        {
            if (existingUsers.size() == 1)
            {
                fixCaseOfDatabase((String)existingUsers.getSingleOrNull());
            }

            else if (existingUsers.size() > 1)
            {
                // Several matches are kept for fixNonLiveDatabases, which later deletes every one
                // except the live user's.
                Session2.setLinkedItems(existingUsers);
            }
        }
    }

    private static void fixCaseOfDatabase(String existingUser)
    {
        String lowerCaseUser = existingUser.toLowerCase().trim();
        // A name that is already lowercase and trimmed means the folder already has the target
        // name.
        if (existingUser.equals(lowerCaseUser))
            return; //make sure we don't do any unecessary comparisons below

        if (!CodeRepository.getInstance().hasUserDatabase(existingUser))
            return;

        // Both paths come from the same builder with "data", so they differ only in the case and
        // trimming of the user name.
        String existingUserDBFile = SaltedHashUtil.buildSaltedHash(existingUser, "data");
        String newUserDBFile      = SaltedHashUtil.buildSaltedHash(lowerCaseUser, "data");

        Log.logWithHeader("About to delete "+newUserDBFile);

        // Any database already under the lowercase name is removed first; if that fails, the
        // process exits before the rename is tried.
        if (!FileLimits.deleteFile(newUserDBFile))
        {
            Log.logWithHeader("Error applying database fix, failed to delete "+newUserDBFile);
            exitOnFileError();
        }

        File existingUserDB = new File(existingUserDBFile);
        File displayUserDB  = new File(newUserDBFile);

        Log.logWithHeader("About to rename "+existingUserDB+" to "+displayUserDB);

        if (!existingUserDB.renameTo(displayUserDB))
        {
            Log.logWithHeader("Error applying database fix, failed to rename "+existingUserDB+" to "+displayUserDB);
            exitOnFileError();
        }
    }

    public static void fixNonLiveDatabases()
    {
        String liveUsername = Session2.getUsername();

        DataList remaining = new DataList(Session2.getLinkedItems());
        // Removing the live user leaves only the other matched accounts to delete.
        remaining.remove(liveUsername);

        int size = remaining.size();
        for (int i = 0; i < size; i++)
        {
            String currentUser = (String)remaining.get(i);
            String dbFile = SaltedHashUtil.buildSaltedHash(currentUser, "data");

            // Each remaining candidate's whole folder is deleted; the first failure ends the
            // process.
            if (!FileLimits.deleteRecursively(new File(dbFile)))
            {
                Log.logWithHeader("Error applying NON-LIVE database fix, exiting.");
                exitOnFileError();
            }
        }
    }

    private static void exitOnFileError()
    {
        ErrorDialog.parseAnswers("There was a problem accessing local files, Mobile Working will now close. " +
                "If this error persists, contact your local helpdesk.");
        System.exit(1);
    }

    public static DataList findDatabaseUsers(String username)
    {
        // Returns null rather than an empty list when there is no data folder or no user
        // directory.
        if (!hasLocalData())
            return null;

        String dataFolder = SaltedHashUtil.saltWithTimestamp("data");
        int totalUsers = countUserDirs(new File(dataFolder).listFiles());

        // With exactly one user directory and a database under the exact name, that name is the
        // only candidate and no variant search runs.
        if (totalUsers == 1 && CodeRepository.getInstance().hasUserDatabase(username))
        {
            return DataList.singleton(username);
        }
        else
        {
            return generateCandidates(username);
        }
    }

    public static DataList generateCandidates(String sourceName)
    {
        DataList matches = new DataList();
        sourceName = sourceName.toLowerCase().trim();

        // Counts only the letters a to z; these are the positions whose case will be varied.
        int sizeUserName = 0;
        for (char c : sourceName.toCharArray())
            if (c >= 'a' && c <= 'z')
                sizeUserName++;

        // Fewer letters give fewer case variants, so shorter names are allowed more padding. With
        // 8 letters, 38 trailing and min(38,22)=22 leading spaces are tried. With 11 letters it is
        // 12 and 12, and with 14 or more it is 1 and 1.
        int maxPostfixSpaces = 1;

        if (sizeUserName <= 8)
            maxPostfixSpaces = 38;
        else if (sizeUserName <= 10)
            maxPostfixSpaces = 22;
        else if (sizeUserName <= 13)
            maxPostfixSpaces = 12;


        int maxConsiderationPrefixSpaces = Math.min(maxPostfixSpaces, 22);


        Log.logWithHeader("Testing \"" + sourceName + "\" with combinations postfix " + maxPostfixSpaces + " spaces, " +
                "prefix " + maxConsiderationPrefixSpaces + " spaces");

        // Every pair of counts from zero up to the limits is tried. For 8 letters that is 23 × 39
        // = 897 padded strings, each checked over 2^8 = 256 case variants.
        for (int prefixSpaces = 0; prefixSpaces <= maxConsiderationPrefixSpaces; prefixSpaces++)
        {
            for (int postfixSpaces = 0; postfixSpaces <= maxPostfixSpaces; postfixSpaces++)
            {
                // The first pad grows the length by postfixSpaces and the second by prefixSpaces,
                // each filling with spaces.
                String tmp = StringUtils.pad(sourceName, sourceName.length() + postfixSpaces, true, ' ');
                tmp = StringUtils.pad(tmp, tmp.length() + prefixSpaces, false, ' ');
                matches.addAll(matchCaseVariants(tmp));
            }
        }

        Log.logWithHeader("Finished testing \"" + sourceName + "\" with combinations postfix " + maxPostfixSpaces + " spaces, " +
                "prefix " + maxConsiderationPrefixSpaces + " spaces");

        return matches;
    }

    private static DataList matchCaseVariants(String sourceName) {

        MessageDigest md = SaltedHashUtil.newSha1Digest();

        DataList positionVector = new DataList();

        // Positions are byte indexes, and only bytes from a to z are recorded, so spaces and other
        // characters keep their value in every variant.
        byte[] originalString = sourceName.getBytes();
        int size = originalString.length;
        for (int i = 0; i < size; i++)
        {
            char ch = (char)originalString[i];
            if (ch >= 'a' && ch <= 'z') {
                positionVector.add(new Integer(i));
            }
        }

        int[] positionVectorArray = new int[positionVector.size()];
        size = positionVector.size();
        for (int i = 0; i < size; i++)
            positionVectorArray[i] = ((Integer)positionVector.get(i)).intValue();

        String dataFolder = SaltedHashUtil.saltWithTimestamp("data");

        // Directory names are compared with each variant's hex digest; holding them in a set gives
        // fast lookups.
        String[] dbDirectories = new File(dataFolder).list();
        DataList freeform = new DataList(dbDirectories);
        HashSet possbilities = new HashSet(freeform); //strip out duplicates

        int[] patterns = new int[positionVector.size()];
        // One bit mask per letter position: 1, 2, 4 and so on.
        for (int i = 0; i < patterns.length; i++)
            patterns[i] = (int)Math.pow(2, i);

        byte[] workingFile = new byte[originalString.length];

        System.arraycopy(originalString, 0, workingFile, 0, workingFile.length);

        byte[] upperCaseVector = sourceName.toUpperCase().getBytes();

        DataList outMatches = new DataList();

        // There are 2^n variants for n letters. For "ab", i = 0 to 3 gives ab, Ab, aB and AB,
        // since bit j of i upper-cases the j-th letter.
        int noVectors = (int)Math.pow(2, positionVector.size());
        for (int i = 0; i < noVectors; i++)
        {
            // Reset to the lowercase bytes before each mask is applied.
            System.arraycopy(originalString, 0, workingFile, 0, workingFile.length);

            // each set bit of i upper-cases the letter at the matching position
            for (int j = 0; j < patterns.length; j++)
            {
                if ((i & patterns[j]) > 0)
                {
                    int targetIndex = positionVectorArray[j];
                    workingFile[targetIndex] = upperCaseVector[targetIndex];
                }
            }
            String sha1Hash = SaltedHashUtil.digestToHex(workingFile, md);

            // A digest match is confirmed with hasUserDatabase before the name is returned.
            boolean interimMatch = possbilities.contains(sha1Hash);
            if (interimMatch)
            {
                String username = new String(workingFile);
                if (CodeRepository.getInstance().hasUserDatabase(username))
                {
                    outMatches.add(username);
                }
            }
        }

        return outMatches;
    }

    private static boolean hasLocalData()
    {
        String dataFolder = SaltedHashUtil.saltWithTimestamp("data");

        File file = new File(dataFolder);
        if (!file.exists())
            return false;

        // An empty folder and a folder holding only non-user entries both count as no local data.
        if (file.listFiles().length == 0)
            return false;

        int totalUsers = countUserDirs(file.listFiles());
        if (totalUsers <= 0)
            return false;

        return true;
    }

    private static int countUserDirs(File[] list)
    {
        // The reference and device folders sit in the data folder but belong to no user, so their
        // hashed names are left out of the count; plain files are skipped too.
        String baseDir = CodeRepository.getInstance().getBaseDirectory();
        File referenceDir  = new File(SaltedHashUtil.buildSaltedHash("reference\\", baseDir));
        File deviceDir     = new File(SaltedHashUtil.buildSaltedHash("device\\", baseDir));

        String refName = referenceDir.getName();
        String deviceName = deviceDir.getName();
        int totalUsers = 0;

        for (int i = 0; i < list.length; i++)
        {
            File file = list[i];
            if (!file.isDirectory())
                continue;

            String filename = file.getName();

            if (filename.equals(refName) || filename.equals(deviceName))
            {
                continue;
            }

            totalUsers++;
        }

        return totalUsers;
    }

    @Override
    public void login(String username, char[] password) {
        // The username and password arguments are not used; the login is handed to the credential
        // callback.
        CredentialCallback.invoke();
    }

    @Override
    public void close() {
        LocalDataStore.convertClobTables();
    }
}
