/*
 * Staff role entity held in the local EntityDatabase under entity type 13. readFields and
 * writeFields map its attributes and child nodes (name, access rights, specialties, skillsets and
 * up to two PatientDetails) to and from XML, and the instance getters feed lists, cards and
 * labels. The static finders start from getAllRoles or getCurrentOrgRoles, which keeps the active
 * roles whose OrgId equals the current user's ODS id. They then narrow by role definition id,
 * access right, code mapping or patient link. unit is not serialised: getCurrentUserRole sets it,
 * and getExtra, getOrganisation and getLogonDetails read it.
 */
package app.clinical;

public class StaffRole extends RefreshableEntity implements LabelledItem, ResultCallback, ExtendedLabelSource {
	public static final String TAG_NAME = "Role";
	public static final String UNIQUE_ID_TAG = "UniqueId";
	public static final String DESC_TAG = "Description";
	public static final String ORG_ID_TAG = "OrgId";
	public static final String USER_UNIQUE_ID_TAG = "UserUniqueId";
    public static final String STAFF_ROLE_UNIQUE_ID_TAG = "StaffRoleUniqueId";

    /**
     * Bit masks that hasRecordFlags tests against staffRolesFlags.
     */
    private static final long FLAG_8 = 8L;
    private static final long FLAG_256 = 256L;

	private String uniqueId = null;
	private String description = null;
	private String orgId = null;
	/**
	 * Bit field read from and written to the StaffRoles attribute; it is 0 when the attribute is
	 * missing.
	 */
	private long staffRolesFlags = 0;
	private PersonName2 name = null;

	private String userUniqueId = "";
    /**
     * Read with an empty-string default, so after readFields it is non-null even when the
     * attribute is absent. removeByStaffRoleUniqueId, selectByStaffRoleUniqueId and
     * isPatientAppRecordSharedAccess call equals on it.
     */
    private String staffRoleUniqueId = "";
	/**
	 * isActive, isArchived and isNewRecord call isEmpty on this and on disableDate, so both must
	 * be set before those run; readFields assigns them from getDateTimeValueOrDefault.
	 */
	private FuzzyDate archivedDate = null;
	private boolean enabled = false;
    private FuzzyDate disableDate = null;

    /**
     * readFields always replaces this with a new object and fills it only when a rights child
     * exists. checkAccess reads it for every role except the session's own.
     */
    private StaffAccessRights roleAccess = null;
 	private StaffSpecialties specialties = null;
	/**
	 * Holds StaffSkillset items. writeFields and getStaffSkillsetList cast each entry, so a list
	 * passed to setStaffSkillset must hold that type.
	 */
	private DataList staffSkillset = new DataList();
	/**
	 * Filled from PatientDetails children whose StaffRolePatientDetailsType is 1 (this field) or 2
	 * (patientDetailsTwo). Their patient ids are the primary and secondary ids that the sharing
	 * finders compare.
	 */
	private PatientDetails patientDetailsOne = null;
	private PatientDetails patientDetailsTwo = null;


    private String biography = null;

    /** the ID of the staff image */
    private String userImageId = null;

	/** defined locally */
	private Organisation unit = null;

    /**
     * Held in memory only; neither readFields nor writeFields touches it.
     */
    private boolean proxyAccess = false;

	// Sort keys and transformers
	public static final FieldComparator SORT_BY_SURNAME = new StaffRoleSurnameKey();
	/**
	 * Orders by full name, with surname as the secondary key.
	 */
	public static final FieldComparator SORT_BY_NAME = new StaffRoleNameKey();
	public static final FieldComparator SORT_BY_DESCRIPTION = new StaffRoleDescriptionKey();
	public static final Transformer SORT_BY_ORG_ID = new StaffRoleOrgIdKey();

	@Override
	public int getEntityType() {
		// getAllRoles, findRole and findStaffRole query the database with the same number, so it
		// must stay in step with them.
		return 13;
	}

	@Override
	public void readFields(XmlTag data) {
		uniqueId = data.getAttribute(UNIQUE_ID_TAG);
		description = data.getAttribute(DESC_TAG);
		// A missing StaffRoles attribute reads as 0, which makes hasRecordFlags false.
		staffRolesFlags = data.getLongAttributeOr("StaffRoles", 0L);

		userUniqueId = data.getAttribute(USER_UNIQUE_ID_TAG);
		orgId = data.getAttribute(ORG_ID_TAG);
        staffRoleUniqueId = data.getAttributeOr(STAFF_ROLE_UNIQUE_ID_TAG, "");

		archivedDate = data.getDateTimeValueOrDefault("ArchivedDate");
		enabled = data.getFlagAttribute("Enabled");
        disableDate = data.getDateTimeValueOrDefault("DisableDate");

		// name is rebuilt on every read from the Name child as found, so an older name object is
		// never kept across a reload.
		XmlTag nameNode = data.getSingleChildByName("Name");

		name = new PersonName2();
		name.readFrom(nameNode);
        XmlTag accessNode = data.getSingleChildByName(StaffAccessRights.TAG_NAME);

		// Created even when the rights child is missing, so checkAccess always has an object to
		// ask.
		roleAccess = new StaffAccessRights();
        if (accessNode != null) {
            roleAccess.readFrom(accessNode);
        }
        XmlTag specialtyNode = data.getSingleChildByName("Specialties");
        // Also always created, so hasSpecialty and getRoleOrganisation reach a specialty list
        // after any readFields.
        specialties = new StaffSpecialties();

		if (specialtyNode != null) {
          specialties.loadFrom(specialtyNode);
        }

        // A fresh list on each read keeps skillsets from an earlier read from being appended to.
        staffSkillset = new DataList();
        DataList staffSkillsetNodes = data.getChildrenByName("StaffSkillset");
        for (int i = 0; i < staffSkillsetNodes.size(); i++) {
        	XmlTag staffSkillNode = (XmlTag) staffSkillsetNodes.get(i);
        	StaffSkillset s = new StaffSkillset();
            s.loadFrom(staffSkillNode);

            staffSkillset.add(s);
        }

        biography = data.getAttribute("Biography");
		userImageId = data.getAttribute("UserImageId");

		// Each PatientDetails child is routed by its type. If two children share a type, the later
		// one replaces the earlier. Neither field is cleared first, so a reload without a given
		// type keeps the value read earlier.
		DataList personDetails = data.getChildrenByName("PatientDetails");
        for (int i = 0; i < personDetails.size(); i++) {
            readPatientDetails(personDetails, i);
        }
	}

