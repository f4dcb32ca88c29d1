package app.clinical;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * An entry in the vaccine lookup table.
 *
 * There can be repeated entries for a vaccine, one per content.
 */
public class VaccineLookup extends RefreshableEntity implements Comparable, MovableItemList, LabelSource
{
	public static final String TYPE_NAME = "VaccLookup";

	/**
	 * Codes stored for sites() and methods(). Labels map to these numbers, so existing values must
	 * not be renumbered.
	 */
	private static final long CODE_MINUS_1 = -1;
	private static final long CODE_1 = 1;
	private static final long CODE_2 = 2;
	private static final long CODE_3 = 3;
	private static final long CODE_4 = 4;
	private static final long CODE_5 = 5;
	private static final long CODE_6 = 6;
	private static final long CODE_7 = 7;
	private static final long CODE_8 = 8;
	private static final long CODE_9 = 9;
	private static final long CODE_10 = 10;
	private static final long CODE_11 = 11;
	private static final long ALT_CODE_MINUS_1 = -1;
	private static final long ALT_CODE_1 = 1;
	private static final long ALT_CODE_2 = 2;
	private static final long ALT_CODE_3 = 3;
	private static final long ALT_CODE_4 = 4;
	private static final long ALT_CODE_5 = 5;

	public static final long SCOPE_ALL = 0;
	public static final long SCOPE_ONE = 1;
	public static final long SCOPE_TWO = 2;

	/**
	 * Single-bit masks that hasFlag tests against the flags bitmask.
	 */
	private static final long FLAG_1 = 1;
	private static final long FLAG_2 = 2;
	private static final long FLAG_8 = 8;
	private static final long FLAG_16 = 16;
	private static final long FLAG_32 = 32;
	private static final long FLAG_64 = 64;
	private static final long FLAG_ONE_ALT = 1;

	/**
	 * Default for flags on both write and read, so an absent attribute means no flag is set.
	 */
	private static final long FLAG_NONE = 0;

	public static final long KIND_0 = 0;
	public static final long KIND_1 = 1;
	public static final long KIND_2 = 2;
	public static final long KIND_3 = 3;
	public static final long KIND_4 = 4;

	/**
	 * Codes for risk groups, regions and GMS options. LEVEL_1 is also the BatchNumbersRequired
	 * default.
	 */
	public static final long LEVEL_0 = 0;
	public static final long LEVEL_1 = 1;
	public static final long LEVEL_2 = 2;
	public static final long LEVEL_3 = 3;
	public static final long LEVEL_4 = 4;
	public static final long LEVEL_5 = 5;
	public static final long LEVEL_6 = 6;
	public static final long LEVEL_7 = 7;
	public static final long LEVEL_8 = 8;
	public static final long LEVEL_9 = 9;
	public static final long LEVEL_10 = 10;

	// Vaccine names
	public static final String VACC_POLIO = "POLIO";
	public static final String VACC_DIPHTHERIA = "DIPHTHERIA";
	public static final String VACC_DIPHTHERIA_LD = "DIPHTHERIA LD";
	public static final String VACC_TETANUS = "TETANUS";
	public static final String VACC_PERTUSSIS = "PERTUSSIS";
	public static final String VACC_MEASLES = "MEASLES";
	public static final String VACC_MUMPS = "MUMPS";
	public static final String VACC_RUBELLA = "RUBELLA";
	public static final String VACC_HIB = "HIB";
	public static final String VACC_HIB_SINGLE = "HIBSINGLE";
	public static final String VACC_MENINGITIS_C = "MENINGITIS C";
	public static final String VACC_BCG = "BCG";
	public static final String VACC_INFLUENZA = "INFLUENZA";
	public static final String VACC_MENINGOCOCCAL_C = "MENINGOCOCCAL C";
	public static final String VACC_HEPATITIS_B = "HEPATITIS B";
	public static final String VACC_PNEUMOCOCCAL = "PNEUMOCOCCAL";
	public static final String VACC_CERVARIX = "CERVARIX";
	public static final String VACC_HPV = "Human Papillomavirus";
	public static final String VACC_GARDASIL = "GARDASIL";
	public static final String VACC_H1N1 = "H1N1 Swine Flu";
	public static final String VACC_ROTAVIRUS = "ROTAVIRUS";
	public static final String VACC_SARS2 = "SARS-2 Coronavirus";

	// Cached lists of the content values
	private static DataList cachedRiskGroups = null;
	/**
	 * Each list is built on first use and kept for the life of the class. invalidateCache does not
	 * clear these lists, and their translated labels are fixed at first build.
	 */
	private static DataList cachedRegions = null;
	private static DataList cachedSites = null;
	private static DataList cachedMethods = null;

