/*
 * Sends server requests synchronously and turns each XML reply into a ServerCallResult, while
 * keeping the device's online state, sync jobs and API message ids in step. Most public send
 * methods build a specific request and call sendRequest, which funnels into sendRequestFull. That
 * method holds sendLock while the job scheduler delivers the request. It then splits off
 * piggybacked data, reacts to kill-switch, out-of-date and Error replies, and passes valid replies
 * to the request's ReplyHandler. After each send, applyOnlineState records whether the server
 * answered, which can flip the shared online flag on the reference store. API message ids are
 * allocated under deviceIdLock and initialised lazily from local records and the server's last id.
 */
package app.clinical;

import java.util.Collection;

public final class ApiRequests {
    public static final String UID = "UID";

    /**
     * Reply tag names compared in sendRequestFull: an Error reply goes to handleErrorReply, and a
     * KillSwitch reply kills the device and throws.
     */
    private static final String errorTag;
    private static final String killSwitchTag;

    private static final int STATUS_NONE;
    /**
     * STATUS_PENDING and STATUS_DONE are the values 1 and 2 that sendRequestFull sets on its
     * result.
     */
    private static final int STATUS_PENDING;
    private static final int STATUS_DONE;

    private static final long MAX_ATTEMPTS;

    /**
     * Server error codes read from the Code child of an Error reply and matched in
     * handleErrorReply; any code not matched there is logged and counts as going offline.
     */
    public static final int ERR_NOT_PERMITTED = 213;
    public static final int ERR_SYNC_REQUIRED = 214;
    public static final int ERR_SYNC_RESET = 215;
    public static final int ERR_SERVER_BUSY = 216;
    public static final int ERR_MESSAGE_TOO_LONG = 217;
    public static final int ERR_GOING_OFFLINE = 218;
    public static final int ERR_SUPER_USER_SAVE = 219;
    public static final int ERR_PASSWORD_EXPIRED = 221;
    public static final int ERR_PATIENT_MERGED = 223;
    public static final int ERR_DIFFERENT_UNIT = 224;
    public static final int ERR_OUTDATED_CLIENT = 501;

    /**
     * Passed to JobScheduler.cancelJobsOfKind before each send and in updateConnectionState.
     */
    public static final int REQUEST_TIMEOUT = 2000;

    /**
     * Passed to JobScheduler.setPriorityOfKind right after REQUEST_TIMEOUT is cancelled; equals
     * 60000.
     */
    private static final int READ_TIMEOUT = 60 * 1000;

    /**
     * A fixed not-found HTML page; with the config flag
     * INVALID_REPLY_ONLY_STACKTRACE_IF_NOT_SERVER_DROP on, a reply equal to it is logged as a
     * plain line instead of as an error.
     */
    private static final String NOT_FOUND_HTML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><HTML><TITLE>SystmOne MHS</TITLE><BODY><H1>SystmOne MHS</H1><p><b>Not Found: /SystmOneMHS/Clinical</b></p></BODY></HTML>";

    /**
     * Read by canSendMessages, where a status of 1 blocks sending; it must be set through
     * setStatusProvider before canSendMessages runs while the offline status is 0.
     */
    private static JobStatus statusProvider;
    /**
     * Guards API message id allocation so concurrent callers of nextApiMessageId get distinct ids.
     */
    private static Object deviceIdLock;

    /**
     * Serialises sendRequestFull so one request is with the scheduler at a time and online
     * transitions are applied in send order.
     */
    private static Object sendLock;
    /**
     * Fills the result when the server answers SoftwareOutOfDate; set through setSoftwareUpdater.
     */
    private static MeasurementSource softwareUpdater;

    private ApiRequests() {
    }

    static {
        // Constants are assigned in the static initialiser, so both locks exist before any send or
        // id allocation can run.
        errorTag = "Error";
        killSwitchTag = "KillSwitch";
        STATUS_NONE = 0;
        STATUS_PENDING = 1;
        STATUS_DONE = 2;
        MAX_ATTEMPTS = 3L;
        sendLock = new Object();
        deviceIdLock = new Object();
        statusProvider = null;
        softwareUpdater = null;
    }

    public static void setStatusProvider(JobStatus provider) {
        statusProvider = provider;
    }

    public static void setSoftwareUpdater(MeasurementSource source) {
        softwareUpdater = source;
    }

    /**
     * Listeners go on the same reference store whose online flag applyOnlineState and
     * updateConnectionState change.
     */
    public static void registerListener(SyncStateListener listener) {
        Session2.getReferenceStore().addListener(listener);
    }

    public static void startPolling() {
        Session2.getReferenceStore().startPolling();
    }

    public static void unregisterListener(SyncStateListener listener) {
        Session2.getReferenceStore().removeListener(listener);
    }

    public static void refreshOnlineState() {
        Session2.getReferenceStore().refresh();
    }

