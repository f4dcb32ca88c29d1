/*
 * Builds a school entry from XML, attaches it to a dated event and checks the HTML that
 * EventSummaryRow appends for it. The school name must come before the start line, and an end date
 * adds an end line. installPlatform runs once before both tests.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The summary HTML of a record entry: its summary row, then its detail rows. */
class EventSummaryRowTest {

	@BeforeAll
	static void installServices() {
		MainWindow.installPlatform();
	}

	@Test
	void rowHoldsTheSummaryLineThenTheDetailRows() {
		XmlTag xml = new XmlTag("School");
		xml.setAttribute("Name", "Oakfield Primary");
		// Start is set to the current time, so the entry has a start date for the row to print.
		xml.setDateTimeIfNotNull("Start", FuzzyDate.now());
		SchoolEntry school = new SchoolEntry();
		school.readFields(xml);
		Event event = new Event(new Patient());
		event.setDtEvent(FuzzyDate.now());
		school.setEvent(event);
		DataList summaries = new DataList();
		summaries.add(school);

		StringBuilder html = new StringBuilder();
		new EventSummaryRow(null, summaries, null).appendRow(html, new Patient());

		String text = html.toString();
		assertTrue(text.indexOf("Oakfield Primary") >= 0, text);
		// indexOf returns -1 when the text is absent. This check therefore also fails when the
		// start line is missing, even if the name was found.
		assertTrue(text.indexOf("Started on") > text.indexOf("Oakfield Primary"), text);
	}

	@Test
	void rowShowsWhenASchoolEnded() {
		XmlTag xml = new XmlTag("School");
		xml.setAttribute("Name", "Oakfield Primary");
		xml.setDateTimeIfNotNull("Start", FuzzyDate.now());
		xml.setDateTimeIfNotNull("End", FuzzyDate.now());
		SchoolEntry school = new SchoolEntry();
		school.readFields(xml);
		Event event = new Event(new Patient());
		event.setDtEvent(FuzzyDate.now());
		school.setEvent(event);
		DataList summaries = new DataList();
		summaries.add(school);

		StringBuilder html = new StringBuilder();
		new EventSummaryRow(null, summaries, null).appendRow(html, new Patient());

		// StringBuilder.indexOf is called on the builder directly, and -1 means the end line was
		// not written.
		assertTrue(html.indexOf("Ended on") >= 0, html.toString());
	}
}
