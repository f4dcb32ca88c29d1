/*
 * Exercises UniqueEntity through a small subclass, Dose, whose two fields go through the
 * writeFields/readFields hooks. A store record, serialized and parsed back, must give an entity
 * with the same id and content, marked dirty. applySavedIds must swap unsaved ids for saved ones,
 * both for the entity and for a referenced Event, and the old id must still match.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class UniqueEntityTest {

	/** An entity that writes its own fields through the writeFields/readFields hooks. */
	static class Dose extends UniqueEntity {
		String drug = null;
		String eventId = null;

		@Override
		public String getTagName() {
			return "Dose";
		}

		@Override
		public void writeFields(XmlTag tag, boolean forServer) {
			tag.setAttribute("Drug", drug);
			tag.setAttribute("EventId", eventId);
		}

		@Override
		public void readFields(XmlTag tag) {
			drug = tag.getAttribute("Drug");
			eventId = tag.getAttribute("EventId");
		}

		@Override
		public void remapIds(HashMap map) {
			// super.remapIds runs first so the base class's remapping still happens, and eventId
			// is then remapped under the type name Event.
			super.remapIds(map);
			eventId = remapId("Event", eventId, map);
		}
	}

	@BeforeAll
	static void codec() {
		XmlCodecRegistry.setFactory(new XmlCodecFactory());
	}

	@Test
	void storeRecordWrittenAsXmlReadsBackTheSameEntity() {
		Dose dose = new Dose();
		dose.assignUniqueId("42", true);
		dose.drug = "Amoxicillin";
		dose.eventId = "E7";

		String xml = dose.toStoreRecord().serialize();
		// newInstance gives an empty Dose for fromData to fill, and the cast below relies on it
		// being a Dose.
		UniqueEntity read = dose.newInstance();
		read.fromData(XmlTag.parse(xml));

		Dose copy = (Dose) read;
		assertEquals("42", copy.getUniqueId());
		assertEquals("Amoxicillin", copy.drug);
		assertEquals("E7", copy.eventId);
		assertTrue(copy.getDirty());
		assertTrue(dose.hasSameContent(copy));
	}

	@Test
	void savedIdsReplaceUnsavedOnesAndTheOldIdStillMatches() {
		Dose dose = new Dose();
		dose.setUniqueId("UNSAVED_5");
		dose.eventId = "UNSAVED_9";
		HashMap saved = new HashMap();
		// Each key is a type name, a tilde and an unsaved id, and each value is the saved id.
		saved.put("Dose~UNSAVED_5", "1001");
		saved.put("Event~UNSAVED_9", "2002");

		dose.applySavedIds(saved);

		assertEquals("1001", dose.getUniqueId());
		assertEquals("2002", dose.eventId);
		// Once saved ids are applied, the entity is no longer in insert mode.
		assertFalse(dose.getInsertMode());
		// The old unsaved id still matches, and remapId looks it up by type and id: Dose~UNSAVED_5
		// gives 1001.
		assertTrue(dose.matchesUniqueId("UNSAVED_5"));
		assertEquals("1001", UniqueEntity.remapId("Dose", "UNSAVED_5", saved));
	}
}
