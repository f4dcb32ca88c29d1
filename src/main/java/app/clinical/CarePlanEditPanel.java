/*
 * Edits a care plan's details by mirroring the CarePlan bean's values into plain fields, which the
 * widgets reach through the getter and setter pairs named by each setSourceProperty string.
 * setCarePlan must be called before loadPatient, because loadPatient reads the plan rather than
 * its argument. loadPatient runs loadFrom (copying values, building referral choices and reading
 * the activity, skillsets and agreements), then adjusts which rows show and the label text. When
 * onText receives "Save", it runs validateFields and then applyChanges, which writes the fields
 * back and reconciles the patient's skillset and agreement lists, before amendCarePlan is called.
 * "Cancel" calls amendCarePlan without writing anything back.
 */
package app.clinical;

import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.ConfiguredListPanel;
import app.ui.windows.screen.widget.DataCheckBox;
import app.ui.windows.screen.widget.DataComboBox;
import app.ui.windows.screen.widget.DataTextField;
import app.ui.windows.screen.widget.ListPickerWidget;
import app.ui.windows.screen.widget.RadioGroupPanel;
import app.ui.windows.screen.widget.ReusableLabel;
import app.ui.windows.screen.widget.SearchFieldScrollPane;
import app.ui.windows.screen.widget.TextRadioButton;
import app.ui.windows.screen.widget.WidgetUtils;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import javax.swing.SwingConstants;

/**
 * Panel for editing the details of a care plan
 *
 */
public class CarePlanEditPanel extends AmendCarePlanAction implements TextListener, SelectionListener, SourceObject
{
	/**
	 * initComponents must run first so that every row and widget is already added when initStyle
	 * walks the children to make them transparent.
	 */
	public CarePlanEditPanel()
	{
		initComponents();
		initStyle();
	}

	/**
	 * The patient argument is not used; everything comes from this.carePlan, so a null plan fails
	 * inside loadFrom. updateControls and the label update run after loadFrom because they read
	 * the plan's type and task records, and refreshFields is called last, once every mirrored
	 * field holds its loaded value.
	 */
	@Override
	public void loadPatient(Patient patient)
	{
		loadFrom(this.carePlan);
		updateControls();
		updateCareNeededLabel();
		refreshFields();
	}

	private void updateControls()
	{
		// Plan type 1 is a problem ...
		boolean isCareNeeded = carePlan.getPlanType() != 1;
		// Plan type 1 hides both the aim and activity rows; any other type shows them.
		aimRow.setVisible(isCareNeeded);
		activityRow.setVisible(isCareNeeded);

		// This method only ever hides the clinician panel, so the responsible clinician, carer's
		// support worker and community psychiatric nurse checks stay visible only while two-factor
		// is enabled for the session.
		boolean isTwoFactorSession = Session2.isTwoFactorEnabled();
		if(!isTwoFactorSession)
			clinicianPanel.setVisible(false);

		// Show the agreement fields or the patient agreed check box ...
		boolean hasLastAgreedBy = (CarePlanAgreement.getLastAgreedBy() != null);
		// The agreement widgets are mutually exclusive: with a last-agreed-by choice, the summary
		// and picker show and the check box hides; without one, only the check box shows.
		existingAgreementsField.setVisible(hasLastAgreedBy);
		agreementsField.setVisible(hasLastAgreedBy);
		patientAgreedCheck.setVisible(!hasLastAgreedBy);

		// Set read-only depending on whether any have been recorded ...
		boolean hasAgreements = !DataList.isNullOrEmpty(this.carePlan.getTaskRecords());
		// Once the plan has any task records, the patient-agreed check box becomes read-only, so
		// the flag can no longer be toggled directly.
		patientAgreedCheck.setReadOnly(hasAgreements);
	}

    /**
     * Sets the need row's label text; initComponents never gives needLabel text, so this is its
     * only source. Plan type 1 reads "Problem" and every other type reads "Care needed", matching
     * the rows hidden in updateControls.
     */
    private void updateCareNeededLabel()
    {
    	if(this.carePlan.getPlanType() == 1)
    		needLabel.setText("Problem");
    	else
    		needLabel.setText("Care needed");
    }

	/**
	 * Runs after initComponents so the transparency reaches every child already added to this
	 * panel.
	 */
	private void initStyle()
	{
		setBackground(WidgetUtils.PALE_BLUE_COLOR);
		WidgetUtils.makeChildrenTransparent(this);
	}

	/**
	 * Load the current fields from the care plan bean
	 */
	private void loadFrom(CarePlan source)
	{
		// Each bean value is copied into its mirrored field, which the matching widget reads by
		// source property name; applyChanges copies the same set back in the same pairing.
		carePlanName = source.getName();
		carePlanCategoryMain = source.getCatMain();
		carePlanCategorySub = source.getCatSub();
		informedNursingStaff = source.isNursing();
		informedMedicalStaff = source.isMedical();
		informedEducationalStaff = source.isEducational();
		informedSchoolNurse = source.isSchool();
		informedRelative = source.isRelative();
		informedCarer = source.isCarer();
		informedOccupationalTherapist = source.isOccupationalTherapist();
		informedGp = source.isGp();
		informedPatient = source.isPatient();
		informedOthers = source.isOthers();
		othersInformed = source.getOthersInformed();
		informedResponsibleClinician = source.isResponsibleClinician();
		informedCpn = source.isCommunityPsychiatricNurse();
		informedSocialWorker = source.isSocialWorker();
		informedCsw = source.isCarersSupportWorker();
		goal = source.getGoal();
		carePlanAim = source.getAim();
		patientAgreed = source.isPatAgreesToTreat();

		// The options list starts with a null-valued "No linked referral" entry, so choosing it
		// leaves referralSelection null, which applyChanges stores as an empty referral id.
		DataList options = new DataList();
		String linkedId = source.getRefId();
		options.add(new ChoiceEntry(null, "No linked referral"));
		DataList referrals = source.getPatient().getReferrals();
		// Only active referrals are offered, plus the currently linked one even if inactive. For
		// example, with A active, B inactive and linked, and C inactive, the options are none, A
		// and B, and referralSelection becomes B. A null linkedId matches no referral.
		int size = referrals.size();
		for(int i = 0; i < size; i++)
		{
			Referral referral = (Referral)referrals.get(i);
			boolean equals = referral.getUniqueId().equals(linkedId);
			if(equals || referral.isActive())
			{
				String referralName = referral.getName();
				options.add(new ChoiceEntry(referral, referralName));
				if(equals)
					referralSelection = referral;
			}
		}
		// Items are set only after the loop, so referralSelection already names the linked
		// referral when the combo receives its options.
		referralSelector.setItems(options);

		String eventActivityId = source.getEventActChoiceId();
		// A blank activity id skips the lookup, leaving pcEventActivity at its current value,
		// which starts as null.
		if(!StringHelper.isBlank(eventActivityId))
			pcEventActivity = PrunitChoice.getById(eventActivityId);

		// The picker works with PrunitChoice values, so each CarePlanSkillset record is unwrapped
		// to its choice here; saveAgreements later maps the chosen values back to records.
		pcSkillsets = new DataList();
		DataList skillsets = source.getResponsibilities(false);
		int skillsetCount = skillsets.size();
		for(int i = 0; i < skillsetCount; i++)
		{
			PrunitChoice skillset = ((CarePlanSkillset)skillsets.get(i)).getSkillset();
			pcSkillsets.add(skillset);
		}

		// Agreements load last and reset their own summary and picker list, so reloading does not
		// append to earlier values.
		loadAgreements(source);
	}

