package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/**
 * A request's XML, and a reply made here routed to its handler the way ApiRequests checks it
 * (the reply tag starts with the handler's tag and the handler accepts it). No network.
 */
class ServerRequestReplyTest
{
	@Test
	void requestBuildsItsCommandAndReadsItsOwnReply() throws UnexpectedTagException
	{
		LinkAccountRequest request = new LinkAccountRequest("ACC1", "KEY9", "A81001");

		XmlTag xml = request.buildRequest();
		assertEquals("LinkAccount", xml.getTagName());
		assertEquals("ACC1", xml.getAttribute("AccountId"));
		assertEquals("KEY9", xml.getAttribute("LinkageKey"));
		assertEquals("A81001", xml.getAttribute("OdsCode"));

		ReplyHandler handler = request.getReplyHandler();
		assertSame(request, handler);

		XmlTag reply = new XmlTag("LinkAccountReply");
		reply.setAttribute("ErrorMessage", "Linkage key not recognised");
		assertTrue(reply.getTagName().startsWith(handler.getTag()));
		assertTrue(handler.accepts(reply));
		handler.handleReply(reply);

		assertEquals("Linkage key not recognised", request.getErrorMessage());
	}

	@Test
	void replyGoesToTheHandlerOfTheSameBinaryDataOnly()
	{
		GetBinaryDataMessage request = new GetBinaryDataMessage();
		request.setBinaryDataId("B42");

		XmlTag xml = request.buildRequest();
		assertEquals("GetBinaryData", xml.getTagName());
		assertEquals("B42", xml.getAttribute("UniqueId"));

		ReplyHandler handler = request.getReplyHandler();
		assertTrue(handler instanceof GetBinaryDataReplyHandler);
		assertEquals("GetBinaryDataReply", handler.getTag());

		XmlTag other = new XmlTag("GetBinaryDataReply");
		other.setAttribute("UniqueId", "B43");
		assertFalse(handler.accepts(other));

		XmlTag own = new XmlTag("GetBinaryDataReply");
		own.setAttribute("UniqueId", "B42");
		assertTrue(own.getTagName().startsWith(handler.getTag()));
		assertTrue(handler.accepts(own));
	}

	/**
	 * The eObs logon's downloads (role sub-code 3): the referral refresh (task 302) has an
	 * entity to ask for, and a location reply becomes stored, live locations.
	 */
	@Test
	void eObsDownloadsBuildAndLocationsComeBackLive()
	{
		MainWindow.installPlatform();
		// The request names the entity of the job's table (EntityRequest's Entity attribute).
		assertEquals("Referral", ((StorableEntity) EntityDatabase.createEntity(JobFactory.createTask302().getTableId())).getTagName());

		ReplyHandlerAdapter handler = (ReplyHandlerAdapter) new LocationDownloadTask().getQuery().createReplyHandler();
		XmlTag reply = new XmlTag("ListLocationsReply");
		XmlTag ward = new XmlTag("Location");
		ward.setAttribute("UniqueId", "820002");
		ward.setAttribute("Description", "Willow Ward");
		reply.addChild(ward);
		handler.handleReply(reply);
		Location4 location = assertInstanceOf(Location4.class, handler.getItems().getFirst());
		assertEquals("Willow Ward", location.getTitle());
		assertTrue(location.isNewRecord());
	}

	/** A list request that retrieves sends the date of the last retrieve, so only changes come back. */
	@Test
	void retrieveRequestSendsTheLastRetrieveDate()
	{
		EntityDatabase.setInstance(new LocalDataStore()
		{
			@Override
			public DataList getAllEntities(int entityId)
			{
				return new DataList();
			}

			@Override
			public boolean saveEntity(Entity entity)
			{
				return true;
			}
		});
		RefreshableRecord.clearCache();
		RefreshableRecord.store(33, FuzzyDate.fromMillis(1_700_000_000_000L));
		try {
			EntityRequest request = new EntityRequest(33, true);
			assertTrue(request.buildDocument().hasAttribute("DtLastRetrieve"));
		} finally {
			RefreshableRecord.clearCache();
		}
	}
}
