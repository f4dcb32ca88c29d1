/*
 * Applies a loaded event template to an EventDetailsScreen. It copies the template's privacy,
 * contact, online visibility, location and event type values onto the page and clears the online
 * notes. It then turns each activity template into an activity for the page's event and refreshes
 * the fields. Finally it passes the privacy and online-visibility fields through the page's
 * onSelect handler before redrawing the activities.
 */
package app.clinical;

class ContextLoadCallback implements Callback {
    final EventDetailsScreen page;

    ContextLoadCallback(EventDetailsScreen page) {
        this.page = page;
    }

    public void applyState(LabelSource ee) {
        EventTemplate template = (EventTemplate)ee;
        page.privacySetting = template.getPrivacySetting();
        page.contactMethod = template.getContactMethod();
        page.contactLocation = template.getContactLocationChoice();
        page.visibleOnline = template.isOnlineVisible();
        page.visibleOnlineNotes = "";
        page.staffRole = template.getLocationName();
        page.setEventTypeVal(template.getEventType());
        page.locationComments = template.getLocationComments();

        StaffRole authorisedBy = template.getAuthorisedBy();
        // A null authoriser leaves the page's current value in place instead of clearing it.
        if (authorisedBy != null) {
            page.authorisedBy = authorisedBy;
        }

        // Populate activities
        DataList activityTemplates = template.getActivityTemplates();
        for (int index = 0; index < activityTemplates.size(); index++) {
            EventActivityTemplate activityTemplate = (EventActivityTemplate) activityTemplates.get(index);
            // Each activity is built against page.event and appended to the page's existing
            // activities.
            EventActivity activity = activityTemplate.toEventRecord(page.event);
            page.activities.add(activity);
        }

        page.updateFields();

        page.onSelect((DataConnect) page.privacyField);
        page.onSelect((DataConnect) page.visibleOnlineField);

        // Display the activities
        page.refreshActivities();
    }

    @Override
    public void accept(Object arg) {
        applyState((LabelSource) arg);
    }
}
