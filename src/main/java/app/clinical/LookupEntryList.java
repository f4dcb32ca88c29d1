/*
 * List of AllergyRecord entries that writes itself to a binary stream as an int count followed by
 * each record, and reads that same layout back.
 */
package app.clinical;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class LookupEntryList extends DataList implements StreamSerializable
{
	public LookupEntryList()
	{
		super();
	}

	public LookupEntryList(DataList list)
	{
		super(list);
	}

	public void readFrom(DataInputStream in) throws IOException
	{
		// The count prefix says how many records follow; each record reads its own fields in
		// AllergyRecord's stream order.
		final int size = in.readInt();
		ensureCapacity(size);
		for(int i = 0; i < size; i++)
		{
			AllergyRecord record = new AllergyRecord();
			record.readFrom(in);
			add(record);
		}
	}

	public void writeTo(DataOutputStream out) throws IOException
	{
		final int size = size();
		out.writeInt(size);
		for(int i = 0; i < size; i++)
		{
			// Every element must be an AllergyRecord, or this cast throws ClassCastException.
			AllergyRecord record = (AllergyRecord)get(i);
			record.writeTo(out);
		}
	}
}