    public static boolean canSendMessages() {
        boolean canSend = Session2.getOfflineStatus() == 0;
        // Reduces to offline status 0 and provider status not 1, then the store must be online;
        // short-circuiting means the provider is only asked when the offline status is 0.
        canSend = (!canSend
                || statusProvider.getStatus() != 1)
                && canSend;
        return canSend && Session2.getReferenceStore().isOnline();
    }

    /**
     * Returns the full encoded request text, in the same form encodeMessage gives for any XmlTag.
     */
    public static String getRequestName(ServerRequest request) {
        XmlTag xml = request.buildRequest();
        return encodeMessage(xml);
    }

    public static String encodeMessage(XmlTag xml) {
        return XmlCodecRegistry.getCodec().encode(xml);
    }

    /**
     * The send runs on a background task through RequestAdapter, and the callback receives the
     * ServerCallResult it produces.
     */
    public static void sendWithCallback(ServerRequest request, Callback callback, String title) {
        Producer producer = new RequestAdapter(request);
        BackgroundTasks.runInBackground(producer, callback, title);
    }

    /**
     * Sends without queueing, so while the device is offline only update requests of an
     * out-of-date client go out.
     */
    public static ServerCallResult sendRequest(ServerRequest request) {
        return sendRequestWithQueueFlag(request, false);
    }

    /**
     * Replies are handled immediately by the request's handler; only sendRequestFull with
     * immediate false defers that.
     */
    public static ServerCallResult sendRequestWithQueueFlag(ServerRequest request, boolean queueForLater) {
        return sendRequestFull(request, queueForLater, true);
    }

