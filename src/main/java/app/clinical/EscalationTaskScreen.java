/*
 * Shows a task conversation and, for tasks with template code 317, adds escalation toolbar actions
 * and warning notices. openEscalation and showTask are the entry points. A task that
 * EscalationScreen.isScoringGroupPerform accepts is shown by EscalationScreen. Any other task goes
 * through createScreen, which resolves the latest task and seeds the screen from its latest
 * update. For code 317, handleAction tries handleToolbarAction first and falls back to the parent.
 * launch sends a new task with owner, team, staff and alert details derived from the recipient.
 */
package app.clinical;

public final class EscalationTaskScreen extends TaskConversationScreen
{
   public EscalationTaskScreen(Task task, LabelSource recipient, FuzzyDate deadline, String status)
   {
      super(task, recipient, deadline, status);
   
      String patientName = task.getPatientName();
      
      // The generic title is replaced by the patient name whenever that name is not blank.
      setTitleTx2("Task");
      
      if (!StringUtils.isBlank(patientName))
         setTitle(patientName);         
   }
   
   @Override
   public void onResume()
   {
      super.onResume();
      
      setRootScreenLater(false);
   }

   @Override
   protected Toggleable isReady()
   {
      // Returns null when neither notice applies; otherwise one vertical row holds the
      // other-escalations warning, the patient-recipient caption, or both in that order.
      BoxLayout2 layout = null;
      
      if (hasOtherEscalations(getTask()))
      {
         TextView text = newLabelTranslatedStyled("This patient has other active escalations.", 0); 
         text.setStyle(TextStyle.WARNING);

         layout = newFlexRow(Orientation.VERTICAL);
         layout.addWidget(text, Alignment.CENTRED);
      }

      if (getRecipient() instanceof Patient)
      {
         String text2 = "Please note that the patient may not receive new messages if they no longer have Airmid installed on their device.";
         TextView text = newLabelTranslatedStyled(text2, 0); 
         text.setStyle(TextStyle.CAPTION_SUMMARY);

         if (layout == null)
            layout = newFlexRow(Orientation.VERTICAL);
         
         layout.addWidget(text, Alignment.CENTRED);
      }
      
      return layout;
   }
   
   private boolean hasOtherEscalations(Task task)
   {
      // 317 is the escalation task template code
      if (task.getTemplateCode() != 317L)
         return false;
      
      // The current task is excluded by unique id below, so a patient whose only code 317 task is
      // this one gets false.
      DataList tasks1 = Task.findByPatientAndCode(task.getPatient(), 317L);
      DataList tasks2 = new DataList();

      for (int i = 0; i < tasks1.size(); i++)
      {
         Task task2 = (Task) tasks1.get(i);
         
         if (!task2.getUniqueId().equals(task.getUniqueId()))
            tasks2.add(task2);
      }
      
      return !DataList.isNullOrEmpty(tasks2);
   }
   
   public static void openEscalation(Task task)
   {      
      String patientUniqueId = task.getPatientUniqueId();
      Patient activePatient = PatientCache.getHomeScreenPatient();
      
      // With no home screen patient loaded the escalation opens; it is refused only when a
      // different patient is loaded.
      if ((activePatient != null) && 
          (!patientUniqueId.equals(activePatient.getUniqueId())))
      {
         Messages.showWarning("Cannot view the escalation as you have another patient retrieved. To view the escalation, go to the Escalations screen.");
         return; 
      }      
      
      showTask(task);      
   }
   
   @Override
   protected DataList getToolbarButtonsImpl()
   {
      Task task = getTask();
      
      if (task.getTemplateCode() == 317L)
         return buildToolbarButtons(task);  
      else
         return super.getToolbarButtonsImpl();
   }

