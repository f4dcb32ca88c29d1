/*
 * Configured choice-list entries are held here. Each has a type name, a display name, an icon id,
 * availability and default flags, a preferred order and a bit set, all stored as XML attributes. A
 * static map keyed by unique id holds them in memory. With cacheEnabled false, loadCache reads
 * every entity of code 6 into the map once and registers a listener; when that listener is called
 * it clears cacheLoaded, so the next lookup rebuilds the map. With cacheEnabled true, getById and
 * findChoices read the entity database on demand and add what they find to the map. ensureCached
 * and ensureAllCached check the local table for wanted ids and request any absent ones from the
 * server, but only when isNewCachingEnabled holds.
 */
package app.clinical;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.HashSet;

public class PrunitChoice extends ChoiceItem
		implements Comparable, MovableItemList, CodeConstants, LabelSource {

	/**
	 * The only id that allChoiceIds returns, so ensureAllCached checks and fetches just this one
	 * choice.
	 */
	public static final String NONE_UNIQUE_ID = "e110000000000000";

	/**
	 * Selects the caching mode: when false, loadCache keeps every stored choice in the map; when
	 * true, loadCache does nothing and choices are read from the database by id or by type and
	 * added to the map as they are found.
	 */
	private static boolean cacheEnabled = false;

	/*
	 * Lazily read from the session settings; cleared by
	 * resetNewCachingFlag().
	 */
	private static Boolean newCachingEnabled = null;

	private String name = "";
	private String type = "";
	private String iconUniqueId = null;
	private boolean availableOption = false;
	private boolean defaultOption = false;
	private Long preferredOrder = null;
	/**
	 * Bit set tested by hasFlag; writeFields omits it when 0, which is also readFields' default.
	 */
	private int bools = 0;

	/**
	 * Cache stuff
	 */
	private static DataList allTypeNames = null;
	/**
	 * A single instance; loadCache removes it before a rebuild and adds it back afterwards.
	 */
	private static PrunitChoiceCacheListener cacheListener =
			new PrunitChoiceCacheListener();
	/**
	 * Set once loadCache has filled the map; resetCacheLoaded clears it, so the next loadCache
	 * call clears and rereads the whole table.
	 */
	private static boolean cacheLoaded = false;
	/**
	 * Maps unique id to choice; loadCache and the reads in getById and findChoices synchronize on
	 * this map.
	 */
	private static HashMap cache = new HashMap();
	/**
	 * Type names whose choices findChoices has fully read in cacheEnabled mode, so later calls for
	 * them use the map instead of searching the database; cacheIfTracked also adds new instances
	 * only for these types.
	 */
	private static HashSet cachedTypeNames = new HashSet();
	/**
	 * Ids already reported by getById's debug log, so each missing id is logged at most once.
	 */
	private static DelimitedSet missingIds = new DelimitedSet();

	@Override
	public int getTypeCode() {
		// Entity code 6, the same code passed to every database and job lookup in this class.
		return 6;
	}

	@Override
	public XmlTag toData() {
		return toRecord(false);
	}

	@Override
	public void loadFromData( XmlTag node ) {
		fromData( node );
	}

	@Override
	public DataList getStorableFields() {
		DataList fields = new DataList();
		// A single key laid out as type, availability and id joined by colons, e.g.
		// "ContactMethod:true:X"; findChoices searches with typeName + ":" + true, which is the
		// leading part of this key.
		fields.add( this.type + ":" + this.availableOption + ":" +
				getUniqueId() );
		return fields;
	}

	@Override
	public CachedMessage createSyncTask() {
		return null;
	}

	@Override
	protected void writeFields( XmlTag node, boolean isRequestMessage ) {
		node.setAttributeIfNotBlank( "Name", name );
		node.setAttribute( "Type", type );
		node.setAttributeIfNotBlank( "IconUniqueId", iconUniqueId );
		node.setYesIfTrue( "AvailableOption", availableOption );
		node.setYesIfTrue( "DefaultOption", defaultOption );
		node.setLongAttributeIfNotNull( "PreferredOrder", preferredOrder );
		// Omitted when 0, matching the default of 0 that readFields uses.
		node.setIntAttributeIfChanged( "Bools", bools, 0 );
	}

	@Override
	protected void readFields( XmlTag node ) {
		name = node.getAttributeOrEmpty( "Name" );
		type = node.getAttribute( "Type" );
		iconUniqueId = node.getAttribute( "IconUniqueId" );
		availableOption = node.getFlagAttribute( "AvailableOption" );
		defaultOption = node.getFlagAttribute( "DefaultOption" );
		preferredOrder = node.getLongAttributeOrNull( "PreferredOrder" );
		bools = node.getIntAttribute( "Bools", 0 );

		// Type and icon id are sanitized after reading, before findChoices compares the type with
		// equals.
		type = TextSanitizer.sanitize( type );
		iconUniqueId = TextSanitizer.sanitize( iconUniqueId );
	}

	/**
	 * @return Each value is a <code>String</code> naming one of the choice
	 *         types.
	 */
	/**
	 * The choice type names the client subscribes to, as getTypeNames.
	 */
	public static DataList getLocationName() {
		return getTypeNames();
	}

	public static DataList getTypeNames() {
		// Built on first call and reused; buildTypeNames checks the role at that moment, so a
		// later change of role does not alter the list.
		if( allTypeNames == null ) {
			allTypeNames = buildTypeNames();
		}

		return allTypeNames;
	}

	public static PrunitChoice getById( String uniqueId ) {
		/*
		 * Bad passing.
		 */
		if( StringUtils.isEmpty( uniqueId ) ) {
			// Empty ids and the fixed all-f id return null before the cache is touched.
			return null;
		}

		/*
		 * Not legit.
		 */
		if( uniqueId.equals( "ffffffffffffffff" ) ) {
			return null;
		}

		// In non-cacheEnabled mode this ensures the whole table is in the map; in cacheEnabled
		// mode it returns at once and the map may hold only some choices.
		loadCache();

		PrunitChoice rv;

		synchronized ( cache ) {
			rv = (PrunitChoice) cache.get( uniqueId );
		}

		// On a miss in cacheEnabled mode, one database read is made, and a hit is kept in the map
		// for later calls.
		if( ( rv == null ) && cacheEnabled ) {
			rv = (PrunitChoice) EntityDatabase.getInstance().findEntity(
					6, uniqueId );

			if( rv != null ) {
				cache.put( uniqueId, rv );
			}
		}

		/*
		 * Report each missing id once, while no retrieval job is queued.
		 */
		if( ( rv == null ) && isNewCachingEnabled() &&
		( EntityDatabase.getInstance().getCount( 6 ) > 0 ) &&
				JobQueue.getInstance().getJobsOfKind( 228 ).isEmpty() &&
						missingIds.add( uniqueId ) ) {
			// Logged only when new caching is on, the local table holds some choices, no job of
			// kind 228 is queued, and the id is new to missingIds; the add comes last, so an id is
			// recorded only when the other conditions all hold.
			Log.debug(
					"Tried to get PrunitChoice [" +
							uniqueId +
							"] - I'm not caching " +
							"PrunitChoices, I have some on my database, and I don't have it.\n" +
							"Something isn't using PxHasReferenceDataI appropriately." );
		}

		return rv;
	}

	public static String getNameById( String uniqueId ) {
		// Returns null whenever getById does, including for empty ids.
		PrunitChoice pc = getById( uniqueId );

		if( pc == null ) {
			return null;
		}

		return pc.getName();
	}

	private static DataList buildTypeNames() {
		DataList rv = new DataList();
		rv.add( "ActivityType" );
		rv.add( "ActivityWith" );
		rv.add( "CarePlanInstructionResponsibility" );
		rv.add( "CarePlanOutcome" );
		rv.add( "CommunicationType" );
		rv.add( "AppointmentOutcome" );
		rv.add( "HospitalTreatmentCode" );
		rv.add( "ContactCancellationReason" );
		rv.add( "ContactMethod" );
		rv.add( "ContactLocation" );
		rv.add( "ReferralTeamType" );
		rv.add( "AAndEAttendancePatientCategory" );
		rv.add( "Skillset" );
		rv.add( "CarePlanCategory" );
		rv.add( "CarePlanSubCategory" );
		rv.add( "ProgressNoteType" );
		rv.add( "RiskCategory" );
		rv.add( "RiskSubCategory" );
		rv.add( "PatientNoteType" );
		rv.add( Long.toString( 319L ) );

		// The extra names are added only when isRoleSubCodeThree is true.
		boolean isSentinelUser = Session2.isRoleSubCodeThree();
		if( isSentinelUser ) {
			rv.add( "EscalationActionTaken" );
			rv.add( "HospitalConsultantSpecialty" );
			rv.add( "EscalationReasonNoActionRequired" );
			rv.add( "ObservationReasonNotRecorded" );
			rv.add( "ReasonSuggestedNextObsTimeAmended" );
			rv.add( "ReasonScheduledObsStopped" );
			rv.add( Long.toString( 327L ) );

			rv.add( Long.toString( 328L ) );
			rv.add( Long.toString( 338L ) );

			rv.add( Long.toString( 322L ) );
			rv.add( Long.toString( 6L ) );
		}

		return rv;
	}

	/**
	 * @param typeName
	 *            A string like those returned by
	 *            <link>getTypeNames</link>.
	 */
	public static DataList getChoicesOfType( String typeName ) {
		// The same role check that extends the type list also limits the result to default
		// options.
		boolean defaultOptionsOnly = Session2.isRoleSubCodeThree();
		return findChoices( typeName, defaultOptionsOnly );
	}

	public static DataList findChoices( String typeName,
			boolean defaultOptionsOnly ) {
		DataList rv = new DataList();
		DataList records = null;

		/*
		 * If we don't have it already, look it up.
		 */
		if( cacheEnabled && !cachedTypeNames.contains( typeName ) ) {
			// Case one: in cacheEnabled mode with the type not yet tracked, the database is
			// searched by the "type:true" prefix of the storable key. Otherwise the whole map is
			// scanned, and the filter below narrows it to the type.
			String wildcard = typeName + ":" + true;
			records = EntityDatabase.getInstance().searchEntities(
					6, wildcard );

		} else {
			loadCache();
			synchronized ( cache ) {
				records = new DataList( cache.values() );
			}
		}

		for( int i = 0, size = records.size(); i < size; i++ ) {
			PrunitChoice pc = (PrunitChoice) records.get( i );
			String typeStr = pc.getType();

			// The type is still compared here because the map path returns choices of every type.
			boolean okay = pc.isAvailableOption() && typeStr.equals( typeName );

			if( defaultOptionsOnly && !pc.isDefaultOption() ) {
				okay = false;
			}

			if( okay ) {
				rv.add( pc );
			}

			// Every record read is added to the map in cacheEnabled mode, including ones the
			// filter rejected.
			if( cacheEnabled ) {
				cache.put( pc.getUniqueId(), pc );
			}
		}

		// A type is marked as fully read only when no retrieval jobs are queued; while jobs are
		// queued, the next call searches the database again.
		if( cacheEnabled && isLocalOnly() ) {
			cachedTypeNames.add( typeName );
		}

		rv.sort();

		return rv;
	}

	/**
	 * @return <code>ChoiceEntry</code> items keyed by the choice's unique id,
	 *         with the choice's name as value.
	 */
	public static DataList getChoiceItems( String typeName ) {
		DataList choices = getChoicesOfType( typeName );
		DataList rv = new DataList();

		for( int i = 0; i < choices.size(); i++ ) {
			PrunitChoice choice = (PrunitChoice) choices.get( i );

			String name = choice.getName();
			// Keyed by unique id, with the name as the shown value.
			ChoiceEntry pair = new ChoiceEntry( choice.getUniqueId(), name );

			rv.add( pair );
		}

		return rv;
	}

	public static AnswerMap getChoiceOptions( String typeName,
			boolean includeNullOption ) {
		DataList choices = getChoiceItems( typeName );
		AnswerMap rv = new AnswerMap();

		if( includeNullOption ) {
			// The blank entry is added before the choices, so it comes first.
			rv.add( new ChoiceEntry( "", "" ) );
		}

		rv.addAll( choices );

		return rv;
	}

	private static void loadCache() {
		if( cacheEnabled ) {
			return;
		}

		synchronized ( cache ) {
			// Checked again inside the lock, so concurrent callers rebuild the map only once.
			if( cacheLoaded ) {
				return;
			}

			// The map is emptied and refilled from all entities of code 6; the listener is added
			// back only after cacheLoaded is set.
			EntityDatabase.getInstance().removeListener( cacheListener, 6 );

			cache.clear();
			DataList records = EntityDatabase.getInstance().getAllEntities( 6 );

			for( int i = 0, size = records.size(); i < size; i++ ) {
				PrunitChoice pc = (PrunitChoice) records.get( i );
				String id = pc.getUniqueId();

				cache.put( id, pc );
			}

			cacheLoaded = true;
			EntityDatabase.getInstance().addListener( cacheListener, 6 );
		}
	}

	@Override
	public String getTagName() {
		return "ConfiguredList";
	}

	public String getLowerCaseName() {
		return name.toLowerCase();
	}

	public String getName() {
		return this.name;
	}

	public void setName( String name ) {
		this.name = name;
	}

	public String getType() {
		return this.type;
	}

	public void setType( String type ) {
		this.type = type;
	}

	public boolean isDefaultOption() {
		return this.defaultOption;
	}

	public Long getPreferredOrder() {
		return preferredOrder;
	}

	@Override
	public String getQuaternaryText() {
		return iconUniqueId;
	}

	public boolean isAvailableOption() {
		return this.availableOption;
	}

	public void setAvailableOption( boolean availableOption ) {
		this.availableOption = availableOption;
	}

	public int getBools() {
		return this.bools;
	}

	public void setBools( int bools ) {
		this.bools = bools;
	}

	@Override
	public String getTitle() {
		return name;
	}

	@Override
	public String getItemIdentifier() {
		return getUniqueId();
	}

	@Override
	public String getSortKey() {
		return name.toLowerCase();
	}

	@Override
	public boolean isNewRecord() {
		return true;
	}

	@Override
	public boolean isSynced() {
		return false;
	}

	@Override
	public BaseRecord2 newInstance() {
		return new PrunitChoice();
	}

	@Override
	public String getPatientUniqueId() {
		// We're not specifically linked to any particular patient.
		return null;
	}

	@Override
	public int compareTo( Object o ) {
		// Orders by preferredOrder: equal values, including both null, give 0; null sorts before
		// any number; otherwise the difference decides, e.g. 5 against 2 gives 3, so 5 sorts after
		// 2.
		PrunitChoice pc = (PrunitChoice) o;
		Long otherOrder = pc.getPreferredOrder();

		if( MiscUtils.equalsNullSafe( preferredOrder, otherOrder ) ) {
			return 0;
		}

		if( preferredOrder == null ) {
			return -1;
		}

		if( otherOrder == null ) {
			return 1;
		}

		return (int) ( preferredOrder - otherOrder );
	}

	public int getHeight() {
		return 11;
	}

	public static void resetCacheLoaded() {
		// Only the flag is cleared; the map keeps its entries until loadCache next clears and
		// refills it.
		cacheLoaded = false;
	}

	@Override
	public String getEntityDisplayName() {
		return "ConfiguredList";
	}

	/**
	 * We need some special processing for this here.
	 */
	@Override
	public void swapItems( int itemIndex1, int itemIndex2 ) {
		// After the inherited swap, session flag 47 is set, but only in new caching mode.
		MovableItemList.super.swapItems( itemIndex1, itemIndex2 );

		if( isNewCachingEnabled() ) {
			Session2.setFlag( 47L );
		}
	}

	public static boolean isCacheEnabled() {
		return cacheEnabled;
	}

	public static void setCacheEnabled( boolean cacheEnabled ) {
		PrunitChoice.cacheEnabled = cacheEnabled;
	}

	/**
	 * @return True when no choice retrieval jobs are queued.
	 */
	public static boolean isLocalOnly() {
		// True when the count of kind-228 jobs is zero or below.
		int count = JobQueue.getInstance().countJobsOfKind( 228 );
		boolean noneQueued = ( count <= 0 );

		return noneQueued;
	}

	@Override
	public String toString() {
		return super.toString() + ", " + buildDetailsString();
	}

	/**
	 * For debugging
	 *
	 */
	private String buildDetailsString() {
		StringBuilder rv = new StringBuilder();

		appendField( rv, "Name", name );
		appendField( rv, "Type", type );
		appendField( rv, "IconUniqueId", iconUniqueId );
		appendField( rv, "AvailableOption", Boolean.valueOf( availableOption ) );
		appendField( rv, "DefaultOption", Boolean.valueOf( defaultOption ) );
		appendField( rv, "PreferredOrder", preferredOrder );

		return rv.toString();
	}

	public boolean hasFlag( long flag ) {
		// True if any bit of flag is set in bools, e.g. bools 5 with flag 4 gives true, and with
		// flag 2 gives false.
		return ( ( ( bools & flag ) > 0 ) );
	}

	public static DataList filterActive( DataList choicesToFilter ) {
		DataList filteredChoices = new DataList();

		// Keeps only default options whose preferredOrder is 0 or more; null or negative orders
		// are dropped, e.g. a default choice with order -1 is left out.
		for( int i = 0, set = choicesToFilter.size(); i < set; i++ ) {
			PrunitChoice pc = (PrunitChoice) choicesToFilter.get( i );
			Long preferredOrder = pc.getPreferredOrder();

			if( !pc.isDefaultOption() || ( preferredOrder == null ) ||
			( preferredOrder <= -1 ) ) {
				continue;
			}

			filteredChoices.add( pc );
		}

		CollectionUtils.trimToSize2( filteredChoices );

		return filteredChoices;
	}

	@Override
	public boolean isStorable() {
		return false;
	}

	public static void resetCache() {
		cache = new HashMap();
		cachedTypeNames = new HashSet();
	}

	/**
	 * Add us to the cache if we're currently tracking for this type.
	 *
	 * @param instance
	 */
	public static void cacheIfTracked( PrunitChoice instance ) {
		String instanceType = instance.getType();
		// Instances of untracked types are not added; findChoices will search the database for
		// those types.
		if( cachedTypeNames.contains( instanceType ) ) {
			String id = instance.getUniqueId();

			cache.put( id, instance );
		}
	}

	public static boolean isNewCachingEnabled() {
		// Offline mode always counts as enabled; otherwise the session flag is read once and kept
		// until resetNewCachingFlag.
		if( Session2.isOfflineMode() ) {
			return true;
		}

		if( newCachingEnabled == null ) {
			newCachingEnabled = Session2.getFlag(
					"UseNewMobileWorkingPrunitChoiceCaching" );
		}

		return newCachingEnabled;
	}

	/**
	 * Makes sure the given choices are available locally, fetching the
	 * missing ones from the server.
	 *
	 * @return False iff something goes wrong.
	 */
	public static boolean ensureCached( DelimitedSet ids ) {
		// Returns true without doing anything when new caching is off or no ids are given.
		if( !isNewCachingEnabled() ) {
			return true;
		}

		/*
		 * No data.
		 */
		if( ids.isEmpty() ) {
			return true;
		}

		return fetchMissing( ids );
	}

	/**
	 * @param ids
	 *            The ids wanted. Ids already stored locally are removed from
	 *            this set.
	 */
	private static boolean fetchMissing( DelimitedSet ids ) {
		if( !isNewCachingEnabled() ) {
			return true;
		}

		if( CollectionUtils.isEmpty( ids ) ) {
			return true;
		}

		// The size before removal is kept for the log ratio, e.g. 10 wanted with 3 stored locally
		// logs "Need to get 7/10".
		int startSize = ids.size();

		try {
			// If local storage can't be checked, nothing is requested and the call fails.
			removeCachedIds( ids );
		} catch ( Exception e ) {
			Log.error( e );
			DiagnosticLog.logBanner(
					"Failing retrieval because we couldn't check local storage for what we've got cached." );
			return false;
		}

		if( ids.isEmpty() ) {
			return true;
		}

		/*
		 * Request the missing records.
		 */
		int endSize = ids.size();

		Log.info( "Need to get " + endSize + "/" + startSize +
				" PrunitChoices" );
		CollectionUtils.logCollection( ids, "of PrunitChoiceUniqueIds" );

		// One request carries every remaining id with entity code 6.
		PatientIdsMessage message = new PatientIdsMessage( new DataList( ids ),
				6 );

		// The result depends only on the request succeeding; whether the records have arrived is
		// not checked here.
		if( !ApiRequests.sendRequest( message ).succeeded() ) {
			DiagnosticLog.logBanner(
					"Failing retrieval because we couldn't get missing PrunitChoices from the server." );
			return false;
		}

		return true;
	}

	/**
	 * Changes the caller's set: it selects the UniqueId column of the choice table for the wanted
	 * ids and removes each id found.
	 */
	private static void removeCachedIds( DelimitedSet ids ) throws SQLException {
		String tableName = Database.getDbNameForEntity( 6 );

		StringBuilder query = TempBuffers.borrowBuilder();
		query.append( "SELECT " );
		query.append( "UniqueId" );
		query.append( " FROM " );
		query.append( tableName );
		query.append( " WHERE " );
		DataList.appendSqlIn( query, new DataList<Object>( ids ), "UniqueId" );

		String finishedQuery = TempBuffers.finishBuilder( query );

		int dbType = Database.findByEntity( 6 ).getDbType();
		RecordReader reader = EntityDatabase.getInstance().rawQuery( finishedQuery,
				dbType );

		while( reader.next() ) {
			// Remove any ids which exist locally already.
			ids.remove( reader.readString() );
		}
	}

	/**
	 * Makes sure the default choices are available locally.
	 *
	 * @return False iff something goes wrong.
	 */
	public static boolean ensureAllCached() {
		// Runs fetchMissing directly, so the same new-caching check applies, with just
		// NONE_UNIQUE_ID as the wanted id.
		boolean okay = fetchMissing( allChoiceIds() );

		return okay;
	}

	public static DelimitedSet allChoiceIds() {
		return DelimitedSet.of( new String[] { NONE_UNIQUE_ID } );
	}

	public static void resetNewCachingFlag() {
		// The next isNewCachingEnabled call rereads the session flag.
		newCachingEnabled = null;
	}

	@Override
	public OutboundMessage createAdapter() {
		return createSyncTask();
	}
}
