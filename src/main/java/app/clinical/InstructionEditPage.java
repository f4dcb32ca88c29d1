/*
 * Edits one care-plan instruction wrapper. The constructor copies the name, patient view text,
 * responsibility and template UID into page fields, which the form fields reference by property
 * name. Confirm validates, writes the fields back to the wrapper, marks it valid and closes the
 * screen; marking it valid is what lets CarePlanInstructionsPage keep a newly added entry.
 * Clearing or selecting a template goes through confirmTemplateChange, which asks the user first
 * when the current template is missing or fails the default filter.
 */
package app.clinical;

public class InstructionEditPage extends MobileScreen {
    private CarePlan carePlan = null;
    private CarePlanInstructionEntry instruction = null;

    // Fields
    private String instructionName = "";
    private String patientViewText = "";
    private PrunitChoice responsibility = null;

    // Template
    String templateUid = "";
    /**
     * Template state is package-visible so that ClearTemplateAction can change it;
     * templateAvailable decides whether a template change needs confirmation.
     */
    String templateDesc = null;
    boolean templateAvailable = false;

    // Controls
    private TextOutput templateField = null;

    private InstructionEditPage(CarePlan carePlan, CarePlanInstructionEntry instruction) {
        this.carePlan = carePlan;
        this.instruction = instruction;

        this.instructionName = instruction.getInstructionName();
        this.patientViewText = instruction.getPatientViewText();
        this.responsibility = instruction.getPrunitChoiceResponsibility();

        // Refresh the template for use on this screen.
        templateUid = instruction.getTemplateOrQuestionnaireUid();
        // Looked up by UID; for a non-empty UID, a null result marks the template unavailable.
        Template template = Template.getLatestByUniqueId(templateUid);
        templateDesc = CarePlanInstructionEntry.buildDescription(templateUid, template);
        updateTemplateAvailability(template);

        setTitle(TranslationCalls.translateWithContextAndArg(
                "Edit {0}",
                "Edit [care plan] instructions/actions",
                carePlan.getTitle(false)));
    }

    @Override
    protected Toggleable createLayout() {
        BoxLayout2 layout = newFlexRow(Orientation.VERTICAL);

        TextInput instructionNameField = newTextFieldWithHint(true, carePlan.getTitle(false));
        instructionNameField.setMandatory(true);
        instructionNameField.setMaximumLength(1000);
        instructionNameField.setSourceObject(this);
        instructionNameField.setSourceProperty("InstructionName");
        layout.add(instructionNameField);

        // Patient view text is offered only for action care plans.
        if (carePlan.isAction()) {
            TextInput patientViewField = newTextFieldTx(true, "Patient view text");
            patientViewField.setMaximumLength(6000);
            patientViewField.setSourceObject(this);
            patientViewField.setSourceProperty("PatientViewText");
            layout.add(patientViewField);
        }

        // The field is mandatory only when the current user has the
        // CarePlanForceRecordResponsibility setting enabled.
        PrunitChoiceField responsibilityField = newLink("Responsibility", "CarePlanInstructionResponsibility", (String) null, true);
        responsibilityField.setSourceObject(this);
        responsibilityField.setSourceProperty("PrunitChoiceResponsibility");
        responsibilityField.setMandatory(Session2.getCurrentUser().isSettingEnabled("CarePlanForceRecordResponsibility"));
        layout.add(responsibilityField);

        BoxLayout2 templateRow = newFlexRow(Orientation.VERTICAL);
        // Tapping the row issues the select command that handleAction routes through
        // confirmTemplateChange.
        templateRow.setActionCommand("Select Template/Questionnaire");

        templateField = newAsyncList("", "");
        templateRow.add(templateField);

        layout.add(templateRow);

        setFloatingActionButtonTx("Confirm");
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshTemplateField();
    }