	/**
	 * Listener used as a single point to reset the cached list
	 */
	private static LookupCacheListener cacheListener = new LookupCacheListener();

	/**
	 * When true, cache holds objects. When false, need to do a refresh
	 */
	private static boolean cacheValid = false;

	/**
	 * Cache of all the vaccines, synchronized on while refreshed or copied.
	 */
	private static DataList allVaccines = new DataList();

	/**
	 * Groups entries by contentUniqueId; used by indexByContentId.
	 */
	private static final ListGrouper contentIdMapper = new ContentIdMapper();


	private String nameUniqueId = null;    // VaccNameUniqueId
	private String contentUniqueId = null;   // VaccContentUniqueId

	private String name = null;

	/**
	 * Bitmask of flags
	 */
	private Long flags = null;

	private Long batchNumbersRequired = null;

	private Long defaultSite = null;

	private Long defaultMethod = null;

	private String defaultDose = null;

	private UniqueIdKey contentDesc = new UniqueIdKey("");

	private String drugs = null;

	/**
	 * Convenience method to encode the object in an XmlTag.
	 *
	 * @return XmlTag containing the xml for this object.
	 */
	@Override
	public XmlTag toData()
	{
		return toTag(false);
	}

	/**
	 * Reads the VaccineLookup from the supplied tag.
	 *
	 * @param tag the XML tag Vaccine Lookup info
	 */
	@Override
	public void loadFromData(XmlTag tag)
	{
		loadFrom(tag);
	}

	/**
	 * Convenience method to encode the object in an XmlTag.
	 *
	 * @param tag       the tag to put values in
	 * @param processed ignored
	 */
	@Override
	public void writeFields(XmlTag tag, boolean processed)
	{
		// nameUniqueId is omitted when blank. The other string attributes are always passed to
		// setAttribute.
		tag.setAttributeIfNotBlank("VaccNameUniqueId", this.nameUniqueId);
		tag.setAttribute("VaccContentUniqueId", this.contentUniqueId);
		tag.setAttribute("Name", this.name);
		// These defaults must equal those in readFields (FLAG_NONE and LEVEL_1).
		tag.setNullableLongAttribute("Flags", this.flags, FLAG_NONE);
		tag.setNullableLongAttribute("BatchNumbersRequired", this.batchNumbersRequired, LEVEL_1);
		// Omitted when null; readFields reads them back as null.
		tag.setLongAttributeIfNotNull("DefaultSite", this.defaultSite);
		tag.setLongAttributeIfNotNull("DefaultMethod", this.defaultMethod);
		tag.setAttribute("DefaultDose", this.defaultDose);
		tag.setAttribute("ContentDesc", this.contentDesc.getUniqueId());
		tag.setAttribute("Drugs", this.drugs);
	}

	/**
	 * Convenience method to read the object from an XmlTag.
	 *
	 * @param tag the tag to read data from
	 */
	@Override
	public void readFields(XmlTag tag)
	{
		this.nameUniqueId = tag.getAttribute("VaccNameUniqueId");
		// Read with an empty fallback, unlike nameUniqueId above.
		this.contentUniqueId = tag.getAttributeOrEmpty("VaccContentUniqueId");
		this.name = tag.getAttribute("Name");
		this.flags = tag.getLongAttributeOr("Flags", FLAG_NONE);
		this.batchNumbersRequired = tag.getLongAttributeOr("BatchNumbersRequired", LEVEL_1);
		this.defaultSite = tag.getLongAttributeOrNull("DefaultSite");
		this.defaultMethod = tag.getLongAttributeOrNull("DefaultMethod");
		this.defaultDose = tag.getAttribute("DefaultDose");
		this.contentDesc = new UniqueIdKey(tag.getAttributeOrEmpty("ContentDesc"));
		// Falls back to "", while DefaultDose has no fallback.
		this.drugs = tag.getAttributeOr("Drugs", "");
	}

	public DataList getKeyIds()
	{
		// There is one entry per name and content pair, so both ids form the key, name first.
		DataList uids = new DataList();
		uids.add(this.nameUniqueId);
		uids.add(this.contentUniqueId);
		return uids;
	}

	public CachedMessage getCachedMessage()
	{
		return null;
	}

	/**
	 * @see app.clinical.UniqueEntity#getTagName()
	 */
	@Override
	public String getTagName()
	{
		return TYPE_NAME;
	}

