package app.clinical;

import java.util.Comparator;

/**
 * Base class for items with a name and an id.
 */
public abstract class NamedListItem implements AppConstants {

    private String name = null;
    private int id = -1;

    /**
     * @param name The name of the item.
     * @param id   The id of the item.
     */
    public NamedListItem(String name, int id) {
        this.name = name;
        this.id = id;
    }

    /**
     * Gets the name of this item.
     *
     * @return The name of this item.
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name of this item.
     *
     * @param name The name of this item.
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gets the id for this item.
     *
     * @return Integer id value for this item.
     */
    public int getId() {
        return id;
    }

    /**
     * Set the id for this item.
     *
     * @param id Integer id value for this item.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Equality and hashCode use only the id. Two items with the same id are equal even when their
     * names differ.
     */
    public boolean equals(Object obj) {
        if (obj instanceof NamedListItem) {
            NamedListItem other = (NamedListItem) obj;
            return other.id == id;
        }

        return false;
    }

    public int hashCode() {
        return id;
    }

    /**
     * Favourites in preference 22 are stored as id strings. Saving and removing must both use
     * String.valueOf(id) so that the entries match.
     */
    public void saveToFavorites() {
        Preference preference = Session2.getPreference(22L);
        DataList favoriteScreeningTypes = preference.getList();
        favoriteScreeningTypes.add(String.valueOf(this.id));
        preference.setList(favoriteScreeningTypes);
        Session2.savePreference(preference);
    }

    /**
     * Removal matches the same string form that saveToFavorites stores.
     */
    public void removeFromFavorites() {
        Preference preference = Session2.getPreference(22L);
        DataList favoriteScreeningTypes = preference.getList();
        favoriteScreeningTypes.remove(String.valueOf(this.id));
        preference.setList(favoriteScreeningTypes);
        Session2.savePreference(preference);
    }

    /**
     * Compares two named list items by name.
     */
    public static final Comparator NAME_COMPARATOR = new NameComparator();
}
