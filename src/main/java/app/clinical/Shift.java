/*
 * Stores a staff member's shift for one date, with optional ad hoc start and end times and a link
 * to a ShiftPreset by unique id. Instances come from create or are rebuilt through loadFromData.
 * writeFields and readFields use the same tag constants in the same order. findByStaffAndDate and
 * getShiftPreset load every stored entity of a type id and filter in memory, so their cost grows
 * with the number stored.
 */
package app.clinical;

public class Shift extends ItemFilterBase
{
	public static final String SHIFT_TAG = "Shift";

	private static final String STAFF_UNIQUE_ID_TAG = "StaffUniqueId";
	private static final String SHIFT_DATE_TAG = "ShiftDate";
	private static final String AD_HOC_START_TIME_TAG = "AdHocStartTime";
	private static final String AD_HOC_END_TIME_TAG = "AdHocEndTime";
	private static final String SHIFT_PRESET_UNIQUE_ID_TAG = "ShiftPresetUniqueId";
	private static final String DELETED_TAG = "deleted";

	private String staffUniqueId = "";
	private FuzzyDate shiftDate = null;
	private FuzzyDate adHocStartTime = null;
	private FuzzyDate adHocEndTime = null;
	private String shiftPresetUniqueId = "";
	/**
	 * Package-visible; written under DELETED_TAG, and once set it makes isNewRecord false.
	 */
	boolean deleted = false;

	/**
	 * Assigns a fresh unique id, so each call yields a distinct record; the other values are
	 * stored exactly as passed, including nulls.
	 */
	public static Shift create( String staffUniqueId, FuzzyDate shiftDate, FuzzyDate adHocStartTime, FuzzyDate adHocEndTime, String shiftPresetUniqueId )
	{
		Shift shiftObject = new Shift();
		shiftObject.assignNewUniqueId();
		shiftObject.staffUniqueId = staffUniqueId;
		shiftObject.shiftDate = shiftDate;
		shiftObject.adHocStartTime = adHocStartTime;
		shiftObject.adHocEndTime = adHocEndTime;
		shiftObject.shiftPresetUniqueId = shiftPresetUniqueId;
		return shiftObject;
	}

	@Override
	public DataList getStorableFields()
	{
		// Only the unique id is offered as a storable field.
		DataList retList =  new DataList();
		retList.add( getUniqueId() );
		return retList;
	}


	@Override
	public int getTypeId()
	{
		// The same type id that findByStaffAndDate passes to loadEntities; changing one without
		// the other hides stored shifts from that lookup.
		return 68;
	}

	@Override
	public XmlTag toData()
	{
		return toXmlTag();
	}

	@Override
	public void loadFromData( XmlTag root )
	{
		fromXmlTag( root );
	}

	@Override
	public void writeFields( XmlTag root, boolean fullEncoding )
	{
		root.writeString( Shift.STAFF_UNIQUE_ID_TAG, staffUniqueId );
		root.writeDate( Shift.SHIFT_DATE_TAG, shiftDate );
		root.writeTime( Shift.AD_HOC_START_TIME_TAG, adHocStartTime );
		root.writeTime( Shift.AD_HOC_END_TIME_TAG, adHocEndTime );
		root.writeString( Shift.SHIFT_PRESET_UNIQUE_ID_TAG, shiftPresetUniqueId );
		root.writeBoolean( Shift.DELETED_TAG, deleted );
	}

	@Override
	public void readFields( XmlTag root )
	{
		staffUniqueId = root.readString( Shift.STAFF_UNIQUE_ID_TAG );
		shiftDate = root.readDate( Shift.SHIFT_DATE_TAG );
		adHocStartTime = root.readTime( Shift.AD_HOC_START_TIME_TAG );
		adHocEndTime = root.readTime( Shift.AD_HOC_END_TIME_TAG );
		shiftPresetUniqueId = root.readString( Shift.SHIFT_PRESET_UNIQUE_ID_TAG );
		deleted = root.readBoolean( Shift.DELETED_TAG );
	}


