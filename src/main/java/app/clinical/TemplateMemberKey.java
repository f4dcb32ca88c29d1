/*
 * Transformer telling whether a template's id is among the session's available template ids for
 * the availability key of its type; the list is fetched again on every call.
 */
package app.clinical;

final class TemplateMemberKey extends Transformer{
	public Boolean isTemplateMember( Template item ) {

		// All templates available in this session
		String templateCollectionId =
			Template.getAvailabilityKey(item.getType());
		DataList templateIds =
			Session2.getAvailableTemplateIds(templateCollectionId);

		String id = item.getTemplateUniqueId();
		return templateIds.contains(id);
	}

	@Override
	public Object transform( Object o ) {
		return isTemplateMember( (Template)o );
	}

}
