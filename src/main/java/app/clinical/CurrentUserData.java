package app.clinical;

/**
 * information about the current user of the app, stored at top level
 * to prevent repetitive instantiation of data as and when required
 */
public final class CurrentUserData implements ResultListener, EventListener {
  private StaffRole session = null;
  private Organisation organisation = null;
  
  private DataList primaryList = null;
  private DataList secondaryList = null;
  private Boolean isAdminCached = null;
  
  public String getOrganisationId() {
    Organisation org = getOrganisation();
    if (org == null) {
      Log.debug("Trying to get current organisation Id with no current organisation.");
      return null;
    }
    return org.getOdsId();
  }
  
  //- session 
  public StaffRole getSession() {
    return session;
  }

  public void setSession(StaffRole session) {
    this.session = session;
  }

  //- organisation 
  public Organisation getOrganisation() {
    return organisation;
  }

  public void setOrganisation(Organisation organisation) {
    this.organisation = organisation;
  }
  
  //- primary list
  public DataList getPrimaryList() {
    return primaryList;
  }
  
  public void setPrimaryList(DataList primaryList) {
    this.primaryList = primaryList;
  }
  
  //- secondary list
  public DataList getSecondaryList() {
    return secondaryList;
  }
  
  public void setSecondaryList(DataList secondaryList) {
    this.secondaryList = secondaryList;
  }
  
  /**
   * cached check whether the background patient's birth date, offset by the
   * given field and amount, lies in the past
   */
  public boolean isAdmin() {
    // Computed once from the background patient on the first call and never reset in this class,
    // so later patient changes are not reflected.
    if (isAdminCached == null) {
      FuzzyDate birthDate = PatientCache.getBackgroundPatient().getBirthDate();
      FuzzyDate offsetDate = FuzzyDate.offsetBy(birthDate, 6, 1);
      isAdminCached = offsetDate.isPast();
    }
    return isAdminCached;
  }
  
  /**
   * teams for the session
   */
  private DataList sessionItems = null;
  public DataList getSessionItems() {
    if (sessionItems == null) {
      // Needs a session. The list is loaded lazily and cleared by onResults when this staff
      // member's team membership changes.
      sessionItems = Team.getTeamsForStaff(getSession().getUniqueIdValue());
    }
    return sessionItems;
  }

  /** The ids of the teams the session's staff member belongs to. */
  public DataList getTeamIds() {
    return getSessionItems();
  }
  
 
  
  /**
   * register the current user data class with entity database to listen
   * for change events on teams
   */
  public void register() {
    // The type 95 and preference 5L here must match those in unregister.
    EntityDatabase.getInstance().addListener(this, 95);
    EntityDatabase.getInstance().addPreferenceListener(this, 5L);
  }

  /**
   * Unregister with the database listener.
   */
  public void unregister() {
    EntityDatabase.getInstance().removeListener(this, 95);
    EntityDatabase.getInstance().removePreferenceListener(this, 5L);
  }
  
  /**
   * cached list of preference 5
   */
  private DataList storedItems = null;
  public DataList getStoredItems() {
    if (storedItems == null) {
      Preference pref = Session2.getPreference(5L);
      // A missing preference is not cached, so it is looked up again on the next call.
      if (pref == null) {
        return null;
      }
      storedItems = pref.getList();
    }
    return storedItems;
  }

  /**
   * get updates for teams and flush cached values
   */
  @Override
  public void onResults(DataList results) {
    StaffRole session = getSession();
    if (session == null) {
      Log.debug("Received an update for storables while not logged in!");
      return;
    }
    String sessionStaffId = session.getUniqueIdValue();
    for (int i = 0; i < results.size(); i++) {
      Entity entity = (Entity)results.get(i);
      // One matching TeamMember is enough to drop the whole team list.
      if (entity instanceof TeamMember && ((TeamMember)entity).getStaffUniqueId().equals(sessionStaffId)) {
        sessionItems = null;
        break;
      }
    }
  }
  
  /**
   * each preference is invalid once the result packet has been notified
   */
  @Override
  public boolean isValid() {
    return false;
  }
  
  @Override
  public boolean isReady() {
    return false;
  }

  /**
   * flush the cached preference list
   */
  @Override
  public void onEvent(Preference preference) {
    // Any preference event clears the list, whichever preference changed.
    storedItems = null;
  }

  /** The logged-in staff member, or null when nobody is logged in. */
  public StaffRole getUser() {
    return getSession();
  }

  public StaffRole getSessionValue() {
    return getSession();
  }

  public StaffRole getCurrentStaff() {
    return getSession();
  }

  /** The ids of the groups (teams) the logged-in staff member belongs to. */
  public DataList getUserGroupIds() {
    return getTeamIds();
  }

  /** The session organisation and its branches as a directory of locations. */
  public PatientDirectory getDirectory() {
    return directoryOf(getOrganisation());
  }

  private static PatientDirectory directoryOf(final LocatedItem item) {
    return new PatientDirectory() {
      @Override
      public PatientDirectory getBranchOrSelf(String label) {
        return item instanceof Organisation ? directoryOf(((Organisation) item).getBranchOrSelf(label)) : this;
      }

      @Override
      public String getDescription() {
        return item.getDescription();
      }
    };
  }
}
