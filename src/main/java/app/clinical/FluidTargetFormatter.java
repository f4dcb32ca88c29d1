/*
 * Builds translated text for fluid balance targets and checks sets of them. A target is an
 * EntryEditor: getLocationName gives its type (0 daily balance, 1 daily input), getEntryId its
 * millilitre value, and getStartTime and getEndTime its span. describeTarget combines the type and
 * value descriptions with the dates. indexTargets and groupByType bucket targets by type, and
 * findOverlap and findTargetSpanning compare their spans.
 */
package app.clinical;

/**
 * Formatting utilities for fluid balance targets.
 */
public final class FluidTargetFormatter
{	
	/**
	 * The private constructor means the class is used only through its static methods.
	 */
	private FluidTargetFormatter()
	{
	}
	
	public static String describeTargetType(int targetType)
	{
		// 0 = daily balance, 1 = daily input.
		switch(targetType)
		{
		case 0: return(TranslationCalls.translateWithContext("Daily Balance", "Type of fluid balance target. Daily balance = liquid into the body - liquid out of the body, e.g. +50ml"));
		case 1: return(TranslationCalls.translateWithContext("Daily Input", "Type of fluid balance target. Daily Input = liquid you wnt to patient to take into body e.g. drink 2 litres of water"));
		default: Log.debug("Unhandled type " + targetType); return("");
		}
	}
	
	public static String describeTargetValue(EntryEditor target)
	{
		int targetType = target.getLocationName();
		long target1 = target.getEntryId();
		
		if(targetType == 0)
		{
			// A daily balance can be positive or negative, so formatSigned adds an explicit plus.
			// For example, 50 gives "+50ml", -100 gives "-100ml" and 0 gives "0ml".
			return(TranslationCalls.translateWithContextAndArg("{0}ml", "Target difference of fluid in millilitres, e.g. '+50ml', or '-100ml'", formatSigned(target1)));
		}
		else if(targetType == 1)
		{
			return(TranslationCalls.translateWithContextAndLong2("{0}ml", "Target volumne of fluids to be consumed in a day, in millilitres, e.g. '2000ml'", target1));
		}
		else
		{
			Log.debug("Unhandled type " + targetType);
			// An unknown type falls back to the raw number with an untranslated "ml" suffix.
			return(target1 + "ml");
		}

	}
	
	/**
	 * Like describe but without any translation.
	 */
	public static String describeTargetValuePlain(EntryEditor target)
	{
		int targetType = target.getLocationName();
		long target1 = target.getEntryId();
		
		if(targetType == 0)
		{
			// Covers the same cases as describeTargetValue but with no translation and no "ml".
			// For example, 50 gives "+50" for a balance target and "50" for an input target.
			return(formatSigned(target1));
		}
		else if(targetType == 1)
		{
			return(target1 + "");
		}
		else
		{
			Log.debug("Unhandled type " + targetType);
			return(target1 + "");
		}
	}
	
	public static String describeTarget(EntryEditor target)
	{
		int targetType = target.getLocationName();
		FuzzyDate start = target.getStartTime();
		FuzzyDate end = target.getEndTime();

		String str = TranslationCalls.translateWithContextAndArgs("Fluid balance target: {0} of {1}", "A fluid balance target; 'Fluid balance target: [daily input/daily balance] of [quantity in ml]' e.g. 'Fluid balance target: daily input of 200ml'", describeTargetType(targetType), describeTargetValue(target));

		// When there is no end or it is a special date, only the start is shown.
		if(end == null || end.isSpecialDate())
		{
			str += TranslationCalls.translateWithContextAndArg(" from {0}", "start date that the fluid balance target applies from.", start);
		}
		else
		{
			str += TranslationCalls.translateWithContextAndArgs(" between {0} and {1}", "date range that the fluid balance target applies between.", start, end);
		}

		return(str);
	}
	
	public static String formatSigned(long value)
	{
		String str = Long.toString(value);
		
		// Only values above zero gain a "+". Negative values already carry "-" from Long.toString,
		// and zero stays "0".
		if(value > 0)
		{
			str = "+" + str;
		}
		
		return(str);
	}
	
