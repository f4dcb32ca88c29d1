/*
 * Stores one staff member's shift assignment to a place or specialty, with start, end and touch
 * times and audit values. Such records are found through string keys. getStorableFields and the
 * find methods build these keys with the same contextKey, specialtyKey, teamKey and placeKey
 * helpers. queryDetails joins the keys with ";" for EntityDatabase.findEntities on type 104. The
 * Team-based finders keep only records for which isEnded() is true, via ENDED_PREDICATE.
 * endShiftDetails runs EndShiftDetailsTask in the background, which calls markEnded on each record
 * and saves it.
 */
package app.clinical;

public class ShiftDetail extends ItemFilterBase implements ResultCallback, RowMarker
{
	private String unitUid = "";
	private String shiftUid = "";
	private String placeUid = "";
	private String pcSpecialtyUid = "";
	private FuzzyDate dtStart = FuzzyDate.unset();
	private FuzzyDate dtEnded = FuzzyDate.unset();
	private StaffDateValue created = StaffDateValue.empty();
	private StaffDateValue endedSet = StaffDateValue.empty();
	/**
	 * dtTouch starts at construction time, while the start and end begin unset.
	 */
	private FuzzyDate dtTouch = FuzzyDate.now();
	private String staffMemberUid = "";
	private String shiftDetailId = "";

	/**
	 * Maps a detail to isEnded(); queryDetails filters on Boolean.TRUE from it.
	 */
	private static final Transformer ENDED_PREDICATE = new EndedShiftDetailExtractor();
	/**
	 * Public key extractors for other callers; STAFF_UID_KEY yields getStaffMemberUid().
	 */
	public static final Transformer STAFF_UID_KEY = new StaffUidExtractor();
	public static final FieldComparator ID_KEY = new AdStatusComparator();
	public static final FieldComparator SHIFT_KEY = new AdDateComparator();

	@Override
	public void readFields( XmlTag tag )
	{
		// A missing uid tag falls back to the same default string that writeFields omits, so a
		// default value round-trips by being absent.
		unitUid = tag.readStringOrDefault( "UnitUid", "ffffffffffffffff" );
		shiftUid = tag.readStringOrDefault( "ShiftUid", "ffffffffffffffff" );
		placeUid = tag.readStringOrDefault( "PlaceUid", "ffffffffffffffff" );
		pcSpecialtyUid = tag.readStringOrDefault( "PcSpecialtyUid", "ffffffffffffffff" );
		// Null is passed as the fallback here, unlike the FuzzyDate.unset() initial values of the
		// fields.
		dtStart = tag.readDateTimeOrDefault( "DtStart", ( FuzzyDate ) null );
		dtEnded = tag.readDateTimeOrDefault( "DtEnded", ( FuzzyDate ) null );
		// created and endedSet are loaded into the existing objects rather than replaced.
		created.load( tag, "Created" );
		endedSet.load( tag, "EndedSet" );
		dtTouch = tag.readDateTimeOrDefault( "DtTouch", ( FuzzyDate ) null );
		staffMemberUid = tag.readStringOrDefault( "StaffMemberUid", "ffffffffffffffff" );
		shiftDetailId = tag.readStringOrDefault( "Id", "" );
	}

	@Override
	public void writeFields( XmlTag root, boolean fullEncoding )
	{
		root.writeStringUnlessDefault( "UnitUid", unitUid, "ffffffffffffffff" );
		root.writeStringUnlessDefault( "ShiftUid", shiftUid, "ffffffffffffffff" );
		root.writeStringUnlessDefault( "PlaceUid", placeUid, "ffffffffffffffff" );
		root.writeStringUnlessDefault( "PcSpecialtyUid", pcSpecialtyUid, "ffffffffffffffff" );
		root.writeDateTime( "DtStart", dtStart );
		root.writeDateTime( "DtEnded", dtEnded );
		created.save( root, "Created" );
		endedSet.save( root, "EndedSet" );
		root.writeDateTime( "DtTouch", dtTouch );
		root.writeStringUnlessDefault( "StaffMemberUid", staffMemberUid, "ffffffffffffffff" );
		root.writeStringUnlessDefault( "Id", shiftDetailId, "" );
	}

	@Override
	public String getTagName()
	{
		return "ShiftDetail";
	}

	@Override
	public UniqueEntity getEntity()
	{
		return createInstance();
	}

	@Override
	public int getTypeId()
	{
		return 104;
	}

	@Override
	public String getEntityDisplayName()
	{
		return "Shift Detail";
	}