	/**
	 * Loads the child at index into patientDetailsOne for type 1 or into patientDetailsTwo for
	 * type 2. Any other type, for example 3, is logged and ignored, and both fields keep their
	 * values.
	 */
	private void readPatientDetails(DataList detailsNodes, int index) {
		XmlTag details = (XmlTag) detailsNodes.get(index);
		int type = details.getIntAttribute("StaffRolePatientDetailsType");
		if (type == 1) {
			patientDetailsOne = new PatientDetails();
			patientDetailsOne.loadFrom(details);
		} else if (type == 2) {
			patientDetailsTwo = new PatientDetails();
			patientDetailsTwo.loadFrom(details);
		} else {
			Log.debug("Unexpected staff role type " + type);
		}
	}

	@Override
	public void writeFields(XmlTag node, boolean forServer) {
		node.setAttribute(UNIQUE_ID_TAG, uniqueId);
		node.setAttribute(DESC_TAG, description);
		node.setLongAttribute("StaffRoles", staffRolesFlags);

		node.setAttribute(USER_UNIQUE_ID_TAG, userUniqueId);
		node.setAttribute(ORG_ID_TAG, orgId);
        // This literal equals STAFF_ROLE_UNIQUE_ID_TAG, which readFields uses.
        node.setAttribute("StaffRoleUniqueId", staffRoleUniqueId);

		node.setDateTimeAttribute("ArchivedDate", archivedDate);
		// setYesIfTrue pairs with getFlagAttribute in readFields.
		node.setYesIfTrue("Enabled", enabled);
        node.setDateTimeAttribute("DisableDate", disableDate);

		// name must be non-null here; readFields always sets it.
		node.addChild(name.toXml(forServer));
		// These are guarded because specialties can be nulled through setSpecialties. A missing
		// child reads back as a new, unfilled object.
		if (roleAccess != null) {
			node.addChild(roleAccess.toXml(forServer));
		}

		if (specialties != null) {
			node.addChild(specialties.toXml());
		}

		for (int i = 0; i < staffSkillset.size(); i++) {
			node.addChild(((StaffSkillset) staffSkillset.get(i)).toXml());
		}

		// Each patient details block becomes its own PatientDetails child, tagged with the type
		// number that readPatientDetails routes on.
		if (patientDetailsOne != null) {
			XmlTag details = new XmlTag("PatientDetails");
			details.setIntAttribute("StaffRolePatientDetailsType", 1);
			patientDetailsOne.saveTo(details);
            node.addChild(details);
		}

		if (patientDetailsTwo != null) {
			XmlTag details = new XmlTag("PatientDetails");
			details.setIntAttribute("StaffRolePatientDetailsType", 2);
			patientDetailsTwo.saveTo(details);
            node.addChild(details);
		}

        // Blank values are left out rather than written as empty attributes.
        node.setAttributeIfNotBlank("Biography", biography);
		node.setAttributeIfNotBlank("UserImageId", userImageId);
	}

	public XmlTag toStorageXml() {
		// Local storage uses the non-server form of the XML.
		return toXml(false);
	}

	public void loadFromStorage(XmlTag data) {
		// A storage reload goes through the same parsing as any other XML, so it replaces every
		// serialised field.
		readFields(data);
	}

	@Override
    public DataList getStorableFields() {
        // The full name is the only storable field.
        DataList l = new DataList();
        l.add(name.getFullName());

        return l;
	}

	@Override
	public CachedMessage createSyncTask() {
		// createAdapter and createUpdateRequest both return this task.
		return new SaveRoleTask(this);
	}

	@Override
	public String getTagName() {
		return TAG_NAME;
	}

	public String getUniqueIdValue() {
		return uniqueId;
	}

	public void setUniqueId(String value) {
		uniqueId = value;
	}

	public String getDescriptionValue() {
		return description;
	}

	public void setDescription(String value) {
		description = value;
	}

	public String getOrgIdValue() {
		return orgId;
	}

	public void setOrgId(String value) {
		orgId = value;
	}

	public long getStaffRoles() {
		return staffRolesFlags;
	}

	public void setStaffRoles(long value) {
		staffRolesFlags = value;
	}

	public PersonName2 getPersonName() {
        return name;
	}

	public void setName(PersonName2 value) {
	    name = value;
	}

	public String getUserUniqueIdValue() {
		return userUniqueId;
	}

	public void setUserUniqueId(String value) {
		userUniqueId = value;
	}

	public String getFullName() {
		return name.getFullName();
	}

	public String getSurname() {
		return name.getSurname();
	}

	public StaffSpecialties getSpecialties() {
		return specialties;
	}

	public void setSpecialties(StaffSpecialties specialties) {
		this.specialties = specialties;
	}

	public DataList getStaffSkillsetValue() {
		return staffSkillset;
	}

	public DataList getStaffSkillsetList() {
        // Maps each skillset to its location name and keeps the list order.
        DataList ssv = getStaffSkillsetValue();
        DataList l = new DataList();
        for (int i = 0; i < ssv.size(); i++) {
            StaffSkillset s = (StaffSkillset) ssv.get(i);
            l.add(s.getLocationName());
        }
		return l;
	}

