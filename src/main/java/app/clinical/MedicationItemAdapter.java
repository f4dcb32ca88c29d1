/*
 * Maps the mixed items of a medication requests list to views: requests and prescriptions get a
 * MedicationCard, and strings get a PageHeader. itemTypeOf decides the type used by both
 * createView and bindView. Both card kinds are filled with the owner page's requests bundle. Items
 * of any other class are logged and classed as text.
 */
package app.clinical;

class MedicationItemAdapter extends ItemList<Toggleable, Object> {

    /**
     * These values must match getItemTypes and the branches in createView and bindView.
     */
    private static final int TYPE_REQUEST = 0;
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_PRESCRIPTION = 2;

    final MedicationRequestsPage owner;

    public MedicationItemAdapter(MedicationRequestsPage owner, MobileScreen screen) {
        super(screen, new DataList());
        this.owner = owner;
    }

    @Override
    public int[] getItemTypes() {
        return new int[]{TYPE_REQUEST, TYPE_TEXT, TYPE_PRESCRIPTION};
    }

    @Override
    public Toggleable createView(MobileScreen screen, int type) {
        if (type == TYPE_REQUEST) {
            return new MedicationCard(screen);
        } else if (type == TYPE_TEXT) {
            return new PageHeader(screen);
        } else if (type == TYPE_PRESCRIPTION) {
            return new MedicationCard(screen);
        } else {
            Log.debug("Unexpected item type: " + type);
            // itemTypeOf never yields a type that reaches this branch, because it maps anything
            // unexpected to TYPE_TEXT.
            return null;
        }
    }

    @Override
    public int itemTypeOf(Object item) {
        if (item instanceof PrescriptionRequestHeader) {
            return TYPE_REQUEST;
        } else if (item instanceof String) {
            return TYPE_TEXT;
        } else if (item instanceof Prescription) {
            return TYPE_PRESCRIPTION;
        } else {
            Log.debug("Unexpected item: " + item);
            return TYPE_TEXT;
        }
    }

    @Override
    protected DataList getChildItems(Object item) {
        return null;
    }

    @Override
    public void bindView(Toggleable view, Object item) {
        // bindView uses the same classification as createView, so the view passed in has the class
        // that the casts below expect.
        int type = itemTypeOf(item);
        if (type == TYPE_REQUEST) {
            ((MedicationCard) view).showRequest((PrescriptionRequestHeader) item, owner.requests);
        } else if (type == TYPE_TEXT) {
            ((PageHeader) view).setText((String) item);
        } else if (type == TYPE_PRESCRIPTION) {
            ((MedicationCard) view).showPrescription((Prescription) item, owner.requests);
        } else {
            Log.debug("Unhandled type " + type);
        }
    }

    @Override
    public String getGhostText() {
        return TranslationCalls.translate("There are no medication requests");
    }
}