	/**
	 * Load the current agreements
	 *
	 * @param source The care plan bean
	 */
	private void loadAgreements(CarePlan source)
	{
		// Both outputs are rebuilt from scratch on each load, so calling this twice does not
		// duplicate entries.
		pcAgreements = new DataList();
		existingAgreementsSummary = "";

		DataList agreements = source.getTaskRecords();
		for(int i = 0; i < agreements.size(); i++)
		{
			CarePlanAgreement agreement = (CarePlanAgreement)agreements.get(i);
			PrunitChoice choice = agreement.getAgreedBy();
			// Agreements without an agreed-by choice are ignored entirely. Insert-mode agreements
			// feed the editable picker; all others become read-only lines in the summary.
			if(choice != null)
			{
				if(agreement.getInsertMode())
					pcAgreements.addNonNull(choice);
				else
				{
					// The separator is added only once the summary is non-empty, so saved
					// agreements "X" and "Y" produce "X\r\nY" with no leading line break.
					if(!StringHelper.isEmpty(existingAgreementsSummary))
						existingAgreementsSummary += "\r\n";
					existingAgreementsSummary += agreement.getAgreedByText();
				}
			}
		}

		// When the plan has no task records but its patient-agreed flag is set, the summary shows
		// "<name> agreed" using the last-agreed-by choice's name, so the earlier agreement is
		// still shown.
		if(DataList.isNullOrEmpty(agreements) && (patientAgreed))
		{
			PrunitChoice lastAgreedBy = CarePlanAgreement.getLastAgreedBy();
			if(lastAgreedBy != null)
				existingAgreementsSummary = lastAgreedBy.getName() + " agreed";
		}
	}

	/**
	 * Validate the inputs
	 */
	public boolean validateFields()
	{
		// Checks run in a fixed order and the first failure shows one message and returns false,
		// so the user sees only one problem per save attempt. The bean's own stop error comes
		// first, before any field checks.
		String dataErrors = this.carePlan.getStopError();
		if(dataErrors != null)
		{
			WidgetUtils.showMessage(dataErrors);
			return false;
		}

		if(StringHelper.isBlank(carePlanName))
		{
			WidgetUtils.showMessageAt(needField, "You must enter Care Needed.");
			return false;
		}

		// A name of exactly 500 characters passes; 501 or more fails.
		if(carePlanName.length() > 500)
		{
			WidgetUtils.showMessageAt(needField, "Care needed must be less than 500 characters.");
			return false;
		}

		if(StringHelper.isBlank(goal))
		{
			WidgetUtils.showMessageAt(goalField, "You must enter a goal.");
			return false;
		}

		if(StringHelper.isBlank(carePlanCategoryMain))
		{
			WidgetUtils.showMessageAt(mainCategoryField, "You must enter a main category.");
			return false;
		}

		// The free-text "others informed" value is required only while the Other(s) check box is
		// ticked; otherwise a blank value passes.
		if(informedOthers && StringHelper.isBlank(othersInformed))
		{
			WidgetUtils.showMessageAt(othersInformedField, "You must enter others informed.");
			return false;
		}

		// Don't allow a patient/clinician to be recorded as agreeing twice...
		DataList agreements = this.carePlan.getTaskRecords();
		// Only saved agreements, those not in insert mode, are checked against the picker. For
		// example, if a saved agreement records choice P and the user also picks P, save is
		// refused with "An agreement for P has already been recorded.". Insert-mode agreements are
		// reconciled in saveActivities instead.
		for(int i = 0; i < agreements.size(); i++)
		{
			CarePlanAgreement agreement = (CarePlanAgreement)agreements.get(i);
			PrunitChoice choice = agreement.getAgreedBy();
			if(!agreement.getInsertMode() && (choice != null) && pcAgreements.contains(choice))
			{
				WidgetUtils.showMessageAt(agreementsField, "An agreement for " + choice.getName() + " has already been recorded.");
				return false;
			}
		}

		return true;
	}

	/**
	 * Update the care plan from the current fields
	 */
	public void applyChanges()
	{
		// reset() is called on the bean before any setter, then every mirrored field is written
		// back in the same pairing loadFrom read it in.
		this.carePlan.reset();
		this.carePlan.setName(carePlanName);
		this.carePlan.setCatMain(carePlanCategoryMain);
		this.carePlan.setCatSub(carePlanCategorySub);
		this.carePlan.setNursing(informedNursingStaff);
		this.carePlan.setMedical(informedMedicalStaff);
		this.carePlan.setEducational(informedEducationalStaff);
		this.carePlan.setSchool(informedSchoolNurse);
		this.carePlan.setRelative(informedRelative);
		this.carePlan.setCarer(informedCarer);
		this.carePlan.setOccupationalTherapist(informedOccupationalTherapist);
		this.carePlan.setGp(informedGp);
		this.carePlan.setPatient(informedPatient);
		this.carePlan.setOthers(informedOthers);
		this.carePlan.setOthersInformed(othersInformed);
		this.carePlan.setResponsibleClinician(informedResponsibleClinician);
		this.carePlan.setCommunityPsychiatricNurse(informedCpn);
		this.carePlan.setSocialWorker(informedSocialWorker);
		this.carePlan.setCarersSupportWorker(informedCsw);
		this.carePlan.setGoal(goal);
		this.carePlan.setAim(carePlanAim);
		// This flag can be overwritten later in saveActivities whenever a last-agreed-by choice
		// exists.
		this.carePlan.setPatAgreesToTreat(patientAgreed);

		// A null selection, the "No linked referral" entry, is stored as an empty id rather than
		// null; the event activity id below follows the same rule.
		String referralId = "";
		if(referralSelection != null)
			referralId = referralSelection.getUniqueId();
		this.carePlan.setRefId(referralId);
		String eventActivityId = "";
		if(pcEventActivity != null)
			eventActivityId = pcEventActivity.getUniqueId();
		this.carePlan.setEventActChoiceId(eventActivityId);

		// By what they do, saveAgreements reconciles skillsets and saveActivities reconciles
		// agreements. Both run after the scalar fields are set and use the plan's patient and its
		// current event.
		saveAgreements();
		saveActivities();
	}

