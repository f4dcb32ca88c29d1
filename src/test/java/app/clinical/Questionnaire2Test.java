package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.math.BigDecimal;

import org.junit.jupiter.api.Test;

class Questionnaire2Test {

	@Test
	void scoreIsTheSumOfTheQuestionScoresRoundedToTwoPlaces() {
		KeyValueMap scores = new KeyValueMap();
		scores.put("q1", new BigDecimal("1.25"));
		scores.put("q2", new BigDecimal("2.5"));
		scores.put("q3", new BigDecimal("0.333"));
		assertEquals(4.08f, Questionnaire2.computeScore(scores), 0.0001f);
	}
}
