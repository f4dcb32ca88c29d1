/*
 * Requests all preferences and stores each one as a SystemPreference entity. User preferences are
 * always applied; place and organisation preferences are applied only when the client property for
 * retrieving them at log-on is set. Each group sits under its own child tag and is written through
 * storePreference with a short owner type and an owner id.
 */
package app.clinical;

public class PreferencesRequest extends AbstractMessageRequest {

    @Override
    public String getTagName() {
        return "RetrievePreferences";
    }


    @Override
    public boolean isSaveRequest() {
        return false;
    }

    @Override
    protected void fillMessage(XmlTag request) {
    }

    @Override
    public boolean accepts(XmlTag reply) {
        return true;
    }

    @Override
    public void handleReply(XmlTag reply) {
        applyUserPrefs(reply);

        if (ClientProperties.getBoolean(ConfigKey.RETRIEVE_ORG_AND_PLACE_PREFS_ON_LOG_ON)) {
            applyPlacePrefs(reply);
            applyOrgPrefs(reply);
        }
    }

    private void applyUserPrefs(XmlTag reply) {
        // The result of getSingleChildByName is used without a null check, so the reply is
        // expected to contain a UserPrefs child. PlacePrefs and OrgPrefs are read the same way.
        DataList prefs = reply.getSingleChildByName("UserPrefs")
            .getChildrenByName("SystmOnePreference");

        String staffId = Session2.getStaffUniqueId();

        int size = prefs.size();
        for (int i = 0; i < size; i++) {
            XmlTag child = (XmlTag)prefs.get(i);
            // User preferences are owned by type 4 and the current staff id. A missing Preference
            // attribute becomes -1.
            storePreference(child, (short) 4, staffId,
                child.getLongAttributeOr("Preference", -1L));
        }
    }

    private void applyPlacePrefs(XmlTag reply) {
        DataList prefs = reply.getSingleChildByName("PlacePrefs")
            .getChildrenByName("SystmOnePreference");

        for (int i = 0; i < prefs.size(); i++) {
            XmlTag child = (XmlTag) prefs.get(i);
            long preference = child.getLongAttributeOr("Preference", -1L);
            // Place preferences take their owner id from each entry's PrefEntityUid, so one reply
            // can cover several places.
            storePreference(child, (short) 6,
                child.getAttributeOr("PrefEntityUid", ""), preference);
        }
    }

    private void applyOrgPrefs(XmlTag reply) {
        DataList prefs = reply.getSingleChildByName("OrgPrefs")
            .getChildrenByName("SystmOnePreference");

        String orgId = Session2.getOrganisationId();

        for (int i = 0; i < prefs.size(); i++) {
            XmlTag child = (XmlTag) prefs.get(i);
            // Organisation preferences all share the session's organisation id as their owner.
            storePreference(child, (short) 3,
                orgId, child.getLongAttributeOr("Preference", -1L));
        }
    }

    private void storePreference(XmlTag reply, short type, String id, long value) {
        SystemPreference existing = SystemPreference.find(type, id, value);

        if (existing != null) {
            // A preference with unsaved local changes is kept as it is
            if (existing.getDirty()) {
                return;
            }
            // A clean existing entity is written back. A fresh entity built from the reply is then
            // saved with the same owner.
            EntityDatabase.getInstance().updateEntity(existing);
        }

        SystemPreference preference = new SystemPreference();
        preference.fromData(reply);
        preference.setOwner(type, id);

        EntityDatabase.getInstance().saveEntity(preference);
    }
}
