package app.clinical;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * Contains a list of Read Code objects.
 */
public class ReadCodeList extends DataList implements BinarySerializable
{
  public ReadCodeList()
  {
  }

  public ReadCodeList(DataList poItems)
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
      ReadCode oReadCode = new ReadCode();
      oReadCode.readFrom(poIn);
      this.add(oReadCode);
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
      // Every element must be a ReadCode, or the cast throws.
      ReadCode oReadCode = (ReadCode) this.get(i);
      oReadCode.writeTo(poOut);
    }
  }
}
