/*
 * Round-trips one XmlTag tree through text (serialize, parse) and through a byte stream (writeTo,
 * read). Each round trip compares tag, text, attributes and children at every level. A last test
 * checks that a deletion date saved by StaffDateValue loads back with the same millis. The codec
 * factory is set once before any test.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class XmlTagTest
{
	@BeforeAll
	static void installCodec()
	{
		XmlCodecRegistry.setFactory(new XmlCodecFactory());
	}

	private static XmlTag sample()
	{
		XmlTag root = new XmlTag("Patient");
		root.setAttribute("UniqueId", "p1");
		// The Note attribute mixes <, & and double quotes, which serializing must escape and
		// parsing must restore.
		root.setAttribute("Note", "a<b & \"c\"");
		XmlTag name = new XmlTag("Name", "Ann O'Neil");
		name.setAttribute("Use", "official");
		root.addChild(name);
		XmlTag events = new XmlTag("Events");
		XmlTag event = new XmlTag("Event");
		event.setAttribute("Code", "X1");
		events.addChild(event);
		// Two children share the tag Event, so the order and count of same-named children are
		// checked as well.
		events.addChild(new XmlTag("Event", "second"));
		root.addChild(events);
		return root;
	}

	private static void assertSameTree(XmlTag expected, XmlTag actual)
	{
		// The comparison recurses child by child in order, so a tree with reordered children
		// fails.
		assertEquals(expected.getTag(), actual.getTag());
		assertEquals(expected.getText(), actual.getText());
		assertEquals(expected.getAttributes(), actual.getAttributes());
		assertEquals(expected.getChildren().size(), actual.getChildren().size());
		for (int i = 0; i < expected.getChildren().size(); i++)
			assertSameTree((XmlTag)expected.getChildren().get(i), (XmlTag)actual.getChildren().get(i));
	}

	@Test
	void textRoundTripKeepsNestedTagsAttributesAndEscapedText()
	{
		XmlTag original = sample();
		String xml = original.serialize();
		XmlTag back = XmlTag.parse(xml);
		assertSameTree(original, back);
		assertEquals("a<b & \"c\"", back.getAttributeOr("Note", ""));
		// Serializing the parsed tree gives the very same string, so the text form is stable
		// across round trips.
		assertEquals(xml, back.serialize());
	}

	@Test
	void binaryRoundTripKeepsNestedTagsAndAttributes() throws Exception
	{
		XmlTag original = sample();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		original.writeTo(out);
		XmlTag back = XmlTag.read(new ByteArrayInputStream(out.toByteArray()));
		assertSameTree(original, back);
		// The root holds exactly one Events child after the binary read.
		assertTrue(back.getChildrenByTag("Events").size() == 1);
	}

	@Test
	void aSetDeletionDateIsSavedAndLoadsBack()
	{
		FuzzyDate deleted = FuzzyDate.of(2024, 3, 14);
		XmlTag tag = new XmlTag("WardStay");
		// Save and load use the same name, Deletion, on the same tag.
		StaffDateValue.ofDate(deleted).save(tag, "Deletion");
		StaffDateValue back = new StaffDateValue();
		back.load(tag, "Deletion");
		assertTrue(back.hasDate());
		// The millis of the two dates are compared, not the date objects themselves.
		assertEquals(deleted.getMillis(), back.getValue().getMillis());
	}
}