	public void setStaffSkillset(DataList value) {
		staffSkillset = value;
	}

	public Organisation getUnit() {
		return unit;
	}

	public void setUnit(Organisation value) {
		unit = value;
	}

    public String getStaffRoleUniqueId() {
        return staffRoleUniqueId;
    }

    public void setStaffRoleUniqueId(String staffRoleUniqueId) {
        this.staffRoleUniqueId = staffRoleUniqueId;
    }

	public boolean hasSpecialty(String uniqueId) {
		// This requires specialties to be non-null. Ids are compared against each specialty's
		// unique id.
		DataList specialties = getSpecialties().getSpecialtyList();

		for (int i = 0; i < specialties.size(); i++) {
			Specialty specialty = (Specialty) specialties.get(i);
			if (uniqueId.equals(specialty.getUniqueId())) {
				return true;
			}
		}

		return false;
	}

	public String getBiography() {
		return biography;
	}

	public void setBiography(String value) {
		biography = value;
	}

	public String getUserImageId() {
		return userImageId;
	}

	public void setUserImageId(String value) {
		userImageId = value;
	}

	public Specialty getRoleOrganisation() {
		// Returns the first entry of the specialty list, so specialties must be non-null.
		return (Specialty) specialties.getSpecialtyList().first();
	}

	public FuzzyDate getArchivedDate() {
		return archivedDate;
	}

	public void setArchivedDate(FuzzyDate date) {
		archivedDate = date;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean value) {
		this.enabled = value;
	}

    public FuzzyDate getDisableDate() {
        return disableDate;
    }

    public void setDisableDate(FuzzyDate date) {
        this.disableDate = date;
    }

    public boolean isProxyAccess() {
        return proxyAccess;
    }

    public void setProxyAccess(boolean proxyAccess) {
        this.proxyAccess = proxyAccess;
    }

    /** Active means not archived, enabled, and not disabled as of now. */
    public boolean isActive() {
		FuzzyDate now = FuzzyDate.now();

		// A non-empty disable date in the past makes the role inactive, while an empty one means
		// there is no end. Example: a disable date of yesterday gives dateBad true, so isActive
		// returns false.
		boolean dateBad = disableDate.isBefore(now) && !disableDate.isEmpty();
		// Any archived date at all, past or future, makes the role inactive.
		boolean archivedBad = !archivedDate.isEmpty();

		// True only when the role is not archived, is enabled, and is not past its disable date.
		return !(archivedBad || !enabled || dateBad);
	}

	public String getDisplayNameWithDescription() {
		// A null description appears as the text null, by Java string concatenation.
		return name.getFullName() + " (" + description + ")";
	}

	public static DataList getAllRoles() {
		// Returns all stored roles, with no organisation or active filter.
		EntityDatabase db = EntityDatabase.getInstance();
		return db.getAllEntities(13);
	}

	public static StaffRole findRole(String roleUniqueId) {
		EntityDatabase db = EntityDatabase.getInstance();
		return (StaffRole) db.findEntity(13, roleUniqueId);
	}

	public static DataList getCurrentOrgRoles() {
		DataList allRoles = getAllRoles();
        // A new list is built on each call, so callers such as filterByAllowed and getStaffOptions
        // can remove from it or sort it without affecting the database's list.
        DataList ret = new DataList();

		// Roles whose OrgId is null or differs from the current user's ODS id are left out.
		String userOrgId = Session2.getCurrentUser().getOdsId();

		int count = allRoles.size();
		for (int i = 0; i < count; i++) {
		    StaffRole r = (StaffRole) allRoles.get(i);

			boolean activeRole = r.isActive();
			String staffOrgId = r.getOrgIdValue();
			if (activeRole && userOrgId.equals(staffOrgId)) {
				ret.add(r);
			}
		}

		return ret;
	}

    /**
     * Keeps the current organisation's active roles whose staffRoleUniqueId is in allowedRoleIds.
     * That id is the role definition id, not the role's own id. The loop runs backwards so that
     * remove(i) shifts only entries already checked. Example: with roles [a, b, c] and only b
     * allowed, c is removed first, then a.
     */
    public static DataList filterByAllowed(DataList allowedRoleIds) {
        IdSet allowedIds = new IdSet(allowedRoleIds);
        DataList orgRoles = getCurrentOrgRoles();
        for (int i = orgRoles.size() - 1; i >= 0; i--) {
            StaffRole role = (StaffRole) orgRoles.get(i);
            String id = role.getStaffRoleUniqueId();
            if (! allowedIds.contains(id)) {
                orgRoles.remove(i);
            }
        }
        return orgRoles;
    }

	/**
	 * Returns the current organisation's active roles for which checkAccess grants the right,
	 * sorted by name. The session's own role is judged by AccessRights; the others by their stored
	 * rights.
	 */
	public static DataList getRolesWithRight(String rightsEnumValue) {
		DataList allowedList = new DataList();
        DataList allRoles = StaffRole.getCurrentOrgRoles();
        for (StaffRole role : (Iterable<StaffRole>) allRoles) {
            if (role.checkAccess(rightsEnumValue)) {
                allowedList.add(role);
            }
		}
		allowedList.sortBy(SORT_BY_NAME);
		return allowedList;
	}

	/**
	 * Searches only the current organisation's active roles and returns the first whose
	 * getUniqueId equals searchId, else null.
	 */
	public static StaffRole findActiveByUniqueId(String searchId) {
		DataList roles = getCurrentOrgRoles();
		for (int i = 0, s = roles.size(); i < s; i++) {
		    StaffRole res = (StaffRole) roles.get(i);
			if (res.getUniqueId().equals(searchId)) {
				return res;
			}
		}
		return null;
	}