    /**
     * Save the selected skillsets
     */
    public void saveAgreements()
    {
        // The current event's unique id marks both when a saved skillset was updated and when it
        // was removed.
        Patient patient = this.carePlan.getPatient();
        Event event = patient.getEvent();
        String uniqueId = event.getUniqueId();

		DataList patientSkillsets = patient.getCarePlanSkillsets();
		DataList carePlanSkillsets = this.carePlan.getResponsibilities(false);
		// toAdd starts from the picker selection and loses each choice the plan already holds, so
		// only new choices remain for the creation loop.
		DataList toAdd = new DataList(pcSkillsets);

		for(int i = 0; i < carePlanSkillsets.size(); i++)
		{
			CarePlanSkillset skillset = (CarePlanSkillset)carePlanSkillsets.get(i);
			PrunitChoice choice = skillset.getSkillset();
			// An unpicked saved skillset is kept but marked removed under this event and flagged
			// dirty. An unpicked insert-mode skillset is dropped from the patient's list outright.
			// A still-picked one stays unchanged. For example, existing {A saved, B insert-mode}
			// with picker {A, C} drops B, keeps A and leaves toAdd as {C}.
			if(!pcSkillsets.contains(choice))
			{
				if(!skillset.getInsertMode())
				{
					skillset.setUpdateEventUniqueId(uniqueId);
					skillset.setEventRemoved(uniqueId);
					skillset.setDirty(true);
				}
				else
					patientSkillsets.remove(skillset);
			}
			else
				toAdd.remove(choice);
		}

		// Now create new skillset for all remaining...
		for(int i = 0; i < toAdd.size(); i++)
		{
			// Each new record is linked to the current event before initNew, then tied to this
			// plan and the chosen skillset by unique id, and finally added to the patient's list.
			PrunitChoice choice = (PrunitChoice)toAdd.get(i);

			CarePlanSkillset skillset = new CarePlanSkillset();
			skillset.setEvent(event);
			skillset.initNew();
			skillset.setCarePlanId(this.carePlan.getUniqueId());
			skillset.setSkillset(choice.getUniqueId());
			patientSkillsets.add(skillset);
		}
    }

    /**
     * Save the patient agreements
     */
    public void saveActivities()
    {
        // Only insert-mode agreements are reconciled here; saved ones are never removed, and
        // validateFields has already refused picking a saved agreement's choice again.
        Patient patient = this.carePlan.getPatient();
        Event event = patient.getEvent();

		DataList patientAgreements = patient.getCarePlanAgreements();
		DataList toCreate = new DataList(this.pcAgreements);
		DataList carePlanAgreements =  this.carePlan.getTaskRecords();
		// remaining tracks the plan's agreements as they stand after this edit; it is used only to
		// derive the patient-agreed flag at the end.
		DataList remaining = new DataList(carePlanAgreements);

		for(int i = 0; i < carePlanAgreements.size(); i++)
		{
			CarePlanAgreement agreement = (CarePlanAgreement)carePlanAgreements.get(i);
			// An insert-mode agreement whose choice is no longer picked is removed from both the
			// patient's list and remaining. A still-picked one removes its choice from toCreate,
			// so it is not created twice. Insert-mode agreements without a choice are left in
			// place.
			if(agreement.getInsertMode())
			{
				PrunitChoice choice = agreement.getAgreedBy();
				if(choice != null)
				{
					if(!this.pcAgreements.contains(choice))
					{
						patientAgreements.remove(agreement);
						remaining.remove(agreement);
					}
					else
						toCreate.remove(choice);
				}
			}
		}

		// Now create new patient agreement for all remaining...
		for(int i = 0; i < toCreate.size(); i++)
		{
			PrunitChoice choice = (PrunitChoice)toCreate.get(i);
			// Each choice still in toCreate gets a new agreement, which is added to the patient's
			// list and to remaining.
			CarePlanAgreement agreement = CarePlanAgreement.create(this.carePlan, event, choice);
			patientAgreements.add(agreement);
			remaining.add(agreement);
		}

		// With a last-agreed-by choice, the plan's patient-agreed flag is replaced by whether the
		// list mapped from remaining contains that choice. This overrides the check box value
		// applyChanges wrote, which matches updateControls hiding the check box in this case. With
		// no such choice, the value from applyChanges stands.
		PrunitChoice lastAgreedBy = CarePlanAgreement.getLastAgreedBy();
		if(lastAgreedBy != null)
		{
			// Deduce whether to set "patient agreed to treatment" flag on the care plan ...
			DataList uniqueIds = DataList.map(remaining, new CarePlanDetailsFunction(this));
			boolean containsLastAgreedBy = uniqueIds.contains(lastAgreedBy);
			this.carePlan.setPatAgreesToTreat(containsLastAgreedBy);
		}
    }

	@Override
	public String getScreenTitle()
	{
		// Reads the plan directly, so setCarePlan must have been called first.
		return carePlan.getName() + " - Edit details";
	}

	@Override
	public void onText(String name)
	{
		// The compared strings are the same as the second argument given to each button in
		// getPatientActionButtons. "Cancel" leaves without touching the bean, since edits live
		// only in the mirrored fields. "Save" writes back and leaves only after validation passes;
		// otherwise the panel stays open with the message shown.
		if(name.equals("Cancel"))
			amendCarePlan();
		else
		if(name.equals("Save"))
		{
			if(validateFields())
			{
				applyChanges();
				amendCarePlan();
			}
		}
	}

	/**
	 * Selection events are accepted but ignored.
	 */
	@Override
    public void onSelect(DataConnect connector)
    {
		// No selection related changes to be made
    }

	@Override
	public DataList getPatientActionButtons()
	{
		// Builds two buttons in order, Save then Cancel; the second argument of each is the text
		// onText compares against.
		DataList buttons = new DataList();
		ActionButton.addButton(buttons, "<HTML>Save</HTML>", "Save", "res\\windows\\patientRecord\\", "carePlan.png", IconFactory.okColor);
		ActionButton.addButton(buttons, "<HTML>Cancel</HTML>", "Cancel", "res\\windows\\patientRecord\\", "carePlan.png", IconFactory.alertColor);
		return buttons;
	}