	public static boolean isActiveTarget(EntryEditor target)
	{
		FuzzyDate start = target.getStartTime();
		FuzzyDate end = target.getEndTime();
		FuzzyDate today = FuzzyDate.now();
		
		// A target is active when today's date overlaps its start-to-end span, as
		// FuzzyDate.overlaps defines overlap.
		return(today.overlaps(start, end));
	}
	
	/**
	 * Index targets by type.
	 * @param includeAll Whether to include all targets.
	 * @param inputs The inputs to use.
	 * @return A key value map grouped by target type.
	 */
	public static KeyValueMap indexTargets(boolean includeAll, DataList inputs)
	{
		KeyValueMap targetMap = new KeyValueMap();
		
		for(int i = 0; i < inputs.size(); i++)
		{
			EntryEditor target = (EntryEditor) inputs.get(i);
			FuzzyDate end = target.getEndTime();
			boolean isInsertMode = target.getInsertMode();
			boolean isValid = target.isValid();
			
			// A target is kept if any one condition holds: it is being inserted, it is valid,
			// includeAll is set, or its end is past. The end date is checked only when the first
			// three are all false.
			if(isInsertMode || isValid || includeAll || end.isPast())
			{
				// The type is boxed with Integer.valueOf to form the key, so all targets of one
				// type share one list, in input order.
				targetMap.addToList(Integer.valueOf(target.getLocationName()), target);
			}
		}
		
		return(targetMap);
	}
	
	/**
	 * Find if there is an overlap.
	 * @param targets The set of fluid balance targets.
	 * @return An error message or null if okay.
	 */
	public static String findOverlap(DataList targets)
	{
		// A null list gives null, the same result as finding no overlap.
		if(targets == null)
		{
			return(null);
		}
		
		for(int i = 0; i < targets.size(); i++)
		{
			EntryEditor target1 = (EntryEditor) targets.get(i);
			
			// Every ordered pair of different indexes is compared. For an overlapping pair, the
			// lower index is reached first as target1, so the message describes it first.
			for(int j = 0; j < targets.size(); j++)
			{
				if(i == j)
				{
					// Ignore same index.
				}
				else
				{
					EntryEditor target2 = (EntryEditor) targets.get(j);
					FuzzyDate start1 = target1.getStartTime();
					FuzzyDate end1 = target1.getEndTime();
					FuzzyDate start2 = target2.getStartTime();
					FuzzyDate end2 = target2.getEndTime();
					Pair range1 = new Pair(start1, end1);
					Pair range2 = new Pair(start2, end2);
					boolean overlap = FuzzyDate.rangesOverlap(range1, range2);

					if(overlap)
					{
						String str;
						int targetType = target1.getLocationName();

						// The type in the message is taken from target1 only.
						str = TranslationCalls.translateWithContextAndArg("There are overlapping targets for {0}:", "{0} is the type description, either 'daily balance' or 'daily input'.", describeTargetType(targetType));
						str += "\n\n" + target1.getTargetDescription();

						str += "\n\n" + target2.getTargetDescription();
						
						return(str);
					}
				}
			}
		}
		
		return(null);
	}

	/**
	 * Two shared transformers: the first yields a target's start date for sorting, the second its
	 * type for grouping.
	 */
	private static final Transformer START_DATE_KEY = new TargetStartDateKey();
	private static final Transformer TYPE_KEY = new TargetTypeKey();
	
	public static KeyValueMap groupByType(DataList inputs)
	{
		// The sort is applied to a copy, so the caller's list keeps its order. groupBy then
		// receives the targets in start-date order.
		DataList copy = new DataList(inputs);
		copy.sortBy(START_DATE_KEY.asComparator());
		KeyValueMap map = KeyValueMap.groupBy(copy, TYPE_KEY);
		return(map);
	}
	
	public static EntryEditor findTargetSpanning(FuzzyDate date, DataList targets)
	{
		for(int i = 0; i < targets.size(); i++)
		{
			EntryEditor editor = (EntryEditor) targets.get(i);
			FuzzyDate start = editor.getStartTime();
			FuzzyDate end = editor.getEndTime();
			
			// A target spans the date when its start is strictly before the date and its end is at
			// or after it. For example, a target running from the 1st to the 5th matches the 5th
			// but not the 1st. The first match in list order is returned, or null if there is
			// none.
			if(!start.isAtOrAfter(date) && end.isAtOrAfter(date))
			{
				return(editor);
			}
		}
		
		return(null);
	}
}
