package app.clinical;

/**
 * Handles the SaveRefreshableReply for a list of refreshables. Each refreshable is stored again
 * under the new id the server assigned to its old id.
 */
public class SaveRefreshableHandler implements ReplyHandler
{
	public static final String REPLY_TYPE = "SaveRefreshableReply";
	private DataList refreshables = null;
	
	public SaveRefreshableHandler(DataList refreshables)
	{
		this.refreshables = refreshables;
	}

	@Override
	public void handleReply(XmlTag reply)
	{
		// On failure the user is notified and nothing is saved locally.
		if (!reply.getFlagAttribute("SaveSuccessful"))
		{
			//There was a problem saving this refreshable on the server so we'll save
			//a notification so that the user knows.
			Notification notification = Notification.createUserNotification();
			notification.setMessage("There was a problem saving the refreshable.");
			EntityDatabase.getInstance().saveEntity(notification);
			return;
		} // if
		
		KeyValueMap oldNewUids = new KeyValueMap();
		DataList uids = reply.getChildren();
		
		for (int i = 0; i < uids.size(); i++)
		{
			XmlTag uid = (XmlTag)uids.get(i);
			String newUniqueId = uid.getAttribute("UniqueId");
			String oldUniqueId = uid.getAttribute("OldUniqueId");
			
			oldNewUids.put(oldUniqueId, newUniqueId);
		} // for
		
		// Entities selected by filterUnsaved are saved first under their current ids. Then a clean
		// copy is saved under the new id for every refreshable that the reply gives a new id.
		DataList unsavedRefreshables = UniqueEntity.filterUnsaved(refreshables);
		EntityDatabase.getInstance().saveEntityList(unsavedRefreshables);
		
		for (int i = 0; i < refreshables.size(); i++)
		{
			StorableEntity entity = (StorableEntity)refreshables.get(i);
			String newUniqueId = (String)oldNewUids.get(entity.getUniqueId());
			if (newUniqueId == null)
				continue;
			
			// A copy is renamed, so the original entity keeps its old id.
			StorableEntity newEntity = (StorableEntity)entity.copy();
			newEntity.setUniqueId(newUniqueId);
			
			newEntity.setDirty(false);
			EntityDatabase.getInstance().saveEntity(newEntity);
		} // for
	} // handleReply

	/**
	 * Rejects the reply if any child lacks either id. A reply with no children is accepted.
	 */
	@Override
	public boolean accepts(XmlTag reply)
	{
		DataList uids = reply.getChildren();
		
		for (int i = 0; i < uids.size(); i++)
		{
			XmlTag uid = (XmlTag)uids.get(i);
			String newUniqueId = uid.getAttribute("UniqueId");
			String oldUniqueId = uid.getAttribute("OldUniqueId");
			
			if (StringUtils.isBlank(newUniqueId) || StringUtils.isBlank(oldUniqueId))
				return false;
		} // for

		return true;
	} // accepts

	@Override
	public String getTagName()
	{
		return REPLY_TYPE;
	} // getTagName
} // SaveRefreshableHandler