	/**
	 * A function to return an object of the specific subclass of UniqueEntity.
	 *
	 * @return a new instance of the concrete/specialised class
	 */
	@Override
	public UniqueEntity newInstance()
	{
		return new VaccineLookup();
	}

	/** A pick list kept by its refresh, as the vaccine parts (VaccPartLookup): old-data removal leaves it. */
	@Override
	public boolean isSynced()
	{
		return false;
	}

	/**
	 * @return whether an object represents a single entry in the list
	 */
	public boolean isSingleEntry()
	{
		return true;
	}

	/**
	 * Return whether the details of this object are previewed or not
	 *
	 * @return true if presented in preview format
	 */
	public boolean isPreview()
	{
		return false;
	}

	/**
	 * @return null
	 */
	public String getEventDateText()
	{
		return null;
	}

	/**
	 * Flags this object as needing to be refreshed; does nothing here
	 */
	public void markForRefresh(Patient patient)
	{
		// NOOP
	}

	/**
	 * Return a short title for the object.
	 *
	 * @return the title
	 */
	public String getShortTitle()
	{
		return VaccinationPickListJob.VACCINATION_PICK_LIST_TITLE;
	}

	/**
	 * @return the entity type id
	 */
	@Override
	public int getEntityType()
	{
		// Same type id 44 that refreshCache loads and listens on. Change all of these together.
		return 44;
	}

	/**
	 * @return the VaccNameUniqueId field.
	 */
	public String getLocationName()
	{
		return this.nameUniqueId;
	}

	/**
	 * @return the VaccContentUniqueId field.
	 */
	public String getContentUniqueId()
	{
		return this.contentUniqueId;
	}

	/**
	 * @return the Name field.
	 */
	public String getName5()
	{
		return this.name;
	}

	public String getName()
	{
		return this.name;
	}

	public String getVaccineName()
	{
		return this.name;
	}

	/** The lookup as a record tag, as toRecord. */
	public XmlTag toTag(boolean forServer)
	{
		return toRecord(forServer);
	}

	/** Reads the lookup from a record tag, as fromData. */
	public void loadFrom(XmlTag tag)
	{
		fromData(tag);
	}

	/**
	 * @return the Flags field
	 */
	public Long getFlags()
	{
		return this.flags;
	}

	/**
	 * @return the BatchNumbersRequired field.
	 */
	public Long getBatchNumbersRequired()
	{
		return this.batchNumbersRequired;
	}

	/**
	 * @return the DefaultSite field.
	 */
	public Long getDefaultSite()
	{
		return this.defaultSite;
	}

	/**
	 * @return the DefaultMethod field.
	 */
	public Long getDefaultMethod()
	{
		return this.defaultMethod;
	}

	/**
	 * @return the DefaultDose field.
	 */
	public String getDefaultDose()
	{
		return this.defaultDose;
	}

	/**
	 * Whether a dose must be entered for this vaccine: when it names a default dose.
	 */
	public boolean isDoseRequired()
	{
		return !StringUtils.isEmpty(this.defaultDose);
	}

	/**
	 * @return the ContentDesc field
	 */
	public UniqueIdKey getContentDesc()
	{
		return this.contentDesc;
	}

	/**
	 * @return the UniqueId field of the ContentDesc UniqueIdKey
	 */
	public String getContentDescText()
	{
		return this.contentDesc.getUniqueId();
	}

	/**
	 * @return the Drugs field.
	 */
	public String getDrugs()
	{
		return this.drugs;
	}

	/**
	 * Generic indication if a flag is set.
	 *
	 * @param flag the bitmask to test for.
	 * @return true if this flag is set within the Flags bitmask
	 */
	private boolean hasFlag(long flag)
	{
		// flags is unboxed here, so it must be non-null; a new instance that has not been read
		// throws NullPointerException. Example: flags 33 with FLAG_32 gives 33 & 32 = 32 > 0, so
		// true. With FLAG_2 it gives 0, so false.
		return (this.flags & flag) > FLAG_NONE;
	}

	/**
	 * @return true if flag is set within the Flags bitmask
	 */
	public boolean hasFlag1()
	{
		return hasFlag(FLAG_1);
	}

	/**
	 * @return true if flag is set within the Flags bitmask
	 */
	public boolean hasFlag2()
	{
		return hasFlag(FLAG_2);
	}


	public boolean hasFlag8()
	{
		return hasFlag(FLAG_8);
	}


	public boolean hasFlag16()
	{
		return hasFlag(FLAG_16);
	}


	public boolean hasFlag32()
	{
		return hasFlag(FLAG_32);
	}

