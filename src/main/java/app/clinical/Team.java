/*
 * Represents a team of staff at an organisation location, held in the entity database under type
 * code 94 and round-tripped through a "Team" XML tag. Instances supply list labels and a display
 * name that adds the organisation name when the team is not at the session's location. Static
 * helpers fetch teams, filter them by session location and task acceptance, and turn them into
 * ChoiceEntry summaries of id and display name. Staff membership comes from TeamMember, which
 * getTeamsForStaff and getObsCountersignTeams query.
 */
package app.clinical;

public class Team extends ItemFilterBase implements LabelledItem, MovableItemList, ResultCallback, LabelSource, Displayable
{
  private String name = null;
  private String typeUniqueId = null;
  private String orgId = null;
  private StaffDateValue created = StaffDateValue.empty();
  private StaffDateValue deleted = StaffDateValue.empty();
  private short tier = 0;
  private String parentTeam = "";
  private String commissionerCode = "";
  private String teamLeader = "";
  private String pcSpecialty = "";
  private boolean acceptsTasks = true;
  private boolean acceptsReferrals = true;
  
  /**
   * getOrg fills this lazily from orgId and setOrg overrides it; a failed lookup leaves it null,
   * so the next call tries again.
   */
  private Organisation org = null; // cached
  
  public final static String TEAM_TYPE_NAME = "Team";

  @Override
  public void writeTo(XmlTag tag, boolean forRecord)
  {
    tag.setAttribute("Name", name);
    tag.setAttributeIfNotBlank("TypeUniqueId", typeUniqueId);
    tag.setAttributeIfNotBlank("OrgId", orgId);
    created.save(tag, "Created");
    // The "deleted" attribute name is lower case in both writeTo and readFrom; keep the two in
    // step.
    deleted.save(tag, "deleted");
    tag.setShortAttribute("Tier", tier);
    tag.setAttribute("ParentTeam", parentTeam);
    tag.setAttribute("CommissionerCode", commissionerCode);
    tag.setAttribute("TeamLeader", teamLeader);
    tag.setAttribute("PcSpecialty", pcSpecialty);
    tag.setYesNoAttribute("AcceptsTasks", acceptsTasks);
    tag.setYesNoAttribute("AcceptsReferrals", acceptsReferrals);
  }

  @Override
  public void readFrom(XmlTag tag)
  {
    name = tag.getAttribute("Name");
    typeUniqueId = tag.getAttribute("TypeUniqueId");
    orgId = tag.getAttribute("OrgId");
    // Absent created or deleted data loads with FuzzyDate.maxValue as the default.
    created.loadWithDefault(tag, "Created", FuzzyDate.maxValue());
    deleted.loadWithDefault(tag, "deleted", FuzzyDate.maxValue());
    tier = tag.getShortAttribute("Tier", (short)0);
    parentTeam = tag.getAttributeOrDefault("ParentTeam", "");
    commissionerCode = tag.getAttributeOrDefault("CommissionerCode", "");
    teamLeader = tag.getAttributeOrDefault("TeamLeader", "");
    pcSpecialty = tag.getAttributeOrDefault("PcSpecialty", "");
    acceptsTasks = tag.getYesNoAttribute("AcceptsTasks", true);
    acceptsReferrals = tag.getYesNoAttribute("AcceptsReferrals", true);
  }

  @Override
  public String getTagName()
  {
    return TEAM_TYPE_NAME;
  }

  @Override
  public UniqueEntity newInstance()
  {
    return new Team();
  }

  @Override
  public String getPrimaryText()
  {
    return name;
  }

  @Override
  public String getTertiaryText()
  {
    return getTypeDisplayName();
  }

  /**
   * Empty when no type is set or PrunitChoice has no entry for it.
   */
  private String getTypeDisplayName()
  {
    if (StringUtils.isNullOrEmpty(typeUniqueId)) {
      return "";
    } else {
      PrunitChoice choice = PrunitChoice.getById(typeUniqueId);
      if (choice == null) return "";
      return choice.getName();
    }
  }

