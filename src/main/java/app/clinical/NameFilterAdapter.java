/*
 * Turns a Converter that answers Boolean into one that answers the name itself when accepted, or
 * null when rejected. This is the form unzipEntries expects.
 */
package app.clinical;

/**
 * Adapter from Converter to filterName
 */
final class NameFilterAdapter implements Converter
{
  final Converter filter;

  NameFilterAdapter(Converter filter)
  {
    this.filter=filter;
  }

  public String filterName(String name)
  {
    Boolean accept=(Boolean)filter.convert(name);
    // A null answer counts as rejection, while a non-Boolean answer fails the cast above.
    if(accept!=null && accept.booleanValue())
      return name;
    return null;
  }

  @Override
  public Object convert(Object object)
  {
    return filterName((String)object);
  }
}
