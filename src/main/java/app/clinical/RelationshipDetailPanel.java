/*
 * Edits one patient relationship on a scrolling form. Each widget is given a source property name
 * that matches a getter/setter pair on this panel, and private fields hold the working values.
 * setRelationship copies an existing Relationship into those fields. loadPatient stores the
 * patient, fills the three selectors and applies the gender lock for the current type. On "Save"
 * the fields pass through Relationship's validators in order, are copied onto the existing or a
 * newly created Relationship, that object is marked dirty and the screen goes home. A new entry
 * needs loadPatient first, because creating the Relationship uses the patient.
 */
package app.clinical;

import app.ui.windows.screen.widget.AddressPanel;
import app.ui.windows.screen.widget.AnimatedScrollPane;
import app.ui.windows.screen.widget.BasePanel;
import app.ui.windows.screen.widget.DataCheckBox;
import app.ui.windows.screen.widget.DataComboBox;
import app.ui.windows.screen.widget.DataTextField;
import app.ui.windows.screen.widget.DateField;
import app.ui.windows.screen.widget.GhostTextField;
import app.ui.windows.screen.widget.NumberSpinnerWidget;
import app.ui.windows.screen.widget.PersonNameWidget;
import app.ui.windows.screen.widget.RadioGroupPanel;
import app.ui.windows.screen.widget.ReadCodeField;
import app.ui.windows.screen.widget.TextRadioButton;
import app.ui.windows.screen.widget.WidgetUtils;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.ScrollPaneConstants;
import javax.swing.border.EmptyBorder;

/**
 * Listens for text ids from the Save and Cancel buttons, and for selection events that drive the
 * gender lock from the category selector.
 */
public class RelationshipDetailPanel extends BaseScreen implements ComponentListener, TextListener, SelectionListener, SourceObject {
	/**
	 * Label widths: the short one for the phone rows, the long one for the contact rows.
	 */
	private static final int SHORT_FIELD_WIDTH = 50;
	private static final int LONG_FIELD_WIDTH = 200;

	/**
	 * Null means a new, unsaved entry; getScreenTitle and saveRelationship both branch on it.
	 */
	private Relationship relationship = null;

	public RelationshipDetailPanel() {
		super();
		// Throwable is logged rather than rethrown, so the panel is still created if layout fails,
		// possibly with a partly built form.
		try {
			buildLayout();
			addComponentListener(this);
		} catch (Throwable e) {
			DiagnosticLog.logException(e);
		}
	}

