/*
 * A tappable widget for one tooth code: an icon and a one-line summary, stacked in an order and
 * offset set by constructor flags. A tap, once the dental screen is ready and the code has a
 * display name, opens a date picker seeded with the existing record's date or today. The picker
 * callback adds, replaces or clears the clinical event on the patient moved to current, finishes
 * that patient and refreshes the summary. The summary dims the icon when nothing is recorded and
 * otherwise shows the age at the first entry's date.
 */
package app.clinical;

import java.util.Collection;

class ToothPanel extends CompoundWidgetBase {

    String toothCode = null;
    private String captionText = null;
    /**
     * True puts the icon above the label with trailing spacing; false puts the label first with
     * leading spacing.
     */
    private boolean summaryFirst = false;
    /**
     * Positions 1 to 4 choose an offset in getPlacement; any other value gives Spacing.NONE.
     */
    private int toothPosition = 0;

    private TextView summaryLabel = null;
    private ImageView2 toothLabel = null;

    public ToothPanel(MobileScreen session, String toothCode, String caption, boolean summaryFirst, int toothPosition) {
        super(session);

        this.toothCode = toothCode;
        this.captionText = caption;
        this.summaryFirst = summaryFirst;
        this.toothPosition = toothPosition;

        prepareLayout();
    }

    @Override
    public boolean handleAction(String actionName) {

        // The only action, set on the whole layout in buildLayout.
        if (actionName.equals("ToothPressed")) {

            onToothPressed();

            return true;
        }

        return false;
    }

    private void onToothPressed() {

        // If we have not yet finished loading
        if (!DentalHealthScreen.isReady())
            return;

        // Check that we know how to cope with this code
        String displayName = CodeMapping.findDisplayName(this.toothCode, true);
        // A code with no display name is refused here, before any date picker opens.
        if (displayName == null) {
            // We have not yet finished downloading the code mapping
            Messages.showError("You cannot record information for this tooth yet. Try again later.");
            Log.info("Don't have a code mapping for [" + this.toothCode + "] so not allowing the user to record data for this tooth.");
            return;
        }

        Patient patient = PatientCache.getBackgroundPatient();
        // The first entry for this code, or null when none is recorded.
        ClinicalEvent existing = (ClinicalEvent) patient.getEntriesForCode(this.toothCode).getFirst();

        // Editing stops here when a record exists and isEnteredByClinician() returns false.
        if (existing != null
                && !existing.isEnteredByClinician()) {
            // Do not allow updates from within the app
            Messages.showNotice("You cannot alter data which was entered by a clinician.");
            return;
        }

        // Set today by default
        FuzzyDate date = FuzzyDate.now();
        // The picker opens on the existing record's date when there is one.
        if (existing != null)
            date = existing.getDtEvent();

        Callback thenJob = new Callback() {
            @Override
            public void accept(Object payload) {
                FuzzyDate selected = (FuzzyDate) payload;
                // With no existing record, the callback goes on only when the selected date is not
                // valid.
                if (existing == null // not currently documented
                        && selected.isValid())
                {
                    // User cancelled during addition
                    return;
                }

                // From here on, every path hands the moved patient back through finishPatient.
                Patient patient = PatientCache.moveBackgroundToCurrent();

                // Looked up again on the current patient instead of reusing existing.
                ClinicalEvent toothRecord = (ClinicalEvent) patient.getEntriesForCode(ToothPanel.this.toothCode).getFirst();
                // Either adding or clearing a record

                if (toothRecord == null) {
                    // Can't find the tooth which you want to affect

                    if (!selected.isValid()) {
                        // Trying to add

                        saveRecord(patient, selected);

                        PatientCache.finishPatient(patient, true);
                    } else {
                        // Trying to remove

                        Log.debug("Unexpectedly didn't find the tooth that the patient wanted to remove after re-retrieving the background patient for saving.");

                        // To be safe, don't modify the patient
                        PatientCache.finishPatient(patient, false);
                    }
                } else {
                    // Found a tooth

                    clearRecord(patient, toothRecord);

                    // The found record is always cleared first; a new one is saved only when the
                    // selected date is not valid.
                    if (!selected.isValid())
                    {
                        saveRecord(patient, selected);
                    }

                    PatientCache.finishPatient(patient, true);
                }

                refreshSummary();
            }
        };

        Messages.showDatePicker(thenJob, date, patient.getDateOfBirth(), FuzzyDate.now());

    }

