/*
 * Loads each Session child of a session-list reply into a Session4 object, in reply order, for
 * callers to read through getSessions. The list is null until a reply is handled and is replaced
 * on each reply.
 */
package app.clinical;

public class SessionListReplyHandler implements ReplyHandler 
{
	public static final String REPLY_TAG = "SessionListReply";
	private DataList sessions = null;
	
	@Override
	public void handleReply(XmlTag tag)
	{
		DataList sessionTags = tag.getChildrenByName("Session");
		int size = sessionTags.size();
		sessions = new DataList(size);
		for (int i=0; i<size; ++i)
		{
			XmlTag sessionTag = (XmlTag) sessionTags.get(i);
			Session4 session = new Session4();
			session.load(sessionTag);
			sessions.add(session);
		}
	}
	
	@Override
	public boolean accepts(XmlTag tag)
	{
		return true;
	}
	
	@Override
	public String getTagName() 
	{
		return REPLY_TAG;
	}
	
	public DataList getSessions()
	{
		return sessions;
	}
}