	private boolean checkAccess(String subCodeValue) {
		StaffRole staffRole = Session2.getStaffMember();
		// For the role logged in this session, rights come from AccessRights. Every other role uses
		// its own stored roleAccess.
		if (equals(staffRole)) {
			return AccessRights.hasRight(subCodeValue);
		} else {
			return roleAccess.isRightGranted(subCodeValue);
		}
	}

	public DataList getLinkedItems() {
		return null;
	}

	public String getLinkedKey() {
		return null;
	}

	@Override
	public UniqueEntity getEntity() {
		return new StaffRole();
	}

	@Override
	public String getTitle() {
	    return getPersonName().getFullName();
	}

    public String getIdentifier() {
        return getUniqueId();
    }

    @Override
    public String getItemIdentifier() {
        return getUniqueId();
    }

	@Override
	public String getSortKey() {
	    // The key has the form "<full name>, <title> <surname> <middle names>", so roles sort
	    // first by full name.
	    return getFullName() + ", " + getPersonName().getTitle() + " " + getSurname() + " " + getPersonName().getMiddleNames();
	}

    public void showPatientImage(ImageView imageView) {
        PatientImageCacheJob.loadPatientImage(this, imageView, "person");
    }

	@Override
	public String getExtra() {
		Organisation o = unit;
		// Null when no unit has been set.
		return o != null ? o.getName() : null;
	}

    @Override
    public boolean isNewRecord() {
        // The inverse of isArchived: a role with no archived date counts as new.
        return archivedDate.isEmpty();
    }

	@Override
	public boolean isSynced() {
		return false;
	}

    @Override
    public boolean isValidRecord() {
        // False only when the role's userUniqueId equals the session's own unique id.
        return ! Session2.getOrCreateUniqueId().equals(getUserUniqueIdValue());
    }

    public String getRelatedPatientId() {
		return null;
	}

    public String getSecondaryPatientUniqueId() {
        // Null when the role has no type 2 patient details.
        if (patientDetailsTwo == null) {
            return null;
        } else {
            return patientDetailsTwo.getPatientId();
        }
    }

    public PatientDetails getPatientDetailsOne() {
        return patientDetailsOne;
    }

	public String getPrimaryPatientUniqueId() {
        if (patientDetailsOne == null) {
            return null;
        }

        return patientDetailsOne.getPatientId();
	}

    public PatientDetails getPatientDetailsTwo() {
        return patientDetailsTwo;
    }

    /** The record of this role's primary patient (its first PatientDetails), or null when it has none. */
    public PatientRecord getPatientRecord() {
        String patientId = getPrimaryPatientUniqueId();
        return patientId == null ? null : PatientRecord.fromUniqueId(patientId);
    }

    public ProxyAppointments getAppointmentsProxy() {
        EntityDatabase db = EntityDatabase.getInstance();
        // Searches entity type 42 by this role's uniqueId field and casts the first match.
        return (ProxyAppointments) db.searchEntities(42,
                uniqueId).getFirstMatch();
    }

    @Override
    public String getQuaternaryText() {
		return null;
	}

    @Override
    public String getEntityName() {
        return TAG_NAME;
    }

	public boolean hasRecordFlags() {
		// True when either mask bit is set. For example, flags 264 (256 + 8) or 8 alone give true;
		// flags 4 give false.
		return (staffRolesFlags & FLAG_256) > 0 ||
			(staffRolesFlags & FLAG_8) > 0;
	}

    @Override
    public String getPrimaryText() {
		return name.getFullFormalName();
	}

	public String getPrimaryAndDescription() {
		// Gives "<formal name> (<description>)".
		return TempBuffers.concatAll(getPrimaryText(), " (", getDescriptionValue(), ")");
	}

    @Override
    public String getTertiaryText() {
		return getDescriptionValue();
	}

    @Override
    public String getSecondaryText() {
		return "Staff member";
	}

	/**
	 * Splits the staff roles of the given organisations into two lists. The first list in the Pair
	 * holds roles that have a local database for their user and OrgId; the second holds those
	 * without one. Both orgs and each organisation's role list are sorted in place.
	 */
	public static Pair splitRoles(DataList orgs, boolean showInactive) {
		orgs.sortBy(Organisation.COMPARATOR);

		DataList activeList = new DataList();
		DataList inactiveList = new DataList();

		for (int i = 0, c = orgs.size(); i < c; i++) {
			Organisation org = (Organisation) orgs.get(i);
			boolean isLive = org.isLive();

			// The organisation's enabling flag comes from isAppEnabled, or from isMobileWorking
			// when the session role is the default one.
			boolean isMW = org.isAppEnabled();
			if (Session2.isRoleDefault()) {
				isMW = org.isMobileWorking();
			}

			// Without showInactive, only organisations that are live and enabled by that flag
			// contribute roles, and inactive roles are skipped below.
			if (showInactive || (isLive && isMW)) {
				DataList staff = org.getRoles();
				staff.sortBy(SORT_BY_DESCRIPTION);

				for (int j = 0, d = staff.size(); j < d; j++) {
					StaffRole role = (StaffRole) staff.get(j);
					boolean isStaffActive = role.isActive();

					if (!showInactive && !isStaffActive) {
						continue;
					}

					String userId = role.getUniqueIdValue();
					String orgId = role.getOrgIdValue();
					EntityDatabase dbHandler = EntityDatabase.getInstance();
					// Here the first list means a local database exists for the role's user and
					// organisation; it is not the isActive test.
					if (dbHandler.hasDatabaseForUser(userId, orgId)) {
						activeList.add(role);
					} else {
						inactiveList.add(role);
					}
				}
			}
		}
		return new Pair(activeList, inactiveList);
	}

