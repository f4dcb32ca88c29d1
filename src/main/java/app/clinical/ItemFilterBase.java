/*
 * Abstract base for filter entities that each carry an order and an active flag. The static
 * helpers scan every entity id in EntityDatabase, create each entity and keep the ids of active
 * filters. Orders are then looked up per id, and findIdByOrder maps an order back to an id. Each
 * helper call re-creates the entities rather than reusing earlier ones.
 */
package app.clinical;

public abstract class ItemFilterBase extends RefreshableEntity implements ApiCodes
{
  //---------------------------------------------------------------------------------

  public abstract int getOrder();
  public abstract boolean isFilterActive();

  /** The message that saves the entity on the server (a shift, an escalation, a scheduled action): SaveEntities with its record. */
  @Override
  public DisplayableMessage createAdapter()
  {
    return new SaveEntitiesRequest(this);
  }

  //---------------------------------------------------------------------------------

  public static DataList getActiveIds()
  {
    DataList activeFilters = new DataList();
    DataList filterIds = EntityDatabase.getAllEntityIds();

    for (int i = 0; i < filterIds.size(); i++)
    {
      int nId = filterIds.getInt(i);
      Entity cFilter = EntityDatabase.createEntity( nId );
      if (cFilter instanceof ItemFilterBase)
      {
        if( ( ( ItemFilterBase )cFilter ).isFilterActive() )
          activeFilters.addInt(nId);
      }
    }
    return activeFilters;
  }

  //---------------------------------------------------------------------------------

  public static int getOrderOf(int i_nId)
  {
    // The cast requires the id to name an ItemFilterBase; other entity types fail here.
    ItemFilterBase cFilter = ( ItemFilterBase )EntityDatabase.createEntity( i_nId );
    return cFilter.getOrder();
  }

  //---------------------------------------------------------------------------------

  public static DataList getActiveOrders()
  {
    DataList activeIds = getActiveIds();

    DataList orders = new DataList(activeIds.size());
    for (int i=0; i<activeIds.size(); i++)
    {
      // Orders are added in the same sequence as getActiveIds, so index i here matches id i there.
      orders.add(getOrderOf(activeIds.getInt(i)));
    }

    return orders;
  }

  //---------------------------------------------------------------------------------

  public static int findIdByOrder(int i_nOrder)
  {
    DataList activeIds = getActiveIds();

    for (int i=0; i<activeIds.size(); i++)
    {
      int nId = activeIds.getInt( i );
      if (getOrderOf(nId) == i_nOrder)
        return nId;
    }

    // Returns the first active filter with the order, or -1 when none matches.
    return -1;
  }

  //---------------------------------------------------------------------------------
}
