package app.clinical;

/**
 * Registry of the named list items that can be shown, with a fixed
 * list of default codes.
 */
public abstract class ObservationTypeRegistry implements AppConstants {

    /**
     * Codes that are always included, some only under certain configuration.
     *
     * @see #containsCode
     */
    private static final DataList DEFAULT_CODES = buildDefaultCodes();

    /**
     * The registry in use, set with setInstance.
     */
    private static ObservationTypeRegistry instance = null;

    /**
     * Answers a DataList with an item for each saved action.
     */
    public DataList getAllItems() {
        DataList result = new DataList();
        DataList savedItems = MenuItems.getSavedItems();

        for (int i = 0; i < savedItems.size(); i++) {
            PxAction action = (PxAction) savedItems.get(i);
            // Items are built through the registered instance, not this object. setInstance must
            // be called first, or a null instance causes a NullPointerException.
            result.add(getInstance().createItemFor(action));
        }

        return result;
    }

    /**
     * Answers a DataList with an item for each single action.
     */
    public DataList getVisibleItems() {
        DataList result = new DataList();
        DataList allItems = MenuItems.getAllItems();

        for (int i = 0; i < allItems.size(); i++) {
            PxAction action = (PxAction) allItems.get(i);

            if (action.isSingleAction()) {
                // Only single actions become items. Other actions are skipped.
                result.add(getInstance().createItemFor(action));
            }
        }

        return result;
    }

    public abstract NamedListItem getItemByCode(int code);

    protected abstract NamedListItem createItem(int code, MobileScreen screen, String iconName);

    protected abstract NamedListItem createItemFor(PxAction action);

    public static ObservationTypeRegistry getInstance() {
        return instance;
    }

    public static void setInstance(ObservationTypeRegistry reg) {
        instance = reg;
    }

    /**
     * Answers whether the code is one of the default codes.
     */
    public static boolean containsCode(int code) {
        return DEFAULT_CODES.containsInt(code);
    }

    /**
     * Answers a copy of the DataList of codes.
     *
     * @see #containsCode
     */
    public static DataList getCodes() {
        // A new list each call, so callers cannot change DEFAULT_CODES.
        return new DataList(DEFAULT_CODES);
    }

    /**
     * Runs once, during class initialisation. CountryConfig must already be set up by then, and
     * later configuration changes are not reflected. Codes 51, 52, 53 and 55 are always present.
     * 54, 56 and 57 depend on the checks shown.
     */
    private static DataList buildDefaultCodes() {
        DataList codes = new DataList();

        codes.add(Integer.valueOf(51));
        codes.add(Integer.valueOf(52));
        codes.add(Integer.valueOf(53));

        codes.addIf(Integer.valueOf(54),
                    CountryConfig.isNotDefaultRegion());

        codes.add(Integer.valueOf(55));

        codes.addIf(Integer.valueOf(56),
                    CountryConfig.isPartialRegion());

        codes.addIf(Integer.valueOf(57),
                    CountryConfig.isNotCountryCode());

        return codes;
    }
}
