/*
 * Stores one server preference, identified by owner type, owner id and preference number, in the
 * local entity store. That identity is joined into a single key that getStorableFields stores and
 * find searches by. loadData reads the three identity attributes from the reply's XML tag and
 * copies every other attribute into settings, while save writes the identity and settings back
 * onto a tag.
 */
package app.clinical;

import java.util.HashMap;
import java.util.Iterator;

/**
 * A preference sent by the server for a user (owner type 4), a place (6) or an organisation (3),
 * kept in the local store with its owner and the reply's attributes.
 */
public class SystemPreference extends RefreshableEntity
{
    public static final int ENTITY_ID = 123;
    public static final String TAG_NAME = "SystmOnePreference";

    private short ownerType = -1;
    private String ownerId = "";
    private long preference = -1;
    /** The reply's other attributes, by name. */
    private HashMap settings = new HashMap();

    /**
     * The stored preference of this owner and preference value, or null.
     */
    public static SystemPreference find(short ownerType, String ownerId, long preference)
    {
        // Looks up by the same key getStorableFields stores, so the two must build it identically.
        return (SystemPreference) EntityDatabase.getInstance().findSingleEntity(ENTITY_ID,
            searchKey(ownerType, ownerId, preference));
    }

    private static String searchKey(short ownerType, String ownerId, long preference)
    {
        // For example, owner type 4, owner id "ABC" and preference 7 give "4,ABC,7".
        return ownerType + "," + ownerId + "," + preference;
    }

    @Override
    public int getEntityId()
    {
        return ENTITY_ID;
    }

    @Override
    public String getTagName()
    {
        return TAG_NAME;
    }

    @Override
    public DataList getStorableFields()
    {
        DataList fields = new DataList();
        // The key is the only stored search field; find matches only entities stored with this
        // exact format.
        fields.add(searchKey(ownerType, ownerId, preference));
        return fields;
    }

    public void setOwner(short ownerType, String ownerId)
    {
        this.ownerType = ownerType;
        this.ownerId = ownerId;
    }

    public short getOwnerType()
    {
        return ownerType;
    }

    public String getOwnerId()
    {
        return ownerId;
    }

    public long getPreference()
    {
        return preference;
    }

    public String getSetting(String name)
    {
        return (String) settings.get(name);
    }

    @Override
    protected void save(XmlTag tag, boolean forServer)
    {
        tag.setLongAttribute("Preference", preference);
        tag.setLongAttribute("OwnerType", ownerType);
        tag.setAttribute("OwnerId", ownerId);
        for (Iterator keys = settings.keySet().iterator(); keys.hasNext();)
        {
            String key = (String) keys.next();
            String value = (String) settings.get(key);
            // Settings whose value is null are skipped, so no attribute is written for them.
            if (value != null)
            {
                tag.setAttribute(key, value);
            }
        }
    }

    @Override
    protected void loadData(XmlTag tag)
    {
        // A missing Preference attribute resets the value to -1, whereas a missing owner type or
        // id keeps the current value.
        preference = tag.getLongAttributeOr("Preference", -1L);
        ownerType = (short) tag.getLongAttributeOr("OwnerType", ownerType);
        ownerId = tag.getAttributeOr("OwnerId", ownerId);
        // A new map is used so that settings from an earlier load do not linger.
        settings = new HashMap();
        HashMap attributes = tag.getAttributes2();
        for (Iterator keys = attributes.keySet().iterator(); keys.hasNext();)
        {
            String key = (String) keys.next();
            // These names are excluded so settings holds only the other attributes, and save does
            // not write them a second time from it.
            if (!key.equals("Preference") && !key.equals("OwnerType") && !key.equals("OwnerId")
                && !key.equals("UniqueId") && !key.equals("Dirty"))
            {
                settings.put(key, attributes.get(key));
            }
        }
    }
}