	/**
	 * Finds the signed-in user's single non-proxy role. Roles matching the shared-access code
	 * mapping are removed from each organisation's role list. Exactly one organisation may have
	 * roles left, and it may have exactly one. Any other outcome logs and returns null: for
	 * example, two organisations each keeping one role, or one organisation keeping two, both give
	 * null.
	 */
	public static StaffRole getCurrentUserRole() {
		DataList allRoles = Organisation.getAllWithRoles();
        if (CollectionUtils.isEmpty(allRoles)) {
            Log.debug("The user does not have an organisation. This should not happen.");
            return null;
        }

        // There should only be one role on the user's organisation.
        String selectedCode = "";
        // With no mapping the code stays empty, and removeByStaffRoleUniqueId then removes
        // nothing.
        DataList codeMappings = CodeMapping.getCodeArray("STAFF_ROLE_PATIENT_APP_RECORD_SHARED_ACCESS");
        if (! DataList.isNullOrEmpty(codeMappings)) {
            selectedCode = (String) codeMappings.getSingle();
        }

        DataList currentUserRolesNonProxyAccess = null;
        Organisation organisation = null;
        for (int i = 0; i < allRoles.size(); i++) {
            Organisation org = (Organisation) allRoles.get(i);
            DataList currentUserRoles = org.getRoles();
            // shared accounts are for proxy access, to be removed
            removeByStaffRoleUniqueId(currentUserRoles, selectedCode);
            if (! CollectionUtils.isEmpty(currentUserRoles)) {
                if (currentUserRolesNonProxyAccess != null) {
                    Log.info("Number of code mappings: " + codeMappings.size() + ", selected value: " + selectedCode);
                    Log.info("Username: " + Session2.getUsername());
                    UniqueEntity.dumpEntities("Previously set non-proxy roles (currentUserRolesNonProxyAccess)", currentUserRolesNonProxyAccess);
                    UniqueEntity.dumpEntities("New non-proxy roles (currentUserRoles)", currentUserRoles);
                    Log.debug("The user has more than one non-proxy access role. This should not happen.");
                    return null;
                }
                currentUserRolesNonProxyAccess = currentUserRoles;
                organisation = org;
            }
        }

        if (CollectionUtils.isEmpty(currentUserRolesNonProxyAccess)) {
            Log.debug("This user's unit does not have any non-proxy contexts. This should not happen.");
            return null;
        }

        if (currentUserRolesNonProxyAccess.size() > 1) {
            Log.debug("The user's unit has more than one context. This should not happen.");
            return null;
        }

        StaffRole toShow = (StaffRole) currentUserRolesNonProxyAccess.getFirstMatch();
        // unit is set here so that getExtra and getOrganisation can report the organisation
        // without a lookup.
        toShow.setUnit(organisation);

        return toShow;
	}

    /**
     * Returns all stored roles, whatever their OrgId or state, that have a local database for
     * their uniqueId and the given organisation code.
     */
    public static DataList getRolesForOrg(String orgCode) {
		DataList staffList = getAllRoles();

		DataList returnList = new DataList();
		EntityDatabase dbHandler = EntityDatabase.getInstance();
		int count = staffList.size();
		for (int i = 0; i < count; i++) {
			StaffRole staffRole = (StaffRole) staffList.get(i);
			String userId = staffRole.getUniqueIdValue();
			if (dbHandler.hasDatabaseForUser(userId, orgCode)) {
				returnList.add(staffRole);
			}
		}

		return returnList;
	}

	public static DataList getCurrentRoleLabels() {
		DataList activeStaff = getCurrentOrgRoles();
		// An empty result is only logged; the empty list is still converted and returned.
		if (CollectionUtils.isEmpty(activeStaff)) {
		    DiagnosticLog.logWithHeader("Did not find any staff in local DB.");
		}

		return toLabeledPairs(activeStaff);
	}

    /**
     * Turn a DataList of StaffRole objects into one made of ChoiceEntry objects (to show to the
     * user)
     */
    public static DataList toLabeledPairs(DataList staff) {
        DataList l = new DataList();

        for (int i = 0; i < staff.size(); i++) {
            StaffRole role = (StaffRole) staff.get(i);

            String title = role.getPersonName().getFullName();
            String desc = role.getDescriptionValue();
            String code = role.getUniqueIdValue();

            // Each choice is keyed by the uniqueId field and labelled "<full name>
            // (<description>)". getStaffOptions, by contrast, labels with the full name alone.
            title += " (" + desc + ")";

            l.add(new ChoiceEntry(code, title));
        }

        return l;
    }

	/**
	 * Build a AnswerMap of the supplied StaffRole objects.
	 */
	public static AnswerMap buildLabelList(DataList staff, boolean includeNullItem) {
	    // Labels come from StaffRoleLabelKey, in the same "<full name> (<description>)" form.
	    AnswerMap labelList = AnswerMap.fromValuesWithFormat(staff, new StaffRoleLabelKey());
		if (includeNullItem) {
			// Adds an optional blank choice at the top, with a null value.
			labelList.insertLabelled(0, null, "");
		}
		return labelList;
	}

	public static StaffRole findStaffRole(String id) {
		// Ids that MenuDefinitions rejects return null without a database lookup.
		if (!MenuDefinitions.isValidValue(id)) {
			return null;
		}

		EntityDatabase db = EntityDatabase.getInstance();

		StaffRole role = (StaffRole) db.findEntity(13, id);
		if (role == null) {
            // When the session role has sub-code three, the active patient's roles are not
            // searched, so a role missing from the database gives null.
            if (Session2.isRoleSubCodeThree()) {
                return role;
            }

			// Otherwise the search falls back to the active patient's own staff roles, if a
			// patient is active.
			Patient patient = PatientCache.getActivePatient();
			if (patient != null) {
				role = patient.getStaffRoleById(id);
			}
		}

		return role;
	}