	/**
	 * Only stores the plan; nothing is loaded until loadPatient runs.
	 */
	public void setCarePlan(CarePlan carePlan)
	{
		this.carePlan = carePlan;
	}

	/**
	 * Backs source property "CarePlanName", the need field; validateFields requires a non-blank
	 * value of at most 500 characters.
	 */
	public String getCarePlanName()
	{
		return carePlanName;
	}

	public void setCarePlanName(String carePlanName)
	{
		this.carePlanName = carePlanName;
	}

	/**
	 * Backs "CarePlanCategoryMain", shown in a read-only required field; validateFields rejects a
	 * blank value.
	 */
	public String getCarePlanCategoryMain()
	{
		return carePlanCategoryMain;
	}

	public void setCarePlanCategoryMain(String carePlanCategoryMain)
	{
		this.carePlanCategoryMain = carePlanCategoryMain;
	}

	public String getCarePlanCategorySub()
	{
		return carePlanCategorySub;
	}

	public void setCarePlanCategorySub(String carePlanCategorySub)
	{
		this.carePlanCategorySub = carePlanCategorySub;
	}

	public String getGoal()
	{
		return goal;
	}

	public void setGoal(String goal)
	{
		this.goal = goal;
	}

	/**
	 * Backs the aim radio group "CarePlanAim". The field starts empty, the same value the Unset
	 * button carries as its action command.
	 */
	public String getCarePlanAim()
	{
		return carePlanAim;
	}

	public void setCarePlanAim(String carePlanAim)
	{
		this.carePlanAim = carePlanAim;
	}

	/**
	 * Backs the "PatientAgreed" check box; saveActivities may override the value stored on the
	 * plan.
	 */
	public boolean getPatientAgreed()
	{
		return patientAgreed;
	}

	public void setPatientAgreed(boolean patientAgreed)
	{
		this.patientAgreed = patientAgreed;
	}

	public boolean getInformedNursingStaff()
	{
		return informedNursingStaff;
	}

	public void setInformedNursingStaff(boolean informedNursingStaff)
	{
		this.informedNursingStaff = informedNursingStaff;
	}

	public boolean getInformedMedicalStaff()
	{
		return informedMedicalStaff;
	}

	public void setInformedMedicalStaff(boolean informedMedicalStaff)
	{
		this.informedMedicalStaff = informedMedicalStaff;
	}

	public boolean getInformedEducationalStaff()
	{
		return informedEducationalStaff;
	}

	public void setInformedEducationalStaff(boolean informedEducationalStaff)
	{
		this.informedEducationalStaff = informedEducationalStaff;
	}

	public boolean getInformedSchoolNurse()
	{
		return informedSchoolNurse;
	}

	public void setInformedSchoolNurse(boolean informedSchoolNurse)
	{
		this.informedSchoolNurse = informedSchoolNurse;
	}

	public boolean getInformedRelative()
	{
		return informedRelative;
	}

	public void setInformedRelative(boolean informedRelative)
	{
		this.informedRelative = informedRelative;
	}

	public boolean getInformedCarer()
	{
		return informedCarer;
	}

	public void setInformedCarer(boolean informedCarer)
	{
		this.informedCarer = informedCarer;
	}

	public boolean getInformedOccupationalTherapist()
	{
		return informedOccupationalTherapist;
	}

	public void setInformedOccupationalTherapist(boolean informedOccupationalTherapist)
	{
		this.informedOccupationalTherapist = informedOccupationalTherapist;
	}

	public boolean getInformedGp()
	{
		return informedGp;
	}

	public void setInformedGp(boolean informedGp)
	{
		this.informedGp = informedGp;
	}

	public boolean getInformedPatient()
	{
		return informedPatient;
	}

	public void setInformedPatient(boolean informedPatient)
	{
		this.informedPatient = informedPatient;
	}

	/**
	 * While this is true, validateFields requires a non-blank othersInformed.
	 */
	public boolean getInformedOthers()
	{
		return informedOthers;
	}

	public void setInformedOthers(boolean informedOthers)
	{
		this.informedOthers = informedOthers;
	}

	public String getOthersInformed()
	{
		return othersInformed;
	}

	public void setOthersInformed(String othersInformed)
	{
		this.othersInformed = othersInformed;
	}

	/**
	 * Null stands for the "No linked referral" entry; applyChanges stores it as an empty id.
	 */
	public Referral getReferralSelection()
	{
		return referralSelection;
	}

	public void setReferralSelection(Referral referralSelection)
	{
		this.referralSelection = referralSelection;
	}

	/**
	 * Backs the activity list; null is stored on the plan as an empty event activity id.
	 */
	public PrunitChoice getPcEventActivity()
	{
		return pcEventActivity;
	}

	public void setPcEventActivity(PrunitChoice pcEventActivity)
	{
		this.pcEventActivity = pcEventActivity;
	}

	public boolean getInformedResponsibleClinician()
	{
		return informedResponsibleClinician;
	}

	public void setInformedResponsibleClinician(boolean informedResponsibleClinician)
	{
		this.informedResponsibleClinician = informedResponsibleClinician;
	}

	public boolean getInformedCpn()
	{
		return informedCpn;
	}

	public void setInformedCpn(boolean informedCpn)
	{
		this.informedCpn = informedCpn;
	}

	public boolean getInformedSocialWorker()
	{
		return informedSocialWorker;
	}

	public void setInformedSocialWorker(boolean informedSocialWorker)
	{
		this.informedSocialWorker = informedSocialWorker;
	}

	public boolean getInformedCsw()
	{
		return informedCsw;
	}

	public void setInformedCsw(boolean informedCsw)
	{
		this.informedCsw = informedCsw;
	}

	/**
	 * Holds PrunitChoice values, not CarePlanSkillset records; saveAgreements compares it against
	 * the plan's records.
	 */
	public DataList getPcSkillsets()
	{
		return pcSkillsets;
	}

	public void setPcSkillsets(DataList pcSkillsets)
	{
		this.pcSkillsets = pcSkillsets;
	}

	/**
	 * Holds the choices of insert-mode agreements only; saved agreements appear in the summary
	 * text instead.
	 */
	public DataList getPcAgreements()
	{
		return pcAgreements;
	}

	public void setPcAgreements(DataList pcAgreements)
	{
		this.pcAgreements = pcAgreements;
	}

	/**
	 * Backs the read-only summary field; lines are joined with "\r\n".
	 */
	public String getExistingAgreementsSummary()
	{
		return existingAgreementsSummary;
	}

	public void setExistingAgreementsSummary(String existingAgreementsSummary)
	{
		this.existingAgreementsSummary = existingAgreementsSummary;
	}

	@Override
	public CarePlan getCarePlan()
	{
		return carePlan;
	}

