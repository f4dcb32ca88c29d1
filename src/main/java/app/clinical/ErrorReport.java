/*
 * Gathers diagnostic text for an error, one line at a time, and writes it out as numbered chunks.
 * Callers add lines with addLine and optionally attach a throwable, a product and a version, then
 * call sendChunk for each part. Each chunk is the chunk header, then the device and user
 * environment on the first part only, then all the stored lines. It is passed to DiagnosticLog
 * together with details built from the throwable and session info. The line list and its running
 * character count are the state that addLine and removeLastLine keep in step.
 */
package app.clinical;

public final class ErrorReport implements ProtocolConstants3 {

    // ==========
    // Properties
    // ==========

    private Throwable throwable = null;
    /**
     * Holds the lines in the order added; getText joins them in that order.
     */
    private DataList lines = new DataList();
    /**
     * Sum of the lengths of the stored lines, kept by addLine and removeLastLine; setLines and
     * setCharCount each replace one value without touching the other.
     */
    private int charCount = 0;
    private String product = "";
    private String version = "";

    public ErrorReport() {
    }

    /**
     * Every line is followed by a newline, so lines "a" and "b" give "a\nb\n", and an empty list
     * gives an empty string.
     */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        String line;
        int len = lines.size();
        for (int n = 0; n < len; n++) {
            line = (String) lines.get(n);
            sb.append(line);
            sb.append('\n');
        }
        return sb.toString();
    }

    public void addLine(String line) {
        // The length is read before the line is stored, so a null line throws here and is never
        // added.
        this.charCount += line.length();
        this.lines.add(line);
    }

    public int getLineCount() {
        return lines.size();
    }

    public void removeLastLine() {
        // With no lines this does nothing, so the count cannot go below what was added.
        if (lines.size() > 0) {
            String last = (String) lines.pollLast();
            this.charCount -= last.length();
        }
    }

    /**
     * Returns the throwable's details, if one is set, followed by session info, written into a
     * borrowed builder whose text is returned through finishBuilder.
     */
    public String buildDetails() {

        StringBuilder buf = TempBuffers.borrowBuilder();

        // add throwable info (we pass the buffer to get added directly)
        if (throwable != null) {
            // A failure while reading the throwable is caught and written as a bracketed message,
            // so the session info below is still appended.
            try {
                Throwable cause = throwable.getCause();

                // When the throwable has a cause and the config flag is on, only the cause is
                // described; otherwise the throwable itself is.
                if (cause != null && ClientProperties.getBoolean(ConfigKey.THROWABLE_LOG_CAUSE_AS_SUBJECT)) {
                    DiagnosticLog.appendThrowableDetails(buf, cause);
                } else {
                    DiagnosticLog.appendThrowableDetails(buf, throwable);
                }
            } catch (Throwable t) {
                String mess = t.getMessage();
                buf.append("Error getting throwable details [")
                        .append(mess).append("]");
            }
        }

        DiagnosticLog.appendSessionInfo(buf);
        return TempBuffers.finishBuilder(buf);
    }

    /**
     * part is counted from 1; for example part 1 of 3 starts with "Chunk 1 of 3" followed by the
     * environment, while parts 2 and 3 carry only the header and the lines.
     */
    public void sendChunk(LogHandler logHandler, int parts, int part) {

        // get the message with the lines
        StringBuffer body = new StringBuffer();
        body.append("Chunk ").append(part)
                .append(" of ").append(parts).append('\n');

        // add environment for first chunk
        if (part == 1) {
            appendEnvironment(logHandler, body);
        }

        // add text
        body.append('\n');
        body.append(this.getText());

        // send
        String json = body.toString();
        // Details and product are rebuilt for every chunk, so each part sent is complete on its
        // own.
        String details = this.buildDetails();
        String product2 = this.getProduct();
        String version2 = this.getVersion();

        DiagnosticLog.writeLogFileWithDetails(part, parts, json, details, product2, version2);
    }

    /**
     * Builds the environment block in body and hands it to the handler twice: writeBuffer sees it
     * before the device id and memory lines are added, and logBuffer sees the full block.
     */
    public static void appendEnvironment(LogHandler logHandler, StringBuffer body) {

        // append offline status
        int status = Session2.getOfflineStatus();
        // Status 4 writes the out-of-date line, any other non-zero status is written as a number,
        // and 0 writes nothing.
        if (status == 4) {
            body.append("Software is out of date!\n");

        } else if (status != 0) {
            StringUtils.appendField(body, "Permanently offline", Integer.valueOf(status));
        }

        // get values
        String organisation = "Unknown";
        Organisation org = Session2.getCurrentUser();
        if (org != null) {
            organisation = org.getName();
        }

        FuzzyDate trust = Session2.getEnvironmentTrust();
        String username = Session2.getUsername();

        String environment = Session2.getEnvironmentName();
        String appMode = "Clinical";
        if (Session2.getDeviceStore().isPatientMode()) {
            appMode = "Patient";
        }

        String deviceID = Session2.getDeviceIdWithVersion();
        String deviceType = Session2.getPlatform();
        String sqlCipherVersion = AbstractDatabase.buildTagMap();

        StringUtils.appendField(body, "Environment", environment);
        StringUtils.appendField(body, "App Mode", appMode);
        StringUtils.appendField(body, "Device type", deviceType);
        StringUtils.appendField(body, "Device ID", deviceID);
        StringUtils.appendField(body, "SQL Cipher Version", sqlCipherVersion);

        // if user logged in ...
        if (username != null) {
            StaffRole staff = Session2.getStaffMember();
            // A set username with no staff member writes neither the session fields nor the
            // not-logged-in line. The user id is read only with a staff member: before the user's
            // database is open (a logon under way) it cannot be read.
            if (staff != null) {
                String userUid = Session2.getOrCreateUniqueId();
                String staffName = staff.getName3().getFullName();
                String orgID = Session2.getCurrentUserId();
                FuzzyDate lastOnline = Session2.getReferenceStore().getLastOnline();

                // write session info
                StringUtils.appendField(body, "Session started", trust);
                StringUtils.appendField(body, "Staff", staffName);
                StringUtils.appendField(body, "Username", username);
                StringUtils.appendField(body, "User UID (NhsP)", userUid);
                StringUtils.appendField(body, "Organisation", organisation);
                StringUtils.appendField(body, "Organisation Id", orgID);
                // String concatenation writes "null" when no last-online date is known.
                StringUtils.appendField(body, "Last Online", "" + lastOnline);

            }
        } else {
            // user is not logged in at the moment
            body.append("USER NOT LOGGED IN\n");
        }

        // write common things
        logHandler.writeBuffer(body);
        // Appended after writeBuffer, so only logBuffer receives the device id and memory lines.
        body.append(Session2.getDeviceId()).append('\n');

        // append memory
        appendMemory(body);

        logHandler.logBuffer(body);
    }

    private static void appendMemory(StringBuffer body) {

        // get memory parameters
        AppEnvironment extras = AppSession.getDelegate();
        // A value of -1 or below skips the memory line; for example 512 with 100 writes "Memory:
        // 512 MB (100 MB available)".
        int max = extras.getScreenWidth();
        if (max > -1) {
            int free = extras.getAttemptCount();
            body.append("Memory: ")
                    .append(max).append(" MB")
                    .append(" (").append(free).append(" MB available)")
                    .append("\r\n");
        }

        // get memory limit
        if (!SystemInfo.isEnvironmentAllowed()) {
            Runtime r = Runtime.getRuntime();
            body.append("Memory: Max memory available to app ")
                    .append(StringUtils.formatBytes(r.maxMemory()))
                    .append("\r\n");
        }

        // get storage parameters
        int max2 = extras.getPageSize();
        // As with memory, a value of -1 or below omits the storage line.
        if (max2 > -1) {
            int free = extras.getRetentionDays();
            body.append("Storage space: ")
                    .append(max2).append(" MB")
                    .append(" (").append(free).append(" MB available)")
                    .append("\r\n");
        }
    }

    public Throwable getThrowable() {
        return throwable;
    }

    public void setThrowable(Throwable throwable) {
        this.throwable = throwable;
    }

    public DataList getLines() {
        return lines;
    }

    public void setLines(DataList lines) {
        this.lines = lines;
    }

    public int getCharCount() {
        return charCount;
    }

    public void setCharCount(int charCount) {
        this.charCount = charCount;
    }

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
