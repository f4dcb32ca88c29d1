/*
 * For each "Data" item in an icons reply, loads a FileAttachment and finds or creates the cached
 * icon entity for its icon unique id. The attachment becomes that entity's only data chunk, and
 * the entity is saved. handleReply fetches the entity field map for type 3 once per reply, and
 * findIcon uses that map to narrow which cached entities it queries.
 */
package app.clinical;

import java.util.HashMap;
import java.util.Set;

public class IconsReplyHandler implements ReplyHandler {
    private static final String TAG = "GetIconsReply";


    private int siteId = -1;


    public IconsReplyHandler(int siteId) {
        this.siteId = siteId;
    }


    /**
     * Candidate ids come from every map key that contains iconUniqueId as a substring. Only a
     * cached entity whose IconUniqueId matches exactly is reused. Otherwise a new icon cache for
     * this site is returned.
     */
    private CachedData findIcon(String iconUniqueId, HashMap map) {
        DataList ids = new DataList();

        // The scan stops at an exact key match, but ids already gathered from earlier partial
        // matches stay in the list.
        for (String key : (Set<String>) map.keySet()) {
            if (key.indexOf(iconUniqueId) > -1) {
                ids.addAll((DataList) map.get(key));
                if (key.equals(iconUniqueId))
                    break;
            }
        }

        DataList cached = EntityDatabase.getInstance().queryEntitiesByIds(3, ids);
        int size = cached.size();
        for (int i = 0; i < size; i++) {
            CachedData r = (CachedData) cached.get(i);

            if (r.getAttribute("IconUniqueId").equals(iconUniqueId))
                return r;
        }

        return CachedData.createIconCache(siteId, iconUniqueId);
    }


    @Override
    public void handleReply(XmlTag reply) {
        HashMap map = EntityDatabase.getInstance().getEntityFields(3);

        DataList items = reply.getChildrenByName("Data");
        int size = items.size();

        for (int i = 0; i < size; i++) {
            XmlTag item = (XmlTag) items.get(i);

            FileAttachment attachment = new FileAttachment();
            attachment.load(item);
            String iconUniqueId = attachment.getIconUniqueId();
            // The id is read before it is set to null on the attachment, so the saved chunk
            // carries no icon id of its own.
            attachment.setIconUniqueId(null);

            CachedData r = findIcon(iconUniqueId, map);

            DataList chunks = new DataList();
            chunks.add(attachment);
            r.setDataChunks(chunks);

            EntityDatabase.getInstance().saveEntity(r);
        }
    }


    @Override
    public boolean accepts(XmlTag reply) {
        return true;
    }

    @Override
    public String getTagName() {
        return "GetIconsReply";
    }
}
