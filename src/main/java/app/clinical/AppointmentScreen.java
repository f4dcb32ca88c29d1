/*
 * A screen that shows a single appointment or visit, or a slot being booked, and runs the actions
 * offered on it. openAppointment fills appt and leaves booking false, while openBooking fills
 * referral, practiceSettings and bookingSettings and sets booking true; createLayout then builds
 * cards from that pair of modes combined with offline mode. handleCustomButton routes the action
 * commands of the buttons and cards to booking, cancelling, check-in, arrival, start, finish, map,
 * phone and care plan handlers. Server calls run through BackgroundTasks with callback objects,
 * and updateAppointmentStatus stores the queue and wait fields before posting a refresh to the UI
 * thread. onResume starts a once-a-minute status poller for offline appointments and onPause
 * cancels it.
 */
package app.clinical;

import java.util.Timer;

public class AppointmentScreen extends MobileScreen {
    /**
     * Prefix used in the action command of a care plan record.
     */
    private static String carePlanActionPrefix = "PerformCarePlan_";

    /**
     * Bound to the offline booking reminder control through the "AddReminder" source property and
     * exposed by getAddReminder and setAddReminder.
     */
    boolean addReminder = false;
    /**
     * Starts as an empty string so the offline BookAppointmentRequest gets text even when the
     * reason field was never shown or edited; written through the "ReasonForBooking" source
     * property.
     */
    private String reasonForBooking = "";
    /**
     * The referral picked in the online booking form through the "ReferralInto" source property;
     * stays null when the blank choice is kept.
     */
    Referral referralInto = null;
    
    /**
     * The appointment or visit being viewed; only openAppointment sets it, so it stays null in
     * booking mode and the title, subtitle and practice lookups fall back to referral.
     */
    PatientEvent appt = null;
    /**
     * The slot being booked, set only by openBooking; in view mode it is null and the payment
     * basket card is never shown.
     */
    SessionSlot referral = null;
    /**
     * Organisation whose preferences drive check-in, the geofence and the arrival window;
     * openBooking sets it from the slot, otherwise initSessions resolves it once on first layout.
     */
    private Organisation practiceSettings = null;
    /**
     * Source of the reason-for-booking rules read by addReasonField; only openBooking sets it.
     */
    private Organisation bookingSettings = null;
    private boolean booking = false;    
    /**
     * The organisation or branch where the appointment takes place, chosen by initSessions; its
     * address goes into calendar reminders.
     */
    LocatedItem session = null;
    
    /**
     * When true, getRunnableToRunAfterFinishScreen hands back a BookedMessageTask instead of the
     * default follow-up.
     */
    boolean finishRequested = false;
    /**
     * The wait fields below hold -1 until a wait details response arrives, and updateStatusText
     * only adds lines for values above their unknown markers.
     */
    private long queuePosition = -1;
    private long expectedWait = -1;
    /**
     * Left at FuzzyDate.minDate() until the first successful status response, which keeps the
     * "Last updated" line hidden.
     */
    private FuzzyDate lastUpdated = FuzzyDate.minDate();
    /**
     * Seeded from the appointment number in the online layout and overwritten by each status
     * response; -1 hides the number in both status cards.
     */
    long waitingNumber = -1;
    /**
     * Once true, the status text shows only the called message and the check-in button is hidden.
     */
    private boolean appointmentHasBeenCalled = false;

    /**
     * Care plans linked to this appointment.
     */
    private DataList carePlans = new DataList();

    /**
     * Referrals recorded for the active patient that a booking can be linked to.
     */
    DataList linkedReferrals = new DataList();

    /**
     * Cancelled and cleared in onPause along with the status poller.
     */
    private Timer refreshTimer = null;
    /**
     * The repeating status poller created by startCheckInGeofence; onPause cancels and clears it
     * so polling stops while the screen is not in front.
     */
    private ScheduledTask checkInTask = null;

    /**
     * The widgets below are created only by certain branches of createLayout and stay null
     * otherwise, so methods that touch them depend on the branch that built them.
     */
    private EditableText remindButton = null;
    private ButtonWidget videoButton = null;

    private PhotoCard statusBlock = null;
    private ButtonWidget addReminderButton = null;
    ButtonWidget checkInButton = null;
    private TextView locationNote = null;
    private ButtonWidget cancelButton = null;

    /**
     * Present only in the online view branch; updateArrivedStatus writes its title.
     */
    private PhotoCard arrivedStatus = null;
    ButtonWidget arrivedButton = null;
    private TextItemView linkedReferralField = null;

    ButtonWidget startedButton = null;
    private ButtonWidget finishedButton = null;
    
    /**
     * Gives a default title that openAppointment and openBooking replace, and loads the active
     * patient's recorded referrals sorted with dRefOrderComparator for the linked referral choice;
     * with no active patient the list stays empty.
     */
    public AppointmentScreen() {
        this.setTitleTx2("Appointment Details");

        Patient patient = PatientCache.getActivePatient();
        if (patient != null) {
            this.linkedReferrals = Referral.getRecordedReferrals(patient);
            this.linkedReferrals.sortBy(Referral.dRefOrderComparator, true);
        }
    }

    /**
     * Reloads the care plans linked to the appointment.
     */
    public void refreshCarePlans() {
        // openAppointment calls this before pushing the screen so the care plan list is filled by
        // the time createLayout runs.
        this.loadCarePlans();
    }

    private void loadCarePlans() {
        // The list is replaced first so that every early return below leaves it empty, and
        // addCarePlanSection then adds nothing.
        this.carePlans = new DataList();

        // Care plan links exist only on visits, and they are looked up only when not in offline
        // mode.
        if (Session2.isOfflineMode() || !(this.appt instanceof Visit)) {
            return;
        }

        Patient patient = this.appt.getPatient();
        // Only a shared patient record is looked up for care plans; any other patient ends with an
        // empty list.
        if (patient == null || !patient.isSharedRecord()) {
            return;
        }

        // The patient is looked up again by its unique id and the care plans come from that
        // instance rather than from the one attached to the event.
        Patient linkedPatient = Patient.findByUniqueId(patient.getUniqueId());
        if (linkedPatient == null) {
            return;
        }
        // Indexing the records by unique id lets each link resolve in one lookup; links whose care
        // plan id has no record are skipped.
        KeyValueMap carePlanMap = KeyValueMap.indexBy(linkedPatient.getCarePlanRecords(), UniqueEntity.UNIQUE_ID_MAPPER);

        DataList carePlanLinks = ((Visit) this.appt).getCarePlanLinks();
        for (int i = 0; i < carePlanLinks.size(); ++i) {
            VisitCarePlanLink carePlanLink = (VisitCarePlanLink) carePlanLinks.get(i);
            CarePlan carePlan = (CarePlan) carePlanMap.get(carePlanLink.getCarePlanId());
            if (carePlan != null) {
                // don't display failed plans if viewing in unlinked mode
                if (!this.isUnlinkedPatientView() || carePlan.getPerformError() == null) {
                    this.carePlans.add(carePlan);
                }
            }
        }

        // Sorted with CarePlan.defaultFactory so the section lists the plans in a stable order
        // whatever order the links came in.
        this.carePlans.sortBy(CarePlan.defaultFactory);
    }

