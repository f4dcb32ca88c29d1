package app.clinical;

import java.util.HashMap;

/**
 * Plain holder for two untyped maps. Both are null until set, and the getters return the stored
 * instances.
 */
public final class ReferenceMaps {

    private HashMap primaryMap = null;
    private HashMap secondaryMap = null;

    public HashMap getPrimaryMap() {
        return primaryMap;
    }

    public void setPrimaryMap(HashMap primaryMap) {
        this.primaryMap = primaryMap;
    }

    public HashMap getSecondaryMap() {
        return secondaryMap;
    }

    public void setSecondaryMap(HashMap secondaryMap) {
        this.secondaryMap = secondaryMap;
    }

    /** Entity id to stored value, held in the primary map. */
    public HashMap getEntityMappings() {
        return getPrimaryMap();
    }

    public void setEntityMappings(HashMap mappings) {
        setPrimaryMap(mappings);
    }

    /** Reference file name to the server's version, held in the secondary map. */
    public HashMap getStoredVersions() {
        return getSecondaryMap();
    }

    public void storeVersions(KeyValueMap versions) {
        setSecondaryMap(versions);
    }

    public void storeMap(KeyValueMap versions) {
        storeVersions(versions);
    }
}