	/**
	 * Runs after every field initializer below, because Java runs instance initializers before the
	 * constructor body, so all widgets already exist here.
	 */
	private void buildLayout() {
		setLayout(new BorderLayout());
		add(detailsScroll, BorderLayout.CENTER);
		detailsPanel.setLayout(new ColumnWrapLayout());

		rolePanel.setLayout(new BorderLayout());
		rolePanel.setBorder(WidgetUtils.defaultFrameBorder());
		categoryPanel.setLayout(new BorderLayout());
		categoryPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		categoryPanel.add(WidgetUtils.createLabeledRow("Category", relationshipTypeSelector), BorderLayout.CENTER);
		categoryPanel.add(genderSelector, BorderLayout.EAST);

		// This group holds the Personal/Guardian/Proxy toggles, not gender; its "ToggleType"
		// property maps to the guardian and proxy flags.
		genderSelector.add(personalToggle);
		genderSelector.add(guardianToggle);
		genderSelector.add(proxyToggle);

		nextOfKinBox.setText("Next of kin");
		interpreterBox.setText("Interpreter required");
		carerBox.setText("Cares for this patient");
		principalCarerBox.setText("Principal carer");
		powerOfAttorneyBox.setText("Power of attorney");
		keyHolderBox.setText("Key holder");
		financialRepresentativeBox.setText("Financial representative");
		parentalResponsibilityBox.setText("Has parental responsibility");
		callCentreBox.setText("Call centre call-back consent");
		copyCorrespondenceBox.setText("Copy correspondence");
		// Seven boxes fill the 3-by-3 grid row by row: next of kin, power of attorney, parental
		// responsibility; carer, principal carer, key holder; financial representative plus two
		// empty cells. The other three boxes go in consentGrid.
		roleGrid.setLayout(new GridLayout(3, 3));
		roleGrid.setBorder(new EmptyBorder(0, 5, 5, 5));
		roleGrid.add(nextOfKinBox);
		roleGrid.add(powerOfAttorneyBox);
		roleGrid.add(parentalResponsibilityBox);
		roleGrid.add(carerBox);
		roleGrid.add(principalCarerBox);
		roleGrid.add(keyHolderBox);
		roleGrid.add(financialRepresentativeBox);
		rolePanel.add(categoryPanel, BorderLayout.NORTH);
		rolePanel.add(roleGrid, BorderLayout.CENTER);

		phonePanel.setLayout(new ColumnWrapLayout());
		phonePanel.setBorder(WidgetUtils.defaultFrameBorder());
		phonePanel.add(WidgetUtils.createSizedRow("Home", SHORT_FIELD_WIDTH, homePhoneField));
		phonePanel.add(WidgetUtils.createSizedRow("Work", SHORT_FIELD_WIDTH, workPhoneField));
		phonePanel.add(WidgetUtils.createSizedRow("Mobile", SHORT_FIELD_WIDTH, mobilePhoneField));
		phonePanel.add(WidgetUtils.createSizedRow("Email", SHORT_FIELD_WIDTH, emailField));
		phonePanel.add(WidgetUtils.createSizedRow("Fax", SHORT_FIELD_WIDTH, faxField));

		birthPanel.setLayout(new GridLayout(1, 2));
		birthPanel.setBorder(WidgetUtils.frameBorder(5));
		birthPanel.add(WidgetUtils.createLabeledRow("Date of birth", dBirthField));
		birthPanel.add(genderPanel);
		genderPanel.add(maleToggle);
		genderPanel.add(femaleToggle);
		// The address is display-only: hidden until setAddress gets a non-null value, and
		// copyFieldsToRelationship never writes it back.
		addressField.setReadOnly(true);
		addressField.setVisible(false);
		addressField.setBorder(WidgetUtils.defaultFrameBorder());
		contactPanel.setLayout(new ColumnWrapLayout());
		contactPanel.setBorder(WidgetUtils.defaultFrameBorder());
		languageField.setCodes(ReadCodeField.defaultCodes());
		// The spinner allows 1 to 99, so 0 cannot be entered; stored relationships use 0 for "no
		// order", which setRelationship turns into null.
		contactOrderField.setMinValue(1);
		contactOrderField.setMaxValue(99);
		// A no-argument GridLayout is one row with a column per component, so the three consent
		// boxes sit side by side.
		consentGrid.setLayout(new GridLayout());
		consentGrid.add(interpreterBox);
		consentGrid.add(callCentreBox);
		consentGrid.add(copyCorrespondenceBox);
		organisationPanel.setBorder(WidgetUtils.frameBorder(5));
		contactPanel.add(WidgetUtils.createSizedRow("Contact order", LONG_FIELD_WIDTH, contactOrderField));
		contactPanel.add(WidgetUtils.createSizedRow("Preferred contact method", LONG_FIELD_WIDTH, contactMethodSelector));
		contactPanel.add(WidgetUtils.createSizedRow("Preferred contact times", LONG_FIELD_WIDTH, preferredContactTimesField));
		contactPanel.add(WidgetUtils.createSizedRow("Written communication format", LONG_FIELD_WIDTH, writtenFormatSelector));
		contactPanel.add(WidgetUtils.createSizedRow("Language", LONG_FIELD_WIDTH, languageField));
		// The empty label lines the consent boxes up with the labelled rows above.
		contactPanel.add(WidgetUtils.createSizedRow("", LONG_FIELD_WIDTH, consentGrid));

		// Each source property name below must match a getter/setter pair on this panel, e.g.
		// "HomePhone" with getHomePhone/setHomePhone; renaming either side breaks the pairing. The
		// max lengths cap what each widget accepts.
		notesField.setFieldBorder(WidgetUtils.titledBorder("Notes"));
		notesField.setGhostText("Notes");
		notesField.setMaxLength(500);
		organisationField.setSourceProperty("OrganisationName");
		organisationField.setMaxLength(100);
		homePhoneField.setSourceProperty("HomePhone");
		homePhoneField.setMaxLength(100);
		workPhoneField.setSourceProperty("WorkPhone");
		workPhoneField.setMaxLength(100);
		mobilePhoneField.setSourceProperty("MobilePhone");
		mobilePhoneField.setMaxLength(100);
		emailField.setSourceProperty("Email");
		emailField.setMaxLength(50);
		faxField.setSourceProperty("Fax");
		faxField.setMaxLength(50);
		preferredContactTimesField.setSourceProperty("PreferredContactTimes");
		preferredContactTimesField.setMaxLength(40);
		contactMethodSelector.setSourceProperty("ContactMethod");
		writtenFormatSelector.setSourceProperty("WrittenFormat");
		languageField.setSourceProperty("Language");
		contactOrderField.setSourceProperty("ContactOrder");
		// "GenderDesc" goes through getGenderDesc/setGenderDesc, which convert between display
		// text and the stored gender code; "ToggleType" goes through the guardian/proxy pair.
		genderPanel.setSourceProperty("GenderDesc");
		genderSelector.setSourceProperty("ToggleType");
		dBirthField.setSourceProperty("DBirth");
		relationshipTypeSelector.setSourceProperty("RelationshipTypeUniqueId");

		notesField.setSourceProperty("RelationshipNotes");
		carerBox.setSourceProperty("Carer");
		nextOfKinBox.setSourceProperty("NextOfKin");
		copyCorrespondenceBox.setSourceProperty("CopyCorrespondence");
		callCentreBox.setSourceProperty("CallCentreCallBack");
		interpreterBox.setSourceProperty("InterpreterRequired");
		keyHolderBox.setSourceProperty("KeyHolder");
		powerOfAttorneyBox.setSourceProperty("PowerOfAttorney");
		parentalResponsibilityBox.setSourceProperty("ParentalResponsibility");
		financialRepresentativeBox.setSourceProperty("FinancialRepresentative");
		principalCarerBox.setSourceProperty("PrincipalCarer");

		namePanel.setBorder(WidgetUtils.frameBorder(5));

		detailsPanel.add(rolePanel);
		detailsPanel.add(namePanel);
		detailsPanel.add(birthPanel);
		detailsPanel.add(phonePanel);
		detailsPanel.add(organisationPanel);
		detailsPanel.add(addressField);
		detailsPanel.add(contactPanel);
		detailsPanel.add(notesField);
	}

