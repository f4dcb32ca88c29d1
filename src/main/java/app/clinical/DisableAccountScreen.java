/*
 * Screen that lets the signed-in user disable their account, choose which data to delete, and give
 * an email address when none is verified. Delete choices live as bits in deleteOptions, set
 * through property accessors bound to checkboxes. Disable Account validates, builds a confirmation
 * listing each chosen action and shows a Yes/No dialog with DisableConfirmListener; Cancel closes
 * the screen. queueDisable enqueues a handler for this screen in the cache store, and
 * performDisable runs the disable task in the background with its result handler.
 */
package app.clinical;

/**
 * Screen for selecting whether to disable account, or deleting data
 */
public class DisableAccountScreen extends MobileScreen implements ProtocolConstants3 {

    /**
     * Guards the one-time email lookup in onResume.
     */
    private boolean loaded = false;

    // Bitmask of delete options:
    // bit 0 - my data on my record
    // bit 1 - other data on my record
    // bit 2 - my data on other records
    // bit 3 - my user name and password
    int deleteOptions = 0;

    // Retrieved on wake
    String emailAddress = "";

    /**
     * Built in createLayout but shown only when the patient has no verified email.
     */
    private BoxLayout2 emailSection = null;
    private TextInput emailField = null;

    public DisableAccountScreen() {

        setTitleTx2("Disable account");
    }

    @Override
    public Toggleable createLayout() {

        String user = AppSession.getUserName();

        BoxLayout2 holder = newFlexRow(Orientation.VERTICAL);
        holder.setSpacing(Spacing.LARGE);

        // translateWithArg puts the user name in each {0} slot.
        String msg = TranslationCalls.translateWithArg("This will disable your {0} account. Any data you have added to your own medical record will be inaccessible to organisations that care for you, and you can choose to permanently delete this data using the options below. All data for this account will be deleted from the local device.\n\nYou can restart your account by logging back in to {0} at any time, at which point any data that was not permanently deleted will be accessible again, but if you select to delete your login credentials here, then you will need to request new credentials to do so.", user);

        holder.add(newLabel(msg, 0));

        // Checkbox bound to bit 0 through the DeleteMyDataOnMyRecord accessors.
        EditableText records = newDataSourceFormat("Permanently delete data that I have added to my medical record");
        records.setSourceProperty("DeleteMyDataOnMyRecord");
        holder.add(records);

        // The credentials option is shown only when this client property is true; otherwise bit 3
        // keeps its default of 0.
        if (ClientProperties.getBoolean(ConfigKey.AIRMID_DELETE_ACCOUNT_ALLOW_DELETE_ONLINE_CREDENTIALS)) {

            EditableText credentials = newDataSourceFormat("Permanently delete my login credentials for all online services");
            credentials.setSourceProperty("DeleteCredentials");
            holder.add(credentials);
        }

        // Always built; its visibility is decided on the first onResume.
        this.emailSection = newFlexRow(Orientation.VERTICAL);
        holder.add(this.emailSection);

        TextView msgView = newLabel(TranslationCalls.translateWithArg("Please enter an email address. This will not be stored by {0}, and will only be used to send confirmation that your account has been disabled.", user), 0);
        this.emailSection.add(msgView);

        // Bound to EmailAddress, so typed text goes into emailAddress through setEmailAddress.
        this.emailField = newTextFieldTx(false, "Email address");
        this.emailField.setSourceProperty("EmailAddress");
        this.emailSection.add(this.emailField);

        // The labels double as the ids matched in handleCustomButton.
        holder.add(newButtonWithLabel(ButtonEmphasis.HIGH_EMPHASIS, "Disable Account"));

        holder.add(newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "Cancel"));

