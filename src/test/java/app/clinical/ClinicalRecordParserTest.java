/*
 * Builds a Request whose FunctionParameters hold a Device element with DeviceID and SiteID
 * children, runs processRequest on a new parser, and checks that both values come back through its
 * getters.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** A clinical record request names its device in a Device element. */
class ClinicalRecordParserTest
{
	@Test
	void deviceAndSiteIdsAreReadFromTheDeviceElement()
	{
		XmlTag params = new XmlTag("FunctionParameters");
		XmlTag device = new XmlTag("Device");
		device.addChildTagWithValue("DeviceID", "D7");
		device.addChildTagWithValue("SiteID", "S3");
		params.addChild(device);
		XmlTag request = new XmlTag("Request");
		request.addChild(params);

		ClinicalRecordParser parser = new ClinicalRecordParser();
		parser.processRequest(request);

		assertEquals("D7", parser.getDeviceId());
		assertEquals("S3", parser.getSiteId());
	}
}
