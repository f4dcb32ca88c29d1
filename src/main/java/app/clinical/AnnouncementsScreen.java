/*
 * Builds a card that shows announcements in a stepper and rotates through them on a timer. The
 * entries are the session announcements, then one per care episode whose organisation has
 * announcement text. initialise schedules an AnnouncementsRefreshTimer. Its ticks call
 * startRefresh, which posts an AnnouncementRotateTask to the UI thread to advance the stepper.
 * Both uninitialise and the rotate task stop the timer through getDefaultShadowMapKey.
 * loadAnnouncements needs announcementsList to have been created by createContent, and it hides
 * the card when nothing was added.
 */
package app.clinical;

import java.util.Collection;

public class AnnouncementsScreen extends BaseCard {
    
    /**
     * Used as both the first delay and the repeat period, so the first rotation comes one interval
     * after initialise rather than at once.
     */
    private static final long REFRESH_INTERVAL_MS = 6000L; // 6 seconds
    
    /**
     * Null before initialise and after getDefaultShadowMapKey; the null check there lets
     * cancelling run more than once.
     */
    private ScheduledTask refreshTimer = null;

    public AnnouncementsScreen(MobileScreen screen) {
        super(screen);
        this.prepareLayout();
    }

    @Override
    protected Widget createContent(MobileScreen screen) {
        VerticalPanel cardDetails = MobileHomeScreen.createCard(screen, "Announcements", "announcements");
        this.announcementsList = screen.newFloatingMenu();
        cardDetails.add(this.announcementsList);
        return cardDetails;
    }
    
    /**
     * Created in createContent and filled by addAnnouncement; AnnouncementRotateTask reads it
     * directly, which is why it has package access.
     */
    Stepper announcementsList = null;
    
    @Override
    public void initialise() {
        super.initialise();
        this.refreshTimer = new AnnouncementsRefreshTimer(this);
        TimerScheduler.schedule(this.refreshTimer, REFRESH_INTERVAL_MS, REFRESH_INTERVAL_MS);
        this.loadAnnouncements();
    }
    
    @Override
    public void uninitialise() {
        super.uninitialise();
        // Cancels the rotation timer so no further ticks arrive once the card is torn down.
        this.getDefaultShadowMapKey();
    }

    final void startRefresh() {
        BackgroundExecutor.runOnUi(new AnnouncementRotateTask(this));
    }
    
    final void getDefaultShadowMapKey() {
        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
        }
        this.refreshTimer = null;
    }
    
    private void loadAnnouncements() {
        this.announcementsList.next();
        
        // Order of adds sets display order: the getSessionKeyTwo text first, then the
        // getSessionKeyOne text, then one entry per episode in COMPARATOR order; blank texts are
        // skipped.
        String sysAnnouncement = Session2.getSessionKeyTwo();
        if (!StringUtils.isBlank(sysAnnouncement)) {
            this.addAnnouncement(sysAnnouncement, null);
        }

        String orgAnnouncement = Session2.getSessionKeyOne();
        if (!StringUtils.isBlank(orgAnnouncement)) {
            this.addAnnouncement(orgAnnouncement, null);
        }
        
        Patient patient = PatientCache.getBackgroundPatient();
        DataList plans = patient.getPatientPlanStatuses();
        plans.sortBy(CareEpisode.COMPARATOR);
        
        for (int i = 0; i < plans.size(); i ++) {
            CareEpisode episode = (CareEpisode)plans.get(i);
            Organisation org = episode.getTransferredTo();
            OrgSettings ext = org.getExtensions();
            String announcementText = ext.getAnnouncementText();
            if (!StringUtils.isBlank(announcementText)) {
                this.addAnnouncement(announcementText, org);
            }
        }
        // Visible only if at least one announcement was attached; for example, blank session texts
        // and no episode texts leave the list empty and hide the card.
        this.setVisible(!CollectionUtils.isEmpty((Collection) this.announcementsList.getChildren()));
    }
    
    private void addAnnouncement(String text, Organisation org) {
        MobileScreen screen = this.getScreen();

        DelegatingLayout layout = new DelegatingLayout(screen, Orientation.VERTICAL);
        layout.setBackground(Colours.OFF_WHITE);
        layout.setPadding(2);

        // Label to display which source of announcement this is about
        TextView label = screen.newStyledBodyLabel(0);
        label.setStyle(TextStyle.TITLE_SMALL);
        // Entries added without an organisation get the translated default label as their heading;
        // episode entries get the organisation's name.
        String orgName = Messages.translate("Airmid");
        if (org != null) {
            orgName = org.getName();
        }
        label.setText(orgName);
        layout.add(label);

        // Add the main announcement text
        layout.add(screen.newAlertTx(text));
        // attach makes the layout a stepper child, which is what getChildren counts for the
        // visibility check and the wrap-around in the rotate task.
        this.announcementsList.attach(layout);
    }
    
}
