package app.clinical;

/** A row to represent a possible (active or future) fluid measurement event */
class FluidEntryRow extends CompoundWidgetBase {

    /** Labels shown in the row */
    private TextView nameLabel = null;

    private TextView volumeLabel = null;
    private TextView estimatedLabel = null;
    private TextView noteLabel = null;
    private ButtonWidget clearButton = null;
    private TextView activeLabel = null;

    /** The bound FluidEntry for this row */
    private FluidEntry fluid = null;

    /** Make a new FluidEntryRow */
    public FluidEntryRow(MobileScreen form) {
        super(form);
        prepareLayout();
    }

    /** @see CompoundWidgetBase#buildLayout(MobileScreen) */
    @Override
    protected ActionableLayout buildLayout(MobileScreen tree) {
        DelegatingLayout layout = tree.newSectionLayout(Orientation.VERTICAL);
        layout.setPadding(Spacing.MEDIUM);

        // Content row
        BoxLayout2 contentRow = tree.newFlexRow(Orientation.HORIZONTAL);
        contentRow.setGap(1);
        layout.add(contentRow);

        BoxLayout2 entryLayout = tree.newFlexRow(Orientation.VERTICAL);
        entryLayout.setSpacing(Spacing.SMALL);

        contentRow.add(entryLayout, Alignment.CENTRED);

        // The middle of the row
        BoxLayout2 entryRow = tree.newFlexRow(Orientation.HORIZONTAL);
        entryLayout.add(entryRow);
        nameLabel = tree.newBodyLabel();
        nameLabel.setMaxLines(2);

        entryRow.add(nameLabel, Alignment.CENTRED, 6);
        volumeLabel = tree.newLabelTx("0 ml");
        volumeLabel.setTruncated(true);

        BoxLayout2 innerContentArea = tree.newFlexRow(Orientation.VERTICAL);
        innerContentArea.add(volumeLabel, Alignment.END);

        entryRow.add(innerContentArea, Alignment.CENTRED, 2);
        estimatedLabel = tree.newLabelTx("");
        estimatedLabel.setTruncated(true);
        entryRow.add(estimatedLabel, Alignment.CENTRED, 1);

        // Hidden by default
        noteLabel = tree.newLabelTx("");
        noteLabel.setStyle(TextStyle.BODY_GREY);
        entryLayout.add(noteLabel);
        // Hidden after being added; bindFluid puts the note in as a hint.
        noteLabel.setVisible(false);

        clearButton = tree.newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "Clear");
        contentRow.add(clearButton, Alignment.CENTRED);

        // Label beneath whole thing
        activeLabel = tree.newBodyLabel();
        layout.add(activeLabel);

        // Tapping the section sends "Pressed", which handleAction turns into the observation
        // dialog.
        layout.setActionCommand("Pressed");
        return layout;
    }

    /**
     * Assign or re-assign a FluidEntry to this row (invoked when user interacts with the row as
     * well).
     *
     * @param fluid The new FluidEntry to assign.
     */
    public void bindFluid(FluidEntry fluid) {
        this.fluid = fluid;

        // Runs at creation and after every edit, so all labels are rewritten each time, including
        // clearing the estimated marker.
        this.nameLabel.setText(fluid.getFluidName());
        this.volumeLabel.setText(fluid.getDisplayValue());

        if (fluid.isEstimated()) {
            this.estimatedLabel.setText(
                    TranslationCalls.translateWithContext(
                            "(e)",
                            "Short label to indicate that a fluid balance entry is an estimated reading."));
        } else {
            this.estimatedLabel.setText("");
        }

        String note = fluid.getNote();
        this.noteLabel.setHint(note);
        this.noteLabel.setVisible(note != null && !note.isEmpty());

        updateActiveLabel();

        PrunitChoice fluidType = fluid.getFluidType();
        Patient patient = PatientCache.getActivePatient();
        // Clear is enabled only while the patient has no active entry for this fluid.
        FluidBalanceEntryActive active = FluidBalanceEntryActive.getActiveEntry(patient, fluidType);
        boolean enabled = active == null;
        clearButton.setPxEnabled(enabled);
    }

    /** Update the "Active start - end" label for the current record. */
    public void updateActiveLabel() {
        // Only current entries get an active period label; any other entry gets a blank one.
        if (!fluid.isCurrent()) {
            // No active period for this entry, so leave the message blank
            this.activeLabel.setHint("");
            return;
        }

        FuzzyDate start = fluid.getStartTime();
        FuzzyDate end = fluid.getEndTime();

        String label =
                TranslationCalls.translateWithContextAndArgs(
                        "Active {0} - {1}",
                        "The time period that a fluid is active for, e.g. 'Current active: 07/03/22 09:00 - 07/03/22 12:00'",
                        start,
                        end);
        this.activeLabel.setHint(label);
    }

    /**
     * @see CompoundWidgetBase#handleAction(java.lang.String)
     */
    @Override
    public boolean handleAction(String actionCommand) {
        if (actionCommand.equals("Clear")) {
            // The same entry object is reset and rebound, so the form's map still points to it.
            fluid.reset();
            this.bindFluid(fluid);
        } else if (actionCommand.equals("Pressed")) {
            FluidObservationForm.showDialog(fluid, new FluidEntryRowCallback(this));
        } else {
            return super.handleAction(actionCommand);
        }

        return true;
    }

    /** @return the {@link FluidEntry} bound to this row */
    public FluidEntry getDefaultShadowMapKey() {
        // The form reads this to find the entry behind each row when resyncing.
        return fluid;
    }

}