  @Override
  public String getQuaternaryText()
  {
    return null;
  }

  @Override
  public String getSecondaryText()
  {
    return TEAM_TYPE_NAME;
  }
  
  @Override
  public String getTitle()
  {
    return getTeamName();
  }

  @Override
  public String getIdentifier()
  {
    return getUniqueId();
  }

  @Override
  public String getSortKey()
  {
    return getTeamName();
  }

  @Override
  public String getEntityName()
  {
    return "Team";
  }

  @Override
  public boolean isStorable()
  {
    return false;
  }

  /**
   * getTeamById and getAllTeams pass this same code to EntityDatabase; keep them in step.
   */
  @Override
  public int getTypeCode()
  {
    return 94;
  }

  @Override
  public boolean isNewRecord()
  {
    // Depends on the deleted stamp: a team with no deletion date counts as new.
    return !deleted.hasDate();
  }

  @Override
  public boolean isSynced()
  {
    return false;
  }
  
  /**
   * Maps teams to their OrgId for DataList mapping.
   */
  public static final Transformer ORG_ID_EXTRACTOR = new TeamOrgIdExtractor();
  
  /**
   * Returns orgId; getTeamsForCurrentUser compares this with the session location id.
   */
  public String getLocationName()
  {
    return orgId;
  }
  
  public Organisation getOrg() {
    if (org == null) {
      org = Organisation.findByName(orgId);
    }
    return org;
  }

  public void setOrg(Organisation org) {
    this.org = org;
  }

  /** The OrgId of the organisation the team belongs to. */
  public String getOrganisationId()
  {
    return orgId;
  }

  public Organisation getOrganisation()
  {
    return getOrg();
  }

  public void setOrganisation(Organisation org)
  {
    setOrg(org);
  }

  public String getTeamName()
  {
    return name;
  }

  public void setTeamName(String name)
  {
    this.name = name;
  }

  public String getTypeUniqueId()
  {
    return typeUniqueId;
  }

  public StaffDateValue getCreated()
  {
    return created;
  }

  public StaffDateValue getDeleted()
  {
    return deleted;
  }

  public short getTier()
  {
    return tier;
  }

  public String getParentTeam()
  {
    return parentTeam;
  }

  public String getCommissionerCode()
  {
    return commissionerCode;
  }

  public String getTeamLeader()
  {
    return teamLeader;
  }

  public String getPcSpecialty()
  {
    return pcSpecialty;
  }

  public boolean isAcceptsTasks() {
    return acceptsTasks;
  }

  public void setAcceptsTasks(boolean acceptsTasks) {
    this.acceptsTasks = acceptsTasks;
  }

  public boolean isAcceptsReferrals() {
    return acceptsReferrals;
  }
  
  public void setAcceptsReferrals(boolean acceptsReferrals) {
    this.acceptsReferrals = acceptsReferrals;
  }
      
  public String getDisplayName()
  {
    String displayName = name;
    Organisation org = getOrg();
    // orgId may be null. Teams at another location get the org name appended, e.g. "Ward A at
    // Town Clinic".
    if ((orgId == null || !orgId.equals(Session2.getLocationId())) && org != null) {
      displayName += " at " + org.getName();
    }
    return displayName;
  }

  @Override
  public void onResult(ReferenceDataLinker linker)
  {
    // Adds both the type id and the specialty id to the linker.
    linker.addId(typeUniqueId);
    linker.addId(pcSpecialty);
  }
  
  @Override
  public int getEntityType()
  {
    return 356;
  }
  
  @Override
  public boolean isFilterActive()
  {
    return true;
  }

  public static Team getTeamById(String id)
  {
    return (Team)EntityDatabase.getInstance().findEntity(94, id);
  }

  public static DataList getAllTeams()
  {
    return EntityDatabase.getInstance().getAllEntities(94);
  }

  public static DataList getMyTeams()
  {
    return getTeamsForCurrentUser(false);
  }
  
