/*
 * Keys VaccPartLookup entries by their vacc part unique id when lookup maps are built.
 */
package app.clinical;

final class VaccPartUniqueIdKeyFunction extends KeyedMapBuilder
{
    public String keyOf(VaccPartLookup wrapper)
    {
        return wrapper.getLocationName();
    }

    @Override
    public Object keyOf(Object obj)
    {
        return keyOf((VaccPartLookup)obj);
    }
}
