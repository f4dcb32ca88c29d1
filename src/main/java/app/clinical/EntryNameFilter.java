/*
 * Matches zip entry names against a target name, ignoring case. Compares either the last path
 * segment or the full entry path, and a blank target matches every name.
 */
package app.clinical;

/**
 * A zip entry name filter
 */
final class EntryNameFilter implements Converter
{
  final String name;
  final boolean fullPath;

  EntryNameFilter(String name,boolean fullPath)
  {
    this.name=name;
    this.fullPath=fullPath;
  }

  /**
   * convert casts its input to String and delegates here, and the result is boxed into a Boolean.
   */
  public Boolean matches(String name)
  {
    return new Boolean(matchesName(name));
  }

  private boolean matchesName(String name)
  {
    if(StringUtils.isBlank(this.name))
      return true;
    // Example with target "data.xml" and entry "a/b/Data.xml": without fullPath, "Data.xml"
    // matches. With fullPath, the whole "a/b/Data.xml" is compared and fails.
    String fileName=StringUtils.split(name,"/").last();
    if(fullPath)
      fileName=name;
    return fileName.equalsIgnoreCase(this.name);
  }

  @Override
  public Object convert(Object object)
  {
    return matches((String)object);
  }
}
