/*
 * Procedure filter that matches items against the category records found by the name in the row's
 * first column, loaded in init, which must run first. Items with an id of zero or more are checked
 * through that category's record list. Other items are rejected if searchable, and otherwise
 * matched by their key record, either exactly or by key text.
 */
package app.clinical;

import java.util.List;

/**
 * Matches identities in the selected categories.
 * <p>
 *
 */
public final class CategoryFilter extends ProcedureFilter
{
   @Override
	public void init()
	{
		ConsultationRow row = getRow();
		categoryCode = row.getNameAt(0);
		categories = AppContext.getInstance().findByName(categoryCode);
	}
   
   public boolean matchesItem(EntityFields item, FuzzyDate now)
   {
      long id = item.getId();
		if (id > -1)
		{
			return matchesCategory((int)id);
		}
		// Searchable items without an id never match.
		if (item.isSearchable())
			return (false);
		Record lirec = item.getKeyField();
		boolean single = categories.containsRecord(lirec);
		boolean multiple = false;
		String key = lirec.getKeyText();
		for (int i = 0; i < categories.size(); i++)
		{
   		Record cat = categories.getRecord(i);
   		if (cat.getKeyText().equals(key))
   		{
   			multiple = true;
   			break;
   		}
		}
		// Nullable items need their exact record in the list; others only need a category with the
		// same key text.
		boolean singleOnly = item.isNullable();
		if (singleOnly && !single)
			return (false);
		else if (!singleOnly && !multiple)
			return (false);
		return (true);
	}

	/**
	 * Returns true if the given category code is in the category
	 * list.
	 * <p>
	 * @param categoryID Category code.
	 */
	private boolean matchesCategory(int categoryID)
	{
		ShortValued category = AppContext.getInstance().findByIndex(categoryID);
		List<Record> cats = AppContext.getInstance().listFor(category);
		for (int i = 0; i < categories.size(); i++)
		{
   		Record candidate = categories.getRecord(i);
   		if (candidate.matchesAny(cats))
   			return (true);
		}
		return (false);
	}

   /**
    * Calls matchesItem().
    */
   @Override
   public boolean evaluate(Object param, FuzzyDate now)
   {
      return matchesItem((EntityFields)param, now);
   }

   private String categoryCode = "";
	private RecordCollection categories = null;
}
