/*
 * Switches the session to another staff role and answers share requests from family members.
 * switchTo runs some checks and then runs FamilySwitchMessageSupplier in the background, which
 * calls switchErrorMessage; that tears the session down through switchWithMode and, when needed,
 * logs back on as the current role. The callback gets null only when the switch went through with
 * a staff member in session; otherwise it gets an empty string or a message. Share answers come
 * from ShareAcceptanceDecision, run a server call in the background and finish in
 * ShareResponseCallback.
 */
package app.clinical;

/**
 * Class for controlling switch to family member's role.
 * Also deals with acceptance/rejection of sharing requests.
 *
 */
public final class FamilyMemberSwitcher {
    private StaffRole currentUser = null;
    private StaffRole targetUser = null;
    private Callback callback = null;

    public FamilyMemberSwitcher(StaffRole currentUser, StaffRole targetUser, Callback callback) {
        this.currentUser = currentUser;
        this.targetUser = targetUser;
        this.callback = callback;
    }

    /**
     * Switch to the role member of targetUser.
     */
    public void switchTo(final int mode) {
        // A failed check reports to the callback at once on this thread and leaves the session
        // untouched.
        if (!canSwitchToTarget()) {
            this.callback.accept(TranslationCalls.translate(
                "An error occured whilst trying to switch to this user. " +
                "Please check your network connection and try again."
            ));
        } else {
            BackgroundTasks.runInBackground(
                new FamilySwitchMessageSupplier(this, mode),
                this.callback, "Switch user");
        }
    }

    /**
     * FAILED_DO_NOT_RESET_STATE gives an empty string. RESET_STATE means the session was torn
     * down, so it tries to log back on. Any other result counts as success only if a staff member
     * is now in session; otherwise it also falls back to logging back on.
     */
    final String switchErrorMessage(int mode) {
        ResetState result = switchWithMode(this.targetUser, mode);
        if (result == ResetState.FAILED_DO_NOT_RESET_STATE) {
            return "";
        }
        if (result == ResetState.RESET_STATE) {
            return authenticationErrorMessage();
        }

        if (Session2.getStaffMember() == null) {
            return authenticationErrorMessage();
        } else {
            return null;
        }
    }

    /**
     * Outcome of the fallback log-on: FAILED_DO_NOT_RESET_STATE and RESET_STATE both give an empty
     * string, and RESET_STATE is also logged once; any other result gives the unable-to-switch
     * message.
     */
    private String authenticationErrorMessage() {
        ResetState result = authenticateForSwitch();
        if (result == ResetState.FAILED_DO_NOT_RESET_STATE) {
            return "";
        } else if (result == ResetState.RESET_STATE) {
            DiagnosticLog.logOnce("An error occurred while authenticating.");
            return "";
        } else {
            return unableToSwitchMessage();
        }
    }
    
    public static String unableToSwitchMessage() {
    	return TranslationCalls.translate("Unable to switch to this record. " +
        		"Please check your network connection and try again.");
    }

    public static ResetState authenticateForSwitch() {
        return switchWithMode(
            StaffRole.getCurrentRole(),
            Authenticator.MODE_ALT_3);
    }

    /**
     * Shared teardown and log-on sequence: pending messages are sent, then notifications are
     * paused and session state is reset, all before any database is closed.
     */
    private static ResetState switchWithMode(StaffRole targetUser, int mode) {
        Organisation targetOrg = Organisation.findByName(targetUser.getOrgIdValue());

        ApiRequests.sendPendingMessages();
        
        EntityDatabase.getInstance().pauseNotifications();
        AppSession.resetState(false, true);
        
        // If either database fails to close, RESET_STATE is returned at once with notifications
        // still paused and no log-on attempted.
        if (!EntityDatabase.getInstance().closeDatabase(2)) {
            return ResetState.RESET_STATE;
        } else if (!EntityDatabase.getInstance().closeDatabase(4)) {
            return ResetState.RESET_STATE;
        }

        Session2.getCredentialStore().setSwitchingUser(true);

        ApiRequests.sendRequestWithQueueFlag(AuthenticateUserMessage.parse(Session2.getUserCredentials(), false), false);
        ResetState authenticateResult =
            Authenticator.logOnWithUnitMode(targetUser, targetOrg, mode);

        // Notifications resume and a patient refresh is scheduled only on DO_NOT_RESET_STATE; any
        // other result leaves notifications paused.
        if (authenticateResult == ResetState.DO_NOT_RESET_STATE) {
            resetSession();
        }

        return authenticateResult;
    }

    /**
     * @return true iff the target can be switched right now. does not do the actual switch.
     */
    private boolean canSwitchToTarget() {
        // can't switch to disabled family members
        if (!targetUser.isActive()) {
            Log.debug("Attempted to switch family members but the context to switch to is not enabled " + targetUser.getUniqueId());
            return false;
        }
        
        // A background patient must finish syncing first; if that fails, the switch is blocked
        // before anything is reset.
        Patient activePatient = PatientCache.getBackgroundPatientUnchecked();
        if (activePatient != null &&
                !PatientCache.finishPatientSync(activePatient, false)) {
        	Log.debug("Failed to finish patient: " + activePatient);
        	return false;
        }

        // A target whose organisation cannot be found is rejected here, before switchWithMode
        // relies on that same lookup.
        Organisation targetOrg = Organisation.findByName(targetUser.getOrgIdValue());
        if (targetOrg == null) {
            Log.debug("Failed to find organisation for staff member: " + targetUser.getUniqueId());
            return false;
        }

        return true;
    }