    private void initComponents()
    {
        // Rows are added to contentPanel in display order: need, goal, aim, referral, informed,
        // agreement, category, activity and skillsets. Each row label is 115 wide so the inputs
        // line up in one column.
        setLayout(new BorderLayout(0, 0));
        add(scrollPane, BorderLayout.CENTER);
        scrollPane.setViewportView(contentPanel);
        contentPanel.add(needRow);
        contentPanel.add(goalRow);
        contentPanel.add(aimRow);
        contentPanel.add(referralRow);
        contentPanel.add(informedRow);
        contentPanel.add(agreementRow);
        contentPanel.add(categoryRow);
        contentPanel.add(activityRow);
        contentPanel.add(skillsetRow);
        contentPanel.setLayout(new ColumnWrapLayout());
        needRow.setLayout(new BorderLayout(0, 0));
        needLabel.setPreferredSize(new Dimension(115, 0));
        needRow.add(needLabel, BorderLayout.WEST);
        ((FlowLayout)needInputPanel.getLayout()).setAlignment(FlowLayout.LEFT);
        needRow.add(needInputPanel, BorderLayout.CENTER);
        needField.setPreferredSize(new Dimension(630, 40));
        needInputPanel.add(needField);
        // Each source property string must match a getter and setter pair on this class, so
        // renaming a property means renaming both.
        needField.setSourceProperty("CarePlanName");
        needField.setGhostText("Enter care needed");
        needField.setCaretPosition(500);
        goalRow.setLayout(new BorderLayout(0, 0));
        goalLabel.setPreferredSize(new Dimension(115, 0));
        goalLabel.setText("Goal");
        goalRow.add(goalLabel, BorderLayout.WEST);
        ((FlowLayout)goalInputPanel.getLayout()).setAlignment(FlowLayout.LEFT);
        goalRow.add(goalInputPanel, BorderLayout.CENTER);
        goalField.setCaretPosition(500);
        goalField.setGhostText("Enter goal");
        goalField.setPreferredSize(new Dimension(630, 40));
        goalField.setSourceProperty("Goal");
        goalInputPanel.add(goalField);
        informedRow.setLayout(new BorderLayout(0, 0));
        informedLabel.setPreferredSize(new Dimension(115, 0));
        informedLabel.setText("Informed");
        informedRow.add(informedLabel, BorderLayout.WEST);
        informedRow.add(informedCenterPanel, BorderLayout.CENTER);
        informedCenterPanel.setLayout(new BorderLayout(0, 0));
        // The informed grid has five fixed 160-wide columns and two 40-high rows, with zero
        // weights so columns do not stretch. Row 0 holds nursing, medical, educational, school
        // nurse and relatives; row 1 holds carer, occupational therapist, GP, patient and social
        // worker.
        GridBagLayout gbl_grid = new GridBagLayout();
        gbl_grid.columnWidths = new int[]
        {
            160,
            160,
            160,
            160,
            160
        };
        gbl_grid.rowHeights = new int[]
        {
            40,
            40
        };
        gbl_grid.columnWeights = new double[]
        {
            0.0D,
            0.0D,
            0.0D,
            0.0D,
            0.0D
        };
        gbl_grid.rowWeights = new double[]
        {
            0.0D,
            0.0D
        };
        informedCenterPanel.add(informedGrid, BorderLayout.NORTH);
        informedGrid.setLayout(gbl_grid);
        nursingCheck.setSourceProperty("InformedNursingStaff");
        GridBagConstraints gbc_nursingCheck = new GridBagConstraints();
        gbc_nursingCheck.fill = GridBagConstraints.BOTH;
        gbc_nursingCheck.insets = new Insets(0, 0, 5, 5);
        gbc_nursingCheck.gridx = 0;
        gbc_nursingCheck.gridy = 0;
        informedGrid.add(nursingCheck, gbc_nursingCheck);
        nursingCheck.setActionCommand("Nursing");
        nursingCheck.setText("Nursing staff");
        medicalCheck.setSourceProperty("InformedMedicalStaff");
        GridBagConstraints gbc_medicalCheck = new GridBagConstraints();
        gbc_medicalCheck.fill = GridBagConstraints.BOTH;
        gbc_medicalCheck.insets = new Insets(0, 0, 5, 5);
        gbc_medicalCheck.gridx = 1;
        gbc_medicalCheck.gridy = 0;
        informedGrid.add(medicalCheck, gbc_medicalCheck);
        medicalCheck.setActionCommand("Medical");
        medicalCheck.setText("Medical staff");
        educationalCheck.setSourceProperty("InformedEducationalStaff");
        GridBagConstraints gbc_educationalCheck = new GridBagConstraints();
        gbc_educationalCheck.fill = GridBagConstraints.BOTH;
        gbc_educationalCheck.insets = new Insets(0, 0, 5, 5);
        gbc_educationalCheck.gridx = 2;
        gbc_educationalCheck.gridy = 0;
        informedGrid.add(educationalCheck, gbc_educationalCheck);
        educationalCheck.setActionCommand("Educational");
        educationalCheck.setText("Educational staff");
        schoolNurseCheck.setSourceProperty("InformedSchoolNurse");
        GridBagConstraints gbc_schoolNurseCheck = new GridBagConstraints();
        gbc_schoolNurseCheck.fill = GridBagConstraints.BOTH;
        gbc_schoolNurseCheck.insets = new Insets(0, 0, 5, 5);
        gbc_schoolNurseCheck.gridx = 3;
        gbc_schoolNurseCheck.gridy = 0;
        informedGrid.add(schoolNurseCheck, gbc_schoolNurseCheck);
        schoolNurseCheck.setActionCommand("SchoolNurse");
        schoolNurseCheck.setText("School nurse");
        GridBagConstraints gbc_relativesCheck = new GridBagConstraints();
        gbc_relativesCheck.fill = GridBagConstraints.HORIZONTAL;
        gbc_relativesCheck.insets = new Insets(0, 0, 5, 0);
        // The last column gets no right inset, unlike the four before it.
        gbc_relativesCheck.gridx = 4;
        gbc_relativesCheck.gridy = 0;
        relativesCheck.setText("Relatives");
        relativesCheck.setSourceProperty("InformedRelative");
        relativesCheck.setActionCommand("Relatives");
        informedGrid.add(relativesCheck, gbc_relativesCheck);
        GridBagConstraints gbc_carerCheck = new GridBagConstraints();
        gbc_carerCheck.fill = GridBagConstraints.HORIZONTAL;
        gbc_carerCheck.insets = new Insets(0, 0, 5, 5);
        gbc_carerCheck.gridx = 0;
        gbc_carerCheck.gridy = 1;
        carerCheck.setText("Carer");
        carerCheck.setSourceProperty("InformedCarer");
        carerCheck.setActionCommand("Carer");
        informedGrid.add(carerCheck, gbc_carerCheck);
        GridBagConstraints gbc_occupationalTherapistCheck = new GridBagConstraints();
        gbc_occupationalTherapistCheck.fill = GridBagConstraints.HORIZONTAL;
        gbc_occupationalTherapistCheck.insets = new Insets(0, 0, 5, 5);
        gbc_occupationalTherapistCheck.gridx = 1;
        gbc_occupationalTherapistCheck.gridy = 1;
        occupationalTherapistCheck.setText("Occupational therapist");
        occupationalTherapistCheck.setSourceProperty("InformedOccupationalTherapist");
        occupationalTherapistCheck.setActionCommand("OccupationalTherapist");
        informedGrid.add(occupationalTherapistCheck, gbc_occupationalTherapistCheck);
        GridBagConstraints gbc_gpCheck = new GridBagConstraints();
        gbc_gpCheck.fill = GridBagConstraints.HORIZONTAL;
        gbc_gpCheck.insets = new Insets(0, 0, 5, 5);
        gbc_gpCheck.gridx = 2;
        gbc_gpCheck.gridy = 1;
        gpCheck.setText("GP");
        gpCheck.setSourceProperty("InformedGp");
        gpCheck.setActionCommand("Gp");
        informedGrid.add(gpCheck, gbc_gpCheck);
        GridBagConstraints gbc_patientCheck = new GridBagConstraints();
        gbc_patientCheck.fill = GridBagConstraints.HORIZONTAL;
        gbc_patientCheck.insets = new Insets(0, 0, 5, 5);
        gbc_patientCheck.gridx = 3;
        gbc_patientCheck.gridy = 1;
        patientCheck.setText("Patient");
        patientCheck.setSourceProperty("InformedPatient");
        patientCheck.setActionCommand("Patient");
        informedGrid.add(patientCheck, gbc_patientCheck);
        GridBagConstraints gbc_socialWorkerCheck = new GridBagConstraints();
        gbc_socialWorkerCheck.fill = GridBagConstraints.HORIZONTAL;
        gbc_socialWorkerCheck.insets = new Insets(0, 0, 5, 0);
        gbc_socialWorkerCheck.gridx = 4;
        gbc_socialWorkerCheck.gridy = 1;
        socialWorkerCheck.setText("Social worker");
        socialWorkerCheck.setSourceProperty("InformedSocialWorker");
        socialWorkerCheck.setActionCommand("SocialWorker");
        informedGrid.add(socialWorkerCheck, gbc_socialWorkerCheck);
        // The clinician panel has a single 40-high row on the same 160-wide columns.
        // updateControls hides it when two-factor is off.
        GridBagLayout gridBagLayout = new GridBagLayout();
        gridBagLayout.columnWidths = new int[]
        {
            160,
            160,
            160,
            160,
            160
        };
        gridBagLayout.rowHeights = new int[]
        {
            40
        };
        gridBagLayout.columnWeights = new double[]
        {
            0.0D,
            0.0D,
            0.0D,
            0.0D,
            0.0D
        };
        gridBagLayout.rowWeights = new double[]
        {
            0.0D
        };
        informedCenterPanel.add(clinicianPanel, BorderLayout.CENTER);
        clinicianPanel.setLayout(gridBagLayout);
        GridBagConstraints gbc_responsibleClinicianCheck = new GridBagConstraints();
        gbc_responsibleClinicianCheck.fill = GridBagConstraints.HORIZONTAL;
        gbc_responsibleClinicianCheck.insets = new Insets(0, 0, 0, 5);
        gbc_responsibleClinicianCheck.gridx = 0;
        gbc_responsibleClinicianCheck.gridy = 0;
        responsibleClinicianCheck.setText("Responsible Clinician");
        responsibleClinicianCheck.setSourceProperty("InformedResponsibleClinician");
        responsibleClinicianCheck.setActionCommand("ResponsibleClinician");
        clinicianPanel.add(responsibleClinicianCheck, gbc_responsibleClinicianCheck);
        GridBagConstraints gbc_cswCheck = new GridBagConstraints();
        gbc_cswCheck.fill = GridBagConstraints.HORIZONTAL;
        gbc_cswCheck.insets = new Insets(0, 0, 0, 5);
        gbc_cswCheck.gridx = 1;
        gbc_cswCheck.gridy = 0;
        cswCheck.setText("Carer's support worker");
        cswCheck.setSourceProperty("InformedCsw");
        cswCheck.setActionCommand("Csw");
        clinicianPanel.add(cswCheck, gbc_cswCheck);
        GridBagConstraints gbc_checkBox = new GridBagConstraints();
        // The community psychiatric nurse check spans columns 2 and 3 for its longer label.
        gbc_checkBox.gridwidth = 2;
        gbc_checkBox.fill = GridBagConstraints.HORIZONTAL;
        gbc_checkBox.insets = new Insets(0, 0, 0, 5);
        gbc_checkBox.gridx = 2;
        gbc_checkBox.gridy = 0;
        cpnCheck.setText("Community psychiatric nurse");
        cpnCheck.setSourceProperty("InformedCpn");
        cpnCheck.setActionCommand("Cpn");
        clinicianPanel.add(cpnCheck, gbc_checkBox);
        // The others row sits below the clinician panel; its text field spans columns 1 and 2
        // beside the Other(s) check.
        informedCenterPanel.add(othersPanel, BorderLayout.SOUTH);
        GridBagLayout gbl_othersGrid = new GridBagLayout();
        gbl_othersGrid.columnWidths = new int[]
        {
            160,
            160,
            160,
            160,
            160
        };
        gbl_othersGrid.rowHeights = new int[]
        {
            40
        };
        gbl_othersGrid.columnWeights = new double[]
        {
            0.0D,
            0.0D,
            0.0D,
            0.0D,
            0.0D
        };
        gbl_othersGrid.rowWeights = new double[]
        {
            0.0D
        };
        othersPanel.setLayout(gbl_othersGrid);
        GridBagConstraints gbc_othersCheck = new GridBagConstraints();
        gbc_othersCheck.fill = GridBagConstraints.HORIZONTAL;
        gbc_othersCheck.insets = new Insets(0, 0, 0, 5);
        gbc_othersCheck.gridx = 0;
        gbc_othersCheck.gridy = 0;
        othersPanel.add(othersCheck, gbc_othersCheck);
        othersCheck.setText("Other(s)");
        othersCheck.setSourceProperty("InformedOthers");
        othersCheck.setActionCommand("Others");
        GridBagConstraints gbc_othersInformedField = new GridBagConstraints();
        gbc_othersInformedField.fill = GridBagConstraints.HORIZONTAL;
        gbc_othersInformedField.gridwidth = 2;
        gbc_othersInformedField.insets = new Insets(0, 0, 0, 5);
        gbc_othersInformedField.gridx = 1;
        gbc_othersInformedField.gridy = 0;
        othersPanel.add(othersInformedField, gbc_othersInformedField);
        othersInformedField.setSourceProperty("OthersInformed");
        othersInformedField.setCaretPosition(100);
        othersInformedField.setGhostText("Enter other(s) informed");
        aimRow.setLayout(new BorderLayout(0, 0));
        aimLabel.setPreferredSize(new Dimension(115, 0));
        aimLabel.setText("Aim");
        aimRow.add(aimLabel, BorderLayout.WEST);
        aimOptions.setSourceProperty("CarePlanAim");
        aimRow.add(aimOptions, BorderLayout.CENTER);
        // With zero rows and four columns, the eight aim buttons form two rows of four.
        aimOptions.setLayout(new GridLayout(0, 4, 0, 0));
        // Each button's action command is the aim text it represents; Unset carries an empty
        // command.
        unsetButton.setActionCommand("");
        unsetButton.setText("Unset");
        aimOptions.add(unsetButton);
        assessmentButton.setActionCommand("Assessment");
        assessmentButton.setText("Assessment");
        aimOptions.add(assessmentButton);
        enablingButton.setActionCommand("Enabling");
        enablingButton.setText("Enabling");
        aimOptions.add(enablingButton);
        supportiveButton.setActionCommand("Supportive");
        supportiveButton.setText("Supportive");
        aimOptions.add(supportiveButton);
        curativeButton.setActionCommand("Curative");
        curativeButton.setText("Curative");
        aimOptions.add(curativeButton);
        rehabilitationButton.setActionCommand("Rehabilitation");
        rehabilitationButton.setText("Rehabilitation");
        aimOptions.add(rehabilitationButton);
        maintenanceButton.setText("Maintenance");
        maintenanceButton.setActionCommand("Maintenance");
        aimOptions.add(maintenanceButton);
        anticipatoryButton.setText("Anticipatory");
        anticipatoryButton.setActionCommand("Anticipatory");
        aimOptions.add(anticipatoryButton);
        referralRow.setLayout(new BorderLayout(0, 0));
        referralLabel.setPreferredSize(new Dimension(115, 0));
        referralLabel.setText("Referral");
        referralRow.add(referralLabel, BorderLayout.WEST);
        referralRow.add(referralPanel, BorderLayout.CENTER);
        referralPanel.setLayout(new BorderLayout(0, 0));
        ((FlowLayout)referralInnerPanel.getLayout()).setAlignment(FlowLayout.LEFT);
        referralPanel.add(referralInnerPanel, BorderLayout.CENTER);
        // The selector's items are set in loadFrom, not here.
        referralInnerPanel.add(referralSelector);
        referralSelector.setSourceProperty("ReferralSelection");
        referralSelector.setPreferredSize(new Dimension(630, 40));
        agreementRow.setLayout(new BorderLayout(0, 0));
        agreementLabel.setText("Agreement");
        agreementLabel.setPreferredSize(new Dimension(115, 0));
        agreementRow.add(agreementLabel, BorderLayout.WEST);
        // The check box, summary and picker all share this left-aligned, gap-free flow;
        // updateControls shows either the check box or the other two.
        FlowLayout flowLayout = (FlowLayout)agreementPanel.getLayout();
        flowLayout.setHgap(0);
        flowLayout.setAlignment(FlowLayout.LEFT);
        agreementRow.add(agreementPanel, BorderLayout.CENTER);
        patientAgreedCheck.setSourceProperty("PatientAgreed");
        patientAgreedCheck.setText("Patient agrees to treatment");
        agreementPanel.add(patientAgreedCheck);
        activityRow.setLayout(new BorderLayout(0, 0));
        activityLabel.setPreferredSize(new Dimension(115, 0));
        activityLabel.setText("Activity");
        activityRow.add(activityLabel, BorderLayout.WEST);
        ((FlowLayout)activityPanel.getLayout()).setAlignment(FlowLayout.LEFT);
        activityRow.add(activityPanel, BorderLayout.CENTER);
        activityCombo.setSourceProperty("PcEventActivity");
        activityPanel.add(activityCombo);
        activityCombo.setType("ActivityType");
        categoryRow.setLayout(new BorderLayout(0, 0));
        categoryLabel.setPreferredSize(new Dimension(115, 0));
        categoryLabel.setText("Category");
        categoryRow.add(categoryLabel, BorderLayout.WEST);
        ColumnWrapLayout clayout = new ColumnWrapLayout(false, true);
        clayout.setHorizontalAlignment(SwingConstants.CENTER);
        categoryPanel.setLayout(clayout);
        categoryRow.add(categoryPanel, BorderLayout.CENTER);
        // Both category fields are read-only with a 100-character limit, so their values come from
        // the plan rather than typing here.
        mainCategoryField.setRequired(true);
        mainCategoryField.setSourceProperty("CarePlanCategoryMain");
        mainCategoryField.setSavedText("Enter main category");
        mainCategoryField.setPreferredSize(new Dimension(630, 40));
        mainCategoryField.setReadOnly(true);
        mainCategoryField.setMaxLength(100);
        categoryPanel.add(mainCategoryField);
        subCategoryField.setSourceProperty("CarePlanCategorySub");
        subCategoryField.setReadOnly(true);
        subCategoryField.setMaxLength(100);
        subCategoryField.setPreferredSize(new Dimension(630, 40));
        categoryPanel.add(subCategoryField);
        needField.setEditable(true);
        goalField.setEditable(true);
        skillsetRow.setLayout(new BorderLayout(0, 0));
        skillsetRow.add(skillsetLabelPanel, BorderLayout.WEST);
        // The label panel does not fill its width, so the skillsets label keeps its 115 by 40
        // size.
        ColumnWrapLayout clayout_1 = new ColumnWrapLayout();
        clayout_1.setHorizontalGap(0);
        clayout_1.setFillWidth(false);
        skillsetLabelPanel.setLayout(clayout_1);
        skillsetsLabel.setPreferredSize(new Dimension(115, 40));
        skillsetsLabel.setText("Skillsets");
        skillsetLabelPanel.add(skillsetsLabel);
        ((FlowLayout)skillsetsPanel.getLayout()).setAlignment(FlowLayout.LEFT);
        skillsetRow.add(skillsetsPanel, BorderLayout.CENTER);
        skillsetsField.setSourceProperty("PcSkillsets");
        skillsetsPanel.add(skillsetsField);
        skillsetsField.setType("Skillset");
        // The skillset picker and the agreement picker below both disable their all-options
        // choice.
        skillsetsField.setAllowAllOptions(false);
        agreementPanel.add(existingAgreementsField);
        existingAgreementsField.setSourceProperty("ExistingAgreementsSummary");
        existingAgreementsField.setReadOnly(true);
        existingAgreementsField.setPreferredSize(new Dimension(475, 90));
        existingAgreementsField.setGhostText("No saved agreements");
        agreementsField.setSourceProperty("PcAgreements");
        agreementPanel.add(agreementsField);
        agreementsField.setType(Long.toString(319L));
        agreementsField.setAllowAllOptions(false);
    }

