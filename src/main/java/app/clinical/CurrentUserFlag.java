/*
 * Reports, as its produced result, whether the owning drug's encodedId appears in the list of
 * preference 27.
 */
package app.clinical;

class CurrentUserFlag extends ResultProducer
{
    /**
     * Fixed at construction; it is the drug whose id is looked up.
     */
    final MultilexDrug owner;

    CurrentUserFlag(MultilexDrug owner)
    {
        this.owner = owner;
    }

    // True when the drug's id is listed in preference 27
    public Boolean isCurrentUserListed()
    {
        Preference preference = Session2.getPreference(27L);
        if(preference == null)
        {
            // A missing preference counts as not listed, and the false is autoboxed to Boolean.
            return false;
        }
        // Concatenation turns the id into its decimal string form to match string list entries;
        // for example, id 1234 matches the entry "1234".
        return preference.getList().contains("" + owner.encodedId);
    }

    @Override
    public Object produceResult()
    {
        return isCurrentUserListed();
    }
}
