/*
 * Lists the slots of a session. The request carries the staff record's unique id as "Id" and the
 * session id as "S". The session itself loads the reply's single Session child into slots. Slots
 * whose start lies outside the session's start and end dates are then dropped.
 */
package app.clinical;

public class SlotsRequest extends AbstractMessageRequest {

    private Session4 slotSource = null;
    private String sessionId = null;
    private String sessionKey = null;
    private DataList slots = null;


    public SlotsRequest(Session4 session) {
        slotSource = session;
        sessionKey = session.getSessionId();
        // The field named sessionId holds the staff record's id, while sessionKey holds the
        // session id.
        sessionId = session.getStaffRecord().getUniqueId();

    }


    @Override
    public String getTagName() {
        return "ListSlots";
    }

    @Override
    public boolean isSaveRequest() {
        return false;
    }

    @Override
    protected void fillMessage(XmlTag reply) {
        reply.setAttribute("Id", sessionId);
        reply.setAttribute("S", sessionKey);
    }


    @Override
    public boolean accepts(XmlTag reply) {
        return true;
    }


    @Override
    public void handleReply(XmlTag reply) {
        XmlTag sessionTag = (XmlTag) reply.getChildrenByName("Session").getSingle();
        slots = slotSource.loadSlots(sessionTag);

        // Keep only slots between the start and end dates
        FuzzyDate start = slotSource.getStart();
        FuzzyDate end = slotSource.getEnd();
        // Iterating backwards keeps the indices of unchecked slots valid as entries are removed.
        for (int i = slots.size() - 1; i >= 0; i--) {
            SessionSlot slot = (SessionSlot) slots.get(i);
            if (!slot.getStart().isBetween(start, end)) {
                slots.remove(i);
            }
        }
    }


    public DataList getSlots() {
        return slots;
    }
}
