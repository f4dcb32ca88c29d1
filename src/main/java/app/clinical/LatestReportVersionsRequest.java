/*
 * Sends the given unique ids as one comma-joined "UniqueIds" attribute. It then builds a map from
 * each returned Report's UniqueId to its UidLatestVersion. getLatestVersions returns null until
 * handleReply runs.
 */
package app.clinical;

import java.util.Collection;

public final class LatestReportVersionsRequest extends AbstractMessageRequest   {

    private DataList uniqueIds = null;
    private KeyValueMap latestVersions = null;


    public LatestReportVersionsRequest(DataList uniqueIds) {
        this.uniqueIds = uniqueIds;
    }


    @Override
    public boolean isSaveRequest() {
        return false;
    }


    @Override
    public String getTagName() {
        return "RetrieveLatestReportVersionUniqueIds";
    }


    @Override
    protected void fillMessage(XmlTag reply) {
        // For the ids a1 and b2, the attribute sent is "a1,b2".
        reply.setAttribute("UniqueIds", DataList.join((Collection) uniqueIds, ","));
    }


    @Override
    public boolean accepts(XmlTag reply) {
        return true;
    }


    @Override
    public void handleReply(XmlTag reply) {
        DataList reports = reply.getChildrenByName("Report");
        latestVersions = new KeyValueMap(reports.size());
        
        for (int i = 0; i < reports.size(); i++) {
            XmlTag child = (XmlTag)reports.get(i);
            String uniqueId = child.getAttribute("UniqueId");
            String latestVersion = child.getAttribute("UidLatestVersion");
            // Each Report child adds one entry, so an id the server does not return has no entry
            // in the map.
            latestVersions.put(uniqueId, latestVersion);
        }
    }

    
    public KeyValueMap getLatestVersions() {
        return latestVersions;
    }   

}
