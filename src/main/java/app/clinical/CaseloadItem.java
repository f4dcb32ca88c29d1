/*
 * Presents a caseload as a labelled list item. The primary text is the name, the secondary text is
 * the fixed caseload type string, the tertiary text is the team name, and the quaternary slot is
 * the icon unique id.
 */
package app.clinical;

public class CaseloadItem implements LabelledItem
{
	public static final String CASELOAD_TYPE = "Caseload";
	
	public static final String UNIQUE_ID_KEY = "UniqueId";
	
	public static final String NAME_KEY = "Name";
	
	public static final String TEAM_NAME_KEY = "TeamName";
	
	public static final String ICON_ID_KEY = "IconUniqueId";
	
	private String caseloadUniqueId  = "";
	
	private String name = "";
	
	private String teamName = "";

	private String iconUniqueId = "";

	public String getCaseloadUniqueId()
	{
		return caseloadUniqueId;
	}

	public void setCaseloadUniqueId(String uniqueId)
	{
		this.caseloadUniqueId = uniqueId;
	}

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String getTeamName()
	{
		return teamName;
	}

	public void setTeamName(String teamName)
	{
		this.teamName = teamName;
	}
	
	@Override
	public String getQuaternaryText()
	{
		// The quaternary slot carries the icon id rather than display text; setIconUniqueId is its
		// only setter.
		return iconUniqueId;
	}

	public void setIconUniqueId(String uniqueId)
	{
		this.iconUniqueId = uniqueId;
	}
	
	@Override
	public String getPrimaryText()
	{
		return name;
	}
	
	@Override
	public String getSecondaryText()
	{
		// This is constant, so every caseload shows the same secondary text.
		return CASELOAD_TYPE;
	}

	@Override
	public String getTertiaryText()
	{
		return getTeamName();
	}	
}
