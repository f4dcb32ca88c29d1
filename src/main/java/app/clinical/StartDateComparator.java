/*
 * Orders list items by ascending start time; each item must be an EntryEditor, or the cast throws.
 */
package app.clinical;

import java.util.Comparator;

class StartDateComparator implements Comparator
{
	final TargetListScreen screen;
	
	StartDateComparator(TargetListScreen screen)
	{this.screen=screen;}
	
	public int compareStartDates(EntryEditor ee1, EntryEditor ee2)
	{return(ee1.getStartTime().compareTo(ee2.getStartTime()));}
	
	@Override
	public int compare(Object o1, Object o2)
	{return(compareStartDates((EntryEditor)o1,
			(EntryEditor)o2));}
}
