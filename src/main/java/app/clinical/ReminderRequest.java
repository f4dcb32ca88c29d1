package app.clinical;

/**
 * One calendar reminder to add: its kind, first and last time, title, how many times it repeats
 * daily (-1 for a single entry) and where it takes place.
 */
public class ReminderRequest
{
	private final EntryKind kind;
	private final FuzzyDate start;
	private final FuzzyDate end;
	private final String title;
	private final int repeats;
	private final String location;

	public ReminderRequest(EntryKind kind, FuzzyDate start, FuzzyDate end, String title, int repeats, String location)
	{
		this.kind = kind;
		this.start = start;
		this.end = end;
		this.title = title;
		this.repeats = repeats;
		this.location = location;
	}

	public EntryKind getKind()
	{
		return kind;
	}

	public FuzzyDate getStart()
	{
		return start;
	}

	public FuzzyDate getEnd()
	{
		return end;
	}

	public String getTitle()
	{
		return title;
	}

	public int getRepeats()
	{
		return repeats;
	}

	public String getLocation()
	{
		return location;
	}
}