	@Override
	public DataList getStorableFields()
	{
		// The index keys for a stored detail; changing a helper's format changes both what is
		// stored and what the finders query.
		return DataList.of( new String[]{
			contextKey( staffMemberUid ),
			specialtyKey( pcSpecialtyUid ),
			teamKey( shiftDetailId ),
			placeKey( placeUid ) } );
	}

	@Override
	public int getOrder()
	{
		return 474;
	}

	@Override
	public boolean isStorable()
	{
		return false;
	}

	@Override
	public boolean isFilterActive()
	{
		return PatientListFactory.isObsEnabledForPatients();
	}

	@Override
	public boolean isNewRecord()
	{
		// Holds while the shift's end is still to come (FuzzyDate.isPast).
		return dtEnded.isPast();
	}

	@Override
	public boolean isSynced()
	{
		return true;
	}

	public String getUnitUid()
	{
		return unitUid;
	}

	public void setUnitUid( String value )
	{
		unitUid = value;
	}

	public String getShiftUid()
	{
		return shiftUid;
	}

	public void setShiftUid( String value )
	{
		shiftUid = value;
	}

	public String getPlaceUid()
	{
		return placeUid;
	}

	public void setPlaceUid( String value )
	{
		placeUid = value;
	}

	public String getPcSpecialtyUid()
	{
		return pcSpecialtyUid;
	}

	public void setPcSpecialtyUid( String value )
	{
		pcSpecialtyUid = value;
	}

	public FuzzyDate getDtStart()
	{
		return dtStart;
	}

	public void setDtStart( FuzzyDate value )
	{
		dtStart = value;
	}

	public FuzzyDate getDtEnded()
	{
		return dtEnded;
	}

	public void setDtEnded( FuzzyDate value )
	{
		dtEnded = value;
	}

	public StaffDateValue getCreated()
	{
		return created;
	}

	public void setCreated( StaffDateValue value )
	{
		created = value;
	}

	public StaffDateValue getEndedSet()
	{
		return endedSet;
	}

	public void setEndedSet( StaffDateValue value )
	{
		endedSet = value;
	}

	public FuzzyDate getDtTouch()
	{
		return dtTouch;
	}

	public void setDtTouch( FuzzyDate value )
	{
		dtTouch = value;
	}

	public String getStaffMemberUid()
	{
		return staffMemberUid;
	}

	public void setStaffMemberUid( String value )
	{
		staffMemberUid = value;
	}

	public String getShiftDetailId()
	{
		return shiftDetailId;
	}

	public void setShiftDetailId( String value )
	{
		shiftDetailId = value;
	}

	public boolean isEnded()
	{
		// An active shift: its start no longer to come and its end still to come (FuzzyDate.isPast).
		return !dtStart.isPast() && dtEnded.isPast();
	}

	public ShiftDetail createInstance()
	{
		return new ShiftDetail();
	}

	@Override
	public void onResult( ReferenceDataLinker linker )
	{
		// Only the specialty uid is registered with the linker; the place uid is not.
		linker.addId( pcSpecialtyUid );
	}

	public String getLocationOrSpecialtyName()
	{
		String retString = "";
		// Place takes precedence over specialty; with neither set, the record is logged and the
		// translated "Unknown" is returned.
		if ( !isUniqueIdUnset( placeUid ) )
		{
			retString = Location4.getNameOrUnknown( placeUid );
		}
		else if ( !isUniqueIdUnset( pcSpecialtyUid ) )
		{
			retString = PrunitChoice.getNameById( pcSpecialtyUid );
		}
		else
		{
			Log.debug( "ShiftDetail [" + getUniqueId() + "] doesn't have PlaceUid or PcSpecialtyUid set." );
			retString = TranslationCalls.translate( "Unknown" );
		}

		return retString;
	}

	public String getFormattedId()
	{
		// Looks up the team name for shiftDetailId, the same value that teamKey indexes.
		return Team.getTeamNameById( shiftDetailId );
	}

	public String getTimeRangeText()
	{
		String dateTimeAsString = dtStart.toDisplayString();

		String retString = "";

		// An invalid end yields "{0} onwards", e.g. "22:00 onwards"; otherwise both ends are shown
		// as "{0} - {1}".
		if ( !dtEnded.isValid() )
		{
			retString = TranslationCalls.translateWithContextAndArg( "{0} onwards", "0 = time (or date and time)", dateTimeAsString );
		}
		else
		{
			retString = TranslationCalls.translateWithContextAndArgs( "{0} - {1}", "0 & 1 = time (or date and time)", 
				dateTimeAsString, dtEnded.toDisplayString() );
		}

		return retString;
	}

