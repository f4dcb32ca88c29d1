package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/**
 * RHB test screen, cache membership templates: the CacheMembershipTemplates reply is read
 * by the EntityRequest's handler into membership templates (entity 87) that keep the server's
 * unique id, which the local store saves them under, and their own fields.
 */
class MembershipTemplateCacheTest
{
	@Test
	void templatesOfTheReplyKeepTheirIdsAndFields()
	{
		XmlTag reply = new XmlTag("CacheMembershipTemplatesReply");
		XmlTag annual = new XmlTag("MembershipTemplate");
		annual.setAttribute("UniqueId", "870001");
		annual.setAttribute("Name", "Annual wellbeing membership");
		annual.setAttribute("Duration", "1");
		annual.setAttribute("DurationUnits", "4");
		reply.addChild(annual);
		XmlTag monthly = new XmlTag("MembershipTemplate");
		monthly.setAttribute("UniqueId", "870002");
		monthly.setAttribute("Name", "Monthly physiotherapy plan");
		reply.addChild(monthly);

		ReplyHandlerAdapter handler = (ReplyHandlerAdapter) new EntityRequest(87, true, "CacheMembershipTemplates").createReplyHandler();
		handler.handleReply(reply);

		DataList templates = handler.getItems();
		assertEquals(2, templates.size());
		MembershipTemplate first = (MembershipTemplate) templates.get(0);
		assertEquals("870001", first.getUniqueId());
		assertEquals("Annual wellbeing membership", first.getName());
		assertEquals(4, first.getDurationUnits());
		assertEquals("870002", ((MembershipTemplate) templates.get(1)).getUniqueId());
	}
}