	private final BasePanel detailsPanel = new BasePanel();

	/**
	 * detailsPanel must be declared above this line, since field initializers run in source order
	 * and it would still be null here otherwise.
	 */
	private final AnimatedScrollPane detailsScroll = new AnimatedScrollPane(detailsPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
	private final BasePanel categoryPanel = new BasePanel();
	private final BasePanel roleGrid = new BasePanel();
	private final BasePanel rolePanel = new BasePanel();
	private final BasePanel phonePanel = new BasePanel();
	private final BasePanel contactPanel = new BasePanel();
	private final BasePanel birthPanel = new BasePanel();
	private final BasePanel consentGrid = new BasePanel();
	private final AddressPanel addressField = new AddressPanel(true);
	private final PersonNameWidget namePanel = new PersonNameWidget();
	private final DataCheckBox carerBox = new DataCheckBox();
	private final DataCheckBox nextOfKinBox = new DataCheckBox();
	private final DataCheckBox copyCorrespondenceBox = new DataCheckBox();
	private final DataCheckBox callCentreBox = new DataCheckBox();
	private final DataCheckBox interpreterBox = new DataCheckBox();
	private final DataCheckBox keyHolderBox = new DataCheckBox();
	private final DataCheckBox powerOfAttorneyBox = new DataCheckBox();
	private final DataCheckBox parentalResponsibilityBox = new DataCheckBox();
	private final DataCheckBox financialRepresentativeBox = new DataCheckBox();
	private final DataCheckBox principalCarerBox = new DataCheckBox();
	private final DataComboBox relationshipTypeSelector = new DataComboBox();
	private final DataComboBox contactMethodSelector = new DataComboBox();
	private final DataComboBox writtenFormatSelector = new DataComboBox();
	private final DateField dBirthField = new DateField();
	private final NumberSpinnerWidget contactOrderField = new NumberSpinnerWidget();
	private final TextRadioButton personalToggle = new TextRadioButton("Personal");
	private final TextRadioButton guardianToggle = new TextRadioButton("Guardian");
	private final TextRadioButton proxyToggle = new TextRadioButton("Proxy");
	private final TextRadioButton maleToggle = new TextRadioButton("Male");
	private final TextRadioButton femaleToggle = new TextRadioButton("Female");
	private final DataTextField organisationField = new DataTextField("Organisation");
	private final DataTextField homePhoneField = new DataTextField("Home telephone");
	private final DataTextField workPhoneField = new DataTextField("Work telephone");
	private final DataTextField mobilePhoneField = new DataTextField("Mobile telephone");
	private final DataTextField emailField = new DataTextField("Email address");
	private final DataTextField faxField = new DataTextField("Fax number");
	private final DataTextField preferredContactTimesField = new DataTextField("Preferred contact times");
	private final RadioGroupPanel genderSelector = new RadioGroupPanel();
	private final RadioGroupPanel genderPanel = new RadioGroupPanel();
	private final GhostTextField notesField = new GhostTextField();
	private final ReadCodeField languageField = new ReadCodeField((byte) 1);
	/**
	 * The ids "Save" and "Cancel" are the exact strings onText compares.
	 */
	private final ActionButton saveButton = ActionButton.create("Save", "Save", "res\\windows\\patientRecord\\", "relationship.png", IconFactory.okColor);
	private final ActionButton cancelButton = ActionButton.create("Cancel", "Cancel", "res\\windows\\patientRecord\\", "relationship.png", IconFactory.alertColor);

	/**
	 * Built from organisationField, so this must stay declared after that field.
	 */
	private final BasePanel organisationPanel = WidgetUtils.createLabeledRow("Organisation", organisationField);

	/**
	 * Working copies the form edits. Only setRelationship and copyFieldsToRelationship move values
	 * to and from relationship.
	 */
	private Patient patient = null;
	private String relationshipTypeUniqueId = "";
	private FuzzyDate dBirth = null;
	private String organisationName = "";
	private String contactMethod = "";
	/**
	 * Null means no contact order; it becomes 0 on save, and 0 on load becomes null again.
	 */
	private Long contactOrder = null;
	private String homePhone = "";
	private String workPhone = "";
	private String mobilePhone = "";
	private String email = "";
	private String fax = "";
	private String preferredContactTimes = "";
	private int writtenFormat = -1;
	private ReadCode language = null;
	private String gender = "";
	private String relationshipNotes = "";
	private boolean carer = false;
	private boolean nextOfKin = false;
	private boolean copyCorrespondence = false;
	private boolean callCentreCallBack = false;
	private boolean interpreterRequired = false;
	private boolean keyHolder = false;
	private boolean powerOfAttorney = false;
	/**
	 * Together, guardian and proxy encode the Personal/Guardian/Proxy choice; getToggleType
	 * expects at most one to be true.
	 */
	private boolean guardian = false;
	private boolean proxy = false;
	private boolean parentalResponsibility = false;
	private boolean financialRepresentative = false;
	private boolean principalCarer = false;

	private void refreshSelectors() {
		loadTypeSelector();
		loadContactMethodSelector();
		loadWrittenFormatSelector();
	}

	/**
	 * A null option list leaves the selector's current items in place. The other two loaders pass
	 * their lists on without a check.
	 */
	private void loadTypeSelector() {
		DataList base = Relationship.relationshipTypeOptions();

		if (base == null) {
			return;
		}

		relationshipTypeSelector.setItems(base);
	}

	private void loadContactMethodSelector() {
		DataList base = Relationship.getContactMethodOptions();

		contactMethodSelector.setItems(base);
	}

	private void loadWrittenFormatSelector() {
		DataList base = Relationship.writtenFormatOptions();
		writtenFormatSelector.setItems(base);
	}

	/**
	 * Options are loaded before the type selector gets this panel as its source object. onSelect
	 * then runs once, so the gender lock matches the current type without waiting for a user
	 * selection.
	 */
	@Override
	public void loadPatient(Patient pt) {
		patient = pt;
		refreshSelectors();
		relationshipTypeSelector.setSourceObject(this);
		onSelect(relationshipTypeSelector);
	}

	/**
	 * Shows "New Relationship" until setRelationship or a first save assigns relationship; after
	 * that it shows the person's full name.
	 */
	@Override
	public String getScreenTitle() {
		if (relationship == null) {
			return "New Relationship";
		}
		return relationship.getNames().getFullName();
	}

	@Override
	public DataList getPatientActionButtons() {
		DataList items = new DataList();
		items.add(saveButton);
		items.add(cancelButton);
		return items;
	}

	/**
	 * id must be non-null. A failed validation leaves the screen open with its edits. Cancel
	 * discards everything, because field values reach the Relationship only inside
	 * saveRelationship.
	 */
	@Override
	public void onText(String id) {
		if (id.equals("Cancel")) {
			goHome();
		} else if (id.equals("Save")) {
			if (isEntryValid()) {
				saveRelationship();
				goHome();
			}
		}
	}

	/**
	 * The first save creates the Relationship for the loaded patient, so later saves from this
	 * panel update that same object. It is marked dirty only after every value is copied.
	 */
	private void saveRelationship() {
		if (relationship == null) {
			relationship = Relationship.createForEvent(patient);
		}
		copyFieldsToRelationship();
		relationship.markDirtyForSave();
	}

	/**
	 * Flags are written straight from the fields, while the other values go through the getters.
	 */
	private void copyFieldsToRelationship() {
		relationship.setTypeId(getRelationshipTypeUniqueId());
		relationship.setNames(getPersonName());
		relationship.setDob(getDBirth());
		relationship.setOrgName(getOrganisationName());
		relationship.setContactMethod(getContactMethod());
		relationship.setHomePhone(getHomePhone());
		relationship.setWorkPhone(getWorkPhone());
		relationship.setMobPhone(getMobilePhone());
		relationship.setEmail(getEmail());
		relationship.setFax(getFax());
		relationship.setPrefContactTime(getPreferredContactTimes());
		relationship.setWrittenFormat(getWrittenFormat());
		relationship.setLanguage(getLanguage());
		relationship.setGender(getGender());
		relationship.setNotes(getRelationshipNotes());
		relationship.setCarer(carer);
		relationship.setNextOfKin(nextOfKin);
		relationship.setCopyCorrespondence(copyCorrespondence);
		relationship.setCallCentreCallback(callCentreCallBack);
		relationship.setInterpreterRequired(interpreterRequired);
		relationship.setKeyHolder(keyHolder);
		relationship.setPowerOfAttorney(powerOfAttorney);
		relationship.setGuardian(guardian);
		relationship.setProxy(proxy);
		relationship.setParentalResponsibility(parentalResponsibility);
		relationship.setFinancialRepresentative(financialRepresentative);
		relationship.setPrincipalCarer(principalCarer);

		// A null contact order is stored as 0, e.g. an empty spinner saves 0L, while 4 saves 4L.
		Long order = getContactOrder();
		if (order == null) {
			relationship.setContactOrder(0L);
		} else {
			relationship.setContactOrder(order);
		}
	}

	/**
	 * relationship2 must be non-null. It is assigned first so that getScreenTitle reflects it, and
	 * updateDisplay runs last so the widgets refresh after every field is set.
	 */
	public void setRelationship(Relationship relationship2) {
		relationship = relationship2;
		setRelationshipTypeUniqueId(relationship.getTypeId());
		setPersonName(relationship.getNames());
		setAddress(relationship.getAddresses());
		setDBirth(relationship.getDob());
		setOrganisationName(relationship.getOrgName());
		setContactMethod(relationship.getContactMethod());
		setHomePhone(relationship.getHomePhone());
		setWorkPhone(relationship.getWorkPhone());
		setMobilePhone(relationship.getMobPhone());
		setEmail(relationship.getEmail());
		setFax(relationship.getFax());
		setPreferredContactTimes(relationship.getPrefContactTime());
		setWrittenFormat(relationship.getWrittenFormat());
		setLanguage(relationship.getLanguage());
		setGender(relationship.getGender());
		setRelationshipNotes(relationship.getRelationshipNotes());
		copyFlags(relationship);

		// Reverses the save mapping: stored 0 shows an empty order, and 3 stays 3.
		long order = relationship.getContactOrder();
		if (order == 0) {
			setContactOrder(null);
		} else {
			setContactOrder(order);
		}
		updateDisplay();
	}

	/**
	 * Assigns the fields directly, bypassing the setters. Both guardian and proxy are copied, so
	 * getToggleType derives the toggle choice from them.
	 */
	private void copyFlags(Relationship relationship2) {
		carer = relationship2.isCarer();
		nextOfKin = relationship2.isNextOfKin();
		copyCorrespondence = relationship2.isCopyCorrespondence();
		callCentreCallBack = relationship2.isCallCentreCallback();
		interpreterRequired = relationship2.isInterpreterRequired();
		keyHolder = relationship2.isKeyHolder();
		powerOfAttorney = relationship2.isPowerOfAttorney();
		parentalResponsibility = relationship2.hasParentalResponsibility();
		proxy = relationship2.isProxy();
		guardian = relationship2.isGuardian();
		financialRepresentative = relationship2.isFinancialRepresentative();
		principalCarer = relationship2.isPrincipalCarer();
	}

	/**
	 * The checks short-circuit left to right, so later checks run only when earlier ones pass.
	 * relationship is still null for a new entry. Everything is checked from the panel's fields,
	 * except the person name, which comes from the name widget.
	 */
	private boolean isEntryValid() {
		return Relationship.isAmendable(relationship)
				&& Relationship.hasValidName(organisationName, namePanel.getPersonName())
				&& Relationship.isValidCategoryForGender(relationshipTypeUniqueId, gender)
				&& Relationship.hasLanguageIfInterpreter(interpreterRequired, language)
				&& Relationship.isValidContactOrder(contactOrder)
				&& Relationship.hasValidPhone(homePhone, workPhone, mobilePhone, fax)
				&& Relationship.isPrincipalCarerAllowed(relationship, patient, principalCarer);
	}

	public PersonName2 getPersonName() {
		return namePanel.getPersonName();
	}

	public void setPersonName(PersonName2 personName) {
		namePanel.setPersonName(personName);
	}

	/**
	 * Reads from the address widget rather than from a field on this panel.
	 */
	public AddressEntity getAddress() {
		return addressField.getAddress();
	}

	/**
	 * A null address hides the widget, and a non-null one shows it.
	 */
	public void setAddress(AddressEntity address) {
		addressField.setVisible(address != null);
		addressField.setAddress(address);
	}

	public String getOrganisationName() {
		return organisationName;
	}

	public void setOrganisationName(String organisationName) {
		this.organisationName = organisationName;
	}

	public String getHomePhone() {
		return homePhone;
	}

	public void setHomePhone(String homePhone) {
		this.homePhone = homePhone;
	}

	public String getWorkPhone() {
		return workPhone;
	}

	public void setWorkPhone(String workPhone) {
		this.workPhone = workPhone;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getFax() {
		return fax;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public String getContactMethod() {
		return contactMethod;
	}

	public void setContactMethod(String contactMethod) {
		this.contactMethod = contactMethod;
	}

	public Long getContactOrder() {
		return contactOrder;
	}

	public void setContactOrder(Long contactOrder) {
		this.contactOrder = contactOrder;
	}

	public String getPreferredContactTimes() {
		return preferredContactTimes;
	}

	public void setPreferredContactTimes(String preferredContactTimes) {
		this.preferredContactTimes = preferredContactTimes;
	}

	public int getWrittenFormat() {
		return writtenFormat;
	}

	public void setWrittenFormat(int writtenFormat) {
		this.writtenFormat = writtenFormat;
	}

	public ReadCode getLanguage() {
		return language;
	}

	public void setLanguage(ReadCode language) {
		this.language = language;
	}

	/**
	 * Maps the two flags to a label: both false gives "Personal", only guardian gives "Guardian",
	 * only proxy gives "Proxy". Both true logs an error and returns null.
	 */
	public String getToggleType() {
		if (!guardian & !proxy) {
			return "Personal";
		}
		if (guardian & !proxy) {
			return "Guardian";
		}
		if (proxy & !guardian) {
			return "Proxy";
		}
		DiagnosticLog.logErrorMessage("Relationship should not be both proxy and guardian");
		return null;
	}

	/**
	 * type must be non-null. An unrecognised string leaves both flags unchanged.
	 */
	public void setToggleType(String type) {
		if (type.equals("Personal")) {
			guardian = false;
			proxy = false;
		} else if (type.equals("Guardian")) {
			guardian = true;
			proxy = false;
		} else if (type.equals("Proxy")) {
			proxy = true;
			guardian = false;
		}
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * Converts the stored gender code to display text through Patient, and setGenderDesc converts
	 * it back.
	 */
	public String getGenderDesc() {
		return Patient.genderToDisplay(gender);
	}

	public void setGenderDesc(String genderDesc) {
		gender = Patient.displayToGender(genderDesc);
	}

	public FuzzyDate getDBirth() {
		return dBirth;
	}

	public void setDBirth(FuzzyDate dBirth) {
		this.dBirth = dBirth;
	}

	public String getRelationshipTypeUniqueId() {
		return relationshipTypeUniqueId;
	}

	public void setRelationshipTypeUniqueId(String relationshipTypeUniqueId) {
		this.relationshipTypeUniqueId = relationshipTypeUniqueId;
	}

	public String getRelationshipNotes() {
		return relationshipNotes;
	}

	public void setRelationshipNotes(String relationshipNotes) {
		this.relationshipNotes = relationshipNotes;
	}

	public boolean getCarer() {
		return carer;
	}

	public void setCarer(boolean carer) {
		this.carer = carer;
	}

	public boolean getNextOfKin() {
		return nextOfKin;
	}

	public void setNextOfKin(boolean nextOfKin) {
		this.nextOfKin = nextOfKin;
	}

	public boolean getCopyCorrespondence() {
		return copyCorrespondence;
	}

	public void setCopyCorrespondence(boolean copyCorrespondence) {
		this.copyCorrespondence = copyCorrespondence;
	}

	public boolean getCallCentreCallBack() {
		return callCentreCallBack;
	}

	public void setCallCentreCallBack(boolean callCentreCallBack) {
		this.callCentreCallBack = callCentreCallBack;
	}

	public boolean getInterpreterRequired() {
		return interpreterRequired;
	}

	public void setInterpreterRequired(boolean interpreterRequired) {
		this.interpreterRequired = interpreterRequired;
	}

	public boolean getKeyHolder() {
		return keyHolder;
	}

	public void setKeyHolder(boolean keyHolder) {
		this.keyHolder = keyHolder;
	}

	public boolean getPowerOfAttorney() {
		return powerOfAttorney;
	}

	public void setPowerOfAttorney(boolean powerOfAttorney) {
		this.powerOfAttorney = powerOfAttorney;
	}

	public boolean getParentalResponsibility() {
		return parentalResponsibility;
	}

	public void setParentalResponsibility(boolean parentalResponsibility) {
		this.parentalResponsibility = parentalResponsibility;
	}

	public boolean getFinancialRepresentative() {
		return financialRepresentative;
	}

	public void setFinancialRepresentative(boolean financialRepresentative) {
		this.financialRepresentative = financialRepresentative;
	}

	public boolean getPrincipalCarer() {
		return principalCarer;
	}

	public void setPrincipalCarer(boolean principalCarer) {
		this.principalCarer = principalCarer;
	}

	/**
	 * The four ComponentListener handlers are required by the interface and do nothing, although
	 * the constructor registers this panel as a listener.
	 */
	@Override
	public void componentResized(ComponentEvent event) {
	}

	@Override
	public void componentMoved(ComponentEvent event) {
	}

	@Override
	public void componentShown(ComponentEvent event) {
	}

	@Override
	public void componentHidden(ComponentEvent event) {
	}

	// A relationship type that implies a gender fixes the gender choice.
	@Override
	public void onSelect(DataConnect id) {
		// Only the category selector affects the gender lock; events from any other source are
		// ignored.
		if (id != relationshipTypeSelector) {
			return;
		}
		// Reads the relationshipTypeUniqueId field rather than the selector's widget state.
		String str = Relationship.genderForType(relationshipTypeUniqueId);

		// A null answer, or any value other than "Male" or "Female", unlocks the gender choice and
		// keeps the current gender.
		if ((str == null) || ((!str.equals("Male")) && (!str.equals("Female")))) {
			genderPanel.setReadOnly(false);
			return;
		}
		// For example, "Female" is converted to the gender code through setGenderDesc, the choice
		// is locked, and updateDisplay pushes the change to the widgets.
		setGenderDesc(str);
		genderPanel.setReadOnly(true);
		updateDisplay();
	}
}