	@Override
	public boolean isStorable()
	{
		return false;
	}

	@Override
	public UniqueEntity getEntity()
	{
		return new Shift();
	}

	@Override
	public String getEntityDisplayName()
	{
		return SHIFT_TAG;
	}

	@Override
	public int getOrder()
	{
		return 419;
	}

	@Override
	public String getTagName()
	{
		return SHIFT_TAG;
	}

	@Override
	public boolean isNewRecord()
	{
		// True only for shifts that belong to the current session's staff member and are not
		// marked deleted.
		StaffRole staffroleObject = Session2.getSessionStore().getCurrentStaff();
		return ( staffUniqueId.equals( staffroleObject.getUniqueIdValue() )
			&& !deleted );
	}

	@Override
	public boolean isSynced()
	{
		return false;
	}

	@Override
	public boolean isFilterActive()
	{
		return PatientListFactory.isObsEnabledForPatients();
	}

	public static Shift findByStaffAndDate( String staffUid, FuzzyDate date )
	{
		DataList list1 = new DataList();
		// Loads every entity of type 68 and keeps those whose staff uid (compared with
		// StringUtils.areEqual) and date both match; date must not be null, since equals is called
		// on it.
		DataList list2 = EntityDatabase.getInstance().loadEntities( 68 );
		int i = 0;

		for ( i = 0; i < list2.size(); i++ )
		{
			Shift shiftObject = ( Shift ) list2.get( i );
			boolean staffIsEqual = StringUtils.areEqual( ( Object )staffUid, ( Object )shiftObject.getStaffUniqueId() );
			boolean dateIsEqual = date.equals( shiftObject.getShiftDate() );
			if ( staffIsEqual && dateIsEqual )
			{
				list1.add( shiftObject );
			}
		}

		Shift retObject = null;
		// With no match the method returns null; otherwise the list of matches is passed to
		// getSingle.
		if ( !DataList.isNullOrEmpty( list1 ) )
		{
			retObject = ( Shift ) list1.getSingle();
		}

		return retObject;
	}

	public FuzzyDate getShiftDate()
	{
		return shiftDate;
	}

	public void setShiftDate( FuzzyDate shiftDate )
	{
		this.shiftDate = shiftDate;
	}

	public FuzzyDate getAdHocStartTime()
	{
		return adHocStartTime;
	}

	public void setAdHocStartTime( FuzzyDate adHocStartTime )
	{
		this.adHocStartTime = adHocStartTime;
	}

	public FuzzyDate getAdHocEndTime()
	{
		return adHocEndTime;
	}

	public void setAdHocEndTime( FuzzyDate adHocEndTime )
	{
		this.adHocEndTime = adHocEndTime;
	}

	public String getStaffUniqueId()
	{
		return staffUniqueId;
	}

	public void setStaffUniqueId( String staffUniqueId )
	{
		this.staffUniqueId = staffUniqueId;
	}

	public ShiftPreset getShiftPreset()
	{
		DataList list1 = new DataList();
		// Same pattern as findByStaffAndDate, over type 76, matching shiftPresetUniqueId against
		// each preset's unique id; returns null when none match.
		DataList list2 = EntityDatabase.getInstance().loadEntities( 76 );
		int i = 0;

		for ( i = 0; i < list2.size(); i++ )
		{
			ShiftPreset shiftPreset = ( ShiftPreset ) list2.get( i );
			boolean matchShiftPreset = StringUtils.areEqual( ( Object )shiftPresetUniqueId, ( Object )shiftPreset.getUniqueId() );
			if ( matchShiftPreset )
			{
				list1.add( shiftPreset );
			}
		}


		ShiftPreset retObject = null;
		if ( !DataList.isNullOrEmpty( list1 ) )
		{
			retObject = ( ShiftPreset ) list1.getSingle();
		}


		return retObject;
	}
}