	/**
	 * @return true if flag is set within the Flags bitmask
	 */
	public boolean hasFlag64()
	{
		return hasFlag(FLAG_64);
	}

	/**
	 * CompareTo implementation to allow sorting into alphabetical order
	 *
	 * @param o the VaccineLookup object to compare the String to
	 * @return -ve +ve etc
	 */
	@Override
	public int compareTo(Object o)
	{
		VaccineLookup lu = (VaccineLookup) o;
		// Sorts by name, then by content description, joined by "_". Example: "HIB_" sorts before
		// "HIB_POLIO". A null name becomes "null" through string concatenation. A
		// non-VaccineLookup argument throws ClassCastException.
		String titleMine = this.name + "_" + this.getContentDescText();
		String titleTheirs = lu.getName5() + "_" + lu.getContentDescText();
		return titleMine.compareTo(titleTheirs);
	}

	/**
	 * Returns all the VaccineLookup entries with the same VaccNameUniqueId, including the object itself.
	 *
	 * @return the siblings in the DataList, including the object itself.
	 */
	public DataList findSiblings()
	{
		// The result includes this object only if it is in the cached list.
		return findAllByNameUniqueId(this.nameUniqueId);
	}

	/**
	 * @param level numeric indication of risk group
	 * @return Vaccine (Risk Group 0..4, eg "Traveller") string used in the vaccine details.
	 */
	public static String describeRiskGroup(long level)
	{
		return ChoiceEntry.lookupValue(level, VaccineLookup.riskGroups());
	}

	/**
	 * @return list of Vaccine Risk Group option labels and Long codes
	 */
	public static DataList riskGroups()
	{
		if (cachedRiskGroups == null)
		{
			DataList riskGroups = new DataList();
			// This blank LEVEL_3 entry must stay first, because copyRiskGroups removes the first
			// element to drop it.
			riskGroups.add(new ChoiceEntry(LEVEL_3, ""));
			riskGroups.add(routineMeasure());
			riskGroups.add(new ChoiceEntry(LEVEL_1, TranslationCalls.translate("Traveller")));
			riskGroups.add(new ChoiceEntry(LEVEL_2, TranslationCalls.translate("Special Risk Group")));
			riskGroups.add(new ChoiceEntry(LEVEL_4, TranslationCalls.translate("Epidemic")));
			cachedRiskGroups = riskGroups;
		}
		return cachedRiskGroups;
	}

	/**
	 * make a copy of the labels and Long codes
	 *
	 * @return a copy of riskGroups, with the first element dropped
	 */
	public static DataList copyRiskGroups()
	{
		DataList riskGroups = riskGroups();
		DataList copy = new DataList(riskGroups);
		// Removes the blank LEVEL_3 entry that riskGroups puts first.
		copy.pollFirst();
		return copy;
	}

	/**
	 * Convenience method to describe the "default" or typical risk group.
	 *
	 * @return the routine measure label and string
	 */
	public static ChoiceEntry routineMeasure()
	{
		// Shares code LEVEL_0 with notApplicable. A new pair is built on each call.
		return new ChoiceEntry(LEVEL_0, TranslationCalls.translate("Routine Measure"));
	}

	/**
	 * @return the "not applicable" entry
	 */
	public static ChoiceEntry notApplicable()
	{
		return new ChoiceEntry(LEVEL_0, TranslationCalls.translate("Not Applicable"));
	}

	/**
	 * @param level Long representing the region code
	 * @return the label of the region
	 */
	public static String describeRegion(long level)
	{
		return ChoiceEntry.lookupValue(level, VaccineLookup.regions());
	}

	/**
	 * @return a list of the possible regions, with labels and codes
	 */
	public static DataList regions()
	{
		if (cachedRegions == null)
		{
			DataList regions = new DataList();
			// Region 0 is "Not Applicable", not the routine measure used for risk group 0.
			regions.add(notApplicable());
			regions.add(new ChoiceEntry(LEVEL_1, TranslationCalls.translate("Southern Europe")));
			regions.add(new ChoiceEntry(LEVEL_2, TranslationCalls.translate("United States")));
			regions.add(new ChoiceEntry(LEVEL_3, TranslationCalls.translate("Canada")));
			regions.add(new ChoiceEntry(LEVEL_4, TranslationCalls.translate("South America")));
			regions.add(new ChoiceEntry(LEVEL_5, TranslationCalls.translate("Asia")));
			regions.add(new ChoiceEntry(LEVEL_6, TranslationCalls.translate("Africa")));
			regions.add(new ChoiceEntry(LEVEL_7, TranslationCalls.translate("Northern Europe")));
			regions.add(new ChoiceEntry(LEVEL_8, TranslationCalls.translate("Australia")));
			regions.add(new ChoiceEntry(LEVEL_9, TranslationCalls.translate("New Zealand")));
			regions.add(new ChoiceEntry(LEVEL_10, TranslationCalls.translate("Other")));
			cachedRegions = regions;
		}
		return cachedRegions;
	}