   /**
    * Each label is also its action name. handleToolbarAction matches these exact strings, so renaming a
    * label disconnects its action. Subscribe or Unsubscribe is chosen by whether findParticipant
    * returns a participant for the task.
    */
   private DataList buildToolbarButtons(Task task)
   {
      DataList buttons = new DataList();
      
      // View participants button
      buttons.add(SearchToolbarButton.create("", "View Participants", ToolbarVisibility.OVERFLOW_ONLY, false));
      
      // Outcome button
      buttons.add(SearchToolbarButton.create("", "End", ToolbarVisibility.OVERFLOW_ONLY, false));
      
      // Subscribe to updates
      if (EscalationParticipant.findParticipant(task) == null)
         buttons.add(SearchToolbarButton.create("", "Subscribe to Updates", ToolbarVisibility.OVERFLOW_ONLY, false));
      else   
         buttons.add(SearchToolbarButton.create("", "Unsubscribe from Updates", ToolbarVisibility.OVERFLOW_ONLY, false));
      
      
      return buttons;
   }

   @Override
   public boolean handleAction(String action)
   {
      boolean ret = false;
      
      // Other tasks go straight to the parent, and an action string that handleToolbarAction does
      // not recognise also falls back to it.
      if (getTask().getTemplateCode() == 317L) 
         ret = handleToolbarAction(action);
            
      if (!ret)
        ret = super.handleAction(action);
      
      return ret;
   }
   
   private boolean handleToolbarAction(String action)
   {
      Task task = getTask();
      
      // Outcome button
      if (action.equals("End"))
      {
         String escalationLink = task.getEscalationLink();
         Escalation escalation = (Escalation)EntityDatabase.getInstance().findEntity(75, escalationLink);
         // Returns true so the parent does not handle "End", and skips finishLater, leaving the
         // screen as it is.
         if (escalation == null)
         {
            Messages.showError("There was an error recording an outcome for this escalation, please try again later");
            return true; 
         }   
         
         // The callback later sets the root screen flag from the result and pops the navigator.
         escalation.recordOutcome(new OutcomeCallback(this));   
      }
      else if (action.equals("Subscribe to Updates"))
      {
         EscalationParticipant.subscribe(task);   
      }
      else if (action.equals("Unsubscribe from Updates"))
      {
         EscalationParticipant.unsubscribe(task);   
      }
      else if (action.equals("View Participants"))
      {
         EscalationParticipantsScreen.openParticipants(task);   
      }
      else   
         return false;

      // Every handled action has the screen redrawn and reloaded later, including "End", whose
      // outcome callback later pops a screen.
      finishLater();
      
      return true;
   }
   
   /*
    * Sends the task while the job queue is paused.
    */
   public static boolean launch(Task task, LabelSource recipient, String assignedLabel, boolean sendNotification, FuzzyDate deadline)
   {
      // Get recipient details
      Organisation org = getRecipientOwner(recipient);
      // All recipient details are read before setRecipient stores the recipient on the task.
      String teamUniqueId = getTeamUniqueId(recipient);
      String staffUniqueId = getStaffUniqueId(recipient);
      String alertMessage = describeRecipientType(recipient);
      
      task.setRecipient(recipient);
      
      Patient patient = task.getPatient();
      JobQueue queue = JobQueue.getInstance();
      
      queue.pause();
      
      try
      {
         return Task.sendTask(task, sendNotification, deadline,
            patient, assignedLabel, "", null, alertMessage, "", staffUniqueId, teamUniqueId, org, null, null);            
      }
      finally
      {
         // Resuming in finally restarts the queue even when sendTask throws.
         queue.resume();
      }   
   }
   
   public static void showTask(Task task)
   {
      if (EscalationScreen.isScoringGroupPerform(task))
         EscalationScreen.show(task);
      else
         ScreenNavigator.push(createScreen(task));
   }
   
   public static EscalationTaskScreen createScreen(Task task)
   {
      // The resolved task replaces the argument, so the recipient, deadline and status all come
      // from its latest update.
      task = resolveLatestTask(task);
      
      TaskUpdate latestUpdate = task.getLatestUpdate();
      LabelSource recipient = latestUpdate.getRecipient();
      FuzzyDate deadline = latestUpdate.getDeadline();
      String status = latestUpdate.getTaskStatus();

      return new EscalationTaskScreen(task, recipient, deadline, status);
   }
}
