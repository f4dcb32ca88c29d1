/*
 * Holds one parent-to-child code link with a child order, stored as entity type 10. The same three
 * fields move through several forms. load and getValues handle columns in the order parent, child,
 * order. setRecords reads CSV-style rows that may start with a cacheable flag. readFrom and
 * writeTo stream the fields in that same order. Table, column and index details come from the
 * ReadCodeChildDefinition singleton. compareTo and ORDER_COMPARATOR both order entries by child
 * order, where -1 means no order was given.
 */
package app.clinical;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;

public final class CodeHierarchyEntry extends EntityBase2 implements Comparable, BinarySerializable, RecordSource
{
  
  /**
   * These transformers pull the parent or the child code out of an entry.
   */
  public static final Transformer PARENT_CODE_FUNCTION = new ParentCodeFunction();
  public static final Transformer CHILD_CODE_FUNCTION = new ChildCodeFunction();
  
  
  public CodeHierarchyEntry()
  {
  }
  
  @Override
  public int getCount()
  {
    // Entity type 10 is the same value that loadAll requests from the database.
    return 10;
  }
  
  @Override
  public DataList getColumns()
  {
    return ReadCodeChildDefinition.getInstance().getColumns();
  }
  
  @Override
  public DataList getUniqueKeys()
  {
    // Returns two key holders, one naming ParentCode and one naming ChildCode.
    StringListHolder hKey1 = StringListHolder.of("ParentCode");
    StringListHolder hKey2 = StringListHolder.of("ChildCode");
    return DataList.of(hKey1, hKey2);
  }
  
  @Override
  public StringListHolder getKeyColumns()
  {
    return null;
  }
  
  @Override
  public HashMap getValueMap()
  {
    // The map holds only the two codes; the child order is not included.
    HashMap oToFill = new HashMap();
    oToFill.put("ParentCode", sParentCode);
    oToFill.put("ChildCode", sChildCode);
    return oToFill;
  }
  
  @Override
  public void load(RecordReader poColumnData)
  {
    // Columns are read as parent, child, order, the same order getValues writes.
    sParentCode = poColumnData.readString();
    sChildCode = poColumnData.readString();
    iChildOrder = poColumnData.readInt();
  }
  
  @Override
  public DataList getValues()
  {
    DataList oToFill = new DataList();
    oToFill.add(sParentCode);
    oToFill.add(sChildCode);
    oToFill.add(Integer.valueOf(iChildOrder));
    return oToFill;
  }
  
  public String getParentCode()
  {
    return sParentCode;
  }
  
  public void setParentCode(String psParentCode)
  {
    sParentCode = psParentCode;
  }
  
  public String getChildCode()
  {
    return sChildCode;
  }
  
  public void setChildCode(String psChildCode)
  {
    sChildCode = psChildCode;
  }
  
  public int getChildOrder()
  {
    return iChildOrder;
  }
  
  public void setChildOrder(int piChildOrder)
  {
    iChildOrder = piChildOrder;
  }
  
  public static DataList loadAll()
  {
    // Every type-10 entity is cast to this class, so a record of any other class would throw
    // ClassCastException.
    DataList oRecords = EntityDatabase.getInstance().getAllEntities(10);
    int iCount = oRecords.size();
    DataList oHierarchies = new DataList(iCount);
    for (int i = 0; i < iCount; i++)
    {
      oHierarchies.add((CodeHierarchyEntry) oRecords.get(i));
    }
    return oHierarchies;
  }
  
  @Override
  public int compareTo(Object poObj)
  {
    // Sorts ascending by child order. For example, 2 against 5 gives a negative result, and
    // unordered entries (-1) come before ordered ones.
    CodeHierarchyEntry poOther = (CodeHierarchyEntry) poObj;
    int iOtherOrder = poOther.getChildOrder();
    Integer oThisOrder = Integer.valueOf(iChildOrder);
    return oThisOrder.compareTo(Integer.valueOf(iOtherOrder));
  }
  
  @Override
  public void setRecords(DataList poRecords, boolean bSaveAll)
  {
    int iCol = 0;
    // When bSaveAll is false, column 0 holds the cacheable flag and the data columns shift by one.
    // The row is then [flag, parent, child, order] instead of [parent, child, order].
    if (bSaveAll == false)
    {
      setCacheable(CsvRowReader.getBoolean(poRecords, iCol++));
    }
    String sParentCode = (String) poRecords.get(iCol++);
    String sChildCode = (String) poRecords.get(iCol++);
    String sChildOrder = (String) poRecords.get(iCol++);
    int iChildOrder = -1;
    // An empty order keeps -1. Text that is not a number throws NumberFormatException.
    if (StringUtils.isEmpty(sChildOrder) == false)
    {
      iChildOrder = Integer.parseInt(sChildOrder);
    }
    setParentCode(sParentCode);
    setChildCode(sChildCode);
    setChildOrder(iChildOrder);
  }
  
  @Override
  public RecordSource getParent()
  {
    return new CodeHierarchyEntry();
  }
  
  @Override
  public String getTableName()
  {
    return ReadCodeChildDefinition.getInstance().getFileName();
  }
  
  @Override
  public String getSortExpression()
  {
    return ReadCodeChildDefinition.getInstance().getFileSetName();
  }
  
  @Override
  public String getAlias()
  {
    return ReadCodeChildDefinition.getInstance().getChangesFileName();
  }
  
  @Override
  public boolean isSortable()
  {
    return ReadCodeChildDefinition.getInstance().usesIndexColumns();
  }
  
  @Override
  public DataList getRecords()
  {
    return ReadCodeChildDefinition.getInstance().getIndexColumns();
  }
  
  @Override
  public void readFrom(DataInputStream poIn) throws IOException
  {
    // Fields are read in the same order writeTo writes them. writeTo's writeUTF throws
    // NullPointerException on a null code, so both codes must be set before writing.
    sParentCode = poIn.readUTF();
    sChildCode = poIn.readUTF();
    iChildOrder = poIn.readInt();
  }
  
  @Override
  public void writeTo(DataOutputStream poOut) throws IOException
  {
    poOut.writeUTF(sParentCode);
    poOut.writeUTF(sChildCode);
    poOut.writeInt(iChildOrder);
  }
  
  public void logFields()
  {
    DiagnosticLog.logWithHeader("parentCode=" + sParentCode);
    DiagnosticLog.logWithHeader("childCode=" + sChildCode);
    DiagnosticLog.logWithHeader("childOrder=" + iChildOrder);
  }
  
  public static HashSet findByCodes(String psParentCode)
  {
    return EntityDatabase.getInstance().getChildCodes(psParentCode);
  }
  
  public static final Comparator ORDER_COMPARATOR = new CodeHierarchyOrderComparator();
  
  private String sParentCode = null;
  private String sChildCode = null;
  /**
   * -1 marks an entry with no child order.
   */
  private int iChildOrder = -1;
}