	/**
	 * @return a list of possible anatomical sites, with labels and codes
	 */
	public static DataList sites()
	{
		if (cachedSites == null)
		{
			DataList sites = new DataList();
			sites.add(new ChoiceEntry(CODE_MINUS_1, "Unspecified"));
			sites.add(new ChoiceEntry(CODE_1, "Right deltoid"));
			sites.add(new ChoiceEntry(CODE_2, "Left deltoid"));
			sites.add(new ChoiceEntry(CODE_3, "Right lateral thigh"));
			sites.add(new ChoiceEntry(CODE_4, "Left lateral thigh"));
			// Listed in display order, not code order: right gluteal is 6 and left gluteal is 5.
			// The code, not the position, identifies a site.
			sites.add(new ChoiceEntry(CODE_6, "Right Gluteal"));
			sites.add(new ChoiceEntry(CODE_5, "Left Gluteal"));
			sites.add(new ChoiceEntry(CODE_7, "Stomach"));
			sites.add(new ChoiceEntry(CODE_8, "Right anterior forearm"));
			sites.add(new ChoiceEntry(CODE_9, "Left anterior forearm"));
			sites.add(new ChoiceEntry(CODE_10, "Oral"));
			sites.add(new ChoiceEntry(CODE_11, "Nasal"));
			cachedSites = sites;
		}
		return cachedSites;
	}

	/**
	 * @return a list of possible administration methods, with labels and codes
	 */
	public static DataList methods()
	{
		if (cachedMethods == null)
		{
			DataList methods = new DataList();
			methods.add(new ChoiceEntry(CODE_MINUS_1, "Unspecified"));
			methods.add(new ChoiceEntry(CODE_1, "Intramuscularly"));
			// Also in display order: deep subcutaneous (4) comes before subcutaneous (2).
			methods.add(new ChoiceEntry(CODE_4, "Deep subcutaneous"));
			methods.add(new ChoiceEntry(CODE_2, "Subcutaneously"));
			methods.add(new ChoiceEntry(CODE_5, "Intradermal"));
			methods.add(new ChoiceEntry(CODE_3, "Intravenously"));
			cachedMethods = methods;
		}
		return cachedMethods;
	}

	/**
	 * @return a list of the "vaccine" read codes.
	 */
	public static DataList readCodes()
	{
		// Built on every call, unlike the cached option lists.
		DataList codes = new DataList();
		codes.add(ReadCode.getByCode("Y1605"));
		codes.add(ReadCode.getByCode("Y1606"));
		codes.add(ReadCode.getByCode("Y1607"));
		codes.add(ReadCode.getByCode("Y1608"));
		codes.add(ReadCode.getByCode("Y1609"));
		return codes;
	}

	/**
	 * @return a list of the GMS options.
	 */
	public static DataList gmsOptions()
	{
		DataList gmsList = new DataList();
		gmsList.add(new ChoiceEntry(LEVEL_1, "Practice GMS"));
		gmsList.add(new ChoiceEntry(LEVEL_2, "Other GMS"));
		// "None" uses code 0 but is listed last.
		gmsList.add(new ChoiceEntry(LEVEL_0, "None"));
		return gmsList;
	}

	/**
	 * Invalidate the cache, so that even without notifications, the next retrieval will be up-to-date.
	 */
	public static void invalidateCache()
	{
		// Only the vaccine list is marked stale, and the next getAll reloads it. The label lists
		// stay cached.
		cacheValid = false;
	}

	/**
	 * Helper function to reload the cache if it is not valid. The listener is removed while reloading.
	 */
	private static void refreshCache()
	{
		// Checked outside the lock. Two callers may both reload, one after the other, each
		// clearing and refilling the list under the lock.
		if (cacheValid)
		{
			return;
		}
		synchronized(allVaccines)
		{
			// Removed during the reload and added back after, so repeated reloads leave the
			// listener registered once.
			EntityDatabase.getInstance().removeListener(cacheListener, 44);
			allVaccines.clear();
			DataList all = EntityDatabase.getInstance().getAllEntities(44);
			for (int i = 0, len = all.size(); i < len; i++)
			{
				VaccineLookup v = (VaccineLookup) all.get(i);
				allVaccines.add(v);
			}
			cacheValid = true;
			EntityDatabase.getInstance().addListener(cacheListener, 44);
		}
	}

