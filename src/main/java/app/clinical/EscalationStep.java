/*
 * Stores one step of an escalation path as an XML-persisted entity of type 100, linked to its path
 * by escalationPathUid and to the step before it by previousStep. getItems and getParent use those
 * links to walk the steps as a tree. findStepsForUnit climbs a location hierarchy looking for
 * shift details that match this step's id as the team. Serialisation goes through writeFields and
 * readFields, which must use the same attribute names.
 */
package app.clinical;

import java.util.Collection;

public class EscalationStep
extends ItemFilterBase
implements MovableItemList, Target 
{

	/**
	 * Key of the owning escalation path; isNewRecord defers to that path and getItems searches
	 * sibling steps by it.
	 */
	private String escalationPathUid = "";
	private String previousStep = "";
	private String dayTimePatternGroupId = "";
	private StaffDateValue created = StaffDateValue.empty();
	private StaffDateValue deleted = StaffDateValue.empty();
	/**
	 * Bit field; only bit 1 is read here, by isActive.
	 */
	private int flags = 0;
	/**
	 * Also serves as the team id: findMatches, findStepsRecursive and getDateInfo all pass it as a
	 * team key.
	 */
	private String id = "";
	
	@Override
	public int getEntityType() {
		return 100;
	}

	@Override
	public String getEntityDisplayName() {
		return TranslationCalls.translate( "Escalation Step" );
	}

	@Override
	public int getOrder() {
		return 0x01D7;
	}

	@Override
	public boolean isEnabled() {
		return PatientListFactory.isObsEnabledForPatients();
	}

	@Override
	public boolean isFilterActive() {
		return isEnabled();
	}

	@Override
	public boolean isNewRecord() {
		// A deleted step is never new, and a step whose path cannot be found is not new either;
		// otherwise it takes the path's state.
		if( isDeleted() ) {
			return false;
		}
		EscalationPath escalationPath = EscalationPath.getById(this.escalationPathUid);
		if( escalationPath == null ) {
			return false;
		}
		return escalationPath.isNewRecord();
	}

	@Override
	public boolean isReadOnly() {

		return false;
	}

	public boolean isPatientRelated() {

		return false;
	}

	@Override
	public String getTagName() {
		return "EscalationStep";
	}

	@Override
	public void writeFields(final XmlTag tag, final boolean fullDetail) {
		tag.setAttribute( "EscalationPathUid" , this.escalationPathUid);
		tag.setAttribute( "PreviousStep" , this.previousStep);
		tag.setAttribute( "DayTimePatternGroupId" , this.dayTimePatternGroupId);
		this.created.save(tag, "Created");
		// The lower-case "deleted" name is matched in readFields; changing either side alone would
		// lose the deleted date on reload.
		this.deleted.save(tag, "deleted");
		tag.setIntAttribute( "Flags" , this.flags);
		tag.setAttribute( "Id" , this.id);
	}

	@Override
	public void readFields(final XmlTag tag) {
	    this.escalationPathUid = tag.getAttribute( "EscalationPathUid" , "");
	    this.previousStep = tag.getAttribute( "PreviousStep" , "");
	    this.dayTimePatternGroupId = tag.getAttribute( "DayTimePatternGroupId" , "");
	    this.created.load(tag, "Created");
	    this.deleted.load(tag, "deleted");
	    this.flags = tag.getIntAttribute( "Flags" , 0);
	    this.id = tag.getAttribute( "Id" , "");
	}

	public String getEscalationPathUid() {
		return this.escalationPathUid;
	}

	public void setEscalationPathUid(String escalationPathUid) {
		this.escalationPathUid = escalationPathUid;
	}

	public String getPreviousStep() {
		return this.previousStep;
	}

	public void setPreviousStep(String previousStep) {
		this.previousStep = previousStep;
	}

	public String getDayTimePatternGroupId() {
		return this.dayTimePatternGroupId;
	}

	public void setDayTimePatternGroupId(String dayTimePatternGroupId) {
		this.dayTimePatternGroupId = dayTimePatternGroupId;
	}

	public StaffDateValue getCreated() {
		return this.created;
	}

	public void setCreated(StaffDateValue staffDateValue) {
		this.created = staffDateValue;
	}

	public StaffDateValue getDeleted() {
		return this.deleted;
	}

	public void setDeleted(StaffDateValue deleted) {
		this.deleted = deleted;
	}

    public boolean isDeleted() {
        return deleted.hasDate();
    }

	public int getFlags() {
		return this.flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public String getId() {
		return this.id;
	}

	public void setId(String id1) {
		this.id = id1;
	}

	@Override
	public DataList getStorableFields() {
        return DataList.singleton(this.escalationPathUid);
	}

	@Override
	public int getItemCount() {
		return 0x0002;
	}


	@Override
	public void swapItems(int index1, int index2) {

		// Re-save every stored escalation step
		DataList allEscalationSteps = EntityDatabase.getInstance().getAllSearchable(100);

		if( !CollectionUtils.isEmpty((Collection) allEscalationSteps) ) {
			EntityDatabase.getInstance().saveEntities(allEscalationSteps);
		}
	}

	public DayTimePatternGroup getDayTimePattern() {

		// An unset id returns null without a database lookup; getHolder returns the same result.
		if( UniqueIds.isUniqueIdUnset(this.dayTimePatternGroupId) ) {
			return null;
		}

		return DayTimePatternGroup.findById(this.dayTimePatternGroupId);
	}

	public EscalationStep getPreviousStepEntity() {

		if( UniqueIds.isUniqueIdUnset(this.previousStep) ) {
			return null;
		}

		return EscalationStep.findById(this.previousStep);
	}

	@Override
	public DataList getItems() {

		// Loads every step of the same path and keeps those whose previousStep is this step's
		// unique id, giving its direct successors. For example, with steps A, B (after A), C
		// (after A) and D (after B), calling this on A returns B and C. sizeSafe lets a null
		// search result yield an empty list.
		DataList steps = EntityDatabase.getInstance().searchEntities(100, this.escalationPathUid);

		DataList nextSteps = new DataList();
		String uniqueId = getUniqueId();

		{
			for( int n = 0; n < DataList.sizeSafe(steps); n++ ) {

				EscalationStep escalationStep = (EscalationStep)steps.get(n);

				if( escalationStep.getPreviousStep().equals(uniqueId) ) {
					nextSteps.add(escalationStep);
				}
			}
		}

		return nextSteps;
	}

	@Override
	public DataList findMatches(final Patient details, final SortableRecord record) {
		HospitalAdmissionRecord admissionRecord = (HospitalAdmissionRecord) record;
		String specialty = admissionRecord.getSpecialtyUid();

		return ShiftDetail.findBySpecialtyAndTeam(specialty, this.id);
	}

	@Override
	public DataList findMatchesFor(final Patient details) {
		// The patient's unique id is used as the unit uid.
		return findStepsForUnit(details.getUniqueId());
	}

	public DataList findStepsForUnit(final String unitUid) {
		DataList dataList = new DataList();
		DataList allLocations = ObservationUtil.locationsFor(unitUid);

		{
			for( int n = 0; n < allLocations.size(); n++ ) {

				Described described = (Described)allLocations.get(n);
				dataList.addAll(findStepsRecursive(described.getLocationName()));
			}
		}

		return dataList;
	}

	/**
	 * Looks for shift details at the location for this step's team. When none are found it moves
	 * to the location's parent (entity type 57) and repeats, stopping at the first level with
	 * matches, or returning an empty list once the id is unset. For example, a bed with no match
	 * whose ward has two matches returns those two.
	 */
	private DataList findStepsRecursive(String locationId) {

		if( UniqueIds.isUniqueIdUnset(locationId) ) {
			return new DataList();
		}

		DataList dataList = ShiftDetail.findByPlaceAndTeam(locationId, this.id);
		if( DataList.isNullOrEmpty(dataList) ) {
			// Nothing at this location: try its parent
			String parentId = ((Location4) EntityDatabase.getInstance().findEntity(57, locationId)).getParentUniqueId();
			locationId = parentId;
			return findStepsRecursive(locationId);
		}
		return dataList;
	}

	@Override
	public boolean isActive() {
		// Active only when bit 1 of flags is set: flags 3 gives true, flags 2 gives false.
		return MathUtils.hasAllBits(this.flags, 1L);
	}

	@Override
	public FuzzyDate getEffectiveDate() {
		return FuzzyDate.now();
	}

	/**
	 * Returns true only for dates on which BankHoliday reports a universal holiday.
	 */
	@Override
	public boolean isValidOn(final FuzzyDate date) {
		return BankHoliday.hasUniversalHolidayOn(date);
	}

	/**
	 * Get the team.
	 */
	@Override
	public Displayable getDateInfo() {
		return Team.getTeamById(this.id);
	}

	@Override
	public String getLabel() {
		return "";
	}

	public static EscalationStep findById(final String id) {
		return (EscalationStep)EntityDatabase.getInstance().findEntity(100, id);
	}

	@Override
	public Target getParent() {
		// Together with getItems this makes previous-step links the parent edges of the step tree;
		// a step with previousStep unset has no parent.
		return getPreviousStepEntity();
	}

	@Override
	public ItemHolder getHolder() {
		return getDayTimePattern();
	}
}