	public static String getStaffRoleName(String staffRoleId) {
		if (!MenuDefinitions.isValidValue(staffRoleId)) {
			return "";
		}
		// Resolution order: the found role's formal name, then the reference data description
		// stored under "StaffMemberName_" + id, then an empty string.
		StaffRole role = findStaffRole(staffRoleId);

		if (role != null) {
			return role.getPrimaryText();
		}

		String staffMemberName = ReferenceData.lookupDescription("StaffMemberName_" + staffRoleId);
	    return staffMemberName != null ? staffMemberName : "";
	}

    public static void removeByStaffRoleUniqueId(DataList staffRoles, String staffRoleUniqueId) {
        // A null or empty code removes nothing, so an unset mapping does not strip roles whose
        // staffRoleUniqueId is empty.
        if (StringUtils.isNullOrEmpty(staffRoleUniqueId)) {
            return;
        }

        // The loop runs backwards so that each removal leaves the indices still to visit
        // unchanged.
        for (int i = staffRoles.size() - 1; i>= 0; i--) {
            StaffRole role = (StaffRole) staffRoles.get(i);
            String roleStaffRoleUniqueId = role.getStaffRoleUniqueId();
            if (roleStaffRoleUniqueId.equals(staffRoleUniqueId)) {
                staffRoles.remove(i);
            }
        }
    }

    public static DataList selectByStaffRoleUniqueId(DataList staffRoles, String staffRoleUniqueId) {
        DataList staffRolesToKeep = new DataList();
        // Walks backwards, so the result holds the matches in reverse input order. An empty code
        // keeps the roles whose staffRoleUniqueId is empty.
        for (int i = staffRoles.size() - 1; i >= 0; i--) {
            StaffRole role = (StaffRole) staffRoles.get(i);
            String roleStaffRoleUniqueId = role.getStaffRoleUniqueId();
            if (roleStaffRoleUniqueId.equals(staffRoleUniqueId)) {
                staffRolesToKeep.add(role);
            }
        }
        return staffRolesToKeep;
    }

    private static DataList getAllOrgRoles() {
        // Concatenates every organisation's live roles, in organisation order.
        DataList orgList = Organisation.getAllWithRoles();
        DataList roles = new DataList();
        for (int i = 0; i < orgList.size(); i++) {
            Organisation org = (Organisation) orgList.get(i);
            roles.addAll(org.getLiveRoles());
        }
        return roles;
    }

    public static DataList getUnusedRoles() {
        // Returns the live organisation roles minus those found in getDisabledRoles. For example,
        // live roles [a enabled, b disabled] give [a].
        DataList allStaffRoles = getAllOrgRoles();
        DataList allRoles = getDisabledRoles();

        for (int i = allStaffRoles.size() - 1; i >= 0; i--) {
            StaffRole inactiveRole = (StaffRole) allStaffRoles.get(i);
            if (allRoles.contains(inactiveRole)) {
                allStaffRoles.remove(i);
            }
        }

        return allStaffRoles;
    }

    public static DataList getPatientAppRoles() {
        DataList currentStaffRoles = getCurrentOrgRoles();

        String staffRoleCode = "";

        DataList codeMappings = CodeMapping.getCodeArray("STAFF_ROLE_PATIENT_APP_RECORD_SHARED_ACCESS");
        if (! DataList.isNullOrEmpty(codeMappings)) {
            staffRoleCode = (String) codeMappings.getSingle();
        }

        // With no code mapping the code is empty, so only roles with an empty staffRoleUniqueId
        // are returned.
        return selectByStaffRoleUniqueId(currentStaffRoles, staffRoleCode);
    }

    public static DataList getDisabledRoles() {
        DataList allRoles = getAllOrgRoles();
        DataList disabledRoles = new DataList();
        for (int i = 0; i < allRoles.size(); i++) {
            StaffRole staffRole = (StaffRole) allRoles.get(i);
            // Checks only the enabled flag, not the archived or disable dates.
            if (staffRole.isEnabled() == false) {
                disabledRoles.add(staffRole);
            }
        }

        return disabledRoles;
    }

    public boolean isPatientAppRecordSharedAccess() {
        String staffRoleCode = "";

        DataList codeMappings = CodeMapping.getCodeArray("STAFF_ROLE_PATIENT_APP_RECORD_SHARED_ACCESS");
        // With no mapping, no role counts as shared access.
        if (DataList.isNullOrEmpty(codeMappings)) {
            return false;
        }
        // getSingle takes the mapping's one value as the code.
        staffRoleCode = (String) codeMappings.getSingle();

        return staffRoleUniqueId.equals(staffRoleCode);
    }

    public static void cacheImages(DataList staffRoles) {
        for (int i = 0; i < staffRoles.size(); i++) {
            PatientImageCacheJob.queueImageCacheFor((StaffRole) staffRoles.get(i));
        }
    }

    public static DataList getEscalationRecipients() {
        Organisation org = Session2.getCurrentUser();
        // Reads two preference lists: user unique ids and role definition ids.
        IdSet uniqueUserIds = new IdSet(org.getPreferenceList("EscalationRecipientsUsers"));
        IdSet staffRoleCodes = new IdSet(org.getPreferenceList("EscalationRecipientsRoles"));

        DataList currentRoles = StaffRole.getCurrentOrgRoles();

        DataList foundRoles = new DataList();
        for (int i = 0; i < currentRoles.size(); i++) {
            StaffRole role = (StaffRole) currentRoles.get(i);
            String userUniqueId = role.getUniqueIdValue();
            String staffRoleUniqueId = role.getStaffRoleUniqueId();

            // A role qualifies by its own uniqueId or by its role definition id; the else-if adds
            // it at most once.
            if (uniqueUserIds.contains(userUniqueId)) {
                foundRoles.add(role);
            } else if (staffRoleCodes.contains(staffRoleUniqueId)) {
                foundRoles.add(role);
            }
        }

        // Returned as labelled choices, not as roles.
        return StaffRole.toLabeledPairs(foundRoles);
    }