	/**
	 * @return a copy of the list of all the cached VaccineLookup entries
	 */
	public static DataList getAll()
	{
		refreshCache();
		// Copied under the lock so the list is never seen part-way through a refresh.
		synchronized(allVaccines)
		{
			return new DataList(allVaccines);
		}
	}


	/**
	 * Returns the first VaccineLookup entry with the supplied VaccNameUniqueId.
	 *
	 * @param uniqueId the UniqueId key of the Vaccine
	 * @return the first VaccineLookup entry for VaccNameUniqueId == uniqueId, or null if not found.
	 */
	public static VaccineLookup findByNameUniqueId(String uniqueId)
	{
		return (VaccineLookup) findAllByNameUniqueId(uniqueId).firstOrNull();
	}

	/**
	 * Returns all the instances of VaccineLookup with the supplied nameUniqueId.
	 *
	 * @param nameUniqueId the uniqueId of the vaccine: VaccNameUniqueId
	 * @return the VaccineLookup entries for VaccNameUniqueId == nameUniqueId; empty if none found.
	 */
	public static DataList findAllByNameUniqueId(String nameUniqueId)
	{
		DataList list = new DataList();
		DataList all = getAll();
		int len = all.size();
		for (int i = 0; i < len; i++)
		{
			VaccineLookup item = (VaccineLookup) all.get(i);
			// Exact, case-sensitive match. Every cached entry needs a non-null nameUniqueId, since
			// equals is called on it.
			if (item.getLocationName().equals(nameUniqueId))
			{
				list.add(item);
			}
		}
		CollectionUtils.trimToSize2(list);
		return list;
	}

	/**
	 * Returns a list of the known Content Descriptions for the supplied vaccine.
	 *
	 * @param vaccNameUniqueId the name to search for
	 * @return a list of the content descriptions, or empty if no matches found.
	 */
	public static DataList getContentDescriptionsFor(String vaccNameUniqueId)
	{
		return toContentDescriptions(findAllByNameUniqueId(vaccNameUniqueId));
	}

	/**
	 * Private convenience to convert DataList of VaccineLookups to DataList of ContentDescriptions
	 *
	 * @param lookups the list of Vaccine objects
	 * @return the content descriptions of the vaccines
	 */
	private static DataList toContentDescriptions(DataList lookups)
	{
		int len = lookups.size();
		DataList stuff = new DataList(len);
		for (int i = 0; i < len; i++)
		{
			stuff.add(((VaccineLookup) lookups.get(i)).getContentDescText());
		}
		return stuff;
	}

	/**
	 * Convenience method for using automatically if the contents of a vaccine aren't otherwise known.
	 *
	 * @param vaccNameUniqueId the key to look up
	 * @return the ContentDescription of the first vaccine matching, or null if failed
	 */
	public static String getFirstContentDescription(String vaccNameUniqueId)
	{
		// The key is matched against contentUniqueId groups (see lookupList). Returns null when
		// there is no group or the group is empty.
		DataList found = lookupList(vaccNameUniqueId);
		if (CollectionUtils.isEmpty(found))
		{
			return null;
		}
		return ((VaccineLookup) found.firstOrNull()).getContentDescText();
	}

	/**
	 * Private method to look up a list of VaccineLookups in the index by contentUniqueId
	 *
	 * @param vaccNameUniqueId the key to look up
	 * @return a list of results, or null if nothing found
	 */
	private static DataList lookupList(String vaccNameUniqueId)
	{
		// The index is rebuilt from a fresh getAll on every call, so each lookup costs a pass over
		// all entries.
		HashMap uuidsToContents = indexByContentId(getAll());
		DataList found = (DataList) uuidsToContents.get(vaccNameUniqueId);
		if (found == null)
		{
			return null;
		}
		DataList stuff = new DataList(found);
		CollectionUtils.trimToSize2(stuff);
		return stuff;
	}

	/**
	 * Convenience method for using automatically if the contents of a vaccine aren't otherwise known.
	 *
	 * @param vaccNameUniqueId the key to look up
	 * @return the UniqueIdKey, containing the ContentDescription UniqueId, of the first vaccine matching, or null if failed
	 */
	public static UniqueIdKey getFirstContent(String vaccNameUniqueId)
	{
		DataList found = lookupList(vaccNameUniqueId);
		if (CollectionUtils.isEmpty(found))
		{
			return null;
		}
		return ((VaccineLookup) found.firstOrNull()).getContentDesc();
	}

