/*
 * Observation filter that matches items by field type, using rule codes read from the row in init,
 * which must run before any match. Each field type's lookup result is kept in a map for the
 * filter's lifetime.
 */
package app.clinical;

/**
 * Matches items by their field type, caching the lookup result for
 * each field type.
 */
public class CachedLookupFilter extends ObservationFilter
{
   @Override
   public void init()
   {
	   ConsultationRow row = getRow();
	   useFirstFlag = row.hasValue(0);
	   lookup2 = row.getDetails();
   }

	public boolean matchesCached(ColumnMetadata item, FuzzyDate now)
	{
		// The length check runs before the cache, so cached values depend only on field type.
		if (useFirstFlag)
		{
			if (item.getMinLength() != 1) return false;
		}
		Labelled ft = item.getFieldType();
		Boolean matchesCached = (Boolean)cache.get(ft);
      // A null entry means this field type has not been looked up yet.
      if (matchesCached == null)
      {
      	matchesCached = Boolean.valueOf(lookup2.appliesTo(ft));
      	cache.put(ft, matchesCached);
      }
		return matchesCached.booleanValue();
	}

	public boolean isCacheable()
	{
		return lookup2.isChildren();
	}

   /**
    * Calls matchesCached().
    */
	@Override
	public boolean evaluate(Object param, FuzzyDate now)
	{
		return matchesCached((ColumnMetadata)param, now);
	}

	private boolean useFirstFlag = false;
	private RuleCodes lookup2 = null;
	private KeyValueMap cache = new KeyValueMap();
}
