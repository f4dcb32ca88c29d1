/*
 * Refresh job that fetches the current staff member's messages from table 49 and turns each unread
 * one into a saved user notification. The query filters by the staff member's unique id. The
 * local-touch hooks do nothing, so every refreshable returned is kept and nothing local is
 * reconciled. refreshAndNotify creates notifications first and then refreshes from the given date.
 * The job never retries and is unavailable in offline mode.
 */
package app.clinical;

public final class CheckSystmOneMessagesTask extends RefreshJob {

    public CheckSystmOneMessagesTask() {
    }

    /**
     * Lets the caller choose whether this job sends notifications; the no-argument constructor
     * leaves the inherited setting.
     */
    public CheckSystmOneMessagesTask(boolean sendingNotifications) {
        setSendingNotifications(sendingNotifications);
    }


    @Override
    public int getId() {
        return CHECK_SYSTMONE_MESSAGES_ID;
    }

    @Override
    public int getTableId() {
        return 49;
    }

    @Override
    public int getRetryCount() {
        return 0;
    }

    @Override
    public String getDescription() {
        return TranslationCalls.translate("Checking for SystmOne messages");
    }

    @Override
    public String getIconName() {
        return "genericDownload.png";
    }

    @Override
    public EntityRequest getQuery() {
        // Assumes the session has a current staff member.
        String uniqueId = Session2.getCurrentStaff().getUniqueId();
        return new StaffUniqueIdFilter(uniqueId);
    }

    @Override
    public void sendUpdateNotification(final DataList flashMessages) {
        // Null or empty input creates and saves nothing.
        if (CollectionUtils.isEmpty(flashMessages)) {
            return;
        }
        int size = flashMessages.size();
        DataList notifications = new DataList();

        for (int i = 0; i < size; i++) {
            FlashMessage flashMessage = (FlashMessage) flashMessages.get(i);
            // Read messages are skipped, so three messages with one read yield two notifications.
            if (!flashMessage.isRead()) {
                Notification notification = Notification.createUserNotification();
                // The location name is HTML-escaped before it becomes the notification text.
                notification.setMessage(HtmlText.escapeHtml(flashMessage.getLocationName()));
                notifications.add(notification);
            }
        }

        // Saves all notifications in one call, even when every message was read and the list is
        // empty.
        EntityDatabase.getInstance().saveEntities(notifications);
    }

    @Override
    public int refreshAndNotify(final DataList flashMessages, final FuzzyDate since) {
        sendUpdateNotification(flashMessages);
        return refresh(null, since);
    }

    @Override
    public DataList filterRefreshables(final DataList persistedIds, final boolean concerningServer) {
        //always return an empty list
        return new DataList();
    }

    @Override
    public boolean collectRefreshables(final DataList localTouches, final boolean unreconciledOnly, final DataList collectTo) {
        //nothing to do, no touches
        return true;
    }

    @Override
    public DataList mergeRefreshables(final DataList refreshables, final DataList existingIds) {
        //retrieve everything
        return refreshables;
    }

    @Override
    public boolean isBlocking() {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return !Session2.isOfflineMode();
    }
}
