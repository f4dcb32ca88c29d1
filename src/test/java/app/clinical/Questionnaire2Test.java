/*
 * Tests three things: questionnaire scoring, whether a list question shows given the answers
 * chosen, and a table answer's XML round trip. Questions and answers are built from `XmlTag`
 * fixtures through `readFields` and `readSpecifics`.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class Questionnaire2Test {

	@Test
	void scoreIsTheSumOfTheQuestionScoresRoundedToTwoPlaces() {
		KeyValueMap scores = new KeyValueMap();
		scores.put("q1", new BigDecimal("1.25"));
		scores.put("q2", new BigDecimal("2.5"));
		scores.put("q3", new BigDecimal("0.333"));
		// 1.25 + 2.5 + 0.333 = 4.083, which rounds to 4.08; the tolerance allows for the float
		// result.
		assertEquals(4.08f, AnsweredQuestionnaire.computeScore(scores), 0.0001f);
	}

	/**
	 * Builds a list question with two answer ids and, when `dependsOn` is non-null, a
	 * `DependentAnswer` child naming the answer that must be chosen.
	 */
	private static ListQuestion question(String id, String answer1, String answer2, String dependsOn) {
		XmlTag xml = new XmlTag(ListQuestion.TAG_NAME);
		xml.setAttribute("QuestionId", id);
		xml.addChild(new XmlTag("HTMLQuestion", id));
		for (String answerId : new String[] {answer1, answer2}) {
			XmlTag answer = new XmlTag("Answer");
			answer.setAttribute("AnswerUniqueId", answerId);
			xml.addChild(answer);
		}
		if (dependsOn != null)
			xml.addChild(new XmlTag("DependentAnswer", dependsOn));
		ListQuestion question = new ListQuestion();
		question.readFields(xml);
		return question;
	}

	@Test
	void aQuestionIsShownOnceTheAnswerItDependsOnIsChosen() {
		ListQuestion smoker = question("q1", "a1", "a2", null);
		ListQuestion howMany = question("q2", "b1", "b2", "a1");
		DataList questions = DataList.of(new Object[] {smoker, howMany});

		// a1 is the answer q2 depends on, so choosing it satisfies q2.
		assertTrue(howMany.isSatisfied(questions, new ValueSet(DataList.of(new Object[] {"a1"}))));
		// Within smoker's answer keys, choosing a2 instead of a1 leaves the dependency `UNMET`.
		assertEquals(DependencyStatus.UNMET,
				howMany.evaluateDependencies(questions, new ValueSet(smoker.getAnswerKeys()), new ValueSet(DataList.of(new Object[] {"a2"}))));
		// With no known answer keys and nothing chosen, the dependency cannot be placed, giving
		// `UNRESOLVED`.
		assertEquals(DependencyStatus.UNRESOLVED, howMany.evaluateDependencies(questions, new ValueSet(), new ValueSet()));
	}

	/** A table answer whose date cell was left empty is read, parsed and saved again. */
	@Test
	void aTableAnswerWithAnEmptyDateCellCanBeSavedAgain() {
		XmlTag row = new XmlTag("Row");
		row.addChild(new XmlTag("Cell", "Aspirin"));
		// This empty second cell is the date cell under test.
		row.addChild(new XmlTag("Cell", ""));
		XmlTag stored = new XmlTag(TableAnswer.TAG_NAME);
		stored.addChild(row);
		TableAnswer answer = new TableAnswer();
		answer.readSpecifics(stored);

		// The columns are parsed as text then date, so the empty cell goes through date parsing
		// before it is saved.
		answer.setRawRowsForSaving(answer.parseRows(DataList.of(TableAnswer.TYPE_TEXT, TableAnswer.TYPE_DATE)));

		XmlTag saved = new XmlTag(TableAnswer.TAG_NAME);
		answer.writeSpecifics(saved);
		DataList cells = ((XmlTag) saved.getChildrenByName("Row").get(0)).getChildrenByName("Cell");
		assertEquals("Aspirin", ((XmlTag) cells.get(0)).getValue());
		// The empty date comes back out as an empty string.
		assertEquals("", ((XmlTag) cells.get(1)).getValue());
	}
}