  /** gets the teams that belong to my org */
  public static DataList getTeamsForCurrentUser(boolean excludeNonTaskTeams)
  {
    DataList teams = getAllTeams();
    DataList myTeams = new DataList();
    
    String locationId = Session2.getLocationId();
    
    for (int i = 0; i < teams.size(); i++) {
      Team team = (Team)teams.get(i);
      
      boolean hereTeam = locationId.equals(team.getLocationName());
      boolean acceptsTasks = (!excludeNonTaskTeams || team.isAcceptsTasks());
      if (hereTeam && acceptsTasks) {
        myTeams.add(team);
      }
    }
    return myTeams;
  }
  
  public static DataList getMyTeamSummaries()
  {
    return toSummaries(getMyTeams());
  }

  public static DataList getAllTeamSummaries()
  {
    return toSummaries(getAllTeams());
  }
  
  public static DataList toSummaries(DataList teams)
  {
    return toSummaries(teams, false);
  }
  
  /**
   * With excludeNonTaskTeams false every team is kept; with true only teams that accept tasks are
   * kept.
   */
  public static DataList toSummaries(DataList teams, boolean excludeNonTaskTeams)
  {
    DataList summaries = new DataList();
    for (int i = 0; i < teams.size(); i++) {
      Team team = (Team)teams.get(i);
      if (team.isAcceptsTasks() || !excludeNonTaskTeams) {
        summaries.add(toSummary(team));
      }
    }
    
    return summaries;
  }
  
  /**
   * A null team gives null; otherwise the entry pairs the unique id with the display name.
   */
  public static ChoiceEntry toSummary(Team team)
  {
    if (team == null) {
      return null;
    }
    
    String teamId = team.getUniqueId();
    String displayName = team.getDisplayName();
    
    return new ChoiceEntry(teamId, displayName);
  }
  
  /**
   * Returns an empty string for an unset id or an unknown team.
   */
  public static String getTeamNameById(String teamId)
  {
    if (isUniqueIdUnset(teamId)) return "";
    
    Team team = getTeamById(teamId);
    if (team == null) return "";
    return team.getTeamName();
  }

  /**
   * Takes the input list passed and removes all elements which don't match one
   * of this user's teams
   */
  public static DataList intersectWithMyTeams(DataList teams)
  {
    // Teams are matched by unique id through UniqueEntity.UNIQUE_ID_MAPPER, and the result comes
    // back as summaries, not Team objects.
    DataList myTeams = getMyTeams();

    DataList results = 
      DataList.filterIn(myTeams, teams, UniqueEntity.UNIQUE_ID_MAPPER);
    
    return toSummaries(results);
  }

  /**
   * Returns team ids, not Team objects, mapped from the staff member's memberships.
   */
  public static DataList getTeamsForStaff(String staffId) {
    DataList memberships = TeamMember.getMembershipsForStaff(staffId);
    return DataList.mapAll(memberships, TeamMember.TEAM_ID_EXTRACTOR);
  }
  
  /**
   * Collects the StaffRole objects of every team listed in the ObsTeamsCanCountersign setting,
   * merging them through addOrReplaceAll.
   */
  public static DataList getObsCountersignTeams() {
    DataList teams = new DataList();
    DataList teamIds = Session2.getSettingList("ObsTeamsCanCountersign");
    for (int i = 0, s = teamIds.size(); i < s; i++) {
      String teamId = (String)teamIds.get(i);
      DataList staff = TeamMember.getStaffByTeamId(teamId);
      teams.addOrReplaceAll(staff);
    }
    return teams;
  }

  public String getDisplayLabel()
  {
    return getTeamName();
  }
  
  /**
   * Keeps only those teams, from the current user's EscalationRecipientsScreens preference list,
   * that belong to this location, and returns them as summaries.
   */
  public static DataList getEscalationTeams() {
    return intersectWithMyTeams(Session2.getCurrentUser().getPreferenceList("EscalationRecipientsScreens"));
  }
  
  @Override
  public int getOrder() {
    return 1;
  }
}
