/*
 * Sets static country policy, app info and log sink, then builds an audit message and turns it
 * with createAdapter into a SaveAuditMessageRequest. Both the outgoing document and the reply
 * filter are checked.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import app.windows.util.WindowsAppInfo;

/**
 * A saved audit message (entity 63) is uploaded as SaveAuditMessage carrying its record,
 * and the reply is taken only when it names that message.
 */
class AuditMessageUploadTest
{
	@Test
	void auditMessageUploadsItsRecordAndChecksTheReply()
	{
		CountryConfig.setPolicy(new LocaleRules());
		AppSession.setDelegate(new WindowsAppInfo());
		DiagnosticLog.setSink(new AppErrorHandler());
		AuditMessage audit = AuditMessage.createDefault();
		audit.setPatientId("1001");
		audit.setRequestUid("REQ-7");
		audit.setRequestMessage("UpdatePatientRecord");

		// The cast fails with ClassCastException if createAdapter returns another request type for
		// an audit message.
		SaveAuditMessageRequest upload = (SaveAuditMessageRequest) audit.createAdapter();
		XmlTag request = upload.buildDocument();
		assertEquals("SaveAuditMessage", request.getTagName());
		// The record is expected as the first child of the request document.
		XmlTag record = (XmlTag) request.getChildren2().get(0);
		assertEquals(audit.getUniqueId(), record.getAttribute("UniqueId"));
		assertEquals("1001", record.getAttribute("patientId"));
		assertEquals("REQ-7", record.getAttribute("RequestUid"));

		XmlTag reply = new XmlTag("SaveAuditMessageReply");
		reply.setAttribute("UniqueId", audit.getUniqueId());
		// The same reply is reused; once its UniqueId names another message the handler rejects
		// it, so acceptance turns on that attribute.
		assertTrue(upload.createReplyHandler().accepts(reply));
		reply.setAttribute("UniqueId", "another");
		assertFalse(upload.createReplyHandler().accepts(reply));
	}
}
