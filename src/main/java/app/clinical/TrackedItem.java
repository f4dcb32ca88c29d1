/*
 * Mutable holder for an id, a timestamp, a label and a note, with getters, setters and a create
 * factory that assigns all four through the setters.
 */
package app.clinical;

/**
 * Simple holder for an id, a timestamp, a label and a note.
 */
public class TrackedItem 
{
	public long getTimestamp()
	{
		return timestamp;
	}

	public void setTimestamp(long timestamp)
	{
		this.timestamp = timestamp;
	}

	public String getId()
	{
		return id;
	}

	public void setId(String id)
	{
		this.id = id;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public String getNote()
	{
		return note;
	}

	public void setNote(String note)
	{
		this.note = note;
	}

	//////////////////////////////////////////////////////////////////////////////////
	// Fields
	//////////////////////////////////////////////////////////////////////////////////

    // Identifying elements
	private String id			= null;
	/**
	 * Defaults hold until a setter or create assigns a value: timestamp -1, label an empty string,
	 * and id and note null.
	 */
	private long timestamp		= -1;
    private String label		= ""; 	// Human readable label
	private String note			= null;

    //////////////////////////////////////////////////////////////////////////////////
	// Factory
	//////////////////////////////////////////////////////////////////////////////////

	/**
	 * Create a populated item
	 */
    public static TrackedItem create(String id, long timestamp, String label, String note)
    {
    	// Uses the implicit no-argument constructor, and each value, null included, is stored as
    	// given.
    	TrackedItem item = new TrackedItem();
    	item.setId(id);
    	item.setTimestamp(timestamp);
    	item.setLabel(label);
    	item.setNote(note);
    	return item;
    }
}