    @Override
    public boolean isStorable() {
        return false;
    }

    /**
     * Returns the non-proxy staff role for this online patient access record, matching the
     * patient details of the role. The isEnabled parameter selects enabled or disabled roles;
     * archived roles are skipped.
     */
    public static StaffRole findRoleForPatientAccess(OnlinePatientAccess onlinePatientAccessRecord, boolean isEnabled) {
        // Both ids from the access record are dereferenced, so they must be non-null. A role
        // without either patient details has a null id there and never matches. All stored roles
        // are searched, not only the current organisation's, and the first match is returned.
        String nonProxyAccessUniqueId = onlinePatientAccessRecord.getPatientRepresentingId();
        String staffRolePatientUniqueId = onlinePatientAccessRecord.getPatientUniqueId();
        DataList allStaffRoles = StaffRole.getAllRoles();

        for (int i = 0; i < allStaffRoles.size(); i++) {
            StaffRole role = (StaffRole) allStaffRoles.get(i);
            String secondaryPatientUniqueId = role.getSecondaryPatientUniqueId();
            String primaryPatientUniqueId = role.getPrimaryPatientUniqueId();
            boolean roleIsEnabled = role.isEnabled();
            if (nonProxyAccessUniqueId.equals(secondaryPatientUniqueId) &&
                staffRolePatientUniqueId.equals(primaryPatientUniqueId) &&
                roleIsEnabled == isEnabled && !role.isArchived()) {
                return role;
            }
        }

        return null;
    }

    public boolean isArchived() {
        return ! archivedDate.isEmpty();
    }

    @Override
    public void onResult(ReferenceDataLinker referenceLinker) {
        // Hands the skillset list to the linker to gather its references.
        referenceLinker.collectReferences(this.staffSkillset);
    }

    public static boolean isEobsShoeShifSelectionRole() {
        // Compares the session staff member's role definition id with the
        // EobsRolesToShoeShifSelection setting list.
        String currentStaffRole = Session2.getStaffMember().getStaffRoleUniqueId();

        DataList eobsShoeShifRoles = Session2.getSettingList("EobsRolesToShoeShifSelection");
        return eobsShoeShifRoles.contains(currentStaffRole);
    }

    @Override
    public DisplayableMessage createAdapter() {
        return createSyncTask();
    }

	/**
	 * The staff whose role is one of the role ids in roleIds, an organisation setting value
	 * (";"-separated).
	 */
	public static DataList getStaffByRole(String roleIds) {
		DataList allowed = new DataList();
		if (roleIds != null) {
			// Splits on the settings separator, trims each id and drops blanks; a null string
			// gives an empty allowed list.
			for (String id : roleIds.split(OrganisationPreference.SETTING_SEPARATOR)) {
				if (!id.trim().isEmpty())
					allowed.add(id.trim());
			}
		}
		return filterByAllowed(allowed);
	}

	/** Orders roles by their description. */
	public static final FieldComparator ROLE_ORDER = SORT_BY_DESCRIPTION;

	/**
	 * This and the finders below that take an id are aliases of findStaffRole, with its id check
	 * and patient fallback.
	 */
	public static StaffRole getById(String uniqueId) {
		return findStaffRole(uniqueId);
	}

	public static StaffRole findById(String uniqueId) {
		return findStaffRole(uniqueId);
	}

	public static StaffRole getByUniqueId(String uniqueId) {
		return findStaffRole(uniqueId);
	}

	public static StaffRole findStaffByUniqueId(String uniqueId) {
		return findStaffRole(uniqueId);
	}

	public static StaffRole findByStaffId(String uniqueId) {
		return findStaffRole(uniqueId);
	}

	public static String staffNameFor(String staffRoleId) {
		return getStaffRoleName(staffRoleId);
	}

	public static String displayNameOf(String staffRoleId) {
		return getStaffRoleName(staffRoleId);
	}

	public static DataList getAllStaffRoles() {
		return getAllRoles();
	}

	/** The stored roles whose OrgId is the given ODS id. */
	public static DataList findRolesByOdsId(String odsId) {
		DataList roles = new DataList();
		DataList allRoles = getAllRoles();
		for (int i = 0; i < allRoles.size(); i++) {
			StaffRole role = (StaffRole) allRoles.get(i);
			// There is no active filter here, unlike getCurrentOrgRoles, and a null odsId matches
			// nothing.
			if (odsId != null && odsId.equals(role.getOrgIdValue())) {
				roles.add(role);
			}
		}
		return roles;
	}

	/** The current organisation's active roles with the role ids given (organisation setting values). */
	public static DataList getStaffWithRoles(DataList roleIds) {
		return filterByAllowed(roleIds);
	}

	/** The current organisation's active roles granted the right, by name. */
	public static DataList findStaffByAccess(String right) {
		return getRolesWithRight(right);
	}

	public static DataList findStaffWithAccess(String right) {
		return getRolesWithRight(right);
	}

	public static DataList findStaffByRole(String right) {
		return getRolesWithRight(right);
	}

	public static DataList findByRole(String right) {
		return getRolesWithRight(right);
	}

	public static DataList listWithPermission(String right) {
		return getRolesWithRight(right);
	}

	public static StaffRole getCurrentRole() {
		return getCurrentUserRole();
	}

	public static StaffRole getActiveRole() {
		return getCurrentUserRole();
	}

	public String getDisplayName() {
		return getTitle();
	}

	public String getLabel() {
		return getTitle();
	}

	public PersonName2 getName3() {
		return getPersonName();
	}

	public PersonName2 getName() {
		return getPersonName();
	}

	/** Its unit, else the stored organisation of its OrgId (an ODS id, as getCurrentOrgRoles matches it). */
	public Organisation getOrganisation() {
		return unit != null ? unit : Organisation.findByOdsId(getOrgIdValue(), Organisation.getAllOrganisations());
	}

