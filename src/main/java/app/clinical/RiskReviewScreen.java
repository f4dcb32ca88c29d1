/*
 * Screen for recording a new risk review for a patient or editing an existing one. buildUi places
 * the category, sub-category, rating, next-review date and historical fields in a scroll pane
 * above a notes field, and gives each a source property name. setRiskReview must be called before
 * loadPatient for an existing review to be loaded. loadPatient fills the choice lists and, when
 * there is a review, copies its values into this screen's fields and locks the category lists.
 * Save validates the fields and asks for confirmation when historical status changes. It then
 * writes the values onto the review and any linked event, and returns to the risk list.
 */
package app.clinical;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.Icon;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ConfiguredListPanel;
import app.ui.windows.screen.widget.DataCheckBox;
import app.ui.windows.screen.widget.DataComboBox;
import app.ui.windows.screen.widget.DateRangePanel;
import app.ui.windows.screen.widget.GhostTextField;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.WidgetUtils;

public class RiskReviewScreen extends BaseScreen implements TextListener, SourceObject {

    public static final String ACTION_SAVE_REVIEW = "SaveRiskReview";
    public static final String ACTION_CANCEL_REVIEW = "SaveRiskReviewCancelRiskReview";

    private final ConfiguredListPanel categoryCombo = new ConfiguredListPanel();
    private final ConfiguredListPanel subCategoryCombo = new ConfiguredListPanel();
    private final ReusableLabel ratingLabel = new ReusableLabel();
    private final DataComboBox ratingCombo = new DataComboBox();
    private final AnimatedScrollPane scrollPane = new AnimatedScrollPane();
    private final BasePanel fieldsPanel = new BasePanel();
    private final DateRangePanel nextReviewField = new DateRangePanel();
    private final DataCheckBox historicalCheck = new DataCheckBox();
    private final GhostTextField notesField = new GhostTextField();
    private final ReusableLabel categoryLabel = new ReusableLabel();
    private final ReusableLabel subCategoryLabel = new ReusableLabel();
    private final ReusableLabel nextReviewLabel = new ReusableLabel();

    /**
     * These values are what validation and saving read, and loadFromReview fills them from an
     * existing review. A rating of -1 means none has been chosen yet.
     */
    private PrunitChoice riskCategory = null;
    private PrunitChoice riskSubCategory = null;
    private long rating = -1;
    private FuzzyDate dtNextReview = FuzzyDate.now();
    private boolean historical = false;
    private String notes = "";

    /**
     * A null review means a new one is created on save. A non-null review means editing, which
     * skips the duplicate check and locks both category lists.
     */
    private RiskReview riskReview = null;
    private Patient context = null;
    private RiskEvent riskEvent = null;
    /**
     * Set from a session setting in loadPatient. When false, the rating widgets are hidden, the
     * rating check is skipped and a fixed rating is stored.
     */
    private boolean ratingsEnabled = true;

    public RiskReviewScreen() {
        buildUi();
    }

    private void buildUi() {
        setLayout(new BorderLayout(0, 0));

        fieldsPanel.setLayout(new TableFlowLayout());

        // In the NORTH slot the fields get their preferred height, and the notes field in CENTER
        // takes the remaining space.
        add(scrollPane, BorderLayout.NORTH);

        categoryLabel.setText("Category");
        fieldsPanel.add(categoryLabel);

        categoryCombo.setSourceProperty("RiskCategory");
        categoryCombo.setType("RiskCategory");
        categoryCombo.setForceLargeList(true);

        fieldsPanel.add(categoryCombo);

        subCategoryLabel.setText("Sub-category");
        fieldsPanel.add(subCategoryLabel);

        subCategoryCombo.setSourceProperty("RiskSubCategory");
        subCategoryCombo.setType("RiskSubCategory");
        subCategoryCombo.setForceLargeList(true);

        fieldsPanel.add(subCategoryCombo);

        ratingCombo.setSourceProperty("Rating");

        ratingLabel.setText("Rating");
        fieldsPanel.add(ratingLabel);
        fieldsPanel.add(ratingCombo);

        nextReviewLabel.setText("Next review due");
        fieldsPanel.add(nextReviewLabel);
        nextReviewField.setSourceProperty("DtNextReview");
        fieldsPanel.add(nextReviewField);

        historicalCheck.setPreferredSize(new Dimension(90, 25));
        historicalCheck.setSourceProperty("Historical");
        historicalCheck.setText("Historical");
        fieldsPanel.add(historicalCheck);

        scrollPane.setViewportView(fieldsPanel);

        notesField.setSourceProperty("Notes");
        notesField.setGhostText("Review Notes");

        add(notesField, BorderLayout.CENTER);
    }