    /**
     * Returns true when not in offline mode and no home screen patient is set.
     */
    private boolean isUnlinkedPatientView() {
        // The same condition decides whether care plans with a perform error are hidden and
        // whether the care plan rows can be tapped.
        return !Session2.isOfflineMode() && PatientCache.getHomeScreenPatient() == null;
    }

    @Override
    public Toggleable createLayout() {

        // The root column receives the appointment details first, then the booking or viewing
        // controls, and the care plans last.
        final BoxLayout2 box = this.newFlexRow(Orientation.VERTICAL);

        this.addAppointmentDetails(box);

        // Booking mode shows either the offline reminder and reason controls or the online linked
        // referral choice, never both.
        if (this.booking) {
            DelegatingLayout section = this.newSectionLayout(Orientation.VERTICAL);

            // The reminder toggle and the reason field go into a section that is added to the root
            // before they are filled.
            if (Session2.isOfflineMode()) {
                // Reminder option
                box.add(section);
                this.remindButton = this.newDataSourceTx("Remind me");
                this.remindButton.setSourceProperty("AddReminder");
                section.add(this.remindButton, Alignment.END);

                // add the reason for booking field
                this.addReasonField(section);
            }

            // fromValuesWithBlank gives the choice an empty entry, so the booking can be left
            // unlinked; editing is allowed only while the current user is active.
            if (!Session2.isOfflineMode()) {
                // Add the field for linking the booking to a referral
                this.linkedReferralField = this.newToggleTx("Linked referral", true);
                this.linkedReferralField.setSourceProperty("ReferralInto");
                AnswerMap labels = AnswerMap.fromValuesWithBlank(this.linkedReferrals);
                this.linkedReferralField.setLabelList(labels);
                this.linkedReferralField.setEnabled(Session2.isCurrentUserActive());
                box.add(this.linkedReferralField);
            }

            // The "Book" label matches the "Book" action that handleCustomButton validates before
            // booking.
            this.setFloatingActionButtonLabel("Book", "appointments");

        } else {
            // In view mode appt was set by openAppointment, so it is read here without a null
            // check; the video button appears only for video consultations.
            if (this.appt.isVideoConsultation()) {
                this.videoButton = this.newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Enter Video Consultation");
                box.add(this.videoButton);
            }

            if (!Session2.isOfflineMode()) {
                DelegatingLayout section = this.newSectionLayout(Orientation.VERTICAL);
                box.add(section);

                // Online status card; its title is set straight away by updateArrivedStatus below.
                this.arrivedStatus = new PhotoCard(this, false, false, true, false);
                this.arrivedStatus.setImageSize(IconSize.MEDIUM);
                this.arrivedStatus.setOptionalImage("info_circle");
                section.add(this.arrivedStatus);

                // The appointment number is copied before updateArrivedStatus so the first title
                // already includes "Appointment #n".
                if (this.appt instanceof Appointment5) {
                    Appointment5 appt5 = (Appointment5) this.appt;
                    this.waitingNumber = appt5.getAppointmentNumber();
                }
                this.updateArrivedStatus();

                // Only Appointment5 records can be marked arrived, and the button is enabled only
                // while the appointment reports it is booked.
                if (this.appt instanceof Appointment5) {
                    this.arrivedButton = this.newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Mark as Arrived");
                    box.add(this.arrivedButton);
                    boolean enabled = ((Appointment5) this.appt).isBooked();
                    this.arrivedButton.setPxEnabled(enabled);
                }

                // Start, finish and cancel need the config flag, neither patient access nor online
                // access, and no home screen patient; each button's enabled state comes from its
                // own check on appt.
                if (ClientProperties.getBoolean(ConfigKey.ALLOW_APPOINTMENT_AND_VISIT_FUNCTIONALITY_MK2)) {
                    if (!Session2.isPatientAccessAllowed() && !Session2.isOnlineAccessAllowed() && PatientCache.getHomeScreenPatient() == null) {
                        this.startedButton = this.newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Mark as Started");
                        box.add(this.startedButton);
                        boolean enabled = this.appt.isAppointmentType();
                        this.startedButton.setPxEnabled(enabled);

                        this.finishedButton = this.newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Mark as Finished");
                        box.add(this.finishedButton);
                        enabled = this.appt.canBeFinished();
                        this.finishedButton.setPxEnabled(enabled);

                        this.cancelButton = this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Cancel");
                        box.add(this.cancelButton);
                        enabled = this.appt.canBeCancelled();
                        this.cancelButton.setPxEnabled(enabled);
                    }
                }
            }

            // Offline Appointment5 view: a status block, the location note and the check-in,
            // reminder and cancel buttons are created before updateButtonVisibility and
            // updateStatusText run, because both methods dereference these widgets.
            if (Session2.isOfflineMode() && this.appt instanceof Appointment5) {
                DelegatingLayout section = this.newSectionLayout(Orientation.VERTICAL);
                box.add(section);

                this.statusBlock = new PhotoCard(this, false, false, true, false);
                this.statusBlock.setImageSize(IconSize.MEDIUM);
                this.statusBlock.setOptionalImage("info_circle");
                
                section.add(this.statusBlock);

                this.locationNote = this.newLabelTranslatedStyled("Your current location will be used to allow you to check in", 0);
                this.locationNote.setStyle(TextStyle.CAPTION_SUMMARY);
                box.add(this.locationNote);

                this.checkInButton = this.newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Check In");
                box.add(this.checkInButton);

                this.addReminderButton = this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Add Reminder to Calendar");
                box.add(this.addReminderButton);

                this.cancelButton = this.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "Cancel");
                box.add(this.cancelButton);

                this.updateButtonVisibility();
                this.updateStatusText();
            }
        }

        // Care plans are appended last in every mode; the section adds nothing when loadCarePlans
        // found none.
        this.addCarePlanSection(box);

