package app.clinical;

/**
 * Formatting utilities for fluid balance entries.
 */
public class FluidBalanceFormatter
{
	/**
	 * Each ";"-separated piece becomes one DrugVolume, in order. Whatever parse returns for a
	 * piece is added unchecked.
	 */
	public static DataList parseList(String str)
	{
		DataList results = new DataList();
		DataList entries = StringUtils.splitOn(str, ";");
		
		for(int i = 0; i < entries.size(); i++)
		{
			String entry = (String) entries.get(i);
			results.add(DrugVolume.parse(entry));
		}
		
		return(results);
	}

	/**
	 * Get a one-line description of an fluid balance entry.
	 * @param entry The entry to describe.
	 * @return A one-line description.
	 */
	public static String describeBalance(FluidBalanceEntry entry)
	{
		// Complete entries use the wording without a quantity, and describeQuantity is blank for
		// them anyway.
		String type = describeType(entry);
		String quantity = describeQuantity(entry);
		String category = entry.getCategoryDesc();
		String str = "";

		if(entry.isComplete())
		{
			str += TranslationCalls.translateWithContextAndArgs("Fluid Balance {0}: {1}", "A fluid balance entry [input/output/offered]: [category] e.g Fluid balance offered: Water", type, category);
		}
		else
		{		
			str += TranslationCalls.translateWithContextAndArgs("Fluid Balance {0}: {1} {2}", "A fluid balance entry; 'Fluid balance [input/output], [quantity in ml] [category]' e.g. 'Fluid balance input, 200 ml, oral'", type, quantity, category);
		}
		
		if(entry.getEstimated())
		{
			str += TranslationCalls.translateWithContext(", (estimated value)", "some fluid balance entries are not exactly meansured - the nurse has estimated the volume");
		}

		String notes = entry.getNoteText();
		if(!StringUtils.isEmpty(notes))
		{
			str += ". " + notes;
		}

		return(str);
	}

	/**
	 * Get a description for the type.
	 */
	public static String describeType(FluidBalanceEntry entry)
	{
		// 0 = input, 1 = output, 2 = offered.
		switch(entry.getType())
		{
		case 0: return(TranslationCalls.translateWithContext("Input", "Fluid balance input (liquid into the body)"));
		case 1: return(TranslationCalls.translateWithContext("Output", "Fluid balance output (liquid out of the body)"));
		case 2: return(TranslationCalls.translateWithContext("Offered", "Fluid balance offered (lquid offered to patient but not consumed)"));
		// An unknown type logs and gives an empty word in the description.
		default: Log.debug("Unhandled type " + entry.getType()); return("");
		}
	}
	
	/**
	 * Generate a description of just the quantity in ml.
	 * If the entry is complete, no value will be shown.
	 */
	public static String describeQuantity(FluidBalanceEntry entry)
	{
		if(entry.isComplete())
		{
			return("");
		}
		else
		{
			// The sign is dropped, so -150 shows as 150ml.
			return(TranslationCalls.translateWithContextAndLong2("{0}ml", "volume of fluid in millilitres", Math.abs(entry.getQuantityMillilitres())));
		}	
	}
}