    /**
     * Result statuses set here and in the handlers: 0 handled, 1 not delivered (offline or no
     * reply), 2 default, 3 sync required or reset, 4 patient merged, 5 invalid reply, 6 not
     * permitted. With queueForLater false and a nonzero offline status, it returns 1 without
     * touching the scheduler, except that an out-of-date client (status 4) still sends the
     * commands it is allowed (CommandWhitelist), which fetch its update.
     */
    public static ServerCallResult sendRequestFull(ServerRequest request, boolean queueForLater, boolean immediate) {
        boolean schedulerResult = false;
        XmlTag xmlReply = null;

        // Fast path for an offline device: after a short sleep it returns status 1 without
        // touching the scheduler, sendLock or the online state.
        if (Session2.getOfflineStatus() != 0 && !queueForLater && !isUpdateRequest(request)) {
            ThreadUtils.sleep(200L);
            ServerCallResult result = new ServerCallResult();
            result.setStatus(1);
            return result;
        }

        ServerCallResult result = new ServerCallResult();
        boolean ok = false;

        // Everything from reading wasOnline to applyOnlineState runs under this lock, so the
        // before/after online comparison belongs to this one send.
        synchronized (sendLock) {
            boolean wasOnline = Session2.getReferenceStore().isOnline();

            JobScheduler scheduler = JobSchedulerHolder.getScheduler();
            // The same two scheduler calls updateConnectionState makes, done before every submit.
            scheduler.cancelJobsOfKind(REQUEST_TIMEOUT);
            scheduler.setPriorityOfKind(READ_TIMEOUT);

            ApiRequest apiRequest = new ApiRequest(request);
            boolean isPatientRequest = request instanceof PatientRetrieveRequest;
            // Patient retrieve requests have secure values enabled, keyed by the request's class
            // name, only around submitRequest.
            if (isPatientRequest) {
                XmlTag.enableSecureValues(request.getClass().getSimpleName());
            }

            // A null reply means no answer arrived; it becomes status 1 and counts as offline in
            // applyOnlineState.
            xmlReply = scheduler.submitRequest(apiRequest);

            if (isPatientRequest) {
                XmlTag.disableSecureValues();
            }

            // Whether applyOnlineState treats the server as reachable; an Error reply that
            // handleErrorReply rates 2 clears it again.
            schedulerResult = xmlReply != null;
            // Status 2 stays when no branch below sets one, e.g. a compressed Error reply or error
            // code 216 (server busy).
            result.setStatus(STATUS_DONE);

            if (xmlReply == null) {
                result.setStatus(STATUS_PENDING);
            } else {
                // Separates piggybacked data from the real reply; the piggyback part is processed
                // after the reply branches whatever their outcome, unless the kill switch throws
                // first.
                Pair pair = MobileTimedCache.splitPiggyback(xmlReply);
                xmlReply = (XmlTag) pair.getFirstValue();
                XmlTag piggy = (XmlTag) pair.getSecondValue();

                // Runs before the tag checks, so even kill-switch and Error replies can ask for a
                // diagnostic trace.
                processStackTraceRequest(xmlReply);

                String tagName = xmlReply.getTagName();
                // The exception leaves sendLock, skips piggyback handling and applyOnlineState,
                // and returns no result to the caller.
                if (tagName.equals(killSwitchTag)) {
                    Session2.triggerKillSwitch();
                    throw new RuntimeException("Device killed.");
                }

                // Compressed requests skip the out-of-date and error-code handling; an Error or
                // invalid reply leaves status 2. Validation runs here and again inside
                // handleReply, both with full logging suppressed.
                if (request.isCompressed()) {
                    ReplyHandler handler = request.getReplyHandler();
                    if (!tagName.equals(errorTag) && isValidReply(xmlReply, handler, true)) {
                        handleReply(request, result, xmlReply, true, immediate);
                    }
                } else {
                    // On SoftwareOutOfDate, status 1 is set after softwareUpdater has filled the
                    // result, overriding any status it set; offline status 4 then blocks later
                    // sends except those isUpdateRequest allows.
                    ok = handleSoftwareOutOfDate(xmlReply, request, result);
                    if (ok) {
                        result.setStatus(STATUS_PENDING);
                    } else {
                        // 0 means a normal reply; 1 a handled error code whose status
                        // handleErrorReply set or left at 2; 2 an error that makes this send count
                        // as going offline.
                        int errorStatus = handleErrorReply(xmlReply, result);
                        if (errorStatus == 0) {
                            ok = handleReply(request, result, xmlReply, false, immediate);
                            // Reached only when the reply failed isValidReply: the user is told,
                            // the full XML is logged and status 5 is set.
                            if (!ok) {
                                String translated = TranslationCalls.translate(
                                        "Received an invalid reply from the server for the previous message. Please contact your local helpdesk.");
                                if (Session2.getDeviceStore().isPatientApp()) {
                                    translated = TranslationCalls.translate(
                                            "Sorry, there appears to be a problem connecting. Please try again later.");
                                }

                                EntityDatabase entityDatabase = EntityDatabase.getInstance();
                                // With module 2 enabled, non-patient apps get a saved Notification
                                // instead of a popup; the patient app always gets the popup with
                                // its own text.
                                if (entityDatabase.isModuleEnabled(2) && !Session2.getDeviceStore().isPatientApp()) {
                                    Notification notification = Notification.createUserNotification();
                                    notification.setMessage(translated);
                                    entityDatabase.save(notification);
                                } else {
                                    Messages.showMessage(translated);
                                }

                                String xml = xmlReply.serialize();

                                // Same logging rule as in isValidReply for the not-found page
                                // under that config flag.
                                if (Session2.getBoolean(ConfigKey.INVALID_REPLY_ONLY_STACKTRACE_IF_NOT_SERVER_DROP)
                                        && xml.equals(NOT_FOUND_HTML)) {
                                    DiagnosticLog.logWithHeader(
                                            "Received an invalid reply from the server. XML :" + xml);
                                } else {
                                    DiagnosticLog.logErrorMessage(
                                            "Received an invalid reply from the server. XML :" + xml);
                                }

                                result.setStatus(5);
                            }
                        } else if (errorStatus != 1 && errorStatus == 2) {
                            schedulerResult = false;
                            result.setStatus(STATUS_PENDING);
                        }
                    }
                }

                MobileTimedCache.handlePiggyback(piggy);
            }

            // Example: device was offline, a reply arrived (schedulerResult true) and the offline
            // status is 0, so the store flips to online and refreshOnlineState runs.
            applyOnlineState(wasOnline, schedulerResult);
        }

        // Deferred handling: handleReply with immediate false only set fromCache, so the handler
        // processes the reply here, after sendLock is released. The flag is cleared first; a
        // handler exception is logged and the result keeps status 0.
        if (!immediate && result.isFromCache()) {
            try {
                result.setFromCache(false);
                result.getPayload().handleReply(xmlReply);
            } catch (Exception e) {
                DiagnosticLog.logWithHeader("Problem with message '"
                        + xmlReply.serialize() + "'");
                DiagnosticLog.logException(e);
            }
        }

        return result;
    }

    /**
     * Any StackTraceReason attribute, even an empty one, makes the client log a synthetic
     * Throwable naming the reply tag, with the event id and extra detail from the reply.
     */
    private static void processStackTraceRequest(XmlTag xmlReply) {
        String value = xmlReply.getString("StackTraceReason", (String) null);
        if (value != null) {
            // A blank reason is appended unchanged; for a StackTraceReason of "slow" the text ends
            // with "[TagName] Reason: slow".
            String reasonText = StringUtils.isBlank(value) ? value
                    : " Reason: " + value;
            String tagName = xmlReply.getTagName();
            String eventId = xmlReply.getString("StackTraceEventId", "");
            String extraDetail = xmlReply.getString("StackTraceExtraDetail", "");
            DiagnosticLog.handleException(
                    new Throwable(
                            "Client asked to stack trace for function [" + tagName + "]" + reasonText),
                    true, extraDetail, true, eventId);
        }
    }

    /**
     * Returns true only for a SoftwareOutOfDate reply, after setting offline status 4 and letting
     * softwareUpdater fill the result.
     */
    private static boolean handleSoftwareOutOfDate(XmlTag xmlReply, ServerRequest request, ServerCallResult result) {
        String tagName = xmlReply.getTagName();
        if (tagName.equals("SoftwareOutOfDate")) {
            Session2.setOfflineStatus(4);
            softwareUpdater.populate(xmlReply, request, result);
            return true;
        }
        return false;
    }