	/**
	 * Utility method to index a list of VaccineLookups by contentUniqueId.
	 *
	 * @param entities a list of VaccineLookups
	 * @return a HashMap with contentUniqueId as the key, and the DataList<VaccineLookup> as the values in each entry.
	 */
	public static HashMap indexByContentId(DataList entities)
	{
		// Entries sharing a contentUniqueId land in one DataList under that key.
		return contentIdMapper.groupBy(entities);
	}

	/**
	 * Implementation of LabelSource
	 *
	 * @return String title
	 */
	@Override
	public String getTitle()
	{
		return this.name;
	}

	/**
	 * Implementation of LabelSource
	 *
	 * @return String identifier
	 */
	@Override
	public String getItemIdentifier()
	{
		// The entity's own unique id, not nameUniqueId.
		return getUniqueId();
	}

	/**
	 * Implementation of LabelSource
	 *
	 * @return String title
	 */
	@Override
	public String getSortKey()
	{
		return getTitle();
	}

	/**
	 * Implementation of LabelSource
	 *
	 * @return null
	 */
	@Override
	public String getQuaternaryText()
	{
		return null;
	}

	/**
	 * @return 3
	 */
	public int getLabelCategory()
	{
		return 3;
	}

	/**
	 * Tests whether Hepatitis B is among the content descriptions of the supplied vaccine.
	 *
	 * @param uniqueVaccineName the name to test
	 * @return true if a matching content description is found
	 */
	public static boolean hasCompleteHepatitisB(String uniqueVaccineName)
	{
		DataList vaccines = new DataList();
		vaccines.add(VACC_HEPATITIS_B);
		return hasAllOf(uniqueVaccineName, vaccines);
	}

	/**
	 * Tests whether both Meningococcal C and HIB are among the content descriptions of the supplied vaccine.
	 *
	 * @param uniqueVaccineName the name to test
	 * @return true if both matching content descriptions are found
	 */
	public static boolean hasCompleteMeningococcalHib(String uniqueVaccineName)
	{
		DataList vaccines = new DataList();
		vaccines.add(VACC_MENINGOCOCCAL_C);
		vaccines.add(VACC_HIB);
		return hasAllOf(uniqueVaccineName, vaccines);
	}

	/**
	 * Tests whether every supplied name is among the content descriptions of the supplied vaccine.
	 *
	 * @param uniqueVaccineName the name to test
	 * @param vaccineNames      the list of Strings to test for, compared case-insensitively
	 * @return true if every name is found; false if the list is empty
	 */
	private static boolean hasAllOf(String uniqueVaccineName, DataList vaccineNames)
	{
		if (CollectionUtils.isEmpty(vaccineNames))
		{
			return false;
		}
		// Names are lower-cased into a set, and content descriptions are lower-cased before
		// lookup. Example: "HEPATITIS B" matches content "Hepatitis B". Duplicate names collapse
		// in the set, so a list like "HIB", "hib" can reach at most 1 of 2 and returns false.
		HashSet lookSet = new HashSet<>();
		for (int i = 0, len = vaccineNames.size(); i < len; i++)
		{
			lookSet.add(((String) vaccineNames.get(i)).toLowerCase());
		}
		int found = 0;
		DataList all = getAll();
		for (int i = 0, len = all.size(); i < len; i++)
		{
			VaccineLookup lookup = (VaccineLookup) all.get(i);
			if (lookup.getLocationName().equals(uniqueVaccineName))
			{
				String test = lookup.getContentDescText().toLowerCase();
				if (lookSet.contains(test))
				{
					found++;
					// Removed once matched, so several entries with the same content count only
					// once.
					lookSet.remove(test);
				}
			}
		}
		// Compared with the list size, not the set size.
		return found == vaccineNames.size();
	}

