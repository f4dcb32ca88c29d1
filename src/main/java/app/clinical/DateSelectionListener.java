/*
 * Callback contract through which the date timeline reports the date a user clicked.
 */
package app.clinical;

public interface DateSelectionListener
{
	void onDateSelected(FuzzyDate datDate);
}