    /**
     * Compares against the store's current flag, so a change triggers the same marking, refresh
     * and event log as after a send.
     */
    public static void updateOnlineState(boolean online) {
        boolean wasOnline = Session2.getReferenceStore().isOnline();
        applyOnlineState(wasOnline, online);
    }

    /**
     * An online report stamps the last-online time on every call, but the date in descriptor 12 is
     * saved only when it differs from today, so at most once a day; needsTimeResync reads that
     * date.
     */
    private static void applyOnlineState(boolean wasOnline, boolean online) {
        if (online) {
            FuzzyDate now = DateTime2.now();
            Session2.getReferenceStore().setLastOnlineTime(now);

            EntityDatabase entityDatabase = EntityDatabase.getInstance();
            if (entityDatabase.isModuleEnabled(2)) {
                Preference descriptor = Session2.getOrCreateDescriptor(12L);
                FuzzyDate today = DateTime2.today();
                FuzzyDate stored = descriptor.getNullableDate();

                boolean changed = stored == null || !stored.equals(today);
                if (changed) {
                    descriptor.setDate(today);
                    Session2.saveDescriptor(descriptor);
                }
            }
        }

        // Only a change from wasOnline leads to marking, refresh and the network event log.
        if (wasOnline != online) {
            boolean shouldMarkOnline = false;
            boolean isOnline = online;

            if (isOnline) {
                // Coming online is stored only while the offline status is 0, while going offline
                // is always stored. Example: wasOnline false, online true, offline status 3: the
                // store stays offline, yet refreshOnlineState and logNetworkState(true) still run.
                shouldMarkOnline = Session2.getOfflineStatus() == 0;
            }

            if (shouldMarkOnline || !isOnline) {
                DiagnosticLog.logWithHeader("Now online = " + isOnline);
                Session2.getReferenceStore().setOnline(isOnline);
            }

            refreshOnlineState();
            EventLogger.logNetworkState(isOnline);
        }
    }

    /**
     * Returns false only when isValidReply fails. An exception after validation is logged and true
     * is returned, but status 0 may not be set, so the result can keep status 2.
     */
    private static boolean handleReply(ServerRequest request, ServerCallResult result, XmlTag xmlReply,
                                       boolean skipLogging, boolean immediate) {
        boolean status = true;
        ReplyHandler handler = request.getReplyHandler();

        try {
            status = isValidReply(xmlReply, handler, skipLogging);
            if (!status) {
                status = false;
            } else {
                // A ServerDate in the reply updates the session's server date and, when the time
                // source is a ServerTimeOffset, its offset, then refreshes the MobileTimedCache
                // config.
                FuzzyDate serverDate = xmlReply.getDate("ServerDate", (FuzzyDate) null);
                if (serverDate != null) {
                    Session2.setServerDate(serverDate);
                    ServerTimeOffset offset = (ServerTimeOffset) DateTime2.getTimeSource();
                    if (offset != null) {
                        offset.setServerTime(serverDate);
                    }
                    MobileTimedCache.refreshConfig();
                }

                // With immediate false the handler is not run here; the fromCache flag tells
                // sendRequestFull to run it after sendLock is released.
                if (immediate) {
                    handler.handleReply(xmlReply);
                } else {
                    result.setFromCache(true);
                }

                status = true;
                // Server Warning and Error values are shown even for a reply that was handled
                // normally.
                showServerMessages(xmlReply);
                result.setPayload(handler);
                result.setStatus(0);
            }
        } catch (Exception e) {
            DiagnosticLog.logWithHeader("Problem with message '"
                    + xmlReply.serialize() + "'");
            DiagnosticLog.logException(e);
        }

        return status;
    }

    /**
     * Each list is joined with CRLF into one warning and one error message; empty or missing lists
     * show nothing.
     */
    private static void showServerMessages(XmlTag xmlReply) {
        DataList warnings = xmlReply.getValueList("Warning");
        if (!DataList.isNullOrEmpty(warnings)) {
            Messages.showWarning(DataList.join((Collection<?>) warnings, "\r\n"));
        }

        DataList errors = xmlReply.getValueList("Error");
        if (!DataList.isNullOrEmpty(errors)) {
            Messages.showError(DataList.join((Collection<?>) errors, "\r\n"));
        }
    }

