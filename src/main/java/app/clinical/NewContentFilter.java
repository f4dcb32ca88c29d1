/*
 * Medication filter with two modes chosen by the name in the row's column 1. When that name equals
 * NEW_CONTENT_KEY, the item's list is compared with codes from child list 2; otherwise it is
 * compared with ids from column 1 onward. Both modes first require ContentFlagFilter's flag bits
 * to pass.
 */
package app.clinical;

import java.util.List;

/**
 * Matches new content items (medications or codes) against certain codes.
 *
 */
public final class NewContentFilter extends ManagedMedicationFilter
{
   public static final String NEW_CONTENT_KEY = "NewContentParameters";

	public boolean matchesContent(ListableItem item, FuzzyDate now)
	{
		if (isNewContent(getRow()))
			return(matchesNewContent(item));
		return(matchesContentIds(item));
	}

	private boolean matchesNewContent(ListableItem item)
	{
		ConsultationRow row = getRow();
		if (!ContentFlagFilter.matchesFlagBits(item, getRow()))
			return (false);
		List codesList = row.getChildren(2);
		boolean exactMatch = row.hasValue(3);
		List contentList = AppContext.getInstance().filterList(codesList);
		List items = item.getItems();
		// When column 3 has a value, the lists must match in order and content; otherwise the item
		// only needs to hold every filtered code.
		if (exactMatch)
			return(items.equals(contentList));
		return(items.containsAll(contentList));
	}

	private boolean matchesContentIds(ListableItem item)
	{
		ConsultationRow row = getRow();
		if (!ContentFlagFilter.matchesFlagBits(item, getRow()))
			return (false);
		List list = new DataList();
		for (int i = 1; i < row.getCount(); i++)
		{
			long id = row.getTimestamp(i);
			list.add(new Long(id));
		}
		List contentList = AppContext.getInstance().filterList(list);
		return(item.getItems().containsAll(contentList));
	}

	public static boolean isNewContent(ConsultationRow row)
	{
		return (row.getNameAt(1).equals(NEW_CONTENT_KEY));
	}

   /**
    * Calls matchesContent().
    */
   @Override
   public boolean evaluate(Object param, FuzzyDate now)
   {
      return matchesContent((ListableItem)param, now);
   }
}