    private void clearRecord(Patient patient,
                             ClinicalEvent toothRecord) {

        Event evt = patient.getEventByUniqueId(toothRecord.getEventUniqueId());
        // Acts only when the event holds a single note; otherwise it logs and changes nothing.
        if (!DataList.isSingle(evt.getNotesForEvent())) {

            // Found a record that may look like the tooth if it was the only record
            Log.debug("Found a tooth diagnosis with other things in the same consultation! Not going to mark it in error.");
            return;
        }

        // An event in insert mode is deleted together with the tooth record; any other event is
        // marked in error instead.
        if (evt.getInsertMode()) {

            evt.markAsDeleted();
            toothRecord.markAsDeleted();
        } else {

            evt.markInError();
        }
    }

    private void saveRecord(Patient patient, FuzzyDate selected) {
        // This changes the type on the caller's date object itself.
        selected.setType((byte) 1);

        // The event is created with no provider.
        Event recordedEvent = Event.createWithDate(patient, null, //Provider
                selected);

        // The code's display name is used as the entry text, with an empty second argument.
        ClinicalEvent.createWithEvent(CodeMapping.getDisplayName(this.toothCode), "",patient, recordedEvent );
    }

    @Override
    protected ActionableLayout buildLayout(MobileScreen session) {

        // Vertical box to manage spacing as well
        BoxLayout2 layout = session.newFlexRow(Orientation.VERTICAL);
        // The whole column is the tap target; the action name routes to handleAction.
        layout.setAction(this, "ToothPressed");

        // Create empty label for now so that it is visible below
        this.summaryLabel = session.newLabelTx(" ");
        this.summaryLabel.setStyle(TextStyle.CAPTION_SUMMARY);
        this.summaryLabel.setTruncated(true);

        this.toothLabel = session.newImageIconNamed(this.captionText);
        Spacing actualSpacing = getPlacement(this.toothPosition);

        if (this.summaryFirst) {
            layout.setTrailingSpacing(actualSpacing); // individual shift
            layout.add(this.toothLabel, Alignment.CENTRED);
            layout.add(this.summaryLabel, Alignment.CENTRED);
        } else {
            layout.setLeadingSpacing(actualSpacing); // individual shift
            layout.add(this.summaryLabel, Alignment.CENTRED);
            layout.add(this.toothLabel, Alignment.CENTRED);
        }

        return layout;
    }

    private Spacing getPlacement(int x) {

        // Two offset tables depend on platform readiness: position 4 gives XXLARGE_MINUS when
        // ready and XLARGE otherwise; 0 or 5 fall through to NONE.
        if (getScreen().isPlatformReady()) {
            switch (x) {
                case 1: return Spacing.MEDIUM;
                case 2: return Spacing.LARGE;
                case 3: return Spacing.LARGE;
                case 4: return Spacing.XXLARGE_MINUS;

                default:
                    break;
            }
        } else {

            switch (x) {
                case 1: return Spacing.SMALL_PLUS;
                case 2: return Spacing.MEDIUM;
                case 3: return Spacing.LARGE;
                case 4: return Spacing.XLARGE;

                default:
                    break;
            }
        }

        return Spacing.NONE;
    }

    /**
     * Update the summary panel based on what the patient has
     */
    public void refreshSummary() {

        Patient patient = PatientCache.getBackgroundPatient();
        DataList recordedItems = patient.getEntriesForCode(this.toothCode);

        // No entries: the icon is drawn at 0.3 alpha with a black tint and the label reset to a
        // single space.
        if (CollectionUtils.isEmpty((Collection) recordedItems)) {
            this.toothLabel.setAlpha(0.3f);
            this.toothLabel.setTint(Colours.BLACK);

            this.summaryLabel.setText(" ");
        } else {
            this.toothLabel.setAlpha(1.0f);
            this.toothLabel.setTint(Colours.SLATE_BLUE);

            // Fill in actual summary

            ClinicalEvent diagnosis = (ClinicalEvent) recordedItems.getFirst();
            // Only the first entry counts; its event date and the birth date give the age text
            // shown.
            FuzzyDate dtDocumented = diagnosis.getDtEvent();
            String ageAtTime = FuzzyDate.formatAgeAt(patient.getDateOfBirth(), dtDocumented);

            this.summaryLabel.setText(ageAtTime);
        }
    }
}