    /**
     * Passes only when the handler accepts the reply and the reply tag starts with the handler's
     * tag, e.g. handler tag "Patient" passes "PatientReply" but not "Error". A device setting can
     * turn validation off entirely.
     */
    private static boolean isValidReply(XmlTag xmlReply, ReplyHandler handler, boolean skipLogging) {
        boolean status = true;
        if (Session2.getDeviceStore().isReplyValidationDisabled()) {
            return true;
        }

        String handlerTag = handler.getTag();
        String tagName = xmlReply.getTagName();
        boolean startsWith = tagName.startsWith(handlerTag);
        boolean valid = handler.accepts(xmlReply);

        if (!valid || !startsWith) {
            status = false;
            String message = "Invalid reply from server. Tag from replyHandler: ["
                    + handlerTag
                    + "]. Tag from xmlReply: ["
                    + tagName
                    + "]. Going to re-try with a new API message ID.";
            DiagnosticLog.logWithHeader(message);

            // Both calls from the compressed path pass true, so only the one-line summary above is
            // logged there; other callers also log the full XML and an error entry.
            if (!skipLogging) {
                String xml = "";
                if (xmlReply != null) {
                    xml = xmlReply.serialize();
                    DiagnosticLog.logWithHeader("Full reply: " + xml);
                }

                if (Session2.getBoolean(ConfigKey.INVALID_REPLY_ONLY_STACKTRACE_IF_NOT_SERVER_DROP)
                        && xml.equals(NOT_FOUND_HTML)) {
                    DiagnosticLog.logWithHeader("Invalid reply from server.");
                } else {
                    DiagnosticLog.logErrorMessage("Invalid reply from server.");
                }
            }
        }

        return status;
    }

    /**
     * Returns 0 when the reply is not an Error tag, 1 when the code was handled here, and 2 for
     * anything else; the caller treats 2 as going offline.
     */
    private static int handleErrorReply(XmlTag xmlReply, ServerCallResult result) {
        String name = xmlReply.getTagName();
        if (!name.equals(errorTag)) {
            return 0;
        }

        String message = xmlReply.getText("Message");
        int code = xmlReply.getInt("Code");
        // The code is stored on the result for every Error reply, including unknown codes.
        result.setErrorCode(code);

        if (code == ERR_SYNC_REQUIRED) {
            // Sync required: if credentials allow, the job queue is cleared and refilled with
            // authenticate then complete-logon, in that order.
            result.setStatus(3);

            ScreenState creds = Session2.getCredentialStore();
            if (creds.canReauthenticate()) {
                AuthenticateJob authJob = new AuthenticateJob(false);
                CompleteLogonJob logonJob = new CompleteLogonJob();

                DataList jobs = new DataList();
                jobs.add(authJob);
                jobs.add(logonJob);

                JobQueue queue = JobQueue.getInstance();
                boolean clear = true;
                queue.enqueueAllOrdered(jobs, clear);
            }

            return 1;
        }

        if (code == ERR_SYNC_RESET) {
            // Sync reset only repeats the logon completion, so one CompleteLogonJob goes to the
            // front of the queue without clearing it.
            result.setStatus(3);

            ScreenState creds = Session2.getCredentialStore();
            if (creds.canReauthenticate()) {
                CompleteLogonJob logonJob = new CompleteLogonJob();
                JobQueue queue = JobQueue.getInstance();
                queue.enqueueFront(logonJob);
            }

            return 1;
        }

        // Too long: the user is notified and status 2 is set; the patient app also writes an error
        // log entry.
        if (code == ERR_MESSAGE_TOO_LONG) {
            if (Session2.getDeviceStore().isPatientApp()) {
                DiagnosticLog.logErrorMessage(
                        "Tried to send an API message that was too long from the patient app. We should find out how this is possible. The user has not been informed of this failure.");
            }

            Notification notification = Notification.createUserNotification();
            notification.setMessage(
                    "The previous message was too long for the server to handle. It will not be sent again.");

            EntityDatabase entityDatabase = EntityDatabase.getInstance();
            entityDatabase.save(notification);
            result.setStatus(2);
            return 1;
        }

        // Offline status 3 is set while the result status stays 2.
        if (code == ERR_GOING_OFFLINE) {
            message = "Going offline as I've been asked to by the server";
            DiagnosticLog.logWithHeader(message);
            Session2.setOfflineStatus(3);
            return 1;
        }

        if (code == ERR_SUPER_USER_SAVE) {
            // Reported as handled (status 0) while the user gets a notification that the save was
            // refused.
            result.setStatus(0);

            Notification notification = Notification.createUserNotification();
            notification.setMessage(
                    "You are logged on as a super user. Super users cannot save patient data.");

            EntityDatabase entityDatabase = EntityDatabase.getInstance();
            entityDatabase.save(notification);
            return 1;
        }

        // Only logged; the result keeps status 2 and the send still counts as online.
        if (code == ERR_SERVER_BUSY) {
            DiagnosticLog.logWithHeader("Server is busy, will retry later");
            return 1;
        }

        if (code == ERR_PASSWORD_EXPIRED) {
            message = "Going offline as I've tried to send a message with an expired password";
            DiagnosticLog.logWithHeader(message);
            // Offline status 9 marks an expired password, apart from status 3 used when the server
            // asks to go offline.
            Session2.setOfflineStatus(9);
            return 1;
        }

        if (code == ERR_PATIENT_MERGED) {
            DiagnosticLog.logWithHeader("Patient has been merged");
            result.setStatus(4);

            boolean offline = Session2.isOfflineMode();
            // The server's message is attached to the result only in offline mode.
            if (offline) {
                result.setMessage(message);
            }

            return 1;
        }

        // Logged and shown through the diagnostic sink, then falls out of the if-chain to the
        // generic log and return 2, so the send counts as going offline.
        if (code == ERR_OUTDATED_CLIENT) {
            DiagnosticLog.logWithHeader(
                    "Trying to use a version of mobile working that is too old.");

            String dialog = TranslationCalls.translate(
                    "You are currently using an outdated installation of Mobile Working, you must download the latest installer from the Mobile Working page on TPP's website.");

            if (Session2.getDeviceStore().isPatientApp()) {
                dialog = TranslationCalls.translate(
                        "You are currently using an outdated installation of this app. Please install the latest update.");
            }

            DiagnosticLog.sendToSink(dialog, 0);
        } else if (code == ERR_DIFFERENT_UNIT) {
            message = "Current super user is at a different unit on SystmOne.";
            DiagnosticLog.logWithHeader(message);
            return 1;
        } else if (code == ERR_NOT_PERMITTED) {
            long loginCount = Session2.getLoginCount();
            // The permission explanation is logged only after at least one login; status 6 is set
            // either way.
            if (loginCount > 0L) {
                String permissionError = "Function not permitted for super user, this is most likely caused by your context changing units on SystmOne";
                DiagnosticLog.logWithHeader(permissionError);
            }

            result.setStatus(6);
            return 1;
        }

        // Unknown codes, and 501 from above, end here.
        DiagnosticLog.logWithHeader("ERROR: " + code + " - " + message);
        return 2;
    }

