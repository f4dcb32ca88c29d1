/*
 * One row per access flag, holding a status label, a "Disabled by organisation" note and Request
 * and Remove buttons whose visibility bindOrganisation sets from the organisation's record. A
 * button press goes to handleAction, then to a Yes/No dialog from confirmChange. On Yes,
 * RequestConfirmCallback calls sendRequest, which hands a SendRequestTask and a
 * SendRequestCallback to BackgroundTasks. The task calls submitChange, and the callback rebinds
 * this row after a confirmed removal.
 */
package app.clinical;

/**
 * Holder for a row which describes a service access to a given organisation
 */
class ServiceAccessRow extends CompoundWidgetBase
{
    public ServiceAccessRow(MobileScreen screen, long flag)
    {
        super(screen);
        this.flag = flag;
        prepareLayout();
    }

    @Override
    protected ActionableLayout createLayout(MobileScreen screen)
    {
        BoxLayout2 row = screen.newFlexRow(Orientation.HORIZONTAL);
        row.setCellAlignment(1);
        statusLabel = screen.newBodyLabel();
        statusLabel.setMaxLines(0);
        row.add(statusLabel, Alignment.CENTRED);
        disabledLabel = screen.newLabelTranslated("Disabled by organisation");
        row.add(disabledLabel, Alignment.CENTRED);
        row.setSpacing(Spacing.MEDIUM);
        requestButton = screen.newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "Request access");
        row.add(requestButton, Alignment.CENTRED);
        removeButton = screen.newButtonWithLabel(ButtonEmphasis.LOW_EMPHASIS, "Remove access");
        row.add(removeButton, Alignment.CENTRED);

        return row;
    }

    public void bindOrganisation(OnlinePatientAccess org)
    {
        organisation = org;
        // At most one control shows: the disabled note when the organisation disables the flag,
        // otherwise Request when the service is off or Remove when it is on.
        boolean enabled = org.isOrganisationEnabled(flag);
        boolean active = org.hasService(flag);
        disabledLabel.setVisible(!enabled);
        requestButton.setVisible(enabled && !active);
        removeButton.setVisible(enabled && active);

        String name = OnlinePatientAccess.getServiceName(flag);
        String from = name;
        if (enabled && active)
        {
            // Only flags 1 and 128 fetch a cutoff; for any other flag the date passed to
            // isNullOrSpecial is FuzzyDate.maxValue.
            FuzzyDate cutoff = FuzzyDate.maxValue();
            if (flag == 1L)
            {
                cutoff = org.getFullCutoff();
            }
            else if (flag == 128L)
            {
                cutoff = org.getExportCutoff();
            }
            if(!FuzzyDate.isNullOrSpecial(cutoff))
            {
                // With an accepted cutoff the label has two lines, the service name and then
                // "(from <cutoff>)"; otherwise it is the name alone.
                from = TranslationCalls.translateWithContextAndArgs(
                    "{0}\n(from {1})",
                    "Description of online service access when there is a date limit on how much you can see. '{name of online service} (date you can see the record from)}', e.g. 'Record Access (from 01 Jun 2019)'",
                    name, cutoff);
            }
        }
        statusLabel.setText(from);
    }


    @Override
    public boolean handleAction(String action)
    {
        if (action.equals("Request access"))
        {
            // Both action strings equal the labels of the buttons built in createLayout.
            confirmChange(true);
        }
        else if (action.equals("Remove access"))
        {
            confirmChange(false);
        }
        else
        {
            return super.handleAction(action);
        }
        return true;
    }

    private void confirmChange(boolean request)
    {
        String action = "Yes";
        String cancel = "No";
        // The request wording is the default and is replaced for a removal; both insert the
        // service name for this flag.
        String message = TranslationCalls.translateWithArg("This will send a message to this organisation requesting {0} access. Are you sure you want to do this?", OnlinePatientAccess.getServiceName(flag));
        if (!request)
        {
        	message = TranslationCalls.translateWithArg("This will remove {0} access for this organisation. Are you sure you want to do this?", OnlinePatientAccess.getServiceName(flag));
        }
        action = TranslationCalls.translate(action);
        cancel = TranslationCalls.translate(cancel);
        // The change goes ahead only through RequestConfirmCallback.accept; No does nothing.
        Messages.show(new RequestConfirmCallback(this, request), "", message, action, cancel, -1);
    }

    public void sendRequest(boolean send)
    {
        BackgroundTasks.runInBackground(new SendRequestTask(this, send),
                                        new SendRequestCallback(this),
                                        "Sending request service access task");
    }

    /**
     * Returns true only when the server call gives a result with status 0 and the request reports
     * its task as sent. A null result or any other status returns false with no message here,
     * while status 0 with no task sent shows the request's user message.
     */
    final boolean submitChange(boolean send)
    {
        boolean result = false;
        RequestAccessToServiceRequest req = new RequestAccessToServiceRequest(organisation,
            flag, send);
        ServerCallResult softResult = ApiRequests.sendRequest(req);
        if (softResult != null)
        {
            boolean serverOk = softResult.getStatus() == 0;
            if (serverOk)
            {
                if (!req.isTaskSent())
                {
                    Messages.showErrorText(req.getUserMessage());
                }
                else
                {
                    result = true;
                }
            }
        }
        return result;
    }

    /** Flag this row is responsible for */
    long flag = -1;

    /**
     * Package-visible so SendRequestCallback can update the service flag and rebind the row.
     */
    OnlinePatientAccess organisation = null;

    private TextView statusLabel = null;

    private TextView disabledLabel = null;

    private ButtonWidget requestButton = null;

    private ButtonWidget removeButton = null;
}