	public String getOrganisationUid() {
		return getOrgIdValue();
	}

	public String getOrganisationId() {
		return getOrgIdValue();
	}

	/** The id of the role definition this role holds (what role settings list). */
	public String getRoleCode() {
		return getStaffRoleUniqueId();
	}

	public DataList getSkillsets() {
		return getStaffSkillsetList();
	}

	public PatientDetails getPatientDetails() {
		return getPatientDetailsOne();
	}

	public PatientDetails getSharedPatientDetails() {
		return getPatientDetailsTwo();
	}

	public String uniqueId() {
		return getUniqueId();
	}

	public String getStaffId() {
		return getUniqueId();
	}

	/** Ends the role: from this date it is no longer active. */
	public void setEndDate(FuzzyDate date) {
		setDisableDate(date);
	}

	/** The active roles of the current organisation as choices keyed by role unique id, ordered by name. */
	public static DataList getStaffOptions() {
		DataList roles = getCurrentOrgRoles();
		// Sorting the new list from getCurrentOrgRoles leaves the stored data untouched.
		roles.sortBy(SORT_BY_NAME);
		DataList options = new DataList();
		for (int i = 0; i < roles.size(); i++) {
			StaffRole role = (StaffRole) roles.get(i);
			// Keyed by getUniqueId and labelled with the full name only.
			options.add(new ChoiceEntry(role.getUniqueId(), role.getFullName()));
		}
		return options;
	}

	public void setRoleOrganisation(Organisation organisation) {
		setUnit(organisation);
	}

	public void setPersonName(PersonName2 value) {
		setName(value);
	}

	/** The patient this role opens the record of: its primary patient. */
	public String getPatientId() {
		return getPrimaryPatientUniqueId();
	}

	/** The staff role code recorded on events this role creates. */
	public String getSruCode() {
		return getStaffRoleUniqueId();
	}

	/** A role without the right to save patient records has read-only access. */
	public boolean isReadOnlyAccess() {
		// Through checkAccess, the session's own role is judged by AccessRights and other roles by
		// their stored rights.
		return !checkAccess(AccessRights.SAVE_PATIENT_RECORDS);
	}

	/** The name of the site (organisation unit) this role works at, or null. */
	public String getSiteName() {
		return getExtra();
	}

	/** The organisations this role logs on with: its own unit. */
	public DataList getLogonDetails() {
		DataList organisations = new DataList();
		// The list is empty when no unit has been set.
		if (unit != null) {
			organisations.add(unit);
		}
		return organisations;
	}

	/** The other person of a record-sharing role (its second patient), else its own patient. */
	public PatientDetails getLinkedPerson() {
		return patientDetailsTwo != null ? patientDetailsTwo : patientDetailsOne;
	}

	/** The unique id of the record this role opens. */
	public String getRecordUniqueId() {
		return getPrimaryPatientUniqueId();
	}

	/** The enabled role matching an online access record (see findRoleForPatientAccess). */
	public static StaffRole fromAccess(OnlinePatientAccess access, boolean isEnabled) {
		return findRoleForPatientAccess(access, isEnabled);
	}

	/** The staff a lead consultant may be chosen from: the active roles of the current organisation. */
	public static DataList getDefaultRole() {
		return getCurrentOrgRoles();
	}

	/** The request that sends this role's changes to the server. */
	public ServerRequest createUpdateRequest() {
		return createAdapter();
	}

	/** Shows this role's photo, name and description on a card. */
	public void fillCard(PhotoCard card) {
		card.setTitle(getFullName());
		card.setSubtitle(getDescriptionValue());
		showPatientImage(card);
	}

	public void attachCard(PhotoCard card) {
		fillCard(card);
	}

	public void loadAvatar(ImageView2 avatar) {
		showPatientImage(avatar);
	}

	/** Enabled roles whose record is the background patient's and that are shared with someone else. */
	public static DataList getAccessibleMembers() {
		return findSharingRoles(true, true);
	}

	/** Roles awaiting acceptance (not yet enabled) on the background patient's record. */
	public static DataList getPendingRequests() {
		return findSharingRoles(true, false);
	}

	/** Enabled roles through which others reach the background patient's record. */
	public static DataList getSharedMembers() {
		return findSharingRoles(false, true);
	}

	/**
	 * Returns roles from all stored roles that link two different patients, are not archived, and
	 * have an enabled flag equal to enabled, with the background patient as primary
	 * (asRecordPatient) or secondary. Example: with background patient P, an enabled role with
	 * primary P and secondary Q appears in getAccessibleMembers but not getSharedMembers; a role
	 * with primary Q and secondary P is the reverse.
	 */
	private static DataList findSharingRoles(boolean asRecordPatient, boolean enabled) {
		DataList found = new DataList();
		Patient patient = PatientCache.getBackgroundPatient();
		// No background patient gives an empty list.
		if (patient == null) {
			return found;
		}
		String patientId = patient.getUniqueId();
		DataList roles = getAllRoles();
		for (int i = 0; i < roles.size(); i++) {
			StaffRole role = (StaffRole) roles.get(i);
			String primary = role.getPrimaryPatientUniqueId();
			String secondary = role.getSecondaryPatientUniqueId();
			// Roles missing either patient, or linking a patient to itself, are not counted as
			// sharing roles.
			if (primary == null || secondary == null || primary.equals(secondary)
					|| role.isArchived() || role.isEnabled() != enabled) {
				continue;
			}
			if (patientId.equals(asRecordPatient ? primary : secondary)) {
				found.add(role);
			}
		}
		return found;
	}

	/** The time events recorded by this role are stamped with: now, in milliseconds. */
	public long getCurrentTime() {
		return FuzzyDate.now().getTime();
	}
}
