/*
 * Dialog that lists the bookable appointment slots of one session for one organisation. The header
 * stacks the branch details above a photo card of the session's staff member. When the dialog is
 * shown, loadSlots fills the SlotSelector toolbar, either straight from the session or through a
 * background task with AppointmentListCallback. The static describe method builds the multi-line
 * slot text and is public, so other screens can reuse it.
 */
package app.clinical;

import java.util.Collection;

public class AppointmentSelectionPage extends SearchableDialog {
    /**
     * Package-private and read back through getSession.
     */
    Session4 session = null;
    private Organisation organisation = null;

    public AppointmentSelectionPage(Session4 session, Organisation organisation) {
        this.session = session;
        this.organisation = organisation;
        this.setTitle("Select Appointment", new Object[0]);
    }

    @Override
    protected ItemList buildToolbar() {
        return new SlotSelector(this);
    }

    @Override
    protected Toggleable buildHeader() {
        BoxLayout2 layout = this.newFlexRow(Orientation.VERTICAL);
        layout.setPadding(Spacing.SMALL, Spacing.SMALL, Spacing.SMALL, Spacing.LARGE);
        // The branch shown is the session's branch id looked up on the staff record, falling back
        // to the record itself through getBranchOrSelf.
        LocatedItem location = this.session.getStaffRecord().getBranchOrSelf(this.session.getBranchUniqueId());
        OrganisationDetailsPanel organisationDetails = new OrganisationDetailsPanel(this, location, true, false);
        organisationDetails.setTitle(this.organisation.getExtensions().getText("ViewAvailableSlots"));
        layout.add((Toggleable)organisationDetails);
        PhotoCard sessionDetails = new PhotoCard(this, true, false, true);
        this.populateDetails(sessionDetails, this.session);
        layout.add((Toggleable)sessionDetails);
        return layout;
    }

    @Override
    public void onShown() {
        super.onShown();
        this.loadSlots();
    }

    /**
     * Always reports ready; nothing here gates the dialog on loading.
     */
    protected boolean isReady() {
        return true;
    }

    /**
     * Runs from onShown, each time the dialog appears.
     */
    private void loadSlots() {
        // When not in offline mode, the slots already on the session are used, and an empty or
        // null list gives a message instead of an empty toolbar. In offline mode the slots are
        // fetched in the background, and AppointmentListCallback gets the result.
        if (!Session2.isOfflineMode()) {
            DataList slots = this.session.getSlots();
            if (CollectionUtils.isEmpty((Collection)slots)) {
                Messages.showMessage("There are currently no appointments available for this session");
            } else {
                this.getToolbar().setItems(slots);
            }
        } else {
            BackgroundTasks.runWithCallbacks(new AppointmentBookingSource(this), new AppointmentListCallback(this), "Retrieving available appointment slots for session");
        }
    }

    public Session4 getSession() {
        return this.session;
    }

    private void populateDetails(PhotoCard photoCard, Session4 visit) {
        StaffRole staffMember = visit.getStaffMember();
        staffMember.fillCard(photoCard);
        photoCard.setTitle(AppointmentSelectionPage.describeSession(visit));
        photoCard.setSubtitle(AppointmentSelectionPage.describe(visit, this.organisation, false));
    }

    /**
     * Gives two lines, the start date and then the session type, joined by CRLF.
     */
    private static String describeSession(Session4 visit) {
        String sessionType = visit.getType();
        FuzzyDate startDate = visit.getStartDate();
        return TempBuffers.concatAll(startDate, "\r\n", sessionType);
    }

    /**
     * Builds CRLF-separated lines: staff label, staff description (with its organisation's
     * location when there is one), an optional location, an optional specialty name and, outside
     * the UK region, a cost. The final trim drops the trailing CRLF.
     */
    public static String describe(Session4 visit, Organisation filterOrganisation, boolean includeLocation) {
        StringBuilder buffer = TempBuffers.borrowBuilder();
        StaffRole staffMember = visit.getStaffMember();
        buffer.append(staffMember.getLabel());
        buffer.append("\r\n");
        buffer.append(AppointmentSelectionPage.describeStaff(staffMember));
        buffer.append("\r\n");
        if (includeLocation) {
            Organisation organisation = visit.getStaffRecord();
            String branchId = visit.getBranchUniqueId();
            PracticeBranch branch = organisation.findBranch(branchId);
            // For a session at another organisation than filterOrganisation (or when
            // filterOrganisation is null), the branch label, or the organisation's own, is shown.
            // For the same organisation, the branch location name is shown only if findBranch
            // found the branch.
            if (!organisation.equals((Object)filterOrganisation)) {
                buffer.append(TranslationCalls.translateWithArg("Location: {0}", (Object)organisation.getBranchOrSelf(branchId).getLabel()));
                buffer.append("\r\n");
            } else if (branch != null) {
                buffer.append(TranslationCalls.translateWithArg("Location: {0}", (Object)branch.getLocationName()));
                buffer.append("\r\n");
            }
        }
        String specialty = PrunitChoice.getNameById(visit.getSpecialtyId());
        if (specialty != null) {
            buffer.append(specialty);
            buffer.append("\r\n");
        }
        String currencySymbol = "";
        // The cost line is added only outside the UK region and only when getPatient returns a
        // non-null Money; it is written through toSixDpString.
        if (CountryConfig.isNotUkRegion()) {
            Money cost = visit.getPatient();
            if (cost != null) {
                buffer.append(cost.toSixDpString());
                buffer.append("\r\n");
            }
        }
        // finishBuilder turns the builder taken from borrowBuilder into the returned string.
        return TempBuffers.finishBuilder(buffer).trim();
    }

    /**
     * Returns just the description value when the role has no organisation; otherwise the
     * description and the organisation's location name on two lines.
     */
    private static String describeStaff(StaffRole staffMember) {
        String name = staffMember.getDescriptionValue();
        Specialty organisation = staffMember.getRoleOrganisation();
        if (organisation == null) {
            return name;
        }
        return StringUtils.join(name, organisation.getLocationName(), "\r\n");
    }

    public Organisation getOrganisation() {
        return this.organisation;
    }

    public static void open(Session4 visit, Organisation organisation) {
        ScreenNavigator.show(new AppointmentSelectionPage(visit, organisation));
    }
}
