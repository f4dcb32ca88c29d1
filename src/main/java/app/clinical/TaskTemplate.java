package app.clinical;

/**
 * A template (type 5) for a new patient conversation: subject, message, status, due interval,
 * task type and flag, and the recipient (organisation, user group, team or staff member).
 */
public class TaskTemplate extends TemplateComponent {

	private String subject = "";
	private String message = "";
	private String taskStatus = "Not Started";
	/** Due interval; below zero means no deadline. */
	private int dueDays = -1;
	private byte typeId = 0;
	private byte taskFlag = 0;
	private String recipientOrgId = "";
	private String recipientGroup = "";
	private String recipientTeamId = "";
	private String recipientStaffId = "";

	@Override
	public boolean isEnabled() {
		return true;
	}

	@Override
	public void readFields(XmlTag data) {
		subject = data.getAttributeOr("Subject", "");
		message = data.getAttributeOr("Message", "");
		taskStatus = data.getAttributeOr("TaskStatus", "Not Started");
		dueDays = data.getIntAttributeOr("DueDays", -1);
		typeId = data.getByteAttribute("TypeId", (byte)0);
		taskFlag = data.getByteAttribute("TaskFlag", (byte)0);
		recipientOrgId = data.getAttributeOr("RecipientOrgId", "");
		recipientGroup = data.getAttributeOr("RecipientGroup", "");
		recipientTeamId = data.getAttributeOr("RecipientTeamId", "");
		recipientStaffId = data.getAttributeOr("RecipientStaffId", "");
	}

	@Override
	public void writeFields(XmlTag data) {
		data.setAttributeIfNotBlank("Subject", subject);
		data.setAttributeIfNotBlank("Message", message);
		data.setAttributeIfNotBlank("TaskStatus", taskStatus);
		data.setIntAttributeWithDefault("DueDays", dueDays, -1);
		data.setByteAttributeIfChanged("TypeId", typeId, (byte)0);
		data.setByteAttributeIfChanged("TaskFlag", taskFlag, (byte)0);
		data.setAttributeIfNotBlank("RecipientOrgId", recipientOrgId);
		data.setAttributeIfNotBlank("RecipientGroup", recipientGroup);
		data.setAttributeIfNotBlank("RecipientTeamId", recipientTeamId);
		data.setAttributeIfNotBlank("RecipientStaffId", recipientStaffId);
	}

	@Override
	public String getName() {
		return "TaskTemplate";
	}

	@Override
	public int getTypeCode() {
		return -1;
	}

	@Override
	public String getCode() {
		return null;
	}

	@Override
	public String getDisplayLabel() {
		return subject;
	}

	public String getUniqueId() {
		return getTemplateUniqueId();
	}

	public String getSubject() {
		return subject;
	}

	public String getMessage() {
		return message;
	}

	public String getTaskStatus() {
		return taskStatus;
	}

	public int getDueDays() {
		return dueDays;
	}

	/** The due interval of the deadline; below zero means none. */
	public int getDuration() {
		return dueDays;
	}

	public byte getTypeId() {
		return typeId;
	}

	public byte getTaskFlag() {
		return taskFlag;
	}

	/**
	 * The recipient for the patient: a user group of the organisation (unless user groups are
	 * disabled there), else the team, else the staff member, else the organisation.
	 */
	public LabelSource buildEntry(Patient patient) {
		Organisation organisation = patient == null ? null : patient.findOrganisation(recipientOrgId);
		if (organisation != null && !StringUtils.isBlank(recipientGroup) && !organisation.isPreferenceEnabled("DisableUserGroups")) {
			return new UserGroupRecipient(organisation, recipientGroup);
		}
		if (patient != null && !StringUtils.isBlank(recipientTeamId)) {
			Team team = patient.findTeam(recipientTeamId);
			if (team != null) {
				return team;
			}
		}
		if (!StringUtils.isBlank(recipientStaffId)) {
			StaffRole staff = StaffRole.findStaffByUniqueId(recipientStaffId);
			if (staff != null) {
				staff.setRoleOrganisation(organisation);
				return staff;
			}
		}
		return organisation;
	}

	public Professional getProfessional(Patient patient) {
		return Professional.of(buildEntry(patient));
	}
}
