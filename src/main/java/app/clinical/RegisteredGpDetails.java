package app.clinical;

/**
 * The patient's registered GP as the server reports it: the staff role id and the name.
 */
public class RegisteredGpDetails
{
	private String roleId = "";
	private String name = "";

	public String getRoleId()
	{
		return roleId;
	}

	public void setRoleId(String roleId)
	{
		this.roleId = roleId == null ? "" : roleId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name == null ? "" : name;
	}
}
