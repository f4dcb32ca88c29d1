/*
 * Starts care plans from templates parsed from XML and checks what the started RecordItemSet
 * holds: goal and ordered instructions, review HTML, schedule times and description, and no
 * schedule after a reload without one. margaretHill sets the static staff member and current user
 * before building the patient, and clearSession clears both after each test. Pages are counted by
 * calling print with a rising page index until it stops returning PAGE_EXISTS.
 */
package app.clinical;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * A care plan started from a template (CarePlanTemplate.createChargeInvoice, added to the
 * patient by RecordItemSet.addTo) has the template's goal and instructions, and its Print button's
 * document (CarePlan.buildPrintDocument) lays them out as table rows, page after page, as
 * PrintHelper.preparePages renders them.
 */
class CarePlanPrintTest
{
	@BeforeAll
	static void installServices()
	{
		MainWindow.installPlatform();
	}

	@AfterEach
	void clearSession()
	{
		Session2.setStaffMember(null);
		Session2.setCurrentUser(null);
	}

	@Test
	void aPlanStartedFromATemplateHoldsAndPrintsItsInstructions() throws Exception
	{
		Patient patient = margaretHill();
		StringBuilder details = new StringBuilder("<CarePlanTemplate UniqueId=\"CPT2\"><CarePlanTemplateDetails"
				+ " TemplateName=\"Leg ulcer care\" TemplateGoal=\"Heal the ulcer\" TemplatePlanType=\"0\">"
				+ "<TemplateCategory Main=\"Tissue viability\"/>");
		List<String> names = new ArrayList<>();
		// Forty instructions with Pos equal to their index, so the expected names are in Pos
		// order. That is enough rows to run past one page.
		for (int i = 0; i < 40; i++)
		{
			names.add("Action " + i);
			details.append("<CarePlanInstruction UniqueId=\"T" + i + "\" Name=\"Action " + i + "\" Pos=\"" + i + "\" Del=\"false\" RespChoiceId=\"\"/>");
		}
		CarePlanTemplate template = new CarePlanTemplate();
		template.fromData(XmlTag.parse(details + "</CarePlanTemplateDetails></CarePlanTemplate>"));

		// Both the start and the review date are now here; only the content of the plan is
		// checked.
		RecordItemSet started = template.createChargeInvoice(patient, FuzzyDate.now(), FuzzyDate.now());
		started.addTo(patient);
		CarePlan plan = started.getCarePlan();
		assertEquals("Heal the ulcer", plan.getGoal());
		List<String> actions = new ArrayList<>();
		for (Object instruction : plan.getInstructions())
			actions.add(((CarePlanInstruction) instruction).getName());
		// Comparing whole lists checks count and order: Action 0 through Action 39, nothing
		// dropped or moved.
		assertEquals(names, actions);

		// A letter page holds the details and the first rows; the rest go on a second page.
		Printable printable = new LayoutPrintable(plan.buildPrintDocument());
		// A 1x1 image only supplies a Graphics to draw into; only the return value of print is
		// used.
		Graphics g = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).getGraphics();
		int pages = 0;
		// The index starts at 0, so pages ends as the number of pages that exist. PAGE_EXISTS for
		// 0 and 1 and NO_SUCH_PAGE for 2 gives 2.
		while (printable.print(g, new PageFormat(), pages) == Printable.PAGE_EXISTS)
			pages++;
		assertEquals(2, pages);
	}

	/**
	 * Sets static session state before parsing the patient, which has one current care episode and
	 * one event pointing at it.
	 */
	private static Patient margaretHill() throws Exception
	{
		StaffRole staff = new StaffRole();
		staff.fromData(XmlTag.parse("<Role UniqueId=\"200001\"><Name FirstName=\"Dana\" Surname=\"User\"/></Role>"));
		Session2.setStaffMember(staff);
		Session2.setCurrentUser(new Organisation());
		Patient patient = new Patient();
		patient.fromData(XmlTag.parse("<Patient UniqueId=\"1001\" DateOfBirth=\"-688003200000\" Gender=\"F\">"
				+ "<Name Title=\"Mrs\" FirstName=\"Margaret\" Surname=\"Hill\"/>"
				+ "<CareEpisode UniqueId=\"CE1\" Current=\"y\" Start=\"1554112800000\" OrganisationId=\"RCH01\"/>"
				+ "<Event UniqueId=\"E1\" Car=\"CE1\" DtE=\"1795167000000\"/></Patient>"));
		return patient;
	}

	/**
	 * One-instruction template; the schedule XML is spliced in before the instruction, and an
	 * empty string means no schedule.
	 */
	private static XmlTag fallsTemplate(String schedule) throws Exception
	{
		return XmlTag.parse("<CarePlanTemplate UniqueId=\"CPT3\"><CarePlanTemplateDetails TemplateName=\"Falls prevention\""
				+ " TemplateGoal=\"No falls\" TemplatePlanType=\"0\"><TemplateCategory Main=\"Falls\"/>" + schedule
				+ "<CarePlanInstruction UniqueId=\"T1\" Name=\"Check footwear\" Pos=\"0\" Del=\"false\" RespChoiceId=\"\"/>"
				+ "</CarePlanTemplateDetails></CarePlanTemplate>");
	}

	@Test
	void theReviewSummaryShowsTheReviewDateChosen() throws Exception
	{
		Patient patient = margaretHill();
		CarePlanTemplate template = new CarePlanTemplate();
		template.fromData(fallsTemplate(""));
		// The expected HTML embeds the review date as its toString renders it, 28 days after
		// today.
		FuzzyDate review = DateTime2.addDays(FuzzyDate.today(), 28);
		RecordItemSet started = template.createChargeInvoice(patient, FuzzyDate.now(), review);
		started.addTo(patient);
		assertEquals("<HTML>Review due on <b>" + review + "</b></HTML>", started.getCarePlan().getReviewDueHtml());
	}

	@Test
	void aScheduleFromTheTemplateKeepsItsTimes() throws Exception
	{
		Patient patient = margaretHill();
		CarePlanTemplate template = new CarePlanTemplate();
		// SpecTime holds space-separated times; with Specific Time each becomes a FuzzyDate whose
		// toTimeString gives back the same HH:mm text.
		template.fromData(fallsTemplate("<CPSchedule FreqType=\"Day\" FreqVal=\"1\" PrefTime=\"Specific Time\" SpecTime=\"08:00 14:30 20:00\"/>"));
		CarePlanSchedule schedule = template.createChargeInvoice(patient, FuzzyDate.now(), FuzzyDate.now()).getSchedule();
		List<String> times = new ArrayList<>();
		for (Object time : schedule.getSpecificTimes())
			times.add(((FuzzyDate) time).toTimeString());
		assertEquals(List.of("08:00", "14:30", "20:00"), times);

		// The same template object is reloaded with Between Times; its two SpecTime values become
		// the range in the second description part.
		template.fromData(fallsTemplate("<CPSchedule FreqType=\"Day\" FreqVal=\"1\" PrefTime=\"Between Times\" SpecTime=\"09:00 11:00\"/>"));
		schedule = template.createChargeInvoice(patient, FuzzyDate.now(), FuzzyDate.now()).getSchedule();
		assertEquals(List.of("Visit every Day", "between 09:00 & 11:00"), new ArrayList<>(schedule.getDescriptionParts()));
	}

	@Test
	void aTemplateRefreshedWithoutAScheduleStartsUnscheduledPlans() throws Exception
	{
		Patient patient = margaretHill();
		CarePlanTemplate template = new CarePlanTemplate();
		// A schedule is loaded first and then replaced by a reload without one; the null schedule
		// shows the second fromData drops the earlier schedule.
		template.fromData(fallsTemplate("<CPSchedule FreqType=\"Day\" FreqVal=\"1\" PrefTime=\"Any\"/>"));
		template.fromData(fallsTemplate(""));
		assertNull(template.createChargeInvoice(patient, FuzzyDate.now(), FuzzyDate.now()).getSchedule());
	}
}