    @Override
    public void loadPatient(Patient patient) {

        context = patient;

        // Only active choices are offered, in both lists.
        final DataList riskCategories =
                PrunitChoice.filterActive(
                        PrunitChoice.getChoicesOfType("RiskCategory"));
        final DataList riskSubCategories =
                PrunitChoice.filterActive(
                        PrunitChoice.getChoicesOfType("RiskSubCategory"));

        categoryCombo.setListData(riskCategories);
        subCategoryCombo.setListData(riskSubCategories);

        // Ratings
        ratingCombo.setItems(RiskRatings.getSelectableRatings());

        ratingsEnabled = Session2.isSettingEnabled("EnableRatingsWhenRecordingRisks");
        ratingCombo.setVisible(ratingsEnabled);
        ratingLabel.setVisible(ratingsEnabled);

        // The review is loaded only if setRiskReview was called before this method.
        if (riskReview != null) loadFromReview();
    }

    /**
     * The stored category and sub-category are shown as each list's empty text, not as a
     * selection, and both lists are disabled so the pair cannot change. If an id does not resolve,
     * the field stays null and validateForm later asks for a selection.
     */
    private void loadFromReview() {
        riskCategory = PrunitChoice.getById(riskReview.getRiskCategory());

        if (riskCategory != null) {
            String line = riskCategory.getName();
            categoryCombo.setEmptyText(line);
        }
        categoryCombo.setReadOnly(true);
        categoryCombo.setEnabled(false);

        riskSubCategory = PrunitChoice.getById(riskReview.getRiskSubcategory());

        if (riskSubCategory != null) {
            String line = riskSubCategory.getName();
            subCategoryCombo.setEmptyText(line);
        }
        subCategoryCombo.setReadOnly(true);

        subCategoryCombo.setEnabled(false);
        rating = riskReview.getRating();
        FuzzyDate dt = riskReview.getNextReviewDate();
        // A next-review date flagged as special is replaced by today.
        if (dt.isSpecialDate()) {
            dt = FuzzyDate.now();
        }
        dtNextReview = dt;
        historical = riskReview.isHistorical();
        notes = riskReview.getNoteText();
    }

    @Override
    public void handleAction(final String actionCommand) {

        if (actionCommand.equals(ACTION_SAVE_REVIEW)) {
            // Saving happens only when every check passes and any confirmation dialog is answered
            // Yes.
            if (validateForm()) {
                saveReview();
            }
        } else if (actionCommand.equals(ACTION_CANCEL_REVIEW)) {
            // Cancel returns to the risk list without writing anything.
            MainWindow.getVxScreen().showScreen(new RiskListScreen());
        } else {
            DiagnosticLog.logErrorMessage("Unhandled button pressed: " + actionCommand);
        }
    }

    private void saveReview() {
        // addIfAbsent keeps an edited review that is already in the patient's list from being
        // added a second time.
        if (riskReview == null) riskReview = RiskReview.fromEvent(context);
        context.getRiskReviews().addIfAbsent(riskReview);

        // With ratings disabled the rating is forced to 5, so the -1 placeholder is never stored.
        if (!ratingsEnabled) rating = 5L;
        riskReview.setRating(rating);
        riskReview.setNextReviewDate(dtNextReview);
        riskReview.setRiskCategory(getCategoryId());
        riskReview.setRiskSubcategory(getSubCategoryId());
        riskReview.setHistorical(historical);
        riskReview.setNoteText(notes, context);
        riskReview.markDirtyForSave();

        // A linked event, if one was set, gets the same category pair and is added to the
        // patient's events if not already there.
        if (riskEvent != null) {
            riskEvent.setRiskCategory(getCategoryId());
            riskEvent.setRiskSubcategory(getSubCategoryId());
            context.getRiskEvents().addIfAbsent(riskEvent);
        }

        MainWindow.getVxScreen().showScreen(new RiskListScreen());
    }

    /**
     * The checks run in a fixed order: category, sub-category, rating, duplicate, then
     * confirmation. The first failure shows its message and returns false. The two null checks
     * must come first, because the id getters used later dereference both choices.
     */
    private boolean validateForm() {

        if (riskCategory == null) {
            WidgetUtils.showMessageAt(categoryCombo, TranslationCalls.translate("You must select a risk category."));
            return false;
        }

        if (riskSubCategory == null) {
            WidgetUtils.showMessageAt(subCategoryCombo, TranslationCalls.translate("You must select a risk sub-category."));
            return false;
        }

        // A missing rating only fails the check when ratings are enabled.
        if (rating == -1 && ratingsEnabled) {
            WidgetUtils.showMessageAt(ratingCombo, TranslationCalls.translate("You must select a risk rating."));
            return false;
        }

        if (hasDuplicateRisk()) {
            WidgetUtils.showMessage(TranslationCalls.translate("There is an existing non-historical risk for this category and sub-category."));
            return false;
        }

        return confirmSave();
    }