    /**
     * Widgets are created at declaration, which Java runs before the constructor body, so
     * initComponents can wire them up.
     */
    private final AnimatedScrollPane scrollPane = new AnimatedScrollPane();
    private final BasePanel contentPanel = new BasePanel();
    private final BasePanel needRow = new BasePanel();
    private final ReusableLabel needLabel = new ReusableLabel();
    private final SearchFieldScrollPane needField = new SearchFieldScrollPane();
    private final BasePanel needInputPanel = new BasePanel();
    private final BasePanel goalRow = new BasePanel();
    private final ReusableLabel goalLabel = new ReusableLabel();
    private final BasePanel goalInputPanel = new BasePanel();
    private final SearchFieldScrollPane goalField = new SearchFieldScrollPane();
    private final BasePanel informedRow = new BasePanel();
    private final ReusableLabel informedLabel = new ReusableLabel();
    private final DataCheckBox nursingCheck = new DataCheckBox();
    private final DataCheckBox medicalCheck = new DataCheckBox();
    private final DataCheckBox educationalCheck = new DataCheckBox();
    private final DataCheckBox schoolNurseCheck = new DataCheckBox();
    private final BasePanel informedGrid = new BasePanel();
    private final BasePanel aimRow = new BasePanel();
    private final ReusableLabel aimLabel = new ReusableLabel();
    private final RadioGroupPanel aimOptions = new RadioGroupPanel();
    private final TextRadioButton unsetButton = new TextRadioButton();
    private final TextRadioButton assessmentButton = new TextRadioButton();
    private final TextRadioButton enablingButton = new TextRadioButton();
    private final TextRadioButton supportiveButton = new TextRadioButton();
    private final TextRadioButton curativeButton = new TextRadioButton();
    private final TextRadioButton rehabilitationButton = new TextRadioButton();
    private final TextRadioButton maintenanceButton = new TextRadioButton();
    private final TextRadioButton anticipatoryButton = new TextRadioButton();
    private final BasePanel referralRow = new BasePanel();
    private final ReusableLabel referralLabel = new ReusableLabel();
    private final BasePanel referralPanel = new BasePanel();
    private final DataComboBox referralSelector = new DataComboBox();
    private final BasePanel agreementRow = new BasePanel();
    private final ReusableLabel agreementLabel = new ReusableLabel();
    private final BasePanel agreementPanel = new BasePanel();
    private final DataCheckBox patientAgreedCheck = new DataCheckBox();
    private final BasePanel activityRow = new BasePanel();
    private final ReusableLabel activityLabel = new ReusableLabel();
    private final BasePanel activityPanel = new BasePanel();
    private final ConfiguredListPanel activityCombo = new ConfiguredListPanel();
    private final BasePanel categoryRow = new BasePanel();
    private final ReusableLabel categoryLabel = new ReusableLabel();
    private final BasePanel categoryPanel = new BasePanel();
    private final DataTextField mainCategoryField = new DataTextField();
    private final DataTextField subCategoryField = new DataTextField();
    private final BasePanel referralInnerPanel = new BasePanel();
    private final DataCheckBox relativesCheck = new DataCheckBox();
    private final DataCheckBox carerCheck = new DataCheckBox();
    private final DataCheckBox occupationalTherapistCheck = new DataCheckBox();
    private final DataCheckBox gpCheck = new DataCheckBox();
    private final DataCheckBox patientCheck = new DataCheckBox();
    private final DataCheckBox socialWorkerCheck = new DataCheckBox();
    private final DataCheckBox othersCheck = new DataCheckBox();
    private final SearchFieldScrollPane othersInformedField = new SearchFieldScrollPane();
    private final BasePanel informedCenterPanel = new BasePanel();
    private final BasePanel clinicianPanel = new BasePanel();
    private final DataCheckBox responsibleClinicianCheck = new DataCheckBox();
    private final DataCheckBox cpnCheck = new DataCheckBox();
    private final DataCheckBox cswCheck = new DataCheckBox();
    private final BasePanel othersPanel = new BasePanel();
    private final BasePanel skillsetRow = new BasePanel();
    private final BasePanel skillsetLabelPanel = new BasePanel();
    private final ListPickerWidget skillsetsField = new ListPickerWidget();
    private final ReusableLabel skillsetsLabel = new ReusableLabel();
    private final BasePanel skillsetsPanel = new BasePanel();
    private final ListPickerWidget agreementsField = new ListPickerWidget();
    private final SearchFieldScrollPane existingAgreementsField = new SearchFieldScrollPane();