        return box;
    }

    /**
     * Adds the section showing the care plan records linked to this appointment.
     */
    private void addCarePlanSection(BoxLayout2 box) {
        // No heading is shown when there are no care plans.
        if (this.carePlans.isEmpty()) {
            return;
        }

        TextView label = this.newLabelTranslated("Care Plans");
        label.setStyle(TextStyle.HEADING);
        box.add(label);

        for (int i = 0; i < this.carePlans.size(); ++i) {
            CarePlan carePlan = (CarePlan) this.carePlans.get(i);
            String subText = carePlan.getName();
            String uniqueId = carePlan.getUniqueId();
            // Rows are tappable only in the unlinked patient view, matching the filter that hid
            // failed plans there.
            boolean canBeSelected = this.isUnlinkedPatientView();

            BoxLayout2 horizontal = this.newFlexRow(Orientation.VERTICAL);
            horizontal.add(this.newLabel(subText, 0));
            // A tappable row carries carePlanActionPrefix plus the plan's unique id as its action
            // command; for id "abc" the command is "PerformCarePlan_abc", and handleCustomButton
            // strips the prefix back to "abc".
            if (canBeSelected) {
                // selectable care plans open the care plan through their action command
                BoxLayout2 layout = PhotoCard.buildHeader(this, horizontal);
                Panel verticalView = this.newVerticalBox();
                verticalView.bindModel(layout);
                verticalView.setActionCommand(carePlanActionPrefix + uniqueId);
                box.add(verticalView);
            } else {
                BoxLayout2 layout = this.newFlexRow(Orientation.HORIZONTAL);
                layout.add(horizontal);
                Panel verticalView = this.newVerticalBox();
                verticalView.bindModel(layout);
                box.add(verticalView);
            }
        }
    }

    /**
     * initSessions must run first because the offline branch below reads session, and getPractice
     * supplies the role it starts from.
     */
    private void addAppointmentDetails(BoxLayout2 section) {
        StaffRole practice = this.getPractice();
        this.initSessions(practice);

        String apptTime = this.getAppointmentTitle();
        String apptSubtitle = this.getSubtitle();

        // Offline mode takes the card title from organisation messages, choosing by booking or
        // viewing; the session card appears only when booking a slot or viewing an Appointment5.
        if (Session2.isOfflineMode()) {
            OrgSettings orgSettings = this.session.getOwner().getExtensions();
            String title = "";
            if (this.booking) {
                title = orgSettings.getMessage("ConfirmAppointmentBooking");
            } else {
                title = orgSettings.getMessage("ViewFutureAppointments");
            }

            if (this.referral != null || this.appt instanceof Appointment5) {
                OrganisationDetailsPanel sessionCard = new OrganisationDetailsPanel(this, this.session, true, false);
                sessionCard.setTitle(title);
                section.add(sessionCard);
            }
        }

        DelegatingLayout internal = this.newSectionLayout(Orientation.VERTICAL);
        section.add(internal);

        // the basic card with the date and time and the slot type
        PhotoCard time = new PhotoCard(this, false, false, false, false);
        time.setTitle(apptTime);
        time.setSubtitle(apptSubtitle);
        time.setOptionalImage("appointments");
        time.setImageTint(Colours.SLATE_BLUE);
        time.setImageSize(IconSize.MEDIUM);
        internal.add(time);
        internal.add(this.newDivider());

        // visit or appointment etc.
        if (this.appt != null) {
            String visitType = this.appt.getQuaternaryLabel();
            Choice choice = this.newAlert();
            choice.setRequired(true);
            choice.setOptions(RichText.fromText(visitType));
            internal.add(choice);
            
            // The image set on the time card above is replaced by the appointment's secondary
            // text.
            time.setOptionalImage(this.appt.getSecondaryText());
        }

        // Offline, in-person Appointment5 views that are not bookings show a room card, and only
        // when the room description is non-blank.
        if (Session2.isOfflineMode() && !this.booking && !this.appt.isVideoConsultation() && this.appt instanceof Appointment5) {
            String detail = ((Appointment5) this.appt).getRoomDesc();
            boolean shouldShowBox = !StringUtils.isBlank(detail);
            if (shouldShowBox) {
                PhotoCard clinician = new PhotoCard(this, false, false, true, false);
                clinician.setTitle(detail);
                internal.add(clinician);
                clinician.setImageSize(IconSize.MEDIUM);
                clinician.setOptionalImage("appointment_address_icon");
            }
        }

        // Offline mode shows the clinician card, using the display name and description of the
        // role from getPractice, and the role fills in the card's photo.
        if (Session2.isOfflineMode()) {
            // add the clinician data
            String title = practice.getDisplayName();
            String details = practice.getDescriptionValue();
            PhotoCard clinician = new PhotoCard(this, false, false, true, false);
            clinician.setTitle(title);
            clinician.setSubtitle(details);
            internal.add(clinician);
            clinician.setImageSize(IconSize.MEDIUM);

            // set the photo up
            practice.attachCard(clinician);
        }
        
        // Online views show where the visit is and who the patient is, each card only when its
        // text is non-blank.
        if (!Session2.isOfflineMode() && this.appt != null) {
            Patient patient = this.appt.getPatient();
            
            String details = this.appt.getExtraInfo();
            // For a visit, the extra info text is shown as an address card whose tap sends "View
            // on Map".
            if (this.appt instanceof Visit) {
                boolean shouldShowBox = !StringUtils.isBlank(details);
                if (shouldShowBox) {
                    PhotoCard address = new PhotoCard(this, false, !StringUtils.isBlank(details), true, false);
                    address.setTitle(details);
                    address.setImageSize(IconSize.MEDIUM);
                    address.setOptionalImage("appointment_address_icon");
                    address.setActionCommand("View on Map");
                    internal.add(address);
                }
            }
            // appointments show the patient's address, falling back to the active patient
            if (this.appt instanceof Appointment5) {
                Patient addrPatient = patient;
                if (addrPatient == null) {
                    addrPatient = PatientCache.getActivePatient();
                }
                if (addrPatient != null) {
                    AddressEntity addr = addrPatient.getAddressRecord();
                    if (addr != null && !StringUtils.isBlank(addr.getSingleLine())) {
                        PhotoCard address = new PhotoCard(this, false, !StringUtils.isBlank(details), true, false);
                        address.setTitle(addr.getSingleLine());
                        address.setImageSize(IconSize.MEDIUM);
                        address.setOptionalImage("appointment_address_icon");
                        address.setActionCommand("View on Map");
                        internal.add(address);
                    }
                }
            }

            // The patient card is left out when a home screen patient is set or the name is blank;
            // only a known patient makes the card tappable and gives it a subtitle.
            String patientName = this.appt.getDisplayName();
            boolean showCard = !StringUtils.isBlank(patientName) && PatientCache.getHomeScreenPatient() == null;
            if (showCard) {
                PhotoCard card = new PhotoCard(this, false, patient != null, true, false);
                card.setTitle(patientName);
                card.setImageSize(IconSize.MEDIUM);
                card.setOptionalImage("person");
                internal.add(card);

                if (patient != null) {
                    patient.attachCard(card);
                    card.setActionCommand("PatientPressed");
                    FuzzyDate dob = patient.getDateOfBirth();
                    String age = patient.getAgeDescription();
                    String gender = patient.getGenderDisplay();
                    // The subtitle reads as formatted date of birth, then the age in brackets,
                    // then the gender, for example "date (age) gender".
                    card.setSubtitle(FuzzyDate.formatDate(dob, 1) + " (" + age + ") " + gender);

                    // The phone card appears only when the cleaned preferred number is non-blank;
                    // a tap sends "Phone Patient".
                    String number = StringUtils.cleanPhoneNumber(patient.getPreferredTelecom());
                    if (!StringUtils.isBlank(number)) {
                        PhotoCard phone = new PhotoCard(this, false, true, false, false);
                        phone.setTitle(number);
                        phone.setImageSize(IconSize.MEDIUM);
                        phone.setOptionalImage("appointment_phone_icon");
                        phone.setActionCommand("Phone Patient");
                        internal.add(phone);
                    }
                }
            }
        }

        // add the basket block if payment providers are available
        DataList providers = PaymentManager.getProviders();
        // The basket card needs both a slot being booked and at least one payment provider; its
        // title is the value the slot's session returns from getPatientName.
        if (this.referral != null && !DataList.isNullOrEmpty(providers)) {
            String address = this.referral.getSession().getPatientName();
            PhotoCard cost = new PhotoCard(this, false, false, true, false);
            cost.setTitle(address);
            cost.setOptionalImage("shopping_cart");
            cost.setImageTint(Colours.SLATE_BLUE);
            internal.add(cost);
            cost.setImageSize(IconSize.MEDIUM);
        }
    }

    /**
     * In booking mode the title is the formatted range between the slot's start and end.
     */
    private String getAppointmentTitle() {
        if (this.appt != null) {
            return this.appt.getSubtitle();
        } else {
            // output the human description for the given range
            return PatientEvent.formatDateRange(this.referral.getStart(), this.referral.getEnd());
        }
    }

    /**
     * An offline view resolves the role from the appointment's clinician id, an online view uses
     * the signed-in staff member, and booking uses the staff member of the slot's session.
     */
    final StaffRole getPractice() {
        if (this.appt != null) {
            if (Session2.isOfflineMode()) {
                return StaffRole.findStaffRole(this.appt.getClinicianUniqueId());
            } else {
                return Session2.getStaffMember();
            }
        } else {
            return this.referral.getSession().getStaffMember();
        }
    }

    /**
     * The reason setting picks the case: 0 returns before anything is added, 1 adds an optional
     * field, 2 a mandatory one, and any other value is logged and the field is added without
     * changing its mandatory flag. The maximum length comes from the same booking settings.
     */
    public void addReasonField(BoxLayout2 section) {
        // get the booking settings
        OrgSettings settings = this.bookingSettings.getExtensions();
        int reasonRequired = settings.getApptReasonRequired();
        int maxLength = settings.getApptReasonMaxLength();
        
        TextInput reasonField = this.newTextFieldTx(true, "Reason For Booking");
        reasonField.setSourceProperty("ReasonForBooking");
        reasonField.setMaximumLength(maxLength);
        if (reasonRequired == 0) {
            return;
        } else if (reasonRequired == 1) {
            reasonField.setMandatory(false);
        } else if (reasonRequired == 2) {
            reasonField.setMandatory(true);
        } else {
            Log.debug("Unexpected reasonRequired [" + reasonRequired + "]");
        }
        
        section.add(reasonField);
        TextView reasonNote = this.newLabelTranslatedStyled("Notes entered into this field may be visible to all staff at the practice", 0);
        reasonNote.setStyle(TextStyle.CAPTION_SUMMARY);
        section.add(reasonNote);
    }

    /**
     * Uses the appointment's secondary label, else the slot type description, else an empty
     * string.
     */
    private String getSubtitle() {
        if (this.appt != null) {
            return this.appt.getSecondaryLabel();
        } else if (this.referral != null) {
            return this.referral.getSlotTypeDescription();
        } else {
            return "";
        } 
    }

    /**
     * practiceSettings is resolved only while still null, so a value set by openBooking is kept;
     * session starts as the practice and is then narrowed with getBranchOrSelf using the branch id
     * of the appointment or of the slot's session.
     */
    private void initSessions(StaffRole role) {
        // initialise the session and practice objects as appropriate
        if (this.practiceSettings == null) {
            String orgUniqueId = role.getOrgIdValue();
            if (Session2.isOfflineMode()) {
                this.practiceSettings = PatientCache.getBackgroundPatient().findOrganisation(orgUniqueId);
            } else {
                this.practiceSettings = Session2.getCurrentUser();
            }
        }

        this.session = this.practiceSettings;
        
        if (this.appt != null) {
            String orgBranchId = this.appt.getTertiaryLabel();
            this.session = this.practiceSettings.getBranchOrSelf(orgBranchId);
        } else if (this.referral != null) {
            String orgBranchId = this.referral.getSession().getBranchUniqueId();
            this.session = this.practiceSettings.getBranchOrSelf(orgBranchId);
        }
    }

    /**
     * Starts requesting the latest state of the appointment (if viewing detail of an Appointment5).
     */
    @Override
    public void onResume() {
        // Polling is started only for an offline view of an Appointment5, never while booking.
        super.onResume();

        if (Session2.isOfflineMode() && !this.booking && this.appt instanceof Appointment5) {
             this.startCheckInGeofence((Appointment5) this.appt);
        }
    }

    /**
     * Polls the appointment status every minute when patient check in is enabled, otherwise just updates the
     * buttons and status text.
     */
    private void startCheckInGeofence(Appointment5 appt) {
        // With patient check-in off, the buttons and status text are refreshed once and no poller
        // is created.
        if (!ClientProperties.getBoolean(ConfigKey.AIRMID_PATIENT_CHECK_IN)) {
            this.updateButtonVisibility();
            this.updateStatusText();
            return;
        }

        // The poller is scheduled with no delay and a period of 60000 ms, so the first update runs
        // at once and the rest every 60 seconds until onPause cancels it.
        this.checkInTask = new AppointmentStatusPoller(this, appt);

        // polling every minute
        TimerScheduler.schedule(this.checkInTask, 0, 60000);
    }

    @Override
    public void onPause() {
        // Both the poller and the refresh timer are stopped and cleared so neither keeps running
        // while the screen is paused.
        super.onPause();

        // stop the status polling task
        if (this.checkInTask != null) {
            this.checkInTask.cancel();
            this.checkInTask = null;
        }

        if (this.refreshTimer != null) {
            this.refreshTimer.cancel();
            this.refreshTimer = null;
        }
    }

    @Override
    public boolean getRefreshable() {
        // Refreshing is offered only for an offline view of an appointment with patient check-in
        // enabled.
        if (ClientProperties.getBoolean(ConfigKey.AIRMID_PATIENT_CHECK_IN) && Session2.isOfflineMode() && !this.booking && this.appt != null) {
            return true;
        }

        return false;
    }

    @Override
    public Object loadData() {
        // run the update routine
        if (this.appt instanceof Appointment5) {
            // Passing true requests the wait details even when the appointment is still booked;
            // the refresh itself reaches the UI through updateAppointmentStatus, so nothing is
            // returned for onDataLoaded.
            this.updateAppointmentStatus((Appointment5) this.appt, true);
        }
        return null;
    }

    @Override
    public void onDataLoaded(Object output) {
        // do nothing
    }


    @Override
    public DataList getToolbarButtonsImpl() {
        return null;
    }

    @Override
    public boolean handleCustomButton(String action) {
        // Each branch matches one action command and the method returns true for all of them; an
        // unknown command is logged and returns false. Booking runs only when validateScreen
        // passes, and cancelling asks for confirmation first, with the appointment's footer text
        // in place of {0}.
        if (action.equals("Book")) {
            if (this.validateScreen()) {
                this.bookAppointment();
            }
        } else if (action.equals("Cancel")) {
            DataList params = DataList.singleton(this.appt.getFooterText());
            Messages.confirm(new ScreenActionListener(this), "Are you sure you want to cancel this {0}?", params);
        } else if (action.equals("Add Reminder to Calendar")) {
            this.addReminderToCalendar();
        } else if (action.equals("Enter Video Consultation")) {
            // The video button is created only for video consultations and is cast here as an
            // Appointment5.
            VideoConsultation.joinConsultation((Appointment5) this.appt);
        } else if (action.equals("PatientPressed")) {
            this.openPatientRecord();
        } else if (action.equals("View on Map")) {
            this.openMap();
        } else if (action.equals("Phone Patient")) {
            this.phonePatient();
        } else if (action.equals("Check In")) {
            this.checkInAppointment();
        } else if (action.equals("Mark as Arrived")) {
            this.markArrived();
        } else if (action.equals("Mark as Started")) {
            this.markStarted();
        } else if (action.equals("Mark as Finished")) {
            this.markFinished();
        } else if (action.startsWith(carePlanActionPrefix)) {
            // The care plan id is what remains after the prefix added in addCarePlanSection is
            // removed.
            String carePlanId = StringUtils.stripPrefix(action, carePlanActionPrefix);
            this.openPatientRecordTab(carePlanId);
        } else {
            Log.debug("Unexpected action command: " + action);
            return false;
        }

        return true;
    }

    private void openPatientRecord() {
        // Opens the patient from the home screen by the appointment's patient id.
        PatientCache.retrieveFromHomeScreenById(this.appt.getPatientUniqueId());
    }

    private void openPatientRecordTab(final String carePlanId) {
        // The patient is retrieved first and ScreenLoadTask then runs with the care plan id, so
        // the plan is looked up only once that patient is active.
        PatientCache.retrieveAndRun(this.appt.getPatientUniqueId(), new ScreenLoadTask(this, carePlanId));
    }

    static void openCarePlan(String carePlanId) {
        // The plan is searched for among the active patient's care plan records; when it is
        // missing a message is shown and no screen opens.
        CarePlan carePlan = (CarePlan) UniqueEntity.findByUniqueId(carePlanId, PatientCache.getActivePatient().getCarePlanRecords());
        if (carePlan == null) {
            Messages.showMessage("The requested care plan could not be found.");
            return;
        }

        CarePlanTabsScreen.show(carePlan);
    }

    private void openMap() {
        // Falls back to the active patient when the appointment carries none, and does nothing
        // when the single-line address is blank.
        Patient patient = this.appt.getPatient();
        if (patient == null) {
            patient = PatientCache.getActivePatient();
        }
        String query = patient.getAddressOrEmpty().getSingleLine(false);
        if (StringUtils.isBlank(query)) {
            return;
        }

        CacheFacade.getStore().openMapForAddress(query);
    }

    private void phonePatient() {
        // Only a non-blank cleaned number is dialled.
        String mobileNumber = StringUtils.cleanPhoneNumber(this.appt.getPatient().getPreferredTelecom());
        if (StringUtils.isBlank(mobileNumber)) {
            return;
        }

        CacheFacade.getStore().dialNumber(mobileNumber);
    }

    private void addReminderToCalendar() {
        Appointment5 appointment = (Appointment5)this.appt;
        // The screen's session supplies the location written into the calendar entry.
        this.addCalendarEvent(appointment, this.session, new ReminderAddedCallback(this));
    }

    void addCalendarEvent(Appointment5 appointment, LocatedItem session, Callback callback) {
        FuzzyDate start = appointment.getStart();
        FuzzyDate end = appointment.getEnd();

        // the title names the clinician, or the patient when not in offline mode
        String consultant = appointment.getStaffName();
        if (!Session2.isOfflineMode()) {
            consultant = appointment.getDisplayName();
        }

        // The resulting title reads "Appointment with" followed by the consultant name chosen
        // above.
        String title = TranslationCalls.translateWithContextAndArg("Appointment with {0}", "Appointment with Dr. Smith", consultant);
        String address = session.getAddress().getSingleLine();

        Notifier.getInstance().publish(EntryKind.APPOINTMENT, start, end, title, -1, address, callback);
    }

    /**
     * Books the appointment. When the slot has to be paid for up front, the purchase screen is shown first and
     * the booking request is sent from its callback.
     */
    private void bookAppointment() {
        // Online bookings are built by a background task; offline bookings send a
        // BookAppointmentRequest built from the background patient, the booking settings, the
        // slot's session, the slot and the typed reason.
        if (!Session2.isOfflineMode()) {
            this.bookAppointmentOnline();
        } else {
            Patient patient = PatientCache.getBackgroundPatient();
            Session4 session = this.referral.getSession();
            BookAppointmentRequest request = new BookAppointmentRequest(patient, this.bookingSettings, session, this.referral, this.reasonForBooking);

            // determine if this is a payment flow we need to deal with
            Money price = session.getPatient();
            // A slot that is payable and set to pay now goes through the purchase screen, which
            // receives the request and a callback; otherwise the request is sent straight away in
            // the background.
            if (price.isPayable() && session.isPayNow()) {
                PurchaseSummaryScreen.openPurchaseWithCallback(price, TranslationCalls.translate("Appointment"), this.practiceSettings, request, new AppointmentLoadCallback(this, patient));
            } else {
                this.bookAppointmentRemote(patient, request);
            }
        }
    }

    private void bookAppointmentOnline() {
        // Both booking paths run off the UI thread, and the callback receives the task's result.
        BackgroundTasks.runInBackground(new AppointmentBuildTask(this), new AppointmentSavedCallback(this), "Booking appointment");
    }

    private void bookAppointmentRemote(Patient patient, BookAppointmentRequest request) {
        BackgroundTasks.runInBackground(new AppointmentCreateTask(this, patient, request), new AppointmentAfterCallback(this), "Booking appointment");
    }

    /**
     * A failed server call shows an error and returns null; a request that reports an error
     * message also returns null; only a clean response is stored and returned.
     */
    Appointment5 performBooking(Patient patient, BookAppointmentRequest request) {
        ServerCallResult result = ApiRequests.sendRequest(request);
        if (!ServerCallResult.isSuccessful(result)) {
            Messages.showError("There was an error booking the appointment. Please make sure you are online and try again.");
            return null;
        }

        // error messages - display and halt if have content
        if (request.showErrorMessage()) {
            return null;
        }

        // save
        return this.storeBooking(patient, request);
    }

    /**
     * The returned slot is added to the patient's appointments and the patient's staff role and
     * organisation are updated before the whole patient is saved.
     */
    Appointment5 storeBooking(Patient patient, BookAppointmentRequest request) {
        DataList appointments = patient.getAppointmentList();
        Appointment5 returnedAppt = request.getSlot();
        appointments.add(returnedAppt);
        patient.setStaffRole(request.getRole());
        patient.setOrganisation(this.practiceSettings);
        EntityDatabase.getInstance().saveEntity(patient);
        
        return returnedAppt;
    }

    final void cancelAppointment() {
        // Online cancelling first asks for a reason through a choice list whose listener continues
        // the cancellation; offline cancelling sends the request in a background task.
        if (!Session2.isOfflineMode()) {
            CancelReasonListener callback = new CancelReasonListener(this);
            DataList questions = PatientEvent.getCancelReasons();
            CacheFacade.getStore().showChoices(TranslationCalls.translate("Select a cancellation reason"), questions, callback);
            
        } else {
            // run the deletion in a background thread
            BackgroundTasks.runInBackground(new AppointmentCancelCheck(this), new AppointmentCancelResultHandler(this), "Cancelling appointment");
        }
    }

    /**
     * The appointment is removed locally only after the server accepted the call and the request
     * reports a successful save, so a failure leaves the patient's list unchanged; either failure
     * shows a message and returns false.
     */
    private boolean deleteAppointment(Appointment5 appt2) {
        // send the cancellation to the server
        Patient patient = PatientCache.getBackgroundPatient();
        CancelAppointmentRequest request = new CancelAppointmentRequest(patient, appt2);
        ServerCallResult result = ApiRequests.sendRequest(request);
        if (result == null || result.getStatus() != 0) {
            Messages.showError("There was an error cancelling the appointment. Please make sure you are online and try again.");
            return false;
        }
        
        // and remove the entry from the patient's appointments
        if (!request.isSaveSuccessful()) {
            Messages.showCancelFailure(request.getFailureMessage());
            return false;
        }

        patient.getAppointmentList().remove(appt2);
        EntityDatabase.getInstance().saveEntity(patient);
        return true;
    }

    /** Sends the cancellation of the appointment (background step of cancelAppointment). */
    static boolean isCancellable(AppointmentScreen screen, Appointment5 appt) {
        // A static entry point so the background task can reach the private deleteAppointment;
        // true means the appointment was also removed locally.
        return screen.deleteAppointment(appt);
    }

    /** Checks in to the appointment (background step of checkInAppointment). */
    static boolean isRemovable(AppointmentScreen screen, Appointment5 appt) {
        return screen.performCheckIn(appt);
    }

    private void checkInAppointment() {
        // The check-in runs in the background and RefreshAfterSaveHandler receives the result.
        BackgroundTasks.runInBackground(new AppointmentRemoveCheck(this), new RefreshAfterSaveHandler(this), "Checking in Appointment");
    }

    /**
     * The geofence is checked first; on a successful server save the appointment gets status 1 and
     * an arrived time of now, the active patient is saved, and the status is requested again so
     * the UI shows the new queue details.
     */
    private boolean performCheckIn(Appointment5 appt2) {
        // check that the location is acceptable, i.e. within the defined geofence
        if (!this.isWithinCheckInGeofence()) {
            return false;
        }

        Patient patient = PatientCache.getActivePatient();
        String patientId = patient.getUniqueId();
        CheckInToAppointmentRequest request = new CheckInToAppointmentRequest(patientId, appt2);
        ServerCallResult result = ApiRequests.sendRequest(request);

        if (result == null || result.getStatus() != 0) {
            Messages.showServerError("There was an error checking in to the appointment. Please make sure you are online and try again.");
            return false;
        } else {
            if (!request.getSaveSuccessful()) {
                Messages.showCheckInFailure(request.getFailureMessage());
                return false;
            }

            appt2.setStatus((short) 1);
            appt2.setArrived(FuzzyDate.now());
            EntityDatabase.getInstance().saveEntity(patient);
            this.updateAppointmentStatus(appt2, true);
            return true;
        }
    }

    /**
     * Each geofence preference entry is split on "~" into a name, latitude, longitude and maximum
     * distance in metres. Every fence is checked and logged, and being inside any one of them is
     * enough: at 150 m from a fence with a 200 m limit, 150 <= 200 passes. Without fences the
     * check passes, while location services being unavailable or no position being returned fails
     * it with a dialog.
     */
    private boolean isWithinCheckInGeofence() {
        // no geofence configured, so any location is accepted
        DataList geoFences = this.practiceSettings.getPreferenceList("AirmidCheckinGeofence");
        if (DataList.isNullOrEmpty(geoFences)) {
            return true;
        }

        // Verify the location feature is present before continuing, or inform the user they cannot check in without this
        if (!LocationHelper.isAvailable()) {
            Messages.showDialog(
                    TranslationCalls.translate("Location services disabled"),
                    TranslationCalls.translate("Airmid needs to check your location to let you check in. Enable location services and try again."));
            return false;
        }

        // compare the current position against each geofence
        String orgName = this.practiceSettings.getName();
        LocationResult position = LocationHelper.requestLocation(LocationPrecision.REQUIRE_PRECISE, AppointmentAction.APPOINTMENT_CHECK_IN);
        if (position != null) {
            Log.info("Location: " + position.getLatitude() + ", " + position.getLongitude());

            // check all of the geofences setup for the client
            boolean goodToGo = false;
            for (int i = 0; i < geoFences.size(); ++i) {
                // each entry is name~latitude~longitude~maximum distance in metres
                DataList charts = StringUtils.splitToList((String) geoFences.get(i), "~");
                String name = (String) charts.get(0);
                double lat = Double.parseDouble((String) charts.get(1));
                double lon = Double.parseDouble((String) charts.get(2));
                int maxRange = Integer.parseInt((String) charts.get(3));
                double distance = LocationHelper.distanceInMetres(position.getLatitude(), position.getLongitude(), lat, lon);
                Log.info("Distance from " + name + " is " + CachedDecimalFormat.formatDouble(true, 1, distance) + "m, max allowed is " + maxRange + "m");
                if (distance <= maxRange) {
                    goodToGo = true;
                }
            }
            
            // The user is told they are too far away only after every fence has been tried.
            if (!goodToGo) {
                Messages.showDialog(
                        TranslationCalls.translate("Unable to check in"),
                        TranslationCalls.translateWithArg("You must be near {0} to check in. It looks like you are currently too far away.", orgName)
                );
            }
            return goodToGo;
        }

        // location could not be obtained
        Messages.showDialog(
                TranslationCalls.translate("Unable to check location"),
                TranslationCalls.translateWithArg("Airmid can't tell if you are near {0}. Make sure you have granted the app precise location permissions and your phone has network signal and " +
                                "try again.",
                        orgName)
        );

        return false;
    }

    /**
     * Requests the latest wait details of the appointment from the server and then refreshes the status on the UI thread.
     * @param appt2 The appointment we are presenting information about
     * @param setupEntryLayout true to request the details even while the appointment is still booked
     */
    void updateAppointmentStatus(Appointment5 appt2, boolean setupEntryLayout) {
        // With setupEntryLayout false and a status of 0, the server call is skipped but the
        // refresh is still posted; a failed or unsuccessful response returns early and posts no
        // refresh.
        if (setupEntryLayout || appt2.getStatus() != 0) {
            Patient patient = PatientCache.getActivePatient();

            // call the server
            AppointmentWaitDetailsRequest request = new AppointmentWaitDetailsRequest(patient, appt2);
            ServerCallResult result = ApiRequests.sendRequest(request);

            if (result == null || result.getStatus() != 0) {
                return;
            } else {
                if (!request.getSuccess()) {
                    return;
                }
                
                // These fields feed updateStatusText and updateArrivedStatus on the UI thread.
                this.lastUpdated = FuzzyDate.now();
                this.queuePosition = request.getNumWaitingAppts();
                this.expectedWait = request.getExpectedWaitMins();
                this.waitingNumber = request.getAppointmentNumber();
                this.appointmentHasBeenCalled = request.getAppointmentCalled();

                // store the status returned by the server if it has changed
                short apptStatus = request.getAppointmentStatus();
                // Negative statuses from the server are ignored, and the patient is saved only
                // when the status actually changed.
                if (apptStatus > -1 && apptStatus != appt2.getStatus()) {
                    appt2.setStatus(apptStatus);
                    EntityDatabase.getInstance().saveEntity(patient);
                }
            }
        }

        // The refresh is posted to the UI thread because this method also runs from the poller and
        // from background tasks.
        ThreadUtils.runOnUi(new AppointmentRefreshTask(this));
    }

    /**
     * Updates the title and subtitle lines of the status block.
     */
    public void updateStatusText() {
        // update the status field text
        String title = TranslationCalls.translateWithArg("Status: {0}", this.appt.getVisitType());
        // Once called, the title shows only the called message, the subtitle is cleared, and the
        // remaining lines are skipped.
        if (this.appointmentHasBeenCalled) {
            String subText = TranslationCalls.translate("You have been called for your appointment.");
            this.statusBlock.setTitle(subText);
            this.statusBlock.setSubtitle("");
            return;
        }
        this.statusBlock.setTitle(title);

        // With a waiting number of 12, a queue position of 3 and an expected wait of 1, the lines
        // read "Please wait for number 12 to be called.", "You are position 3 in the queue." and
        // "Your expected wait is 1 minute."; a position or wait of 0 adds no line.
        DataList lines = new DataList();

        // check in is allowed, the appointment is still booked and the check in button is hidden
        boolean airmidAllowed = this.practiceSettings.isPreferenceEnabled("AllowAirmidCheckin");
        boolean notArrived = ((Appointment5) this.appt).getStatus() == 0;
        // The check-in hint appears only while check-in is allowed, the appointment is still
        // booked, and the check-in button is hidden.
        boolean hasntShownButton = airmidAllowed && notArrived && !this.checkInButton.getVisible();

        if (ClientProperties.getBoolean(ConfigKey.AIRMID_PATIENT_CHECK_IN) && hasntShownButton) {
            lines.add(TranslationCalls.translateWithInt("You can check in {0} minutes before the start of your appointment.", this.practiceSettings.getPreferenceInt("PatientArrivalMinutesAfter")));
        }

        if (this.waitingNumber > -1) {
            lines.add(TranslationCalls.translateWithLong("Please wait for number {0} to be called.", this.waitingNumber));
        }

        if (this.queuePosition > 0) {
            lines.add(TranslationCalls.translateWithLong("You are position {0} in the queue.", this.queuePosition));
        }

        if (this.expectedWait > 0) {
            // A wait of exactly one minute uses the singular wording.
            if (this.expectedWait == 1) {
                lines.add(TranslationCalls.translateWithLong("Your expected wait is {0} minute.", this.expectedWait));
            } else {
                lines.add(TranslationCalls.translateWithLong("Your expected wait is {0} minutes.", this.expectedWait));
            }
        }

        // Only shown after at least one successful status response has replaced the minimum date.
        if (!this.lastUpdated.isMinDate()) {
            lines.add(TranslationCalls.translateWithArg("Last updated on {0}.", this.lastUpdated.toLocalisedString()));
        }

        this.statusBlock.setSubtitleLines(lines);
    }

    /**
     * These accessors back the "AddReminder", "ReasonForBooking" and "ReferralInto" source
     * properties used by the booking controls.
     */
    public boolean getAddReminder() {
        return addReminder;
    }
    public void setAddReminder(boolean addReminder) {
        this.addReminder = addReminder;
    }

    public String getReasonForBooking() {
        return reasonForBooking;
    }
    public void setReasonForBooking(String reasonForBooking) {
        this.reasonForBooking = reasonForBooking;
    }

    public Referral getReferralInto() {
        return referralInto;
    }
    public void setReferralInto(Referral referral) {
        this.referralInto = referral;
    }

    /**
     * Setting this changes what the next updateStatusText and updateButtonVisibility show.
     */
    public void setAppointmentHasBeenCalled(boolean val) {
        this.appointmentHasBeenCalled = val;
    }

    public PatientEvent getAppt() {
        return appt;
    }

    /**
     * Runs a follow-up task after the screen closes when one has been requested.
     */
    @Override
    public Runnable getRunnableToRunAfterFinishScreen() {
        // The follow-up runs only when finishRequested has been set; otherwise the parent's
        // default applies.
        if (this.finishRequested) {
            return new BookedMessageTask(this);
        } else {
            return super.getRunnableToRunAfterFinishScreen();
        }
    }

    public static void openAppointment(PatientEvent apptOrVisit) {
        // The title depends on the record type; any other type is only logged and keeps the
        // constructor's title. Care plans are loaded before the push so the first layout can show
        // them.
        AppointmentScreen screen = new AppointmentScreen();
        screen.appt = apptOrVisit;
        screen.booking = false;
        if (apptOrVisit instanceof Visit) {
            screen.setTitleTx2("Visit Details");
        } else if (apptOrVisit instanceof Appointment5) {
            screen.setTitleTx2("Appointment Details");
        } else {
            Log.debug("Unexpected type [" + apptOrVisit + "]");
        }
        screen.refreshCarePlans();

        ScreenNavigator.push(screen);
    }

    public static void openBooking(SessionSlot referral, Organisation bookingSettings) {
        AppointmentScreen screen = new AppointmentScreen();
        screen.referral = referral;
        // The practice comes from the slot's staff record, which initSessions then keeps instead
        // of resolving one itself.
        screen.practiceSettings = referral.getStaffRecord();
        screen.bookingSettings = bookingSettings;
        screen.booking = true;
        screen.setTitleTx2("Book Appointment");
        
        ScreenNavigator.push(screen);
    }

    /**
     * Shows or hides the check in button, the location note and the reminder and cancel buttons based on the state of appt.
     */
    public void updateButtonVisibility() {
        // Check-in is shown only while the appointment overlaps the window built from the arrival
        // preferences: its start is not after maxLateTime and its end is not before minEarlyTime.
        // It also needs the check-in property, the practice preference, a booked status, not
        // having been called, and an appointment that is not a video consultation.
        boolean airmidAllowed = this.practiceSettings.isPreferenceEnabled("AllowAirmidCheckin");

        // take the arrival prefs and apply to determine if the check in should be shown
        int startSlack = this.practiceSettings.getPreferenceInt("PatientArrivalMinutesBefore");
        int endSlack = this.practiceSettings.getPreferenceInt("PatientArrivalMinutesAfter");
        FuzzyDate minEarlyTime = FuzzyDate.ofDate(-startSlack, 12);
        FuzzyDate maxLateTime = FuzzyDate.ofDate(endSlack, 12);

        Appointment5 appt2 = (Appointment5) this.appt;
        FuzzyDate start = appt2.getStart();
        FuzzyDate end = appt2.getEnd();
        // Status 0 is treated as still booked, that is, not yet arrived.
        boolean notArrived = appt2.getStatus() == 0;

        // if the current date and time is between the start minus interval and end plus interval, show the button
        boolean shouldShowCheckIn = ClientProperties.getBoolean(ConfigKey.AIRMID_PATIENT_CHECK_IN) && airmidAllowed &&
                !start.isAfter(maxLateTime) && !end.isBefore(minEarlyTime) && notArrived && !this.appointmentHasBeenCalled && !appt2.isVideoConsultation();
        this.checkInButton.setVisible(shouldShowCheckIn);

        // the location note is only needed when a geofence is configured
        boolean hasGeofence = false;
        DataList geoFences = this.practiceSettings.getPreferenceList("AirmidCheckinGeofence");
        if (!DataList.isNullOrEmpty(geoFences)) {
            hasGeofence = true;
        }

        // The note about using the current location appears only when check-in is offered and at
        // least one geofence is configured.
        this.locationNote.setVisible(shouldShowCheckIn && hasGeofence);

        // reminder and cancel are only offered while the appointment is still booked
        this.addReminderButton.setVisible(notArrived);
        this.cancelButton.setVisible(notArrived);
    }

    private void markStarted() {
        // The start is recorded in the background, and PxEnabledCallback receives the outcome.
        BackgroundTasks.runInBackground(new SaveScreenTask(this), new PxEnabledCallback(this), "Marking as started");
    }

    private void markFinished() {
        // The work is done on a copy marked as arrived, so appt itself is untouched here. When
        // canBeSubmitted(false) holds, the outcome page opens with the copy; otherwise the copy is
        // validated in the background.
        PatientEvent clone = (PatientEvent) this.appt.copy();
        clone.markAsArrived();
        if (this.appt.canBeSubmitted(false)) {
            RecordOutcomePage.open(clone, false);
        } else {
            BackgroundTasks.runInBackground(new ValidateRecordTask(this, clone), new EventFinishedCallback(this), "Marking as finished");
        }
    }

    private void markArrived() {
        // Marking as arrived runs in the background, and AppointmentUpdateCallback receives the
        // result.
        BackgroundTasks.runInBackground(new ValidateScreenTask(this), new AppointmentUpdateCallback(this), "Marking appointment as arrived");
    }

    /**
     * Unlike performCheckIn, this uses the appointment's own patient id and skips the geofence. On
     * success it sets status 1, an arrived time of now and the appointment number from the
     * response, then saves the appointment entity rather than the patient.
     */
    public static boolean markAsArrived(Appointment5 appt2) {
        // send a checkin call
        String patientId = appt2.getPatientUniqueId();
        CheckInToAppointmentRequest request = new CheckInToAppointmentRequest(patientId, appt2);
        ServerCallResult result = ApiRequests.sendRequest(request);

        if (result == null || result.getStatus() != 0) {
            Messages.showServerError("There was an error marking the patient as arrived. Please make sure you are online and try again.");
            return false;

        } else {
            if (!request.getSaveSuccessful()) {
                Messages.showCheckInFailure(request.getFailureMessage());
                return false;
            }
            
            appt2.setStatus((short) 1);
            appt2.setArrived(FuzzyDate.now());
            appt2.setAppointmentNumber(request.getAppointmentNumber());
            EntityDatabase.getInstance().saveEntity(appt2);
            return true;
        }
    }

    final void updateArrivedStatus() {
        // update the status text
        String title = TranslationCalls.translateWithArg("Status: {0}", appt.getVisitType());

        String number = "";
        if (this.waitingNumber > -1) {
            number = TranslationCalls.translateWithLong("Appointment #{0}", this.waitingNumber);
        }

        // joinNonEmpty drops the number when it is empty, so with a waiting number of 7 the title
        // is the status line and then "Appointment #7" on a new line, and with -1 it is the status
        // line alone.
        title = StringUtils.joinNonEmpty(title, number, "\r\n");
        this.arrivedStatus.setTitle(title);
    }
}
