package app.clinical;

/**
 * Handles the ListTemplates reply
 */
public final class ListTemplatesReplyHandler extends ReplyHandlerAdapter
{
	private static final String SEPARATOR = ";";
	private static final String REPLY_TYPE = "ListTemplatesReply";

	/**
	 * Creates a new instance of ListTemplatesReplyHandler
	 */
	public ListTemplatesReplyHandler()
	{
		super(REPLY_TYPE);
	} // ListTemplatesReplyHandler

	@Override
	public void afterParse(XmlTag reply)
	{
		// Without InactiveTemplatesType no template is changed.
		Integer type = reply.getIntegerAttribute("InactiveTemplatesType");
		
		if (type == null)
			return;
		
		String templateUniqueIds = reply.getAttributeOrEmpty("InactiveTemplatesPreUniqueIds");
		DataList inactiveTemplateUniqueIds = StringUtils.splitToList(templateUniqueIds, SEPARATOR);

		DataList changedTemplates = new DataList();
		DataList templates = Template.getTemplatesByType(type.intValue());
		
		for (int i = 0, size = templates.size(); i < size; i++)
		{
			Template template = (Template)templates.get(i);
			
			//Use the part of the uniqueId before the first '_'.
			String templatePreUniqueId = StringUtils.splitToList(template.getUniqueId(), "_").get(0);

			boolean currentInactiveFlag = template.isInactive();
			// Works both ways: listed templates become inactive, and unlisted templates of this
			// type become active.
			boolean shouldBeInactive = inactiveTemplateUniqueIds.contains(templatePreUniqueId);
			
			if (currentInactiveFlag != shouldBeInactive)
			{
				template.setInactive(shouldBeInactive);
				changedTemplates.add(template);
			} // if
		} // for
		
		//We must update all templates that have changed from active to inactive
		//and from inactive to active...
		if (!DataList.isNullOrEmpty(changedTemplates))
		{
			// Only templates whose flag actually changed are saved.
			EntityDatabase.getInstance().saveEntities(changedTemplates);
		} // if
	} // afterParse

	@Override
	public boolean accepts(XmlTag reply) 
	{
		return true;
	} // accepts
	
	@Override
	public String getTagName()
	{
		return REPLY_TYPE;
	} // getTagName
} // ListTemplatesReplyHandler