	/**
	 * Mirrored values start empty or false, and loadFrom overwrites them all from the plan.
	 */
	private String carePlanName = "";
	private String carePlanCategoryMain = "";
	private String carePlanCategorySub = "";
	private String goal = "";
	private String carePlanAim = "";
	private boolean patientAgreed = false;
	private boolean informedNursingStaff = false;
	private boolean informedMedicalStaff = false;
	private boolean informedEducationalStaff = false;
	private boolean informedSchoolNurse = false;
	private boolean informedRelative = false;
	private boolean informedCarer = false;
	private boolean informedOccupationalTherapist = false;
	private boolean informedGp = false;
	private boolean informedPatient = false;
	private boolean informedOthers = false;
	private String othersInformed = "";
	private boolean informedResponsibleClinician = false;
	private boolean informedCpn = false;
	private boolean informedSocialWorker = false;
	private boolean informedCsw = false;
	/**
	 * Referral and activity selections start null, meaning none chosen.
	 */
	private Referral referralSelection = null;
	private PrunitChoice pcEventActivity = null;

	/**
	 * Stays null until setCarePlan is called, and most methods read it without a null check.
	 */
	private CarePlan carePlan = null;
	private DataList pcSkillsets = new DataList();
	/**
	 * These picker lists and the summary are rebuilt on each load.
	 */
	private DataList pcAgreements = new DataList();
	private String existingAgreementsSummary = "";
}
