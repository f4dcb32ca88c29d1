package app.clinical;

import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/** Break an out-of-hours save: a reply that is not SaveOohCaseReply is refused. */
class SaveOohCaseHandlerTest
{
	@Test
	void replyOfAnotherTagIsRefused()
	{
		SaveOohCaseHandler handler = new SaveOohCaseHandler(new OohCase());

		assertThrows(UnexpectedTagException.class, () -> handler.process(new XmlTag("BLAH")));
	}
}
