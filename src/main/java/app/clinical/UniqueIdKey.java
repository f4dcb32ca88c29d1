/*
 * Wraps one unique-id string as a LookupKey whose equality and hash depend only on that string; a
 * null id is allowed and equals only another null id.
 */
package app.clinical;

/**
 * Simple Key implementation for keying by a unique ID primitive
 */
public final class UniqueIdKey implements LookupKey
{
    private String uniqueId = null;

    public UniqueIdKey(String aUniqueId)
    {
        uniqueId = aUniqueId;
    }

    public String getUniqueId()
    {
        return uniqueId;
    }

    /**
     * The hash is 31 plus the id's hash, or 31 for a null id, so keys that are equal also share a
     * hash.
     */
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((uniqueId == null) ? 0 : uniqueId.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final UniqueIdKey other = (UniqueIdKey) obj;
        if (uniqueId == null)
        {
            if (other.uniqueId != null)
                return false;
        }
        else if (!uniqueId.equals(other.uniqueId))
            return false;
        return true;
    }
}
