/*
 * Defines a target that gives its holder, parent, items, date information, label and validity on a
 * date, and finds matches for a Patient. TYPE_DEFAULT is fixed at 1.
 */
package app.clinical;

public interface Target
{
	public static final int TYPE_DEFAULT = 1;
	
	public ItemHolder getHolder();
	public Target getParent();
	public DataList getItems();
	public Displayable getDateInfo();
	public DataList findMatchesFor(Patient detailsElement);
	public DataList findMatches(Patient detailsElement, SortableRecord row);
	
	public boolean isActive();
	
	public FuzzyDate getEffectiveDate();
	
	public boolean isValidOn(FuzzyDate date);
	
	public String getLabel();
}
