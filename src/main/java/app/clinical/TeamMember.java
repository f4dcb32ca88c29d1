/*
 * Links one staff member to one team, held in the entity database under type code 95 and
 * round-tripped through a "TeamMember" XML tag. getStorableFields exposes "s=" and "t=" keys built
 * from the two ids. The static finders query by those same keys to list a team's members or a
 * staff member's memberships. Team and CurrentUserInTeamCheck build on these finders.
 */
package app.clinical;

public final class TeamMember extends ItemFilterBase implements MovableItemList
{
  private String staffUniqueId = "";
  private String teamUniqueId = "";
  private StaffDateValue created = StaffDateValue.empty();
  private StaffDateValue deleted = StaffDateValue.empty();
  
  @Override
  public String getEntityName()
  {
    return "Team Member";
  }

  @Override
  public boolean isStorable()
  {
    return false;
  }

  @Override
  public int getTypeCode()
  {
    // The finders and swapItems pass this same code to EntityDatabase; keep them in step.
    return 95;
  }

  @Override
  public void writeTo(XmlTag tag, boolean forRecord)
  {
    tag.setAttribute("StaffUniqueId", staffUniqueId);
    tag.setAttribute("TeamUniqueId", teamUniqueId);
    created.save(tag, "Created");
    deleted.save(tag, "deleted");
  }

  @Override
  public void readFrom(XmlTag tag)
  {
    staffUniqueId = tag.getAttribute("StaffUniqueId");
    teamUniqueId = tag.getAttribute("TeamUniqueId");
    // Loaded without defaults, unlike Team, which supplies FuzzyDate.maxValue for absent stamps.
    created.load(tag, "Created");
    deleted.load(tag, "deleted");
  }

  @Override
  public String getTagName()
  {
    return "TeamMember";
  }

  @Override
  public UniqueEntity newInstance()
  {
    return newTeamMember();
  }

  @Override
  public boolean isNewRecord()
  {
    return !deleted.hasDate();
  }

  @Override
  public boolean isSynced()
  {
    return false;
  }

  @Override
  public int getEntityType()
  {
    return 357;
  }

  @Override
  public boolean isFilterActive()
  {
    return true;
  }

  /**
   * Search keys for this membership, e.g. staff "7" in team "42" gives "s=7" and "t=42";
   * getMembersByTeamId and getMembershipsForStaff look entities up by these keys.
   */
  @Override
  public DataList getStorableFields()
  {
    DataList fields = new DataList();
    fields.add(toStaffKey(staffUniqueId));
    fields.add(toTeamKey(teamUniqueId));
    return fields;
  }
  
  /**
   * The finders rebuild these prefixes, so any change here must be made to both key builders and
   * their callers together.
   */
  private static String toStaffKey(String staffUniqueId)
  {
    return "s=" + staffUniqueId;
  }

  private static String toTeamKey(String teamUniqueId)
  {
    return "t=" + teamUniqueId;
  }

  @Override
  public int getOrder()
  {
    return 1;
  }

  /**
   * Item type 1 purges every searchable entity of type 95; any other type uses the interface
   * default.
   */
  @Override
  public void swapItems(int id, int itemType)
  {
    if (itemType == 1) {
      EntityDatabase.purgeSearchableEntities(95);
    } else {
      MovableItemList.super.swapItems(id, itemType);
    }
  }
  
  public static final Transformer TEAM_ID_EXTRACTOR = new TeamIdExtractor();
  public static final Transformer STAFF_ID_EXTRACTOR = new StaffIdExtractor();
  

  /**
   * newInstance delegates here to create a fresh, empty membership.
   */
  public TeamMember newTeamMember()
  {
    return new TeamMember();
  }

  public String getStaffUniqueId()
  {
    return staffUniqueId;
  }

  public String getTeamUniqueId()
  {
    return teamUniqueId;
  }

  public StaffDateValue getCreated()
  {
    return created;
  }

  public StaffDateValue getDeleted()
  {
    return deleted;
  }

  public static TeamMember getMembershipById(String id)
  {
    return (TeamMember)EntityDatabase.getInstance().findEntity(95, id);
  }

  public static DataList getMembersOfTeam(Team team)
  {
    return getMembersByTeamId(team.getUniqueId());
  }
  
  public static DataList getMembersByTeamId(String teamId)
  {
    return EntityDatabase.getInstance().findEntities(95, toTeamKey(teamId));
  }

  public static DataList getStaffOfTeam(Team team)
  {
    return getStaffByTeamId(team.getUniqueId());
  }
  
  /**
   * Members whose staff id has no StaffRole are left out, so the result can be shorter than the
   * membership list.
   */
  public static DataList getStaffByTeamId(String teamId)
  {
    DataList members = getMembersByTeamId(teamId);
    
    DataList staff = new DataList();
    for (int i = 0; i < members.size(); i++) {
      TeamMember tm = (TeamMember)members.get(i);
      staff.addIfNotNull(StaffRole.getById(tm.getStaffUniqueId()));
    }
    return staff;
  }
  
  /**
   * Runs CurrentUserInTeamCheck as a task through TaskRunner2 and unboxes its Boolean result.
   */
  public static boolean isCurrentUserInTeam(String teamId)
  {
    Producer task = new CurrentUserInTeamCheck(teamId);
    Boolean isInTeam = (Boolean)TaskRunner2.executeTask(task);
    return isInTeam.booleanValue();
  }
  
  public static DataList getMembershipsForStaff(String staffUniqueId)
  {
    return EntityDatabase.getInstance().findEntities(95, toStaffKey(staffUniqueId));
  }
}
