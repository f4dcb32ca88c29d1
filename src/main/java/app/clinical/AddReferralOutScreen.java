/*
 * Form screen that records an outgoing referral for the current patient. It collects the
 * organisation, a reason picked from a choice list (with free text when the other-reason choice is
 * picked), and whether to add a recall afterwards. Save validates the form, builds a ReferOut from
 * the fields and the signed-in staff member, adds it to the patient and hands the patient to
 * PatientCache, after which AddReferralOutRunnable closes the screen. After a save with the recall
 * box ticked, getRunnableToRunAfterFinishScreen returns OpenAddRecallRunnable, which opens
 * AddRecallScreen.
 */
package app.clinical;

public final class AddReferralOutScreen extends MobileScreen implements SelectionListener
{
   private String organisationName = "";
   private PrunitChoice pcReason = null;
   /**
    * Ticked by default, so a recall screen follows a save unless the user clears the box.
    */
   private boolean shouldAddRecall = true;
   private String otherReason = "";
   /**
    * Set only in saveReferral, so leaving the screen without saving never opens the follow-on
    * recall screen.
    */
   private boolean saved = false;
   private PrunitChoiceField pcReasonField = null;
   private TextInput otherReasonField = null;

   public AddReferralOutScreen()
   {
      setTitleTx2("Add Referral Out");
   }

   @Override
   protected Toggleable createLayout()
   {
      BoxLayout2 layout = newFlexRow(Orientation.VERTICAL);

      TextInput organisation = newTextFieldTx(false, "Organisation");
      organisation.setMaximumLength(255);
      organisation.setMandatory(true);
      organisation.setSourceProperty("OrganisationName");
      layout.add(organisation);

      pcReasonField = newLinkSimple("Reason for referral", Long.toString(6L));
      pcReasonField.setMandatory(true);
      pcReasonField.setSourceProperty("PcReason");
      layout.add(pcReasonField);
      otherReasonField = newTextFieldTx(false, "Reason");
      otherReasonField.setMaximumLength(50);
      // Marked mandatory, but onSelect hides the field unless the other reason is the current
      // choice.
      otherReasonField.setMandatory(true);
      otherReasonField.setSourceProperty("OtherReason");
      layout.add(otherReasonField);

      EditableText addRecall = newDataSourceFormat("Add recall after saving");
      addRecall.setSourceProperty("ShouldAddRecall");
      layout.add(addRecall);

      setFloatingActionButtonLabel("Save", "fab_save");

      return layout;
   }

   @Override
   public void onResume()
   {
      super.onResume();
      pcReasonField.addSelectionListener(this);
      // Show or hide the other reason field for the current choice.
      onSelect(pcReasonField);
   }

   @Override
   public void onPause()
   {
      super.onPause();
      pcReasonField.removeSelectionListener(this);
   }

   @Override
   public boolean handleCustomButton(String action)
   {
      if (action.equals("Save"))
      {
         if (validateScreen())
         {
            saveReferral();
         }
         return true;
      }

      return super.handleCustomButton(action);
   }

   private void saveReferral()
   {
      Patient patient = PatientCache.getPatientForSwitch();
      Event event = patient.getCurrentEvent();

      ReferOut referral = new ReferOut();
      referral.setEvent(event);
      referral.setCreationDate(FuzzyDate.now());
      // The reason's uid is copied here and its name further down, both from the chosen
      // PrunitChoice.
      referral.setPcReasonUid(pcReason.getUniqueId());
      StaffRole staffMember = Session2.getStaffMember();
      referral.setCreatedByStaffUid(staffMember.getUniqueId());
      referral.setRefTo(organisationName);
      referral.setType(0);
      // Free text is stored only for the other reason. For any other choice a null textual reason
      // is set, so text typed before switching choice is dropped.
      String otherReasonText = null;
      if (isOtherReason())
      {
         otherReasonText = otherReason;
      }
      referral.setTextualReason(otherReasonText);
      // The referrer is the signed-in staff member's full name, and the same member's uid is
      // recorded as creator.
      referral.setRefFrom(staffMember.getName3().getFullName());
      // Fields this form does not collect are set to empty strings, and the end date to
      // FuzzyDate.unset().
      referral.setDiag("");
      referral.setUrgency("");
      referral.setReason(pcReason.getName());
      referral.setService("");
      referral.setTransInfo("");
      referral.setEndDate(FuzzyDate.unset());
      referral.setOutcome("");
      referral.setStatus("");

      // initNew runs after every field is set and before the referral joins the patient's list.
      referral.initNew();
      patient.getReferrals().add(referral);

      // Set before the finish call, so the flag is already true when
      // getRunnableToRunAfterFinishScreen is consulted.
      saved = true;
      PatientCache.finishPatientWithCallback(patient, true, new AddReferralOutRunnable(this));
   }

   @Override
   public Runnable getRunnableToRunAfterFinishScreen()
   {
      // Returns null, so nothing follows, unless the box was ticked and a save happened.
      if (shouldAddRecall && saved)
      {
         return new OpenAddRecallRunnable(this);
      }
      return null;
   }

   @Override
   public void onSelect(DataConnect dci)
   {
      if (dci == pcReasonField)
      {
         otherReasonField.setVisible(isOtherReason());
      }
   }

   private boolean isOtherReason()
   {
      // With no reason chosen, the empty string is compared instead, which avoids dereferencing a
      // null pcReason.
      String s = "";
      if (pcReason != null)
         s = pcReason.getUniqueId();
      return s.equals(ProtocolConstants3.OTHER_REFERRAL_REASON_UID);
   }
   
   //
   // Accessors
   //

   public String getOrganisationName()
   {
      return organisationName;
   }

   public void setOrganisationName(String organisationName)
   {
      this.organisationName = organisationName;
   }

   public PrunitChoice getPcReason()
   {
      return pcReason;
   }

   public void setPcReason(PrunitChoice pcReason)
   {
      this.pcReason = pcReason;
   }

   public boolean getShouldAddRecall()
   {
      return shouldAddRecall;
   }

   public void setShouldAddRecall(boolean shouldAddRecall)
   {
      this.shouldAddRecall = shouldAddRecall;
   }

   public String getOtherReason()
   {
      return otherReason;
   }

   public void setOtherReason(String otherReason)
   {
      this.otherReason = otherReason;
   }
}