	public String getDescription()
	{
		String timeRangeText;
		StaffRole role = StaffRole.findById( staffMemberUid );
		// A missing staff role returns early, before any location or time lookup.
		if ( role == null )
		{

			return TranslationCalls.translate( "Unknown staff member" );
		}
		else
		{
			String fullName = role.getName3().getFullName();
			String locationOrSpecialtyName = getLocationOrSpecialtyName();
			timeRangeText = getTimeRangeText();
			// Uses the same precedence as getLocationOrSpecialtyName, so the "location" or "specialty" label
			// matches the name it describes.
			if ( !isUniqueIdUnset( placeUid ) )
			{
				return TranslationCalls.translateWithContextAndArgs( "{0} (location \"{1}\", {2})",
					"0 = staff member name, 1 = location, 2 = time range (e.g. '22:00 onwards' or '12:00 - 29 Dec 2020 02:00')",
					fullName, locationOrSpecialtyName, timeRangeText );
			}
			else
			{
				// Also reached when neither uid is set, so the text then names the specialty as
				// the translated "Unknown".
				return TranslationCalls.translateWithContextAndArgs( "{0} (specialty \"{1}\", {2})",
					"0 = staff member name, 1 = specialty, 2 = time range (e.g. '22:00 onwards' or '12:00 - 29 Dec 2020 02:00')",
					fullName, locationOrSpecialtyName, timeRangeText );
			}
		}
	}

	public Location4 getPlace()
	{
		return Location4.findLocation( placeUid );
	}

	public PrunitChoice getPcSpecialty()
	{
		return PrunitChoice.getById( pcSpecialtyUid );
	}

	final void markEnded()
	{
		// Stamps the end with the current time and the current user; callers must save afterwards,
		// as EndShiftDetailsTask does.
		dtEnded = FuzzyDate.now();
		endedSet = StaffDateValue.forCurrentUser();
	}
	public static void endShiftDetails( final DataList shiftDetails )
	{
		// Passes the list to EndShiftDetailsTask through BackgroundTasks.runWithCallbacks, with a
		// NoOpRunnable as the other callback and "Ending shift details" as the label.
		BackgroundTasks.runWithCallbacks( new EndShiftDetailsTask( shiftDetails ), new NoOpRunnable(), "Ending shift details" );
	}
	public static DataList findByContextUid( String contextUid )
	{
		// The only finder that returns records whatever isEnded() says; it matches on the staff
		// member key.
		return queryDetails( DataList.singleton( contextKey( contextUid ) ), false );
	}

	public static DataList findByPlaceAndTeam( String placeUid, String teamId )
	{
		return queryDetails( DataList.of( new String[]{ teamKey( teamId ), placeKey( placeUid ) } ), true );
	}

	public static DataList findByTeam( String teamId )
	{
		return queryDetails( DataList.singleton( teamKey( teamId ) ), true );
	}

	public static DataList findBySpecialtyAndTeam( String pcSpecialtyUid , String teamId )
	{
		return queryDetails( DataList.of( new String[]{ specialtyKey( pcSpecialtyUid ), teamKey( teamId ) } ), true );
	}

	private static DataList queryDetails( final DataList keys, final boolean activeOnly )
	{
		// For findByPlaceAndTeam("P1", "T1") the keys Team=T1. and Place=P1. are joined with ";",
		// in the same relative order as in getStorableFields.
		final String queryStr = DataList.join( keys, ";" );
		final DataList unfilteredDetails = EntityDatabase.getInstance().findEntities( 104, queryStr );
		// When activeOnly is set, only entries whose isEnded() is true are kept; otherwise the
		// database result is returned as it is.
		return activeOnly
			? DataList.filterEqual( unfilteredDetails, Boolean.TRUE, ENDED_PREDICATE )
			: unfilteredDetails;
	}
	private static String contextKey( String staffMemberUid )
	{
		// Each key concatenates a marker, the uid and a trailing ".", e.g. contextKey("abc") gives
		// "Cx=abc.".
		return TempBuffers.concatAll( "Cx=", staffMemberUid, "." );
	}
	private static String specialtyKey( String pcSpecialtyUid )
	{
		return TempBuffers.concatAll( "Specialty=", pcSpecialtyUid, "." );
	}

	private static String teamKey( String shiftDetailId )
	{
		return TempBuffers.concatAll( "Team=", shiftDetailId, "." );
	}

	private static String placeKey( String placeUid )
	{
		return TempBuffers.concatAll( "Place=", placeUid, "." );
	}
}
