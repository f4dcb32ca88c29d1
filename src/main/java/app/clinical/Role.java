package app.clinical;

import java.util.HashMap;
import java.util.List;

/**
 * A staff member's role at an organisation as held in a patient's record (the "Role" elements):
 * role id, organisation, staff and user ids and the staff name. A role may name another role of
 * the same record (LinkedRoleId), which linkUp resolves once all roles are read.
 */
public class Role extends UniqueEntity
{
	public static final String TAG_NAME = StaffRole.TAG_NAME;
	private static final String ROLE_ID_KEY = "RoleId";
	private static final String STAFF_ID_KEY = "StaffId";
	private static final String LINKED_ROLE_ID_KEY = "LinkedRoleId";
	private static final String NAME_TAG = "Name";

	private String roleId = "";
	private String organisationId = "";
	private String staffId = "";
	private String staffUserId = "";
	private String linkedRoleId = "";
	private PersonName name = new PersonName();
	private Role linkedRole = null;
	/** Set by the patient record from organisationId; not part of the stored record. */
	private Organisation cachedOrganisation = null;

	@Override
	public String getTagName()
	{
		return TAG_NAME;
	}

	/**
	 * Reads the role from a "Role" element: its attributes and, if present, a "Name" child.
	 */
	public void parse(XmlNode node)
	{
		setUniqueId(node.getAttribute(StaffRole.UNIQUE_ID_TAG, null));
		roleId = node.getAttribute(ROLE_ID_KEY, "");
		organisationId = node.getAttribute(StaffRole.ORG_ID_TAG, "");
		staffId = node.getAttribute(STAFF_ID_KEY, "");
		staffUserId = node.getAttribute(StaffRole.USER_UNIQUE_ID_TAG, "");
		linkedRoleId = node.getAttribute(LINKED_ROLE_ID_KEY, "");
		if (node instanceof XmlTag)
		{
			XmlTag nameTag = ((XmlTag) node).getSingleChildByName(NAME_TAG);
			if (nameTag != null)
			{
				name = new PersonName();
				name.loadFrom(nameTag);
			}
		}
	}

	/**
	 * The "Role" element that parse reads back.
	 */
	public XmlNode createXmlNode()
	{
		XmlTag tag = new XmlTag(TAG_NAME);
		if (getUniqueId() != null)
			tag.setAttribute(StaffRole.UNIQUE_ID_TAG, getUniqueId());
		tag.setAttribute(ROLE_ID_KEY, roleId);
		tag.setAttribute(StaffRole.ORG_ID_TAG, organisationId);
		tag.setAttribute(STAFF_ID_KEY, staffId);
		tag.setAttribute(StaffRole.USER_UNIQUE_ID_TAG, staffUserId);
		tag.setAttribute(LINKED_ROLE_ID_KEY, linkedRoleId);
		if (name != null)
		{
			XmlTag nameTag = new XmlTag(NAME_TAG);
			name.saveTo(nameTag);
			tag.addChild(nameTag);
		}
		return tag;
	}

	/**
	 * Points each role at the role its LinkedRoleId names, when that role is in roles.
	 */
	public static void linkUp(List roles)
	{
		HashMap byRoleId = new HashMap();
		for (Object o : roles)
		{
			Role role = (Role) o;
			byRoleId.put(role.getRoleId(), role);
		}
		for (Object o : roles)
		{
			Role role = (Role) o;
			role.linkedRole = (role.linkedRoleId == null || role.linkedRoleId.isEmpty()) ? null : (Role) byRoleId.get(role.linkedRoleId);
		}
	}

	public String getRoleId()
	{
		return roleId;
	}

	public void setRoleId(String roleId)
	{
		this.roleId = roleId;
	}

	public String getOrganisationId()
	{
		return organisationId;
	}

	public Organisation getOrganisation()
	{
		return cachedOrganisation;
	}

	public void setOrganisation(Organisation organisation)
	{
		this.cachedOrganisation = organisation;
	}

	public String getStaffId()
	{
		return staffId;
	}

	public void setStaffUserId(String staffUserId)
	{
		this.staffUserId = staffUserId;
	}

	public void setName(PersonName name)
	{
		this.name = name;
	}

	public Role getLinkedRole()
	{
		return linkedRole;
	}

	public PersonName getName()
	{
		return name;
	}
}
