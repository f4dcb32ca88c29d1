/*
 * Lists the patient's current repeat templates and runs the New, Amend, Issue, End and Request
 * commands on the selection. buildPanels shows only templates that have not ended and whose type
 * is 0, flagging those with an open request. New and Amend need prescribing rights and Issue needs
 * issue rights; End and Request have no rights check here. Amend, Issue and End work on exactly
 * one selected template, while Request accepts several. Each action either opens another screen
 * through the main window or, for Request, adds requests and reloads this list.
 */
package app.clinical;

import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.WidgetUtils;

public class RepeatTemplateListScreen extends BaseMedicationScreen implements TextListener
{
    public String getScreenTitle()
    {
        return "Current Repeat Templates";
    }

    public String getGhostText()
    {
        return "There are no repeat templates.";
    }

    public boolean initComponents()
    {
        return true;
    }

    public BasePanel addContentPanel()
    {
        return new MedicationButtonPanel();
    }

    public DataList buildPanels(Patient patient)
    {
        DataList panels = new DataList();
        DataList originalSourceList = patient.getRepeatTemplates();
        int listCount = originalSourceList.size();

        // Sorts the patient's own list in place by event key; the size read earlier still holds,
        // since sorting adds or removes nothing.
        originalSourceList.sortBy(AbstractClinicalEntry.DT_EVENT_KEY,false);
        for (int i = 0; i < listCount; ++i)
        {
            RepeatTemplate repeat = (RepeatTemplate)(originalSourceList.get(i));
            if (!repeat.hasEnded() && repeat.getType() == 0L)
            {
                MedicationItemPanel itemPanel = new MedicationItemPanel(repeat, true);
                // An open request changes the panel's forward icon so that it can be told apart.
                if (hasPendingIssue(patient, repeat))
                    itemPanel.updateForwardIcon();
                panels.add(itemPanel);
            }
        }

        return panels;
    }

    public BasePanel getContentPanel()
    {
        return new MedicationButtonPanel();
    }

    private boolean hasPendingIssue(Patient patient, RepeatTemplate repeat)
    {
        String repeatTemplateUniqueId = repeat.getUniqueId();
        DataList pxReqs = patient.getPatientRequests();
        int count = pxReqs.size();
        for (int i = 0;  i < count; ++i)
        {
            MedicationChangeRequest request = (MedicationChangeRequest)pxReqs.get(i);
            long outcome = request.getOutcome();
            // A request counts as open while its outcome is 0 and its template id equals this
            // template's unique id; the first such match ends the search.
            if (repeatTemplateUniqueId.equals(request.getDrugTemplateId()) && outcome == 0)
                return true;
        }
        return false;
    }

    public void onText(String command)
    {
        if (command.equals("New"))
        {
            if(checkAmendRights())
                openTemplate(true,null);
        }
        else if (command.equals("Amend"))
        {
            if(checkAmendRights())
                amendSelected();
        }
        else if (command.equals("Issue"))
        {
            if(checkIssueRights())
                issueSelected();
        }
        else if (command.equals("End"))
        {
            endSelected();
        }
        else if (command.equals("Request"))
        {
            requestSelected();
        }
        else
        {
            DiagnosticLog.logErrorMessage("Unhandled button pressed: " + command);
        }
    }

    private boolean checkIssueRights()
    {
        // On failure the user sees an error and the caller abandons the action.
        if(!AccessRights.canIssueRepeatPrescriptions())
        {
            Messages.showError("You do not have the correct access rights to issue repeat templates.");
            return false;
        }
        else
        {
            return true;
        }
    }

    private boolean checkAmendRights()
    {
        if(!AccessRights.canPrescribe())
        {
            Messages.showError("You do not have the correct access rights to create or amend repeat templates.");
            return false;
        }
        else
        {
            return true;
        }
    }
    
    public int getSelectionMode()
    {
        // Multiple selection is needed for Request; the single-template actions reject more than
        // one selection themselves.
        return MODE_MULTIPLE;
    }

    private void amendSelected()
    {
        DataList repeatList = this.getSelectedEntities();
        if ( DataList.isNullOrEmpty(repeatList) )
        {
            WidgetUtils.showMessage("Select a repeat template to amend");
            return;
        }
        if ( repeatList.size() > 1 )
        {
            WidgetUtils.showMessage("Only one repeat template can be amended at a time");
            return;
        }

        RepeatTemplate rt = (RepeatTemplate)repeatList.getFirst();
        String blockReason = rt.getAmendBlockReason();
        // An empty block reason means the template may be amended; any other text is shown
        // instead.
        if(blockReason.equals(""))
        {
            openTemplate(false, rt);
        }
        else
        {
            WidgetUtils.showMessage(blockReason);
        }

    }

