/*
 * Formats a millisecond duration as space-separated parts in years, weeks, days, hours and
 * minutes, skipping any unit whose count is zero. Each unit takes its whole multiples from the
 * remainder in turn, so a year here is 365 days and any remainder under a minute is not shown.
 */
package app.clinical;

public class DurationFormatter {
	private long millis = -1;
	public DurationFormatter(
		long millis
	) {
		this.millis= millis;
	}
	public static String formatDuration(long duration) {
		DurationFormatter formatter =
			new DurationFormatter(duration);
		return formatter.format();
	}

	/**
	 * For 90061000 ms: 1 day leaves 3661000, 1 hour leaves 61000, and 1 minute leaves 1000, which
	 * is dropped, giving "1 days 1 hours 1 minutes".
	 */
	public String format() {
		DataList display = new DataList();

		long all = millis;
		// 365 × 86400000 ms; months are not used, so the remainder after years goes to weeks,
		// which are 7 × 86400000 ms.
		final long alloy = 31536000000L;
		if (all >= alloy) {
			int  theYears = (int)(all / alloy);
			display.add(theYears + " years");
			all -= theYears * alloy;
		}
		final long alloyOfWeeks = 604800000L;
		if (all >= alloyOfWeeks) {
			int theWeeks = (int)(all /alloyOfWeeks );
			display.add(theWeeks + " weeks");
			all -= theWeeks * alloyOfWeeks;
		}

		final long alloDays = 86400000L;
		if (all >= alloDays) {
			long theDays= (all /alloDays );
			display.add(theDays + " days");
			all -= theDays * alloDays;
		}
		final long alloHours = 3600000L;
		if (all >= alloHours) {
			long theHours= (all /alloHours);
			display.add(theHours + " hours");
			all -= theHours * alloHours;
		}

		final long alloMins = 60000L;
		if (all >= alloMins) {
			long theMins= (all /alloMins);
			display.add(theMins + " minutes");
			all -= theMins * alloMins;
		}


		// Zero or negative input adds no parts, so the list being joined is empty.
		return DataList.join(display, " ");
	}
}
