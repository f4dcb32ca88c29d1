package app.clinical;

import java.util.Calendar;

public final class ScheduleBuilder
{
	/**
	 * Builds one ColumnMapping per team that has slots, and descends into child teams that pass
	 * the holder test but have no slots. With no children, the given team becomes the only entry,
	 * flagged true and with a null slot list.
	 */
	public static DataList buildEntries(Target currentTeam, DataList children, Patient slotData,
			Session3 deviceRows)
	{
		final DataList entries = new DataList();
		if(DataList.isNullOrEmpty(children))
		{
			entries.add(new ColumnMapping(currentTeam, true, null, deviceRows));
		}
		else
		{
			for(int i = 0; i < children.size(); i++)
			{
				final Target child = (Target)children.get(i);

				final ItemHolder itemHolder = child.getHolder();

				boolean passesHolderTest = false;

				if(itemHolder == null)
				{
					// this child doesn't have any holder, so accepts every slot that comes in
					passesHolderTest = true;
				}
				else
				{
					// check it first against the holder dates, before looking in the record slot data
					DataList matchingHolderSlots = filterByDay(child, itemHolder.getItems());
					// Holder slots are first narrowed to the effective day's bit and then checked
					// for date overlap. A child whose holder has no matching slot is skipped
					// together with all its descendants.
					passesHolderTest = anyMatches(child, matchingHolderSlots);
				}

				if(passesHolderTest)
				{
					final DataList list = fetchTeamSlots(slotData, child);
					if(!DataList.isNullOrEmpty(list))
					{
						entries.add(new ColumnMapping(child, false, list, deviceRows));
					}
					else
					{
						// Each call goes one level deeper. A descendant with no items of its own
						// ends up as a single entry flagged true.
						entries.addAll(buildEntries(child, child.getItems(), slotData, deviceRows));
					}
				}
			}
		}
		return entries;
	}


	/**
	 * Keeps the holder slots whose flags include the day bit of the team's effective date.
	 */

	private static DataList filterByDay(Target currentTeam, DataList holderSlots)
	{
		short relevantDay = dayBit(currentTeam);

		DataList result = new DataList();

		for(int i = 0; i < holderSlots.size(); i++)
		{
			final FlaggedDateRange holder = (FlaggedDateRange)holderSlots.get(i);
			if(holder.hasFlag(relevantDay))
			{
				result.add(holder);
			}
		}

		return result;
	}


	// Day bit of the team's effective date: 1 for Monday up to 64 for Sunday, or 128 when isValidOn holds.
	private static short dayBit(Target currentTeam)
	{
		FuzzyDate givenDate = currentTeam.getEffectiveDate();

		// When isValidOn holds for the effective date, bit 128 is used instead of a weekday bit,
		// so only holder slots flagged 128 pass.
		if(currentTeam.isValidOn(givenDate))
		{
			return 128;
		}

		int dayOfWeek = givenDate.get(Calendar.DAY_OF_WEEK);

		short relevantDay;
		// Calendar numbers Sunday as 1 and Saturday as 7; this switch gives Monday the lowest bit.
		// For example, Wednesday (4) maps to 4 and Sunday (1) maps to 64.
		switch(dayOfWeek)
		{
			case(1):
				relevantDay = 64;
				break;
			case(2):
				relevantDay = 1;
				break;
			case(3):
				relevantDay = 2;
				break;
			case(4):
				relevantDay = 4;
				break;
			case(5):
				relevantDay = 8;
				break;
			case(6):
				relevantDay = 16;
				break;
			case(7):
				relevantDay = 32;
				break;
			// Only values outside 1 to 7 reach here, and they get Monday's bit.
			default:
				Log.debug("What day of the week is this? [" + dayOfWeek
						+ "] isn't Monday - Sunday! Pretending it's a Monday but it's going to be wrong.");
				relevantDay = 1;
		}

		return relevantDay;
	}


	public static DataList allDayBits()
	{
		// Every weekday bit plus 128, in the same order dayBit assigns them.
		return DataList.ofShorts(new short[]{1, 2, 4, 8, 16, 32, 64, 128});
	}


	/**
	 * Returns true if any of the slots covers the day of the team's effective date.
	 */

	private static boolean anyMatches(Target team, DataList slots)
	{
		for(int i = 0; i < slots.size(); i++)
		{
			if(matchesTimes(team, (FlaggedDateRange)slots.get(i)))
			{
				return true;
			}
		}

		return false;
	}


	/**
	 * True when the slot starts on or before, and ends on or after, the start of the team's effective day.
	 */

	private static boolean matchesTimes(Target team, FlaggedDateRange slot)
	{
		// Compares against the start of the effective day, so a slot whose end falls anywhere in
		// that day still matches. The end date comes from getUpdated.
		FuzzyDate today = team.getEffectiveDate().getDayStart();
		FuzzyDate teamBegin = slot.getRangeStart();
		FuzzyDate teamEnd = slot.getUpdated();

		return teamBegin.isOnOrBefore(today) && teamEnd.isOnOrAfter(today);
	}


	private static DataList fetchTeamSlots(Patient slotData, Target team)
	{
		// Active teams need slot metadata. Without it they return null, which buildEntries treats
		// like an empty list, so it recurses into the team's children.
		if(team.isActive())
		{
			final SortableRecord metadata = slotData.getMetadata();
			if(metadata == null)
			{
				return null;
			}

			return team.findMatches(slotData, metadata);
		}
		else
		{
			return team.findMatchesFor(slotData);
		}
	}


	/**
	 * To show in human readable format
	 */

	public static String describePath(Target team)
	{
		return describePathWithName(team, false);
	}


	public static String describePathWithName(Target team, boolean showLabel)
	{
		String result = describeTeamWithName(team, showLabel);

		Target parent = team.getParent();

		if(parent != null)
		{
			// Ancestors are added through describePath, so they never show their label even when
			// showLabel is true. Three levels give "A > B > C".
			return TempBuffers.concat(describePath(parent), " > ", result);
		}
		else
		{
			return result;
		}
	}


	public static String describeTeam(Target team)
	{
		return describeTeamWithName(team, false);
	}


	public static String describeTeamWithName(Target team, boolean showLabel)
	{
		String result = "";

		String teamLabel = team.getLabel();

		if(!StringUtils.isBlank(teamLabel) && showLabel)
		{
			result += teamLabel + " - ";
		}

		Displayable label = team.getDateInfo();

		if(label != null)
		{
			result += label.getDisplayValue();
		}
		else
		{
			result += TranslationCalls.translate("Unknown team");
		}

		// The wrapping is done last, so the label prefix and the date text both go inside the
		// "(Only applies at certain times)" phrase.
		if(team.getHolder() != null)
		{
			result = TranslationCalls.translateWithArg("{0} (Only applies at certain times)", (Object)result);
		}

		return result;
	}
}