    private void issueSelected()
    {
        DataList repeatList = this.getSelectedEntities();
        if ( DataList.isNullOrEmpty(repeatList) )
        {
            WidgetUtils.showMessage("Select a repeat template to issue");
            return;
        }
        if ( repeatList.size() > 1 )
        {
            WidgetUtils.showMessage("Only one repeat template can be issued at a time");
            return;
        }

        RepeatTemplate rt = (RepeatTemplate)repeatList.getFirst();
        String blockReason = rt.getIssueBlockMessage();
        // Same convention as amending: empty text means no block.
        if( !blockReason.equals(""))
        {
            WidgetUtils.showMessage(blockReason);
            return;
        }

        DataList warnings = rt.getIssueWarnings();
        // Each warning needs its own Yes, and the first other answer cancels the issue. With no
        // warnings the issue screen opens directly.
        for(int i = 0; i < warnings.size() ; i++)
        {
            String confirmMsg = (String)warnings.get(i);
            if (!QuestionBox.askYesNo(HtmlText.textToHtmlWithBreaks(confirmMsg)).equals("Yes"))
                return;
        }

        openIssueScreen(rt);
    }

    private void endSelected()
    {
        DataList repeatList = this.getSelectedEntities();
        if ( DataList.isNullOrEmpty(repeatList) )
        {
            WidgetUtils.showMessage("Select a repeat template to end");
            return;
        }
        if ( repeatList.size() > 1 )
        {
            WidgetUtils.showMessage("Only one repeat template can be ended at a time");
            return;
        }

        RepeatTemplate rt = (RepeatTemplate)repeatList.getFirst();
        // Ending uses the amend block reason, so whatever blocks an amendment also blocks ending.
        String blockReason = rt.getAmendBlockReason();
        if(blockReason.equals(""))
        {
            openEndScreen(rt);
        }
        else
        {
            WidgetUtils.showMessage(blockReason);
        }
    }
    
    private void requestSelected()
    {
        DataList repeatList = this.getSelectedEntities();
        String message = "";
        if (DataList.isNullOrEmpty(repeatList))
        {
            WidgetUtils.showMessage("Select a repeat template to request.");
            return;
        }
                
        // A non-empty summary of the selection blocks the request and is shown instead.
        message = RepeatTemplate.summaryOf(repeatList);
        if (!StringUtils.isEmpty(message))
        {
            WidgetUtils.showMessage(message);
            return;
        }
        
        message = "";
        String answer;
        // One template gets a question naming it with its location and organisation; several get a
        // general question.
        if(repeatList.size() == 1)
        {
            RepeatTemplate requestItem = (RepeatTemplate) (repeatList.getFirst());
            StringBuilder sb = new StringBuilder();
            sb.append("Do you want to send a request for ");
            sb.append(requestItem.getStatusText());
            sb.append(" to ");
            sb.append(requestItem.getEvent().getLocationName());            
            sb.append(" at ");
            sb.append(requestItem.getOwningOrganisation().getName());
            sb.append("?");
            answer = QuestionBox.askWithOptions(HtmlText.escapeHtml(sb.toString()), "+Yes;-#No");
        }
        else
        {
            StringBuilder sb = new StringBuilder();
            sb.append("Do you want to send requests for the selected repeats to their originators?");
            answer = QuestionBox.askWithOptions(sb.toString(), "+Yes;-#No");
        }
        // Only the exact answer "Yes" goes on; anything else sends nothing.
        if(!answer.equals("Yes"))
        {
            return;
        }

        for (int i = 0; i < repeatList.size(); ++i)
        {
            RepeatTemplate repeat   = (RepeatTemplate)(repeatList.get(i));
            // Each request goes to the patient reached through its own template.
            Patient patient        = repeat.getPatient();
            MedicationChangeRequest reqItem = repeat.createPatientRequest();

            patient.getPatientRequests().add(reqItem);
        }
        
        // A new list screen rebuilds the panels, so the added requests are taken into account.
        MainWindow.getVxScreen().showScreen(new RepeatTemplateListScreen());
    }

    private void openTemplate(boolean isNew, RepeatTemplate rt)
    {
        PatientRecordScreen mainScreen = MainWindow.getVxScreen();
        RepeatTemplateEditScreen repeatScreen = new RepeatTemplateEditScreen();
        // rt is used only for an amendment; a new template starts from an empty form.
        if (!isNew)
            repeatScreen.setMedicationTemplate(rt);
        mainScreen.showScreen(repeatScreen);
    }

    private void openIssueScreen(RepeatTemplate rt)
    {
        PatientRecordScreen mainScreen = MainWindow.getVxScreen();
        mainScreen.showScreen(new IssueRepeatPanel(rt));
    }

    private void openEndScreen(RepeatTemplate rt)
    {
        PatientRecordScreen mainScreen = MainWindow.getVxScreen();
        mainScreen.showScreen(new EndRepeatPanel(rt));
    }
}
