package app.clinical;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class CodeHierarchyEntryList extends DataList implements BinarySerializable
{
  
  public CodeHierarchyEntryList()
  {
  }
  
  public CodeHierarchyEntryList(DataList poItems)
  {
    super(poItems);
  }
  
  @Override
  public void readFrom(DataInputStream poIn) throws IOException
  {
    // Read number of entries
    int iCount = poIn.readInt();
    // The count comes first in the stream, as writeTo puts it there, so the list can be sized
    // before the entries are read.
    this.ensureCapacity(iCount);
    for (int i = 0; i < iCount; i++)
    {
      CodeHierarchyEntry oChild = new CodeHierarchyEntry();
      oChild.readFrom(poIn);
      this.add(oChild);
    }
  }
  
  /**
   * Writes this list to the specified stream.
   *
   * @param poOut The output stream to write to.
   * @throws IOException When an error occurs writing to the stream.
   */
  @Override
  public void writeTo(DataOutputStream poOut) throws IOException
  {
    int iCount = this.size();
    // The count must go first so readFrom knows how many entries follow; both methods must keep
    // this order.
    poOut.writeInt(iCount);
    for (int i = 0; i < iCount; i++)
    {
      // Every element must be a CodeHierarchyEntry, or the cast throws.
      CodeHierarchyEntry oChild = (CodeHierarchyEntry) this.get(i);
      oChild.writeTo(poOut);
    }
  }
}
