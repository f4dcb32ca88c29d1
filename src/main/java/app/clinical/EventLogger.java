/*
 * Records user-interface, patient, network, memory, lifecycle and error events as XML tags. Each
 * tag gets the current staff id and the time, is wrapped in an audit record and is added to a
 * shared static buffer. Scheduled tasks empty that buffer. A flush task, holding the shared lock,
 * moves the buffered records into the entity database. A separate task regularly queues an upload
 * job for the saved events. Logging only adds to the buffer, so buffered events reach the database
 * only when flushPendingEvents runs, which scheduleTasks arranges.
 */
package app.clinical;

import java.util.Collection;

/**
 * Records application events so that they can be saved to the database
 * and uploaded.
 */
public abstract class EventLogger {

    /**
     * Longest title text kept by logWindowEvent. A longer title is cut to this many characters
     * before it is appended to the screen class name.
     */
    private static final int MAX_TEXT_LENGTH = 100;

    /**
     * Interval between scheduled uploads of saved events.
     */
    private static final long FLUSH_INTERVAL_MS = 10 * 60 * 1000;

    /**
     * Events that have been logged but not yet flushed.
     */
    private static DataList pendingEvents = new DataList();

    /**
     * Flag indicating whether remote logging is enabled.
     */
    private static boolean enabled = false;

    /**
     * The flush task holds this monitor for the whole of flushPendingEvents. getLock hands it out
     * to callers that need to keep a flush from running alongside their own work.
     */
    static final Object lock = new Object();

    /**
     * The flush task is given 1000 ms for both timing values. The upload task is given 60000 ms
     * and then the ten-minute interval, which is 600000 ms.
     */
    public static void scheduleTasks() {

        // Flush events to the database so they get uploaded to the server.
        TimerScheduler.schedule(new FlushEventsTask(), 1000L, 1000L);
        // Regularly queue an upload of the saved events.
        TimerScheduler.schedule(new NetworkCheckTask(), 60000L, getFlushInterval());
    }

    private static long getFlushInterval() {
        return FLUSH_INTERVAL_MS;
    }

    private static void enqueue(XmlTag tag) {
        // The staff id is added only when Session2 returns a staff member, so events logged with
        // no staff member carry no StaffUniqueId attribute.
        StaffRole currentStaffMember = Session2.getStaffMember();
        if (currentStaffMember != null) {
            String staffUniqueId = currentStaffMember.getUniqueId();
            tag.setAttribute("StaffUniqueId", staffUniqueId);
        }

        // The time is read when the event is queued, not when it is flushed, so a record keeps the
        // moment it was logged even if it waits for a later flush.
        long timestampInSeconds = FuzzyDate.currentTime().getTimeValue();
        AuditKeyEventRecord event = new AuditKeyEventRecord(tag, timestampInSeconds);

        // This locks the list itself, the same monitor used by flushPendingEvents and
        // clearPending, so an add never lands in the middle of a drain.
        synchronized (pendingEvents) {
            pendingEvents.add(event);
        }
    }

    /**
     * Empties the buffer into a local batch and then saves that batch. Events taken from the
     * buffer are never put back, so if a database check fails they are dropped.
     */
    static void flushPendingEvents() {

        DataList events = new DataList();

        //
        // Move the pending events to the local list, and wipe
        // the original list.
        //
        synchronized (pendingEvents) {
            // Copying and clearing inside one lock means an event added by another thread falls
            // into either this batch or the next one, never neither.
            events.addAll(pendingEvents);
            pendingEvents.clear();
        }

        // If database 2 is not open, the drained batch is discarded without saving.
        if (EntityDatabase.getInstance().isOpenDatabaseId(2)) {
            if (!CollectionUtils.isEmpty((Collection) events)) {
                boolean shouldSave = true;
                for (int i = 0; i < events.size(); i++) {

                    //
                    // Ensure that the database can be used before calling AuditKeyEventRecord
                    // methods for each event.
                    //
                    if (!EntityDatabase.getInstance().isOpenDatabaseId(0) ||
                        !EntityDatabase.getInstance().isOpenDatabaseId(2) ||
                        EntityDatabase.getInstance().isUninitialised()) {
                        // Databases 0 and 2, and the initialised state, are checked again before
                        // each event rather than once. One failed check cancels the save for the
                        // whole batch, including events already updated.
                        shouldSave = false;
                        break;
                    }

                    AuditKeyEventRecord event = (AuditKeyEventRecord) events.get(i);
                    event.updateState();
                    // Each record is refreshed and marked dirty so that saveEntities will write
                    // it.
                    event.setDirty(true);
                }

                //
                // Save the events.
                //
                if (shouldSave) {
                    // The batch is written in one call, made only when every event passed the
                    // checks.
                    EntityDatabase.getInstance().saveEntities(events);
                }
            }
        }
    }


    public static void logKeyEvent(int keyCode, int modifiers) {
        XmlTag tag = new XmlTag("KeyEvent");
        tag.setIntAttribute("KeyCode", keyCode);
        tag.setIntAttribute("Modifiers", modifiers);
        enqueue(tag);
    }

