/*
 * Value transformer reporting whether an event template's unique id is in the session's list of
 * available templates.
 */
package app.clinical;

final class EventTemplateAvailability extends ValueTransformer {

    public Boolean isAvailable(EventTemplate candidate) {
        DataList availableTemplates = Session2.getStringList("EventTemplatesAvailableInBrigid");
        return availableTemplates.contains(candidate.getUniqueId());
    }

    @Override
    public Object transform(Object candidate) {
        return isAvailable((EventTemplate) candidate);
    }
}
