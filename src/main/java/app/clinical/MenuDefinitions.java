/*
 * Static helpers for several separate jobs: building the default menu and choosing which items
 * show, copying an address to and from XML attributes, mapping language codes to resource
 * directory names through a mapping file, deleting files a filter selects under a resource tree,
 * and turning navigation action numbers into translated titles. The menu ids given in defaultMenu
 * are the same numbers isVisible tests, so renumbering one means updating the other.
 */
package app.clinical;

import java.io.File;
import java.util.Collection;

/**
 * Menu Definitions
 *
 */
public final class MenuDefinitions
	implements ProtocolConstants3
{
	//-------------------------------------------------------------------------
	// public constants
	//-------------------------------------------------------------------------

	public static final String VALUES_DIR = "values";

	//-------------------------------------------------------------------------
	// public static methods
	//-------------------------------------------------------------------------

	public static DataList defaultMenu()
	{
		// Builds 26 items with ids 0 to 25 in display order; names and labels are translated as
		// the menu is built, and two-word labels carry an HTML <BR> break between the words.
		DataList menu = new DataList();

		addMenuItem(menu, 0, "Home");
		addMenuItemWithLabel(menu, 1, "Patient Record", "Patient<BR>Record");
		addMenuItem(menu, 2, "Views");
		addMenuItemWithLabel(menu, 3, "Care Plans", "Care<BR>Plans");
		addMenuItemWithLabel(menu, 4, "Current Consultation", "Current<BR>Consultation");
		addMenuItem(menu, 5, "Prescribing");
		addMenuItemWithLabel(menu, 6, "Repeat Templates", "Repeat<BR>Templates");
		addMenuItem(menu, 7, "Relationships");
		addMenuItem(menu, 8, "Templates");
		addMenuItem(menu, 9, "Questionnaires");
		addMenuItem(menu, 10, "Communications");
		addMenuItem(menu, 11, "Attachments");
		addMenuItemWithLabel(menu, 12, "Medical Drawings", "Medical<BR>Drawings");
		addMenuItem(menu, 13, "Record Vaccination");
		addMenuItem(menu, 14, "Tasks");
		addMenuItem(menu, 15, "Referrals");
		addMenuItem(menu, 16, "Sharing");
		addMenuItem(menu, 17, "Pathology Reports");
		addMenuItem(menu, 18, "Numeric Readings");
		addMenuItem(menu, 19, "Book a Visit");
		addMenuItemWithLabel(menu, 20, "End Care", "End<BR>Care");
		addMenuItem(menu, 21, "Administer");
		addMenuItemWithLabel(menu, 22, "Safeguarding Information", "Safeguarding<BR> Information");
		addMenuItemWithLabel(menu, 23, "New Reminder", "New<BR>Reminder");
		addMenuItemWithLabel(menu, 24, "Progress Notes", "Progress<BR>Notes");
		addMenuItem(menu, 25, "Risks");

		return menu;
	}

	//-------------------------------------------------------------------------

	private static void addMenuItem(DataList list, int menuItemConstant, String name)
	{
		// The name doubles as the label for single-line entries.
		addMenuItemWithLabel(list, menuItemConstant, name, name);
	}

	private static void addMenuItemWithLabel(DataList list, int menuItemConstant, String name, String label)
	{
		MenuItem menuItem = new MenuItem(menuItemConstant, TranslationCalls.translateText(name), TranslationCalls.translateText(label));
		list.add(menuItem);
	}

	//-------------------------------------------------------------------------

	public static boolean isVisible(
		MenuItem menuItem,
		boolean hideBookVisitMenu,
		boolean showEndCareMenu,
		boolean showSafeguarding,
		boolean sharingEnabled,
		boolean progressNotesEnabled)
	{
		// Id 21 is hidden whatever the flags are, and ids 24 and 25 are both governed by
		// progressNotesEnabled; ids not tested here are always visible.
		int id = menuItem.getId();

		if(id == 19 && hideBookVisitMenu)
			return false;

		if(id == 20 && showEndCareMenu == false)
			return false;

		if(id == 21)
			return false;

		if(id == 22 && showSafeguarding == false)
			return false;

		if(id == 16 && sharingEnabled == false)
			return false;

		if(id == 24 && progressNotesEnabled == false)
			return false;

		if(id == 25 && progressNotesEnabled == false)
			return false;

		return true;
	}

	//-------------------------------------------------------------------------

	public static void writeAddress(XmlTag parent, Address5 address)
	{
		String houseName = address.getHouseName();
		String houseNumber = address.getHouseNumber();
		String road = address.getRoad();
		String locality = address.getLocality();
		String postTown = address.getPostTown();
		String postCode = address.getPostCode();
		String county = address.getCounty();
		String community = address.getCommunity();
		String neighbourhood = address.getNeighbourhood();

		// Blank parts are left out of the XML, and the attribute names must match those that
		// readAddress reads.
		parent.setAttributeIfNotBlank("HouseNumber", houseNumber);
		parent.setAttributeIfNotBlank("Road", road);
		parent.setAttributeIfNotBlank("Locality", locality);
		parent.setAttributeIfNotBlank("PostTown", postTown);
		parent.setAttributeIfNotBlank("County", county);
		parent.setAttributeIfNotBlank("PostCode", postCode);
		parent.setAttributeIfNotBlank("HouseName", houseName);
		parent.setAttributeIfNotBlank("Community", community);
		parent.setAttributeIfNotBlank("Neighbourhood", neighbourhood);
	}

	public static void readAddress(XmlTag root, Address5 address)
	{
		String houseNumber = root.getAttributeOrEmpty("HouseNumber");
		String road = root.getAttributeOrEmpty("Road");
		String locality = root.getAttributeOrEmpty("Locality");
		String postTown = root.getAttributeOrEmpty("PostTown");
		String county = root.getAttributeOrEmpty("County");
		String postCode = root.getAttributeOrEmpty("PostCode");
		String houseName =	root.getAttributeOrEmpty("HouseName");
		String community = root.getAttributeOrEmpty("Community");
		String neighbourhood = root.getAttributeOrEmpty("Neighbourhood");

		// Every setter is called, so each part of the target address is overwritten, a missing
		// attribute giving whatever getAttributeOrEmpty returns for it.
		address.setHouseNumber(houseNumber);
		address.setHouseName(houseName);
		address.setRoad(road);
		address.setLocality(locality);
		address.setPostTown(postTown);
		address.setPostCode(postCode);
		address.setCounty(county);
		address.setCommunity(community);
		address.setNeighbourhood(neighbourhood);
	}

	public static String getResourceDir(String isoCode)
	{
		// Reloads the mapping file on every call; e.g. if the file maps en-GB to -en-rGB the
		// result is values-en-rGB, and an unmapped code is logged and returns null.
		String androidLang = (String) androidMappings().get(isoCode);
		if (androidLang == null)
		{
			// No mapping for this iso code
			Log.debug("Can't handle iso code: "+isoCode);
			return null;
		}

		return VALUES_DIR+androidLang;
	}

	private static KeyValueMap androidMappings()
	{
		return loadLanguageMappings("Android");
	}

	public static DataList getAllResourceDirs()
	{
		// Each mapped value gets the values prefix, in the order valueList returns them.
		DataList result = androidMappings().valueList();

		int numFiles = result.size();
		DataList results = new DataList(numFiles);

		for(int i = 0; i < numFiles; i++)
		{
			String dir = (String)result.get(i);
			results.add(VALUES_DIR+dir);
		}

		return results;
	}

	public static boolean isValidValue(String value)
	{
		// True only for a non-blank string that is neither of the two literals below.
		return !StringUtils.isBlank(value)
			&& !value.equals("-1")
			&& !value.equals("ffffffffffffffff");
	}

	// Lines starting with ';' are comments and are skipped
	public static KeyValueMap loadLanguageMappings(String mapName)
	{
		// Read from a fixed shared folder on every call, with the map name in the file name, e.g.
		// Android for androidMappings.
		String path = "\\\\files.example\\PublicFolders\\PhoenixCommon\\Mobile Working\\TranslationConfig\\LanguageMappings-" + mapName + ".conf";
		DataList lines = FileUtils3.readLinesSafely(new File(path), true);
		// When readLinesSafely gives null, an empty map is returned, so every lookup in it misses.
		if (lines == null)
			return new KeyValueMap();

		// Walks backwards so that removing a comment line does not shift lines still to be
		// checked.
		for (int i = lines.size() - 1; i >= 0; --i)
		{
			String line = (String) lines.get(i);
			if (line.startsWith(";"))
				lines.remove(i);
		}

		// The remaining lines are rejoined and parsed as one key=value entry per line.
		return KeyValueMap.fromDelimited(DataList.join((Collection) lines, "\n"), "\n", "=");
	}

	public static String deleteStaleFiles(String androidRoot)
	{
		DataList allDirs = MenuDefinitions.getAllResourceDirs();
		// Candidates are the files under mobile\PxAndroid that TextTranslateFileFilter selects,
		// given the current list of resource directories.
		DataList toDelete = FileUtils3.listFiles(
				new File(androidRoot, "mobile\\PxAndroid"),
				new TextTranslateFileFilter(allDirs),
				true);

		// Each file that fails to delete is appended as one CRLF-terminated line, and
		// finishBuilder yields the collected text.
		StringBuilder builder = TempBuffers.borrowBuilder();
		for (int i = 0; i < toDelete.size(); ++i)
		{
			File file = (File) toDelete.get(i);
			if (!FileUtils3.deleteFile(file))
			{
				builder.append(file);
				builder.append("\r\n");
			}
		}
		String result = TempBuffers.finishBuilder(builder);

		// An empty string means every deletion succeeded.
		if (!StringUtils.isBlank(result))
			return "Failed to delete the following files: \r\n\r\n" + result;
		return "";
	}

	public static String navigationTitle(int action)
	{
		// Action numbers are not contiguous; tab titles are translated with a context so the same
		// word can translate differently elsewhere, and an unhandled action is logged and gets the
		// untranslated text Unknown.
		switch(action)
		{
			case 51:
				return TranslationCalls.translateWithContext("Summary", "Patient record tab name");

			case 52:
				return TranslationCalls.translate("Full Record");

			case 53:
				return TranslationCalls.translateWithContext("Allergies", "Patient record tab name");

			case 54:
				return TranslationCalls.translateWithContext("Medication", "Patient record tab name");

			case 55:
				return TranslationCalls.translateWithContext("Documents", "Patient record tab name");

			case 56:
				return TranslationCalls.translate("Vaccinations");

			case 57:
				return TranslationCalls.translate("Test Results");

			case 75:
				return TranslationCalls.translate("Appointments");

			case 74:
				return TranslationCalls.translate("Tasks");

			case 72:
				return TranslationCalls.translate("Patients");

			case 73:
				return TranslationCalls.translate("Escalations");

			case 76:
				return TranslationCalls.translate("Settings");
			case 71:
				return TranslationCalls.translate("Covid-19 Vaccination");
			default:
				Log.debug("Unhandled navigation action: " + action);
				return "Unknown";
		}
	}
}
