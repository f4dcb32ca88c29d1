/*
 * Lists the participants of one escalation task as a tree and lets the user add users or teams,
 * remove participants and set a step's action status. Each step status becomes a root node whose
 * children are the participants rostered for that step; participants not placed under any step are
 * gathered separately. bindComponent stores the tapped value in selected and shows a menu chosen
 * by its type, and handleAction applies the chosen item to that value. Each change is saved
 * through SaveEntityJob and the tree is rebuilt with root selections kept. Database results for
 * this task or its participants' shifts trigger the same rebuild.
 */
package app.clinical;

public final class EscalationParticipantsScreen
   extends SearchableDialog
   implements ResultListener, ComponentBinder  
{
   /**
    * Fixed by the constructor; every query and every participant created here refers to this task.
    */
   private Task task = null;
   /**
    * Set by bindComponent to the tapped node's value, either an EscalationStepStatus or an
    * EscalationParticipant; handleAction casts it to the type its menu item expects.
    */
   private Object selected = null;
   
   public EscalationParticipantsScreen(Task task)
   {
      setTitleTx2("Escalation Participants");

      this.task = task;
   }
   
   @Override
   public void onResume()
   {
      super.onResume();
   
      // All three registrations are removed in onPause, so onResults runs only while the screen is
      // resumed.
      EntityDatabase.getInstance().addListener(this, 115);
      EntityDatabase.getInstance().addListener(this, 104);
      EntityDatabase.getInstance().addListener(this, 114);
   }      
   
   @Override
   public void onPause()
   {
      EntityDatabase.getInstance().removeListener(this, 114);
      EntityDatabase.getInstance().removeListener(this, 104);
      EntityDatabase.getInstance().removeListener(this, 115);
   
      super.onPause();
   }
   
   @Override
   public Toggleable createLayout()
   {
      setFloatingActionButtonLabel("Add Participants", "fab_plus_no_padding");
      
      return super.createLayout();      
   }
   
   protected TreeItemList createListAdapter()
   {
      // The screen is passed as the binder, so tapping a node calls bindComponent.
      return new TreeItemList(this, buildParticipantItems(false), this);
   }

   /*
    * List of escalation participants grouped by escalation step. Any no longer included
    * in the escalation matrix are listed separately.
    */
   private DataList buildParticipantItems(boolean retainSelection)
   {
      DataList selected = new DataList();
      
      // Only root nodes are checked; their values are kept so the rebuilt tree can reselect the
      // same step statuses.
      if (retainSelection)
      {
         DataList originalNodes = ((TreeItemList)getToolbar()).getItems();
         
         for (int i = 0; i < originalNodes.size(); i++)
         {
            TreeNode n1 = (TreeNode)originalNodes.get(i);
            
            if (n1.isSelected())
               selected.add(n1.getValue());
         }
      }
      
      DataList stepStatii = EscalationStepStatus.getStatusesForStep(task);
      DataList participants = EscalationParticipant.getParticipants(task);      
      // The map is looked up by staff uid here and in addParticipantItems, and its key list is
      // compared against staff uids below.
      KeyValueMap participantMap = KeyValueMap.indexBy(participants, EscalationParticipant.ID_EXTRACTOR);
      StringList mappedStaffUids = new StringList();
      DataList rootNodes = new DataList();
      TreeNode n = null;
      
      for (int i = 0; i < stepStatii.size(); i++)
      {
         EscalationStepStatus stepStatus = (EscalationStepStatus)stepStatii.get(i);
         String step = stepStatus.getAssignedTeamLabel();
         String stepStatusDesc = stepStatus.getStatusDescription();
         String locationName = stepStatus.getLocationName();
            
         n = new TreeNode(stepStatus, step, stepStatusDesc, locationName);         
         rootNodes.add(n);
    
         // Adds each participant rostered for this step under n and records their uid in
         // mappedStaffUids.
         addParticipantItems(stepStatus, n, participantMap, mappedStaffUids);
      }

      // Any remaining not mapped to a specific step or no longer on the 
      // escalation matrix/notify teams
      DataList freePlayers = CollectionUtils.difference(participantMap.keyList(), mappedStaffUids);
    
      // Example: with participants u1, u2 and u3 and only u1 placed under a step, u2 and u3 are
      // listed here. A participant mapped under two steps appears under both, since
      // mappedStaffUids only feeds this difference.
      if (!DataList.isNullOrEmpty(freePlayers))
      {            
         DataList usersList = rootNodes;
         
         // With no step statuses the free participants become root nodes themselves; otherwise
         // they go under an "Other Participants" node appended last.
         if (rootNodes.size() > 0)
         {
            n = new TreeNode(null, TranslationCalls.translate("Other Participants"));
            rootNodes.add(n);

            usersList = n.getChildren();
         }

         for (int i = 0; i < freePlayers.size(); i++)      
         {      
            String staffUid = (String)freePlayers.get(i);
            EscalationParticipant ep = (EscalationParticipant)participantMap.get(staffUid);
               
            StaffRole staff = StaffRole.findById(staffUid);
            
            // A participant whose staff role cannot be found gets no node.
            if (staff != null)
            {
               String staffLabel = staff.getTitle();
            
               n = new TreeNode(ep, staffLabel);
               usersList.add(n);
            }
         }         
      }
      
      // Reselect previously selected nodes
      if (retainSelection)
      {
         // Only root nodes are compared, matching the root-only capture at the start.
         for (int i = 0; i < rootNodes.size(); i++)
         {
            n = (TreeNode)rootNodes.get(i);
            
            if (selected.contains(n.getValue()))
               n.setSelected(true);
         }
      }
      
      return rootNodes;
   }

   /**
    * Adds a child node for each notify-team role that is both a participant and on the step's
    * staff list, and appends its uid to mappedStaffUids. For an active step the list is the shift
    * details for the patient's admission specialty and the step id. For an inactive step it is
    * findStepsForUnit for the patient. A patient with no admission leaves the list null, so no
    * role is mapped for an active step.
    */
   private void addParticipantItems(EscalationStepStatus stepParticipant, TreeNode root, KeyValueMap participantMap, StringList mappedStaffUids)
   {
      DataList items = root.getChildren();
      
      EscalationStep stepDefinition = stepParticipant.getEscalationStep(); 
      String patientUid = task.getPatientUniqueId();      
      DataList teams = stepParticipant.getNotifyTeams();
               
      for (int i = 0; i < teams.size(); i++)
      {
         StaffRole role = (StaffRole)teams.get(i);
         
         String staffUid = role.getUniqueId();
         EscalationParticipant ep = (EscalationParticipant)participantMap.get(staffUid);
         
         if (ep != null)
         {
            boolean isMapped = false;
            DataList staffOnShift = null; 
            
            // Available users according to roster
            if (stepDefinition.isActive())
            {
               HospitalAdmissionRecord admission = Patient.findAdmissionForPatient(patientUid);
               
               if (admission != null)
               {
                  String specialty = admission.getSpecialty();
                  
                  staffOnShift = ShiftDetail.findBySpecialtyAndTeam(specialty, stepDefinition.getId());
               }
            }
            else
            {
               staffOnShift = stepDefinition.findStepsForUnit(patientUid);
            }
            
            if (staffOnShift != null)
            {
               for (int j = 0; j < staffOnShift.size(); j++)
               {
                  ShiftDetail sd = (ShiftDetail)staffOnShift.get(j);
                  String staffUid2 = sd.getStaffMemberUid();
               
                  // Matching is by staff uid; the first match ends the scan.
                  if (StringUtils.areEqual(staffUid2, staffUid))
                  {
                     isMapped = true;
                     break;
                  }
               }               
            }

            if (isMapped)
            {         
               String staffLabel = role.getTitle();
               String stepStatus = stepParticipant.getStatusDescriptionFor(staffUid);
               
               items.add(new TreeNode(ep, staffLabel, stepStatus, ""));
               
               // Recording the uid keeps this participant out of the free list the caller builds.
               mappedStaffUids.add(staffUid);
            }
         }
      }
   }
   
   @Override
   public boolean handleAction(String action)
   {
      // The floating button's label doubles as the action name, so this string must match the
      // label set in createLayout.
      if (action.equals("Add Participants"))
      {
         ActionMenu menu = new ActionMenu();
         
         menu.addItem(this, "Add user");
         menu.addItem(this, "Add team");

         menu.show(getFloatingActionButton());
      }
      else if (action.equals("No Action Taken"))
      {
         // The three status items map to codes 0, 1 and 2 in menu order; bindComponent offers them
         // only when selected is a step status.
         setActionStatus((EscalationStepStatus)selected, (short) 0);
      }
      else if (action.equals("Action In Progress"))
      {
         setActionStatus((EscalationStepStatus)selected, (short) 1);                  
      }
      else if (action.equals("No Further Action"))
      {
         setActionStatus((EscalationStepStatus)selected, (short) 2);                  
      }
      else if (action.equals("Remove from escalation"))
      {
         EscalationParticipant ep = (EscalationParticipant)selected;   
         
         removeParticipant(ep);
      }
      else if (action.equals("Add user"))
      {
         pickUser();
      }
      else if (action.equals("Add team"))
      {
         pickTeam();                  
      }
      else   
         return super.handleAction(action);

      return true;
   }
   
   private void pickUser()
   {
      DataList users = StaffRole.getAllStaffRoles(); 
      
      DataList options = ChoiceEntry.fromListNoSuffix(users);
      options.sortBy(ChoiceEntry.KEY_COMPARATOR);

      // The callback later passes the chosen StaffRole to addUser.
      CacheFacade.getStore().pickFromList(TranslationCalls.translate("Select User"), options, new UserSelectCallback(this));                     
   }
   
   void addUser(StaffRole user)
   {
      String uid = user.getUniqueId(); 
      
      // A duplicate is refused with a message before anything is created or saved.
      if (EscalationParticipant.findParticipant(task, uid) != null)
      {
         Messages.showMessage("This user is already a participant in this escalation");
         return;
      }   

      EscalationParticipant ep = EscalationParticipant.createParticipant(task, uid);
      DataList changes = DataList.singleton(ep);
      
      // The empty attribute name skips the change-required check in applyParticipantChange.
      applyParticipantChange("", "User added successfully", "Failed to add user", changes);          
   }
   
   private void pickTeam()
   {
      DataList teams = Team.getMyTeamSummaries(); 
      teams.sortBy(ChoiceEntry.KEY_COMPARATOR);

      // The callback later passes the chosen team's unique id to addTeam.
      CacheFacade.getStore().pickFromList(TranslationCalls.translate("Select Team"), teams, new TeamSelectCallback(this));                                 
   }
   
   void addTeam(String teamUniqueId)
   {
      DataList teamMembers = TeamMember.getStaffByTeamId(teamUniqueId);

      // Walking backwards lets remove(i) run without shifting members not yet checked; with three
      // members and index 1 removed, index 0 is still visited next.
      for (int i = teamMembers.size() - 1; i >= 0; i--)
      {
         StaffRole role = (StaffRole)teamMembers.get(i);
         
         String roleUid = role.getUniqueId();
         
         // Exclude any staff already a participant
         if (EscalationParticipant.findParticipant(task, roleUid) != null)
            teamMembers.remove(i);
      }
      
      // A team with no members, or one whose members are all participants already, gets this
      // message and nothing is saved.
      if (DataList.isNullOrEmpty(teamMembers))
      {
         Messages.showMessage("All members of this team are already in this escalation");
         return;
      }
      
      // Create a participant for each remaining member
      DataList changes = new DataList();
      
      for (int i = 0; i < teamMembers.size(); i++)
      {
         StaffRole role = (StaffRole)teamMembers.get(i);

         String roleUid = role.getUniqueId();
         EscalationParticipant ep = EscalationParticipant.createParticipant(task, roleUid);
      
         changes.add(ep);
      }
         
      applyParticipantChange("", "Team added succesfully", "Failed to add team", changes);                
   }   
   
   private void removeParticipant(EscalationParticipant ep)
   {
      // Removal stamps the participant as deleted by the current user and saves it, rather than
      // dropping the record.
      ep.setDeleted(StaffDateValue.forCurrentUser());      
      DataList changes = DataList.singleton(ep);
   
      applyParticipantChange("", "Participant removed successfully", "Failed to remove participant", changes);          
   }
   
   /**
    * Returns true only after every entity has saved, the tree has been rebuilt and the success
    * message shown. When hasLoginCount is true the change is refused outright. Entities are saved
    * one at a time in list order. On the first failure the error is shown and the method returns,
    * so entities saved before it stay saved and the tree is not rebuilt.
    */
   private boolean applyParticipantChange(String attributeName, String successMessage, String errorMessage, DataList changes)
   {
      if (Session2.hasLoginCount())
      {
         Messages.showMessage("Super users cannot amend task notifications.");
         return false;
      }
         
      // A blank name skips this check; a non-blank one is rejected unless task.isChangeRequired
      // returns true for it.
      if (!StringUtils.isBlank(attributeName))
      {
         if (!task.isChangeRequired(attributeName))
         {
            Messages.showMessage(errorMessage);
            
            return false;
         }   
      }
      
      for (int i = 0; i < changes.size(); i++)
      {
         EscalationParticipant entity = (EscalationParticipant)changes.get(i);
         
         if (!SaveEntityJob.saveEntityWithMode(entity, true))
         {
            Messages.showMessage(errorMessage);
            return false;
         }
      }
      
      TreeItemList treeItems = (TreeItemList)getToolbar();
      treeItems.setItems(buildParticipantItems(true));
            
      Messages.showMessage(successMessage);
      
      return true;
   }
   
   private void setActionStatus(EscalationStepStatus stepParticipant, short status)
   {
      // Both the new status code and the current user's stamp are set before the single save.
      stepParticipant.setStepStatus(status);

      stepParticipant.setStatus(StaffDateValue.forCurrentUser());
      
      // On failure the tree is left as it was.
      if (!SaveEntityJob.saveEntityWithMode(stepParticipant, true))
      {
         Messages.showMessage("Failed to update step status");
         return;
      }
      
      TreeItemList treeItems = (TreeItemList)getToolbar();
      treeItems.setItems(buildParticipantItems(true));      
   }
   
   @Override
   public void bindComponent(Object value, ActionableLayout actionable)
   {
      // Kept for handleAction, which acts on whichever value was tapped last; other values, such
      // as the null of the "Other Participants" node, show no menu.
      selected = value;
      
      if (selected instanceof EscalationStepStatus)
      {
         ActionMenu menu = new ActionMenu();
         
         menu.addItem(this, "No Action Taken");
         menu.addItem(this, "Action In Progress");
         menu.addItem(this, "No Further Action");

         menu.show(actionable);         
      }
      else if (selected instanceof EscalationParticipant)
      {
         ActionMenu menu = new ActionMenu();
         
         menu.addItem(this, "Remove from escalation");

         menu.show(actionable);         
      }   
   }

   @Override
   public void onResults(DataList items)
   {
      StringList staffUids = null;
      
      // The first step status or task notification for this task rebuilds the tree and returns at
      // once, skipping the remaining items; shift details are only collected for the check after
      // the loop.
      for (int i = 0; i < items.size(); i++)
      {
         Entity entity = (Entity)items.get(i);

         if (entity instanceof EscalationStepStatus)
         {
            EscalationStepStatus updatesStepStatus = (EscalationStepStatus)entity; 
            String updatedTaskUid = updatesStepStatus.getTaskUid();
            
            if (StringUtils.areEqual(updatedTaskUid, task.getUniqueId()))
            {
               TreeItemList treeItems = (TreeItemList)getToolbar();
               treeItems.setItems(buildParticipantItems(true));
               
               return;
            }            
         }   
         else if (entity instanceof ShiftDetail)
         {
            ShiftDetail sd = (ShiftDetail)entity;
            
            String staffUid = sd.getStaffMemberUid();

            if (staffUids == null)
               staffUids = new StringList();
               
            staffUids.add(staffUid);
         }
         else if (entity instanceof TaskNotification)
         {
            TaskNotification ep = (TaskNotification)entity;
            String updatedTaskUid = ep.getTaskUid();
            
            if (StringUtils.areEqual(updatedTaskUid, task.getUniqueId()))
            {
               TreeItemList treeItems = (TreeItemList)getToolbar();
               treeItems.setItems(buildParticipantItems(true));
               
               return;
            }            
         }   
      }

      // Refresh if any changed shift belongs to a participant
      if (staffUids != null)
      {
         // Reached only when no item matched this task above; the tree is rebuilt only if a
         // changed shift belongs to a current participant.
         DataList participants = EscalationParticipant.getParticipants(task);      
         StringList participantUids = StringList.toIdSet(participants, EscalationParticipant.ID_EXTRACTOR);
         
         if (participantUids.intersectWith(staffUids))
         {
            TreeItemList treeItems = (TreeItemList)getToolbar();
            treeItems.setItems(buildParticipantItems(true));            
         }
      }
   }
   
   @Override
   public boolean isValid()
   {
      return true;
   }
   
   public static void openParticipants(Task task)
   {
      ScreenNavigator.push(new EscalationParticipantsScreen(task));
   }
   
   @Override
   protected ItemList buildToolbar()
   {
      return createListAdapter();
   }
}