    /**
     * Only checks while the store says offline; an online device is left alone.
     */
    public static void checkConnection() {
        boolean online = Session2.getReferenceStore().isOnline();
        if (!online) {
            updateConnectionState();
        }
    }

    public static void updateConnectionState() {
        JobScheduler scheduler = JobSchedulerHolder.getScheduler();
        scheduler.cancelJobsOfKind(REQUEST_TIMEOUT);
        scheduler.setPriorityOfKind(READ_TIMEOUT);

        boolean ready = scheduler.isReady();
        boolean canProceed = ready && Session2.getOfflineStatus() == 0;
        // Skips only a ready scheduler with a nonzero offline status, so a device held offline is
        // not marked online; a scheduler that is not ready always leads to swapOnline(false).
        boolean shouldProceed = canProceed || !ready;
        if (shouldProceed) {
            EventDispatcher store = Session2.getReferenceStore();
            // Only refresh when the stored online state actually changed
            if (store.swapOnline(ready) != ready) {
                refreshOnlineState();
            }
        }
    }

    public static ServerCallResult sendPatientRequest(String uniqueId) {
        ServerRequest request = new PatientRetrieveRequest(uniqueId);
        return sendRequest(request);
    }

    public static ServerCallResult sendRequestWithParams(String username, String password, String domain,
                                                         boolean useCached) {
        ServerRequest authRequest = new AuthenticateUserMessage(username, password, domain, useCached);
        return sendRequest(authRequest);
    }

    public static ServerCallResult sendFromState(SecureCredential credential, boolean useCached) {
        AuthenticateUserMessage authMessage = AuthenticateUserMessage.parse(credential, useCached);
        return sendRequest(authMessage);
    }

    /**
     * The second argument is the E2E unique id; the organisation id is always null here.
     */
    public static ServerCallResult sendRequestForId(String id, String e2eUniqueId) {
        String organisationId = null;
        return sendDataRequest(id, e2eUniqueId, organisationId);
    }

    public static ServerCallResult sendDataRequest(String binaryDataId, String e2eUniqueId, String organisationId) {
        // An empty id is only logged; the request is still built and sent.
        if (StringUtils.isEmpty(binaryDataId)) {
            DiagnosticLog.logErrorMessage("Empty dataUniqueId");
        }

        GetBinaryDataMessage message = new GetBinaryDataMessage();
        message.setBinaryDataId(binaryDataId);
        message.setE2eUniqueId(e2eUniqueId);
        message.setOrganisationId(organisationId);

        return sendRequest(message);
    }

    public static ServerCallResult sendQueryRequest(PatientSearchRequest request) {
        return sendRequest(request);
    }

    public static ServerCallResult sendSaveRequest(MyPatientsRequest request) {
        return sendRequest(request);
    }

    public static ServerCallResult sendTimedRequest(String usernameHash, String passwordHash, boolean fromCache) {
        CompleteLogonMessage message = new CompleteLogonMessage(usernameHash, passwordHash, fromCache);

        // The current user role from AppSession is added before the CompleteLogonMessage is sent.
        message.setUserRole(AppSession.getUserRole());

        return sendRequest(message);
    }

    public static ServerCallResult sendUpdateRequest(RetrieveCaseloadsRequest request) {
        return sendRequest(request);
    }

