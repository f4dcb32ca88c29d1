package app.clinical;

/**
 * The StaffReplyHandler handles replies to requests for lists of other members of the staff team.
 */

public final class StaffReplyHandler extends ReplyHandlerAdapter
{
	/**
	 * Child tags whose user group lists replace stored preferences.
	 */
	private static final String ALL_USER_GROUPS = "AllUserGroups";
	private static final String ROLE_USER_GROUPS = "RoleUserGroups";
	private static final String STAFF_ID = "staffId";

	private static final String REPLY_TYPE = "ListOtherStaffReply";

	private String staffId = null;

	/**
	 * Creates a new instance of StaffReplyHandler.
	 * 
	 * @param staffId The id of the staff member whose staff list is requested.
	 */
	public StaffReplyHandler(String staffId)
	{
		super(REPLY_TYPE);
		this.staffId = staffId;
	} // StaffReplyHandler

	/**
	 * Replaces the base handling entirely. parseItems, afterParse and lastRetrieved are not used,
	 * and the type stays -1.
	 */
	@Override
	public void handleReply(XmlTag reply)
	{
		DataList staffList = new DataList();
		String userId = Session2.getCurrentUserId();
		DataList children = reply.getChildren();

		int size = children.size();

		for (int i = 0; i < size; i++)
		{
			XmlTag child = (XmlTag)children.get(i);
			
			String name = child.getTagName();

		    // Children with any other tag are ignored.
		    if (name.equals("Role"))
		    {
			    StaffRole role = new StaffRole();
			    role.fromData(child);
				
				// Only top-level roles get the current user id as org id. Roles inside StaffInSpg
				// do not.
				role.setOrgId(userId);
			    staffList.add(role);
		    }
		    else if (name.equals(ALL_USER_GROUPS))
		    	updateUserGroups(child, 4L);
		    else if (name.equals(ROLE_USER_GROUPS))
		    	updateUserGroups(child, 5L);
		    else if (name.equals("StaffInSpg"))
			{
		    	//Add all the responsibility roles...
		    	addRoles(staffList, child);
			}
		    	
		} // for

		setItems(staffList);
		
		changesOnly = reply.getFlagAttribute("HaveGotChangesOnly");
	} // handleReply

	/**
	 * Adds all of the roles from the element to the list.
	 * 
	 * @param staffList The list to add the roles to.
	 * @param rolesSpg The parent element containing the roles data.
	 */
	private void addRoles(DataList staffList, XmlTag rolesSpg)
	{
		DataList children = rolesSpg.getChildren();
		
		for (int i = 0, size = children.size(); i < size; i ++)
		{
			XmlTag child = (XmlTag)children.get(i);
			String name = child.getTagName();
			
			if (name.equals("Role"))
			{
				StaffRole role = new StaffRole();
			    role.fromData(child);
				
				staffList.add(role);
			} // if
		} // for
	} // addRoles
	
	/**
	 * Updates the contents of the specified preference with the element contents.
	 * 
	 * @param userGroups The XmlTag containing the userGroups data.
	 * @param preferenceId The id of the preference.
	 */
	private void updateUserGroups(XmlTag userGroups, long preferenceId)
	{
		DataList groups = new DataList();
		DataList userGroupList = userGroups.getChildrenByName("UserGroup");
		
		for (int i = 0, size = userGroupList.size(); i < size; i++)
		{
			XmlTag groupName = (XmlTag)userGroupList.get(i);
			
			groups.add(groupName.getTextValue());
		} // for i
		
		// A missing preference is created. Its list is replaced wholesale, so a group tag with no
		// UserGroup children stores an empty list.
		Preference preference = Session2.getPreference(preferenceId);

		if (preference == null)
		{
			preference = Preference.forId(preferenceId);
		} // if
		
		preference.setList(groups);
		
		Session2.savePreference(preference);
	} // updateUserGroups
	
	@Override
	public boolean accepts(XmlTag reply)
	{
		// The attribute name is lower-case staffId, unlike the UniqueId attributes read by other
		// handlers.
		String replyStaffId = reply.getAttribute(STAFF_ID);
		boolean accepts = !StringUtils.isEmpty(replyStaffId) && replyStaffId.equals(staffId);
		
		//Log a message if this handler does not accept the reply...
		if (!accepts)
		{
			DiagnosticLog.logWithHeader("ID received from server [" + replyStaffId
					+ "] is different to ID on client [" + staffId + "]");
		} // if
		
		return accepts;
	} // accepts
	
	@Override
	public String getTagName()
	{
		return REPLY_TYPE;
	} // getTagName
} // StaffReplyHandler