    public static void logMouseEvent(boolean pressed, int clickCount,
                                     short x, short y, String className,
                                     String extraInfo) {

        XmlTag tag = new XmlTag("MouseEvent");
        tag.setYesIfTrue("Pressed", pressed);
        tag.setIntAttribute("ClickCount", clickCount);
        tag.setShortAttribute("X", x);
        tag.setShortAttribute("Y", y);
        tag.setAttribute("ClassName", className);
        tag.setAttribute("ExtraInfo", extraInfo);

        enqueue(tag);
    }

    /**
     * Log a window event to the server.
     *
     * @param windowClassName The screen that we're activating.
     * @param w               This screen's width.
     * @param h               This screen's height.
     * @param activated       Whether or not the screen has been activated.
     * @param titleText       The title of the screen.
     * @param modal           Whether or not the screen is a dialog.
     */
    public static void logWindowEvent(String windowClassName,
                                      short w, short h,
                                      boolean activated,
                                      String titleText,
                                      boolean modal) {
        String screenClassName = windowClassName;
        if (!StringUtils.isEmpty(titleText)) {
            // For example, screen class PatientScreen with title Notes gives the ScreenClass value
            // "PatientScreen: Notes". An empty title leaves just the class name.
            String subtitle = StringUtils.truncate(titleText, MAX_TEXT_LENGTH);
            screenClassName += ": " + subtitle;
        }

        XmlTag tag = new XmlTag("WindowEvent");
        tag.setAttribute("ScreenClass", screenClassName);
        tag.setShortAttribute("W", w);
        tag.setShortAttribute("H", h);
        tag.setYesIfTrue("Activated", activated);
        tag.setYesIfTrue("Dialog", modal);

        enqueue(tag);
    }

    public static void logButtonEvent(String buttonText) {
        XmlTag tag = new XmlTag("ButtonEvent");
        tag.setAttribute("ButtonText", buttonText);
        enqueue(tag);
    }

    public static void logDataConnect(short componentType, String sourceProperty, Object value) {
        XmlTag tag = new XmlTag("DataConnect");
        tag.setShortAttribute("ComponentType", componentType);
        tag.setAttribute("SourceProperty", sourceProperty);
        // Concatenating with an empty string turns a null value into the text "null" instead of
        // throwing.
        tag.setValueRaw(value + "");
        enqueue(tag);
    }

    public static void logPaste(String text) {
        XmlTag tag = new XmlTag("PasteEvent");
        tag.setValueRaw(text);
        enqueue(tag);
    }

    public static void logPatientRetrieve(String patientId) {
        logPatientEvent(patientId, "Retrieve");
    }

    public static void logPatientSave(String patientId) {
        logPatientEvent(patientId, "Save");
    }

    public static void logPatientDiscard(String patientId) {
        logPatientEvent(patientId, "Discard");
    }

    private static void logPatientEvent(String patientId, String event) {
        // Ids starting with UNSAVED_ are not logged. A null id throws NullPointerException here.
        if (patientId.startsWith("UNSAVED_")) {
            return;
        }

        XmlTag tag = new XmlTag("PatientEvent");
        tag.setAttribute("PatientUniqueId", patientId);
        tag.setAttribute("Event", event);
        enqueue(tag);
    }

    public static void logNetworkState(boolean connected) {
        if (connected) {
            logNetworkEvent("Online");
        } else {
            logNetworkEvent("Offline");
        }
    }

    public static void logNetworkEvent(String value) {
        XmlTag tag = new XmlTag("NetworkEvent");
        tag.setAttribute("Value", value);
        enqueue(tag);
    }

    public static void logToast(String toastTag, String arg) {
        XmlTag tag = new XmlTag("ToastEvent");
        tag.setAttribute("Message", toastTag);
        tag.setAttribute("Duration", arg);
        enqueue(tag);
    }

    public static void logException(StackTraceElement stackTraceElement, String exceptionName) {
        XmlTag tag = new XmlTag("ExceptionEvent");
        tag.setAttribute("ExceptionType", exceptionName);

        // Without a stack element, only the exception type is recorded.
        if (stackTraceElement != null) {
            int lineNumber = stackTraceElement.getLineNumber();
            String className = stackTraceElement.getClassName();
            String methodName = stackTraceElement.getMethodName();
            tag.setIntAttribute("Line", lineNumber);
            tag.setAttribute("ClassName", className);
            tag.setAttribute("MethodName", methodName);
        }

        enqueue(tag);
    }

    public static void logLifecycle(String className, String eventId) {
        XmlTag tag = new XmlTag("AndroidLifecycleEvent");
        tag.setAttribute("Event", eventId);
        tag.setAttribute("ActivityClass", className);
        enqueue(tag);
    }

    public static void logMemory(int total, int free) {
        XmlTag tag = new XmlTag("MemoryEvent");
        tag.setIntAttribute("Total", total);
        tag.setIntAttribute("Free", free);
        enqueue(tag);
    }

    public static void logAssignKey(String entityTagName, String uniqueId) {
        XmlTag tag = new XmlTag("AssignKeyEvent");
        tag.setAttribute("EntityTagName", entityTagName);
        tag.setAttribute("UniqueId", uniqueId);
        enqueue(tag);
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        EventLogger.enabled = enabled;
    }

    public static Object getLock() {
        return lock;
    }

    /**
     * Drops the buffered events without saving them. Events already saved to the database are left
     * alone.
     */
    public static void clearPending() {
        synchronized (pendingEvents) {
            pendingEvents.clear();
        }
    }

}
