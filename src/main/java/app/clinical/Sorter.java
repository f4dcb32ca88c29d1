package app.clinical;

import java.util.Comparator;

/**
 * An order for lists of patients; sort puts a list in that order in place.
 */
public abstract class Sorter implements Comparator<Patient>
{
	/** Sorts the list of patients in place. */
	public void sort(DataList patients)
	{
		patients.sort(this);
	}

	static int compareText(String a, String b)
	{
		return (a == null ? "" : a).compareToIgnoreCase(b == null ? "" : b);
	}
}
