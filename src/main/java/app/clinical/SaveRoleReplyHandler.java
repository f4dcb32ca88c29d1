/*
 * Handles a SaveRole reply. A failed save stores a user notification, and a successful one
 * refreshes the stored staff role named by StaffUniqueId.
 */
package app.clinical;

public class SaveRoleReplyHandler
        implements ReplyHandler {
    @Override
    public void handleReply(XmlTag tag) {
        boolean saveSucceeded = tag.getFlagAttribute("SaveSuccessful");
        if (!saveSucceeded) {
            Notification n = Notification.createUserNotification();
            n.setMessage("There was a problem saving the user.");
            EntityDatabase.getInstance().saveEntity(n);
        } else {
            String uniqueId = tag.getAttribute("StaffUniqueId");
            StaffRole role = (StaffRole) EntityDatabase.getInstance().findEntity(13, uniqueId);
            // Nothing is updated when the role is not found or is still a new record.
            if (role != null && !role.isNewRecord()) {
                EntityDatabase.getInstance().updateEntity(role);
            }
        }
    }

    @Override
    public boolean accepts(XmlTag tag) {
        // Every reply is taken, with no ID check.
        return true;
    }

    @Override
    public String getTagName() {
        return "SaveRole";
    }
}
