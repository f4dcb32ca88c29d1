/*
 * Builds a pre-start page for a template from its description, the providing organisation and an
 * ownership message, with a Start floating button. The organisation is found by ODS code when one
 * was set, and otherwise by the template's owner. Both setters must therefore be called before the
 * layout is created. Pressing Start runs the action given to setStartPressed, or just finishes the
 * screen when there is none. show creates the screen, sets the start action and pushes it.
 */
package app.clinical;

/**
 * Informational screen shown before a template is started. The user can start the template
 * or back out.
 */

public class TakeOwnershipStartScreen extends MobileScreen {
    
    private Template template = null;
    private String organisationOdsCode = null;
    private String organisationName = null;
    /**
     * Null means Start simply closes this screen.
     */
    private Runnable startAction = null;
    
    public TakeOwnershipStartScreen(Template template) {
        super();
        this.template = template;
        this.setTitle(template.getName2());
    }
    
    @Override
    public Widget2 createLayout() {
        VerticalPanel content = this.newFlexRow(Orientation.VERTICAL);
        content.setMargins(Spacing.PAGE_MARGIN, Spacing.PAGE_MARGIN, Spacing.PAGE_MARGIN, Spacing.PAGE_MARGIN);
        content.setSpacing(Spacing.ITEM_SPACING);

        String desc = this.template.getDescription();
        if (!StringUtils.isBlank(desc)) {
            content.add(this.newLabel(desc, 0));
        }

        Patient patient = PatientCache.getActivePatient();
        Organisation location = null;
        
        String admittedAt = null;
        // A non-blank ODS code takes priority over the template's owner for finding the
        // organisation; with no code set, the owner lookup is used.
        if (!StringUtils.isBlank(this.organisationOdsCode)) {
            location = patient.getOrganisationByOds(this.organisationOdsCode);
        } else {
            location = patient.getOrganisationByOwner(this.template.getOwner());
        }
        if (location != null) {
            // The organisation's Questionnaires extension text is shown only in offline mode; the
            // "provided by" caption is shown whenever an organisation is found.
            if (Session2.isOfflineMode()) {
                String questionnaireDesc = location.getExtensions().getExtensionValue("Questionnaires");
                if (!StringUtils.isBlank(questionnaireDesc)) {
                    content.add(this.newLabel(questionnaireDesc, 0));
                }
            }
            admittedAt = Messages.translateWithArg("This content is provided by {0}", (Object) location.getName());
            TextView locLabel = this.newLabel(admittedAt, 0);
            locLabel.setStyle(TextStyle.CAPTION_SUMMARY);
            content.add(locLabel);
        }
        
        // organisationName stays null unless its setter was called; the template decides what
        // message, if any, that yields, and a blank result adds nothing.
        String msg = this.template.buildOwnershipMessage(this.organisationName);
        if (!StringUtils.isBlank(msg)) {
            TextView warning = this.newLabel(msg, 0);
            warning.setStyle(TextStyle.CAPTION_SUMMARY);           
            content.add(warning);
        }
        this.setFloatingActionButtonTx("Start");
        return content;
    }

    @Override
    public boolean handleCustomButton(String code) {
        // handleCustomButton matches the code Start; any other code returns false, reporting it
        // unhandled.
        if (code.equals("Start")) {
            this.isReady();
            return true;
        }
        return false;
    }
    
    public void setStartPressed(Runnable action) {
        this.startAction = action;
    }
    
    private void isReady() {
        if (this.startAction != null) {
            this.startAction.run();
        } else {
            this.finish();
        }
    }
    
    public void setOrganisationOdsCodeForTakeOwnership(String ods) {
        this.organisationOdsCode = ods;
    }
    
    public void setOrganisationNameForTakeOwnership(String orgName) {
        this.organisationName = orgName;
    }
    
    public static void show(Template template, Runnable onStart) {
        TakeOwnershipStartScreen screen = new TakeOwnershipStartScreen(template);
        screen.setStartPressed(onStart);
        ScreenNavigator.pushUnsavedScreen(screen);
    }
}
