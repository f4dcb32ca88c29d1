/*
 * Assembles the app settings screen from authentication, lockout, fitness import, notification,
 * data usage, support and about sections. The import section keeps a reference to its last-import
 * label so that refreshSettings can rewrite it later. Link taps arrive in handleCustomButton as
 * their label strings and are matched against the same literals passed to addLink. The getX/setX
 * pairs back the switches and preferences added by name, and each setter returns early when the
 * value is unchanged.
 */
package app.clinical;

/**
 * Overall app settings
 */
public class FitnessSettingsPage extends SettingsScreen {

    /**
     * Assigned in buildImportSection, so refreshSettings relies on addSections having already run.
     */
    private TextView lastImportLabel = null;

    @Override
    public void addSections(BoxLayout2 root) {
        addAuthenticationSection(root);
        addLockoutSection(root);
        buildImportSection(root);
        addNotificationsSection(root);
        addDataUsageSection(root);
        buildSupportSection(root);
        buildAboutSection(root);
    }

    @Override
    protected void refreshSettings() {
        // The poll's last-polled text is substituted into {0}, so the label follows the stored
        // import date, including after a reset.
        lastImportLabel.setText(TranslationCalls.translateWithArg("Last import date: {0}", FitnessPoll.getLastPolledText()));
    }

    @Override
    public boolean handleCustomButton(String action) {

        // Each literal here must match a label given to addLink, and unmatched actions go to the
        // superclass.
        if (action.equals("Reset last import date")) {
            resetImportDate();
        } else if (action.equals("View Terms of Use")) {
            CacheFacade.submitJob(SignUpUtils.getAiHealthTermsOfUseUrl());
        } else if (action.equals("View Privacy Policy")) {
            CacheFacade.submitJob(SignUpUtils.getAiHealthPrivacyPolicyUrl());
        } else if (action.equals("Help & FAQs")) {
            HelpItem.openHelp();
        } else {
            return super.handleCustomButton(action);
        }

        return true;
    }

    // Fitness Data

    protected void buildImportSection(BoxLayout2 root) {

        // The poll name serves as the section title, the switch text and the {0} argument in the
        // reset confirmation, so all three name the same source.
        String pollName = FitnessPoll.getInstance().getPollName();
        addSectionTitle(root, pollName);
        addSwitch(root, TranslationCalls.translateWithArg("Import from {0} automatically", pollName), "FitnessAutoImportEnabled");
        lastImportLabel = addSummaryLabel(root, "Last import date");
        addLink(root, "Reset last import date");

        addPreference(root, "Show fitness data in the Medical Record", "ShowFitnessData");
        addSummaryLabel(root, "You can choose to hide imported fitness data from the Medical Record. " +
                "You can also change this setting from the menu in the Medical Record. " +
                "Fitness data will always be included in the Progress graphs.");
    }

    /**
     * Reads cached preference 24 with false as the default when it is absent, and the setter
     * writes the same id.
     */
    public boolean getFitnessAutoImportEnabled() {
        return Session2.getCachedBoolean(24L, false);
    }

    public void setFitnessAutoImportEnabled(boolean value) {
        // The early return skips saving the preference and restarting the poll when the switch is
        // set to its current value.
        boolean current = getFitnessAutoImportEnabled();
        if (value == current) {
            return;
        }

        Preference p = Session2.getPreference(24L);
        p.setBoolean(value);
        Session2.savePreference(p);

        // The poll is restarted after the preference is saved, so it starts with the new setting
        // in place.
        FitnessPoll.getInstance().start();
    }

    private void resetImportDate() {
        Messages.confirm(new ShareDecision() {
            @Override
            public void accept() {
                // removing the stored import date makes the next import start from scratch
                Preference p = Session2.findPreference(23L);
                // The preference may already be missing, for example after an earlier reset, so
                // deletion runs only when findPreference returns one.
                if (p != null) {
                    Session2.deletePreference(p);
                }
            }

            @Override
            public void reject() {
            }
        }, "Resetting the import date means that all data will be imported from {0}, not just recent items. " +
                "Are you sure that you want to reset the date?", DataList.singleton(FitnessPoll.getInstance().getPollName()));
    }

    public boolean getShowFitnessData() {
        return ScreenSettings.isShowFitnessDataFromJournal();
    }

    public void setShowFitnessData(boolean value) {
        // Writes to ScreenSettings only when the value actually changes.
        boolean current = getShowFitnessData();
        if (value == current) {
            return;
        }

        ScreenSettings.setShowFitnessDataFromJournal(value);
    }

    // About

    protected void buildAboutSection(BoxLayout2 root) {
        addSection(root, "About");
        addLink(root, "View Terms of Use");
        addLink(root, "View Privacy Policy");
    }

    // Support

    protected void buildSupportSection(BoxLayout2 root) {
        addSection(root, "Support");
        addLink(root, "Help & FAQs");
    }
}