    @Override
    public boolean handleAction(String action) {
        if (action.equalsIgnoreCase("Clear linked template/questionnaire")) {
            // Both template commands are wrapped as runnables, so the change runs at once or only
            // after the user accepts the warning.
            confirmTemplateChange(clearTemplateAction());
        } else if (action.equalsIgnoreCase("Select Template/Questionnaire")) {
            confirmTemplateChange(selectTemplateAction());
        } else if (action.equalsIgnoreCase("Confirm")) {
            if (validateScreen()) {
                isReady();
            }
        } else {
            return super.handleAction(action);
        }

        return true;
    }

    /**
     * Writes every field back, including the template UID even when it is unchanged.
     * setValid(true) is what stops CarePlanInstructionsPage.onResume from dropping a new entry.
     */
    private void isReady() {
        instruction.setInstructionName(instructionName);
        instruction.setPatientViewText(patientViewText);
        instruction.setPrunitChoiceResponsibility(responsibility);
        instruction.setTemplateOrQuestionnaireUid(templateUid);
        instruction.setValid(true);

        finish();
    }

    /**
     * Runs the action directly when the template is available. Otherwise it asks for confirmation,
     * and TemplateChangeConfirmListener runs the action only on accept.
     */
    private void confirmTemplateChange(Runnable action) {
        // Selected template is up to date
        if (templateAvailable) {
            action.run();
            return;
        }

        // Selected template is out of date so may not be accessible from the current screen
        String carePlanName = carePlan.getTitle(false);
        String systemName = AppSession.getUserName();
        // {0} is filled with the care plan title and {1} with the session user name.
        DataList args = DataList.of(carePlanName, systemName);

        Messages.confirm(
                new TemplateChangeConfirmListener(this, action),
                "The template or questionnaire currently configured for this {0} is not available to select in {1}. If you change this, you would need to use a CareDesk client to change it back. Do you want to continue?",
                args
        );
    }

    private Runnable clearTemplateAction() {
        return new ClearTemplateAction(this);
    }

    private Runnable selectTemplateAction() {
        return new SelectTemplateAction(this);
    }

    /**
     * Availability rules: an empty UID counts as available and a missing template as unavailable.
     * Otherwise the result of Template.defaultFilter decides, cast to Boolean.
     */
    private void updateTemplateAvailability(Template template) {
        // No template set
        if (StringUtils.isEmpty(templateUid)) {
            templateAvailable = true;
            return;
        }

        // Template set but no longer found, so a change needs confirmation
        if (template == null) {
            templateAvailable = false;
            return;
        }

        templateAvailable = (Boolean) Template.defaultFilter.apply(template);
    }

    /**
     * Called on each resume and after a template is cleared, so the field reflects the current UID
     * and description.
     */
    final void refreshTemplateField() {
        templateField.appendText(templateDesc);

        boolean hasTemplate = !StringUtils.isEmpty(templateUid);

        String heading = "";

        if (hasTemplate) {
            heading = "Clear linked template/questionnaire";
        }

        // The heading is non-empty only when a template is linked, and it holds the same text that
        // handleAction matches for clearing.
        templateField.setHeading(heading);
    }

    public static void open(CarePlan carePlan, CarePlanInstructionEntry instruction) {
        ScreenNavigator.push(new InstructionEditPage(carePlan, instruction));
    }

    public String getInstructionName() {
        return instructionName;
    }

    public void setInstructionName(String instructionName) {
        this.instructionName = instructionName;
    }

    public String getPatientViewText() {
        return patientViewText;
    }

    public void setPatientViewText(String patientViewText) {
        this.patientViewText = patientViewText;
    }

    public PrunitChoice getPrunitChoiceResponsibility() {
        return responsibility;
    }

    public void setPrunitChoiceResponsibility(PrunitChoice responsibility) {
        this.responsibility = responsibility;
    }

    public String getTemplateOrQuestionnaireUid() {
        return templateUid;
    }

    public void setTemplateOrQuestionnaireUid(String templateUid) {
        this.templateUid = templateUid;
    }
}