    public static void resetSession() {
        EntityDatabase.getInstance().resumeNotifications();
        BackgroundPatientTracker.getInstance().scheduleRefresh();
    }

    /**
     * MODE_ALT_1 clears expired caches, MODE_ALT_2 performs the home menu item, MODE_ALT_3 does
     * nothing, and any other mode is only logged.
     */
    public static void finishMode(int mode) {
        if (mode == Authenticator.MODE_ALT_1) {
            Authenticator.clearExpiredCaches();
        } else if (mode == Authenticator.MODE_ALT_2) {
            MenuItems.homeItem.perform();
        } else if (mode == Authenticator.MODE_ALT_3) {
            // do nothing
        } else {
            Log.debug("Unexpected mode for this method: " + mode);
        }
    }

    /**
     * Returns false only for MODE_ALT_3, which is logged once as an authentication error;
     * MODE_ALT_1 also clears pending notifications, and unknown modes are logged but still return
     * true.
     */
    public static boolean checkMode(int mode) {
        if (mode == Authenticator.MODE_ALT_1) {
            NotificationDispatcher.clearPending();
        } else if (mode == Authenticator.MODE_ALT_2) {
            // do nothing
        } else if (mode == Authenticator.MODE_ALT_3) {
            DiagnosticLog.logOnce("An error occurred while authenticating.");
            return false;
        } else {
            Log.debug("Unexpected mode for this method: " + mode);
        }

        return true;
    }

    /**
     * The {0} in the text is filled with the linked person's full name, and the dialog is given a
     * ShareAcceptanceDecision whose accept, reject and decideLater match the three button labels.
     */
    public static void requestShareAccess(StaffRole targetUser,
                                   OnlinePatientAccess sharedRecord,
                                   Callback callback) {
        String patientName = targetUser.getLinkedPerson().getFullName();
        Messages.showChoiceDialog(
            new ShareAcceptanceDecision(targetUser, sharedRecord, callback),
            "Accept Share Request",
            "Are you sure that you want to accept the share request from" +
            " {0}? This will allow you to view their record. It will not allow them to " +
            "view your record.",
            DataList.singleton(patientName), "Accept",
    		"Reject", "Decide Later", -1L);
    }

    /**
     * The role is enabled in memory before the save is sent; ShareResponseCallback stores it
     * locally only when the server returns status 0.
     */
    static void acceptShareRequest(StaffRole targetUser,
                            OnlinePatientAccess sharedRecord,
                            Callback callback) {
        targetUser.setEnabled(true);
        BackgroundTasks.runInBackground(
            userRecordSupplier(targetUser),
            shareResponseCallback(true, targetUser, sharedRecord, callback),
            "Accept sharing request");
    }

    /**
     * The end date is set to now in memory. Without a shared record, the role itself is saved to
     * the server; with one, a request removing the online patient access is sent instead.
     */
    static void rejectShareRequest(StaffRole targetUser,
                            OnlinePatientAccess sharedRecord,
                            Callback callback) {
        targetUser.setEndDate(FuzzyDate.now());

        if (sharedRecord == null) {
            BackgroundTasks.runInBackground(
                userRecordSupplier(targetUser),
                shareResponseCallback(false, targetUser, sharedRecord, callback),
                "Reject sharing request");
        } else {
            BackgroundTasks.runInBackground(
                sharedRecordSupplier(sharedRecord),
                shareResponseCallback(false, targetUser, sharedRecord, callback),
                "Reject sharing request");
        }
    }

    private static Producer sharedRecordSupplier(OnlinePatientAccess sharedRecord) {
    	RemoveOnlinePatientAccessRequest request =
            new RemoveOnlinePatientAccessRequest(sharedRecord);

        return new SharedRecordSupplier(request);
    }

    private static Producer userRecordSupplier(StaffRole targetUser) {
    	SaveRoleTask task = new SaveRoleTask(targetUser);

        return new UserRecordSupplier(task);
    }

    private static Callback shareResponseCallback(boolean accept,
                                          StaffRole targetUser,
                                          OnlinePatientAccess sharedRecord,
                                          Callback callback) {
        return new ShareResponseCallback(accept, targetUser, sharedRecord, callback);
    }

    public static void removeRecordAccess(String recordRef, Runnable onSuccess) {
        BackgroundTasks.runInBackground(
            new RemoveAccessTask(recordRef),
            new RemoveAccessCallback(onSuccess),
            "Remove family record access");
    }

    /**
     * Tasks of type 334 whose patient unique id equals the role's record unique id are marked
     * Completed on accept or Deleted on reject, each with a translated note.
     */
    static void completeShareRequestTasks(boolean accept, StaffRole targetUser) {
        String recUid = targetUser.getRecordUniqueId();
        DataList tasks =
        	Task.findByType(334L);
        for (int i = 0; i < tasks.size(); i += 1) {
        	Task task = (Task) tasks.get(i);
            if (task.getPatientUniqueId().equals(recUid)) {
                if (accept) {
                    task.addSystemUpdate("Completed", TranslationCalls.translate("Accepted"),
                                         false, true, false);
                } else {
                    task.addSystemUpdate("Deleted", TranslationCalls.translate("Rejected"),
                                         true, false, false);
                }
            }
        }
    }

}