	/**
	 * Builds the summary options for the vaccines matching the supplied parameters.
	 *
	 * @param compulsory  show those without the Flag 1
	 * @param showFlag1   show those with the Flag 1
	 * @param showFlag128 show those with the Flag 32
	 * @return a list of label-value pairs, where value is the vaccine unique id, and label is the name with its contents
	 */
	public static DataList getSummaryOptions(boolean compulsory, boolean showFlag1, boolean showFlag128)
	{
		// Both maps are keyed by nameUniqueId. One collects content descriptions; the other keeps
		// the entry whose name is shown.
		HashMap uniqueIdToVaccMap = new HashMap<>();
		HashMap uniqueIdToDescriptorMap = new HashMap<>();

		// Now compile a list of the distinct vaccines and their properties
		DataList all = getAll();
		for (int i = 0, len = all.size(); i < len; i++)
		{
			VaccineLookup vaccine = (VaccineLookup) all.get(i);
			if (!matchesFilter(vaccine, compulsory, showFlag1, showFlag128))
			{
				continue;
			}
			// else
			String immId = vaccine.getLocationName();
			String contentDesc = vaccine.getContentDescText();
			DataList contentDescrList = (DataList) uniqueIdToVaccMap.get(immId);
			if (contentDescrList == null)
			{
				contentDescrList = new DataList();
				uniqueIdToVaccMap.put(immId, contentDescrList);
			}
			// Empty descriptions are skipped, so an id with none keeps its bare name.
			if (!StringUtils.isEmpty(contentDesc))
			{
				contentDescrList.add(contentDesc);
			}
			// The last matching entry for an id wins, and its name becomes the label.
			uniqueIdToDescriptorMap.put(immId, vaccine);
		}

		// Now compile the options
		DataList options = new DataList();
		// HashMap key order is unspecified, so the order of options is not stable between runs.
		Set keySet = uniqueIdToDescriptorMap.keySet();
		for (Iterator iter = keySet.iterator(); iter.hasNext(); )
		{
			String immId = (String) iter.next();
			VaccineLookup vaccine = (VaccineLookup) uniqueIdToDescriptorMap.get(immId);
			DataList contents = (DataList) uniqueIdToVaccMap.get(immId);
			CollectionUtils.trimToSize2(contents);
			String contentsString = DataList.join(contents, ", ");
			String name = vaccine.getName5();
			if (!StringUtils.isEmpty(contentsString))
			{
				// Example: name "X" with contents TETANUS and POLIO gives "X (TETANUS, POLIO)",
				// with contents in cache order.
				name = name + " (" + contentsString + ")";
			}
			options.add(new ChoiceEntry(immId, name));
		}
		return options;
	}

	/**
	 * Utility method to test whether the supplied vaccine matches the type specified by the boolean params.
	 * Vaccines with the Flag 64 never match.
	 *
	 * @param vaccine     the Vaccine to check
	 * @param compulsory  show those without the Flag 1
	 * @param showFlag1   show those with the Flag 1
	 * @param showFlag128 show those with the Flag 32
	 * @return true if the vaccine matches the filter
	 */
	private static boolean matchesFilter(VaccineLookup vaccine, boolean compulsory, boolean showFlag1, boolean showFlag128)
	{
		// Flag 64 excludes an entry whatever the other arguments say.
		if (vaccine.hasFlag64())
		{
			return false;
		}
		// else
		if (!showFlag1 && vaccine.hasFlag1())
		{
			return false;
		}
		// With compulsory and showFlag1 both false, no entry can pass.
		if (!compulsory && !vaccine.hasFlag1())
		{
			return false;
		}
		// Entries with flag 32 pass only when showFlag128 is true.
		return showFlag128 || !vaccine.hasFlag32();
	}

	/**
	 * @return false
	 */
	public boolean isCollapsible()
	{
		return false;
	}

	/**
	 * Convenience method to get the name of an item without having to fetch it yourself if you don't have this
	 * reference handy.
	 *
	 * @param nameUniqueId the name of the vaccine
	 * @return the name, or null if lookup fails
	 */
	public static String getNameFor(String nameUniqueId)
	{
		// Avoids scanning the cache for a null id.
		if (nameUniqueId == null)
		{
			return null;
		}
		VaccineLookup entity = findByNameUniqueId(nameUniqueId);
		if (entity == null)
		{
			return null;
		}
		// else
		return entity.getName5();
	}

	/**
	 * Returns a DisplayableMessage detailing what this object represents
	 *
	 * @return entity
	 */
	public DisplayableMessage getDisplayableMessage()
	{
		// Always null here, since getCachedMessage returns null.
		return getCachedMessage();
	}

	/**
	 * @return the read codes offered for "Parent present" (the vaccine read codes).
	 */
	public static DataList parentPresentOptions()
	{
		return readCodes();
	}

	/**
	 * @return true when one of the visible parts of this vaccine is a booster (scheduled or not)
	 */
	public boolean hasBoosterParts()
	{
		DataList parts = VaccPartLookup.findAllByName(this.nameUniqueId);
		for (int i = 0; i < parts.size(); i++)
		{
			VaccPartLookup part = (VaccPartLookup) parts.get(i);
			if (part.getPart() != null && (part.isFirstScheduledBooster() || part.isSecondScheduledBooster()
					|| part.isUnscheduledBooster()))
				return true;
		}
		return false;
	}
}
