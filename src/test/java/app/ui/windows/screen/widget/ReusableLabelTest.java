package app.ui.windows.screen.widget;

import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

import java.time.Duration;

import org.junit.jupiter.api.Test;

/** The planner's and patient cards' labels: fitText cuts the text until it fits a height. */
class ReusableLabelTest
{
	@Test
	void fitTextEndsWhenNotEvenOneLineFits()
	{
		ReusableLabel label = new ReusableLabel();
		assertTimeoutPreemptively(Duration.ofSeconds(10), () -> label.fitText("Review in clinic", 250, 5.0));
	}
}
