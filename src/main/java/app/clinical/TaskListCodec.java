/*
 * Decodes flat lists of strings into pairs of item and extra info, and handles both a versioned
 * layout and an unversioned one. parseTaskId takes the number out of an item name, two predicates
 * group numeric status codes, and localizeStatusWithHint translates four English status names.
 */
package app.clinical;

import java.util.List;

/**
 * Decodes stored task lists and localizes task status names.
 */
public class TaskListCodec {
    /**
     * When a list's first element equals this marker, toItems reads the rest as item and
     * extra-info pairs.
     */
    public static final String FORMAT_VERSION = "V1";
	/**
	 * Stands for empty extra info in a versioned list; toItems turns it back into EMPTY.
	 */
	public static final String EMPTY_MARKER = "-";

	public static final String EMPTY = "";
	public static final String DESC_PREFIX = "TaskDesc_";

	public static final int MAX_LENGTH = 4000;

    /*
         Converts a stored list into pairs of item and extra info.
     */
    public static DataList toItems(List list) {
        // Example: ["V1", "a", "-", "b", "x"] gives (a, "") and (b, x), while the unversioned
        // ["a", "b"] gives (a, "") and (b, ""). A null or empty list gives an empty result, and
        // every element is cast to String.
        DataList retList = new DataList();

        if ( list == null || list.isEmpty() ) {
            return retList;
        }

        if ( ((String) list.get(0)).equals(FORMAT_VERSION) ) { //current, versioned format
            // Pairs start at index 1, after the marker, so a versioned list must have an odd size;
            // otherwise list.get(i + 1) goes past the end on the last step.
            for (int i=1; i<list.size(); i+=2) { //Note +=2
                String item = (String)list.get(i);
                String extraInfo = (String) list.get(i+1);

                if ( extraInfo.equals(EMPTY_MARKER) ) {
                    extraInfo  = EMPTY;
                }
                retList.add(new Pair(item, extraInfo));
            }
        } else { //unversioned format
            for (int i=0; i<list.size(); i++) {
                String item = (String)list.get(i);
                retList.add(new Pair(item, EMPTY));
            }
        }

        return retList;
    }

    public static DataList toUniqueItems(List list) {
        DataList items = toItems(list);

        // Keeps the first element of each pair, the item names, by way of Pair.getFirsts.
        return Pair.getFirsts(items);
    }

    public static long parseTaskId(String itemName) {
        // Example: "TaskDesc_42_3" loses the prefix to become "42_3", is cut at the first
        // underscore to "42", and parses to 42. Text that is not a number after these steps makes
        // Long.parseLong throw NumberFormatException.
        String idStr = StringUtils.replace(itemName, DESC_PREFIX, EMPTY);

        int ix = idStr.indexOf('_');

        if ( ix != -1 ) {
              idStr = idStr.substring(0, ix);
        }

        long ret = Long.parseLong(idStr);

        return ret;
    }

	public static boolean isActiveStatus(int taskStatusCode) {
		// Only codes 1, 4 and 5 count as active.
		return taskStatusCode == 1 || taskStatusCode == 4 || taskStatusCode == 5;
	}

	public static boolean isHiddenStatus(int taskStatusCode) {
		// Only codes 10 and 11 count as hidden.
		return taskStatusCode == 10 || taskStatusCode == 11;
	}

    public static String localizeStatus(final String state) {
		// Passes a null hint to the general method.
		return localizeStatusWithHint(state, null);
	}

	public static String localizeStatusWithHint(final String state, String hint) {
		String ret;

		// The match is exact and case-sensitive, so "started" is returned unchanged. A null state
		// throws NullPointerException at equals.
		if (state.equals("Not Started")) {
			ret = TranslationCalls.translateWithSuffix("Not Started", "Task status", hint);
		} else if (state.equals("Started")) {
			// "Started" uses a different context string from the other three statuses, so its
			// translation is looked up under that context.
			ret = TranslationCalls.translateWithSuffix("Started", "A status of an item - Started", hint);
		} else if (state.equals("Completed")) {
			ret = TranslationCalls.translateWithSuffix("Completed", "Task status", hint);
		} else if (state.equals("Deleted")) {
			ret = TranslationCalls.translateWithSuffix("Deleted", "Task status", hint);
		}  else {
			// Any status other than the four names is returned as given, untranslated.
			ret = state;
		}

		return ret;
	}

}
