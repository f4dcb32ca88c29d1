package app.clinical;

/**
 * AppointmentList for one staff member (entity 33), with the last retrieve date.
 */
public class StaffUniqueIdMessage extends EntityRequest
{
	private final String staffUniqueId;

	public StaffUniqueIdMessage(String staffUniqueId)
	{
		super(33, true);
		this.staffUniqueId = staffUniqueId;
	}

	@Override
	public void addExtraFields(XmlTag request)
	{
		request.setAttribute("StaffUniqueId", staffUniqueId);
	}

	/** The reply lists the staff member's appointments by rota, with their patients. */
	@Override
	public ReplyHandler createReplyHandler()
	{
		return new AppointmentListReplyHandler(staffUniqueId);
	}
}
