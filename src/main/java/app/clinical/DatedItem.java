/*
 * Holds a label, detail, date and notes for one dated entry. DATE_ORDER provides a comparator that
 * orders items by their date.
 */
package app.clinical;

public class DatedItem
{
	private String label = "";
	private String detail = "";
	/**
	 * The constructor overwrites these defaults with its arguments, so a null date passed in stays
	 * null.
	 */
	private FuzzyDate when = FuzzyDate.maxValue();
	private String notes = "";
	
	public DatedItem(String label, String detail, FuzzyDate when, String notes)
	{
		this.label = label;
		this.detail = detail;
		this.when = when;
		this.notes = notes;
	}

	public String getLabel()
	{
		return this.label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public String getDetail()
	{
		return this.detail;
	}

	public void setDetail(String detail)
	{
		this.detail = detail;
	}

	public FuzzyDate getWhen()
	{
		return this.when;
	}
	
	public void setWhen(FuzzyDate when)
	{
		this.when = when;
	}

	public String getNotes()
	{
		return this.notes;
	}

	public void setNotes(String notes)
	{
		this.notes = notes;
	}

	public final static FieldComparator DATE_ORDER = new DatedItemComparator();
}
