/*
 * Records a review of a care plan: the review date, the outcome, whether to end the plan, the next
 * review date and comments. The form fields are given property names that match the getter/setter
 * pairs at the end of the class, for example "DNextReview" with getDNextReview/setDNextReview.
 * Save validates first, then applies the values to the plan's review and finishes the patient with
 * a runnable that closes the screen. onSelect refuses to end a plan that has other bookings, and
 * updateVisibility keeps the next-review field and a warning note in step with the end flag and
 * the next review date.
 */
package app.clinical;

public final class CarePlanReviewPage extends MobileScreen implements SelectionListener {
    /**
     * Unset until the user enters a date; validateScreen refuses to save while it stays unset.
     */
    private FuzzyDate reviewDate = FuzzyDate.unset();
    private PrunitChoice reviewOutcome = null;
    private boolean endCarePlan = false;
    private FuzzyDate nextReviewDate = FuzzyDate.ofRange(1, 2);
    private String comments = "";

    private CarePlan carePlan = null;

    private DateFieldView reviewDateField = null;
    private PrunitChoiceField outcomeField = null;
    private EditableText endCarePlanField = null;
    private DateFieldView nextReviewField = null;
    private TextView unendedNote = null;

    public CarePlanReviewPage(CarePlan carePlan) {
        this.carePlan = carePlan;
        setTitle(TranslationCalls.translateWithContextAndArg(
                "{0} - Review",
                "Reviewing a care plan, {0} is the care plan name",
                carePlan.getName7()));
    }

    @Override
    protected Toggleable createLayout() {
        setFloatingActionButtonLabel("Save", "fab_save");

        BoxLayout2 layout = newFlexRow(Orientation.VERTICAL);

        reviewDateField = newChoiceTx(DateInputType.DATE, "Review performed");
        reviewDateField.setSourceProperty("DReviewPerformed");
        reviewDateField.setShowTime(false);
        layout.add(reviewDateField);

        outcomeField = newLinkSimple("Outcome", "CarePlanOutcome");
        outcomeField.setSourceProperty("Outcome");
        layout.add(outcomeField);

        endCarePlanField = newDataSourceFormat("End care plan");
        endCarePlanField.setSourceProperty("ShouldEnd");
        // Both the end flag field and the next-review field report to onSelect, so visibility
        // follows changes to either.
        endCarePlanField.addSelectionListener(this);
        layout.add(endCarePlanField);

        nextReviewField = newChoiceTx(DateInputType.DATE, "Next review due");
        nextReviewField.setSourceProperty("DNextReview");
        nextReviewField.setShowTime(false);
        nextReviewField.addSelectionListener(this);
        layout.add(nextReviewField);

        unendedNote = newLabelTranslated("Note: No review date set for unended care plan");
        unendedNote.setMaxLines(0);
        unendedNote.setStyle(TextStyle.CAPTION_SUMMARY);
        layout.add(unendedNote);

        TextInput commentsField = newTextFieldTx(true, "Review comments");
        commentsField.setMaximumLength(6000);
        commentsField.setSourceProperty("Comments");
        layout.add(commentsField);

        return layout;
    }

    @Override
    public void onResume() {
        // Listeners are added once in createLayout. The note and next-review field are synced to the
        // current values before the base resume runs.
        updateVisibility();
        super.onResume();
    }

    @Override
    public boolean handleCustomButton(String customButtonID) {
        // Returns true for Save whether or not validation passes; only the call to isReady depends
        // on the result.
        if (customButtonID.equals("Save")) {
            if (validateScreen()) {
                isReady();
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Validate the screen before performing any actions.
     *
     * @return true if no validation errors were found, false otherwise
     */
    @Override
    protected boolean validateScreen() {
        // The checks run in order and stop at the first failure, so one message shows at a time:
        // base checks, then stop error, then review date, then outcome.
        if (!super.validateScreen()) {
            return false;
        }

        // Check whether the care plan can be stopped at all
        String stopError = carePlan.getStopError();
        // Any stop error blocks saving the review, whether or not the plan is being ended.
        if (stopError != null) {
            Messages.showWarning(stopError);
            return false;
        }

        // Review date
        if (FuzzyDate.isUnset(reviewDate)) {
            Messages.showFieldError(reviewDateField, "You must enter the review date.");
            return false;
        }
        // Outcome
        if (reviewOutcome == null) {
            Messages.showFieldError(outcomeField, "You must select the review outcome.");
            return false;
        }

        return true;
    }

    /**
     * Gets or creates the plan's review and applies every input to it for the patient from
     * PatientCache. It then finishes the patient, passing ReviewSaveRunnable, which closes this
     * page when it is run.
     */
    private void isReady() {
        Patient patient = PatientCache.getPatientForSwitch();

        // Get a review for the care plan
        CarePlanReview review = carePlan.getOrCreateReview();
        CarePlanReview.applyReview(patient, review, reviewDate, reviewOutcome, endCarePlan, nextReviewDate, comments);
        PatientCache.finishPatient(patient, true, new ReviewSaveRunnable(this));
    }

    /**
     * Example: when the plan is not ending and no next review date is set, both the note and the
     * field show. When the plan is ending, both are hidden, because the note also needs
     * endCarePlan to be false.
     */
    private void updateVisibility() {
        boolean nextReviewUnset = FuzzyDate.isUnset(nextReviewDate);

        unendedNote.setVisible(!endCarePlan && nextReviewUnset);
        nextReviewField.setVisible(!endCarePlan);
    }

    public static void open(CarePlan carePlan) {
        ScreenNavigator.push(new CarePlanReviewPage(carePlan));
    }

    /**
     * Interface method to process user selection.
     *
     * @param data The {@link DataConnect} on which the selection event occurred
     */
    @Override
    public void onSelect(DataConnect data) {
        // Components are matched by identity against the two fields that registered this listener.
        if (data == endCarePlanField) {
            // Verify that the care plan can be ended
            if (endCarePlan && !carePlan.hasNoOtherBookings()) {
                endCarePlan = false;
                endCarePlanField.reset();
                Messages.showError("You cannot end this care plan as it has active visits linked to it.");
            } else {
                updateVisibility();
            }

        } else if (data == nextReviewField) {
            updateVisibility();

        } else {
            Log.debug("Unexpected component: " + data);
        }
    }

    public FuzzyDate getDReviewPerformed() {
        return reviewDate;
    }

    public void setDReviewPerformed(FuzzyDate value) {
        this.reviewDate = value;
    }

    public PrunitChoice getOutcome() {
        return reviewOutcome;
    }

    public void setOutcome(PrunitChoice value) {
        this.reviewOutcome = value;
    }

    public boolean getShouldEnd() {
        return endCarePlan;
    }

    public void setShouldEnd(boolean value) {
        this.endCarePlan = value;
    }

    public FuzzyDate getDNextReview() {
        return nextReviewDate;
    }

    public void setDNextReview(FuzzyDate value) {
        this.nextReviewDate = value;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String value) {
        this.comments = value;
    }
}