    public static ServerCallResult sendSimpleRequest(CaseloadItem item) {
        RetrieveCaseloadPatientsRequest request = new RetrieveCaseloadPatientsRequest(item);
        return sendRequest(request);
    }

    public static ServerCallResult sendRefresh() {
        UserAccessRightsRequest request = new UserAccessRightsRequest();
        return sendRequest(request);
    }

    public static ServerCallResult sendHeartbeat() {
        RelationshipTypesRequest request = new RelationshipTypesRequest();
        return sendRequest(request);
    }

    /**
     * Returns -1 when initialisation fails or no DeviceInstance exists; otherwise increments the
     * stored highest id and persists it, e.g. stored 41 gives 42. The id is returned even if the
     * save fails.
     */
    public static long nextApiMessageId() {
        long id = -1L;

        synchronized (deviceIdLock) {
            EventDispatcher store = Session2.getReferenceStore();
            boolean needsInit = !store.isApiMessageIdInitialised();

            if (needsInit) {
                boolean initialised = initialiseApiMessageId();
                if (!initialised) {
                    return id;
                }
            }

            DeviceInstance instance = DeviceInstance.getInstance();
            if (instance == null) {
                DiagnosticLog.logErrorMessage("Null deviceApiMessageId, this should never happen.");
                return id;
            }

            long currentId = instance.getHighestApiMessageId();
            id = currentId + 1L;

            instance.setHighestApiMessageId(id);

            EntityDatabase db = EntityDatabase.getInstance();
            boolean saved = db.save(instance);
            if (!saved) {
                DiagnosticLog.logErrorMessage(
                        "Error persisting API message ID, this will cause problems!");
            }

            return id;
        }
    }

    /**
     * Needs a logged-in user; picks a start so new ids exceed both the local ones and the server's
     * last one.
     */
    public static boolean initialiseApiMessageId() {
        ScreenState creds = Session2.getCredentialStore();
        boolean ready = creds.isLoggedIn();
        if (!ready) {
            return false;
        }

        long highestIdFromUnsent = -1L;
        EntityDatabase db = EntityDatabase.getInstance();

        // Finds the largest api message id among the records loaded with kind 36; -1 when there
        // are none.
        DataList unsent = db.loadAll(36);
        int count = unsent.size();

        for (int i = 0; i < count; i++) {
            JobItem item = (JobItem) unsent.get(i);
            long apiMessageId = item.getApiMessageId();
            if (apiMessageId > highestIdFromUnsent) {
                highestIdFromUnsent = apiMessageId;
            }
        }

        DeviceInstance instance = DeviceInstance.getInstance();
        if (instance == null) {
            DiagnosticLog.logWithHeader(
                    "Creating pxHighestApiMessageId for first time initialisation");
            instance = new DeviceInstance();
            instance.setHighestApiMessageId(-1L);
        }

        long highestIdOnClient = instance.getHighestApiMessageId();
        long maxLocal = Math.max(highestIdOnClient, highestIdFromUnsent);

        long maxRemote = -1L;
        long lastApiMessageIdFromServer = -1L;

        EventDispatcher store = Session2.getReferenceStore();
        lastApiMessageIdFromServer = store.getLastApiMessageIdFromServer();

        long startId;
        // Example: server 57, local 40 gives start 57 and next id 58; server -1 and local -1 gives
        // start 0, so the first id is 1; a tie such as 40 and 40 uses the local value.
        if (lastApiMessageIdFromServer == maxRemote && maxLocal == maxRemote) {
            startId = 0L;
            DiagnosticLog.logWithHeader(
                    "I haven't received an Id from the server, nor do I have any messages queued on my client so I'm starting from ApiMessageId 1.");
        } else if (lastApiMessageIdFromServer > maxLocal) {
            startId = lastApiMessageIdFromServer;
            DiagnosticLog.logWithHeader("lastApiMessageIdFromServer = "
                    + lastApiMessageIdFromServer
                    + " and highestApiMessageIdOnClient = "
                    + maxLocal
                    + ", using lastApiMessageIdFromServer");
        } else {
            startId = maxLocal;
            DiagnosticLog.logWithHeader("highestApiMessageIdOnClient = "
                    + maxLocal
                    + " and lastApiMessageIdFromServer = "
                    + lastApiMessageIdFromServer
                    + ", using highestApiMessageIdOnClient");
        }

        instance.setHighestApiMessageId(startId);
        // The flag is set before the save, so nextApiMessageId will not initialise again even when
        // this returns false below.
        store.setApiMessageIdInitialised(true);

        boolean saved = db.save(instance);
        if (!saved) {
            DiagnosticLog.logErrorMessage(
                    "Unable to save PxDeviceApiMessageId with id " + startId);
            return false;
        }

        return true;
    }

