/*
 * Dashboard card that rates the background patient's health profile by how many profile criteria
 * they meet and prompts for the first unmet one. refreshLevel builds the criteria list and drops
 * those already met. It hides the card when none remain; otherwise it shows the level and calls
 * showEmptyMessage for the first remaining criterion. showEmptyMessage binds a menu action and
 * category code through bindSurvey, which sets button text, commands and visibility, and
 * handleAction then performs that action or asks to confirm there is nothing to record. The card
 * refreshes on initialise, on resume and on every storage change reported by
 * BackgroundPatientTracker.
 */
package app.clinical;

/**
 * Dashboard card encouraging the patient to complete their health profile, one level at a time.
 */
public class HealthProfileScreen
extends CompoundWidgetBase
implements StorageListener
{
    public HealthProfileScreen(final MobileScreen parentScreen)
    {
        super(parentScreen);
        prepareLayout();
    }//constructor


    @Override
    protected ActionableLayout buildLayout(final MobileScreen parentScreen)
    {
        BoxLayout2 outerPanel = MobileHomeScreen.createCard(parentScreen, "Health Profile", "record_completeness");
        {
            this.statusLabel = parentScreen.newStyledBodyLabel(2);
            outerPanel.add(this.statusLabel, Alignment.CENTRED);

            this.descriptionLabel = parentScreen.newLabelTranslatedStyled("Tell us more about your health and progress to the next level.", 0);
            outerPanel.add(this.descriptionLabel, Alignment.CENTRED);

            DelegatingLayout innerPanel = new DelegatingLayout(parentScreen, Orientation.VERTICAL);
            innerPanel.setPadding(Spacing.SMALL);
            innerPanel.setMargins(Spacing.SMALL, Spacing.SMALL, Spacing.SMALL, Spacing.SMALL);
            innerPanel.setBackground(Colours.OFF_WHITE);
            {
                // The button text and commands start empty and bindSurvey fills them, so the
                // buttons only work after a binding.
                this.addButton = parentScreen.newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "");
                innerPanel.add(this.addButton);

                this.orLabel = parentScreen.newBodyLabel();
                innerPanel.add(this.orLabel, Alignment.CENTRED);

                this.notRequiredButton = parentScreen.newButtonWithLabel(ButtonEmphasis.MEDIUM_EMPHASIS, "");
                this.notRequiredButton.setIconResource(2);
                innerPanel.add(this.notRequiredButton);
            }
            outerPanel.add(innerPanel);
        }
        return outerPanel;
    }//buildLayout()


    @Override
    public void initialise()
    {
        super.initialise();
        // refreshLevel runs before the listener is added, so the card is correct the first time it
        // is shown.
        this.refreshLevel();
        BackgroundPatientTracker.getInstance().addListener(this);
    }//initialise()


    @Override
    public void uninitialise()
    {
        super.uninitialise();
        BackgroundPatientTracker.getInstance().removeListener(this);
    }//uninitialise()


    /**
     * survey and categoryId are set together in bindSurvey, and handleAction and
     * confirmNothingToRecord read them.
     */
    private PxAction survey = null;
    private String categoryId = null;

    private StyledLabel statusLabel = null;
    private StyledLabel descriptionLabel = null;
    private StyledLabel summaryLabel = null;
    private ButtonWidget addButton = null;
    private StyledLabel orLabel = null;
    private ButtonWidget notRequiredButton = null;


    private void refreshLevel()
    {
        Patient patient = PatientCache.getBackgroundPatient();

        DataList allCriteria = getCriteria();
        DataList currentCriteria = removeMetCriteria(allCriteria, patient);

        // When every criterion is met, the whole card is hidden.
        if (DataList.isNullOrEmpty(currentCriteria))
            this.setVisible(false);
        else
        {
            // The level is the number of criteria met. For example, with a summary template, a
            // zone other than D and no partial region there are 6 criteria. If 2 are met, 4
            // remain, completedSteps is 2, and the label reads "Congratulations, you have reached
            // level 2".
            final int totalSteps = allCriteria.size();
            final int remainingSteps = currentCriteria.size();
            final int completedSteps = totalSteps - remainingSteps;

            this.setVisible(true);

            if (completedSteps > 0)
                this.statusLabel.setText(TranslationCalls.translateWithInt("Congratulations, you have reached level {0}", completedSteps));
            else
                this.statusLabel.setText(TranslationCalls.translate("You are currently on level 0"));

            // Remaining criteria keep the order from getCriteria, so the prompt is for the
            // earliest unmet one.
            String nextPrompt = (String)currentCriteria.get(0);
            this.showEmptyMessage(nextPrompt);
        }
    }//refreshLevel()


    public void bindSurvey(final PxAction action, final String catCode)
    {
        this.survey = action;
        // categoryId is reset first so an earlier binding's category does not survive a call with
        // a null or unmapped code.
        this.categoryId = null;

        if (catCode != null)
        {
            DataList mappings = CodeMapping.findMappings(catCode);
            // Only a non-empty mapping list sets categoryId. getOnlyElement takes the single
            // mapping, and its coding's code becomes the category that NothingToRecordCallback
            // records.
            if (!mappings.isEmpty())
            {
                CodeMapping mapping = (CodeMapping)CollectionUtils.getOnlyElement(mappings);
                final ReadCode coding = mapping.toCoding();
                this.categoryId = coding.getCode();
            }
        }

        final String name = action.getName();
        this.addButton.setText(name);

        this.orLabel.setText(TranslationCalls.translate("or"));
        this.notRequiredButton.setText(TranslationCalls.translate("Nothing to record"));

        this.addButton.setActionCommand("Add");
        this.notRequiredButton.setActionCommand("Not Required");

        // Without a category only the add button shows. For example, openSurvey passes null, so
        // the summary-template prompt has no "Nothing to record" option.
        final boolean adderOnly = (this.categoryId == null);
        this.orLabel.setVisible(!adderOnly);
        this.notRequiredButton.setVisible(!adderOnly);
    }//bindSurvey()


    /**
     * This order decides which unmet criterion is prompted first. The summary criterion needs a
     * summary template, procedures are added only outside zone D, and vaccinations only in partial
     * regions.
     */
    private static DataList getCriteria()
    {
        DataList criteria = new DataList();
        criteria.addIf(SUMMARY_TEMPLATE_CRITERIA, Template.getPatientSummaryTemplate() != null);
        criteria.add(ALLERGIES_CRITERIA);
        criteria.add(CONDITIONS_CRITERIA);
        criteria.add(DOCUMENTS_CRITERIA);
        criteria.add(MEDICATION_CRITERIA);
        criteria.addIf(PROCEDURE_CRITERIA, RegionChecks.isNotZoneD());
        criteria.addIf(VACCINATIONS_CRITERIA, CountryConfig.isPartialRegion());
        return criteria;
    }//getCriteria()


    private static DataList removeMetCriteria(final DataList criteria, Patient patient)
    {
        DataList out = new DataList();

        for (int n = 0; n < criteria.size(); ++n)
        {
            String id = (String)criteria.get(n);
            // An unrecognised id counts as unmet because isCriterionMet returns false for it, so
            // it stays in the remaining list.
            if (!isCriterionMet(id, patient))
                out.add(id);
        }

        return out;
    }//removeMetCriteria()


    /**
     * Each id maps to one patient check. For example, allergies counts as met when
     * patient.hasNoKnownAllergy() is true, and the summary criterion checks the patient against
     * the summary template.
     */
    private static boolean isCriterionMet(String criterion, Patient patient)
    {
        if (criterion.equals(HealthProfileScreen.ALLERGIES_CRITERIA))
            return patient.hasNoKnownAllergy();
        else if (criterion.equals(HealthProfileScreen.CONDITIONS_CRITERIA))
            return patient.hasNoConditions();
        else if (criterion.equals(HealthProfileScreen.DOCUMENTS_CRITERIA))
            return patient.hasNoDocuments();
        else if (criterion.equals(HealthProfileScreen.MEDICATION_CRITERIA))
            return patient.hasNotOnMedication();
        else if (criterion.equals(HealthProfileScreen.PROCEDURE_CRITERIA))
            return patient.hasNoProcedures();
        else if (criterion.equals(VACCINATIONS_CRITERIA))
            return patient.hasNoVaccinations();
        else if (criterion.equals(SUMMARY_TEMPLATE_CRITERIA))
            return patient.matchesTemplate(Template.getPatientSummaryTemplate());
        else
        {
            Log.debug("Unexpected criteria: " + criterion);
            return false;
        }
    }//isCriterionMet()


    /**
     * Each listed criterion binds a menu action together with its own category code. The summary
     * criterion instead binds an InitialSurvey with no category.
     */
    private void showEmptyMessage(final String criteria)
    {
        if (criteria.equals(HealthProfileScreen.ALLERGIES_CRITERIA))
        {
            this.bindSurvey(MenuItems.diaryItem, "NO_KNOWN_ALLERGY");
        }
        else if (criteria.equals(HealthProfileScreen.CONDITIONS_CRITERIA))
        {
            this.bindSurvey(MenuItems.appointmentsItem, "NO_CONDITIONS_TO_RECORD");
        }
        else if (criteria.equals(HealthProfileScreen.DOCUMENTS_CRITERIA))
        {
            this.bindSurvey(MenuItems.documentsItem, "NO_DOCUMENTS_TO_RECORD");
        }
        else if (criteria.equals(HealthProfileScreen.MEDICATION_CRITERIA))
        {
            this.bindSurvey(MenuItems.prescriptionsItem, "NOT_ON_MEDICATION");
        }
        else if (criteria.equals(HealthProfileScreen.PROCEDURE_CRITERIA))
        {
            this.bindSurvey(MenuItems.feedbackItem, "NO_PROCEDURES_TO_RECORD");
        }
        else if (criteria.equals(VACCINATIONS_CRITERIA))
        {
            this.bindSurvey(MenuItems.testResultsItem, "NO_VACCINATIONS_TO_RECORD");
        }
        else if (criteria.equals(SUMMARY_TEMPLATE_CRITERIA))
        {
            this.openSurvey();
        }
        else
            Log.debug("Unexpected criteria: " + criteria);
    }//showEmptyMessage()


    private void openSurvey()
    {
        // When performed, InitialSurvey launches the patient summary template, and its name
        // becomes the add button's text through bindSurvey.
        PxAction shortSurvey = new InitialSurvey(this);
        shortSurvey.setName("Complete initial survey");
        this.bindSurvey(shortSurvey, null);
    }//openSurvey()


    @Override
    public boolean handleAction(final String actionCommand)
    {
        // survey is set only by bindSurvey, which refreshLevel triggers whenever the card is shown
        // with a criterion remaining.
        if (actionCommand.equals("Add"))
            this.survey.perform();
        else if (actionCommand.equals("Not Required"))
            confirmNothingToRecord();
        else
            return false;
        return true;
    }//handleAction()


    private void confirmNothingToRecord()
    {
        String category = this.categoryId;
        // categoryId is captured now, so the callback records the category that was bound when the
        // prompt opened.
        Messages.confirm(new NothingToRecordCallback(this, category), "", "Are you sure there is nothing to record for this category?", new DataList(), "Confirm", "Cancel", -1L);
    }//confirmNothingToRecord()


    @Override
    public void onStorageChanged()
    {
        // Every storage change re-checks the criteria, so a newly recorded item can move the card
        // to the next level or hide it.
        this.refreshLevel();
    }//onStorageChanged()


    @Override
    public void onResume()
    {
        this.refreshLevel();
    }//onResume()


    /**
     * The card stays registered for storage changes until uninitialise.
     */
    @Override
    public void onPause()
    {
    }//onPause()


    /**
     * These ids are only compared with each other and are never shown as text.
     */
    private static final String ALLERGIES_CRITERIA = "ALLERGIES_ID";
    private static final String DOCUMENTS_CRITERIA = "DOCUMENTS_ID";
    private static final String CONDITIONS_CRITERIA = "CONDITIONS_ID";
    private static final String MEDICATION_CRITERIA = "MEDICATION_ID";
    private static final String PROCEDURE_CRITERIA = "PROCEDURE_ID";
    private static final String VACCINATIONS_CRITERIA = "VACCINATIONS_ID";
    private static final String SUMMARY_TEMPLATE_CRITERIA = "SUMMARY_TEMPLATE_ID";
}
