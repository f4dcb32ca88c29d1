/*
 * Small wrapper that collects strings in insertion order in a DataList, with a factory for the
 * one-value case.
 */
package app.clinical;

//----------------------------------------------------------------------

/**
 * Simple object that holds a list of Strings.
 */
public class StringListHolder
{
  //----------------------
  // data items
  //----------------------

  private DataList values = new DataList();

  //----------------------------------------------------------------------
  // public interface
  //----------------------------------------------------------------------

  public void add(String strValue)
  {
    values.add(strValue);
  }

  //----------------------------------------------------------------------

  public DataList getValues()
  {
    // Returns the held list itself, so later add calls are visible through it and changes made to
    // it affect the holder.
    return values;
  }

  //----------------------------------------------------------------------

  public static StringListHolder of(String value)
  {
    StringListHolder holder = new StringListHolder();
    holder.add(value);
    return holder;
  }

  //----------------------------------------------------------------------
}