    /**
     * True only with module 2 enabled and descriptor 12 holding a date more than 3 days (units of
     * 86400000 ms) before now, e.g. 4 days gives true and 3 gives false; a missing descriptor or
     * date gives false.
     */
    public static boolean needsTimeResync() {
        EntityDatabase db = EntityDatabase.getInstance();
        boolean available = db.isModuleEnabled(2);

        if (available) {
            Preference descriptor = Session2.findDescriptor(12L);
            if (descriptor != null) {
                FuzzyDate last = descriptor.getNullableDate();
                FuzzyDate now = DateTime2.now();
                if (last != null) {
                    FuzzyDate lastDate = last;
                    FuzzyDate nowDate = now;
                    long diff = DateTime2.difference(lastDate, nowDate, 86400000L);
                    long days = diff;
                    if (days > 3L) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * Fetches a stored attachment by its binary data id (GetBinaryData); the payload is the
     * GetBinaryDataReplyHandler. The patient id only goes into the log.
     */
    public static ServerCallResult fetchByKey(String binaryDataId, String patientUniqueId) {
        DiagnosticLog.logWithHeader("Fetching attachment " + binaryDataId + " of patient " + patientUniqueId);
        return sendDataRequest(binaryDataId, null, null);
    }

    /**
     * Sends an IndexedMessage (a file chunk). With checkNetwork, nothing is sent while messages
     * cannot be sent, and the result has status 1.
     */
    /**
     * Whether the request is one an out-of-date client (offline status 4) still sends: a command
     * CommandWhitelist allows, such as the downloads of its update.
     */
    static boolean isUpdateRequest(ServerRequest request) {
        return Session2.getOfflineStatus() == 4 && CommandWhitelist.isAllowedCommand(request.buildRequest().getCommand());
    }

    /**
     * With checkNetwork, canSendMessages gates the send, except update requests of an out-of-date
     * client; without it, only sendRequestFull's offline check applies.
     */
    public static ServerCallResult send(ServerRequest request, boolean checkNetwork) {
        if (checkNetwork && !canSendMessages() && !isUpdateRequest(request)) {
            ServerCallResult result = new ServerCallResult();
            result.setStatus(1);
            return result;
        }
        return sendRequest(request);
    }

    /**
     * Returns null unless the call gives status 0 and the reply holds data; then the data is saved
     * as a user image under the same key. The payload is cast to GetBinaryDataReplyHandler, the
     * handler of the binary data request.
     */
    public static CachedData fetchByKey(String key) {
        CachedData result = null;
        String organisationId = null;
        // The null organisationId is passed as the E2E unique id.
        ServerCallResult callResult = sendRequestForId(key, organisationId);
        int status = callResult.getStatus();
        if (status == 0) {
            ReplyHandler handler = callResult.getPayload();
            GetBinaryDataReplyHandler binaryHandler = (GetBinaryDataReplyHandler) handler;
            boolean hasData = binaryHandler.hasData();
            if (hasData) {
                String outKey = key;
                result = binaryHandler.saveAsUserImage(outKey);
            }
        }

        return result;
    }

    public static MeasurementSource getSoftwareUpdater() {
        return softwareUpdater;
    }

    /**
     * Sends a LogoffRequest only when sending is possible, a unique id exists and a username is
     * set.
     */
    public static void sendPendingMessages() {
        String username = Session2.getUsername();
        boolean hasUsername = !StringUtils.isEmpty(username);

        if (canSendMessages()
                && Session2.hasUniqueId()
                && hasUsername) {
            sendRequest(new LogoffRequest());
        }

    }

    /** Asks when each patient was last saved, from the date on (RetrieveLastAuditPatientSaveDate). */
    public static ServerCallResult sendWithDate(DataList items, FuzzyDate date) {
        return sendRequest(new LastAuditPatientSaveDateRequest(items, date));
    }

    /**
     * Returns null when the database is closed or the session is in offline mode; pending upload
     * data, checked only with module 2 enabled, takes precedence over the online or offline text.
     */
    public static String getSyncStatusText() {
        String statusText = null;
        boolean available = EntityDatabase.getInstance().isOpen();
        if (available) {
            boolean offline = Session2.isOfflineMode();
            if (!offline) {
                EntityDatabase db = EntityDatabase.getInstance();
                boolean shouldCheckOfflineNetwork = db.isModuleEnabled(2);
                boolean hasPendingData = false;
                if (shouldCheckOfflineNetwork) {
                    DataList offlineModules = EntityDatabase.getInstance().getUnsentItems(0);
                    int count = offlineModules.size();
                    hasPendingData = count > 0;
                }

                if (hasPendingData) {
                    String syncText = "Patient data is waiting to upload";
                    statusText = TranslationCalls.translate(syncText);
                } else {
                    EventDispatcher store = Session2.getReferenceStore();
                    boolean isOnline = store.isOnline();
                    if (isOnline) {
                        String onlineText = "Currently online";
                        statusText = TranslationCalls.translate(onlineText);
                    } else {
                        String offlineText = "Currently offline";
                        statusText = TranslationCalls.translate(offlineText);
                    }
                }
            }
        }

        return statusText;
    }
}