    /**
     * Only a new review that is not historical is checked. It is blocked if a current review
     * already exists for the same category and sub-category pair.
     */
    private boolean hasDuplicateRisk() {
        if (riskReview != null) return false;

        if (historical) return false;
        return RiskReview.findCurrent(context, getCategoryId(), getSubCategoryId()) != null;
    }

    public boolean confirmSave() {
        String category = riskCategory.getName();
        String subCategory = riskSubCategory.getName();

        // The most recent review for the pair is looked up before either branch, but only the
        // second branch uses it.
        RiskReview previousRisk = RiskReview.findMostRecent(context, getCategoryId(), getSubCategoryId());
        // When editing, a change of historical status asks for confirmation. For example, a review
        // stored as historical with the box now unticked gets the reactivate question.
        if (riskReview != null && this.historical != riskReview.isHistorical()) {
            final String language = "";
            String message;

            if (this.historical) {
                message = TranslationCalls.translateWithArgs("Are you sure you want to make the risk {0} - {1} historical?", category, subCategory);
            } else {
                message = TranslationCalls.translateWithArgs("Are you sure you want to reactivate the historical risk {0} - {1}?", category, subCategory);
            }

            // Only an answer exactly equal to "Yes" allows the save. Any other answer stops it.
            final String answer = QuestionBox.parseAnswers(message);
            return answer.equals("Yes");
        }
        // For example, a new review that is not historical, where the latest review for the pair
        // is historical, asks before making the risk active again.
        if (previousRisk != null && previousRisk.isHistorical() && !this.historical) {
            final String message = TranslationCalls.translateWithArgs("An historical risk already exists for {0} - {1}. Are you sure you want to make this risk active again?", category, subCategory);
            final String answer = QuestionBox.parseAnswers(message);
            return answer.equals("Yes");
        }

        return true;
    }

    @Override
    public String getScreenTitle() {
        return TranslationCalls.translate("Review Risk");
    }

    @Override
    public DataList getPatientActionButtons() {
        // Both buttons use the same image, tinted with the OK colour for save and the alert colour
        // for cancel.
        final Icon saveIcon = IconFactory.tintedIcon("res\\windows\\patientRecord\\", "risks.png", IconFactory.okColor);
        final Icon cancelIcon = IconFactory.tintedIcon("res\\windows\\patientRecord\\", "risks.png", IconFactory.alertColor);

        ActionButton saveBtn = new ActionButton();
        saveBtn.setText("<HTML>Save Risk Review</HTML>");
        saveBtn.setActionCommand(ACTION_SAVE_REVIEW);
        saveBtn.setIcon(saveIcon);

        ActionButton cancelBtn = new ActionButton();
        cancelBtn.setText("Cancel");
        cancelBtn.setActionCommand(ACTION_CANCEL_REVIEW);
        cancelBtn.setIcon(cancelIcon);

        DataList buttons = new DataList();
        buttons.add(saveBtn);
        buttons.add(cancelBtn);

        return buttons;
    }

    public void setRiskReview(RiskReview review) {
        riskReview = review;
    }

    public void setRiskEvent(RiskEvent riskEvent) {
        this.riskEvent = riskEvent;
    }

    /**
     * Both id getters dereference their choice without a check. They are only reached after
     * validateForm has confirmed both choices are set.
     */
    private String getSubCategoryId() {
        return riskSubCategory.getUniqueId();
    }

    private String getCategoryId() {
        return riskCategory.getUniqueId();
    }

    public PrunitChoice getRiskCategory() {
        return riskCategory;
    }

    public void setRiskCategory(PrunitChoice riskCategory) {
        this.riskCategory = riskCategory;
    }

    public PrunitChoice getRiskSubCategory() {
        return riskSubCategory;
    }

    public void setRiskSubCategory(PrunitChoice riskSubCategory) {
        this.riskSubCategory = riskSubCategory;
    }

    /**
     * A value of -1 means no rating has been chosen.
     */
    public long getRating() {
        return rating;
    }

    public void setRating(long rating) {
        this.rating = rating;
    }

    public FuzzyDate getDtNextReview() {
        return dtNextReview;
    }

    public void setDtNextReview(FuzzyDate nextReview) {
        dtNextReview = nextReview;
    }

    public boolean getHistorical() {
        return historical;
    }

    public void setHistorical(boolean historical) {
        this.historical = historical;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }
}