        return holder;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Only load email address the first time
        if (!this.loaded) {

            Patient patient = PatientCache.getBackgroundPatient();
            this.emailAddress = patient.getVerifiedEmail(); // previous, if any.
            // A blank verified email shows the section so one can be typed; a verified address
            // hides it.
            this.emailSection.setVisible(StringUtils.isBlank(this.emailAddress));

            this.loaded = true;
        }
    }

    @Override
    public boolean handleCustomButton(String id) {

        // Returns true for the two ids handled here and false for anything else.
        if (id.equals("Disable Account")) {

            // The confirmation appears only after validation passes.
            if (validateScreen())
                confirmDisable();

        } else if (id.equals("Cancel")) {

            finish();

        } else
            return false;

        return true;
    }

    @Override
    protected boolean validateScreen() {

        boolean valid = super.validateScreen();

        // The &= operator does not short-circuit, so the email check runs even when the base
        // validation has already failed.
        valid &= AccountActions.validateEmailField(ValidatedField.of(this.emailAddress, this.emailField), true);

        return valid;
    }

    private void confirmDisable() {

        String user = AppSession.getUserName();

        // The builder comes from TempBuffers; finishBuilder yields the final text, so msg should
        // not be used after that.
        StringBuilder msg = TempBuffers.borrowBuilder();
        msg.append(TranslationCalls.translate("The following actions are going to be performed:"));

        // Each action is a CRLF plus " - " line; for deleteOptions 9 (bits 0 and 3) the list
        // reads: account disabled, your own data deleted, no further login.
        msg.append("\r\n");
        msg.append(" - ");
        msg.append(TranslationCalls.translateWithArg("Your {0} account will be disabled", user));

        if (BitUtils.isBitSet(this.deleteOptions, 0)) { // my data on my record

            msg.append("\r\n");
            msg.append(" - ");
            msg.append(TranslationCalls.translate("Data you have added to your medical record will be permanently deleted"));
        }

        if (BitUtils.isBitSet(this.deleteOptions, 1)) { // other data on my record

            msg.append("\r\n");
            msg.append(" - ");
            msg.append(TranslationCalls.translateWithArg("Data other {0} users have added to your medical record will be permanently deleted", user));
        }

        if (BitUtils.isBitSet(this.deleteOptions, 2)) { // my data on other records

            msg.append("\r\n");
            msg.append(" - ");
            msg.append(TranslationCalls.translateWithArg("Data you have added to other {0} medical record will be permanently deleted", user));
        }

        if (BitUtils.isBitSet(this.deleteOptions, 3)) { // my user name and password

            msg.append("\r\n");
            msg.append(" - ");
            msg.append(TranslationCalls.translateWithArg("You will no longer be able to log in to {0} or access other online services with your current username", user));
        }

        // A blank line separates the action list from the closing question.
        msg.append("\r\n\r\n");
        msg.append(TranslationCalls.translate("Are you sure that you want to continue?"));

        String content = TempBuffers.finishBuilder(msg);

        // The dialog has an empty title; the answer goes to DisableConfirmListener.
        Messages.showConfirm(new DisableConfirmListener(this), "", //title
                content,
                TranslationCalls.translate("Yes"), TranslationCalls.translate("No"), -1L);
    }

    /**
     * Queues the disable request
     */
    final void queueDisable() {

        // Wraps this screen in a BooleanResultHandler and enqueues it in the cache store.
        CacheFacade.getStore().enqueue(new BooleanResultHandler(this));
    }

    /**
     * Performed after record queued
     */
    final void performDisable() {

        // LinkAttemptTask produces the result in the background and DisableAccountHandler receives
        // it.
        BackgroundTasks.runInBackground(new LinkAttemptTask(this),
                new DisableAccountHandler(this),
                "Disabling acount...");
    }

    @Override
    public boolean getRefreshable() {
        // Nothing is refreshed or loaded, and no toolbar buttons are supplied.
        return false;
    }

    @Override
    public Object loadData() {
        return null;
    }

    @Override
    public void onDataLoaded(Object payload) {

    }

    @Override
    protected DataList getToolbarButtonsImpl() {
        return null;
    }

    /**
     * Each accessor reads or writes one bit through BitUtils; setDeleteCredentials(true) on 1
     * gives 9.
     */
    public boolean getDeleteMyDataOnMyRecord() {
        return BitUtils.isBitSet(this.deleteOptions, 0);
    }

    public void setDeleteMyDataOnMyRecord(boolean flag) {
        this.deleteOptions = BitUtils.setBit(this.deleteOptions, 0, flag);
    }

    public boolean getDeleteOtherDataOnMyRecord() {
        return BitUtils.isBitSet(this.deleteOptions, 1);
    }

    public void setDeleteOtherDataOnMyRecord(boolean flag) {
        this.deleteOptions = BitUtils.setBit(this.deleteOptions, 1, flag);
    }

    public boolean getDeleteMyDataOnOtherRecords() {
        return BitUtils.isBitSet(this.deleteOptions, 2);
    }

    public void setDeleteMyDataOnOtherRecords(boolean flag) {
        this.deleteOptions = BitUtils.setBit(this.deleteOptions, 2, flag);
    }

    public boolean getDeleteCredentials() {
        return BitUtils.isBitSet(this.deleteOptions, 3);
    }

    public void setDeleteCredentials(boolean flag) {
        this.deleteOptions = BitUtils.setBit(this.deleteOptions, 3, flag);
    }

    public String getEmailAddress() {
        return this.emailAddress;
    }

    /**
     * Also written by the EmailAddress binding, replacing any verified address loaded in onResume.
     */
    public void setEmailAddress(String address) {
        this.emailAddress = address;
    }

    public static void open() {

        ScreenNavigator.openScreen(new DisableAccountScreen());
    }

}
